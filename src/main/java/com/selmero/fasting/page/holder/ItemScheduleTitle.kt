/*
 * Shows a section title row. Its title and desc strings are copied into two text views each time
 * bindView runs, so a change to either var appears only after the row is bound again.
 */
package com.selmero.fasting.page.holder

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import adapter.CalendarItemView

import com.selmero.globleFasting.R

/**
 * 标题
 */
class ItemScheduleTitle(var title: String, var desc: String) : CalendarItemView<ItemScheduleTitle.HolderTitle>() {
    override fun bindView(holder: HolderTitle, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.titleNameView.text = title
        holder.titleDescView.text = desc
    }

    override fun getViewHolder(v: View): HolderTitle {
        return HolderTitle(v)
    }

    override val layoutRes: Int get() {
        return R.layout.holder_schedule_title
    }

    override val type: Int get() {
        // Type 0 sets this row apart from the schedule cards, which use 1, 3, 4 and a resource id.
        return 0
    }

    class HolderTitle(view: View) : RecyclerView.ViewHolder(view) {
        val titleNameView: TextView = view.findViewById(R.id.titleNameView)
        val titleDescView: TextView = view.findViewById(R.id.titleDescView)
    }
}
