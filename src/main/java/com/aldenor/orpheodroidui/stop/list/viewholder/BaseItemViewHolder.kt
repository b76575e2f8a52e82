/*
 * Row holders for stop lists. Each one binds the stop title and loads the stop's thumbnail asset
 * into the image view through AssetPresenter, so the row layout must contain both view ids. The
 * two subclasses add no behaviour of their own.
 */
package com.aldenor.orpheodroidui.stop.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidcontroller.persistence.IDataPersistence
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.presenters.AssetPresenter

open class BaseItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.stop_list_item_title)
    private val thumbnail: ImageView = itemView.findViewById(R.id.stop_list_item_thumbnail)

    init {
        // Rows may change their background, so none shares its state with another row's.
        itemView.background?.mutate()
    }

    open fun updateUi(stop: Stop, persistence: IDataPersistence) {
        title.text = stop.title
        // A stop without a thumbnail asset gives a null uri, which leaves whatever the image view
        // already shows.
        AssetPresenter.loadBitmapInto(persistence, TourMLManager.getInstance().getAssetUri(stop, "thumbnail"), thumbnail)
    }
}

open class LeftAlignThumbnailViewHolder(itemView: View) : BaseItemViewHolder(itemView)

open class FullThumbnailViewHolder(itemView: View) : BaseItemViewHolder(itemView)
