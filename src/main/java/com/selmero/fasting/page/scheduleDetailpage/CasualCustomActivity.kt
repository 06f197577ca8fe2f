/*
 * Shows one schedule plan's details, fetched by id, and lets the user start it as a fasting or a
 * diet run. onCreate reads the id, styles the views and requests the detail, and a successful
 * response is kept in mData and bound to the views. Either start button goes through
 * onStartClicked, which asks for confirmation if a plan is already running. startFasting then
 * checks login and VIP, builds a schedule with the chosen end time, hands it to ScheduleManager,
 * opens FastingActivity, reports the start and closes this screen. Until the detail request fills
 * mData, the start path does nothing.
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
import com.selmero.fasting.bean.schedule.ScheduleImpl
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
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.schedule.ScheduleDetailIntroView
import com.selmero.fasting.views.schedule.ScheduleEndCardView
import com.selmero.fasting.views.schedule.SchedulePrepareView
import com.selmero.fasting.views.schedule.ScheduleSuggestView
import com.selmero.fasting.views.schedule.StyleImpl
import common.ApiResult
import network.messageWord
import org.greenrobot.eventbus.EventBus

class CasualCustomActivity : BaseActivity() {

    /**
     * Stays 0 when the extra is missing, and onCreate treats that as invalid.
     */
    private var scheduleId = 0L

    /**
     * Null until requestScheduleDetail gets a non-null body, so taps on start before then are
     * ignored.
     */
    var mData: ScheduleDataBean? = null

    companion object {
        /**
         * Stores the id under the "scheduleId" key that onCreate reads back; an id of 0 makes the
         * screen close at once.
         */
        fun openCasualCustom(context: Context, scheduleId: Long) {
            context.startActivity(CasualCustomActivity::class.java) {
                putExtra("scheduleId", scheduleId)
            }
        }
    }

    private fun bindPlanInfo(item: ScheduleDataBean) {
        Analytics.reportCustomEvent("计划_介绍页_展示", item.plan?.name)
        Analytics.reportFirebaseEvent("List.introduce.IM", item.plan?.name)
        findViewById<TextViewWithFont>(R.id.titleNameView).text = item.plan?.type_name
        findViewById<TextViewWithFont>(R.id.modeView).text = item.plan?.name
        findViewById<ScheduleDetailIntroView>(R.id.introView).bindData(item)
        findViewById<ScheduleSuggestView>(R.id.casualSuggestView).bindData(item)
    }

    private fun onStartClicked(isFasting: Boolean) {
        val data = mData ?: return

        Analytics.reportCustomEvent("计划_马上开始按钮_点击", data.plan?.name)
        Analytics.reportFirebaseEvent("List.star.CK", data.plan?.name)

        // A plan already running must be confirmed before it is replaced
        if (ScheduleManager.mUsingPlane != null) {
            StopFastingConfirmDialog(
                this,
                getString(com.selmero.globleFasting.R.string.start_schedule_confirm_desc)
            ) {
                // it is true only on confirmation; declining leaves the running plan in place.
                if (it) {
                    startFasting(isFasting)
                }
            }.show()
        } else {
            startFasting(isFasting)
        }
    }


    /**
     * Shows a toast on a missing body, with messageWord choosing between the response's message
     * and the fallback text. Loading is hidden in both branches.
     */
    private fun requestScheduleDetail() {
        showLoading(getString(com.selmero.globleFasting.R.string.loading))
        Api.getScheduleDetail(scheduleId).observe(this) {
            val result = it.body?.data

            if (result == null) {
                messageWord(it, getString(com.selmero.globleFasting.R.string.schedule_detail_request_fail))
                    .showToast1(this)
            } else {
                mData = result
                bindPlanInfo(result)
            }
            hideLoading(500)
        }
    }

    /**
     * Login is checked before VIP, and either failure opens another screen and stops before any
     * schedule state changes.
     */
    private fun startFasting(isFasting: Boolean) {
        if (!UserCenter.isLogin()) {
            startActivity(LoginActivity::class.java)
            return
        }
        val needVip = mData?.plan?.need_vip
        // A null need_vip counts as a free plan because only an explicit true triggers the VIP
        // page.
        if (needVip == true && !UserCenter.isVip()) {
            VipPage.open(this, "计划详情页")
            return
        }

        val schedule: ScheduleImpl? = mData?.let {
            planeToSchedule(it)
        }
        // The end time picked in the end card replaces whatever planeToSchedule derived.
        schedule?.mEndTime = findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).mCalendar
        // The schedule is set before startFasting so the new run uses this plan rather than the
        // previous one.
        ScheduleManager.setSchedule(schedule, false)
        ScheduleManager.startFasting(isFasting)

        startActivity(FastingActivity::class.java)

        // If mData was null no schedule exists, and 0 days is sent instead.
        val days = schedule?.scheduleDayCount ?: 0L
        mData?.plan?.apply {
            Api.startPlane(id, days).observe {
                onPlaneStarted(it)
            }
        }
        // A finish event tagged "list_activity" is posted, then this screen closes.
        EventBus.getDefault().post(FinishActivityEvent("list_activity"))
        finish()
    }

    private fun onPlaneStarted(result: ApiResult<*>) {
        // The start call's result needs no handling, as on the other plan screens.
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_casual_custom)

        scheduleId = intent.getLongExtra("scheduleId", 0)

        // Validation happens before any view setup or request, so nothing is loaded for an invalid
        // id.
        if (scheduleId == 0L) {
            getString(com.selmero.globleFasting.R.string.schedule_detail_request_fail).showToast1(this)
            finish()
            return
        }

        findViewById<CustomScrollView>(R.id.scrollView).setOnScrollListener(NoOpScrollListener())

        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).onEndClickListener = {

        }

        requestScheduleDetail()

        // Styling is applied right after the request is issued and does not wait for its response.
        val yellow = StyleImpl.Style.STYLE_YELLOW
        findViewById<ScheduleDetailIntroView>(R.id.introView).withStyle(yellow)
        findViewById<ScheduleEndCardView>(R.id.endTmeSelectView).withStyle(yellow)
        findViewById<SchedulePrepareView>(R.id.prepareView).withStyle(yellow)
        findViewById<ScheduleSuggestView>(R.id.casualSuggestView).withStyle(yellow)

        setOnClickListener(findViewById<ImageView>(R.id.backIcon),
            findViewById<TextViewWithFont>(R.id.casualFastingBtn),
                findViewById<TextViewWithFont>(R.id.casualDietBtn)) {
            // A true result from fastClickDisable(800) ends the handler before any branch below
            // runs.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // The clicked view is matched against each view looked up again by id.
            when(this) {
                this@CasualCustomActivity.findViewById<ImageView>(R.id.backIcon) -> {
                    finish()
                }
                this@CasualCustomActivity.findViewById<TextViewWithFont>(R.id.casualFastingBtn) -> {
                    onStartClicked(true)
                }
                this@CasualCustomActivity.findViewById<TextViewWithFont>(R.id.casualDietBtn) -> {
                    onStartClicked(false)
                }
            }
        }
    }

    /**
     * Accepts scroll callbacks and ignores them.
     */
    class NoOpScrollListener : CustomScrollView.ScrollListener {

        override fun onScroll(scrollY: Int, isBottom: Boolean) {

        }
    }

}
