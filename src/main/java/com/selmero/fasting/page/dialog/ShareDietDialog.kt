/*
 * Fills a bottom sheet with the day's date, the kcal eaten, burned and budgeted, and one row per
 * meal. The text button opens ShareDietInfoDialog with info while this sheet stays open. The image
 * button renders shareDietView to a bitmap and shares it, so the card is shared exactly as laid
 * out.
 */
package com.selmero.fasting.page.dialog

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.toDecimalOne
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.utils.createFromView
import com.selmero.fasting.utils.shareImage
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_share_diet.*

/**
 * The day's diet card (date, eaten, burned and budget kcal, the meals); the text goes to
 * ShareDietInfoDialog, the card is shared as an image.
 */
class ShareDietDialog(
    context: Context,
    private val activity: Activity,
    private val dietHeat: Float,
    private val sportHeat: Float,
    private val budget: Int,
    private val time: Long,
    private val info: String,
    private val dietList: ArrayList<DietSportEntity>
) : BaseDialog(context, R.style.Dialog_Bottom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_diet)
        val unit = context.getString(R.string.heat_unit)
        shareDietDate.text = newCalendar(time).format("yyyy/MM/dd")
        shareDietNum.text = RecipeManager.changeNumberDesc(dietHeat) + unit
        shareSportNum.text = RecipeManager.changeNumberDesc(sportHeat) + unit
        shareBudgetNum.text = "$budget$unit"
        mealList().forEach { meal ->
            shareDietList.addView(TextView(context).apply {
                // A row is the meal title, a colon, then the foods joined by " + ". Each food is
                // its name, a space, its weight formatted by toDecimalOne, and its unit.
                text = meal.name + ": " + meal.dietList.joinToString(" + ") {
                    "${it.name} ${it.weight?.toDecimalOne()}${it.weight_unit}"
                }
            })
        }
        // shareDietView has no branch, so a tap on the card is taken by it and does not reach the
        // root, which would close the sheet.
        setOnClickListener(shareDietDialog, shareDietView, shareDietTextBtn, shareDietImageBtn) {
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                shareDietDialog -> dismiss()
                shareDietTextBtn -> ShareDietInfoDialog(activity, info).show()
                shareDietImageBtn -> shareImage(activity, createFromView(shareDietView))
            }
        }
    }

    /**
     * The records grouped by meal (rice 0-5), in meal order.
     */
    private fun mealList(): List<ShareDietBean> {
        val titles = arrayOf(
            R.string.record_type_breakfast, R.string.record_type_breakfast_snack,
            R.string.record_type_lunch, R.string.record_type_lunch_snack,
            R.string.record_type_dinner, R.string.record_type_dinner_snack
        )
        // Records with no rice fall into group 0, and the sorted map keeps the meal order. The
        // clamp only picks the title, so rice 7 still forms its own group and gets the title at
        // index 5.
        return dietList.groupBy { it.rice ?: 0 }.toSortedMap().map { (rice, list) ->
            ShareDietBean(context.getString(titles[rice.coerceIn(0, 5)]), ArrayList(list))
        }
    }
}
