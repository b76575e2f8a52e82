/*
 * RecyclerView adapter for a stop list. Rows are built by a view holder factory set from outside,
 * and tapping a row passes its stop to the callback. A stop whose list_full_width property is
 * "true" gets view type 1, and any other stop gets 0.
 */
package com.aldenor.orpheodroidui.stop.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidui.stop.list.base.BaseItemHolderFactory
import com.aldenor.orpheodroidui.stop.list.viewholder.BaseItemViewHolder

class ListAdapter(private val stops: List<Stop>, private val persistence: IDataPersistence, private val openStop: (Stop) -> Unit) :
    RecyclerView.Adapter<BaseItemViewHolder>() {

    /**
     * Must be set before the list lays out its rows, since onCreateViewHolder uses it.
     */
    private lateinit var itemHolderFactory: BaseItemHolderFactory

    fun setItemHolderFactory(factory: BaseItemHolderFactory) {
        itemHolderFactory = factory
    }

    override fun getItemViewType(position: Int) =
        if (TourMLManager.getInstance().getProperty(stops[position], "list_full_width") == "true") 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseItemViewHolder = itemHolderFactory.makeItem(parent, viewType)

    override fun onBindViewHolder(holder: BaseItemViewHolder, position: Int) {
        holder.updateUi(stops[position], persistence)
        // The listener is replaced on every bind, so a recycled row opens the stop it now shows.
        holder.itemView.setOnClickListener { openStop(stops[position]) }
    }

    override fun getItemCount() = stops.size
}
