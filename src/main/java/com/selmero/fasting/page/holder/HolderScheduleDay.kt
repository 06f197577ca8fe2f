/*
 * Builds the day-based plan card. bindView passes scheduleItem to the Holder, which finds its
 * child views once and fills them on each bind. Besides the texts and the VIP indicator,
 * difficulty sets the rounded rating and also picks one of three colour themes for the card
 * background and its decoration image. Every branch sets both the background and the decoration,
 * so a reused card keeps no colour from an earlier item.
 */
package com.selmero.fasting.page.holder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import adapter.CalendarItemView

import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.bean.ScheduleResult
import com.selmero.fasting.views.RatingBarView
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import com.selmero.globleFasting.R

import kotlin.math.round

/**
 * 计划列表天数信息
 */
class HolderScheduleDay(var scheduleItem: ScheduleResult.Item) : CalendarItemView<HolderScheduleDay.Holder>() {

    override fun bindView(holder: Holder, payloads: List<Any>) {
        super.bindView(holder, payloads)
        holder.bindData(scheduleItem)
    }

    override fun getViewHolder(v: View): Holder {
        return Holder(v)
    }

    override val layoutRes: Int get() {
        return R.layout.holder_schedule_day
    }

    override val type: Int get() {
        // Unlike the other rows, the type here is a resource id, which does not collide with the
        // small constants 0, 1, 3 and 4 that they use.
        return R.id.holder_schedule_list_day
    }

    class Holder(view: View) : BaseHolderSelfBind<ScheduleResult.Item>(view) {
        val indicatorView: ImageView = view.findViewById(R.id.indicatorView)
        val decorationView: ImageView = view.findViewById(R.id.decorationView)
        val cardBgView: HMShadowFrameLayout = view.findViewById(R.id.cardBg)
        val ratingView: RatingBarView = view.findViewById(R.id.ratingView)
        val nameIconView: TextView = view.findViewById(R.id.nameIconView)
        val nameView: TextView = view.findViewById(R.id.nameView)
        val descView: TextView = view.findViewById(R.id.descView)
        val introView: TextView = view.findViewById(R.id.introView)
        val cardRootView: View = view.findViewById(R.id.cardRootView)
        override fun bindData(t: ScheduleResult.Item?) {
            super.bindData(t)
            // When mData is null, nothing is updated and the views keep what they showed before.
            mData?.let {
                if (it.need_vip) {
                    indicatorView.setImageResource(R.mipmap.img_schedule_me_card_bird)
                } else {
                    indicatorView.setImageResource(R.mipmap.img_schedule_card_free_indicator)
                }
                // This card puts type_name in the main name and name in the icon label, the
                // reverse of the custom row.
                nameView.text = it.type_name
                descView.text = it.intro
                nameIconView.text = it.name
                introView.text = it.fasting_intro
                ratingView.setRating(round(it.difficulty).toInt())
                // The thresholds are inclusive. A difficulty of 2.0 is pink. A difficulty of 2.5
                // is blue, while its rating rounds to 2. Anything above 3.0, such as 3.2, is
                // yellow.
                if (it.difficulty <= 2.0f) {
                    cardBgView.setShapeDrawable(R.drawable.schedule_list_card_pink)
                    decorationView.setBackgroundResource(R.mipmap.img_schedule_card_pink)
                } else if (it.difficulty <= 3.0f) {
                    cardBgView.setShapeDrawable(R.drawable.schedule_list_card_blue)
                    decorationView.setBackgroundResource(R.mipmap.img_schedule_card_blue)
                } else {
                    cardBgView.setShapeDrawable(R.drawable.schedule_list_card_yellow)
                    decorationView.setBackgroundResource(R.mipmap.img_schedule_card_yellow)
                }
            }
        }
    }
}
