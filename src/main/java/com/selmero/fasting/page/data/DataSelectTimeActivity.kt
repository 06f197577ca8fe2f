/*
 * Lets the user pick a start and end day for a data statistics page, and reports the pick back
 * through an event bus when the screen closes. The caller passes a record type, a current start
 * and end as yyyy-MM-dd strings, and the record list. readIntentData takes the allowed bounds from
 * the list's first and last records, builds one entry per month between them and seeds the
 * selection, and setupViews then shows those months in a vertical list. Taps in each month view go
 * to selectDate, which edits the timeList that every month view draws from. finish posts the first
 * and last day of that list.
 */
package com.selmero.fasting.page.data

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.utils.format
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.getMonthEnd
import com.haibin.calendarview.getMonthStart
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.event.DataSelectTimeEvent
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.calendar.CustomMonthView
import com.selmero.fasting.views.data.DataFastingBean

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class DataSelectTimeActivity : BaseActivity() {

    companion object {
        /**
         * The extras are read back with getSerializableExtra, so sendData must be serializable.
         * Its elements must match type: "fasting", "water" or "weight", with any other string read
         * as girth records.
         */
        fun openDataSelectTime(context: Context, type: String, startTime: String, endTime: String, sendData: ArrayList<*>) {

            startActivity(context, DataSelectTimeActivity::class.java) {
                    putExtra("type", type)
                    putExtra("startTime",startTime)
                    putExtra("endTime",endTime)
                    putExtra("sendData", sendData)
                }
        }
    }

    /**
     * Filled from the intent in readIntentData; type decides how records are cast and which
     * analytics event is sent.
     */
    private var type: String? = null
    private var startTime: String? = null
    private var endTime: String? = null
    private var sendData: ArrayList<*>? = null

    /**
     * The current selection: empty, one picked day, or two days ordered start then end. Every
     * month view receives this same list in bindData.
     */
    private val timeList = ArrayList<Calendar>()

    /**
     * Snapshot of the range set in readIntentData, which isChanged compares against to decide
     * whether confirm is enabled.
     */
    private val selectTimeListCopy = ArrayList<Calendar>()

    /**
     * One Calendar per month, from the first record's month to the last record's month, used as
     * the adapter data.
     */
    private val monthStartList = ArrayList<Calendar>()

    /**
     * formatter parses the record days and the passed start and end, and it formats the posted
     * range; formatter2 is used only for the on-screen labels.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    private val formatter2 by lazy { SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH) }


    /**
     * Walks only timeList's indices against the snapshot using Calendar equality, so with one
     * picked day only that day is compared.
     */
    private fun isChanged(): Boolean {
        var change = false
        for (i in timeList.indices){
            if(timeList[i] != selectTimeListCopy[i]){
                change = true
                break
            }
        }

        return change
    }

    /**
     * Acts as a small state machine. A tap after a complete range starts a new range at that day.
     * A second tap forms a range, ordered so the earlier day comes first. A tap on an empty list
     * just records the start. Whenever only one day is chosen, the end label shows "--" and
     * confirm is dimmed.
     */
    fun selectDate(toCalendar: Calendar) {
        when (timeList.size) {
            2 -> {
                timeList.clear()
                timeList.add(toCalendar)
                findViewById<TextView>(R.id.startText).text =
                    formatter2.format(timeList.first().timeInMillis)
                findViewById<TextView>(R.id.endText).text = "--"
                findViewById<TextViewWithFont>(R.id.selectTimeConfirmBtn).alpha = 0.5f
            }
            1 -> {
                // A tap equal to the current start is ignored, so the selection stays at one day.
                if (toCalendar == timeList.first()) return
                // insert before the already selected day unless the new day is later
                var index = 1
                val selectCalendar0 = timeList.first()
                // Example: the start is the 10th of a month and the new tap is the 20th of the
                // previous month. The years match and the month is smaller, so index becomes 0 and
                // the new tap goes first. A tap on the 15th of the start's own month fails the day
                // test and is appended after the start.
                if (toCalendar.get(Calendar.YEAR) <= selectCalendar0.get(Calendar.YEAR) &&
                    (toCalendar.get(Calendar.YEAR) < selectCalendar0.get(Calendar.YEAR) ||
                            toCalendar.get(Calendar.MONTH) <= selectCalendar0.get(Calendar.MONTH) &&
                            (toCalendar.get(Calendar.MONTH) < selectCalendar0.get(Calendar.MONTH) ||
                                    toCalendar.get(Calendar.DAY_OF_MONTH) <= selectCalendar0.get(Calendar.DAY_OF_MONTH)))
                ) {
                    index = 0
                }
                timeList.add(index, toCalendar)
                findViewById<TextView>(R.id.startText).text =
                    formatter2.format(timeList.first().timeInMillis)
                findViewById<TextView>(R.id.endText).text =
                    formatter2.format(timeList.last().timeInMillis)

                // Confirm is bright only when the new range differs from the range the screen
                // opened with.
                findViewById<TextViewWithFont>(R.id.selectTimeConfirmBtn).alpha = if(isChanged()){
                    1f
                } else{
                    0.5f
                }
            }
            else -> {
                // With an empty list, the tap becomes the start.
                timeList.add(toCalendar)
                findViewById<TextView>(R.id.startText).text =
                    formatter2.format(timeList.first().timeInMillis)
                findViewById<TextView>(R.id.endText).text = "--"
                findViewById<TextViewWithFont>(R.id.selectTimeConfirmBtn).alpha = 0.5f
            }
        }
    }

    /**
     * Takes the day string of the first record (index 0) or the last record (any other index),
     * casting by type, and parses it as yyyy-MM-dd into millis at that day's midnight. sendData
     * must be non-empty and its elements must match type.
     */
    private fun getBoundaryTime(index: Int): Long? {
        val dateString = if (index == 0) {
            when (type) {
                "fasting" -> ((sendData!!.first() as DataFastingBean).yearDay!!)
                "water" -> ((sendData!!.first() as WaterRecordEntity).yearDay!!)
                "weight" -> ((sendData!!.first() as WeightRecordEntity).day)
                else -> ((sendData!!.first() as GirthRecordEntity).createDate)
            }
        } else {
            when (type) {
                "fasting" -> ((sendData!!.last() as DataFastingBean).yearDay!!)
                "water" -> ((sendData!!.last() as WaterRecordEntity).yearDay!!)
                "weight" -> ((sendData!!.last() as WeightRecordEntity).day)
                else -> ((sendData!!.last() as GirthRecordEntity).createDate)
            }
        }
        val timeResult = when (type) {
            "fasting" -> formatter.parse(dateString)!!.time
            "water" -> formatter.parse(dateString)!!.time
            "weight" -> formatter.parse(dateString)!!.time
            else -> formatter.parse(dateString)!!.time
        }
        return timeResult
    }

    private fun getBoundaryCalendar(index: Int): Calendar {
        return getBoundaryTime(index)!!.run { newCalendar(this) }
    }

    /**
     * Widens the bounds to whole days: the start of the first record's day and the end of the last
     * record's day, which the month views use as their selectable range.
     */
    private fun getBoundaryMillis(index: Int): Long {
        val date = getBoundaryTime(index)!!.run { newCalendar(this) }
        val timeResult = if (index == 0) {
            date.getDayStart()
        } else {
            date.getDayEnd()
        }
        return timeResult.timeInMillis
    }

    /**
     * Must run before setupViews and before any PageHolder is created, since both read the lists
     * and sendData filled here.
     */
    private fun readIntentData() {
        type = intent.getSerializableExtra("type") as String
        startTime = intent.getSerializableExtra("startTime") as String
        endTime = intent.getSerializableExtra("endTime") as String
        sendData = intent.getSerializableExtra("sendData") as ArrayList<*>
        timeList.clear()
        monthStartList.clear()
        selectTimeListCopy.clear()
        var minCalendar = getBoundaryCalendar(0)
        var maxCalendar = getBoundaryCalendar(1)

        // Example: if the first record is in March and the last in May, the loop adds the starts
        // of March, April and May, then stops because the start of June is past the end of May.
        var minMonth = minCalendar.getMonthStart()
        while (minMonth.timeInMillis < maxCalendar.getMonthEnd().timeInMillis) {
            val toAdd = minMonth.getMonthStart()
            monthStartList.add(toAdd)
            minMonth.add(Calendar.MONTH,1)
        }

        // The passed start replaces the lower bound only when it is not earlier than the first
        // record. Likewise, the passed end replaces the upper bound only when it is not later than
        // the last record.
        formatter.parse(startTime!!)!!.run { newCalendar(this.time) }.run {
            if (this.timeInMillis >= minCalendar.timeInMillis) {
                minCalendar = this
            }
        }

        formatter.parse(endTime!!)!!.run { newCalendar(this.time) }.run {
            if (this.timeInMillis <= maxCalendar.timeInMillis) {
                maxCalendar = this
            }
        }

        // Both lists hold the same Calendar objects, so isChanged stays false until selectDate
        // replaces an entry.
        timeList.add(minCalendar)
        timeList.add(maxCalendar)
        selectTimeListCopy .add(minCalendar)
        selectTimeListCopy .add(maxCalendar)
    }

    /**
     * Confirm starts dimmed, because right after readIntentData both lists hold the same entries.
     */
    private fun setupViews(){
        findViewById<TextViewWithFont>(R.id.selectTimeConfirmBtn).alpha = if(isChanged()){
            1f
        } else{
            0.5f
        }
        findViewById<TextView>(R.id.startText).text =
            formatter2.format(timeList.first().timeInMillis)
        findViewById<TextView>(R.id.endText).text =
            formatter2.format(timeList.last().timeInMillis)

        findViewById<RecyclerView>(R.id.timeRecycler).layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL,false)

        findViewById<RecyclerView>(R.id.timeRecycler).adapter = mAdapter

        mAdapter.addAllData(monthStartList,true)

        // Scrolls to the month that contains the start day, falling back to the first month if
        // none matches.
        var selectPosition = 0
        for (i in monthStartList.indices){
            if(monthStartList[i].get(Calendar.YEAR) == timeList.first().get(Calendar.YEAR) &&
                monthStartList[i].get(Calendar.MONTH) == timeList.first().get(Calendar.MONTH)){
                selectPosition = i
                break
            }
        }
        findViewById<RecyclerView>(R.id.timeRecycler).scrollToPosition(selectPosition)
    }

    /**
     * Created on first use in setupViews; each row binds one month start.
     */
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<Calendar>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<Calendar> {
                return PageHolder(parent)
            }
        }
    }

    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<Calendar>(parent, com.selmero.globleFasting.R.layout.item_select_time) {

        private val monthText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.monthText)
        private val monthView: CustomMonthView = itemView.findViewById(com.selmero.globleFasting.R.id.monthView)

        init {
            // The bounds come from the records, not from the passed range, so days outside the
            // initial selection can still be picked.
            monthView.setTime(getBoundaryMillis(0), getBoundaryMillis(1))
            monthView.setListener {
                selectDate(it)
                // The whole list is refreshed because a tap can change the highlighted days in
                // other months too.
                mAdapter.notifyDataSetChanged()
            }
        }

        override fun bindData(data: Calendar?) {
            super.bindData(data)
            // Shows a year and short month name, or an empty label when no data is bound.
            monthText.text = mData?.run {
                format(this, "yyyy/MMM")
            } ?: ""
            monthView.setData(mData!!, timeList)
        }

    }

    /**
     * Every close path, the back button included, posts the first and last day as yyyy-MM-dd
     * whenever two days are chosen. With one day chosen, nothing is posted.
     */
    override fun finish() {
        if(timeList.size >= 2){
            EventBus.getDefault()
                .post(DataSelectTimeEvent(formatter.format(timeList.first().timeInMillis),formatter.format(timeList.last().timeInMillis)))
        }
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_data_select_time)
        setOnClickListener(
            findViewById(R.id.selectTimeBackBtn),
            findViewById(R.id.selectTimeConfirmBtn)
        ) {
            // Clicks rejected by fastClickDisable(800) are dropped before either button is
            // handled.
            if (fastClickDisable(800)) return@setOnClickListener

            when(this){
                findViewById<ImageView>(R.id.selectTimeBackBtn) -> {
                    finish()
                }
                findViewById<TextViewWithFont>(R.id.selectTimeConfirmBtn) -> {
                    // Confirm does nothing unless a full range exists and it differs from the
                    // opening range.
                    if (timeList.size >= 2 && isChanged()){
                        finish()
                    }
                }
                else -> {}
            }
        }
        // readIntentData has to come first, since setupViews reads the lists it fills.
        readIntentData()
        setupViews()

        // Sends one display event per type; any type other than water, weight or fasting is
        // reported as girth.
        when(type){
            "water" -> {
                Analytics.instance.reportCustomEvent("数据_饮水统计详情页自定义展示", "展示")
            }
            "weight" -> {
                Analytics.instance.reportCustomEvent("数据_体重统计详情页自定义展示", "展示")
            }
            "fasting" -> {
                Analytics.instance.reportCustomEvent("数据_断食统计详情页自定义展示", "展示")
            }
            else -> {
                Analytics.instance.reportCustomEvent("数据_围度统计详情页自定义展示", "展示")
            }
        }
    }
}
