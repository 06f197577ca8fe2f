/*
 * Shows a five-step loading screen while a personalized schedule is fetched from the server, then
 * opens the result page. onCreate reads the UserBaseInfo extra, sends the request and starts a
 * 6.5-second timer that ticks every 1.3 seconds. Timer ticks, the timer's finish and a successful
 * response all call advanceStep. The two flags dataReady and timerFinished gate the end: only once
 * both are true does it show the last step, swap the spinner for a success icon, and after 1.5
 * seconds open ExclusiveResultActivity and close itself. A failed request shows a toast and closes
 * the screen instead.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.cq.core.extension.logD
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.startRotateAnimation
import com.cq.core.extension.startScaleAnimation
import com.cq.core.utils.Timer
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ExclusiveData
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveResultActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.activity_generate_exclusive_schedule_activity.*
import org.greenrobot.eventbus.EventBus

import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideGenerateExclusiveScheduleActivity : BaseActivity() {

    /**
     * The five pages, in order; showStep maps step numbers 1 to 5 onto indexes 0 to 4 of this
     * list.
     */
    val list: ArrayList<LoadingStepConfig> by lazy {
        val list = arrayListOf<LoadingStepConfig>()
        list.add(LoadingStepConfig(
            getString(R.string.guide_generate_page_step_title1),
            R.mipmap.generate_img1,
            getString(R.string.guide_generate_page_step_desc1)
        ))
        list.add(LoadingStepConfig(
            getString(R.string.guide_generate_page_step_title2),
            R.mipmap.generate_img2,
            getString(R.string.guide_generate_page_step_desc2)
        ))
        list.add(LoadingStepConfig(
            getString(R.string.guide_generate_page_step_title3),
            R.mipmap.generate_img3,
            getString(R.string.guide_generate_page_step_desc3)
        ))
        list.add(LoadingStepConfig(
            getString(R.string.guide_generate_page_step_title4),
            R.mipmap.generate_img4,
            getString(R.string.guide_generate_page_step_desc4)
        ))
        list.add(
            LoadingStepConfig(
                getString(R.string.guide_generate_page_step_title5),
                R.mipmap.generate_img5,
                getString(R.string.guide_generate_page_step_desc5)
            )
        )
        list
    }
    val mAdapter: SimpleBaseAdapter<LoadingStepConfig> by lazy {
        object : SimpleBaseAdapter<LoadingStepConfig>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<LoadingStepConfig> {
                return Holder(parent)
            }

        }
    }

    val timer: Timer by lazy {
        Timer(6500,1300) {
            onTick {
                // A tick value of 5200 gives (6500 - 5200) / 1300 = 1.0, which is step 1, and 1300
                // gives step 4. Rounding absorbs small timing drift. A value of 6500 gives step 0,
                // which showStep ignores.
                val step = ((6500 - it) / 1300f).roundToInt()
                advanceStep(step)
            }
            onFinish {
                // The flag is set before calling advanceStep(5), so that if the response has
                // already arrived, the finishing branch runs now.
                timerFinished = true
                advanceStep(5)
            }
        }
    }
    private val TAG = "GuideGenerateExclusiveS"
    private fun addWeightRecord(weight: Float) {
        // Database errors are only logged, so a failed initial weight record never interrupts the
        // move to the result page.
        launch(CoroutineExceptionHandler { context, e ->
            logD(TAG, "添加初始体重数据出错：${e.message}")

        }) {
            withContext(Dispatchers.IO) {
                // One calendar instance supplies the millisecond timestamp and the separate day
                // and time strings, so all three describe the same moment.
                val calendar = newCalendar()
                DBDatabase.get().weightDao.addOrUpdate(WeightRecordEntity().apply {
                    this.weight = weight
                    createTime = calendar.timeInMillis
                    day = calendar.format("yyyy-MM-dd")
                    time = calendar.format("HH:mm:ss")
                })
            }
        }
    }
    private fun showStep(showStep: Int) {
        // Converts the 1-based step to a list index. getOrNull skips out-of-range steps such as 0,
        // leaving the current page as it is.
        val step = showStep - 1
        list.getOrNull(step)?.let {config->
            progressView.setRating(showStep)
            loadingWordView.text = config.word
            pagerView.setCurrentItem(step,true)
        }
    }
    private var dataReady = false
    private var timerFinished = false
    private fun finishLoading() {
        loadingIcon.clearAnimation()
        loadingIcon.startScaleAnimation(toX = 0f, toY = 0f){
            duration = 300L
            repeatCount = 0
            fillAfter = true
        }
        loadingSuccessIcon.startScaleAnimation(fromX = 0f, fromY = 0f){
            duration = 500L
            repeatCount = 0
            interpolator = OvershootInterpolator()
        }

    }
    private fun requestSchedule(info: UserBaseInfo) {
        // Each guide answer is reported to both the custom and the Firebase event channels before
        // the request is sent.
        Analytics.reportCustomEvent("引导_1目的_点击",info.cause)
        Analytics.reportFirebaseEvent("Guide1.CK",info.cause)
        Analytics.reportCustomEvent("引导_2经验_点击",info.attempt)
        Analytics.reportFirebaseEvent("Guide2.CK",info.attempt)
        val sex = if(info.gender == "female") "girl" else "boy"
        Analytics.reportCustomEvent("引导_3性别_点击",sex)
        Analytics.reportFirebaseEvent("Guide3.CK",sex)
        val heightUnit = if(AppSettings.heightUnitWithFT) "ft" else "cm"
        Analytics.reportCustomEvent("引导_5身高_点击",heightUnit)
        Analytics.reportFirebaseEvent("Guide5.CK",heightUnit)
        val weightUnit = weightUnitString(this)
        Analytics.reportCustomEvent("引导_6当前体重_点击",weightUnit)
        Analytics.reportFirebaseEvent("Guide6.CK",weightUnit)
        Api.getExclusiveSchedule(info).observe(this) {
            val result = it.data
            // A missing result, missing data or missing id all become 0, which takes the failure
            // branch.
            val scheduleId = result?.data?.recommend_plan_id ?: 0L
            if (scheduleId > 0) {
                // beginWeight is stored as both the starting weight and the current weight.
                AppSettings.recommendData =
                    ExclusiveData(scheduleId, info.beginWeight, info.beginWeight, info.targetWeight, info.speed,info.day,info.height,info.birthday)
                UserCenter.setUserInfo(begin_weight = info.beginWeight,weight=info.beginWeight,target_weight=info.targetWeight,speed = info.speed,height=info.height,birthday=info.birthday,gender = info.gender)
                // dataReady is set before advanceStep(5), so if the timer has already finished,
                // this call runs the finishing branch.
                dataReady = true
                advanceStep(5)
                addWeightRecord(info.beginWeight)
            } else {
                "generate personalized schedule fail,please retry".showToast1(this)
                finish()
            }
        }
    }

    fun advanceStep(showStep: Int) {
        // Whichever of the response or the timer's finish comes second reaches this branch. Until
        // then, a call with step 5 falls through to the return below.
        if(dataReady && timerFinished){//数据就绪且计时器停止
            showStep(5)
            finishLoading()
            // The delay lets the 500 ms success animation play before navigating away.
            progressView.postDelayed({
                goToResultPage()
            },1500)
            return
        }
        // the last step is only shown once data and timer are both done
        if(showStep == 5)return

        showStep(showStep)
    }
    private fun goToResultPage() {
        startActivity(ExclusiveResultActivity::class.java)
        // Posts a FinishActivityEvent tagged "guide" on EventBus for subscribers to act on. This
        // screen then finishes itself directly.
        EventBus.getDefault().post(FinishActivityEvent("guide"))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generate_exclusive_schedule_activity)
        // The cast throws if the "data" extra is missing or of another type, so callers must
        // always supply a UserBaseInfo.
        val info = intent.getSerializableExtra("data") as UserBaseInfo
        requestSchedule(info)
        pagerView.adapter = mAdapter
        mAdapter.addAllData(list,true)
        // Swiping is disabled, so pages change only through showStep.
        pagerView.isUserInputEnabled = false
        // The spinner keeps rotating until finishLoading clears its animation.
        loadingIcon.startRotateAnimation(0f, 360f) {
            duration = 800L
        }
        timer.start()
    }

    /**
     * Back presses are ignored, so the user cannot leave while loading.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        // Cancelling the timer stops later ticks from touching views of a destroyed activity.
        timer.cancel()
        super.onDestroy()
    }
    /**
     * Binds only the icon and the description of a step. The step's word is shown outside the
     * pager, in loadingWordView.
     */
    class Holder(parent: ViewGroup) : BaseHolderSelfBindWithId<LoadingStepConfig>(parent, R.layout.generate_page) {
        val imgView :ImageView = itemView.findViewById(R.id.imgView)
        val descView :TextView = itemView.findViewById(R.id.descView)
        override fun bindData(item: LoadingStepConfig?) {
            super.bindData(item)
            mData?.let {
                imgView.setImageResource(it.icon)
                descView.text =  it.desc

            }
        }
    }
}
