/*
 * Shows the detail page for a fasting plan whose fasting and eating hours can be adjusted, and
 * starts that plan. onCreate reads the scheduleId extra, styles the views and calls
 * loadScheduleDetail, whose response fills the views through bindScheduleData. A start tap goes to
 * onStartClick, which may first ask to replace a running plan. startPlan then checks login and
 * VIP, copies the chosen hours and end time into a schedule, and hands it to ScheduleManager. It
 * also tells the server and opens FastingActivity. mData is the state that links loading to
 * starting.
 */
package com.selmero.fasting.page.scheduleDetailpage

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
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
import com.selmero.fasting.views.schedule.StyleImpl
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_hour_custom.*
import network.messageWord
import org.greenrobot.eventbus.EventBus

class HourCustomActivity : BaseActivity() {
    companion object {
        /**
         * The id travels under the "scheduleId" extra, and onCreate treats a value of 0 as missing
         * and closes the page.
         */
        fun openHourCustom(context: Context, scheduleId: Long) {
            context.startActivity(HourCustomActivity::class.java) {
                putExtra("scheduleId", scheduleId)
            }
        }
    }

    /**
     * Stays 0 until onCreate reads the extra, and a value of 0 never reaches the detail request.
     */
    private var scheduleId = 0L

    var mData: ScheduleDataBean? = null

    /**
     * Besides filling the views, this is the only place mData is assigned, so it is what lets a
     * start tap proceed.
     */
    private fun bindScheduleData(data: ScheduleDataBean) {
        Analytics.reportCustomEvent("计划_介绍页_展示", data.plan?.name)
        Analytics.reportFirebaseEvent("List.introduce.IM", data.plan?.name)
        mData = data
        titleNameView.text = data.plan?.type_name
        modeView.text = data.plan?.name
        introView.bindData(data)
        hourSuggestView.bindData(data)

        // The duration view starts from the server's hours, and startPlan later reads the user's
        // edited hours back from it.
        hourDurationView.bindData(data.plan?.fasting_time, data.plan?.feed_time)
    }

    private fun onStartClick() {
        // Taps before the detail has loaded do nothing, since mData is only set in
        // bindScheduleData.
        val data = mData ?: return

        Analytics.reportCustomEvent("计划_马上开始按钮_点击", data.plan?.name)
        Analytics.reportFirebaseEvent("List.star.CK", data.plan?.name)

        // A running plan has to be confirmed away before another one starts
        if (ScheduleManager.mUsingPlane != null) {
            StopFastingConfirmDialog(
                this,
                getString(R.string.start_schedule_confirm_desc),
            ) {
                if (it) {
                    startPlan()
                }
            }.show()
        } else {
            startPlan()
        }
    }

    private fun loadScheduleDetail() {
        showLoading(getString(R.string.loading))
        Api.getScheduleDetail(scheduleId).observe(this) {
            val response = it.response
            val data = response?.data
            if (data != null) {
                bindScheduleData(data)
            } else {
                // A response without data leaves mData null, so later start taps return early.
                showToast1(
                    messageWord(
                        it,
                        getString(R.string.schedule_detail_request_fail)
                    ), this
                )
            }
            // Runs on both success and failure, so the loading indicator is dismissed either way.
            hideLoading(500)
        }
    }

    private fun startPlan() {
        if (!UserCenter.isLogin()) {
            startActivity(LoginActivity::class.java)
            return
        }
        // A null need_vip counts as free, because only an explicit true requires VIP.
        val needVip = mData?.plan?.need_vip == true
        if (needVip && !UserCenter.isVip()) {
            VipPage.open(this, "计划详情页")
            return
        }
        // Writes the edited hours into the cached plan before conversion, so planeToSchedule
        // builds the schedule from the user's choice rather than the server's defaults.
        mData?.plan?.feed_time = hourDurationView.hourDietDurationTime
        mData?.plan?.fasting_time = hourDurationView.hourFastDurationTime
        val schedule = planeToSchedule(mData)
        schedule?.mEndTime = endTmeSelectView.mCalendar
        ScheduleManager.setSchedule(schedule)
        // Falls back to 0 days when planeToSchedule returned no schedule.
        val day = schedule?.scheduleDayCount ?: 0L
        mData?.plan?.also {
            // The observer is empty, so the server's answer does not affect the navigation that
            // follows.
            Api.startPlane(it.id, day).observe { }
        }
        startActivity(FastingActivity::class.java)
        // Posts a finish request tagged "list_activity", so a subscriber matching that tag can
        // close before this page finishes.
        EventBus.getDefault().post(FinishActivityEvent("list_activity"))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hour_custom)
        // A missing extra yields the default 0, which is rejected just below.
        scheduleId = intent.getLongExtra("scheduleId", 0)
        if (scheduleId == 0L) {
            showToast1(getString(R.string.schedule_detail_request_fail), this)
            finish()
            return
        }
        this.apply {
            scrollView.setOnScrollListener(object : CustomScrollView.ScrollListener {
                override fun onScroll(scrollY: Int, isBottom: Boolean) {}
            })
            endTmeSelectView.onEndClickListener = {
            }
            loadScheduleDetail()
            startButton.setBackgroundResource(R.drawable.schedule_detail_start_button_bg_yellow)
            hourSuggestView.withStyle(StyleImpl.Style.STYLE_YELLOW)
            hourPrepareView.withStyle(StyleImpl.Style.STYLE_YELLOW)
            endTmeSelectView.withStyle(StyleImpl.Style.STYLE_YELLOW)
            introView.withStyle(StyleImpl.Style.STYLE_YELLOW)
            setOnClickListener(backIcon, startButton) {
                // Taps within 800 ms of the previous one are dropped, which keeps a double tap
                // from starting the plan twice.
                if (fastClickDisable(800L)) {
                    return@setOnClickListener
                }
                when (this) {
                    backIcon -> {
                        finish()
                    }
                    startButton -> {
                        onStartClick()
                    }
                }
            }
        }
    }
}
