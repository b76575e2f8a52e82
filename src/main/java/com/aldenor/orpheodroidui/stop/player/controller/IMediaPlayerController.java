/*
 * Callbacks that MediaPlayerController relays from the platform player when preparation ends and
 * when playback completes.
 */
package com.aldenor.orpheodroidui.stop.player.controller;

public interface IMediaPlayerController {

    interface OnPreparedListener {
        void onMediaPlayerPrepared();
    }

    interface OnCompletionListener {
        void onMediaPlayerCompletion();
    }
}
