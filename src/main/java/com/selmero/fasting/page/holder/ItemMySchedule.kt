/*
 * Shows the static header card for the user's own plans: it supplies only the layout, a holder
 * with no bound fields and type 1, so nothing changes from item to item.
 */
package com.selmero.fasting.page.holder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import adapter.CalendarItemView

import com.selmero.globleFasting.R

/**
 * 我的轻断食计划
 */
class ItemMySchedule : CalendarItemView<ItemMySchedule.HolderMe>() {
    override fun getViewHolder(v: View): HolderMe {
        return HolderMe(v)
    }

    override val layoutRes: Int get() {
        return R.layout.holder_schedule_me
    }

    override val type: Int get() {
        return 1
    }

    class HolderMe(view: View) : RecyclerView.ViewHolder(view)
}
