/*
 * Base RecyclerView adapter that sizes tour items along the scroll axis. updateItemSize stores an
 * item length and a spacing, then rebinds all items. Subclasses call sizeItem while binding so the
 * values reach each item. Until then, items wrap their content and have no leading space.
 */
package com.aldenor.orpheodroidui.tours

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseTourAdapter(protected val orientation: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var itemSize = ViewGroup.LayoutParams.WRAP_CONTENT
    private var spaceWidth = 0

    fun updateItemSize(size: Int, spaceWidth: Int) {
        itemSize = size
        this.spaceWidth = spaceWidth
        notifyDataSetChanged()
    }

    protected fun sizeItem(item: View, position: Int) {
        val params = item.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first item gets a leading margin, half the spacing: spaceWidth 40 gives 20
        // before item 0 and 0 before the others.
        val space = if (position == 0) spaceWidth / 2 else 0
        if (orientation == RecyclerView.VERTICAL) {
            params.height = itemSize
            params.topMargin = space
        } else {
            params.width = itemSize
            params.leftMargin = space
        }
        // Setting the params again makes the view lay out anew.
        item.layoutParams = params
    }
}
