/*
 * Shows one stored fasting schedule and lets the user start it. The schedule is read once from
 * AppSettings into mData. onCreate closes the screen when no schedule is stored; otherwise it
 * styles the cards, fills in weights, the water goal and the chart, and wires the back and start
 * buttons. Pressing start runs confirmStartFasting, which asks for confirmation only when another
 * plan is in use, and then startSchedule. That method needs a login, dates and registers the
 * schedule, opens FastingActivity, reports the plan to the server and closes this screen and the
 * list screen.
 */
package com.selmero.fasting.page.scheduleDetailpage

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleDay
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.bean.transWeightString
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.FastingActivity
import com.selmero.fasting.page.LoginActivity
import com.selmero.fasting.page.dialog.StopFastingConfirmDialog
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.DayCharData
import com.selmero.fasting.views.FastingCharView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.schedule.ScheduleEXDayTargetView
import com.selmero.fasting.views.schedule.ScheduleEndCardView
import com.selmero.fasting.views.schedule.SchedulePrepareView
import com.selmero.fasting.views.schedule.StyleImpl
import org.greenrobot.eventbus.EventBus

class MyScheduleActivity : BaseActivity() {
    /**
     * Read lazily on first access. A null value means no schedule is stored: onCreate then
     * finishes, and every other method reads it through ?. or returns early.
     */
    val mData: ScheduleImpl? by lazy {
        AppSettings.getSchedule(true)
    }

    companion object {
        /**
         * Passes no extras, because the screen takes its schedule from AppSettings rather than
         * from the intent.
         */
        fun openDetail(context: Context) {
            context.startActivity(MyScheduleActivity::class.java) { }
        }

        /**
         * Takes the activity as a parameter so the UserCenter observer can call it. Either weight
         * view may be missing, in which case it is skipped.
         */
        private fun updateWeightViews(
            activity: MyScheduleActivity,
            user: User?
        ) {
            activity.findViewById<TextViewWithFont>(R.id.currentWeight)
                ?.let { tw ->
                    val currentWeight = user?.weight ?: 0f
                    tw.text = transWeightString(currentWeight, "%.1f").toString()
                }
            activity.findViewById<TextViewWithFont>(R.id.targetWeight)
                ?.let { tw ->
                    val targetWeight = user?.target_weight ?: 0f
                    tw.text = transWeightString(targetWeight, "%.1f").toString()
                }
        }
    }

    private fun refreshChart() {
        findViewById<FastingCharView>(R.id.fastingCharView).run {
            bindChartSlices(mData)
        }
    }

    /**
     * Only a ScheduleDay can be charted; any other schedule leaves the chart untouched. At most
     * entries 0 to 7 are filled, and a shorter list skips the rest through getOrNull.
     */
    private fun bindChartSlices(list: ArrayList<DayCharData>) {
        val schedule = mData as? ScheduleDay ?: return
        for (index in 0 until 8) {
            list.getOrNull(index)?.run {
                scheduleSlice = schedule.getDaySchedule(index)
                offset = index
            }
        }
        // The entries are changed in place, so the chart needs an explicit redraw.
        findViewById<FastingCharView>(R.id.fastingCharView).invalidate()
    }


    private fun confirmStartFasting() {
        mData ?: return
        // A plan is already in use, so the user must confirm first. The dialog's flag is true only
        // when they confirm.
        if (ScheduleManager.mUsingPlane != null) {
            StopFastingConfirmDialog(
                this,
                getString(com.selmero.globleFasting.R.string.start_schedule_confirm_desc)
            ) {
                if (it) {
                    startSchedule()
                }
            }.show()
        } else {
            startSchedule()
        }
    }

    private fun startSchedule() {
        // A user who is not logged in is sent to login with the schedule unchanged and must press
        // start again.
        if (!UserCenter.isLogin()) {
            startActivity(LoginActivity::class.java)
            return
        }
        // Starts at midnight today. The end date comes from the picker's selection.
        mData?.mStartTime = newCalendar().apply { clearTime() }
        mData?.mEndTime = findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).mCalendar
        // The schedule is stored and fasting started before FastingActivity opens, so that screen
        // finds the new state.
        ScheduleManager.setSchedule(mData, false)
        ScheduleManager.startFasting()
        startActivity(FastingActivity::class.java)
        // The day count falls back to 0. The server is told only when a plan id exists, and its
        // result gets an empty handler.
        val day = mData?.scheduleDayCount ?: 0L
        mData?.mData?.plan?.id?.let {
            Api.startPlane(it, day).observe { }
        }
        // The event tagged "list_activity" closes the list screen as well, leaving FastingActivity
        // on top.
        EventBus.getDefault().post(FinishActivityEvent("list_activity"))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_my_schedule)
        // Return at once so no view setup runs without a schedule.
        if (mData == null) {
            finish()
            return
        }
        findViewById<CustomScrollView>(R.id.scrollView).setOnScrollListener(ScrollListener())
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).run {
            onEndClickListener = {

            }
        }
        findViewById<SchedulePrepareView>(R.id.schedulePrepareView).withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<SchedulePrepareView>(R.id.schedulePrepareView).withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<ScheduleEXDayTargetView>(R.id.scheduleTargetView).withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).run {
            minOffset = 7
        }
        setOnClickListener(
            findViewById<ImageView>(R.id.backIcon), findViewById<TextViewWithFont>(R.id.startButton)
        ) {
            // A repeat tap within 800 ms is dropped.
            if (fastClickDisable(800)) return@setOnClickListener
            // Both buttons share one listener. Here `this` is the tapped view, which is compared
            // against each looked-up view.
            if (this == this@MyScheduleActivity.findViewById<ImageView>(R.id.backIcon)) {
                finish()
            } else if (this == this@MyScheduleActivity.findViewById<TextViewWithFont>(R.id.startButton)) {
                confirmStartFasting()
            }
        }
        // Tied to this activity as the owner, so the weights refresh whenever the user data
        // changes.
        UserCenter.observe(this) { user ->
            updateWeightViews(this, user)
        }
        // Puts the stored water target into the water row of the target card.
        findViewById<ScheduleEXDayTargetView>(R.id.scheduleTargetView)
            .findViewById<TextView>(com.selmero.globleFasting.R.id.scheduleWater)
            .text = getString(
                com.selmero.globleFasting.R.string.daily_goals_card_item_desc1,
                AppSettings.waterTarget.toString()
            )
        AppSettings.targetWeight
        refreshChart()
    }

    /**
     * Scroll events are received but nothing is done with them.
     */
    class ScrollListener : CustomScrollView.ScrollListener {
        override fun onScroll(scrollY: Int, isBottom: Boolean) {
        }

    }
}
