/*
 * Shows a plan's description in a card that the user expands or collapses by tapping an arrow.
 * bindData writes the plan's describe text into both a short and a long text view. The arrow click
 * flips the expanded flag, animates the TipsExpandView to match, and turns the arrow so it
 * reflects the new state. withStyle swaps the card drawable and arrow image according to the
 * style.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.TipsExpandView
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import com.selmero.globleFasting.R

class ScheduleDetailIntroView(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet), StyleImpl {
    private var scheduleData: ScheduleDataBean? = null
    /**
     * Starts collapsed to match the arrow's initial 0-degree rotation; it changes only through the
     * arrow click.
     */
    private var expanded = false

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.schedule_detail_intro, this, true)
        // The click handler is wired only at runtime, not in the layout editor preview.
        if (!isInEditMode) {
            setOnClickListener(findViewById<ImageView>(R.id.openArrow)) {
                // The flag is flipped first, so both the expand call and the rotation below use
                // the new state; two taps return to collapsed with the arrow at 0 degrees.
                expanded = !expanded
                this@ScheduleDetailIntroView.findViewById<TipsExpandView>(R.id.tipsDescGroup).setExpand(
                    expand = expanded,
                    animate = true
                )
                this@ScheduleDetailIntroView.findViewById<ImageView>(R.id.openArrow).rotation =
                    if (expanded) 180.0f else 0.0f
            }
        }
    }

    fun bindData(data: ScheduleDataBean) {
        scheduleData = data
        // If the plan or its describe is null, both text views keep whatever they showed before;
        // the same text fills both views.
        scheduleData?.plan?.describe?.let {
            findViewById<TextViewWithFont>(R.id.infoViewShort).text = it
            findViewById<TextViewWithFont>(R.id.infoViewLong).text = it
        }
    }

    override fun withStyle(style: StyleImpl.Style) {
        // Blue, green and yellow have their own card and arrow. Green reuses the yellow arrow image,
        // and any other style takes the pink card and arrow.
        when (style) {
            StyleImpl.Style.STYLE_BLUE -> {
                findViewById<HMShadowFrameLayout>(R.id.cardBg)
                    .setShapeDrawable(R.drawable.schedule_detail_card_bg_blue)
                findViewById<ImageView>(R.id.openArrow)
                    .setImageResource(R.mipmap.schedule_desc_open_arrow_blue)
            }

            StyleImpl.Style.STYLE_GREEN -> {
                findViewById<HMShadowFrameLayout>(R.id.cardBg)
                    .setShapeDrawable(R.drawable.schedule_detail_card_bg_green)
                findViewById<ImageView>(R.id.openArrow)
                    .setImageResource(R.mipmap.schedule_desc_open_arrow_yellow)
            }

            StyleImpl.Style.STYLE_YELLOW -> {
                findViewById<HMShadowFrameLayout>(R.id.cardBg)
                    .setShapeDrawable(R.drawable.schedule_detail_card_bg_yellow)
                findViewById<ImageView>(R.id.openArrow)
                    .setImageResource(R.mipmap.schedule_desc_open_arrow_yellow)
            }

            else -> {
                findViewById<HMShadowFrameLayout>(R.id.cardBg)
                    .setShapeDrawable(R.drawable.schedule_detail_card_bg_pink)
                findViewById<ImageView>(R.id.openArrow)
                    .setImageResource(R.mipmap.schedule_desc_open_arrow_pink)
            }
        }
    }
}
