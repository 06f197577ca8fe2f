/*
 * Shows a time-setting card built around a clock view where the user picks a start and a duration,
 * both in minutes. The card shows the start time and an end time marked today or tomorrow.
 * bindData pushes a start and a duration into the clock and sets the hint text. The clock's change
 * listener updates mStartTime and both labels. showGuide starts a finger guide animation, and
 * clearGuide stops it; the listener calls clearGuide on touch-driven changes before notifying
 * onMoveListener.
 */
package com.selmero.fasting.views.schedule

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.gone
import com.cq.core.extension.startTransAnimation
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.holder_schedule_detail_time_setting.view.*
import java.util.Locale
import java.util.concurrent.TimeUnit

class ScheduleTimeSettingView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet),StyleImpl {

    var onMoveListener: (() -> Unit)? = null
    /**
     * Minutes in a day, 1440, used to detect and wrap an end time that runs past midnight.
     */
    val dayTime = TimeUnit.HOURS.toMinutes(24)
    var mStartTime:Long = 0L
    private var guideShowing = false
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.holder_schedule_detail_time_setting, this, true)
        clockView.setOnTimeChangeListener { start, duration, onTouch ->
            this.mStartTime = start
            // The hour is start / 60 and the minute is start % 60, e.g. 570 gives "AM 09:30".
            // Starts from 720 on are marked PM, and the hour is not reduced, so 810 gives "PM
            // 13:30".
            startTimeView.text = String.format(
                Locale.US, "%s %02d:%02d",
                if (start < TimeUnit.HOURS.toMinutes(12)) "AM" else "PM",
                start / 60,
                start % 60
            )
            val end = start + duration
            // an end past midnight wraps into the next day
            val realEnd = if (end > dayTime) {
                endDayView.text =
                    context.getString(R.string.day_of_tomorrow).lowercase(Locale.ROOT)
                end % dayTime
            } else {
                endDayView.text = context.getString(R.string.day_of_today).lowercase(Locale.ROOT)
                end
            }
            endTimeView.text = String.format(
                Locale.US, "%s %02d:%02d",
                if (realEnd in TimeUnit.HOURS.toMinutes(12)..TimeUnit.HOURS.toMinutes(24)) "PM" else "AM",
                realEnd / 60,
                realEnd % 60
            )
            // Changes reported with onTouch false leave the guide running and do not notify
            // onMoveListener.
            if (onTouch) {
                clearGuide()
                onMoveListener?.invoke()
            }
        }
    }

    /**
     * duration / 60 is integer division, so 90 minutes gives " 1"; the leading space is part of
     * the format argument.
     */
    fun bindData(start:Long,duration:Long){
        mStartTime = start
        clockView.setTime(start,duration)
        timeDescView.text = context.getString(R.string.timeclock_setting_tips," ${duration/60}")
    }

    /**
     * Does nothing unless showGuide has run since the last clear. Otherwise it resets the flag,
     * stops the finger's animation and hides the finger.
     */
    fun clearGuide(){
        if (!guideShowing){
            return
        }
        guideShowing = false
        val guideFingerView = findViewById<ImageView>(R.id.guideFingerView)
        guideFingerView.clearAnimation()
        guideFingerView.gone()
    }

    /**
     * Blue and yellow get their own color and images; every other style, including pink and green,
     * falls to the pink set.
     */
    override fun withStyle(style: StyleImpl.Style) {
        if (style == StyleImpl.Style.STYLE_BLUE){
            val tColor = Color.parseColor("#FF7CA0E3")
            endTitle.setTextColor(tColor)
            startTitle.setTextColor(tColor)
            cardBg.setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_blue)
            clockView.setStyle(R.mipmap.img_clock_ring_blue,
                R.mipmap.img_clock_start_blue,R.mipmap.img_clock_end_blue)
            clockView.setBackgroundResource(R.mipmap.img_clock_center_blue)

        }else if (style == StyleImpl.Style.STYLE_YELLOW){
            val tColor = Color.parseColor("#DAB85D")
            endTitle.setTextColor(tColor)
            startTitle.setTextColor(tColor)
            cardBg.setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_yellow)
            clockView.setStyle(R.mipmap.img_clock_ring_yellow,
                R.mipmap.img_clock_start_yellow,R.mipmap.img_clock_end_yellow)
            clockView.setBackgroundResource(R.mipmap.img_clock_center_yellow)
        } else {
            val tColor = Color.parseColor("#FFCF7C7E")
            endTitle.setTextColor(tColor)
            startTitle.setTextColor(tColor)
            cardBg.setShapeDrawable(R.drawable.schedule_detail_card_gradient_bg_pink)
            clockView.setStyle(R.mipmap.img_clock_ring_pink,
                R.mipmap.img_clock_start_pink,R.mipmap.img_clock_end_pink)
            clockView.setBackgroundResource(R.mipmap.img_clock_center_pink)
        }
    }

    /**
     * Sets guideShowing first so that the next touch-driven change stops the guide. It then
     * animates the finger from fromYValue -0.6 to toYValue 0.6, forever, reversing on each 1000 ms
     * pass.
     */
    fun showGuide(){
        guideShowing = true
        findViewById<ImageView>(R.id.guideFingerView).startTransAnimation(
            fromYValue = -0.6f, toYValue = 0.6f) {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = 1000
        }
    }

}
