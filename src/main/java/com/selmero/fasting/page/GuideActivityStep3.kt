/*
 * Shows a guide step where the user picks a weekly loss rate and sees how many weeks and which
 * date it takes to go from the starting weight to the target weight. The weight record from the
 * intent is the shared state: the progress slider and the two weight dialogs change it and then
 * call updatePlanSummary, which recomputes the speed, the weeks, the description text and the end
 * date and writes speed and day back into the record. The Next button passes the changed record on
 * to GuideGenerateExclusiveScheduleActivity.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.animation.Animation
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.startTransAnimation
import com.cq.core.extension.toDecimalOne
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.kg2lb
import com.selmero.fasting.bean.transWeightString
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.page.dialog.WeightSelectDialog
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.HardProgressView
import com.selmero.fasting.views.TextViewWithFont
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import kotlin.math.ceil
import org.greenrobot.eventbus.ThreadMode

class GuideActivityStep3: BaseActivity() {
    /**
     * Read once from the "data" extra. It is edited in place here and then sent on as the "data"
     * extra of the next screen.
     */
    private val userData by lazy { intent.getSerializableExtra("data") as UserBaseInfo }
    /**
     * Slider value until the user drags it. The default 0.3 gives a starting speed of 0.8 kg per
     * week.
     */
    private var progress : Float = 0.3f

    private fun showWeights() {
        findViewById<TextViewWithFont>(R.id.currentWeight).text =  userData.beginWeight.transWeightString("%.1f")
        findViewById<TextViewWithFont>(R.id.targetWeight).text =  userData.targetWeight.transWeightString("%.1f")
    }

    private fun updatePlanSummary() {
        // weekly loss in kg: the progress value is added on top of a 0.5 kg base
        val speed = progress + 0.5f
        // Weeks are the weight gap divided by the speed, rounded up and at least 1. For example,
        // 80 to 70 kg at 0.8 gives 12.5, which becomes 13 weeks. Equal weights give 0, which is
        // raised to 1.
        val week = ceil(kotlin.math.abs(userData.beginWeight - userData.targetWeight).toDouble() / speed).coerceAtLeast(1.0).toInt()
        findViewById<TextViewWithFont>(R.id.weekView).text = "${week}weeks"
        if(AppSettings.weightUnitWithKg) {
            findViewById<TextViewWithFont>(R.id.surplusWeightPerWeek).text = "-${speed} kg/week"
        }else{
            findViewById<TextViewWithFont>(R.id.surplusWeightPerWeek).text = "-${kg2lb(speed).toDecimalOne()} lb/week"
        }

        // Only these three closed ranges pick their own text. Any other speed, including values
        // between the listed ranges, falls through to desc_3.
        val descTxt= if(speed in 0.5f .. 0.7f) {
           getString(com.selmero.globleFasting.R.string.info_guide_step3_desc_0)
        } else if(speed in 0.8f .. 1.0f) {
            getString(com.selmero.globleFasting.R.string.info_guide_step3_desc_1)
        } else if(speed in 1.1f .. 1.3f ){
            getString(com.selmero.globleFasting.R.string.info_guide_step3_desc_2)
        } else {
            getString(com.selmero.globleFasting.R.string.info_guide_step3_desc_3)
        }
        findViewById<TextViewWithFont>(R.id.stepDescView).text = descTxt

        // The chosen speed and the plan length in days (weeks × 7) are stored in the record, so
        // they travel to the next screen.
        userData.speed = speed
        userData.day = week * 7
        val calendar = newCalendar()
        // The end date is today plus the whole number of weeks. For 13 weeks that is 91 days
        // ahead.
        calendar.add(Calendar.DATE,  week * 7)
        findViewById<TextViewWithFont>(R.id.dateView).text = format(calendar, "MMMM dd,yyyy.")
    }

    private fun showCurrentWeightDialog() {
        val dialog = WeightSelectDialog(this,  userData.beginWeight) {modifyWeight->
            userData.beginWeight = modifyWeight
            updatePlanSummary()
            showWeights()
        }
        dialog.show()
    }

    private fun showTargetWeightDialog() {
        val dialog = WeightSelectDialog(this,  userData.targetWeight) {modifyWeight->
            if(modifyWeight >= userData.beginWeight) {
                showToast1(getString(com.selmero.globleFasting.R.string.info_guide_modify_weight_tips), this)
            } else {
                userData.targetWeight = modifyWeight
                updatePlanSummary()
                showWeights()
            }
        }
        dialog.show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishActivityEvent) {
        // Closes only for FinishActivityEvent instances whose tag is "guide". Events with other
        // tags are ignored.
        if (event.tag == "guide") {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_guide_step_3)
        showWeights()
        val progressView = findViewById<HardProgressView>(R.id.progressView)
        // The first slider change stops and hides the finger hint, then recomputes the plan from
        // the new progress.
        progressView.listener = { newValue->
            progress = newValue
            findViewById<ImageView>(R.id.fingerView).clearAnimation()
            findViewById<ImageView>(R.id.fingerView).gone()
            updatePlanSummary()
        }

        // Fills the summary from the default progress before the user touches anything.
        updatePlanSummary()

        // The finger hint slides back and forth every second with no end until the slider listener
        // removes it.
        findViewById<ImageView>(R.id.fingerView).startTransAnimation(toXValue = 1.0f) {
            duration = 1000
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        }

        arrayOf(findViewById<ImageView>(R.id.backIcon),
            findViewById<TextViewWithFont>(R.id.nextButton),
            findViewById<TextViewWithFont>(R.id.currentWeight),
            findViewById<TextViewWithFont>(R.id.currentTitle),
            findViewById<TextViewWithFont>(R.id.targetWeight),
            findViewById<TextViewWithFont>(R.id.targetTitle),
            findViewById<ImageView>(R.id.targetPen),
            findViewById<ImageView>(R.id.currentPen)).setOnClickListener {
            // Clicks for which fastClickDisable(800) returns true are dropped.
            if(fastClickDisable(800)) {
                return@setOnClickListener
            }
            // The clicked view is the receiver. It is compared with each looked-up view to choose
            // the action, and the weight row's title, value and pen all open the same dialog.
            if(this == this@GuideActivityStep3.findViewById<ImageView>(R.id.backIcon)) {
                finish()
            } else if(this == this@GuideActivityStep3.findViewById<TextViewWithFont>(R.id.nextButton)) {
                startActivity(
                    this@GuideActivityStep3,
                    GuideGenerateExclusiveScheduleActivity::class.java
                ) {
                    putExtra("data", userData)
                }
            } else if(this == this@GuideActivityStep3.findViewById<ImageView>(R.id.currentPen)||this == this@GuideActivityStep3.findViewById<TextViewWithFont>(R.id.currentWeight)
                ||this == this@GuideActivityStep3.findViewById<TextViewWithFont>(R.id.currentTitle)){
                showCurrentWeightDialog()
            } else if(this == this@GuideActivityStep3.findViewById<ImageView>(R.id.targetPen)||this == this@GuideActivityStep3.findViewById<TextViewWithFont>(R.id.targetWeight)
                ||this == this@GuideActivityStep3.findViewById<TextViewWithFont>(R.id.targetTitle)){
                showTargetWeightDialog()
            }
        }
        Analytics.reportFirebaseEvent("Guide.target.IM")
        Analytics.reportCustomEvent("引导_多久达成目标_展示")
    }
}
