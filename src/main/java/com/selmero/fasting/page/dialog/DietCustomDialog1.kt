/*
 * Collects a custom food entry and hands it to the caller as a DietCollectionEntity. Name, weight,
 * unit and heat are required, and fat, protein and carbohydrate are optional. Text watchers copy
 * each required field and recompute valid, which gates confirm, while heatSwitch toggles kcalUnit
 * and redraws the unit indicators. On confirm, submit parses the numbers, checks the weight range,
 * converts kJ to kcal when needed, fills the entity and runs block on it. Any parse failure shows
 * a toast and leaves the dialog open.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.room.entity.DietCollectionEntity
import kotlinx.android.synthetic.main.dialog_sport_custom1.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class DietCustomDialog1(context: Context, block: (DietCollectionEntity.() -> Unit)? = null) :
    BaseDialog(context) {
    /**
     * Runs with the built entity as receiver, only after a successful submit; when it is null the
     * result is discarded.
     */
    var block: (DietCollectionEntity.() -> Unit)? = block

    /**
     * True means heat is typed in kcal, false means kJ; it starts as kcal.
     */
    private var kcalUnit = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        setContentView(com.selmero.globleFasting.R.layout.dialog_sport_custom1)
        setOnClickListener(
            customView, customDialog,
            cancelBtn, confirmBtn, heatSwitch,
        ) {
            // When fastClickDisable(800) reports true the click is dropped, so quick repeated taps
            // cannot submit or dismiss twice.
            if (fastClickDisable(800)) return@setOnClickListener
            // customDialog is registered but has no branch, so taps on it do nothing, while taps
            // on customView close the dialog.
            when (this) {
                customView -> {
                    dismiss()
                }

                cancelBtn -> {
                    dismiss()
                }

                confirmBtn -> {
                    // valid changes only through the text watchers, so confirm does nothing until
                    // all four required fields hold text.
                    if (valid) {
                        submit()
                    }
                }

                heatSwitch -> {
                    kcalUnit = !kcalUnit
                    updateHeatSwitch()
                }
            }
        }

        addTextWatchers()
        updateHeatSwitch()
    }

    /**
     * These mirror the required edits; the optional nutrient fields are read directly from their
     * edits in submit.
     */
    private var name: String? = null
    private var weight: String? = null
    private var unit: String? = null
    private var heat: String? = null
    private var valid: Boolean = false

    /**
     * Each watcher stores the full text after every edit, so clearing a field turns confirm off
     * again.
     */
    private fun addTextWatchers() {
        nameEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                name = s.toString()
                updateConfirmButton()
            }
        })
        weightEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                weight = s.toString()
                updateConfirmButton()
            }
        })
        unitEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                unit = s.toString()
                updateConfirmButton()
            }
        })
        heatEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                heat = s.toString()
                updateConfirmButton()
            }
        })
    }

    private fun updateConfirmButton() {
        valid = isInputValid()
        confirmBtn.isSelected = valid
    }

    /**
     * Only one of leftImg and rightImg is visible at a time: left for kcal, right for kJ, with the
     * matching label selected.
     */
    private fun updateHeatSwitch() {
        if (kcalUnit) leftImg.visible() else leftImg.invisible()
        leftInfo.isSelected = kcalUnit

        if (!kcalUnit) rightImg.visible() else rightImg.invisible()
        rightInfo.isSelected = !kcalUnit
    }

    private fun isInputValid(): Boolean {
        // Only emptiness is checked here; whether the text is numeric is left to submit.
        return !(name.isNullOrEmpty() || weight.isNullOrEmpty() || unit.isNullOrEmpty() || heat.isNullOrEmpty())
    }

    private val formatter by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    private fun submit() {
        try {
            // Commas become dots, so "1,5" parses as 1.5f; text that is not a number throws into
            // the catch.
            var weightN = weight!!.replace(",", ".").toFloat()
            var heatN = heat!!.replace(",", ".").toFloat()
            // A blank optional field becomes 0f, but text in it that is not a number still throws.
            val fatN = fatEdit.text.toString()
                .let { if (it.isEmpty()) 0f else it.replace(",", ".").toFloat() }
            val proteinN = proteinEdit.text.toString()
                .let { if (it.isEmpty()) 0f else it.replace(",", ".").toFloat() }
            val carbohydrateN = carbohydrateEdit.text.toString()
                .let { if (it.isEmpty()) 0f else it.replace(",", ".").toFloat() }

            // Accepted weight is in (0, 10000]: 10000 passes, while 10000.5 and 0 get their own
            // toasts and the dialog stays open.
            if (weightN > 10000) {
                context.getString(com.selmero.globleFasting.R.string.customize_food_dialog_number_limit_toast)
                    .showToast1(context)
                return
            }

            if (weightN <= 0) {
                context.getString(com.selmero.globleFasting.R.string.customize_food_dialog_number_lower_toast)
                    .showToast1(context)
                return
            }

            // Float formatting keeps the decimal, so weight 150 with unit "g" is stored as
            // "150.0/g".
            val units = arrayListOf("$weightN/$unit")
            // A null dietDate, or one not in yyyy-MM-dd form, throws here and ends in the error
            // toast.
            val date = formatter.parse(RecipeManager.dietDate!!)!!
            val d: Calendar = newCalendar()
            d.time = date
            d.cloneTime()

            // heat entered in kJ is stored as kcal
            if (!kcalUnit) {
                // For example, 418.4 kJ becomes 100 kcal; this runs before oneHeat, so both values
                // are in kcal.
                heatN /= 4.184f
            }

            val entity = DietCollectionEntity()
            entity.name = name
            entity.weight = weightN
            entity.weight_unit = unit
            entity.heat = heatN
            entity.fat = fatN
            entity.protein = proteinN
            entity.carbohydrate = carbohydrateN
            entity.type = 1
            entity.units = units
            // Heat per unit of weight: 200 kcal over 100 g gives 2.0. weightN is already known to
            // be positive.
            entity.oneHeat = heatN / weightN
            // block runs before dismiss; if it throws, the catch shows the toast and the dialog
            // stays open.
            block?.invoke(entity)
            dismiss()
        } catch (e: Exception) {
            context.getString(com.selmero.globleFasting.R.string.customize_food_dialog_number_exception_toast)
                .showToast1(context)
        }
    }
}
