/*
 * Shows a month calendar of daily water records, with a month and year header and previous, next
 * and back-to-today buttons. On its first call, setData sets up the CalendarView once: the range
 * runs from 2022-01-01 to today, it scrolls to today and it registers month, intercept and select
 * listeners. Each call then marks every record's day with its water amount. A month change rebinds
 * the header and button visibility through bindCurrentDate. Clicking a past or current day opens
 * DrinkingWaterActivity with that date, while future days are intercepted and answered with a
 * toast.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.page.DrinkingWaterActivity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.views.TextViewWithFont
import java.text.SimpleDateFormat
import java.util.Locale

class HolderDataWaterCalendar : ConstraintLayout {
    /**
     * Locale.ENGLISH makes the yyyy-MM-dd string passed to DrinkingWaterActivity the same whatever
     * the device locale is.
     */
    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is attached to this view, so every findViewById below looks up children of
        // this layout.
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.holder_data_water_calendar, this, true)

        arrayOf<View>(findViewById<ImageView>(R.id.leftBtn),
            findViewById<ImageView>(R.id.rightBtn),
            findViewById<TextViewWithFont>(R.id.todayBtn)).setOnClickListener {
            // Repeated taps within 800 ms are dropped so the calendar does not scroll several
            // months at once.
            if (fastClickDisable(800)) return@setOnClickListener
            // the clicked view resolves its own id to itself
            when (this) {
                // The receiver is compared with each button to choose a direction code: 0 is
                // previous, 1 is next and 2 is today.
                findViewById<ImageView>(R.id.leftBtn) -> {
                    navigateCalendar(0)
                }
                findViewById<ImageView>(R.id.rightBtn) -> {
                    navigateCalendar(1)
                }
                findViewById<TextViewWithFont>(R.id.todayBtn) -> {
                    navigateCalendar(2)
                }
            }
        }
    }

    /**
     * This flag makes initCalendarView run only on the first setData call, so listeners and range
     * are not set up again.
     */
    private var initialized = false

    /**
     * The month is 1-based, as the callers pass java.util.Calendar.MONTH + 1. The scheme text is
     * what the day cell shows.
     */
    private fun createScheme(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): Calendar {
        return Calendar().apply {
            setYear(year)
            setMonth(month)
            setDay(day)
            schemeColor = color
            scheme = text
        }
    }

    /**
     * This is called at init and on every month change, so the header and nav buttons always
     * follow the visible month.
     */
    fun bindCurrentDate(calendar: java.util.Calendar) {
        // 月份（如 "Feb"）
        findViewById<TextViewWithFont>(R.id.monthText).text = calendar.format("MMM")
        // 年份（如 "2025"）
        findViewById<TextView>(R.id.yearText).text = calendar.get(java.util.Calendar.YEAR).toString()
        updateNavButtons(calendar)
    }

    private fun initCalendarView() {
        val calendar = newCalendar()
        // Binding today's date first puts the header and buttons in order before any month change
        // fires.
        bindCurrentDate(calendar)
        // 设置日期范围
        findViewById<CalendarView>(R.id.calendarView).setNeedJudgeInRange(false)
        // 日期范围为2022年1月1号到当前日期
        findViewById<CalendarView>(R.id.calendarView).setRange(2022, 1, 1, calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH))
        // 将日历直接滚动到指定的年、月、日
        findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(calendar.get(java.util.Calendar.YEAR), calendar.get(java.util.Calendar.MONTH) + 1, calendar.get(java.util.Calendar.DAY_OF_MONTH))

        findViewById<CalendarView>(R.id.calendarView).setOnMonthChangeListener(::onMonthChanged)

        setupCalendarListeners()
    }

    /**
     * The library reports 1-based months, hence month - 1. The day is set to 1 before year and
     * month: on 31 March, switching to February would otherwise resolve Feb 31 to March 3.
     */
    private fun onMonthChanged(year: Int, month: Int) {
        val c = newCalendar()
        c.set(java.util.Calendar.DAY_OF_MONTH, 1)
        c.set(java.util.Calendar.YEAR, year)
        c.set(java.util.Calendar.MONTH, month - 1)
        bindCurrentDate(c)
    }

    /**
     * Direction 0 scrolls back a month and 1 scrolls forward. Any other value scrolls to today,
     * again converting to a 1-based month.
     */
    private fun navigateCalendar(direction: Int) {
        when (direction) {
            0 -> findViewById<CalendarView>(R.id.calendarView).scrollToPre()
            1 -> findViewById<CalendarView>(R.id.calendarView).scrollToNext()
            else -> {  // 回到今天
                val today = newCalendar()
                findViewById<CalendarView>(R.id.calendarView).scrollToCalendar(
                    today[java.util.Calendar.YEAR],
                    today[java.util.Calendar.MONTH] + 1,
                    today[java.util.Calendar.DAY_OF_MONTH]
                )
            }
        }
    }

    // 更新按钮状态
    private fun updateNavButtons(calendar: java.util.Calendar) {
        // Both bounds are built from now, so only the year and month of minCalendar are changed
        // and its day and time stay today's.
        val minCalendar = newCalendar().apply {
            set(java.util.Calendar.YEAR, 2022)
            set(java.util.Calendar.MONTH, 0)
        }
        val maxCalendar = newCalendar()
        findViewById<ImageView>(R.id.rightBtn).visible() // 先全部显示，然后在这里隐藏
        findViewById<ImageView>(R.id.leftBtn).visible()
        // 计算 2022-01 到 calendar 的月份差
        val startMonthDiff = calendar.interval(minCalendar, java.util.Calendar.MONTH)
        // 计算 calendar 到今天的月份差
        val endMonthDiff = maxCalendar.interval(calendar, java.util.Calendar.MONTH)
        // 如果当前是起始月份，隐藏左按钮
        if (startMonthDiff <= 0) {
            // The left button is hidden when the interval to the 2022 bound is zero or less.
            findViewById<ImageView>(R.id.leftBtn).gone()
        } else {
            findViewById<ImageView>(R.id.leftBtn).visible()
        }
        // 如果当前是最后月份，隐藏右按钮
        if (endMonthDiff <= 0) {
            // The right button is hidden when the interval to today is zero or less, which means
            // the current month or later.
            findViewById<ImageView>(R.id.rightBtn).gone()
        } else {
            findViewById<ImageView>(R.id.rightBtn).visible()
        }
        // 更新回到今天按钮
        if (endMonthDiff == 0L) {
            // Unlike the right button, the today button is hidden only when the interval is
            // exactly 0.
            findViewById<TextViewWithFont>(R.id.todayBtn).gone()
        } else {
            findViewById<TextViewWithFont>(R.id.todayBtn).visible()
        }
    }

    /**
     * The one java Calendar is reused to split each createTime into its parts, and createScheme
     * copies those values out. Keys come from the scheme's toString, so two records on the same
     * day share a key and the later one replaces the earlier.
     */
    private fun setSchemeDates(list: List<WaterRecordEntity>) {
        val map = HashMap<String, Calendar>()
        val cal = newCalendar()
        list.forEach {
            cal.timeInMillis = it.createTime
            val calendar = createScheme(
                cal.get(java.util.Calendar.YEAR),
                cal.get(java.util.Calendar.MONTH) + 1,
                cal.get(java.util.Calendar.DAY_OF_MONTH),
                Color.TRANSPARENT,
                it.waterml.toString()
            )
            // The fill is transparent, so only the water amount text marks the day.
            map[calendar.toString()] = calendar
        }
        findViewById<CalendarView>(R.id.calendarView).setSchemeDate(map)
    }

    private val records: MutableList<WaterRecordEntity> = arrayListOf()
    /**
     * Init runs before the marks are set, so the range and listeners already exist when the first
     * schemes are applied. An empty list applies an empty map.
     */
    fun setData(data: List<WaterRecordEntity>) {
        records.clear()
        data.forEach {
            records.add(it)
        }
        if (!initialized) {
            initCalendarView()
            initialized = true
        }
        setSchemeDates(data)
    }

    private fun setupCalendarListeners() {
        // Today is captured once when the listeners are set, so the future-date cutoff stays fixed
        // for the life of this view.
        val today = Calendar().apply {
            setYear(newCalendar().get(java.util.Calendar.YEAR))
            setMonth(newCalendar().get(java.util.Calendar.MONTH) + 1)
            setDay(newCalendar().get(java.util.Calendar.DAY_OF_MONTH))
        }

        findViewById<CalendarView>(R.id.calendarView).setOnCalendarInterceptListener(FutureDateInterceptor(today, this))
        findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                if (fastClickDisable(800)) return
                if (isClick) {
                    // Only user clicks open the page; programmatic selections such as scrolling
                    // pass isClick false.
                    DrinkingWaterActivity.openDrinkingWater(context, formatter.format(calendar?.timeInMillis))
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {}
        })
    }

    /**
     * A day is intercepted when differ reports it after today. A null day counts as 0 and is not
     * intercepted.
     */
    class FutureDateInterceptor(private val today: Calendar, private val holder: HolderDataWaterCalendar) : CalendarView.OnCalendarInterceptListener {
        override fun onCalendarIntercept(calendar: Calendar?): Boolean {
            // 如果是未来日期则拦截
            val isFuture = (calendar?.differ(today) ?: 0) > 0

            return isFuture // 返回 false 表示不拦截
        }

        /**
         * This shows the future-date toast whenever an intercepted day is clicked.
         */
        override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
            holder.context.getString(com.selmero.globleFasting.R.string.calendar_select_future_toast).showToast1(holder.context)
        }
    }
}
