/*
 * Keeps the current task list in a LiveData backed by AppSettings and answers queries about it.
 * freshTaskList requests the list from Api and, when data comes back, writes it to both stores.
 * Every query reads through currentData, which prefers the in-memory value and falls back to the
 * cached one. Until either store holds data, the queries return null or false. takeTask sends a
 * completion request and hands either the result or an error message to the caller.
 */
package app.tasks

import androidx.lifecycle.MutableLiveData
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.FinishTaskResult
import com.selmero.fasting.bean.TaskListResult
import com.selmero.fasting.http.Api
import common.ApiResult
import network.MessageUtils

object TaskManager {
    /**
     * Gates finishOldUserTask; while false, that call does nothing.
     */
    var oldUser = false
    private val dailyTaskLiveData = MutableLiveData<TaskListResult.DataEntity>()

    /**
     * Only a non-null payload updates the cache and the LiveData and fires the callback with true.
     * On a null payload the callback is never called, so callers never receive false.
     */
    private fun onTaskListResult(function: ((Boolean) -> Unit)?, apiResult: ApiResult<*>) {
        val result = apiResult.data as TaskListResult?
        val data = result?.data
        if (data != null) {
            AppSettings.dailyTaskData = data
            dailyTaskLiveData.value = data
            function?.invoke(true)
        }
    }

    // 取得当前的数据及缓存
    private fun currentData(): TaskListResult.DataEntity? = dailyTaskLiveData.value
        ?: AppSettings.dailyTaskData

    /**
     * Exactly one callback argument is non-null: either the result, or a message from MessageUtils
     * with 请求失败 passed as fallback text. A null apiResult takes the error branch.
     */
    private fun onFinishTaskResult(function: ((FinishTaskResult?, String?) -> Unit)?, apiResult: ApiResult<*>?) {
        val result = apiResult?.data as FinishTaskResult?
        if (result != null) {
            function?.invoke(result, null)
        } else {
            function?.invoke(null, MessageUtils.messageWord(apiResult, "请求失败"))
        }
    }

    /**
     * 老用户的第一次升级完成任务
     */
    fun finishOldUserTask() {
        if (oldUser) {
            // Works on whatever list is cached; if nothing has been loaded yet, no task is sent.
            currentData()?.let { dailyTaskData ->
                dailyTaskData.guides?.let {
                    for (task in it) {
                        // Codes fasting and Teaching_video are excluded and every other guide goes
                        // to finishTask. A guide with a null code throws on the !! below.
                        if (task.code == "fasting" || task.code == "Teaching_video") {
                            continue
                        }
                        finishTask(task.code!!)
                    }
                }
            }
        }
    }

    /**
     * 查找第一个未领取奖励的引导任务
     */
    fun firstUnTakeGuideBean(): TaskListResult.TaskGuideBean? = currentData()?.firstUnTakeGuideBean()

    /**
     * 更新任务列表
     */
    fun freshTaskList(function: ((Boolean) -> Unit)? = null) {
        Api.instance.requestTaskList().observe {
            onTaskListResult(function, it)
        }
    }

    /**
     * 查找任务列表，比值排序，或完成，或领取奖励状态
     */
    fun findDailyTask(): ArrayList<TaskListResult.TaskDailyBean>? {
        // Sorts the cached list in place, so the new order persists for later reads of the same
        // data. Lists of zero or one item are left unsorted.
        currentData()?.let {
            if ((it.daily?.size ?: 0) > 1) {
                it.daily?.sortWith(DailyTaskComparator<TaskListResult.TaskDailyBean>())
            }
        }
        return currentData()?.daily
    }

    /**
     * 是否已经领取过每日任务
     */
    fun hasTakeDailyTask(): Boolean {
        val data = currentData()
        var total = 0
        var finish = false
        // 已领取奖励的任务数
        val dailyTaskData: ArrayList<TaskListResult.TaskDailyBean>? = data?.daily
        data?.let {
            for (bean in dailyTaskData ?: arrayListOf()) {
                // isTake returns null when no data is loaded, hence the comparison with true.
                if (isTake(bean.code!!, true) == true) {
                    total++
                }
            }
        }
        data?.let {
            // 完成以后还没过领取奖励
            for (bean in dailyTaskData ?: arrayListOf()) {
                if (!it.isTake(bean.code!!, true) && bean.isFinished) {
                    finish = true
                    break
                }
            }
            // Returns true when some task is finished but not yet taken, or when exactly one task
            // is untaken. For example, 4 daily tasks with 3 taken gives total 3 == 4 - 1. With no
            // daily list the right side is null, so only finish can make this true.
            if (finish || total == dailyTaskData?.size?.minus(1)) {
                return true
            }
        }
        return false
    }

    /**
     * 任务是否领取
     * daily: Boolean 是否为每日任务
     */
    fun isTake(code: String, daily: Boolean) = currentData()?.isTake(code, daily)

    /**
     * 是否全部领取
     */
    fun isTakeAllDailyTask(): Boolean {
        // With data present but a null or empty daily list, the loop is skipped and the result is
        // true. With no data at all, the result is false.
        currentData()?.let { data ->
            for (task in data.daily ?: arrayListOf()) {
                if (!data.isTake(task.code!!, true)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * 是否全部领取
     */
    fun isTakeAllGuideTask(): Boolean {
        // Same rule as isTakeAllDailyTask, but checks guides with daily set to false.
        currentData()?.let { data ->
            for (task in data.guides ?: arrayListOf()) {
                if (!data.isTake(task.code!!, false)) {
                    return false
                }
            }
            return true
        }
        return false
    }

    /**
     * 任务完成并领取的
     */
    fun takeTask(code: String, daily: Boolean = false, function: ((FinishTaskResult?, String?) -> Unit)? = null) {
        // The daily flag defaults to false, matching how guides are checked by isTakeAllGuideTask.
        Api.instance.completeTask(code, daily).observe {
            onFinishTaskResult(function, it)
        }
    }

    /**
     * 任务完成但是不领取的
     */
    fun finishTask(code: String, daily: Boolean = false, execute: Int = 1) {
    }

    /**
     * Sorts ascending by weight: code all gets 0, finished but untaken 1, unfinished 2, taken 3. A
     * taken task (3) therefore sorts after an unfinished one (2). Weights come from
     * TaskManager.isTake, so they follow the current cache.
     */
    private class DailyTaskComparator<T> : Comparator<Any?> {
        override fun compare(o1: Any?, o2: Any?): Int {
            // Throws if an element is not a TaskDailyBean; a null code other than all throws on
            // the !! below.
            val task1 = o1 as TaskListResult.TaskDailyBean
            val weight1 = if (task1.code == "all") {
                0
            } else if (isTake(task1.code!!, true) == true) {
                3
            } else if (task1.isFinished) {
                1
            } else {
                2
            }

            val task2 = o2 as TaskListResult.TaskDailyBean
            val weight2 = if (task2.code == "all") {
                0
            } else if (isTake(task2.code!!, true) == true) {
                3
            } else if (task2.isFinished) {
                1
            } else {
                2
            }
            return compareValues(weight1, weight2)
        }
    }
}
