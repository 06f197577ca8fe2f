/*
 * Serializable holder for per-code counts recorded on one day. It hands out its counts only when
 * its timestamp falls on today, so counts saved on an earlier day read as empty.
 */
package com.selmero.fasting.task

import com.cq.core.extension.isToday

import java.io.Serializable
import java.util.ArrayList
import java.util.Date

//需要判断是否当天今日，才能去拿今日的一些数据
class FinishedDailyBean : Serializable {
    //时间
    var time: Long? = null
    var finishedArray: ArrayList<CodeCountBean>? = null


    /**
     * A null time counts as not today.
     */
    fun isToday(): Boolean = time?.let { Date(it).isToday() } == true

    //取出来的时候的判断 今日的一些一次性操作
    fun obtainFinishedList(): ArrayList<CodeCountBean>? {
        //如果记录的是今天， 直接返回
        return if (isToday()) {
            // Returns the stored list as is, which may be null; any other day yields a new empty
            // list.
            finishedArray
        } else ArrayList()
    }

    class CodeCountBean : Serializable {
        //code对应的今日次数
        var code: String? = ""
        var count: Int = 0

    }
}
