/*
 * Base stop fragment holding a media player wrapper and a MediaController bar, both left for
 * subclasses to fill. It forwards play, pause and seek to the wrapper and does nothing while that
 * is null. checkSync refreshes the bar, and while audio plays it reposts itself every 500 ms on
 * the main thread. Start, pause and playback completion each trigger it.
 */
package com.aldenor.orpheodroidui.stop.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.aldenor.orpheodroidui.stop.StopFragment;
import com.aldenor.orpheodroidui.stop.player.controller.IMediaPlayerController;
import com.aldenor.orpheodroidui.stop.player.controller.MediaPlayerController;

public class StopPlayerFragment extends StopFragment implements IMediaPlayerController.OnCompletionListener {

    private static final long SYNC_PERIOD_MS = 500;

    protected MediaController mediaController;
    protected MediaPlayerController mediaPlayerController;
    protected String mDescription;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void start() {
        if (mediaPlayerController != null) {
            mediaPlayerController.start();
            checkSync();
        }
    }

    public void pause() {
        if (mediaPlayerController != null) {
            mediaPlayerController.pause();
            checkSync();
        }
    }

    public void seekTo(int ms) {
        // Negative positions are ignored.
        if (ms >= 0 && mediaPlayerController != null) {
            mediaPlayerController.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return mediaPlayerController != null && mediaPlayerController.isPlaying();
    }

    public boolean hasDescription() {
        // A null or empty description counts as none, and MediaController then hides its
        // description button.
        return !TextUtils.isEmpty(mDescription);
    }

    public void showMediaController() {
        if (mediaController != null) {
            mediaController.setVisibility(View.VISIBLE);
        }
    }

    public void checkSync() {
        // Clearing first keeps at most one refresh queued, so repeated start or pause calls never
        // stack loops.
        handler.removeCallbacksAndMessages(null);
        if (mediaController != null) {
            mediaController.updateStates();
            // Once playback stops, no refresh is reposted and the loop ends.
            if (isPlaying()) {
                handler.postDelayed(this::checkSync, SYNC_PERIOD_MS);
            }
        }
    }

    @Override
    public void onMediaPlayerCompletion() {
        // isPlaying is false after completion, so this relabels the button to play and ends the
        // loop.
        checkSync();
    }

    @Override
    public void onDestroy() {
        // Drops queued refreshes so that none runs after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
