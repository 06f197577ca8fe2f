package com.selmero.fasting.page

import android.graphics.Paint
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.selmero.globleFasting.R

/**
 * The selected day tab shows its date and weekday in bold; unselected tabs go back to plain text.
 */
class TabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        setBold(tab, true)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        setBold(tab, false)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    private fun setBold(tab: TabLayout.Tab?, bold: Boolean) {
        listOf(R.id.dateNum, R.id.dayNum).forEach { id ->
            tab?.customView?.findViewById<TextView>(id)?.apply {
                paintFlags = if (bold) paintFlags or Paint.FAKE_BOLD_TEXT_FLAG else paintFlags and Paint.FAKE_BOLD_TEXT_FLAG.inv()
                invalidate()
            }
        }
    }
}
