/*
 * Builds a seven-day schedule editor with one seek-bar row per day, starting with today.
 * mDayScheduleList is created on first use and holds one ModifyItem per day. Each item is handed
 * to a row's ScheduleSeekBar when the rows are inflated during init. save() asks every row's bar
 * to save before it reads the beans back out of that same list, in day order. A finger hint is
 * animated at most once, on the first showGuide() call, and any seek-bar change hides it.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import com.cq.core.extension.gone
import com.cq.core.extension.startTransAnimation
import com.cq.core.utils.SpBase
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.schedule.ScheduleDayItem
import com.selmero.fasting.page.ModifyItem
import com.selmero.fasting.views.ScheduleSeekBar
import com.selmero.globleFasting.R
import java.util.ArrayList
import java.util.Calendar
import java.util.concurrent.TimeUnit

class ScheduleCustomWeeks(
    context: Context, attributeSet: AttributeSet?
) : FrameLayout(context, attributeSet), StyleImpl {

    // One item per day for the coming 7 days, each with a default 8:00-16:00 window
    val mDayScheduleList: ArrayList<ModifyItem> by lazy {
        val result = arrayListOf<ModifyItem>()
        // A single Calendar is reused. It is reset to the current time, cut to midnight, and then
        // moved forward on every pass, so each offset is applied once rather than piling up: day 0
        // is today's midnight and day 6 is six days later.
        val calendar = newCalendar()
        for (day in 0..6) {
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.clearTime()
            calendar.add(Calendar.DATE, day)

            val dayBean = ScheduleDayItem().apply {
                // Times are kept in seconds, so the default window is 28800 to 57600.
                mStartTime = TimeUnit.HOURS.toSeconds(8)
                mEndTime = TimeUnit.HOURS.toSeconds(16)
            }
            result.add(ModifyItem(dayBean, calendar.timeInMillis))
        }
        result
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.schedule_custom_weeks, this, true)
        // Skips building the list in the layout editor preview, so the day rows only appear at
        // runtime.
        if (!isInEditMode) {
            mDayScheduleList.forEach { addDayView(it) }
        }
    }


    private fun hideFingerGuide() {
        val fingerView = findViewById<ImageView>(R.id.fingerView)
        // Only acts while the hint is showing; clearing the infinite animation first stops it from
        // running on a hidden view.
        if (fingerView.isVisible) {
            fingerView.clearAnimation()
            fingerView.gone()
        }
    }

    private fun addDayView(modifyItem: ModifyItem) {
        // The group is passed only so the row's layout params resolve; it is attached explicitly
        // below with full width and wrapped height.
        val itemView = LayoutInflater.from(context)
            .inflate(
                R.layout.holder_modify_schedule,
                findViewById(R.id.dayScheduleGroup),
                false
            )
        val seekBar = itemView.findViewById<ScheduleSeekBar>(R.id.seekBar)
        seekBar.setData(modifyItem)
        // The change values are ignored; any drag on any day simply dismisses the hint.
        seekBar.onChangeListener = { _, _ ->
            hideFingerGuide()
        }
        findViewById<LinearLayout>(R.id.dayScheduleGroup).addView(
            itemView,
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )
    }

    fun save(): ArrayList<ScheduleDayItem> {
        findViewById<LinearLayout>(R.id.dayScheduleGroup).apply {
            // Safe-call so a child without a seekBar is skipped rather than crashing.
            children.forEach { view ->
                view.findViewById<ScheduleSeekBar>(R.id.seekBar)?.save()
            }
        }
        // Returns a new list in the same day order as mDayScheduleList.
        return ArrayList(mDayScheduleList.map { it.bean })
    }

    // Plays the finger hint animation only the first time
    fun showGuide() {
        val sp: SpBase = AppSettings
        // The flag is stored before the animation starts, so even an interrupted first run counts
        // as shown. The hint slides and reverses forever, one second each way, until
        // hideFingerGuide clears it.
        if (sp.getBoolean("day_schedule_guide", false)) return
        sp.putBoolean("day_schedule_guide", true)
        findViewById<ImageView>(R.id.fingerView).startTransAnimation(
            toXValue = 1.0f,
            animSet = {
                this.duration = 1000
                this.repeatMode = Animation.REVERSE
                this.repeatCount = Animation.INFINITE
            }
        )
    }

    fun bindData(data: ScheduleDataBean) {

    }

    override fun withStyle(style: StyleImpl.Style) {
    }
}
