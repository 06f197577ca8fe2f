/*
 * Opens the plan recommended by the guide. It shows the stored weight line, end date and yellow
 * style at once, then loads the plan detail by id and binds it into the section views. The start
 * button works only once that detail has arrived. If a plan is already running, the user must
 * confirm first. The user must then be logged in and, for VIP plans, be a VIP. The detail is then
 * turned into a schedule ending at the end card's date, set as current, and reported to the
 * server. FastingActivity opens and both this screen and the list screen close.
 */
package com.selmero.fasting.page.scheduleDetailpage

import android.os.Bundle
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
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
import com.selmero.fasting.views.StrokeText
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.schedule.ScheduleDetailIntroView
import com.selmero.fasting.views.schedule.ScheduleEndCardView
import com.selmero.fasting.views.schedule.ScheduleFoodSuggestView
import com.selmero.fasting.views.schedule.ScheduleNewEXLineView
import com.selmero.fasting.views.schedule.SchedulePrepareView
import com.selmero.fasting.views.schedule.ScheduleSuggestView
import com.selmero.fasting.views.schedule.StyleImpl
import com.selmero.globleFasting.R as AppR
import java.util.Calendar
import network.messageWord
import org.greenrobot.eventbus.EventBus

/**
 * The personal plan from the guide: AppSettings.recommendData names the plan and holds the weights.
 */
class ExclusiveScheduleActivity : BaseActivity() {
    var mData: ScheduleDataBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_exclusive_schedule)
        val recommend = AppSettings.recommendData
        // With no recommendation or an id of 0 there is nothing to load, so the screen toasts and
        // closes before any view is set up.
        if (recommend == null || recommend.id == 0L) {
            getString(AppR.string.schedule_detail_request_fail).showToast1(this)
            finish()
            return
        }
        // The weight line comes straight from the stored recommendation and shows before the
        // detail request returns.
        findViewById<ScheduleNewEXLineView>(R.id.exLineView)
            .setData(recommend.startWeight, recommend.endWeight, recommend.speed)
        val style = StyleImpl.Style.STYLE_YELLOW
        findViewById<TextViewWithFont>(R.id.startButton)
            .setBackgroundResource(AppR.drawable.schedule_detail_start_button_bg_yellow)
        findViewById<ScheduleDetailIntroView>(R.id.introView).withStyle(style)
        findViewById<ScheduleSuggestView>(R.id.scheduleSuggest).withStyle(style)
        findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView).withStyle(style)
        findViewById<SchedulePrepareView>(R.id.schedulePrepareView).withStyle(style)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).run {
            withStyle(style)
            // The plan ends after the days worked out in the guide, as the result page showed.
            if (recommend.day > 0) {
                // With day 30, the end date is today with its time cleared, plus 30 days. With 0
                // or less, the end card keeps its own date.
                mCalendar = newCalendar().apply {
                    clearTime()
                    add(Calendar.DATE, recommend.day)
                }
            }
        }
        setOnClickListener(findViewById<ImageView>(R.id.backIcon), findViewById<TextViewWithFont>(R.id.startButton)) {
            if (fastClickDisable(800)) return@setOnClickListener
            if (this == this@ExclusiveScheduleActivity.findViewById<ImageView>(R.id.backIcon)) {
                finish()
            } else if (this == this@ExclusiveScheduleActivity.findViewById<TextViewWithFont>(R.id.startButton)) {
                onStartClick()
            }
        }
        requestDetail(recommend.id)
    }

    private fun requestDetail(scheduleId: Long) {
        showLoading(getString(AppR.string.loading))
        // On success, the detail is kept in mData and bound to the four sections. On failure,
        // mData stays null, a message is toasted and the start button does nothing. The loader
        // hides after either outcome.
        Api.getScheduleDetail(scheduleId).observe(this) {
            val data = it.data?.data
            if (data != null) {
                mData = data
                findViewById<StrokeText>(R.id.titleNameView).text = data.plan?.name
                findViewById<TextViewWithFont>(R.id.modeView).text = data.plan?.type_name
                findViewById<ScheduleDetailIntroView>(R.id.introView).bindData(data)
                findViewById<ScheduleSuggestView>(R.id.scheduleSuggest).bindData(data)
                findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView).bindData(data)
                findViewById<SchedulePrepareView>(R.id.schedulePrepareView).bindData(data)
            } else {
                messageWord(it, getString(AppR.string.schedule_detail_request_fail)).showToast1(this)
            }
            hideLoading(500)
        }
    }

    private fun onStartClick() {
        mData ?: return
        // A plan already in use must be confirmed away first. The dialog reports only a confirm
        // tap.
        if (ScheduleManager.mUsingPlane != null) {
            StopFastingConfirmDialog(this, getString(AppR.string.start_schedule_confirm_desc)) {
                if (it) {
                    startSchedule()
                }
            }.show()
        } else {
            startSchedule()
        }
    }

    private fun startSchedule() {
        // Login is checked before VIP. Both checks leave this screen open, so the user presses
        // start again afterwards.
        if (!UserCenter.isLogin()) {
            startActivity(LoginActivity::class.java)
            return
        }
        val data = mData
        if (data?.plan?.need_vip == true && !UserCenter.isVip()) {
            VipPage.open(this, "专属计划页")
            return
        }
        val schedule = planeToSchedule(data)
        // The end date is read from the end card at this moment, so a date chosen there replaces
        // the one derived from recommend.day.
        schedule?.mEndTime = findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).mCalendar
        ScheduleManager.setSchedule(schedule)
        startActivity(FastingActivity::class.java)
        // dayCount falls back to 0 when planeToSchedule gave null. The server's answer to
        // startPlane is not used.
        val dayCount = schedule?.scheduleDayCount ?: 0L
        data?.plan?.let {
            Api.startPlane(it.id, dayCount).observe { }
        }
        // Posts a finish event keyed "list_activity" for a subscribed screen to close, then closes
        // this one.
        EventBus.getDefault().post(FinishActivityEvent("list_activity"))
        finish()
    }
}
