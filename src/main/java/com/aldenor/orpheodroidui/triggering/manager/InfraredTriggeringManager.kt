package com.aldenor.orpheodroidui.triggering.manager

import android.os.SystemClock

/** Keeps the window during which infrared triggering is paused; the infrared receiver itself is a device this app does not have. */
class InfraredTriggeringManager : IInfraredTriggeringManager {

    private var pausedUntil = 0L

    override fun pauseInfraredTriggeringDuring(ms: Int) {
        pausedUntil = maxOf(pausedUntil, SystemClock.elapsedRealtime() + ms)
    }

    val isInfraredTriggeringPaused get() = SystemClock.elapsedRealtime() < pausedUntil
}
