/*
 * Holds a network result of friends' circle posts and turns each post's stored strings into
 * display values. getTimeString asks getCreateTimeCalendar for the post time and compares it with
 * now at year, then day, then hour, then minute level, returning at the first level that applies.
 * isVip parses friendVipExpire and compares it with the current clock.
 */
package com.selmero.fasting.bean

import com.cq.core.extension.interval
import com.cq.core.utils.format
import com.cq.core.utils.paresDate
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.NetBase
import java.io.Serializable
import java.util.Calendar

class PYCircleResult : NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var items: ArrayList<ItemEntity>? = null
    }

    class ItemEntity : Serializable {
        var friendId: Long? = null
        var friendName: String? = null
        var friendVipExpire: String? = null
        var friendHead: String = ""
        var createTime: String = ""
        var messageId: Long? = null
        var content: String = ""
        /**
         * type defaults to 1 when the data does not set it.
         */
        var type = 1
        var img: String? = null
        var video: String? = null
        var duration: Long? = null
        var cate: String? = null
        var friendFlag: String? = null
        /**
         * The coarsest unit with a gap decides the label: any year gap gives a full year-month-day
         * date, a day gap above one gives month and day, exactly one gives the word for yesterday,
         * otherwise an hour count, and with no hour gap a minute count. Example: no year gap and a
         * day gap of 3 returns the month-day form.
         */
        fun getTimeString(): String {
            val now = newCalendar(System.currentTimeMillis())
            val cal = getCreateTimeCalendar()
            val yearInterval = now.interval(cal, Calendar.YEAR)
            if (yearInterval > 0) {
                return cal.format("yyyy年MM月dd日")
            } else {
                val dayInterval = now.interval(cal, Calendar.DAY_OF_MONTH)
                if (dayInterval > 1) {
                    return cal.format("MM月dd日")
                } else if (dayInterval == 1L) {
                    return "昨天"
                } else {
                    val hourInterval = now.interval(cal, Calendar.HOUR)
                    if (hourInterval > 0) {
                        return "${hourInterval}小时前"
                    } else {
                        val minutesInterval = now.interval(cal, Calendar.MINUTE)
                        return "${minutesInterval}分钟前"
                    }
                }
            }
        }

        fun getCreateTimeCalendar(): Calendar {
            // If createTime cannot be parsed, the current time is used, so the post is treated as
            // just created.
            return createTime.paresDate()?.let { newCalendar(it.time) } ?: newCalendar(System.currentTimeMillis())
        }

        // 是否是vip用户
        fun isVip(): Boolean {
            // A missing or unparsable expiry becomes 0, so that friend is never VIP; an expiry
            // equal to now also counts as expired.
            val vipExp = friendVipExpire?.paresDate()?.time ?: 0L
            return vipExp > System.currentTimeMillis()
        }
    }
}
