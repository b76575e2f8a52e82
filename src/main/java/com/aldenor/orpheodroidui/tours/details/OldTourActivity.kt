/*
 * Tour detail screen: takes the tour id from the intent and fills the title and description from
 * that tour's metadata. The image comes from the matching tour reference in the current
 * application, and only loads when a reference has the same id. The start button launches the
 * tour. The navigation drawer is set up last.
 */
package com.aldenor.orpheodroidui.tours.details

import android.os.Bundle
import android.widget.TextView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidmodel.tourml.extended.Application
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.managers.VisioguideManager
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity
import com.aldenor.orpheodroidui.presenters.AssetPresenter
import com.aldenor.orpheodroidui.presenters.TourPresenter
import com.aldenor.orpheodroidui.stop.StopFactory

open class OldTourActivity : NavigationViewActivity() {

    override fun initActivity(currentApplication: Application, savedInstanceState: Bundle?) {
        setContentView(R.layout.tour_details)
        val tourId = intent.getStringExtra(StopFactory.EXTRA_TOUR_ID)
        // Both !! require the tour and its metadata to exist; an unknown or missing id ends here
        // with a NullPointerException.
        val metaData = TourMLManager.getInstance().getTour(tourId)!!.tourMetaData!!
        actionBar.setTitle(metaData.title)
        findViewById<TextView>(R.id.tour_details_title).text = metaData.title
        findViewById<TextView>(R.id.tour_details_description).text = metaData.description
        currentApplication.tourRefList.firstOrNull { it.id == tourId }?.let {
            AssetPresenter.loadBitmapInto(DataFilesPersistence(this), TourMLManager.getInstance().getAssetUri(it, "image"), findViewById(R.id.tour_details_image))
        }
        findViewById<TextView>(R.id.tour_details_start).setOnClickListener {
            // Passes true as the third argument, where the tour list passes false.
            TourPresenter().startTourActivity(this, tourId, true, VisioguideManager.isVisioguide(this))
        }
        // Home is shown before the navigation view is set up, so that a subclass's choice wins.
        actionBar.displayHome(true)
        navigationView = initNavigationView(R.id.navigation_view, R.id.drawer_layout)
    }
}
