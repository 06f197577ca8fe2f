/*
 * Feeds WaterDetailsChartHelper records from two days ago and from today on a 1000 by 600
 * LineChart, then draws the chart. The helper's lists are cleared first, because verticalList and
 * horizontalList are read back from the helper object after initData. The checks cover one entry
 * per day, including a zero for the day without water. They also cover the top of the right axis,
 * both label lists and the marker's texts for today.
 */
package com.selmero.fasting.views.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View.MeasureSpec
import android.widget.TextView
import com.github.mikephil.charting.charts.LineChart
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Locale

/** Issue 3: the water details chart helper puts one point a day, the axis, the labels and the marker of the last day on its chart. */
@RunWith(RobolectricTestRunner::class)
class WaterDetailsChartTest {
    @Test
    fun waterRecordsBecomePointsAndLabels() {
        val app = RuntimeEnvironment.getApplication()
        AppSettings.waterTarget = 2000
        val day = 86_400_000L
        val today = System.currentTimeMillis()
        val ymd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val md = SimpleDateFormat("MM/dd", Locale.getDefault())
        val records = listOf(today - 2 * day to 500, today to 2500).map { (time, ml) ->
            WaterRecordEntity().apply { createTime = time; yearDay = ymd.format(time); waterml = ml }
        }
        val chart = LineChart(app)
        chart.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        chart.layout(0, 0, 1000, 600)
        WaterDetailsChartHelper.clearData()
        WaterDetailsChartHelper.initData(records, chart, app)
        chart.marker = WaterMarkerView(app, R.layout.marker_water, 1)
        // Drawing lays out the axis and fills the marker, so the marker's texts are read only
        // after this.
        chart.draw(Canvas(Bitmap.createBitmap(1000, 600, Bitmap.Config.ARGB_8888)))

        val set = chart.data.getDataSetByIndex(0)
        // The middle day has no record and comes out as y 0 at x 1, one point for each day from
        // the first record to today.
        assertEquals(listOf(0f to 500f, 1f to 0f, 2f to 2500f), set.entries.map { it.x to it.y })
        assertEquals(3000f, chart.axisRight.axisMaximum)
        // The 3000 top is split into four steps of 750 for the five labels.
        assertEquals(listOf("3000", "2250", "1500", "750", "0"), WaterDetailsChartHelper.verticalList)
        assertEquals((2 downTo 0).map { md.format(today - it * day) }, WaterDetailsChartHelper.horizontalList)
        val marker = chart.marker as WaterMarkerView
        assertEquals(md.format(today), marker.findViewById<TextView>(R.id.dayText).text.toString())
        assertEquals("2500", marker.findViewById<TextView>(R.id.numText).text.toString())
    }
}
