/*
 * Bound service whose binder hands out triggering managers by type name. Only
 * MANAGER_TYPE_INFRARED is known, and it yields the single InfraredTriggeringManager of this
 * service instance. Any other name gives null.
 */
package com.aldenor.orpheodroidui.triggering.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import com.aldenor.orpheodroidui.triggering.manager.InfraredTriggeringManager

class TriggeringService : Service() {

    private val infraredTriggeringManager = InfraredTriggeringManager()
    /**
     * One binder per service, so every client shares one manager.
     */
    private val binder = TriggeringBinder()

    override fun onBind(intent: Intent?) = binder

    inner class TriggeringBinder : Binder() {

        fun getTriggeringManager(type: String): Any? = if (type == MANAGER_TYPE_INFRARED) infraredTriggeringManager else null
    }

    companion object {
        const val MANAGER_TYPE_INFRARED = "MANAGER_TYPE_INFRARED"
    }
}
