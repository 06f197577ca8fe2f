/*
 * Shows a fasting plan's detail page for the schedule id passed in the launching intent, fetches
 * that plan from the server and fills the title, rating and section cards once it arrives. The
 * fetched bean is kept in mData, which both the binding step and the start flow read, so the start
 * button does nothing until a request has succeeded. Starting asks for confirmation when another
 * plan is active, then checks login and VIP, then turns the plan, with the chosen week days and
 * end time, into the active schedule, opens the fasting screen and closes this page.
 */
package com.selmero.fasting.page.scheduleDetailpage

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.bean.schedule.planeToSchedule
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.FastingActivity
import com.selmero.fasting.page.LoginActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.page.dialog.StopFastingConfirmDialog
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.RatingBarView
import com.selmero.fasting.views.StrokeText
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.schedule.ScheduleDetailIntroView
import com.selmero.fasting.views.schedule.ScheduleDetailWeekView
import com.selmero.fasting.views.schedule.ScheduleEndCardView
import com.selmero.fasting.views.schedule.ScheduleFoodSuggestView
import com.selmero.fasting.views.schedule.SchedulePrepareView
import com.selmero.fasting.views.schedule.ScheduleSuggestView
import com.selmero.fasting.views.schedule.StyleImpl
import org.greenrobot.eventbus.EventBus
import network.messageWord

class DayScheduleActivity : BaseActivity() {

    /**
     * Stays null until requestDetail gets a non-null result, and is never cleared afterwards.
     */
    var mData: ScheduleDataBean? = null

    var mDescExpand: Boolean = false

    // Scrolling needs no reaction on this page
    class PageScrollListener : CustomScrollView.ScrollListener {
        override fun onScroll(scrollY: Int, isBottom: Boolean) {
        }
    }

    companion object {
        /**
         * The id travels under the "scheduleId" extra, and onCreate reads 0 as absent, so an id of
         * 0 shows the failure toast and closes the page.
         */
        fun openDetail(
            context: Context,
            scheduleId: Long
        ) {
            context.startActivity(DayScheduleActivity::class.java) {
                putExtra("scheduleId", scheduleId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_day_schedule)
        val scheduleId = intent.getLongExtra("scheduleId", 0L)
        if (scheduleId == 0L) {
            getString(com.selmero.globleFasting.R.string.schedule_detail_request_fail).showToast1(this)
            finish()
            return
        }
        findViewById<CustomScrollView>(R.id.scrollView).setOnScrollListener(PageScrollListener())
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).onEndClickListener = {

        }
        findViewById<ScheduleSuggestView>(R.id.scheduleSuggest).onExpandClick = {

        }
        findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView).onExpandClick = {

        }

        requestDetail(scheduleId)

        // Every section card gets the same green style, and the start button gets the matching
        // green background.
        val style = StyleImpl.Style.STYLE_GREEN
        findViewById<TextViewWithFont>(R.id.startButton).setBackgroundResource(com.selmero.globleFasting.R.drawable.schedule_detail_start_button_bg_green)
        findViewById<ScheduleDetailIntroView>(R.id.introView).withStyle(style)
        findViewById<ScheduleDetailWeekView>(R.id.weekCardView).withStyle(style)
        findViewById<ScheduleSuggestView>(R.id.scheduleSuggest).withStyle(style)
        findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView).withStyle(style)
        findViewById<SchedulePrepareView>(R.id.schedulePrepareView).withStyle(style)

        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).withStyle(style)
        findViewById<SchedulePrepareView>(R.id.schedulePrepareView).withStyle(style)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).minOffset = 7
        // Both views share one listener, and taps that fastClickDisable(800) rejects are dropped
        // before any action runs.
        setOnClickListener(findViewById<ImageView>(R.id.backIcon), findViewById<TextViewWithFont>(R.id.startButton)) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // The receiver is the tapped view, so comparing it with each view tells back from
            // start.
            if (this == this@DayScheduleActivity.findViewById<ImageView>(R.id.backIcon)) {
                finish()
            } else if (this == this@DayScheduleActivity.findViewById<TextViewWithFont>(R.id.startButton)) {   //开始
                onStartButtonClick()
            }
        }
    }

    private fun bindPlanViews() {
        mData?.let {
            // Runs on each successful load, so every displayed plan is reported once per request.
            Analytics.reportCustomEvent("计划_介绍页_展示", it.plan?.name)
            Analytics.reportFirebaseEvent("List.introduce.IM", it.plan?.name)
            (findViewById<StrokeText>(R.id.titleNameView)).text = it.plan?.name
            (findViewById<TextViewWithFont>(R.id.modeView)).text = it.plan?.type_name
            (findViewById<RatingBarView>(R.id.titleRatingView)).setRating((it.plan?.difficulty ?: 0f).toInt())

            (findViewById<ScheduleDetailIntroView>(R.id.introView)).bindData(it)
            (findViewById<ScheduleDetailWeekView>(R.id.weekCardView)).bindData(it)
            (findViewById<ScheduleSuggestView>(R.id.scheduleSuggest)).bindData(it)
            (findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView)).bindData(it)
            (findViewById<SchedulePrepareView>(R.id.schedulePrepareView)).bindData(it)
        }
    }

    private fun onStartButtonClick() {
        val data = mData ?: return
        Analytics.reportCustomEvent("计划_马上开始按钮_点击", data.plan?.name)
        Analytics.reportFirebaseEvent("List.star.CK", data.plan?.name)
        // When a plan is already in use, the new one starts only if the dialog reports confirm as
        // true, and a cancel leaves the current plan alone.
        if (ScheduleManager.mUsingPlane != null) {
            StopFastingConfirmDialog(
                this,
                getString(com.selmero.globleFasting.R.string.start_schedule_confirm_desc)
            ) { confirm ->
                if (confirm) {
                    startSchedule()
                }
            }.show()
        } else {
            startSchedule()
        }
    }

    private fun requestDetail(scheduleId: Long) {
        showLoading(getString(com.selmero.globleFasting.R.string.loading))
        // On success the bean is stored and bound. Otherwise the toast uses the response's message
        // or the fallback text. The loading indicator is hidden in both cases.
        Api.getScheduleDetail(scheduleId).observe(this) {
            val data = it.data?.data
            if (data != null) {
                mData = data
                bindPlanViews()
            } else {
                messageWord(it, getString(com.selmero.globleFasting.R.string.schedule_detail_request_fail)).showToast1(this)
            }
            hideLoading(500)
        }
    }

    private fun startSchedule() {
        // A user who is not logged in is sent to login and must tap start again afterwards.
        if (!UserCenter.isLogin()) {
            startActivity(LoginActivity::class.java)
            return
        }
        val data = this.mData
        // A plan whose need_vip is null is treated as free.
        val needVip = data?.plan?.need_vip ?: false
        if (needVip && !UserCenter.isVip()) {
            VipPage.open(this, "计划详情页")
            return
        }
        // The week choice is written into the plan before conversion, so planeToSchedule builds
        // the schedule from the user's days and not the server defaults.
        data?.plan?.fasting_day = findViewById<ScheduleDetailWeekView>(R.id.weekCardView).getWeekConfig()
        val schedule = data?.let {
            planeToSchedule(it)
        }
        // The end time comes from the end card's calendar, which was given a minOffset of 7 in
        // onCreate.
        schedule?.mEndTime = findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).mCalendar
        // The local schedule is set and the fasting screen opened before the server is told, so
        // the UI does not wait on the network.
        ScheduleManager.setSchedule(schedule)
        startActivity(FastingActivity::class.java)
        // With no schedule the day count sent is 0.
        val dayCount = schedule?.scheduleDayCount ?: 0L
        data?.plan?.let {
            // The observer is empty, so a failed start request has no visible effect here.
            Api.startPlane(it.id, dayCount).observe { }
        }

        // Posts an event tagged "list_activity" so any screen listening for it can close, then
        // closes this page too.
        EventBus.getDefault().post(FinishActivityEvent("list_activity"))
        finish()
    }

}
