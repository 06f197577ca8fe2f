/*
 * Lets the user pick a cycle interval and a period duration, then saves both to AppSettings. The
 * stored values are copied into lastInterval and lastDuration, edited through CountPickerDialog,
 * and mirrored into the labels by refreshLabels. Confirm requires both values to be non-zero. When
 * the screen was opened from the menstruation page, confirm posts a refresh event only if a value
 * changed and then closes; otherwise it saves and opens MenstruationActivity.
 */
package com.selmero.fasting.page.menstruation

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.FreshMenstruationEvent
import com.selmero.fasting.views.picker.CountPickerDialog
import kotlinx.android.synthetic.main.activity_menstruation_setting.*
import org.greenrobot.eventbus.EventBus

class MenstruationSettingActivity : BaseActivity() {

    /**
     * Read from the extra that open sets; when the extra is absent it is false, which sends
     * confirm on to MenstruationActivity.
     */
    val fromMenstruationPage by lazy { intent.getBooleanExtra("fromMenstruationPage",false) }

    /**
     * Working copies of the settings; 0 means not chosen yet, which blanks the label and blocks
     * confirm.
     */
    var lastInterval = 0
    var lastDuration = 0

    private fun refreshLabels() {
        menstruationRoundText.text = if(lastInterval>0) "$lastInterval" else ""
        menstruationDurationText.text = if(lastDuration>0) "$lastDuration" else ""
        // The selected state only styles the button; the click handler still checks each value
        // itself.
        confirmButton.isSelected = lastDuration!=0&&lastInterval!=0
    }

    private fun showPicker(isInterval:Boolean){
        val def = if(isInterval) lastInterval else lastDuration
        val minValue = if(isInterval) 20 else 2
        val maxValue = if(isInterval) 150 else 15

        // The interval range is 20 to 150 and the duration range is 2 to 15. An unset value opens
        // the picker at 28 or 5; for example, the first interval pick starts at 28.
        CountPickerDialog(context = this,
            minValue = minValue,
            maxValue = maxValue,
            selectValue = if(def==0) if(isInterval) 28 else 5 else def,
            intervalTips = isInterval){index ->
            if(isInterval){
                lastInterval = index
            }else{
                lastDuration = index
            }
            refreshLabels()
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menstruation_setting)

        // Seeds the working values from stored settings before refreshLabels runs at the end of
        // onCreate.
        AppSettings.run {
            lastInterval = menstruationInterval
            lastDuration = menstruationDuration
        }

        setOnClickListener(menstruationRoundText,backIcon,menstruationDurationText,confirmButton){
            val v = this

            if(v===menstruationRoundText){
                // Skips opening the picker when fastClickDisable(800) reports a too-quick repeat
                // tap.
                if(fastClickDisable(800))return@setOnClickListener
                showPicker(true)
                return@setOnClickListener
            }

            if(v===backIcon){
                finish()
                return@setOnClickListener
            }

            if(v===menstruationDurationText){
                if(fastClickDisable(800))return@setOnClickListener
                showPicker(false)
                return@setOnClickListener
            }

            if(v===confirmButton){
                when {
                    // The interval is checked first, so with both unset only the cycle toast
                    // appears.
                    lastInterval==0 -> {
                        context.getString(R.string.menstruation_setting_cycle_toast).showToast1(this@MenstruationSettingActivity)
                        return@setOnClickListener
                    }
                    lastDuration==0 -> {
                        context.getString(R.string.menstruation_setting_duration_toast).showToast1(this@MenstruationSettingActivity)
                        return@setOnClickListener
                    }
                }

                if(fromMenstruationPage){
                    AppSettings.run {
                        // Compared before overwriting, so the refresh event is posted only when
                        // the interval or duration differs from what was stored.
                        val posChanged = !(lastInterval==menstruationInterval&&lastDuration==menstruationDuration)
                        menstruationInterval = lastInterval
                        menstruationDuration = lastDuration
                        if(posChanged){
                            EventBus.getDefault().post(FreshMenstruationEvent())
                        }
                    }
                    finish()
                }else{
                    AppSettings.run {
                        menstruationInterval = lastInterval
                        menstruationDuration = lastDuration
                    }
                    startActivity(MenstruationActivity::class.java)
                    finish()
                }
            }
        }
        refreshLabels()
    }

    companion object {
        /**
         * Defaults to the first-time flow, which continues to MenstruationActivity after confirm.
         */
        fun open(context: Context,fromMenstruationPage:Boolean = false) {
            context.startActivity(MenstruationSettingActivity::class.java){
                putExtra("fromMenstruationPage",fromMenstruationPage)
            }
        }
    }
}
