/*
 * Wraps one platform MediaPlayer, creating a new one when none is passed. It exposes the player's
 * position, playing state and transport calls. The platform player needs the calls in this order:
 * setDataSource, then prepare, then start. prepare is asynchronous and reports through the
 * OnPreparedListener.
 */
package com.aldenor.orpheodroidui.stop.player.controller

import android.media.MediaPlayer
import java.io.File

class MediaPlayerController(mediaPlayer: MediaPlayer?) : IMediaPlayerController {

    private val mediaPlayer = mediaPlayer ?: MediaPlayer()

    val currentPosition get() = mediaPlayer.currentPosition

    val isPlaying get() = mediaPlayer.isPlaying

    /**
     * The error listener is set before the source, so errors raised from here on reach it.
     */
    fun setDataSource(file: File, onErrorListener: MediaPlayer.OnErrorListener?) {
        mediaPlayer.setOnErrorListener(onErrorListener)
        mediaPlayer.setDataSource(file.absolutePath)
    }

    fun prepare(listener: IMediaPlayerController.OnPreparedListener) {
        mediaPlayer.setOnPreparedListener { listener.onMediaPlayerPrepared() }
        // Returns at once; start belongs after onMediaPlayerPrepared fires.
        mediaPlayer.prepareAsync()
    }

    fun setOnCompletionListener(listener: IMediaPlayerController.OnCompletionListener) =
        mediaPlayer.setOnCompletionListener { listener.onMediaPlayerCompletion() }

    fun start() = mediaPlayer.start()

    fun pause() = mediaPlayer.pause()

    fun stop() = mediaPlayer.stop()

    /**
     * After release this wrapper's player cannot be used again.
     */
    fun release() = mediaPlayer.release()

    fun seekTo(ms: Int) = mediaPlayer.seekTo(ms)
}
