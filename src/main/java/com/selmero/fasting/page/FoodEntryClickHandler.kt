/*
 * Maps a meal entry index to a Chinese label and an English event name, then reports the click to
 * both analytics channels under fixed event keys.
 */
package com.selmero.fasting.page

import com.selmero.fasting.utils.Analytics

/**
 * 饮食入口点击事件（早餐、午餐、晚餐、食物切换等）
 */
private object FoodEntryClickHandler : (Int) -> Unit {
    override fun invoke(type: Int) {
        // Indices 0, 1 and 2 are the three meals; any other value, including negatives, counts as
        // a food switch.
        var title = when (type) {
            0 -> "早餐"
            1 -> "午餐"
            2 -> "晚餐"
            else -> "食物切换"
        }
        val eventTitle = when (type) {
            0 -> "breakfast"
            1 -> "lunch"
            2 -> "dinner"
            else -> "change"
        }
        Analytics.instance.reportCustomEvent("计划详情_食谱入口_点击", title)
        Analytics.instance.reportFirebaseEvent("Details.food.CK", eventTitle)
    }
}
