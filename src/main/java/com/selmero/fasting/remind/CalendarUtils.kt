/*
 * Manages reminders in the device calendar through the CalendarContract content provider. Both add
 * methods first resolve a calendar id by querying and, if none exists, creating a local calendar
 * and querying again. They then insert an event, either one-off or repeating daily, and attach an
 * alert reminder, returning the new event id as a string. Removal works in three ways: scanning
 * all events for an exact title, description and start match, deleting by id, or deleting by
 * description. Most provider failures are swallowed and become -1 or null rather than exceptions,
 * and the object keeps no mutable state.
 */
package com.selmero.fasting.remind

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.CalendarContract
import android.text.TextUtils
import java.util.Calendar
import java.util.TimeZone

object CalendarUtils {
    /**
     * Returns the object itself, so CalendarUtils.instance and CalendarUtils are the same object.
     */
    val instance get() = this
    private val calendarsUri = "content://com.android.calendar/calendars"
    private val eventsUri = "content://com.android.calendar/events"
    private val remindersUri = "content://com.android.calendar/reminders"

    /**
     * Inserts a visible, owner-access calendar for a fixed account name and type and returns its
     * new row id, or -1 when the insert throws or yields no URI.
     */
    private fun createCalendar(context: Context): Long {
        val zone = TimeZone.getDefault()
        val value = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, "柠檬轻断食日程")
            put(CalendarContract.Calendars.ACCOUNT_NAME, "ningmeng")
            put(CalendarContract.Calendars.ACCOUNT_TYPE, "alarm")
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "柠檬轻断食日程")
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, zone.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, "ningmeng" )
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }

        var calendarUri = Uri.parse(calendarsUri)
        // Marking the insert as coming from a sync adapter for that account is what lets the
        // provider accept a new row in the Calendars table.
        calendarUri = calendarUri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "ningmeng")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "alarm")
            .build()

        val result = try { context.contentResolver.insert(calendarUri, value) } catch (e: Exception) { null }
        return if (result == null) -1 else ContentUris.parseId(result)
    }

    /**
     * Returns an existing calendar id if there is one, otherwise creates a calendar and looks the
     * id up again; for example, with no calendars the first query gives -1, creation succeeds, and
     * the re-query returns the highest-access row. The result is -1 if creation fails.
     */
    private fun getOrCreateCalendarId(context: Context): Int {
        var calendarId: Int = queryCalendarId(context)
        if (calendarId < 0) {
            val id = createCalendar(context)
            calendarId = if (id < 0)  -1 else queryCalendarId(context)
        }
        return calendarId
    }

    /**
     * Returns the _ID of the first row in the ordered result, or -1 when the query throws, returns
     * null, or finds no rows.
     */
    private fun queryCalendarId(context: Context): Int {
        var cursor: Cursor? = null
        try {
            // Takes the row with the highest access level, so a writable calendar is chosen over
            // read-only ones; it need not be the one this object creates.
            cursor =  context.contentResolver.query(Uri.parse(calendarsUri), null, null, null, CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " DESC ")
        } catch (e: Exception) {
        }
        if (cursor == null) return -1

        var id = -1
        try {
            if (cursor.count > 0) {
                cursor.moveToFirst()
                id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID))
            }
        } catch (e: Exception) {
            // A failure while reading is only logged, and id stays -1.
            e.printStackTrace()
        } finally {
            // The cursor is closed on every path once the query has produced one.
            cursor.close()
        }
        return id
    }



    /**
     * The until value must be the eight-digit year-month-day part of an RFC 5545 UTC timestamp,
     * because T000000Z is appended, so the daily repetition stops at midnight UTC of that day.
     * Returns the new event URI, or null on failure.
     */
    private fun insertRepeatingEvent(context: Context, calendar_id: Long, title: String, description: String, begintime: Long, until: String): Uri? {
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.CALENDAR_ID, calendar_id)
        event.put(CalendarContract.Events.DTSTART, begintime)
        // A five-minute length is given as a duration, which a recurring event uses together with
        // RRULE instead of an end time.
        event.put(CalendarContract.Events.DURATION, "PT5M")
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        // This only flags that the event has reminders; the reminder row itself is inserted
        // afterwards by the calling add method.
        event.put(CalendarContract.Events.HAS_ALARM, true)
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY;INTERVAL=1;UNTIL=" + until + "T000000Z")

        return try { context.contentResolver.insert(Uri.parse(eventsUri), event) } catch (e: Exception) { null }
    }

    /**
     * Builds the same fields as the repeating variant, but without an RRULE, so the event happens
     * once; returns null if the insert throws.
     */
    private fun insertSingleEvent(context: Context, calendar_id: Long, title: String, description: String, begintime: Long): Uri? {
        val event = ContentValues()
        event.put(CalendarContract.Events.TITLE, title)
        event.put(CalendarContract.Events.DESCRIPTION, description)
        event.put(CalendarContract.Events.CALENDAR_ID, calendar_id)
        event.put(CalendarContract.Events.DTSTART, begintime)
        event.put(CalendarContract.Events.DURATION, "PT5M")
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        event.put(CalendarContract.Events.HAS_ALARM, true)
        return try { context.contentResolver.insert(Uri.parse(eventsUri), event) } catch (e: Exception) { null }
    }
    /**
     * Runs three steps in order: calendar, daily event, reminder. It returns null if the calendar
     * or event step fails. A failed reminder insert is ignored, so a non-null id does not prove
     * the reminder exists. remind_minutes is how many minutes before the start the alert fires.
     */
    fun addDrinkEventRemind(context: Context, title: String, description: String, begintime: Long, remind_minutes: Int, until: String): String? {
        val calendar_id  = getOrCreateCalendarId(context).toLong()
        // Converting to Long keeps -1 as -1, so this check catches failures from both the query
        // and the create step.
        if (calendar_id < 0) { return null }

        val event_uri = insertRepeatingEvent(context, calendar_id, title, description, begintime, until) ?: return null // 插入事件

        // The event id is the numeric last segment of the URI the provider returned.
        val event_id = "" + ContentUris.parseId(event_uri)

        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, event_id)
        values.put(CalendarContract.Reminders.MINUTES, remind_minutes) // 提前remind_minutes分钟提醒
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)

        try { context.contentResolver.insert(Uri.parse(remindersUri), values)}catch (e: Exception) { }
        return event_id
    }

    /**
     * Follows the same calendar, event and reminder sequence as addDrinkEventRemind, but creates a
     * one-off event.
     */
    fun addSingleEventRemind(context: Context, title: String, description: String, begintime: Long, remind_minutes: Int): String? {
        val calendar_id  = getOrCreateCalendarId(context).toLong()
        if (calendar_id < 0) { return null }

        val event_uri = insertSingleEvent(context, calendar_id, title, description, begintime) ?: return null // 插入事件

        val event_id = "" + ContentUris.parseId(event_uri)

        val values = ContentValues()
        values.put(CalendarContract.Reminders.EVENT_ID, event_id)
        values.put(CalendarContract.Reminders.MINUTES, remind_minutes) // 提前remind_minutes分钟提醒
        values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)

        try { context.contentResolver.insert(Uri.parse(remindersUri), values)}catch (e: Exception) { }
        return event_id
    }

    // 删除日历事件提醒
    fun deleteCalendarEventRemind(context: Context, title: String, description: String, begintime: Long, listener: OnCalendarRemindListener?) {

        // Queries every event in the provider without a filter and deletes each one whose title,
        // description and start time match exactly. An empty title or description never matches.
        // The listener gets onSuccess once per deleted row and nothing at all when no row matches
        // or the query fails.
        var eventCursor: Cursor? = null
        try { eventCursor = context.contentResolver.query(Uri.parse(eventsUri), null, null, null, null) }catch (e: Exception) {}
        if (eventCursor == null) return

        try {
            if (eventCursor.count > 0) {
                eventCursor.moveToFirst()
                while (!eventCursor.isAfterLast) {
                    val eventTitle = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.TITLE))
                    val eventDescription = eventCursor.getString(eventCursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
                    val eventBeginTime = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events.DTSTART))

                    if (!TextUtils.isEmpty(title) && title == eventTitle && !TextUtils.isEmpty(description) && description == eventDescription && eventBeginTime == begintime) {
                        // 判断一致就删除，若一天内有多个一样的事件提醒，会同时删除，应该可以忽略
                        val id = eventCursor.getInt(eventCursor.getColumnIndex(CalendarContract.Events._ID))
                        val deleteUri = ContentUris.withAppendedId(Uri.parse(eventsUri), id.toLong())
                        var rows = -1

                        try { rows = context.contentResolver.delete(deleteUri, null, null) } catch (e: Exception) {}
                        // rows stays -1 only when delete threw. A delete that removes 0 rows is
                        // still reported as success, and the first throw stops the scan.
                        if (rows == -1) {
                            listener?.onFailed(OnCalendarRemindListener.Status.REMIND_ERROR)
                            return
                        } else {
                            listener?.onSuccess()
                        }
                    }
                    // The scan continues after a delete, so every matching row is removed.
                    eventCursor.moveToNext()
                }
            }
        } finally {
            // The cursor is closed here even after the early return on a failed delete.
            eventCursor.close()
        }
    }
    /**
     * Takes a 1-based month and converts it to Calendar's 0-based index, so month 3 becomes index
     * 2, which is March. The default time zone is used. Seconds and milliseconds keep the current
     * clock values, because set does not clear them.
     */
    fun  remindTimeCalculator(year: Int, month: Int, day: Int, hour: Int, minute: Int): Long {
        val begin = Calendar.getInstance()
        begin.set(year, month -1, day, hour, minute)//设置事件的开始时间，返回毫秒数
        return begin.timeInMillis
    }

    /**
     * Deletes the event whose _id equals the given string and returns the number of rows removed.
     * Calendars._ID names the same _id column as the events table. Provider exceptions propagate
     * to the caller here.
     */
    fun removeRemind(context: Context, _id: String): Int {
        return context.contentResolver.delete(
            Uri.parse(eventsUri),
            CalendarContract.Calendars._ID + "=?",
            arrayOf(_id)
        )
    }

    /**
     * Deletes every event whose description exactly equals the argument and returns the count, or
     * -1 if the provider throws.
     */
    fun removeRemindByDesc(context: Context, description: String): Int {
        val values = ContentValues()
        values.put("description", "")
        return try {
             context.contentResolver.delete(
                Uri.parse(eventsUri),
                CalendarContract.Events.DESCRIPTION + "=?",
                arrayOf(description)
            )
        }catch (e: Exception) { -1 }
    }

    /**
     * deleteCalendarEventRemind reports through this listener; of the status values, only
     * REMIND_ERROR is passed within this object.
     */
    interface OnCalendarRemindListener {
        enum class Status {
            CALENDAR_ERROR,
            EVENT_ERROR,
            REMIND_ERROR
        }

        fun onSuccess()
        fun onFailed(status: Status)
    }

}
