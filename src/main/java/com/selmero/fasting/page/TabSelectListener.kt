/*
 * Changes the size and weight of the dayNum label in a tab's custom view. A null tab, missing
 * custom view or missing label is ignored.
 */
package com.selmero.fasting.page

import android.graphics.Paint
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.selmero.globleFasting.R

/**
 * The selected tab's label is enlarged to 15sp and bold; unselected labels return to 13sp.
 */
class TabSelectListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.dayNum)?.apply {
            textSize = 15f
            // OR-ing the flag in, and AND-ing with its inverse below, changes only the fake-bold
            // bit and keeps the other paint flags.
            paintFlags = paintFlags or Paint.FAKE_BOLD_TEXT_FLAG
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.customView?.findViewById<TextView>(R.id.dayNum)?.apply {
            textSize = 13f
            paintFlags = paintFlags and Paint.FAKE_BOLD_TEXT_FLAG.inv()
        }
    }

    /**
     * Reselecting keeps the current style.
     */
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }
}
