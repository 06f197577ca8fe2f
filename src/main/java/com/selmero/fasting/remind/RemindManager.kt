/*
 * Writes fasting, eating and drink reminders into the device calendar through CalendarUtils, using
 * fixed title strings that are later passed to removeRemindByDesc to delete them again.
 * resetFastingRemind deletes the fasting and eating events on a background coroutine and rebuilds
 * them from the running schedule. Depending on the schedule type, it builds them either from
 * per-day plan slices or from an alternating fasting/eating hour cycle. freshDrinkRemind deletes
 * the drink events, inserts one event per open item, stores the list in ConfigSetting and calls
 * its listener on the main thread. The public entry points check WRITE_CALENDAR before touching
 * the calendar, but the two internal scheduling functions do not.
 */
package com.selmero.fasting.remind

import android.Manifest
import android.content.pm.PackageManager
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.logD
import com.cq.core.utils.format
import com.cq.core.utils.formatTime
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.schedule.ScheduleHour
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.dialog.DrinkRemindItem
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RemindManager {
    const val TAG = "RemindManager"

    /**
     * Each title is also the key passed to removeRemindByDesc when events are cleared, so events
     * created under a different title would not be removed by the calls below.
     */
    const val FASTING_REMIND_TITLE = "Fasting remind by LemonFast"
    const val EATING_REMIND_TITLE = "Eating remind by LemonFast"
    const val DRINK_REMIND_TITLE = "Drink remind by LemonFast"
    private val DRINK_REMIND_MESSAGES = arrayOf(
        "It's time to drink some water！",
        "It's your drinking time.",
        "Better to drink now!",
        "Drink some water right now!",
        "Have you drink enough today?",
        "Have you drink water today?",
    )

    /**
     * Builds reminders for today plus the next six days. Each day's slices are tagged with that
     * day's midnight, and a slice's start time is that midnight plus startTimeSecondInDay. For
     * example, 72000 seconds on tomorrow's midnight gives 20:00 tomorrow.
     */
    internal fun scheduleWeekReminds(impl: ScheduleImpl) {
        val calendar = newCalendar()
        val slices: ArrayList<ScheduleManager.SliceTemp> = ArrayList()
        for (i in 0..6) {
            // The calendar is reset to now before adding i days, so each offset counts from today
            // instead of accumulating across iterations.
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.add(Calendar.DAY_OF_MONTH, i)
            calendar.clearTime()
            // A day whose getDaySlice returns null adds no slices and is skipped.
            val daySlice = impl.getDaySlice(i) ?: continue
            for (planSlice in daySlice) {
                slices.add(ScheduleManager.SliceTemp(calendar.timeInMillis, planSlice))
            }
        }
        // concatSlice is given the list before the loop below reads it, so the reminders come from
        // the list as it stands after that call.
        ScheduleManager.instance.concatSlice(slices)
        val nowMills = System.currentTimeMillis()
        for (sliceTemp in slices) {
            // Slices of type 1 get a fasting-start reminder, and every other type gets an eating
            // reminder. Each switch in ConfigSetting gates its own kind.
            if (sliceTemp.planSlice.type == 1
                && ConfigSetting.instance.fastingRemindOpen
            ) {
                calendar.timeInMillis =
                    sliceTemp.dayTime + sliceTemp.planSlice.startTimeSecondInDay * 1000
                // Starts already in the past are skipped, so earlier slices of today add no event.
                if (calendar.timeInMillis > nowMills) {
                    CalendarUtils.instance.addSingleEventRemind(
                        AppContextHolder.APP_CONTEXT,
                        fastStartMessage(format(calendar, "HH:mm")),
                        FASTING_REMIND_TITLE, calendar.timeInMillis, ConfigSetting.instance.fastingRemindPreTime
                    )
                }
            }
            if (sliceTemp.planSlice.type != 1
                && ConfigSetting.instance.eatingRemindOpen
            ) {
                calendar.timeInMillis =
                    sliceTemp.dayTime + sliceTemp.planSlice.startTimeSecondInDay * 1000
                if (calendar.timeInMillis > nowMills) {
                    CalendarUtils.instance.addSingleEventRemind(
                        AppContextHolder.APP_CONTEXT,
                        fastEndMessage(format(calendar, "HH:mm")),
                        EATING_REMIND_TITLE, calendar.timeInMillis, ConfigSetting.instance.eatingRemindPreTime
                    )
                }
            }
        }
    }


    /**
     * Reminders for an hour-based plan. The cast throws if impl is not a ScheduleHour, and nothing
     * is scheduled when no plan is in use.
     */
    internal fun scheduleUsingPlaneReminds(impl: ScheduleImpl) {
        val calendar = newCalendar()
        val planHour: ScheduleHour = impl as ScheduleHour
        val fastingHour = planHour.mFastingHour
        val eatingHour = planHour.mEatingHour
        val usingPlane = ScheduleManager.instance.mUsingPlane ?: return
        //使用手动记录时,只安排一次提醒
        if (AppSettings.manueRecord) {
            val nextScheduleTime = usingPlane.scheduleStartTime + usingPlane.totalTime
            if (usingPlane.isOutTime) {
                return
            }
            if (usingPlane.isFasting) {
                if (ConfigSetting.instance.eatingRemindOpen) {
                    CalendarUtils.instance.addSingleEventRemind(
                        AppContextHolder.APP_CONTEXT,
                        fastEndMessage(formatTime(Date(nextScheduleTime), "HH:mm")),
                        EATING_REMIND_TITLE,
                        nextScheduleTime,
                        ConfigSetting.instance.eatingRemindPreTime
                    )
                }
            }
            if (!usingPlane.isFasting) {
                if (ConfigSetting.instance.fastingRemindOpen) {
                    CalendarUtils.instance.addSingleEventRemind(
                        AppContextHolder.APP_CONTEXT,
                        fastStartMessage(formatTime(Date(nextScheduleTime), "HH:mm")),
                        FASTING_REMIND_TITLE,
                        nextScheduleTime,
                        ConfigSetting.instance.fastingRemindPreTime
                    )
                }
            }
        } else {
            // Alternates phases starting from the end of the current one. For example, if fasting
            // ends at 20:00 with eatingHour 8 and fastingHour 16, the loop adds an eating reminder
            // at 20:00, a fasting reminder at 04:00 and an eating reminder at 20:00 again, until
            // the limit is passed.
            var nextScheduleTime = usingPlane.scheduleStartTime + usingPlane.totalTime
            var nextIsFasting = !usingPlane.isFasting

            calendar.timeInMillis = System.currentTimeMillis()
            calendar.clearTime()
            calendar.add(Calendar.DAY_OF_MONTH, 7)
            // The limit is the earlier of seven days after today's midnight and the plan's end
            // time. A null mEndTime leaves just the seven-day bound.
            val weekEndMills: Long = min(calendar.timeInMillis, planHour.mEndTime?.timeInMillis ?: calendar.timeInMillis)
            val eatingRemindPreTime = ConfigSetting.instance.eatingRemindPreTime
            val fastingRemindPreTime = ConfigSetting.instance.fastingRemindPreTime
            while (nextScheduleTime <= weekEndMills) {
                // Each branch adds its reminder and yields the length of the phase that starts
                // there, which moves nextScheduleTime to the following switch.
                val addTime = if (nextIsFasting) {
                    if (ConfigSetting.instance.fastingRemindOpen) {
                        CalendarUtils.instance.addSingleEventRemind(
                            AppContextHolder.APP_CONTEXT,
                            fastStartMessage(formatTime(Date(nextScheduleTime), "HH:mm")),
                            FASTING_REMIND_TITLE,
                            nextScheduleTime,
                            fastingRemindPreTime
                        )
                    }
                    fastingHour * TimeUnit.HOURS.toMillis(1)
                } else {
                    if (ConfigSetting.instance.eatingRemindOpen) {
                        CalendarUtils.instance.addSingleEventRemind(
                            AppContextHolder.APP_CONTEXT,
                            fastEndMessage(formatTime(Date(nextScheduleTime), "HH:mm")),
                            EATING_REMIND_TITLE,
                            nextScheduleTime,
                            eatingRemindPreTime
                        )
                    }
                    eatingHour * TimeUnit.HOURS.toMillis(1)
                }
                nextScheduleTime += addTime.toLong()
                nextIsFasting = !nextIsFasting
            }
        }
    }

    /**
     * Picks one of the six messages at random for each drink event.
     */
    internal fun randomDrinkMessage(): String {
        return DRINK_REMIND_MESSAGES.random()
    }


    private fun fastEndMessage(time: String): String {
        return "Fast will end at $time，Hang in there！"
    }


    private fun fastStartMessage(time: String): String {
        return "Fast will start at $time，Don't binge eating. "
    }

    /**
     * Asks the package manager whether this app's own package holds WRITE_CALENDAR.
     */
    internal fun hasCalendarPermission(): Boolean {
        return with(AppContextHolder.APP_CONTEXT) {
            packageManager.checkPermission(
                Manifest.permission.WRITE_CALENDAR,
                packageName
            ) == PackageManager.PERMISSION_GRANTED
        }
    }


    /**
     * Permission is read on the calling thread, and all calendar work runs in GlobalScope.
     * Existing drink events are deleted only when a drink list has been saved before.
     */
    fun freshDrinkRemind(list: List<DrinkRemindItem>, finishListener: (() -> Unit)? = null) {
        val hasCalendarPermission = hasCalendarPermission()
        GlobalScope.launch {
            if (hasCalendarPermission)
                if (ConfigSetting.instance.drinkRemind != null) {
                    removeDrinkRemindSync()
                }
            if (hasCalendarPermission) {
                val drinkTime = newCalendar()
                val insertTime = newCalendar()
                for (item in list) {
                    // Closed items are skipped and keep whatever id they already had.
                    if (!item.isOpen) continue
                    drinkTime.timeInMillis = item.time
                    insertTime.timeInMillis = System.currentTimeMillis()
                    // Only the hour, minute and second of item.time are kept and applied to today.
                    // For example, an item saved at 09:30:00 on any date starts today at 09:30,
                    // even if that time has already passed.
                    insertTime[Calendar.HOUR_OF_DAY] = drinkTime[Calendar.HOUR_OF_DAY]
                    insertTime[Calendar.MINUTE] = drinkTime[Calendar.MINUTE]
                    insertTime[Calendar.SECOND] = drinkTime[Calendar.SECOND]
                    val startTime = insertTime.timeInMillis
                    // The end is passed as a yyyyMMdd date string seven days after the start date.
                    insertTime.add(Calendar.DAY_OF_MONTH, 7)
                    val endTime = format(insertTime, "yyyyMMdd")
                    val eventId = CalendarUtils.instance.addDrinkEventRemind(
                        AppContextHolder.APP_CONTEXT,
                        randomDrinkMessage(),
                        DRINK_REMIND_TITLE, startTime, 0, endTime
                    )
                    // A null id from the insert leaves the item's previous id unchanged.
                    if (eventId != null) {
                        item.id = eventId
                    }
                    logD(TAG, "插入日历数据:" + item.id)
                }
            }
            // The list is saved even without permission, after the new ids have been written into
            // its items.
            ConfigSetting.instance.drinkRemind = list
            withContext(Dispatchers.Main) {
                finishListener?.invoke()
            }
        }
    }

    /**
     * Deletes the drink events in the background without changing the saved drink list, then calls
     * the listener on the main thread.
     */
    fun removeDrinkRemind(finishListener: (() -> Unit)? = null) {
        GlobalScope.launch {
            if (hasCalendarPermission()) {
                removeDrinkRemindSync()
            }
            withContext(Dispatchers.Main) {
                finishListener?.invoke()
            }
        }
    }

    /**
     * Runs on the caller's thread and deletes every event with the drink title. It does not check
     * permission itself.
     */
    fun removeDrinkRemindSync() {
        CalendarUtils.instance.removeRemindByDesc(AppContextHolder.APP_CONTEXT, DRINK_REMIND_TITLE)
        logD(TAG, "删除喝水日历数据")
    }

    /**
     * Returns silently without permission. Both titles are deleted before anything is re-added, so
     * repeated calls do not leave duplicates.
     */
    fun resetFastingRemind() {
        if (!hasCalendarPermission()) {
            return
        }
        GlobalScope.launch {
            CalendarUtils.instance.removeRemindByDesc(AppContextHolder.APP_CONTEXT, FASTING_REMIND_TITLE)
            CalendarUtils.instance.removeRemindByDesc(AppContextHolder.APP_CONTEXT, EATING_REMIND_TITLE)
            // With both switches off, the events stay deleted and nothing is rebuilt.
            if (!ConfigSetting.instance.fastingRemindOpen && !ConfigSetting.instance.eatingRemindOpen) {
                return@launch
            }
            val planRunning: ScheduleImpl = ScheduleManager.instance.mSchedule ?: return@launch
            // Types 1 and 4 use the hour cycle, and types 2 and 5 use the weekly slices. Any other
            // type leaves the calendar cleared.
            when (planRunning.type) {
                1,
                4 -> {
                    scheduleUsingPlaneReminds(planRunning)
                }
                2,
                5 -> {
                    scheduleWeekReminds(planRunning)
                }
            }
        }
    }

}
