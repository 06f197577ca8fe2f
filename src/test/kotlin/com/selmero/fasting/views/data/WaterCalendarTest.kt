/*
 * Builds HolderDataWaterCalendar in a plain activity, gives it two water records, lays it out 700
 * px wide and draws the month view onto a recording Canvas. Each amount drawn is mapped to a grid
 * cell from its x and y and kept with its colour. The result must show a 500 ml mark in the first
 * row and today's 2500 ml. A tap in the top-left cell must start an activity whose curDate extra
 * is that cell's date.
 */
package com.selmero.fasting.views.data

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import com.haibin.calendarview.CalendarView
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Issue 3: the water calendar's month view marks the days with water and reports a tapped day. */
@RunWith(RobolectricTestRunner::class)
class WaterCalendarTest {
    @Test
    fun daysWithWaterAreMarkedAndATappedDayOpensThatDay() {
        AppSettings.waterTarget = 2000
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = Calendar.getInstance().apply { set(Calendar.DAY_OF_MONTH, 1) }
        // These are the days shown before the 1st in a grid that starts on Sunday. If the 1st is a
        // Wednesday, DAY_OF_WEEK is 4 and lead is 3, so the grid opens on the Sunday three days
        // before.
        val lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY
        val gridStart = (first.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, -lead) }
        // Today's index counted from the grid's first cell. For example, with lead 3 the 10th is
        // cell 12.
        val todayCell = lead + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1
        // The 500 ml mark goes in cell 0, or in cell 1 when today is cell 0, so the two marks
        // never share a cell.
        val markCell = if (todayCell == 0) 1 else 0
        val holder = HolderDataWaterCalendar(activity, null)
        holder.setData(listOf((gridStart.clone() as Calendar).apply { add(Calendar.DAY_OF_MONTH, markCell) }.timeInMillis to 500, System.currentTimeMillis() to 2500).map { (time, ml) ->
            WaterRecordEntity().apply { createTime = time; waterml = ml }
        })
        holder.measure(MeasureSpec.makeMeasureSpec(700, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        holder.layout(0, 0, 700, holder.measuredHeight)
        val month = holder.findViewById<CalendarView>(R.id.calendarView).findViewWithTag<View>("month_view")
        val w = month.width / 7f
        // Each row is taken to be 56 dp high, the height the cell maths below rests on.
        val h = month.resources.displayMetrics.density * 56
        val marks = mutableMapOf<String, Pair<Int, Int>>()
        month.draw(object : Canvas(Bitmap.createBitmap(month.width, month.height, Bitmap.Config.ARGB_8888)) {
            override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
                // Day numbers have at most two characters and are skipped, as is Today, so only
                // the amounts remain. (y - 1) / h gives the row and x / w the column.
                if (text.length > 2 && text != "Today") marks[text] = ((y - 1) / h).toInt() * 7 + (x / w).toInt() to paint.color
            }
        })
        // 500 ml, under the 2000 ml target, and 2500 ml, over it, are each expected in their own
        // colour.
        assertEquals(mapOf("500" to (markCell to Color.parseColor("#FFFFD55A")), "2500" to (todayCell to Color.parseColor("#FF70AEE7"))), marks)

        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        val time = SystemClock.uptimeMillis()
        // A DOWN and an UP 50 ms later at the centre of the first cell make one tap on the
        // gridStart day.
        month.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0))
        month.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, w / 2, h / 2, 0))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(gridStart.time), opened.getStringExtra("curDate"))
    }
}
