/*
 * Application class that loads the TourML data once at process start, before any activity reads
 * it. It also keeps the ids of intro stops already opened during this process.
 */
package com.aldenor.orpheodroidui

import android.app.Application
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.Language

open class BrateriaApplication : Application() {

    @JvmField
    var alreadyPlayedIntroStopIds: MutableSet<String> = HashSet()

    override fun onCreate() {
        super.onCreate()
        TourMLManager.getInstance().load(this)
    }

    val language get() = Language(resources.configuration.locales[0].language)
}
