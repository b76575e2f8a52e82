/*
 * Base class for screens with the custom action bar and an optional navigation drawer. onCreate
 * builds the action bar from the class named in the class_actionbar string resource, then hands
 * control to initActivity with the loaded application. Selecting any drawer item closes the drawer
 * and opens the tour list. A successful scan opens the tour list with the scanned value.
 */
package com.aldenor.orpheodroidui.navigation

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.tours.ToursActivity
import com.google.android.material.navigation.NavigationView

abstract class NavigationViewActivity : AppCompatActivity() {

    protected lateinit var actionBar: BrateriaActionBar

    @JvmField
    protected var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The named class needs a public no-argument constructor and must extend
        // BrateriaActionBar.
        actionBar = Class.forName(getString(R.string.class_actionbar)).newInstance() as BrateriaActionBar
        actionBar.initActionBar(this, supportActionBar!!)
        // TourMLManager must already be loaded by the application class, since currentApplication
        // is read here.
        initActivity(TourMLManager.getInstance().currentApplication, savedInstanceState)
    }

    protected abstract fun initActivity(currentApplication: Application, savedInstanceState: Bundle?)

    protected open fun initNavigationView(navigationViewId: Int, drawerLayoutId: Int): NavigationView {
        val drawer = findViewById<DrawerLayout>(drawerLayoutId).also { drawerLayout = it }
        return findViewById<NavigationView>(navigationViewId).apply {
            setNavigationItemSelectedListener {
                drawer.closeDrawers()
                openTourList()
                true
            }
        }
    }

    fun openDrawer() {
        // Does nothing until initNavigationView has stored a drawer.
        drawerLayout?.openDrawer(GravityCompat.START)
    }

    /**
     * If a tour list is already in the task, the activities above it are finished instead of
     * stacking another copy.
     */
    fun openTourList() = startActivity(Intent(this, ToursActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
            // The scanned text is passed as a one-element tours array.
            startActivity(Intent(this, ToursActivity::class.java).putExtra("tours", arrayOf(data.getStringExtra("SCAN_RESULT"))))
        }
    }

    companion object {
        const val SCAN_ACTION = "com.google.zxing.client.android.SCAN"
        const val REQUEST_SCAN = 49374
    }
}
