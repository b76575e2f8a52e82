/*
 * Lists tour references, one card each, showing the tour's title and image and starting the tour's
 * activity on tap. Sizing comes from BaseTourAdapter.sizeItem and is applied on every bind, so a
 * later updateItemSize reaches every card. The item count is the list's size.
 */
package com.aldenor.orpheodroidui.tours

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.files.DataFilesPersistence
import com.aldenor.orpheodroidmodel.tourml.extended.TourRef
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.managers.VisioguideManager
import com.aldenor.orpheodroidui.presenters.AssetPresenter
import com.aldenor.orpheodroidui.presenters.TourPresenter

class TourAdapter(private val tourRefs: List<TourRef>, orientation: Int) : BaseTourAdapter(orientation) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.tour_item, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tourRef = tourRefs[position]
        val item = holder.itemView
        // The item's context must be an Activity, since the cast fails otherwise and the tour
        // starter takes one.
        val activity = item.context as Activity
        sizeItem(item, position)
        item.findViewById<TextView>(R.id.tour_item_title).text = tourRef.title
        AssetPresenter.loadBitmapInto(DataFilesPersistence(activity), TourMLManager.getInstance().getAssetUri(tourRef, "image"), item.findViewById(R.id.tour_item_image))
        // The listener is replaced on each bind, so a recycled card starts the tour it now shows.
        item.setOnClickListener { TourPresenter().startTourActivity(activity, tourRef.id, false, VisioguideManager.isVisioguide(activity)) }
    }

    override fun getItemCount() = tourRefs.size
}
