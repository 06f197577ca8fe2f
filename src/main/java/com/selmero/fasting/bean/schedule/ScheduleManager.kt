/*
 * Holds the active fasting schedule and its current fasting or eating window in a process-wide
 * singleton, saves both through AppSettings, and pushes every change to registered listeners. A
 * Ticker runs only while both a schedule and a window exist. On each tick it checks whether the
 * window has run out. If so, it writes the missed records to the database on an IO coroutine, then
 * back on the main thread either finishes the schedule or opens the next window. Switching the
 * logged-in user reloads both values from the cache.
 */
package com.selmero.fasting.bean.schedule

import android.util.Log
import com.cq.core.extension.interval
import com.cq.core.utils.formatTime
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.event.FastingRemindChangeEvent
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.page.widget.RecipesWidget
import com.selmero.fasting.remind.RemindManager
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.getBiGuDao
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Ticker
import app.tasks.TaskManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.min

/*
 * 当前的进食/断食实体
 */
object ScheduleManager {
    /**
     * Returns the object itself, so callers can write either ScheduleManager or
     * ScheduleManager.instance.
     */
    val instance get() = this

    /**
     * Last user id seen from UserCenter; comparing against it reloads the cache only when the user
     * really changes, including a switch to or from no user (null).
     */
    private var currentUserId: Long? = null

    interface ScheduleListener {
        fun onTick(schedule: ScheduleImpl?, plane: FastingPlane?)
        fun onScheduleChange(schedule: ScheduleImpl?, plane: FastingPlane?)
        fun onScheduleFinish(schedule: ScheduleImpl?, plane: FastingPlane?)
    }

    /**
     * Both fields are public vars; assigning them directly skips onScheduleChange and save, so
     * listeners, the ticker and the cache are not updated.
     */
    var mSchedule: ScheduleImpl? = null
    var mUsingPlane: FastingPlane? = null
    /**
     * Callbacks are delivered in registration order; a listener added twice is called twice.
     */
    private val listeners = ArrayList<ScheduleListener>()

    /**
     * Created on the first onScheduleChange. checkAutoRecord only launches the backfill, so
     * listeners in the same tick still receive the old plane.
     */
    private val ticker by lazy {
        Ticker {
            checkAutoRecord()
            listeners.forEach { it.onTick(mSchedule, mUsingPlane) }
        }
    }

    /**
     * Makes firstFreshRemind run at most once per process.
     */
    private var firstRemindDone = false

    init {
        UserCenter.observe {
            val user = it
            if (currentUserId != user?.id) {
                currentUserId = user?.id
                reloadFromCache()
            }
        }
    }

    private fun reloadFromCache() {
        mSchedule = AppSettings.getSchedule()
        mUsingPlane = AppSettings.currentPlane
        onScheduleChange()
    }

    /**
     * Null arguments let the schedule choose the window itself. With no schedule the plane becomes
     * null, and onScheduleChange stops the ticker.
     */
    fun startFasting(isFasting: Boolean? = null, startTime: Long? = null) {
        mUsingPlane = mSchedule?.getCurrentFastingPlane(isFasting, startTime)
        AppSettings.saveCurrentPlane(mUsingPlane)
        onScheduleChange()
        RemindManager.resetFastingRemind()
    }

    fun stopSchedule() {
        mSchedule = null
        mUsingPlane = null
        onScheduleChange()
        save()
        RemindManager.resetFastingRemind()
        RecipesWidget.freshRecipes()
    }

    /**
     * Set while a backfill coroutine is in flight so later ticks do not launch a second one; it is
     * cleared in the main-thread callback.
     */
    private var autoRecording = false

    /**
     * Does nothing unless a window exists, it is past its time, no backfill is running and a
     * schedule is set; types other than 1, 2, 4 and 5 are ignored.
     */
    fun checkAutoRecord() {
        val plane = mUsingPlane ?: return
        if (!plane.isOutTime) {
            return
        }
        if (autoRecording) {
            return
        }
        val current = mSchedule ?: return
        when (current.type) {
            // 类型 1、4：按小时计划补全记录
            1, 4 -> {
                // With manual recording on, nothing is written and the expired window is checked
                // again on every tick.
                if (AppSettings.manueRecord) {
                    return
                }
                autoRecording = true
                addHourRecord(plane) {
                    autoRecording = false
                    if (current.isScheduleFinish()) {
                        finishSchedule()
                    } else {
                        // The next window's type and start are passed on, so the alternation
                        // continues from where the backfill stopped instead of being recomputed.
                        startFasting(it?.isFasting, it?.scheduleStartTime)
                    }
                }
            }
            // 类型 2、5：按每日时段补全记录
            2, 5 -> {
                autoRecording = true
                addRecord(plane) {
                    autoRecording = false
                    if (current.isScheduleFinish()) {
                        finishSchedule()
                    } else {
                        startFasting()
                    }
                }
            }
        }
    }

    /**
     * Listeners are told before the fields are cleared, so they still receive the finished
     * schedule and plane.
     */
    private fun finishSchedule() {
        listeners.forEach {
            it.onScheduleFinish(mSchedule, mUsingPlane)
        }
        mSchedule = null
        mUsingPlane = null
        save()
        onScheduleChange()
        RecipesWidget.freshRecipes()
    }

    private fun addHourRecord(lastPlane: FastingPlane, finishListener: ((newPlane: FastingPlane?) -> Unit)?) {
        GlobalScope.launch {
            val plane = withContext(Dispatchers.IO) {
                // If the schedule is not a ScheduleHour, or the loop never runs, this
                // default-constructed plane is what the callback receives.
                val nextPlane = FastingPlane()
                if (mSchedule is ScheduleHour) {
                    val curSchedule = mSchedule as ScheduleHour
                    // Hours may be fractional; for example, 16 hours gives 57,600,000 ms.
                    val fastingMill = (curSchedule.mFastingHour * TimeUnit.HOURS.toMillis(1L)).toLong()
                    val eatingMill = (curSchedule.mEatingHour * TimeUnit.HOURS.toMillis(1L)).toLong()
                    var sTime = lastPlane.scheduleStartTime
                    var eTime = sTime + lastPlane.totalTime
                    var fastingType = lastPlane.mFastingType
                    // Backfill stops at the earlier of the schedule end and now.
                    val endTime = min(mSchedule?.mEndTime?.timeInMillis ?: System.currentTimeMillis(), System.currentTimeMillis())
                    val records = ArrayList<FastingRecordEntity>()
                    // Example: the last window is fasting from 08:00 with totalTime 16h, eating is
                    // 8h, and it is now 10:00 the next day. 08:00–00:00 is recorded as fasting.
                    // 00:00–08:00 is eating and is skipped. 08:00–00:00 does not end before 10:00,
                    // so the loop stops and returns a fasting window from 08:00 lasting 16h.
                    while (eTime < endTime) {
                        Log.d(logTag, "补全小时计划记录:" + fastingType + "    time:" + formatTime(Date(sTime)) + " ")
                        if (fastingType == 1) {
                            val elem = FastingRecordEntity()
                            elem.startTime = sTime
                            elem.endTime = eTime
                            elem.fasting = fastingType
                            elem.scheduleName = mSchedule?.mData?.plan?.name
                            elem.scheduleId = mSchedule?.mData?.plan?.id
                            records.add(elem)
                        }
                        fastingType = if (fastingType == 0) 1 else 0
                        sTime = eTime
                        nextPlane.scheduleStartTime = sTime
                        nextPlane.mFastingType = fastingType
                        if (fastingType == 0) {
                            eTime += eatingMill
                            nextPlane.totalTime = eatingMill
                        } else {
                            eTime += fastingMill
                            nextPlane.totalTime = fastingMill
                        }
                    }
                    // The records are written in one call even when the list is empty, and the
                    // first-time task is marked finished either way.
                    getBiGuDao().addOrUpdate(records)
                    TaskManager.finishTask("The_first_time")
                    if (records.find { it.fasting == 1 } != null) {
                        TaskManager.finishTask("forbid", true)
                    }
                }
                return@withContext nextPlane
            }
            // The callback runs on Main, so the state changes and listener calls that follow
            // happen on the main thread.
            withContext(Dispatchers.Main) {
                finishListener?.invoke(plane)
            }
        }
    }

    private fun addRecord(lastPlane: FastingPlane, finishListener: (() -> Unit)?) {
        GlobalScope.launch {
            withContext(Dispatchers.IO) {
                val calendar = newCalendar(lastPlane.scheduleStartTime)
                // day is used as an offset from today's date; the loop runs from the plane's start
                // day up to today, or to the schedule's end day if that is earlier.
                val startDay = interval(calendar, newCalendar(), Calendar.DATE)
                // With no end time, 0 means the range ends at today.
                val endDay = mSchedule?.mEndTime?.let { interval(it, newCalendar(), Calendar.DATE) } ?: 0L
                val todaySlice = ArrayList<SliceTemp>()
                val tempCalendar = newCalendar()
                for (day in startDay..min(0L, endDay)) {
                    tempCalendar.timeInMillis = System.currentTimeMillis()
                    tempCalendar.add(Calendar.DATE, day.toInt())
                    // Slice times are seconds within the day and are added to this midnight value.
                    tempCalendar.clearTime() //计为当天0点
                    mSchedule?.getDaySlice(day.toInt())?.forEach {
                        todaySlice.add(SliceTemp(tempCalendar.timeInMillis, it))
                    }
                }
                concatSlice(todaySlice)
                val records = ArrayList<FastingRecordEntity>()
                // Keeps only fasting slices (type 1) that ended after the window began and before
                // now; slices still running are left for a later tick.
                todaySlice.filter { it.dayTime + (it.planSlice.endTimeSecondInDay) * 1000L >= lastPlane.scheduleStartTime && it.dayTime + it.planSlice.endTimeSecondInDay * 1000L < System.currentTimeMillis() && it.planSlice.type == 1 }
                    .forEach {
                        val sTime = it.dayTime + it.planSlice.startTimeSecondInDay * 1000L
                        val eTime = it.dayTime + it.planSlice.endTimeSecondInDay * 1000L
                        Log.d(logTag, "补全周计划记录:" + it.planSlice.type + "    time:" + formatTime(Date(sTime)) + " ")
                        val elem = FastingRecordEntity()
                        // Example: a slice from 20:00 in a window that began at 21:30 is recorded
                        // from 21:30.
                        val startTime = if (sTime >= lastPlane.scheduleStartTime) {
                            sTime
                        } else {
                            lastPlane.scheduleStartTime
                        }
                        elem.fasting = it.planSlice.type
                        elem.startTime = startTime
                        elem.endTime = eTime
                        elem.scheduleName = mSchedule?.mData?.plan?.name
                        elem.scheduleId = mSchedule?.mData?.plan?.id
                        records.add(elem)

                    }
                getBiGuDao().addOrUpdate(records)
                TaskManager.finishTask("The_first_time")
                if (records.find { it.fasting == 1 } != null) {
                    TaskManager.finishTask("forbid", true)
                }
            }
            withContext(Dispatchers.Main) {
                finishListener?.invoke()
            }
        }
    }

    /**
     * 同样的内容合并
     */
    fun concatSlice(todaySlice: ArrayList<SliceTemp>): ArrayList<SliceTemp> {
        val tempSlice = ArrayList(todaySlice)
        todaySlice.clear()
        tempSlice.forEach {
            todaySlice.lastOrNull()?.also { item ->
                if (item.planSlice.type == it.planSlice.type) {
                    item.planSlice.endTimeSecondInDay += it.planSlice.endTimeSecondInDay
                    return@forEach
                }
            }
            todaySlice.add(SliceTemp(it.dayTime, it.planSlice.cloneSlice()))
        }
        return todaySlice
    }

    /**
     * Pairs a plan slice with the midnight timestamp in ms of the day it belongs to.
     */
    data class SliceTemp(var dayTime: Long, var planSlice: PlanSlice)


    /**
     * The ticker runs only while both fields are non-null. Every state change ends here, which
     * also requests a sync of the schedule data.
     */
    private fun onScheduleChange() {
        //开启计时器
        if (mSchedule != null && mUsingPlane != null) {
            ticker.start()
        } else {
            ticker.cancel()
        }

        listeners.forEach {
            it.onScheduleChange(mSchedule, mUsingPlane)
        }
        SyncService.syncScheduleData()
    }

    fun firstFreshRemind() {
        if (firstRemindDone) {
            return
        }
        firstRemindDone = true
        // The drink reminder is refreshed only when a setting exists; the fasting reminder is
        // always reset.
        ConfigSetting.drinkRemind?.run {
            RemindManager.freshDrinkRemind(this)
        }
        RemindManager.resetFastingRemind()
    }

    fun registerScheduleListener(listener: ScheduleListener) {
        listeners.add(listener)
        // Delivers the current state immediately, so a new listener does not wait for the next
        // change.
        listener.onScheduleChange(mSchedule, mUsingPlane)
    }

    fun unregisterScheduleListener(listenerBuilder: ScheduleListener) {
        try {
            // Removes only the first matching entry; an unknown listener leaves the list
            // unchanged.
            listeners.remove(listenerBuilder)
        } catch (e: Exception) {
            //ignore
        }
    }


    /**
     * Turns both meal reminders off, restores 30 as the lead time for each, then posts an event so
     * observers reload the settings.
     */
    fun resetFastingRemindSetting() {
        ConfigSetting.apply {
            eatingRemindOpen = false
            fastingRemindOpen = false
            eatingRemindPreTime = 30
            fastingRemindPreTime = 30
        }
        EventBus.getDefault().post(FastingRemindChangeEvent())
    }

    fun save() {
        AppSettings.saveCurrentPlane(mUsingPlane)
        AppSettings.saveSchedule(mSchedule)
    }


    /**
     * The schedule is saved before startFasting reads it. With start false the existing
     * mUsingPlane is kept and only a change notification is sent.
     */
    fun setSchedule(impl: ScheduleImpl? = null, start: Boolean = true, resetRemind: Boolean = true) {
        if (resetRemind) {
            resetFastingRemindSetting()
            RemindManager.resetFastingRemind()
        }
        mSchedule = impl
        AppSettings.saveSchedule(impl)
        if (start) {
            startFasting()
        } else {
            onScheduleChange()
        }
        RecipesWidget.freshRecipes()
    }

    private val logTag = "ScheduleManager"
}
