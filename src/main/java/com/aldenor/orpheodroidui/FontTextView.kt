/*
 * Text view that takes its sizes from a fixed scale and applies them in scaled pixels, so they
 * follow the user's font size setting; body1 is 16sp.
 */
package com.aldenor.orpheodroidui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView

class FontTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    fun setTextSize(fontSize: FontSize) = setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize.size)
}

enum class FontSize(@JvmField val size: Float) {
    body1(16f)
}
