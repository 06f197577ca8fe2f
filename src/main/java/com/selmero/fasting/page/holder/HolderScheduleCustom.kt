/*
 * Builds a list row for a custom fasting plan. bindView hands the item held in scheduleItem to its
 * Holder, which looks up its child views once when it is created and then fills them on every
 * bind. The indicator icon depends on need_vip. The texts come from name, fasting_intro and
 * type_name, and the rating bar gets difficulty rounded to a whole number.
 */
package com.selmero.fasting.page.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import adapter.CalendarItemView

import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.bean.ScheduleResult
import com.selmero.fasting.views.RatingBarView
import com.selmero.globleFasting.R

import kotlin.math.round

/**
 * 计划列表 - 自定义列表
 */
class HolderScheduleCustom(var scheduleItem: ScheduleResult.Item) : CalendarItemView<HolderScheduleCustom.Holder>() {
    override fun bindView(holder: Holder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.bindData(scheduleItem)
    }

    override fun getViewHolder(v: View): Holder {
        return Holder(v)
    }

    override val layoutRes: Int get() {
        return R.layout.holder_schedule_custom
    }

    override val type: Int get() {
        // The constant 4 differs from the other rows in this package (0, 1, 3 and a resource id),
        // which keeps this layout separate from theirs.
        return 4
    }

    class Holder(view: View) : BaseHolderSelfBind<ScheduleResult.Item>(view) {
        val indicatorView: ImageView = view.findViewById(R.id.indicatorView)
        val nameIconView: TextView = view.findViewById(R.id.nameIconView)
        val nameView: TextView = view.findViewById(R.id.nameView)
        val descView: TextView = view.findViewById(R.id.descView)
        val ratingView: RatingBarView = view.findViewById(R.id.ratingView)

        override fun bindData(t: ScheduleResult.Item?) {
            super.bindData(t)
            mData?.let {
                if (it.need_vip) {
                    indicatorView.setImageResource(R.mipmap.img_schedule_me_card_bird)
                } else {
                    indicatorView.setImageResource(R.mipmap.img_schedule_card_free_indicator)
                }
                nameView.text = it.name
                descView.text = it.fasting_intro
                nameIconView.text = it.type_name
                // round rounds halves to even, so a difficulty of 2.5 gives a rating of 2 and 3.5
                // gives 4.
                ratingView.setRating(round(it.difficulty).toInt())
            }
        }
    }
}
