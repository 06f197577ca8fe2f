/*
 * Holds the task list response: guide tasks, daily tasks and the codes of tasks the user has
 * already taken. The taken state is read from the response code arrays, while finished state and
 * daily counts come from locally stored `AppSettings`. `@JSONField(serialize = false)` keeps the
 * marked helpers out of serialized JSON.
 */
package com.selmero.fasting.bean

import com.alibaba.fastjson.annotation.JSONField
import com.selmero.fasting.base.NetBase
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.task.FinishedDailyBean
import java.io.Serializable

class TaskListResult : NetBase() {

    var data: DataEntity? = null

    class DataEntity : Serializable {
        var guides: ArrayList<TaskGuideBean>? = null

        var daily: ArrayList<TaskDailyBean>? = null

        var userGuideCodes: Array<String>? = null
        var userDailyCodes: Array<String>? = null

        /**
         * Returns the first guide whose code is absent from `userGuideCodes`. It returns null when
         * `guides` is null or every guide is taken, and a guide without a code throws on `!!`.
         */
        fun firstUnTakeGuideBean(): TaskGuideBean? {
            return guides?.find { !isTake(it.code!!, false) }
        }

        @JSONField(serialize = false)
        fun isTake(code: String, daily: Boolean): Boolean {
            return if (daily) {
                userDailyCodes?.contains(code) ?: false
            } else {
                userGuideCodes?.contains(code) ?: false
            }
        }
    }

    class TaskGuideBean : Serializable {
        var num: Int = 0
        var name: String? = null
        var code: String? = null 
        var reward_id: Int = 0
        var reward_img: String? = null
        var reward_cate: String? = null
        var reward_count: Int = 0
        var display: Boolean = true
        var product: ProductBean? = null
        var head: HeadBean? = null

        /**
         * Finished means the code appears in the locally saved set of finished guide tasks.
         */
        @get:JSONField(serialize = false)
        val isFinished: Boolean
            get() = AppSettings.finishedGuideTask.contains(code)
    }

    class TaskDailyBean : Serializable {
        var name: String? = null
        var code: String? = null
        var count: Int = 0
        var reward: TaskDailyRewardBean? = null

        @get:JSONField(serialize = false)
        val isFinished: Boolean
            get() = AppSettings.finishedDailyTask.finishedArray?.find { it.code ==  code }?.count ?: 0 >= count

        /**
         * This is the locally recorded completion count for this daily task, or 0 when none is
         * stored.
         */
        val dailyCount: Int
            get() = AppSettings.finishedDailyTask.finishedArray?.find { it.code ==  code }?.count ?: 0
    }

    class TaskDailyRewardBean : Serializable {
        var product: ProductBean? = null
        var head: HeadBean? = null
        var img: String? = null
        var cate: String? = null
        var count: Int = 0
        var reward_id: Int = 0
    }

    class ProductBean : Serializable {
        var cate: CateBean? = null
        var name: String? = null
        var img: String? = null
        var intro: String? = null
    }

    class HeadBean : Serializable {
        var intro: String? = null
        var name: String? = null
        var img: String? = null
    }

    class CateBean : Serializable {
        var main_cate: String? = null
    }
}
