/*
 * Shows one fasting schedule, identified by a numeric id from the launching intent, and lets the
 * user turn it into a custom weekly plan. onCreate styles the detail views and wires the buttons,
 * and requestScheduleDetail fills mData through bindScheduleData. Pressing start runs
 * startSchedule: an optional confirm dialog, then launchFastingPlan, which checks login and VIP
 * status. It then builds a CustomDaySchedule from the chosen week days and end time, hands it to
 * ScheduleManager and opens FastingActivity. Until the request returns data, mData is null and the
 * start button does nothing.
 */
package com.selmero.fasting.page.scheduleDetailpage

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import network.messageWord
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.schedule.CustomDaySchedule
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.FastingActivity
import com.selmero.fasting.page.LoginActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.page.dialog.StopFastingConfirmDialog
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.schedule.ScheduleCustomWeeks
import com.selmero.fasting.views.schedule.ScheduleDetailIntroView
import com.selmero.fasting.views.schedule.ScheduleEndCardView
import com.selmero.fasting.views.schedule.SchedulePrepareView
import com.selmero.fasting.views.schedule.ScheduleSuggestView
import com.selmero.fasting.views.schedule.StyleImpl
import org.greenrobot.eventbus.EventBus

class WeekCustomActivity : BaseActivity() {

    companion object {
        /**
         * Builds the launch intent; the id travels under the "scheduleId" extra that onCreate
         * reads back.
         */
        fun openActivity(context: Context, scheduleId: Long) {
            context.startActivity(WeekCustomActivity::class.java) {
                putExtra("scheduleId", scheduleId)
            }
        }
    }

    /**
     * 0L marks a missing id, because getLongExtra falls back to 0L.
     */
    private var scheduleId: Long = 0L
    /**
     * Null until requestScheduleDetail receives a non-null body; start handling returns early
     * while it is null.
     */
    var mData: ScheduleDataBean? = null

    /**
     * Stores the data first so later start taps can use it, then reports the display event and
     * fills the title, mode, intro and suggestion views.
     */
    private fun bindScheduleData(data: ScheduleDataBean) {
        mData = data
        Analytics.apply {
            reportCustomEvent("计划_介绍页_展示",data.plan?.name)
            reportFirebaseEvent("List.introduce.IM",data.plan?.name)
        }
        findViewById<TextViewWithFont>(R.id.titleNameView).text = data.plan?.type_name
        findViewById<TextViewWithFont>(R.id.modeView).text = data.plan?.name
        findViewById<ScheduleDetailIntroView>(R.id.introView).bindData(data)
        findViewById<ScheduleSuggestView>(R.id.hourSuggestView).bindData(data)
    }

    private fun startSchedule() {
        // A tap before the detail request succeeds is ignored.
        val data = mData ?: return
        Analytics.apply {
            reportCustomEvent("计划_马上开始按钮_点击",data.plan?.name)
            reportFirebaseEvent("List.star.CK",data.plan?.name)
        }
        // When a plan is already running, the new plan starts only after the dialog confirms; a
        // false result leaves the current plan untouched.
        if(ScheduleManager.mUsingPlane != null){
            //存在进行中的计划， 需要弹出确定弹窗
            StopFastingConfirmDialog(this, getString(com.selmero.globleFasting.R.string.start_schedule_confirm_desc)){
                if (it){
                    launchFastingPlan()
                }
            }.show()
        }else{
            launchFastingPlan()
        }
    }

    private fun launchFastingPlan() {
        // Login is checked before VIP, so a logged-out user always lands on the login page first.
        if (!UserCenter.isLogin()){
            startActivity(LoginActivity::class.java)
            return
        }
        if (mData?.plan?.need_vip == true && !UserCenter.isVip()) {
            com.selmero.fasting.page.VipPage.open(this, "计划详情页")
            return
        }
        // Becomes null if mData is null, and then fastDays below falls back to 0.
        val plane =
            mData?.let {
                CustomDaySchedule(it).apply {
                    // Reads the week days the user picked in the custom week view, so the plan
                    // reflects the screen's current selection.
                    val weekDays = findViewById<ScheduleCustomWeeks>(R.id.customWeekView).save()
                    mDaySchedule = weekDays
                    //设置结束时间
                    mEndTime = findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).mCalendar
                    //填充周内时间碎片
                    mDaySchedule?.forEach { it.fillSlice() }
                }
            }
        // The schedule is registered before FastingActivity opens, so that screen can find it.
        ScheduleManager.setSchedule(plane)
        startActivity(FastingActivity::class.java)
        val fastDays = plane?.scheduleDayCount ?: 0L
        // Reports the start to the server without waiting; the response is ignored.
        mData?.plan?.let { scheduleBean ->
            Api.startPlane(scheduleBean.id, fastDays)
                .observe {
                    //结果无需处理
                }
        }
        //退出列表页
        EventBus.getDefault().post(FinishActivityEvent("list_activity"))
        // The event above asks the list page to close, and this call closes the detail page too.
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_week_custom)
        scheduleId = intent.getLongExtra("scheduleId", 0L)
        // Without a valid id nothing can be requested, so the page shows the failure toast and
        // closes at once.
        if (scheduleId == 0L) {
            getString(com.selmero.globleFasting.R.string.schedule_detail_request_fail).showToast1(this)
            finish()
            return
        }
        findViewById<CustomScrollView>(R.id.scrollView).setOnScrollListener(EmptyScrollListener())
        // Taps on the end card do nothing on this page.
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).onEndClickListener = {

        }
        // The request runs asynchronously, so the styling below runs before the data arrives.
        requestScheduleDetail()
        findViewById<ScheduleSuggestView>(R.id.hourSuggestView)
            .withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<ScheduleDetailIntroView>(R.id.introView)
            .withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<SchedulePrepareView>(R.id.hourPrepareView)
            .withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView)
            .withStyle(StyleImpl.Style.STYLE_YELLOW)
        findViewById<TextViewWithFont>(R.id.startButton)
            .setBackgroundResource(com.selmero.globleFasting.R.drawable.schedule_detail_start_button_bg_yellow)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).minOffset = 7
        setOnClickListener(
            views = arrayOf<View>(
                findViewById<ImageView>(R.id.backIcon),
                findViewById<TextViewWithFont>(R.id.startButton)
            )
        ) {
            // Skips the handler whenever fastClickDisable(800) returns true, which blocks repeated
            // quick taps.
            if (fastClickDisable(800)) return@setOnClickListener
            // Inside the lambda, this is the clicked view, which is compared with each button
            // looked up from the activity.
            when (this) {
                this@WeekCustomActivity.findViewById<ImageView>(R.id.backIcon) -> {
                    finish()
                }

                this@WeekCustomActivity.findViewById<TextViewWithFont>(R.id.startButton) -> {
                    startSchedule()
                }
            }
        }
        //显示自定义周引导
        findViewById<ScheduleCustomWeeks>(R.id.customWeekView).showGuide()
    }

    private fun requestScheduleDetail() {
        showLoading(getString(com.selmero.globleFasting.R.string.loading))
        Api.getScheduleDetail(scheduleId).observe(this) {
            val data = it.body?.data
            // A missing body or data shows a message from messageWord, with the given text as the
            // fallback, and leaves mData null.
            if (data != null) {
                bindScheduleData(data)
            } else {
                messageWord(it, getString(com.selmero.globleFasting.R.string.schedule_detail_request_fail))
                    .showToast1(this)
            }
            // Runs on success and on failure, so the loading indicator always closes.
            hideLoading(500)
        }
    }
}
