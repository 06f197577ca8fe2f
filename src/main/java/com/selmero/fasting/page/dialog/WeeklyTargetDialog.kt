/*
 * Lets the user choose a weekly weight-loss speed on a seek bar and reports it in kilograms per
 * week. Progress and speed are tied by speed = 0.5 + progress / 100, in 0.1 steps while dragging.
 * setWeeklyTargetData turns a speed into a description, a week estimate, a per-week label and an
 * arrow position, and it stores the speed that confirm sends. The starting state comes from the
 * user's saved speed and is applied after layout.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.toDecimalOne
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.kg2lb
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.WeeklyTargetSeekBar
import kotlin.math.abs
import kotlin.math.max

class WeeklyTargetDialog(context: Context, private var listener: ((Float) -> Unit)? = null) : BaseDialog(context) {
    /**
     * Holds the last speed shown by setWeeklyTargetData. It stays 0 if the user has no saved speed
     * and the bar is never dragged, and confirm would then send that 0.
     */
    private var speed = 0f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_select_weekly_target)
        findViewById<WeeklyTargetSeekBar>(R.id.weeklySeekBar).apply {
            if (UserCenter.user?.speed != null) {
                val speed: Float = if (UserCenter.user!!.speed!! <= 0.5f) {   //每周下降至少0.5kg
                    0.5f
                } else {
                    UserCenter.user!!.speed!!
                }
                // This is the inverse of the drag mapping: a speed of 0.8 gives about 30 and a
                // speed of 1.25 about 75.
                val index = (speed - 0.5f) * 10.0f * 10
                this.currentProgress = index.toInt()
                // Deferred with post because the arrow placement reads view widths, which are not
                // yet measured during onCreate.
                post {
                    setWeeklyTargetData(speed, index.toInt())
                }
            }
        }
        setOnClickListener(
            findViewById<ImageView>(R.id.closeView),
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<FrameLayout>(R.id.weeklyView),
            findViewById<ConstraintLayout>(R.id.weeklyDialog)
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                this@WeeklyTargetDialog.findViewById<ImageView>(R.id.closeView),
                this@WeeklyTargetDialog.findViewById<FrameLayout>(R.id.weeklyView) -> dismiss()
                this@WeeklyTargetDialog.findViewById<TextViewWithFont>(R.id.confirmButton) -> {
                    listener?.invoke(this@WeeklyTargetDialog.speed)
                    dismiss()
                }
            }
        }
        findViewById<WeeklyTargetSeekBar>(R.id.weeklySeekBar).setOnDragListener(object :
            WeeklyTargetSeekBar.OnProgressChangeListener {
            override fun onProgressChange(progress: Int) {
                // Integer division runs first, so the speed moves in 0.1 steps: progress 37 gives
                // 37 / 10 = 3, then 0.3 + 0.5 = 0.8.
                val speed = progress / 10 / 10.0f + 0.5f
                this@WeeklyTargetDialog.setWeeklyTargetData(speed, progress)
            }
        })
    }

    private fun setWeeklyTargetData(speed: Float, progress: Int) {
        // Falls back to 70 and 60 when the user or either weight is missing.
        val beginWeight: Float = UserCenter.user?.begin_weight ?: 70.0f
        val targetWeight: Float = UserCenter.user?.target_weight ?: 60.0f
        // The result is at least one week. With the fallbacks, 10 kg at 0.5 per week gives 20
        // weeks; toInt below drops any fraction.
        val week = max(1.0f, abs(beginWeight - targetWeight) / speed)
        // The ranges share their ends, so progress 25, 50 and 75 take the earlier text.
        val desc = when {
            progress in 0..25 -> {
                "For most people, scheduling at such speed is the easiest to achieve."
            }
            progress in 25..50 -> {
                "In our assessment, it's the perfect speed to achieve sustainable success."
            }
            progress in 50..75 -> {
                "This speed is so challenging that only suitable for experienced fasters."
            }
            else -> {
                "The speed is very challenging and strict. It is recommended to start at the easier level if you are inexperienced."
            }
        }
        findViewById<TextView>(R.id.weeklyDescText).text = desc
        findViewById<TextViewWithFont>(R.id.weeklyNumText).text = "${(week).toInt()}weeks"
        // The speed is held in kg and is only converted for display when the unit setting is not
        // kg.
        findViewById<TextViewWithFont>(R.id.weeklyDeclineText).text = if (!AppSettings.weightUnitWithKg) {
            val lb = kg2lb(speed)
            "-" + lb.toDecimalOne() + " lb/week"
        } else {
            "-" + (speed).toDecimalOne() + "kg/week"
        }

        val seekBar = findViewById<WeeklyTargetSeekBar>(R.id.weeklySeekBar)
        val arrow = findViewById<ImageView>(R.id.weeklyDescArrow)
        // progress is a percentage of the bar width. The arrow is centred on that point and then
        // clamped between the left and right limits.
        val x = seekBar.width * (progress / 100.0f)
        // Example: with a bar 600 wide, an arrow 40 wide and progress 50, x is 300 and trueX is
        // 280, inside the limits 13 and 547; progress 0 gives -20, which is clamped to 13.
        var trueX = x - (arrow.width / 2)
        val limitRight = (seekBar.width - arrow.width) - 13.0f
        val limitLeft = (arrow.width / 2) - 7.0f
        if (trueX >= limitRight) {
            trueX = limitRight
        } else if (trueX <= limitLeft) {
            trueX = limitLeft
        }
        arrow.x = trueX
        // Saved after the display update, so confirm sends the speed the user last saw.
        this.speed = speed
    }

}
