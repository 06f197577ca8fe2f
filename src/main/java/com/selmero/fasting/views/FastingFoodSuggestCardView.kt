/*
 * Shows a meal card with three tabs (breakfast, lunch, dinner) and, under the selected tab, one
 * row per food taken from the schedule's day food. setData stores the schedule, may pick the tab
 * from the current hour and the plan's meal type, then restyles the tabs and rebuilds the list.
 * Tapping a tab or calling reBind rebuilds the list as well. Each rebuild puts a VIP mask over the
 * list for non-VIP users, hides tabs the plan can't show, and reports the selected meal and summed
 * calories through mListener.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.load
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.visible
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.page.RecipeWeekReplaceActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import java.util.Calendar
import kotlinx.android.synthetic.main.fasting_page_food_suggest_card.view.*

class FastingFoodSuggestCardView(
    context: Context,
    attributeSet: AttributeSet? = null
) : FrameLayout(context, attributeSet) {

    // The position in this array is the meal index (0, 1, 2) that the tab click handler and
    // updateTitleStyles use.
    private val titleNameViews by lazy {
        arrayOf(
            wordView1, wordView2, wordView3
        )
    }

    // Kept parallel to titleNameViews, so group i holds tab i.
    private val titleNameGroupViews by lazy {
        arrayOf(
            wordViewGroup1, wordViewGroup2, wordViewGroup3
        )
    }


    init {
        // Inflation must come before the lazy arrays are read, because their synthetic view
        // lookups resolve against this layout.
        LayoutInflater.from(context).inflate(R.layout.fasting_page_food_suggest_card, this, true)

        titleNameViews.let { wordViews ->
            setOnClickListener1(wordViews) {
                val index = wordViews.indexOf(this)
                // Tapping the tab that is already selected does nothing.
                if (selectedMeal != index) {
                    selectedMeal = index
                    updateTitleStyles()
                    updateFoodList()

                    // Fires only after the list has been rebuilt for the new meal.
                    onActionListener?.invoke(selectedMeal)

                }
            }
        }
        // Runs before any setData, so tab 0 is styled as selected from the start.
        updateTitleStyles()

        setOnClickListener(arrayOf(needVipMask)) {
            // Tapping the mask opens the VIP page unless fastClickDisable(800) returns true.
            if (fastClickDisable(800)) return@setOnClickListener
            VipPage.open(context, "断食详情页食谱")
        }

    }


    // The initializer runs after the init block, but the JVM default is also 0, so the init call
    // to updateTitleStyles already sees 0.
    private var selectedMeal = 0 //0、1、2

    private fun updateFoodList() {
        if (UserCenter.isVip()) {
            needVipMask.gone()
            foodGroupView.visible()
        } else {
            needVipMask.visible()
            foodGroupView.gone()
        }


        // A tab is hidden when plan.canShowMeal is not true, and also when the schedule, data or
        // plan is null; selectedMeal stays unchanged even if its own tab is hidden.
        titleNameGroupViews.forEachIndexed { index, frameLayout ->
            val showThisMeal = schedule?.mData?.plan?.canShowMeal(index) == true
            if (showThisMeal)
                frameLayout.visible()
            else
                frameLayout.gone()
        }

        val dayFood = schedule?.getDayFood()
        // Any index other than 0 or 1 falls through to dinner.
        val foodList = when (selectedMeal) {
            0 -> {
                dayFood?.breakfirst
            }

            1 -> {
                dayFood?.lunch
            }

            else -> {
                dayFood?.dinner
            }
        }

        // Rows are recreated on every call, so their refresh click handlers are replaced as well.
        foodGroupView.removeAllViews()
        var calorie = 0f
        foodList?.forEachIndexed { index, recipesBean ->
            calorie += recipesBean.heat * recipesBean.num
            val view = LayoutInflater.from(context)
                .inflate(R.layout.fasting_page_holder_food, foodGroupView, false)
            foodGroupView.addView(
                view, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(75f)
                )
            )

            val divLine = view.findViewById<ImageView>(R.id.divLine)
            val iconView = view.findViewById<ImageView>(R.id.iconView)
            val foodNameView = view.findViewById<TextView>(R.id.foodNameView)
            val foodCalorie = view.findViewById<TextView>(R.id.foodCalorie)
            val foodRefreshBtn = view.findViewById<ImageView>(R.id.foodRefreshBtn)

            val coverImage = recipesBean.cover_image ?: ""
            iconView.load(coverImage) {
                error(R.mipmap.food_default)
                placeholder(R.mipmap.food_default)
            }
            foodNameView.text = "${recipesBean.name}"
            foodCalorie.text =
                "${recipesBean.heat}${context.getString(R.string.heat_unit)}/${recipesBean.weight}${recipesBean.weight_unit}"
            // Only the last row loses its divider.
            if (index == foodList.size - 1) {
                divLine.gone()
            } else {
                divLine.visible()
            }
            setOnClickListener(arrayOf(foodRefreshBtn)) {
                if (fastClickDisable(800)) return@setOnClickListener
                // 10 is an action code outside the meal indices 0 to 2; dineType is set before the
                // replace page opens.
                onActionListener?.invoke(10)
                RecipeManager.dineType = selectedMeal
                RecipeWeekReplaceActivity.openWeekReplace(context, recipesBean)
            }
        }

        // Reports 0 calories when the list is null or empty, and reports even for non-VIP users;
        // toInt drops the fraction.
        mListener?.invoke(selectedMeal, calorie.toInt())
    }


    /**根据选中项刷新标题的isSelected态、字号和粗体*/
    private fun updateTitleStyles() {
        titleNameViews.forEachIndexed { index, wordView ->
            wordView.isSelected = index == selectedMeal
            wordView.textSize = if (index == selectedMeal) 16f else 13f
            // OR sets only the fake-bold flag and AND with its inverse clears only that flag, so
            // the other paint flags are kept.
            wordView.paintFlags =
                if (index == selectedMeal) wordView.paintFlags or Paint.FAKE_BOLD_TEXT_FLAG else wordView.paintFlags and Paint.FAKE_BOLD_TEXT_FLAG.inv()
        }
    }

    // Receives the new meal index on a tab change, or 10 when a food's refresh button is tapped.
    var onActionListener: ((Int) -> Unit)? = null
    private var schedule: ScheduleImpl? = null
    // Receives the selected meal index and the total calories of that meal.
    var mListener: ((Int, Int) -> Unit)? = null


    /**
     * 按计划的餐次类型和当前小时选出默认展示的餐：0早餐、1午餐、2晚餐*/
    private fun getSelectType(): Int {
        val hour = newCalendar().get(Calendar.HOUR_OF_DAY)
        val meal = schedule?.mData?.plan?.meal ?: 0
        // With a null plan the meal type is 0; for example, type 0 at hour 12 gives 1, and at
        // hours 0, 1 or 15 to 23 gives 2; types 1, 2 and 3 each leave out one meal, and 4, 5 and
        // others are fixed.
        return when (meal) {
            0 -> {
                if (hour in 2..9) {
                    0
                } else {
                    if (hour in 10..14) {
                        1
                    } else {
                        2
                    }
                }
            }

            1 -> {
                if (hour in 10..14) {
                    1
                } else {
                    2
                }
            }

            2 -> {
                if (hour in 2..9) {
                    0
                } else {
                    2
                }
            }

            3 -> {
                if (hour in 2..9) {
                    0
                } else {
                    1
                }
            }

            4 -> {
                0
            }

            5 -> {
                1
            }

            else -> {
                2
            }
        }
    }

    // Rebuilds with the stored schedule and the current tab, without choosing a tab again by time.
    fun reBind() {
        updateFoodList()
    }

    fun setData(schedule: ScheduleImpl?, selectByTime: Boolean) {
        this.schedule = schedule
        // When false, the tab selected earlier is kept.
        if (selectByTime)
            selectedMeal = getSelectType()
        updateTitleStyles()
        updateFoodList()
    }


}
