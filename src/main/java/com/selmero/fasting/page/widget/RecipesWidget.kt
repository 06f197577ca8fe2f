/*
 * Shows the current day's recipes in a widget, gated on VIP status and on an active schedule.
 * `updateRecipes` either shows an empty-state message or builds one text line for each of
 * breakfast, lunch and dinner, skipping any meal the plan does not allow, and totals their
 * calories. Refreshes arrive as broadcasts: `freshRecipes` sends an explicit broadcast to this
 * class, and `onReceive` answers that action and a timer action by calling `updateWidget`.
 * `onUpdate` triggers the same refresh.
 */
package com.selmero.fasting.page.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RemoteViews
import com.cq.core.extension.AppContextHolder
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R

open class RecipesWidget : BaseWidget() {

    private val widgetName = "RecipesWidget"

    companion object {

        /**
         * The explicit `ComponentName` delivers the broadcast only to `RecipesWidget`, and the
         * application context lets it be called from anywhere.
         */
        fun freshRecipes() {
            val context = AppContextHolder.APP_CONTEXT
            val intent = Intent("com.selmero.fasting.appwidget.action.FRESH_RECIPES_WIDGET")
            intent.component = ComponentName(AppContextHolder.APP_CONTEXT, RecipesWidget::class.java)
            context.sendBroadcast(intent)
        }
    }

    private fun updateRecipes(views: RemoteViews) {

        // The VIP check comes first, so non-VIP users never reach the schedule data.
        if (!UserCenter.isVip()) {
            views.setViewVisibility(R.id.recipesGroup, View.GONE)
            views.setViewVisibility(R.id.emptyGroup, View.VISIBLE)
            views.setTextViewText(R.id.emptyTextView, "Recipes Recommendation")
            views.setTextViewText(R.id.emptyDescText, "Unlock access to daily recipes")
            return
        }

        ScheduleManager.mSchedule?.getDayFood()?.let {
            val breakfastBuilder: StringBuilder = StringBuilder()
            val lunchBuilder: StringBuilder = StringBuilder()
            val dinnerBuilder: StringBuilder = StringBuilder()

            // Indices 0, 1 and 2 map to breakfast, lunch and dinner in the blocks below. When the
            // schedule, data or plan is null, the flag defaults to true and all three meals are
            // shown.
            val showMealList: MutableList<Boolean> = ArrayList()
            for (i in 0..2) {
                val mSchedule = ScheduleManager.mSchedule
                val canShowMeal = mSchedule?.mData?.plan?.canShowMeal(i) ?: true
                showMealList.add(canShowMeal)
            }

            // Only meals whose flag is true add to this total.
            var totalHeat = 0f
            if (showMealList[0]) {
                it.breakfirst?.let {
                    for (recipe in it) {
                        // Each item is name, weight and unit with no separator, followed by "+";
                        // for example, "Egg",50,"g" and "Milk",200,"ml" give "Egg50g+Milk200ml+".
                        breakfastBuilder.append(recipe.name).append(recipe.weight).append(recipe.weight_unit).append("+")
                        totalHeat += recipe.heat
                    }
                }
                // This strips the trailing "+", turning "Egg50g+Milk200ml+" into
                // "Egg50g+Milk200ml". An empty builder stays empty.
                if (breakfastBuilder.length > 1 && breakfastBuilder.endsWith("+")) {
                    breakfastBuilder.deleteCharAt(breakfastBuilder.length - 1)
                }
            }

            if (showMealList[1]) {
                it.lunch?.let {
                    for (recipe in it) {
                        lunchBuilder.append(recipe.name).append(recipe.weight).append(recipe.weight_unit).append("+")
                        totalHeat += recipe.heat
                    }
                }
                if (lunchBuilder.length > 1 && lunchBuilder.endsWith("+")) {
                    lunchBuilder.deleteCharAt(lunchBuilder.length - 1)
                }
            }

            if (showMealList[2]) {
                it.dinner?.let {
                    for (recipe in it) {
                        dinnerBuilder.append(recipe.name).append(recipe.weight).append(recipe.weight_unit).append("+")
                        totalHeat += recipe.heat
                    }
                }
                if (dinnerBuilder.length > 1 && dinnerBuilder.endsWith("+")) {
                    dinnerBuilder.deleteCharAt(dinnerBuilder.length - 1)
                }
            }

            // The "EEEE" pattern gives the full weekday name of the current date.
            val weekView = DateFormatUtils.format(newCalendar(), "EEEE")

            views.setViewVisibility(R.id.recipesGroup, View.VISIBLE)
            views.setViewVisibility(R.id.emptyGroup, View.GONE)

            // The title and text of hidden meals are set to GONE, and their builders were never
            // filled.
            views.setViewVisibility(R.id.breakfastTitle, if (showMealList[0]) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.breakfastRecipes, if (showMealList[0]) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.lunchTitle, if (showMealList[1]) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.lunchRecipes, if (showMealList[1]) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.dinnerTitle, if (showMealList[2]) View.VISIBLE else View.GONE)
            views.setViewVisibility(R.id.dinnerRecipes, if (showMealList[2]) View.VISIBLE else View.GONE)

            views.setTextViewText(R.id.weekView, weekView)
            // `toInt` truncates, so a total of 1234.7 shows as "1234kcal".
            views.setTextViewText(R.id.calorieCount, "${totalHeat.toInt()}kcal")
            views.setTextViewText(R.id.breakfastRecipes, breakfastBuilder.toString())
            views.setTextViewText(R.id.lunchRecipes, lunchBuilder.toString())
            views.setTextViewText(R.id.dinnerRecipes, dinnerBuilder.toString())
        } ?: run {
            // This runs when there is no schedule or it has no food for the day.
            views.setViewVisibility(R.id.recipesGroup, View.GONE)
            views.setViewVisibility(R.id.emptyGroup, View.VISIBLE)
            views.setTextViewText(R.id.emptyTextView, "Select a plan")
            views.setTextViewText(R.id.emptyDescText, "Unlock your recipes")
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        // Only these two actions trigger a redraw; every other action is left to
        // `super.onReceive`.
        when (intent?.action) {
            "com.selmero.fasting.appwidget.action.FRESH_RECIPES_WIDGET",
            "com.selmero.fasting.appwidget.action.TIMER_RECIPES_FRESH" -> {
                updateWidget()
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget()
    }

    override fun updateUI(remoteViews: RemoteViews) {
        updateRecipes(remoteViews)
        remoteViews.setOnClickPendingIntent(R.id.widgetRoot, createMainPendingIntent())
        // The refresh button broadcasts to the runtime class with the action `onReceive` handles,
        // so a subclass of this open class refreshes itself.
        remoteViews.setOnClickPendingIntent(R.id.freshWidget, createBroadcastIntent(javaClass, "com.selmero.fasting.appwidget.action.FRESH_RECIPES_WIDGET"))
    }

    override fun obtainLayoutId(): Int {
        return R.layout.widget_recipe
    }

}
