/*
 * Shows a card of up to three nutrition advice sections taken from a schedule's plan, with a
 * collapsible body that only VIP users can expand. The constructor inflates the layout, starts the
 * body collapsed and wires the expand toggle. bindData fills each section's text, or hides the
 * section when its plan field is null. withStyle swaps the card, arrow and section backgrounds for
 * one of four color themes. The expanded flag alone decides the arrow rotation and the group
 * state, and onExpandClick is told each new value.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cq.core.extension.gone
import com.cq.core.extension.visible
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.holder_schedule_detail_suggest.view.*

class ScheduleSuggestView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet),StyleImpl {
    // Starts false and changes only on a tap by a VIP user; the constructor's setExpand call
    // passes this initial value, so the group starts collapsed.
    private var expanded = false
    var onExpandClick:((Boolean)->Unit)?=null
    var mData:ScheduleDataBean?=null
    var mFrom:String?=null
    init {
        LayoutInflater.from(context).inflate(R.layout.holder_schedule_detail_suggest, this, true)
        expandGroup.setExpand(expanded,false)
        expandView.setOnClickListener {
            // A tap from a non-VIP user opens the VIP page with a fixed label and returns before
            // toggling, so the state, the callback and the arrow stay unchanged.
            if (!UserCenter.isVip()){
                VipPage.open(context,"营养学建议")
                return@setOnClickListener
            }
            expanded = !expanded
            // The callback fires before the arrow and group update, and it gets the new state,
            // e.g. true on the first VIP tap.
            onExpandClick?.invoke(expanded)
            if (expanded){
                // At 180 degrees the arrow points the other way while the body is open; 0 restores
                // it when closed.
                openArrow.rotation = 180f
                expandGroup.setExpand(true)
            }else{
                openArrow.rotation = 0f
                expandGroup.setExpand(false)
            }
        }

    }

    // Stores the arguments, then handles the three plan fields the same way: non-null text is
    // shown and its group made visible, null hides the group. An empty string is non-null, so its
    // group stays visible with blank text. If plan itself is null, all three groups are hidden.
    fun bindData(data: ScheduleDataBean,from:String?=null){
        mFrom = from
        mData = data
        val dietStr = mData?.plan?.nutritional_advice
        if (dietStr != null){
            dietView.text = dietStr
            dietGroup.visible()
        }else{
            dietGroup.gone()
        }

        val suggestStr = mData?.plan?.nutritional_plan_advice
        if (suggestStr != null){
            suggestView.text=suggestStr
            suggestGroup.visible()
        }else{
            suggestGroup.gone()
        }

        val attentionStr = mData?.plan?.nutritional_notice_advice
        if (attentionStr != null){
            attentionView.text = attentionStr
            attentionGroup.visible()
        }else{
            attentionGroup.gone()
        }

    }


    // Each theme sets the same five views, the card shape, the arrow image and the three section
    // backgrounds, so adding a theme means covering all five.
    override fun withStyle(style: StyleImpl.Style) {
        when(style){
            StyleImpl.Style.STYLE_PINK -> {
                cardBg.setShapeDrawable(R.drawable.schedule_detail_card_bg_pink)
                openArrow.setImageResource(R.mipmap.schedule_desc_open_arrow_pink)
                dietGroup.setBackgroundResource(R.drawable.day_food_bg_pink)
                suggestGroup.setBackgroundResource(R.drawable.day_food_bg_pink)
                attentionGroup.setBackgroundResource(R.drawable.day_food_bg_pink)
            }
            StyleImpl.Style.STYLE_BLUE  -> {
                cardBg.setShapeDrawable(R.drawable.schedule_detail_card_bg_blue)
                openArrow.setImageResource(R.mipmap.schedule_desc_open_arrow_blue)
                dietGroup.setBackgroundResource(R.drawable.day_food_bg_blue)
                suggestGroup.setBackgroundResource(R.drawable.day_food_bg_blue)
                attentionGroup.setBackgroundResource(R.drawable.day_food_bg_blue)
            }
            StyleImpl.Style.STYLE_GREEN  -> {
                cardBg.setShapeDrawable(R.drawable.schedule_detail_card_bg_green)
                openArrow.setImageResource(R.mipmap.schedule_desc_open_arrow_yellow)
                dietGroup.setBackgroundResource(R.drawable.day_food_bg_green)
                suggestGroup.setBackgroundResource(R.drawable.day_food_bg_green)
                attentionGroup.setBackgroundResource(R.drawable.day_food_bg_green)
            }
            StyleImpl.Style.STYLE_YELLOW  -> {
                cardBg.setShapeDrawable(R.drawable.schedule_detail_card_bg_yellow)
                openArrow.setImageResource(R.mipmap.schedule_desc_open_arrow_yellow)
                dietGroup.setBackgroundResource(R.drawable.day_food_bg_yellow)
                suggestGroup.setBackgroundResource(R.drawable.day_food_bg_yellow)
                attentionGroup.setBackgroundResource(R.drawable.day_food_bg_yellow)
            }
        }
    }


}
