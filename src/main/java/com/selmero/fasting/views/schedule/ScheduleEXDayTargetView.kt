/*
 * Day-target card from the schedule detail page whose look depends on the style passed to
 * withStyle. Only pink and yellow change anything. Each one sets the card's gradient drawable, the
 * centre group's background and a shared colour on both divider lines. bindData has an empty body,
 * so the card shows only what the layout itself defines.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.views.shadow.HMShadowLinearLayout
import com.selmero.globleFasting.R

class ScheduleEXDayTargetView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet), StyleImpl {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.holder_schedule_detail_day_target, this, true)
    }

    fun bindData(data: ScheduleDataBean) {
    }

    override fun withStyle(style: StyleImpl.Style) {
        // Used as a statement, so styles without a branch and the empty blue and green branches
        // leave the layout's defaults in place.
        when (style) {
            StyleImpl.Style.STYLE_BLUE -> {
            }

            StyleImpl.Style.STYLE_GREEN -> {
            }

            StyleImpl.Style.STYLE_PINK -> {
                findViewById<HMShadowLinearLayout>(R.id.cardBg)
                    .setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_pink)
                findViewById<LinearLayout>(R.id.centerGroup).apply {
                    setBackgroundResource(
                        R.drawable.card_target_center_bg_pink
                    )
                }
                // Fully opaque ARGB colour applied to both dividers so they always match; the
                // yellow branch follows the same pattern with its own colour.
                findViewById<View>(R.id.divLine1).setBackgroundColor(Color.parseColor("#FFDDA3A4"))
                findViewById<View>(R.id.divLine2).setBackgroundColor(Color.parseColor("#FFDDA3A4"))
            }

            StyleImpl.Style.STYLE_YELLOW -> {
                findViewById<HMShadowLinearLayout>(R.id.cardBg)
                    .setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_yellow)
                findViewById<LinearLayout>(R.id.centerGroup).apply {
                    setBackgroundResource(
                        R.drawable.card_target_center_bg_yellow
                    )
                }
                findViewById<View>(R.id.divLine1).setBackgroundColor(Color.parseColor("#FFF2E1B3"))
                findViewById<View>(R.id.divLine2).setBackgroundColor(Color.parseColor("#FFF2E1B3"))
            }
        }
    }
}
