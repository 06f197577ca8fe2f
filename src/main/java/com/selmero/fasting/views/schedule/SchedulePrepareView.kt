/*
 * Inflates the preparation card layout and recolors its root background to match the schedule
 * style.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.holder_schedule_detail_prepare.view.*

class SchedulePrepareView(ctx: Context, attrs:AttributeSet?) : FrameLayout(ctx, attrs), StyleImpl {

    init {
        LayoutInflater.from(ctx).inflate(R.layout.holder_schedule_detail_prepare, this, true)
    }

    // Only the root card background changes with the style.
    override fun withStyle(style: StyleImpl.Style) {
        when(style){
            StyleImpl.Style.STYLE_BLUE->{
                cardRootView.setShapeDrawable(R.drawable.schedule_detail_card_bg_blue)
            }
            StyleImpl.Style.STYLE_GREEN->{
                cardRootView.setShapeDrawable(R.drawable.schedule_detail_card_bg_green)
            }
            StyleImpl.Style.STYLE_YELLOW->{
                cardRootView.setShapeDrawable(R.drawable.schedule_detail_card_bg_yellow)
            }

            else->{
                // Pink and any style not listed fall here.
                cardRootView.setShapeDrawable(R.drawable.schedule_detail_card_bg_pink)
            }
        }
    }

    fun bindData(detailData: ScheduleDataBean){

    }

}
