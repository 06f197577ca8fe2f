/*
 * Wraps cached data with its creation time, so callers can check it against an age limit or the
 * current day.
 */
package com.selmero.fasting.base

import com.cq.core.extension.isToday
import java.io.Serializable
import java.util.Date

open class BaseCacheBean<T> : Serializable {

    var data: T? = null

    var cacheTime: Long = System.currentTimeMillis()




    /**
     * A null period never expires. With cacheTime 1000, now 4000 and period 3000, the data counts
     * as expired.
     */
    fun isOverTime(period: Long? = null) = period?.let {
        System.currentTimeMillis() - cacheTime >= it
    } ?: false

    fun isToday() = Date(cacheTime).isToday()
}
