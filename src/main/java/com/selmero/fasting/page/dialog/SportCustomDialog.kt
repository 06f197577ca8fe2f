/*
 * Collects a custom exercise entry from four text fields and a heat-unit toggle, then hands it to
 * the caller through block as a SportCollectionEntity. Each field's TextWatcher copies its text
 * into the matching String property and calls updateConfirmState, which marks the confirm button
 * selected once all four fields are non-empty. One shared click handler routes taps on the outer
 * area, cancel, confirm and the heat switch, and confirm calls submit only while canConfirm is
 * true. submit parses the numbers, range-checks the weight, converts kilojoules to kilocalories
 * when the toggle is off, builds the entity and dismisses the dialog, or shows a toast if any step
 * throws.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.room.entity.SportCollectionEntity
import com.selmero.fasting.views.TextViewWithFont
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 运动自定义对话框
 */
class SportCustomDialog(
    context: Context,
    var block: ((SportCollectionEntity) -> Unit)? = null
) : BaseDialog(context) {

    /**
     * Raw text of each input, null until its watcher first fires; isInputValid requires all four
     * to be non-empty and submit parses weight and heat from them.
     */
    private var name: String? = null
    private var weight: String? = null
    private var unit: String? = null
    private var heat: String? = null
    // 能否提交
    private var canConfirm = false
    // 当前是否是 千卡大卡
    private var heatInKcal = true

    /**
     * Parses RecipeManager.dietDate in year-month-day form and is created on the first submit.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }

    /**
     * 提交
     */
    private fun submit() {
        var tempWeight: Float
        var tempHeat: Float
        try {
            // Commas become dots, so a decimal-comma entry such as 12,5 parses as 12.5; a null or
            // non-numeric value throws and lands in the catch below.
            tempWeight = weight!!.replace(",", ".").toFloat()
            var tempHeatInKcal = heat!!.replace(",", ".")
            tempHeat = tempHeatInKcal.toFloat()
            // Weight must lie in (0, 10000]; 10000 itself passes, 0 or a negative value shows the
            // lower-bound toast, and either failure returns with the dialog still open.
            if (tempWeight > 10000f) {    // 超出10000限制
                showToast1(context.getString(com.selmero.globleFasting.R.string.customize_food_dialog_number_limit_toast), context)
                return
            } else if (tempWeight <= 0f) {    // 不大于0提示
                showToast1(context.getString(com.selmero.globleFasting.R.string.customize_food_dialog_number_lower_toast), context)
                return
            }
            // 获取日期
            val date = formatter.parse(RecipeManager.dietDate!!)
            val calendar = newCalendar().apply {
                time = date!!
            }
            calendar.cloneTime()
            // 千焦转换为千卡
            if (!heatInKcal) {
                // With the toggle off the field holds kilojoules, so 418.4 becomes 100 and the
                // entity stores kilocalories in both modes.
                tempHeat /= 4.184f
            }
            block?.invoke(SportCollectionEntity().apply {
                name = this@SportCustomDialog.name
                weight = tempWeight
                weight_unit = this@SportCustomDialog.unit
                heat = tempHeat
                type = 1
                // Heat per unit of weight, for example 300 over a weight of 30 gives 10; the
                // checks above keep weight above zero, so this does not divide by zero.
                oneHeat = tempHeat / tempWeight
            })
            // Runs after block; if block throws, the catch shows the number toast and the dialog
            // stays open.
            this@SportCustomDialog.dismiss()
        } catch (e: Exception) {
            showToast1(context.getString(com.selmero.globleFasting.R.string.customize_food_dialog_number_exception_toast), context)
        }
    }

    /**
     * Called after every text change; the selected state only changes how the button looks, and
     * the click handler checks canConfirm again before calling submit.
     */
    private fun updateConfirmState() {
        canConfirm = isInputValid()
        findViewById<TextViewWithFont>(R.id.confirmBtn).isSelected = canConfirm
    }

    /**
     * 绑定输入框监听
     */
    private fun bindInputListeners() {
        // 名称
        findViewById<EditText>(R.id.nameEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                name = s.toString()
                updateConfirmState()
            }
        })
        // 重量
        findViewById<EditText>(R.id.weightEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                weight = s.toString()
                updateConfirmState()
            }
        })
        // 重量单位
        findViewById<EditText>(R.id.unitEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                unit = s.toString()
                updateConfirmState()
            }
        })
        // 热量
        findViewById<EditText>(R.id.heatEdit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                heat = s.toString()
                updateConfirmState()
            }
        })
    }

    /**
     * 更新热量单位切换视图
     */
    private fun updateHeatSwitchViews() {
        // The two sides mirror each other: in kcal mode the left image shows and the left label is
        // selected, in kJ mode the right ones, so exactly one side is marked.
        if (heatInKcal) {
            visible(findViewById<ImageView>(R.id.leftImg))
        } else {
            invisible(findViewById<ImageView>(R.id.leftImg))
        }
        findViewById<TextViewWithFont>(R.id.leftInfo).isSelected = heatInKcal
        if (heatInKcal) {
            invisible(findViewById<ImageView>(R.id.rightImg))
        } else {
            visible(findViewById<ImageView>(R.id.rightImg))
        }
        findViewById<TextViewWithFont>(R.id.rightInfo).isSelected = !heatInKcal
    }

    /**
     * Checks only that each field has text; number format and range are left to submit.
     */
    private fun isInputValid(): Boolean {
        return !name.isNullOrEmpty() && !weight.isNullOrEmpty() && !unit.isNullOrEmpty()
                && !heat.isNullOrEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Pans the window so the focused field stays above the keyboard rather than resizing the
        // layout.
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(com.selmero.globleFasting.R.layout.dialog_sport_custom2)
        // One listener serves all five views; inside it this is the tapped view, compared against
        // each lookup, and customDialog has no branch, so taps on the dialog body do nothing.
        setOnClickListener(
            findViewById<FrameLayout>(R.id.customView),
            findViewById<FrameLayout>(R.id.customDialog),
            findViewById<TextViewWithFont>(R.id.cancelBtn),
            findViewById<TextViewWithFont>(R.id.confirmBtn),
            findViewById<FrameLayout>(R.id.heatSwitch)
        ) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            when(this) {
                // 外部
                this@SportCustomDialog.findViewById<FrameLayout>(R.id.customView) -> {
                    this@SportCustomDialog.dismiss()
                }
                // 取消
                this@SportCustomDialog.findViewById<TextViewWithFont>(R.id.cancelBtn) -> {
                    this@SportCustomDialog.dismiss()
                }
                // 确定
                this@SportCustomDialog.findViewById<TextViewWithFont>(R.id.confirmBtn) -> {
                    // Without this check an incomplete form would reach submit and fail on the
                    // null fields.
                    if (canConfirm) {
                        submit()
                    }
                }
                // 热量切换
                this@SportCustomDialog.findViewById<FrameLayout>(R.id.heatSwitch) -> {
                    // Toggling changes only how submit reads the heat text; the number shown in
                    // the field is not converted.
                    heatInKcal = !heatInKcal
                    updateHeatSwitchViews()
                }
            }
        }

        // 输入框
        bindInputListeners()
        // 热量切换
        updateHeatSwitchViews()
    }

}
