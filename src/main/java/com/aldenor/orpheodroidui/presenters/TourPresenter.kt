/*
 * Opens a tour in either the tabbed menu screen or the tour screen, choosing the menu when asked
 * to or in visioguide mode. Both activity classes are named by string resources and receive the
 * tour id.
 */
package com.aldenor.orpheodroidui.presenters

import android.app.Activity
import android.content.Intent
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.stop.StopFactory.EXTRA_TOUR_ID

class TourPresenter {

    fun startTourActivity(activity: Activity, tourId: String?, openMenu: Boolean, isVisioguide: Boolean) {
        val className = activity.getString(if (openMenu || isVisioguide) R.string.class_menu_activity else R.string.class_tour_activity)
        activity.startActivity(Intent(activity, Class.forName(className)).putExtra(EXTRA_TOUR_ID, tourId))
    }
}
