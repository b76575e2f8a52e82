/*
 * Replaces the support action bar's content with a custom layout that holds a title, a title image
 * and three buttons. The menu button opens the drawer, home opens the tour list, and scan starts
 * an external scan that returns a result. initActionBar must run before any other method because
 * it sets the lateinit views, and the host activity must be a NavigationViewActivity. Buttons are
 * addressed by list index.
 */
package com.aldenor.orpheodroidui.navigation

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.ActionBar
import com.aldenor.orpheodroidui.FontTextView
import com.aldenor.orpheodroidui.R

open class BrateriaActionBar {

    protected lateinit var viewTitle: FontTextView
    lateinit var titleImageView: ImageView
        private set
    private lateinit var buttons: List<Button>
    private lateinit var supportActionBar: ActionBar

    open fun initActionBar(activity: Activity, actionBar: ActionBar) {
        supportActionBar = actionBar
        val view = LayoutInflater.from(actionBar.themedContext).inflate(R.layout.action_bar, null)
        // -1 is MATCH_PARENT for both dimensions, so the custom view fills the bar.
        actionBar.setCustomView(view, ActionBar.LayoutParams(-1, -1))
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setDisplayShowTitleEnabled(false)
        viewTitle = view.findViewById(R.id.action_bar_title)
        titleImageView = view.findViewById(R.id.action_bar_title_image)
        // This order sets the indices that display() uses: 0 menu, 1 home, 2 scan.
        buttons = listOf(R.id.action_bar_menu, R.id.action_bar_home, R.id.action_bar_scan).map { view.findViewById(it) }
        val navigation = activity as NavigationViewActivity
        buttons[0].setOnClickListener { navigation.openDrawer() }
        buttons[1].setOnClickListener { navigation.openTourList() }
        buttons[2].setOnClickListener {
            // The result comes back to NavigationViewActivity.onActivityResult under REQUEST_SCAN.
            activity.startActivityForResult(Intent(NavigationViewActivity.SCAN_ACTION), NavigationViewActivity.REQUEST_SCAN)
        }
    }

    fun setTitle(title: CharSequence?) = viewTitle.setText(title)

    fun displayMenu(display: Boolean) = display(0, display)

    fun displayHome(display: Boolean) = display(1, display)

    fun displayScan(display: Boolean) = display(2, display)

    private fun display(button: Int, display: Boolean) {
        // GONE removes the button from layout, not just from sight.
        buttons[button].visibility = if (display) View.VISIBLE else View.GONE
    }

    fun setTransparentBackground() = supportActionBar.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

    /**
     * Applies to the three buttons and the title; the title image keeps its look.
     */
    fun setForegroundColor(color: Int) = (buttons + viewTitle).forEach { it.setTextColor(color) }
}
