/*
 * Lists the tour's stops that have no tab_type, meaning the ones not shown as menu tabs, in a
 * vertical RecyclerView. Tapping a row opens that stop through showStop. Subclasses may override
 * buildAdapter or openStop.
 */
package com.aldenor.orpheodroidui.stop.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidui.stop.StopFragment

open class StopListFragment : StopFragment() {

    @JvmField
    protected var listAdapter: ListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        RecyclerView(inflater.context).apply {
            layoutManager = LinearLayoutManager(inflater.context)
            // The adapter is kept in a field so that subclasses can reach it after the view is
            // built.
            listAdapter = buildAdapter()
            adapter = listAdapter
        }

    protected open fun buildAdapter(): ListAdapter? =
        ListAdapter(mTour.stops.filter { TourMLManager.getInstance().getProperty(it, "tab_type").isNullOrEmpty() }, dataPersistence) { openStop(it) }

    protected open fun openStop(stop: Stop) = showStop(stop)
}
