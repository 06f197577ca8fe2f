/*
 * Holds one fasting schedule plan as a serializable record, mostly plain fields. The start time is
 * kept in two linked forms: start_time as "HH:mm:ss" text and startTimeForMills as milliseconds
 * since midnight. Setting start_time raises startTimeChanged, so the next read of
 * startTimeForMills parses the text again. Setting startTimeForMills writes the formatted text
 * back and clears the flag, so no parse follows. canShowMeal and getMealDesc both read the meal
 * code.
 */
package com.selmero.fasting.bean

import android.content.Context
import com.alibaba.fastjson.annotation.JSONField
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import java.io.Serializable
import java.util.Calendar
import java.util.Locale

class SchedulePlanBean: Serializable {
    var breakfast_end_heat = 0
    var breakfast_start_heat = 0
    var id : Long = 0
    var need_vip : Boolean = false
    var describe: String? = null
    var fasting_day: String? = null
    var fasting_intro: String? = null
    var name: String? = null
    var intro: String? = null
    var type: Int? = null
    var type_name: String? = null
    var icon: String? = null
    var flag: Int? = null
    var feed_time : Float = 0f
    var fasting_time: Float = 0f
    var lunch_end_heat: Int = 0
    var lunch_start_heat: Int = 0
    var meal: Int = 0
    var nutritional_advice: String? = null
    var nutritional_notice_advice: String? = null
    var nutritional_plan_advice: String? = null
    /**
     * Shared by the start_time setter, which raises it, and both accessors of startTimeForMills,
     * which clear it.
     */
    private var startTimeChanged = false
    var start_time: String? = null
        set(start_time) {
            field = start_time
            startTimeChanged = true
        }
    var supper_end_heat: Int = 0
    var supper_start_heat: Int = 0
    var difficulty : Float = 0f

    // Start time of day in milliseconds, derived lazily from start_time ("HH:mm:ss")
    @field:JSONField(serialize = false)
    var startTimeForMills: Long? = null
        get() {
            // Cached until start_time is set again. A null or unparseable start_time caches 0, so
            // it is not parsed again until then.
            if (field == null || startTimeChanged) {
                // Cleared before parsing, so a failed parse is not retried on every read.
                startTimeChanged = false
                val startDate = start_time?.let { DateFormatUtils.paresDate(it, "HH:mm:ss") }
                val startCalendar = startDate?.let { newCalendar(it.time) }
                field = if (startCalendar != null) {
                    (startCalendar.get(Calendar.HOUR_OF_DAY) * 3600L + startCalendar.get(Calendar.MINUTE) * 60 + startCalendar.get(
                        Calendar.SECOND
                    )) * 1000
                } else {
                    0L
                }
            }
            return field
        }
        set(value) {
            // Worked example: 30615000 gives 30615 seconds, which formats as "08:30:15". Hours are
            // not wrapped at 24, so 90000000 gives "25:00:00". Locale.US keeps the digits ASCII.
            start_time = if (value != null) {
                val seconds = value / 1000
                String.format(
                    Locale.US,
                    "%02d:%02d:%02d",
                    (seconds / 3600).toInt(),
                    (seconds % 3600 / 60).toInt(),
                    (seconds % 60).toInt()
                )
            } else {
                null
            }
            // The start_time assignment above has just raised startTimeChanged. Clearing it next
            // keeps this stored value from being replaced by a fresh parse on the next read.
            field = value
            startTimeChanged = false
        }

    /**
     * Read together with getMealDesc's labels, type 0 is hidden for meal codes 1, 5 and 6, which
     * skip breakfast or keep only lunch or dinner. Types 1 and 2 follow the same pattern for their
     * meals. Any other type is always shown.
     */
    fun canShowMeal(type : Int) : Boolean {
        return when(type) {
            0 -> meal != 1 && meal != 5 && meal != 6
            1 -> meal != 2 && meal != 4 && meal != 6
            2 -> meal != 3 && meal != 4 && meal != 5
            else -> true
        }
    }

    /**
     * Meal codes 0 to 5 each get their own label. Every other value, including 6 and any
     * out-of-range code, falls through to the just-dinner label.
     */
    fun getMealDesc(context: Context) : String {
        return when(meal) {
            0 -> context.getString(R.string.food_recommend_type_three)
            1 -> context.getString(R.string.food_recommend_type_skip_breakfast)
            2 -> context.getString(R.string.food_recommend_type_skip_lunch)
            3 -> context.getString(R.string.food_recommend_type_skip_dinner)
            4 -> context.getString(R.string.food_recommend_type_just_breakfast)
            5 -> context.getString(R.string.food_recommend_type_just_lunch)
            else -> context.getString(R.string.food_recommend_type_just_dinner)
        }
    }
}
