/*
 * Shows a tour as swipeable tabs, one for each stop with a non-empty tab_type property, where each
 * tab is the stop fragment that tab_type names. The tour id comes from the launching intent, and
 * the action bar shows the tour title. Every stop fragment resumed in this activity is refreshed.
 * On a fresh start, an intro stop chosen by theme keycode properties may be opened; subclasses can
 * override playIntro.
 */
package com.aldenor.orpheodroidui.menu

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.aldenor.orpheodroidcontroller.managers.theme.ThemeManager
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidmodel.tourml.Tour
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.BrateriaApplication
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity
import com.aldenor.orpheodroidui.stop.StopFactory
import com.aldenor.orpheodroidui.stop.StopFragment
import com.google.android.material.tabs.TabLayout

open class MenuActivity : NavigationViewActivity() {

    @JvmField
    protected var mTour: Tour? = null
    val tabStops = mutableListOf<Stop>()
    lateinit var viewPager: ViewPager
        private set

    override fun initActivity(currentApplication: Application, savedInstanceState: Bundle?) {
        setContentView(R.layout.menu)
        // Fails immediately when the intent carries no known tour id, since every tab needs the
        // tour.
        val tour = TourMLManager.getInstance().getTour(intent.getStringExtra(StopFactory.EXTRA_TOUR_ID))!!
        mTour = tour
        actionBar.setTitle(tour.tourMetaData?.title)
        actionBar.displayHome(true)
        navigationView = initNavigationView(R.id.navigation_view, R.id.drawer_layout)
        // Tabs follow the tour's stop order; stops without tab_type stay out of the pager and are
        // the ones the stop list fragment shows.
        tour.stops.filterTo(tabStops) { !TourMLManager.getInstance().getProperty(it, "tab_type").isNullOrEmpty() }
        viewPager = findViewById(R.id.menu_view_pager)
        // Only the shown tab is resumed, so it is refreshed on each page change and resume.
        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                val stop = tabStops[position]
                // tab_type must name a fragment through a class_ string resource; an unknown name
                // makes createFragment return null and this line throws.
                return StopFactory.createFragment(this@MenuActivity, TourMLManager.getInstance().getProperty(stop, "tab_type")!!)!!.apply {
                    // Each fragment finds its tour and stop from these ids in
                    // StopFragment.onCreate.
                    arguments = Bundle().apply {
                        putString(StopFactory.EXTRA_TOUR_ID, tour.id)
                        putString(StopFactory.EXTRA_STOP_ID, stop.id)
                    }
                }
            }

            override fun getCount() = tabStops.size

            override fun getPageTitle(position: Int) = tabStops[position].title
        }
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            // Every resumed fragment is cast, so only StopFragment instances may be added directly
            // to this activity's fragment manager.
            override fun onFragmentResumed(fm: FragmentManager, fragment: Fragment) = (fragment as StopFragment).refresh()
        }, false)
        findViewById<TabLayout>(R.id.menu_tabs).setupWithViewPager(viewPager)
        // Skipping this on restore keeps the intro from reopening after rotation or process
        // recreation.
        if (savedInstanceState == null) {
            playIntro()
        }
    }

    fun openStop(stop: Stop) = startActivity(StopFactory.stopActivityIntent(this, stop, stop.view))

    protected open fun playIntro() {
        // theme_intro_poi_open_once takes precedence. With open_once=5, the stop with keycode 5
        // opens only the first time in each process; with only theme_intro_poi=5, it opens on
        // every fresh menu start.
        val openOnceKeycode = ThemeManager.getInstance().getProperty("theme_intro_poi_open_once")
        val keycode = openOnceKeycode ?: ThemeManager.getInstance().getProperty("theme_intro_poi") ?: return
        val stop = TourMLManager.getInstance().getStopByKeycode(mTour!!, keycode) ?: return
        // Set.add returns false for an id already recorded, which suppresses the repeat.
        if (openOnceKeycode == null || (application as BrateriaApplication).alreadyPlayedIntroStopIds.add(stop.id)) {
            openStop(stop)
        }
    }
}
