/*
 * Adapter for the entry list that picks one of three DietSportActivity holders per row. It reads
 * dietItems or sportItems from the activity according to isDietTab, so the view types follow the
 * tab that is active.
 */
package com.selmero.fasting.page

import android.view.ViewGroup
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.room.entity.DietSportEntity

class DietSportDietAdapter(
    private val activity: DietSportActivity
) : SimpleBaseAdapter<DietSportEntity>() {

    // 1 = placeholder row ("none"), 2 = section title, 3 = regular entry
    override fun getItemViewType(position: Int): Int {
        val items = if (activity.isDietTab) activity.dietItems else activity.sportItems
        // A position past the end of the active list falls back to placeholder type 1, for example
        // position 5 when the list holds 5 items.
        return if (position < items.size) {
            when (items[position].name) {
                "none" -> 1
                "title" -> 2
                else -> 3
            }
        } else 1
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHolderSelfBind<DietSportEntity> {
        // Any type other than 1 or 2 gets a DietHolder3.
        return when (viewType) {
            1 -> activity.DietHolder1(parent)
            2 -> activity.DietHolder2(parent)
            else -> activity.DietHolder3(parent)
        }
    }
}
