/*
 * Shows the detail page of one fasting plan, whose id comes in the launch intent, loads that plan
 * from the server, and lets the user start it. onCreate picks a color style from the difficulty
 * extra, applies it to the header, the start button and each schedule section view, and then calls
 * requestScheduleDetail. When the response carries data, it is stored in mData and bindViews fills
 * the views. Tapping start goes through onStartClick, which first asks for confirmation if
 * ScheduleManager already has a plan in use. startScheduleFasting then checks login and VIP,
 * builds a schedule from mData and the times chosen on screen, hands it to ScheduleManager, opens
 * FastingActivity and closes this screen.
 */
package com.selmero.fasting.page.scheduleDetailpage

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.utils.DateFormatUtils
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.bean.schedule.ScheduleFactory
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
import com.selmero.fasting.views.RatingBarView
import com.selmero.fasting.views.StrokeText
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.bgGroup.FrameLayoutWithBg
import com.selmero.fasting.views.schedule.ScheduleDetailIntroView
import com.selmero.fasting.views.schedule.ScheduleEndCardView
import com.selmero.fasting.views.schedule.ScheduleFoodSuggestView
import com.selmero.fasting.views.schedule.SchedulePrepareView
import com.selmero.fasting.views.schedule.ScheduleSuggestView
import com.selmero.fasting.views.schedule.ScheduleTimeSettingView
import com.selmero.fasting.views.schedule.StyleImpl
import com.selmero.globleFasting.R as AppR
import java.util.Calendar
import java.util.GregorianCalendar
import common.ApiResult
import network.MessageUtils
import org.greenrobot.eventbus.EventBus

class HourScheduleActivity : BaseActivity() {
    companion object{
        /**
         * The default difficulty of 0 falls in the pink branch of onCreate (difficulty <= 2), so
         * callers that omit it get the pink style.
         */
        fun openDetail(context: Context,scheduleId:Long,difficulty:Float=0f){
            context.startActivity(HourScheduleActivity::class.java){
                putExtra("scheduleId",scheduleId)
                putExtra("difficulty",difficulty)
            }
        }
    }
    /**
     * Stays null until requestScheduleDetail receives non-null body data; onStartClick returns at
     * once while it is null, so the start button does nothing before the load succeeds.
     */
    var mData:ScheduleDataBean?=null
    var mDescExpand=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(AppR.layout.activity_hour_schedule)
        val scheduleId = intent.getLongExtra("scheduleId", 0)
        val difficulty = intent.getFloatExtra("difficulty", 0f)
        // 0 is the getLongExtra default, so a missing id shows the failure toast and closes the
        // screen before any request is made.
        if (scheduleId==0L){
            getString(AppR.string.schedule_detail_request_fail).showToast1(this)
            finish()
            return
        }
        findViewById<CustomScrollView>(R.id.scrollView).setOnScrollListener(object :
            CustomScrollView.ScrollListener {
            override fun onScroll(scrollY: Int, isBottom: Boolean) {
            }
        })
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).onEndClickListener = {
        }
        findViewById<ScheduleSuggestView>(R.id.scheduleSuggest).onExpandClick = {
        }
        findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView).onExpandClick = {
        }
        findViewById<ScheduleTimeSettingView>(R.id.clockSettingView).onMoveListener = {
        }
        requestScheduleDetail(scheduleId)
        val style:StyleImpl.Style
        // The branches are checked in order, so 2.5 or 3 gives blue and 3.5 gives yellow; only the
        // blue and yellow branches replace the pageRoot indicator drawable and invalidate it to
        // redraw.
        when {
            difficulty <= 2 -> {
                findViewById<LinearLayout>(R.id.topGroup)
                    .setBackgroundResource(AppR.mipmap.schedule_detail_top_pink)
                findViewById<TextViewWithFont>(R.id.startButton).setBackgroundResource(
                    AppR.drawable.schedule_detail_start_button_bg_pink
                )
                style=StyleImpl.Style.STYLE_PINK
            }
            difficulty<= 3 -> {
                style=StyleImpl.Style.STYLE_BLUE
                findViewById<LinearLayout>(R.id.topGroup)
                    .setBackgroundResource(AppR.mipmap.schedule_detail_top_blue)
                findViewById<TextViewWithFont>(R.id.startButton).setBackgroundResource(
                    AppR.drawable.schedule_detail_start_button_bg_blue
                )
                findViewById<FrameLayoutWithBg>(R.id.pageRoot)
                    .indicatorDrawable = resources.getDrawable(AppR.mipmap.cat_finger_blue)
                findViewById<FrameLayoutWithBg>(R.id.pageRoot).invalidate()
            }
            else ->{
                style=StyleImpl.Style.STYLE_YELLOW
                findViewById<LinearLayout>(R.id.topGroup)
                    .setBackgroundResource(AppR.mipmap.schedule_detail_top_yellow)
                findViewById<TextViewWithFont>(R.id.startButton).setBackgroundResource(
                    AppR.drawable.schedule_detail_start_button_bg_yellow
                )
                findViewById<FrameLayoutWithBg>(R.id.pageRoot)
                    .indicatorDrawable = getDrawable(AppR.mipmap.cat_finger_yellow)
                findViewById<FrameLayoutWithBg>(R.id.pageRoot).invalidate()
            }
        }

        // Every section view is styled with the same value so their colors match the header chosen
        // above.
        findViewById<ScheduleTimeSettingView>(R.id.clockSettingView).withStyle(style)
        findViewById<ScheduleSuggestView>(R.id.scheduleSuggest).withStyle(style)
        findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView).withStyle(style)
        findViewById<SchedulePrepareView>(R.id.schedulePrepareView).withStyle(style)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).withStyle(style)
        findViewById<SchedulePrepareView>(R.id.schedulePrepareView).withStyle(style)
        findViewById<ScheduleDetailIntroView>(R.id.introView).withStyle(style)
        setOnClickListener(arrayOf<View>(findViewById<ImageView>(R.id.backIcon),findViewById<TextViewWithFont>(R.id.startButton))){
            // A true result from fastClickDisable(800) drops the click, so a double tap cannot
            // start the plan twice.
            if (fastClickDisable(800)){
                return@setOnClickListener
            }
            // Inside this lambda `this` is the clicked view, so it is compared against the two
            // views to tell back from start.
            if (this==this@HourScheduleActivity.findViewById<ImageView>(R.id.backIcon)){
                finish()
            }else if (this==this@HourScheduleActivity.findViewById<TextViewWithFont>(R.id.startButton)){
                onStartClick()
            }
        }
    }

    private fun bindViews() {
        mData?.let {
            Analytics.reportCustomEvent("计划_介绍页_展示",it.plan?.name)
            Analytics.reportFirebaseEvent("List.introduce.IM",it.plan?.name)
            findViewById<StrokeText>(R.id.titleNameView).setText(it.plan?.name)
            findViewById<TextViewWithFont>(R.id.modeView).setText(it.plan?.type_name)
            // The rating is the difficulty truncated by toInt, so 2.7 shows as 2 and a missing
            // difficulty shows as 0.
            findViewById<RatingBarView>(R.id.titleRatingView).setRating((it.plan?.difficulty?:0f).toInt())
            // feeding window length in minutes
            val feedMinutes=((it.plan?.feed_time?:8f)*60L).toLong()
            // Minutes since midnight: "07:30:00" gives 7*60+30 = 450. It stays 0 if start_time is
            // missing or cannot be parsed.
            var startTime=0L
            it.plan?.start_time?.let {str->
                val fmt = DateFormatUtils.paresDate(str, "HH:mm:ss")
                fmt?.let {d->
                    val calendar = GregorianCalendar()
                    calendar.timeInMillis=d.time
                    startTime=calendar.get(Calendar.HOUR_OF_DAY)*60L+ calendar.get(Calendar.MINUTE)
                }
            }
            findViewById<ScheduleDetailIntroView>(R.id.introView).bindData(it)
            // The clock view gets the start minute and the window length; its mStartTime is read
            // back later when the plan starts.
            findViewById<ScheduleTimeSettingView>(R.id.clockSettingView).bindData(startTime,feedMinutes)
            findViewById<ScheduleSuggestView>(R.id.scheduleSuggest).bindData(it)
            findViewById<ScheduleFoodSuggestView>(R.id.foodSuggestView).bindData(it)
            findViewById<SchedulePrepareView>(R.id.schedulePrepareView).bindData(it)
        }
    }
    private fun onStartClick(){
        val data=mData?:return
        Analytics.reportCustomEvent("计划_马上开始按钮_点击",data.plan?.name)
        Analytics.reportFirebaseEvent("List.star.CK",data.plan?.name)
        // A plan already in use must be confirmed away first; a false answer from the dialog
        // leaves the current plan running and this screen open.
        if (ScheduleManager.mUsingPlane!=null){
            //上一个计划没有停止
            StopFastingConfirmDialog(this,getString(AppR.string.start_schedule_confirm_desc)){
                if (it){
                    startScheduleFasting()
                }
            }.show()


            return
        }else{
            startScheduleFasting()
        }
    }
    private fun startScheduleFasting(){
        // Login is checked before VIP, so a logged-out user goes to LoginActivity even for a VIP
        // plan, and nothing is started.
        if (!UserCenter.isLogin()){
            //未登录
            startActivity(LoginActivity::class.java)
            return
        }
        val needVip = mData?.plan?.need_vip == true
        // The VIP page opens only when need_vip is exactly true; a null plan or flag counts as not
        // needing VIP.
        if (needVip&&!UserCenter.isVip()){
            VipPage.open(this,"计划详情页")

            return
        }

        val startTime = findViewById<ScheduleTimeSettingView>(R.id.clockSettingView).mStartTime
        // mStartTime is in minutes and is converted to milliseconds, so 450 becomes 27,000,000.
        mData?.plan?.startTimeForMills = startTime* 60* 1000
        //开始断食！
        val toSchedule = mData?.let { ScheduleFactory.planeToSchedule(it) }
        // The end time chosen in the end card view replaces whatever end time planeToSchedule
        // produced.
        toSchedule?.mEndTime = findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).mCalendar
        // The schedule is stored before FastingActivity is opened so that the new screen finds it
        // in ScheduleManager.
        ScheduleManager.setSchedule(toSchedule)
        startActivity(FastingActivity::class.java)
        // Falls back to 0 days when no schedule could be built.
        val scheduleDayCount = toSchedule?.scheduleDayCount?:0L
        mData?.plan?.let {
            // The server is told about the start after the local schedule is already set; its
            // result goes to handleStartResult.
            Api.startPlane(it.id, scheduleDayCount)
                .observe { r-> handleStartResult(r) }
        }
        // Posts the "list_activity" finish event so the listening list screen can close, and then
        // closes this page, leaving FastingActivity in front.
        EventBus.getDefault().post(FinishActivityEvent("list_activity"))
        finish()
    }
    private fun requestScheduleDetail(scheduleId:Long){
        // The loading indicator is hidden 500 ms after the response in both the success and
        // failure branches.
        showLoading(getString(AppR.string.loading))
        Api.getScheduleDetail(scheduleId)
            .observe(this){r->
                val result=r.body?.data
                if (result!=null){
                    mData=result
                    bindViews()
                }else{
                    // messageWord builds the toast text from the response and uses the given
                    // string as its fallback.
                    MessageUtils.messageWord(r, getString(AppR.string.schedule_detail_request_fail))
                        .showToast1(this)

                }
                hideLoading(500)
            }
    }
    private fun handleStartResult(result: ApiResult<*>){
        // The start call's result needs no handling, as on the other plan screens.
    }
}
