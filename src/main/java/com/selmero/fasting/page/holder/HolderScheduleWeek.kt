/*
 * Builds the week-based plan card. bindView hands scheduleItem to the Holder, which fills the VIP
 * indicator, the name texts, the intro and the rounded difficulty rating, then marks the plan's
 * fasting days in a ScheduleWeekView. The child views are looked up once, when the Holder is
 * created.
 */
package com.selmero.fasting.page.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import adapter.CalendarItemView

import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.bean.ScheduleResult
import com.selmero.fasting.views.RatingBarView
import com.selmero.fasting.views.ScheduleWeekView
import com.selmero.globleFasting.R

import kotlin.math.round

/**
 * 计划列表 - 按周的列表
 */
class HolderScheduleWeek constructor(var scheduleItem: ScheduleResult.Item) :
    CalendarItemView<HolderScheduleWeek.Holder>() {
    override fun bindView(holder: Holder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.bindData(scheduleItem)
    }

    override fun getViewHolder(v: View): Holder {
        return Holder(v)
    }

    override val layoutRes: Int get() {
        return R.layout.holder_schedule_week
    }

    override val type: Int get() {
        // The constant 3 keeps this row separate from the other item types in this package.
        return 3
    }

    class Holder(view: View) : BaseHolderSelfBind<ScheduleResult.Item>(view) {
        val indicatorView: ImageView = view.findViewById(R.id.indicatorView)
        val ratingView: RatingBarView = view.findViewById(R.id.ratingView)
        val nameIconView: TextView = view.findViewById(R.id.nameIconView)
        val nameView: TextView = view.findViewById(R.id.nameView)
        val introView: TextView = view.findViewById(R.id.introView)
        val scheduleWeekView: ScheduleWeekView = view.findViewById(R.id.scheduleWeekView)

        override fun bindData(t: ScheduleResult.Item?) {
            super.bindData(t)
            mData?.let {
                if (it.need_vip) {
                    indicatorView.setImageResource(R.mipmap.img_schedule_me_card_bird)
                } else {
                    indicatorView.setImageResource(R.mipmap.img_schedule_card_free_indicator)
                }
                nameIconView.text = it.name
                nameView.text = it.type_name
                introView.text = it.fasting_intro
                // Rounds halves to even, so 3.5 becomes 4 and 2.5 becomes 2.
                ratingView.setRating(round(it.difficulty).toInt())
                // A null fasting_day skips setSelectWeek, so a reused card keeps the week
                // selection of the item it showed before.
                it.fasting_day?.let { days ->
                    scheduleWeekView.setSelectWeek(days)
                }
            }
        }
    }
}
