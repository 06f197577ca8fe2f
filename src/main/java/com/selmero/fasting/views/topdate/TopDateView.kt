/*
 * Shows a pager of seven-day rows above a record screen, marking which days have a record of one
 * kind and which day is selected. setTopData must run first: buildWeeks fills dayRows with rows of
 * TopDateBean, and one TopDateFragment is made per row, so dayRows and fragments share indexes.
 * The public change methods search dayRows for a date string, change the matching bean in place
 * and ask the fragment at the same week index to redraw that day index. A tap inside a fragment
 * goes through updateDaySelect before it reaches the caller's block.
 */
package com.selmero.fasting.views.topdate

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.haibin.calendarview.getWeekEnd
import com.haibin.calendarview.getWeekStart
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.TopDateBean
import com.selmero.fasting.page.fragment.TopDateFragment
import com.selmero.fasting.room.entity.BodyStateRecordEntity
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.utils.getWeekString2
import com.selmero.fasting.views.adapter.TopDatePagerAdapter
import kotlinx.android.synthetic.main.holder_top_date.view.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class TopDateView(context: Context, attributeSet: AttributeSet?) :
    ConstraintLayout(context, attributeSet) {


    init {
        LayoutInflater.from(context).inflate(R.layout.holder_top_date, this, true)
    }

    /**
     * Weeks of day beans, oldest first; each inner list holds seven beans, and its index matches
     * its fragment in fragments.
     */
    private val dayRows: ArrayList<ArrayList<TopDateBean>> = ArrayList()

    /**
     * One fragment per row of dayRows, added in the same order in setTopData.
     */
    private val fragments: ArrayList<TopDateFragment> = ArrayList()

    /**
     * Dates are compared as yyyy-MM-dd strings, so record dates must use the same pattern to
     * match.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    /**
     * Weekday labels shown in the seven-column header grid.
     */
    private val weekList by lazy { ArrayList(getWeekString2().toList()) }

    private val weekAdapter by lazy {
        object : SimpleBaseAdapter<String>() {

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<String> {
                return WeekPageHolder(parent)

            }
        }
    }

    /**
     * Header cell for one weekday label; it writes mData into weekText only when mData is not
     * null.
     */
    inner class WeekPageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<String>(
        parent,
        R.layout.item_record_week
    ) {
        private val weekText: TextView = itemView.findViewById(R.id.weekText)

        override fun bindData(t: String?) {
            super.bindData(t)
            mData?.let {
                weekText.text = it
            }
        }
    }

    /**
     *更改指定日期是否有数据
     */
    private fun updateDayHasData(date: String, hasData: Boolean) {
        // The search stops at the first bean whose date matches, and weekNum doubles as the signal
        // to leave the outer loop. needUpdate is true only when the flag really changes, so
        // setting the same value again causes no redraw, and an unknown date changes nothing.
        var weekNum = -1
        var dayNum = -1
        var needUpdate = false
        for ((index, list) in dayRows.withIndex()) {
            for ((innerIndex, bean) in list.withIndex()) {
                if (bean.date == date) {
                    needUpdate = bean.hasData != hasData
                    bean.hasData = hasData
                    weekNum = index
                    dayNum = innerIndex
                    break
                }
            }
            if (weekNum >= 0) {
                break
            }
        }

        if (needUpdate && weekNum >= 0 && dayNum >= 0) {

            fragments[weekNum].changeItemState(dayNum)
        }
    }

    /**
     * 更改选中的日期
     * @param date 选中的日期
     */
    private fun updateDaySelect(date: String, scrollToIndex: Boolean) {
        // One pass clears any other selected bean and selects the matching one, remembering the
        // positions of both. If the date is not in dayRows, the old selection is still cleared and
        // nothing becomes selected.
        var lastSelectedWeek = -1
        var lastSelectedWeekDayNum = -1
        var weekNum = -1
        var dayNum = -1
        dayRows.forEachIndexed { index, list ->
            list.forEachIndexed { innerIndex, bean ->
                if (bean.select && bean.date != date) {
                    bean.select = false
                    lastSelectedWeek = index
                    lastSelectedWeekDayNum = innerIndex
                }
                if (bean.date == date) {
                    bean.select = true
                    weekNum = index
                    dayNum = innerIndex
                }
            }
        }

        // The old and new cells are both redrawn, each with a bounds check against fragments.
        if (lastSelectedWeek >= 0 && lastSelectedWeek < fragments.size && lastSelectedWeekDayNum >= 0) {
            fragments[lastSelectedWeek].changeItemState(lastSelectedWeekDayNum)
        }

        if (weekNum >= 0 && weekNum < fragments.size && dayNum >= 0) {
            fragments[weekNum].changeItemState(dayNum)
        }

        // Taps that come from a fragment pass false, since that week is already on screen;
        // setCurrentItem with false jumps without animation.
        if (scrollToIndex && weekNum >= 0) {
            dayPager.setCurrentItem(weekNum, false)
        }
    }

    /**
     * 创建bean列表
     * @param type 不同板块
     * @param data 各板块的记录
     */
    private fun buildWeeks(type: Int, data: List<*>) {
        // The range starts from the week start of 1 January 2022, moved back one day.
        val startTime = newCalendar();
        startTime.set(2022, Calendar.JANUARY, 1)
        val startWeekCalendar = startTime.getWeekStart()
        // 从周起始日的前一天开始
        startWeekCalendar.add(Calendar.DAY_OF_YEAR, -1)

        val endTime = newCalendar();
        val endWeekCalendar = endTime.getWeekEnd()
        val dayInWeek: Int = newCalendar().get(Calendar.DAY_OF_WEEK)
        // Calendar.DAY_OF_WEEK is 1 on Sunday, so on a Sunday the end is pushed one week further
        // before the one-day step back.
        if (dayInWeek - 1 == 0) {
            // 往后顺延一周
            endWeekCalendar.add(Calendar.DAY_OF_YEAR, 7)
        }
        // 往前退一天
        endWeekCalendar.add(Calendar.DAY_OF_YEAR, -1)

        var temp = ArrayList<TopDateBean>()

        dayRows.clear()
        var order = 0
        // The strict comparison makes the end date exclusive.
        while (startWeekCalendar < endWeekCalendar) {
            val dayDate = formatter.format(startWeekCalendar.time)
            var pair: Any? = null
            // Each type reads its own date field, and the as casts throw if the list holds another
            // entity class. Only whether a match exists is kept, so the first match ends the scan.
            // Type 2 is weight, 3 is body state, and any other value is read as girth.
            for (any in data) {
                when (type) {
                    0 -> {
                        any as DietSportEntity
                        if (any.createDate == dayDate) {
                            pair = any
                            break
                        }
                    }
                    1 -> {
                        any as WaterRecordEntity
                        if (any.yearDay == dayDate) {
                            pair = any
                            break
                        }
                    }
                    2 -> {
                        any as WeightRecordEntity
                        if (any.day == dayDate) {
                            pair = any
                            break
                        }
                    }
                    3 -> {
                        any as BodyStateRecordEntity
                        if (any.createDate == dayDate) {
                            pair = any
                            break
                        }
                    }
                    else -> {
                        any as GirthRecordEntity
                        if (any.createDate == dayDate) {
                            pair = any
                            break
                        }
                    }
                }
            }


            val hasData = pair != null

            // isToday compares against the current time formatted with the same pattern.
            val isToday = dayDate == formatter.format(System.currentTimeMillis())

            val bean = TopDateBean(order, dayDate, hasData, isToday)
            temp.add(bean)
            // A row is appended only once it reaches seven beans. order keeps counting across
            // rows, so the first bean of the third row has order 14.
            if (temp.size >= 7) {
                dayRows.add(temp)
                temp = ArrayList()
            }
            startWeekCalendar.add(Calendar.DAY_OF_YEAR, 1)
            order++
        }
    }

    fun changeTopHasData(checkDate: String, hasData: Boolean) {
        this.updateDayHasData(checkDate, hasData)
    }

    /**
     * Selects a date from outside the pager and jumps to the week that holds it.
     */
    fun changeTopSelect(checkDate: String) {
        this.updateDaySelect(checkDate, true)
    }


    /**
     * @param myActivity 宿主Activity
     * @param type 之前设置的标识符
     */
    fun setTopData(
        type: Int,
        myActivity: FragmentActivity,
        dataList: List<*>,
        block: (String) -> Unit
    ) {

        // Types 0 and 3 share pink, 1 is blue and every other type is green, for both the selected
        // drawable and the circle color.
        val selectRes = when (type) {
            0 -> R.drawable.record_top_date_circle_pink
            1 -> R.drawable.record_top_date_circle_blue
            3 -> R.drawable.record_top_date_circle_pink
            else -> R.drawable.record_top_date_circle_green
        }

        val circleColor = when (type) {
            // These hex literals exceed the Int range, so Kotlin types them as Long; toInt keeps
            // the ARGB bits as a negative Int color.
            0 -> 0xFFFF99AA.toInt()
            1 -> 0xFF9FD5FF.toInt()
            3 -> 0xFFFF99AA.toInt()
            else -> 0xFFC3DD8F.toInt()
        }

        // Weeks must be built before the fragments below, since one fragment is made per row.
        buildWeeks(type, dataList)
        weekRecycler.layoutManager = GridLayoutManager(myActivity, 7)
        weekRecycler.adapter = weekAdapter
        weekAdapter.addAllData(weekList, true)

        // A tap in a fragment first updates the selection across all weeks, without scrolling, and
        // then reports the date to the caller.
        dayRows.forEach { week ->
            val fragment = TopDateFragment(week, circleColor, selectRes) { checkDate ->
                updateDaySelect(checkDate, false)
                block(checkDate)
            }
            fragments.add(fragment)
        }

        dayPager.adapter = TopDatePagerAdapter(myActivity, fragments)
        // Opens on the last, most recent row without animation.
        dayPager.setCurrentItem(dayRows.size - 1, false)
    }


}
