/*
 * Stop tab that opens a scanner activity and then opens the stop whose keycode matches the scanned
 * text. A result that is not an integer, or that matches no stop in the tour, shows a short
 * no-stop toast. A match goes to showStop. Subclasses can override openStop.
 */
package com.aldenor.orpheodroidui.stop.qrcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.aldenor.orpheodroidcontroller.managers.tourml.TourMLManager
import com.aldenor.orpheodroidmodel.tourml.Stop
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.navigation.NavigationViewActivity
import com.aldenor.orpheodroidui.stop.StopFragment

open class StopQRCodeFragment : StopFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.stop_qrcode, container, false)
        view.findViewById<View>(R.id.stop_qrcode_scan).setOnClickListener {
            // The answer comes back to onActivityResult under REQUEST_SCAN.
            startActivityForResult(Intent(NavigationViewActivity.SCAN_ACTION), NavigationViewActivity.REQUEST_SCAN)
        }
        return view
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled scans, other request codes and results without data are ignored.
        if (requestCode == NavigationViewActivity.REQUEST_SCAN && resultCode == Activity.RESULT_OK && data != null) {
            // Surrounding spaces are trimmed, so " 12 " gives 12. Text such as "tour_en_garden",
            // or a missing extra, gives null.
            val keycode = data.getStringExtra("SCAN_RESULT")?.trim()?.toIntOrNull()
            // A null keycode skips the lookup and passes null, which takes the toast branch.
            openStop(keycode?.let { TourMLManager.getInstance().getStopByKeycode(mTour, it) })
        }
    }

    /**
     * Returns whether a stop was shown.
     */
    protected open fun openStop(stop: Stop?): Boolean {
        if (stop == null) {
            Toast.makeText(requireContext(), R.string.qrcode_no_stop, Toast.LENGTH_SHORT).show()
            return false
        }
        showStop(stop)
        return true
    }
}
