/*
 * Hosts a single stop fragment, built from the view name in the intent and placed in the content
 * area. The activity tells the fragment when to pause its stop or clear it, and it takes the
 * fragment's preferred screen orientation.
 */
package com.aldenor.orpheodroidui.stop

import android.content.Intent
import android.os.Bundle
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity

class StopActivity : NavigationViewActivity() {

    private var pauseStopOnPause = true

    private val stopFragment get() = supportFragmentManager.findFragmentById(android.R.id.content) as StopFragment

    override fun initActivity(currentApplication: Application, savedInstanceState: Bundle?) {
        // On restore the fragment manager recreates the fragment itself, so adding it again would
        // create a duplicate.
        if (savedInstanceState == null) {
            val fragment = StopFactory.createFragment(this, intent.getStringExtra(StopFactory.EXTRA_VIEW)!!)!!
            fragment.arguments = intent.extras
            // commitNow makes the fragment findable at once for the orientation lookup below.
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        }
        requestedOrientation = stopFragment.preferredScreenOrientation()
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        // A stop opened on top of this one may ask to leave its audio playing.
        pauseStopOnPause = intent.getBooleanExtra("EXTRA_STOP_PAUSE_AUDIO", true)
        super.startActivity(intent, options)
    }

    override fun onResume() {
        super.onResume()
        // Resetting here means a later pause, such as going to the background, pauses the stop
        // again.
        pauseStopOnPause = true
    }

    override fun onPause() {
        super.onPause()
        // Finishing clears the stop, while a configuration change such as rotation leaves it
        // running.
        if (isFinishing) {
            stopFragment.clear()
        } else if (pauseStopOnPause && !isChangingConfigurations) {
            stopFragment.onPauseStop()
        }
    }
}
