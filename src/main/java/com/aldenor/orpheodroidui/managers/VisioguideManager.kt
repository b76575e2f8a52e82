/*
 * Reads a boolean resource flag that tells whether this build runs in visioguide mode.
 */
package com.aldenor.orpheodroidui.managers

import android.content.Context
import com.aldenor.orpheodroidui.R

object VisioguideManager {

    @JvmStatic
    fun isVisioguide(context: Context) = context.resources.getBoolean(R.bool.is_visioguide)
}
