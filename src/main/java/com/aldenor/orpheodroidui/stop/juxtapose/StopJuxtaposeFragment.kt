/*
 * Shows a before/after image comparison stop: a slider sets the "before" container's share of its
 * parent, and an optional audio track plays through a media controller. onViewCreated reads the
 * stop's properties (orientation, initial slider value, scaling, description) and starts the asset
 * download. Each downloaded asset is routed by its usage either to one of the two image views or
 * to the audio loader. The audio path then goes to initPlayer, whose prepare call returns in
 * onMediaPlayerPrepared, which restores the saved position and play state. The fragment also binds
 * to TriggeringService so that onDestroy can pause infrared triggering.
 */
package com.aldenor.orpheodroidui.stop.juxtapose

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.aldenor.orpheodroidcontroller.download.bg.DownloadAsset
import com.aldenor.orpheodroidcontroller.download.bg.DownloadAssetHandler
import com.aldenor.orpheodroidcontroller.download.bg.DownloadManager
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.PersistenceHandler
import com.aldenor.orpheodroidmodel.SourceDB
import com.aldenor.orpheodroidmodel.tourml.Asset
import com.aldenor.orpheodroidui.FontSize
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.stop.StopFactory
import com.aldenor.orpheodroidui.stop.player.MediaController
import com.aldenor.orpheodroidui.stop.player.StopPlayerFragment
import com.aldenor.orpheodroidui.stop.player.controller.IMediaPlayerController
import com.aldenor.orpheodroidui.stop.player.controller.MediaPlayerController
import com.aldenor.orpheodroidui.triggering.manager.IInfraredTriggeringManager
import com.aldenor.orpheodroidui.triggering.service.TriggeringService
import com.aldenor.orpheodroidutils.StringFormat

import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Serves as its own prepared listener and service connection, so both the player controller and
 * the triggering service call back into this instance.
 */
class StopJuxtaposeFragment : StopPlayerFragment(), IMediaPlayerController.OnPreparedListener,
    ServiceConnection {

    /**
     * Holds the before image; onSliderValueChanged rewrites its ConstraintLayout percent width or
     * height to move the split.
     */
    private lateinit var containerBefore: ViewGroup

    private lateinit var imgBefore: ImageView

    private lateinit var imgAfter: ImageView

    private lateinit var mainContainer: ViewGroup

    /**
     * Null until onServiceConnected and again after onServiceDisconnected, so onDestroy reaches it
     * only through a safe call.
     */
    private var triggeringBinder: TriggeringService.TriggeringBinder? = null

    private lateinit var viewSlider: JuxtaposeSliderView

    /**
     * Set in onViewCreated from the orientation property; any value other than "vertical"
     * (case-insensitive), including null, gives Horizontal.
     */
    private var sliderOrientation = JuxtaposeSliderView.Orientation.Horizontal

    /**
     * Set once the audio source is found in persistence; onResume uses a non-null path with no
     * player to rebuild the player.
     */
    var audioFilePath: String? = null

    /**
     * Position passed to seekTo after preparing; -1 when nothing was saved or captured.
     */
    private var previousPosition = -1

    /**
     * Decides whether onMediaPlayerPrepared starts playback; it defaults to true, so a fresh stop
     * plays on its own.
     */
    private var isAudioPlaying = true

    /**
     * True from onViewCreated or onResume until onPause; it stops the asynchronous audio callback
     * from starting a player while paused.
     */
    var isActivityActive = true

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Both values come back from onSaveInstanceState; with no bundle or no key they fall back
        // to -1 and playing.
        previousPosition = savedInstanceState?.getInt(SAVED_STATE_PREVIOUS_POS, -1) ?: -1

        isAudioPlaying = savedInstanceState?.getBoolean(SAVED_STATE_PLAYING, true) ?: true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.stop_juxtapose, container, false)

        containerBefore = view.findViewById(R.id.stop_juxtapose_layout_before)

        imgBefore = view.findViewById(R.id.stop_juxtapose_img_before)

        imgAfter = view.findViewById(R.id.stop_juxtapose_img_after)

        mainContainer = view.findViewById(R.id.stop_juxtapose_container)

        viewSlider = view.findViewById(R.id.stop_juxtapose_slider)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        isActivityActive = true

        // The media controller is only built when some asset ref has usage "audio_media", compared
        // case-insensitively.
        val hasMedia = mStop?.assetRefList?.any { it.usage.equals("audio_media", true) } ?: false

        if(hasMedia) {
            try {
                // The controller class name comes from a string resource and must offer a
                // constructor taking a Context; each of the reflection failures caught below is
                // only logged.
                val mediaControllerClass = Class.forName(getString(R.string.class_mediacontroller))
                val constructor = mediaControllerClass.getConstructor(Context::class.java)
                mediaController = constructor.newInstance(view.context) as MediaController
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
            } catch (e: InstantiationException) {
                e.printStackTrace()
            } finally {
                // Runs after success or after a logged failure; only a still-null controller is
                // replaced with the base MediaController.
                if (mediaController == null) mediaController = MediaController(view.context)
            }

            mediaController.setAnchorView(view.findViewById<FrameLayout>(R.id.stop_juxtapose_container_player))

            // The play button stays hidden until onMediaPlayerPrepared shows it.
            mediaController.playButton.visibility = View.INVISIBLE
            mediaController.forceKeepDisplaying()
        }

        // A null description property stays null after formatting.
        mDescription = TourMLManager.getInstance().getProperty(mStop, "audio_description")
            .let { formatAudioDescription(it) }
        sliderOrientation = if ("vertical".equals(
                TourMLManager.getInstance().getProperty(mStop, PROP_ORIENTATION)
                , true
            )
        )
            JuxtaposeSliderView.Orientation.Vertical else JuxtaposeSliderView.Orientation.Horizontal

        viewSlider.apply {
            setOnProgressChangeListener { onSliderValueChanged(it) }
            max = SLIDER_MAX
            // Uses the stop's initial value or 50; with a max of 90, a value of 50 sizes the
            // before container to 0.5 of its parent.
            progress = TourMLManager.getInstance().getIntProperty(mStop, PROP_INITIAL_PROGRESS)
                ?: SLIDER_DEFAULT_PROGRESS
        }

        // Each downloaded asset arrives in this handler and is dispatched on its usage; any other
        // usage is ignored.
        DownloadManager.getInstance().downloadStopAssets(
            view.context,
            mTour,
            mStop,
            dataPersistence,
            object : DownloadAssetHandler {
                override fun onDownloadedAsset(downloadAsset: DownloadAsset?) {

                    when (downloadAsset?.assetRef?.usage) {
                        PROP_IMAGE_AFTER -> {
                            downloadAsset!!.asset.loadAssetInView(imgAfter)
                        }
                        PROP_IMAGE_BEFORE -> {
                            downloadAsset!!.asset.loadAssetInView(imgBefore)
                        }

                        "audio_media" -> {
                            // Only the first source of the audio asset is loaded.
                            downloadAsset!!.asset.sourceList[0].uri.loadAudioAsset()
                        }
                    }
                }
            })


        val scalingType = TourMLManager.getInstance().getProperty(mStop, PROP_IMAGE_SCALING_TYPE)
        // Any value other than "fit", null included, gives CENTER_CROP; the after image copies the
        // same choice.
        imgBefore.scaleType =
            if (!"fit".equals(scalingType, true)) {
                ImageView.ScaleType.CENTER_CROP
            } else {
                ImageView.ScaleType.FIT_CENTER
            }
        imgAfter.scaleType = imgBefore.scaleType

        initViewOrientation(view)

        // Binding with BIND_AUTO_CREATE starts the service if needed; the binder comes back in
        // onServiceConnected.
        view.context.bindService(Intent(view.context, TriggeringService::class.java), this, Context.BIND_AUTO_CREATE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        try {
            // Any exception while reading the player is only logged, and keys that were not
            // written fall back to -1 and playing in onCreate.
            previousPosition = mediaPlayerController.currentPosition
            outState.putInt(SAVED_STATE_PREVIOUS_POS, previousPosition)
            outState.putBoolean(SAVED_STATE_PLAYING, mediaPlayerController.isPlaying)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()

        isActivityActive = true

        // by using this listener, we will wait until the view is laid out its elements
        mainContainer.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                mainContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)

                onScreenSizeChanged(mainContainer.width, mainContainer.height)
            }
        })

        isActivityActive = true
        // Rebuilds a player that onPauseStop or clear released, provided the audio path is already
        // known.
        if (audioFilePath != null && mediaPlayerController == null) {
            initPlayer(true)
        }
    }

    override fun onPause() {
        super.onPause()

        isActivityActive = false
    }

    override fun onDestroy() {
        super.onDestroy()

        if (mediaPlayerController != null) {
            mediaPlayerController.release()
            mediaPlayerController = null
        }
        if (mediaController != null) {
            mediaController.removeAllViews()
            mediaController = null
        }

        // Infrared triggering is paused only if the theme property exists, the service is
        // connected and the returned manager is an infrared one.
        if(ThemeManager.getInstance().getProperty("visio_infrared_disabled_during_ms_when_quit_a_stop") != null) {
            (triggeringBinder?.getTriggeringManager("MANAGER_TYPE_INFRARED") as? IInfraredTriggeringManager)?.pauseInfraredTriggeringDuring(
                ThemeManager.getInstance().getProperty("visio_infrared_disabled_during_ms_when_quit_a_stop"))
        }

        try {
            // Unbinding throws when no binding is registered; that exception is ignored.
            mainContainer.context.unbindService(this)
        } catch (ignore: Exception) {
            // nop.
        }
    }

    override fun onPauseStop() {
        super.onPauseStop()

        // stop the audio
        if (mediaPlayerController != null) {
            // The position is kept before release, so the next initPlayer seeks back to it after
            // preparing.
            previousPosition = mediaPlayerController.currentPosition
            mediaPlayerController.release()
            mediaPlayerController = null
        }
    }

    override fun refresh() {
        // nop
    }

    override fun clear() {
        // clear audio resource
        if (mediaPlayerController != null) {
            // Unlike onPauseStop, the position is not kept here, so a rebuilt player resumes from
            // the last saved value.
            mediaPlayerController.stop()
            mediaPlayerController.release()
            mediaPlayerController = null
        }
    }

    override fun onMediaPlayerPrepared() {
        // hide the loading spinner
        mediaController.progressBar.visibility = View.GONE

        // displays the play button
        mediaController.playButton.visibility = View.VISIBLE

        // resume audio playback if it was playing
        if (isAudioPlaying) start()
        seekTo(previousPosition)

        // enables the media controller
        mediaController.isEnabled = true

        // displays the MediaController
        showMediaController()

        // refresh the controller states
        mediaController.updateStates()

        checkSync()
    }

    // -----------------------------------------------
    // region ServiceConnection
    // -----------------------------------------------
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast expects the binder type of TriggeringService.
        triggeringBinder = service as TriggeringService.TriggeringBinder
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        triggeringBinder = null
    }

    // endregion

    private fun onSliderValueChanged(value: Int) {
        // A value of 30 sets the before container to 0.3 of its parent's width when horizontal, or
        // of its height when vertical; the maximum, 90, gives 0.9.
        val params = containerBefore.layoutParams as? ConstraintLayout.LayoutParams

        if (sliderOrientation == JuxtaposeSliderView.Orientation.Horizontal) {
            params?.matchConstraintPercentWidth = (value / 100f)
        } else {
            params?.matchConstraintPercentHeight = (value / 100f)
        }

        containerBefore.layoutParams = params
    }

    private fun onScreenSizeChanged(width: Int, height: Int) {
        imgBefore.layoutParams.width = width
        imgBefore.layoutParams.height = height
        imgBefore.requestLayout()
    }

    private fun Asset.loadAssetInView(imageView: ImageView) {
        // Only the first source is used; its file path is resolved through persistence and loaded
        // with Picasso in RGB_565, with fit and centerCrop applied on top of the view's scale type
        // and main_default shown on error.
        sourceList?.firstOrNull()?.uri?.let { uri ->
            dataPersistence?.getSourceByUri(uri, object : PersistenceHandler() {
                override fun onSuccessLoadSource(source: SourceDB?) {

                    com.squareup.picasso.Picasso.get()
                        .load(File(source?.filePath))
                        .config(Bitmap.Config.RGB_565)
                        .error(R.drawable.main_default)
                        .fit()
                        .centerCrop()
                        .noFade()
                        .into(imageView)
                }
            })
        }
    }

    private fun initViewOrientation(view: View) {
        // A vertical slider uses the horizontal divider and a horizontal slider uses the vertical
        // one.
        val divider: ViewGroup = if (sliderOrientation == JuxtaposeSliderView.Orientation.Vertical) {
            view.findViewById(R.id.stop_juxtapose_horizontal_divider)
        } else {
            view.findViewById(R.id.stop_juxtapose_vertical_divider)
        }

        divider.visibility = View.VISIBLE
        viewSlider.orientation = sliderOrientation
    }

    private fun String.loadAudioAsset() {

        // On success the player starts on the UI thread only while the fragment is active;
        // otherwise onResume starts it from audioFilePath. On failure the player is set up without
        // audio.
        dataPersistence?.getSourceByUri(this, object : PersistenceHandler() {
            override fun onSuccessLoadSource(source: SourceDB) {
                audioFilePath = source.filePath
                activity?.runOnUiThread {
                    if(isActivityActive) {
                        initPlayer(true)
                    }
                }
            }

            override fun onFailure(error: Throwable) {
                initPlayer(false)
            }
        })
    }

    /**
     * Initialise the media player
     */
    internal fun initPlayer(hasAudio: Boolean) {

        // init player controller
        mediaPlayerController = MediaPlayerController(null)

        /* init media controller */
        mediaController.setMediaPlayer(this)

        // Without audio, the controller is still attached to the player, but only the spinner is
        // hidden and no data source is set.
        if(!hasAudio) {
            mediaController.progressBar.visibility = View.GONE
            return
        }

        // The description button opens the transcript screen through onAudioDescriptionClicked.
        mediaController.setDescriptionListener { onAudioDescriptionClicked() }

        playAudio()
    }

    private fun playAudio() {
        if (audioFilePath != null) {
            // prepare with this as listener leads to onMediaPlayerPrepared, where playback and
            // seeking happen.
            mediaPlayerController.setDataSource(File(audioFilePath), null)
            mediaPlayerController.prepare(this)
            mediaPlayerController.setOnCompletionListener(this)
        }
    }

    override fun preferredScreenOrientation(): Int {
        // Allows rotation to any orientation the user permits; the layout listener set in onResume
        // resizes the before image after each rotation.
        return ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    }

    // -----------------------------------------------
    // region Description POI
    // -----------------------------------------------
    private fun formatAudioDescription(description: String?) =
        description?.let {
            // Wraps the text as HTML with the body1 font size and the web view padding from
            // resources.
            StringFormat.embedHTMLString(
                it, FontSize.body1.size.toInt(),
                resources.getDimensionPixelSize(R.dimen.webviewPadding), context
            )
        }

    private fun onAudioDescriptionClicked() {
        if (!hasDescription()) {
            return
        }

        activity?.let {
            mStop?.let { stop ->
                val isAccessibilityEnabled = ThemeManager.getInstance()
                    .isProperty("theme_player_enable_transcription_accessibility")
                // The transcript screen gets the formatted HTML, the stop title and the
                // accessibility flag, and audio is not paused when it opens.
                val intent = StopFactory.stopActivityIntent(it, stop, "Poi HTML")
                intent.putExtra("ARG_ENABLE_ACCESSIBILITY", isAccessibilityEnabled)
                intent.putExtra("ARG_HTML", mDescription)
                intent.putExtra("ARG_TITLE", stop.title)
                intent.putExtra("EXTRA_STOP_PAUSE_AUDIO", false)
                startActivity(intent)
            }
        }
    }

    // endregion

    companion object {

        private const val PROP_IMAGE_AFTER = "juxtapose_image_after"

        private const val PROP_IMAGE_BEFORE = "juxtapose_image_before"

        private const val PROP_IMAGE_SCALING_TYPE = "juxtapose_image_scaling_type"

        private const val PROP_INITIAL_PROGRESS = "juxtapose_initial_progress"

        private const val PROP_ORIENTATION = "juxtapose_orientation"

        private const val SAVED_STATE_PREVIOUS_POS = "SAVED_STATE_PREVIOUS_POS"

        private const val SAVED_STATE_PLAYING = "SAVED_STATE_PLAYING"

        /**
         * Highest slider value; it caps the before container at 90 percent of its parent.
         */
        private const val SLIDER_MAX = 90

        /**
         * Slider value used when the stop has no initial progress property.
         */
        private const val SLIDER_DEFAULT_PROGRESS = 50
    }
}
