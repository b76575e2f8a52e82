/*
 * Shows a title and an HTML body taken from its arguments in a web view, and turns on zoom
 * controls when the accessibility argument is set. It reads ARG_ keys rather than the tour and
 * stop, so the caller has to supply those arguments.
 */
package com.aldenor.orpheodroidui.stop.html

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.aldenor.orpheodroidui.R
import com.aldenor.orpheodroidui.stop.StopFragment

class StopHtmlFragment : StopFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val view = inflater.inflate(R.layout.stop_html, container, false)
        view.findViewById<TextView>(R.id.stop_html_title).text = args.getString("ARG_TITLE")
        val webView = view.findViewById<WebView>(R.id.stop_html_web_view)
        webView.settings.builtInZoomControls = args.getBoolean("ARG_ENABLE_ACCESSIBILITY")
        // Without a base URL, relative links in the HTML have no site to resolve against; a
        // missing ARG_HTML shows an empty page.
        webView.loadDataWithBaseURL(null, args.getString("ARG_HTML", ""), "text/html", "UTF-8", null)
        return view
    }
}
