/*
 * Builds intents for stop screens and creates stop fragments from a view name. A name such as
 * "Image Gallery" becomes the resource key class_image_gallery, whose string value is the
 * fragment's fully qualified class name; an unknown name returns null.
 */
package com.aldenor.orpheodroidui.stop

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.aldenor.orpheodroidmodel.tourml.Stop

object StopFactory {

    const val EXTRA_TOUR_ID = "tour_id"
    const val EXTRA_STOP_ID = "stop_id"
    const val EXTRA_VIEW = "view"

    @JvmStatic
    fun stopActivityIntent(activity: Activity, stop: Stop, view: String?): Intent = Intent(activity, StopActivity::class.java)
        .putExtra(EXTRA_TOUR_ID, stop.tour!!.id).putExtra(EXTRA_STOP_ID, stop.id).putExtra(EXTRA_VIEW, view)

    @JvmStatic
    fun createFragment(context: Context, name: String): StopFragment? {
        val id = context.resources.getIdentifier("class_" + name.lowercase().replace(' ', '_'), "string", context.packageName)
        return if (id == 0) null else Class.forName(context.getString(id)).newInstance() as StopFragment
    }
}
