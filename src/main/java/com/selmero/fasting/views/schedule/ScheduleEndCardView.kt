/*
 * Shows a schedule's end date on a tappable card, or the permanent label when no date is set. A
 * tap that passes the fastClickDisable check fires onEndClickListener and then opens
 * ScheduleEndTimeSelectDialog, seeded with minOffset and the current mCalendar. The dialog's
 * result goes back through the mCalendar setter, which redraws the label. withStyle swaps the card
 * background and icons independently of the date.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.sameYear
import com.cq.core.utils.formatTime
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.page.dialog.ScheduleEndTimeSelectDialog
import com.selmero.fasting.utils.getWeekString
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.schedule_end_time_select.view.*
import java.util.Calendar

//结束时间卡片，未选择时间时显示为永久
class ScheduleEndCardView(ctx: Context, attrs:AttributeSet?) : FrameLayout(ctx, attrs), StyleImpl {

    /**
     * Passed unchanged to the dialog each time it opens, so it must be set before the user taps.
     */
    var minOffset = 0
    /**
     * Every assignment re-renders the label. Null shows R.string.permanent. A date in the current
     * year gets the week string plus ", MMM dd", and a date in any other year also gets " yyyy".
     */
    var mCalendar:Calendar? = null
        set(value) {
            field = value

            endTimeView.text = value?.let {
                // The year is compared against a calendar built from the current time, so the
                // format depends on when the value is assigned.
                if(sameYear(it, newCalendar(System.currentTimeMillis()))){
                    "" + it.getWeekString() + formatTime(it.time, ", MMM dd")
                }else{
                    "" + it.getWeekString() + formatTime(it.time, ", MMM dd yyyy")
                }
            } ?: context.getString(R.string.permanent)
        }

    init {
        LayoutInflater.from(ctx).inflate(R.layout.schedule_end_time_select, this, true)

        setOnClickListener {
            // When fastClickDisable(800) returns true, the tap is dropped before the listener or
            // dialog runs.
            if(fastClickDisable(800)){
                return@setOnClickListener
            }

            // The external listener runs first, then the dialog opens.
            onEndClickListener?.invoke()
            selectEndTime()
        }
    }

    /**
     * Declared after init but only read inside the click lambda, so it is initialised before any
     * tap can use it.
     */
    var onEndClickListener:(()->Unit)? = null



    private fun selectEndTime() {
        ScheduleEndTimeSelectDialog(context, minOffset, mCalendar){
            // The time part of the pick is cleared before storing. A null pick passes through and
            // switches the label back to permanent.
            it?.clearTime()
            mCalendar = it
        }.show()
    }


    /**
     * Pink and any style not listed fall to the else branch.
     */
    override fun withStyle(style: StyleImpl.Style) {
        when(style){
            StyleImpl.Style.STYLE_BLUE->{
                cardBgView.setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_blue)
                endCardIndcatorView.setImageResource(R.mipmap.schedule_detail_end_card_img_blue)
                endTimeViewArrow.setImageResource(R.mipmap.schedule_detail_small_arrow_blue)
            }

            StyleImpl.Style.STYLE_YELLOW->{
                cardBgView.setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_yellow)
                endCardIndcatorView.setImageResource(R.mipmap.schedule_detail_end_card_img_yellow)
                endTimeViewArrow.setImageResource(R.mipmap.schedule_detail_small_arrow_yellow)
            }

            StyleImpl.Style.STYLE_GREEN->{
                cardBgView.setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_green)
                endCardIndcatorView.setImageResource(R.mipmap.schedule_detail_end_card_img_green)
                endTimeViewArrow.setImageResource(R.mipmap.schedule_detail_small_arrow_yellow)
            }

            else->{
                cardBgView.setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_pink)
                endCardIndcatorView.setImageResource(R.mipmap.schedule_detail_end_card_img_pink)
                endTimeViewArrow.setImageResource(R.mipmap.schedule_detail_small_arrow_pink)
            }

        }
    }

}
