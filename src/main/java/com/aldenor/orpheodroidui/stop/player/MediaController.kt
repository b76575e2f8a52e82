/*
 * A playback bar that inflates its layout into itself, starts hidden, and drives the
 * StopPlayerFragment given through setMediaPlayer. The play button toggles that player between
 * start and pause. updateStates relabels the button and shows the description button only when the
 * player has a description. setMediaPlayer must run before a click or updateStates, because player
 * is lateinit.
 */
package com.aldenor.orpheodroidui.stop.player

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.aldenor.orpheodroidui.R

open class MediaController(context: Context) : FrameLayout(context) {

    val playButton: Button
    val progressBar: ProgressBar
    private val descriptionButton: Button
    private lateinit var player: StopPlayerFragment

    init {
        LayoutInflater.from(context).inflate(R.layout.media_controller, this, true)
        playButton = findViewById(R.id.media_controller_play)
        progressBar = findViewById(R.id.media_controller_progress)
        descriptionButton = findViewById(R.id.media_controller_description)
        playButton.setOnClickListener { if (player.isPlaying) player.pause() else player.start() }
        // Stays hidden until forceKeepDisplaying or the player's showMediaController makes it
        // visible.
        visibility = GONE
    }

    fun setAnchorView(anchor: ViewGroup) = anchor.addView(this)

    fun setMediaPlayer(player: StopPlayerFragment) {
        this.player = player
    }

    fun setDescriptionListener(listener: OnClickListener) = descriptionButton.setOnClickListener(listener)

    fun forceKeepDisplaying() {
        visibility = VISIBLE
    }

    fun updateStates() {
        playButton.setText(if (player.isPlaying) R.string.player_pause else R.string.player_play)
        descriptionButton.visibility = if (player.hasDescription()) View.VISIBLE else View.GONE
    }
}
