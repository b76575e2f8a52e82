/*
 * Builds a stop's map screen: the stop's image fills a ConstraintLayout, and each tour stop with
 * both integer properties map_x and map_y gets a Marker placed over it by constraint bias. A
 * marker click goes to onMarkerClicked, and refresh dims every marker for which
 * shouldAppearVisited is true. refresh runs once at the end of onCreateView.
 */
package com.aldenor.orpheodroidui.stop.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.presenters.AssetPresenter
import com.aldenor.orpheodroidui.stop.StopFragment

open class StopPoiMapFragment : StopFragment() {

    private var map: ConstraintLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val map = inflater.inflate(R.layout.stop_map, container, false) as ConstraintLayout
        val manager = TourMLManager.getInstance()
        AssetPresenter.loadBitmapInto(dataPersistence, manager.getAssetUri(mStop, "image"), map.findViewById(R.id.stop_map_image))
        for (stop in mTour.stops) {
            // A stop missing either coordinate is skipped and gets no marker.
            val x = manager.getIntProperty(stop, "map_x") ?: continue
            val y = manager.getIntProperty(stop, "map_y") ?: continue
            val marker = Marker(inflater.context, stop)
            marker.setOnClickListener { onMarkerClicked(marker) }
            // -2 is wrap content, and 0 is the parent id, so the marker is pinned to all four
            // parent edges and only the biases place it.
            map.addView(marker, ConstraintLayout.LayoutParams(-2, -2).apply {
                startToStart = 0
                endToEnd = 0
                topToTop = 0
                bottomToBottom = 0
                // A percentage becomes a bias: map_x 25 gives 0.25, so a quarter of the free width
                // lies before the marker.
                horizontalBias = x / 100f
                verticalBias = y / 100f
            })
        }
        // Kept so that refresh can reach the markers later; before this point refresh does
        // nothing.
        this.map = map
        refresh()
        return map
    }

    override fun refresh() {
        // Only Marker children change, so the map image keeps its alpha.
        map?.children?.filterIsInstance<Marker>()?.forEach { it.alpha = if (shouldAppearVisited(it)) 0.4f else 1f }
    }

    protected open fun shouldAppearVisited(marker: Marker) = false

    protected open fun onMarkerClicked(marker: Marker) = showStop(marker.stop)
}
