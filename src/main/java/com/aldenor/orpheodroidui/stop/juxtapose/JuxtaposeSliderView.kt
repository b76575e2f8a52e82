/*
 * Touch-driven slider that draws nothing itself. Each touch event sets progress from the touch
 * position along the chosen axis. Every assignment to progress notifies the listener, even when
 * the value is unchanged.
 */
package com.aldenor.orpheodroidui.stop.juxtapose

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

class JuxtaposeSliderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    enum class Orientation { Horizontal, Vertical }

    fun interface OnProgressChangeListener {
        fun onProgressChange(progress: Int)
    }

    private var listener: OnProgressChangeListener? = null
    var orientation = Orientation.Horizontal
    var max = 100
        set(value) {
            field = value
            // Reassigning clamps progress to the new range, so progress 80 becomes 50 when max is
            // set to 50, and the listener is notified.
            progress = progress
        }
    var progress = 0
        set(value) {
            field = value.coerceIn(0, max)
            listener?.onProgressChange(field)
        }

    fun setOnProgressChangeListener(listener: OnProgressChangeListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val horizontal = orientation == Orientation.Horizontal
        val length = if (horizontal) width else height
        if (length > 0) {
            // A touch at x=150 on a view 300 px wide gives 50; a touch beyond the edges is clamped
            // by the setter.
            progress = (100 * (if (horizontal) event.x else event.y) / length).roundToInt()
        }
        return true
    }
}
