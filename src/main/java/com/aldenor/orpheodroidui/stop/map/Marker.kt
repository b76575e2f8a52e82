/*
 * Map label view for a stop: the stop title on the marker background colour, in the title text
 * colour, with fixed padding given in pixels.
 */
package com.aldenor.orpheodroidui.stop.map

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidui.R

class Marker(context: Context, @JvmField var stop: Stop) : AppCompatTextView(context) {

    init {
        text = stop.title
        setBackgroundResource(R.color.marker)
        setTextColor(resources.getColor(R.color.title_text))
        setPadding(12, 6, 12, 6)
    }
}
