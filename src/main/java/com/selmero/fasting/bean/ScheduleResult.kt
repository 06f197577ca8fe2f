/*
 * Network response carrying a list of schedule plans. data holds a DataBean whose items are Item
 * entries, each with a plan's id, type, texts, timing, difficulty and VIP need.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class ScheduleResult : NetBase() {
    var data: DataBean? = null
    // 计划
    class Item : Serializable {
        var id: Long? = null
        var type: Int = 0
        var type_name: String? = null
        var name: String? = null
        var intro: String? = null
        var fasting_intro: String? = null
        var icon: String? = null
        var fasting_day: String? = null
        /**
         * Unlike SchedulePlanBean, fasting_time and feed_time here are nullable Ints rather than
         * Floats.
         */
        var fasting_time: Int? = null
        var difficulty: Float = 0f
        var feed_time: Int? = null
        var flag: Int = 0
        /**
         * Defaults to true, so an item counts as needing VIP unless it is set to false.
         */
        var need_vip = true
    }

    class DataBean : Serializable {
        // 计划列表
        var items: ArrayList<Item>? = null
    }
}
