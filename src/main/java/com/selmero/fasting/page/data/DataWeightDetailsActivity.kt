/*
 * Observes all weight records from Room. Each emission resets the chart helper and the weight
 * calendar through setData. The top tabs (week, month, custom, all) and the grouping popup (day,
 * week, month) store their choices in the helper's topNumber and dayNumber. When a choice changes
 * while data exists, the activity stops the chart's fling and posts message 0 after 150 ms; the
 * handler then calls helper.updateData. The custom tab instead opens DataSelectTimeActivity, and
 * the range comes back as a DataSelectTimeEvent in onCustomTime. The listener set on the helper
 * runs updateDisplayTexts, which refills the summary numbers and both axis lists.
 */
package com.selmero.fasting.page.data

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.showToast1
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.event.DataSelectTimeEvent
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.data.HolderDataWeightCalendar
import com.selmero.fasting.views.data.ItemSelectPop
import com.selmero.fasting.views.data.LabeledType
import com.selmero.fasting.views.data.WeightDetailsChartHelper
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Weight statistics: week, month, custom range or all records in a chart, grouped by day, week or
 * month, with the change, newest and lowest weight of the shown range, and the weight calendar.
 */
class DataWeightDetailsActivity : BaseActivity() {
    /**
     * This is true when the last emitted list was non-empty. It gates chart refreshes and the
     * summary numbers.
     */
    private var hasData = false
    /**
     * Parses the "yyyy-MM-dd" start and end strings of the custom-range event.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    /**
     * topViews, textViews and checkViews are parallel arrays: the same index is the same tab, with
     * 0 for week, 1 for month, 2 for custom and 3 for all.
     */
    private val topViews by lazy {
        arrayOf(
            findViewById<FrameLayout>(R.id.weekBtn), findViewById<FrameLayout>(R.id.monthBtn),
            findViewById<FrameLayout>(R.id.customBtn), findViewById<FrameLayout>(R.id.allBtn)
        )
    }
    private val textViews by lazy {
        arrayOf(
            findViewById<TextViewWithFont>(R.id.weekText), findViewById<TextViewWithFont>(R.id.monthText),
            findViewById<TextViewWithFont>(R.id.customText), findViewById<TextViewWithFont>(R.id.allText)
        )
    }
    private val checkViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.weekCheck), findViewById<ImageView>(R.id.monthCheck),
            findViewById<ImageView>(R.id.customCheck), findViewById<ImageView>(R.id.allCheck)
        )
    }
    /**
     * The type values 0, 1 and 2 are the grouping codes written into the helper's dayNumber.
     */
    val chartType by lazy {
        arrayListOf(
            LabeledType(getString(R.string.detail_data_chart_by_day), 0),
            LabeledType(getString(R.string.detail_data_chart_by_week), 1),
            LabeledType(getString(R.string.detail_data_chart_by_month), 2)
        )
    }
    /**
     * The vertical list's rows get a fixed 42dp height in DateHolder. The horizontal list is laid
     * out as a grid with one column per item.
     */
    private val verticalAdapter: SimpleBaseAdapter<String> by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return DateHolder(parent, true)
            }
        }
    }
    private val horizontalAdapter: SimpleBaseAdapter<String> by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return DateHolder(parent, false)
            }
        }
    }
    /**
     * The last span count used. The grid layout manager is replaced only when the number of
     * horizontal labels changes.
     */
    private var spanCount = 0
    /**
     * The grouping shown on weightDayBtn. It must be set in onCreate before setData or
     * updateDisplayTexts read it, or the lateinit access throws.
     */
    lateinit var mDefaultChatType: LabeledType
    private val records: ArrayList<WeightRecordEntity> = arrayListOf()
    val mWeightDetailsChartHelper by lazy { WeightDetailsChartHelper(this) }

    /**
     * Any message on this main-looper handler triggers helper.updateData(this). Only what code 0
     * does matters to removeMessages in finish.
     */
    private val messageHandler by lazy {
        Handler(Looper.getMainLooper()) {
            mWeightDetailsChartHelper.updateData(this)
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_weight_details)
        mDefaultChatType = chartType.first()
        // indexOf gives -1 for a view not in the array, and max maps that to the week tab.
        setOnClickListener1(topViews) {
            selectTopTab(max(topViews.indexOf(this), 0))
        }
        setOnClickListener(
            findViewById<ImageView>(R.id.weightBackBtn),
            findViewById<TextView>(R.id.weightDayBtn),
            findViewById<ImageView>(R.id.weightDayArrow)
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            // Any clicked view other than the back button opens the grouping popup, anchored on
            // weightDayBtn.
            if (this == this@DataWeightDetailsActivity.findViewById<ImageView>(R.id.weightBackBtn)) {
                finish()
            } else {
                showPopupView(this@DataWeightDetailsActivity.findViewById<TextView>(R.id.weightDayBtn))
            }
        }
        // Clears the helper before the first emission, so no old chart data shows while Room
        // loads.
        mWeightDetailsChartHelper.clearData()
        // getAllData is LiveData, so setData and the calendar rerun on every change to the weight
        // table while the activity is started.
        DBDatabase.get().weightDao.getAllData().observe(this) { list ->
            setData(list)
            findViewById<HolderDataWeightCalendar>(R.id.weightCalendar).setData(list, mWeightDetailsChartHelper.typeNumber)
        }
    }

    /**
     * Copies the list into records, which initData then receives. The helper's listener is set
     * again on each call. The target text shows "--" when there is no user or no target weight.
     */
    fun setData(list: List<WeightRecordEntity>) {
        records.clear()
        records.addAll(list)
        hasData = list.isNotEmpty()
        mWeightDetailsChartHelper.listener = { updateDisplayTexts() }
        mWeightDetailsChartHelper.initData(records, findViewById(R.id.weightLineChart))
        findViewById<TextView>(R.id.weightChartUnit).text = "(${weightUnitString()})"
        findViewById<TextView>(R.id.weightChartTarget).text =
            "${getString(R.string.data_weight_card_goal)}: ${UserCenter.getUser()?.target_weight?.transWeightFloat()?.toDecimalOne() ?: "--"}${weightUnitString()}"
        findViewById<RecyclerView>(R.id.weightVerticalRecycler).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.weightVerticalRecycler).adapter = verticalAdapter
        findViewById<RecyclerView>(R.id.weightHorizontalRecycler).adapter = horizontalAdapter
        updateChartVisibility()
        updateDisplayTexts()
    }

    /**
     * This styles the tabs, then decides on a refresh, then resets the grouping to day. The check
     * reads the old topNumber and dayNumber. The posted refresh runs 150 ms later, after the new
     * values are written, so the helper sees the new tab with day grouping.
     */
    private fun selectTopTab(index: Int) {
        textViews.forEachIndexed { i, textView ->
            textView.textSize = if (i == index) 17f else 13f
            textView.alpha = if (i == index) 1f else 0.5f
        }
        checkViews.forEachIndexed { i, img ->
            if (i == index) img.visible() else img.gone()
        }
        // Index 2 is the custom range, chosen on DataSelectTimeActivity and received in onCustomTime.
        if (index != 2) {
            // Worked example: tapping week again while grouped by day gives topNumber 0 == index
            // and dayNumber 0 == type, so nothing is refreshed.
            if (hasData && (mWeightDetailsChartHelper.topNumber != index || mWeightDetailsChartHelper.dayNumber != chartType.first().type)) {
                stopChartDeceleration()
                messageHandler.sendEmptyMessageDelayed(0, 150)
            }
        } else if (records.isNotEmpty()) {
            // The picker gets the helper's current start and end dates plus all records. topNumber
            // still becomes 2 below before any range comes back.
            DataSelectTimeActivity.openDataSelectTime(
                this, "weight",
                mWeightDetailsChartHelper.getWeightStartDate(), mWeightDetailsChartHelper.getWeightEndDate(),
                records
            )
        } else {
            showToast1(getString(R.string.data_card_weight_no_data), this)
        }
        mDefaultChatType = chartType.first()
        findViewById<TextView>(R.id.weightDayBtn).text = mDefaultChatType.name
        mWeightDetailsChartHelper.dayNumber = mDefaultChatType.type
        mWeightDetailsChartHelper.topNumber = index
    }

    private fun showPopupView(anchorView: View) {
        // Week shows by day only, month by day or week, all by day, week or month.
        val chartData = when (mWeightDetailsChartHelper.topNumber) {
            0, 2 -> arrayListOf(chartType[0])
            1 -> arrayListOf(chartType[0], chartType[1])
            else -> chartType
        }
        // The popup is 110dp wide, with the current grouping preselected.
        ItemSelectPop.createDefault(this, anchorView, mDefaultChatType, chartData, {
            popupWidth(110f.dp2px())
        }) { _, item ->
            mDefaultChatType = item
            // When a refresh is posted, the label is not set here. updateDisplayTexts rewrites it
            // later from mDefaultChatType.
            if (hasData && mWeightDetailsChartHelper.dayNumber != item.type) {
                stopChartDeceleration()
                mWeightDetailsChartHelper.dayNumber = item.type
                messageHandler.sendEmptyMessageDelayed(0, 150)
            } else {
                mWeightDetailsChartHelper.dayNumber = item.type
                findViewById<TextView>(R.id.weightDayBtn).text = item.name
            }
        }.show()
    }

    /**
     * Without data, the chart is made invisible rather than gone, so it keeps its layout space
     * while the no-data icon and text show.
     */
    private fun updateChartVisibility() {
        if (hasData) {
            findViewById<TextView>(R.id.weightChartUnit).visible()
            findViewById<ImageView>(R.id.weightLineImg).visible()
            findViewById<TextView>(R.id.weightChartTarget).visible()
            findViewById<LineChart>(R.id.weightLineChart).visible()
            findViewById<ImageView>(R.id.weightNoDataIcon).gone()
            findViewById<TextView>(R.id.weightNoDataInfo).gone()
        } else {
            findViewById<TextView>(R.id.weightChartUnit).gone()
            findViewById<ImageView>(R.id.weightLineImg).gone()
            findViewById<TextView>(R.id.weightChartTarget).gone()
            findViewById<LineChart>(R.id.weightLineChart).invisible()
            findViewById<ImageView>(R.id.weightNoDataIcon).visible()
            findViewById<TextView>(R.id.weightNoDataInfo).visible()
        }
    }

    private fun updateDisplayTexts() {
        findViewById<TextView>(R.id.weightDayBtn).text = mDefaultChatType.name
        // count is forced to 0 without data, so all three numbers show "--" even if the helper
        // still holds older values.
        val count = if (hasData) mWeightDetailsChartHelper.getWeightCount() else 0
        val change = if (count > 1) mWeightDetailsChartHelper.getWeightChange() else 0f
        // A change needs two weights; the sign picks the arrow, e.g. -1.2 shows "↓1.2".
        findViewById<TextViewWithFont>(R.id.weightChangeNum).text = when {
            change == 0f -> "--"
            change > 0 -> "↑${abs(change).toDecimalOne()}"
            else -> "↓${abs(change).toDecimalOne()}"
        }
        // The newest and lowest weights need at least one record in the range.
        findViewById<TextViewWithFont>(R.id.weightNewNum).text =
            if (count > 0) mWeightDetailsChartHelper.getWeightNew().toDecimalOne() else "--"
        findViewById<TextViewWithFont>(R.id.weightMinNum).text =
            if (count > 0) mWeightDetailsChartHelper.getWeightMin().toDecimalOne() else "--"

        val horizontalList = mWeightDetailsChartHelper.getHorizontalList()
        if (spanCount != horizontalList.size) {
            spanCount = horizontalList.size
            findViewById<RecyclerView>(R.id.weightHorizontalRecycler).layoutManager =
                GridLayoutManager(this, max(spanCount, 1))
        }
        // Both lists are replaced (isClear true) on every update, never appended.
        horizontalAdapter.addAllData(horizontalList, true)
        verticalAdapter.addAllData(mWeightDetailsChartHelper.getVerticalList(), true)
    }

    /**
     * Stops any fling still running before the data changes. Both lookups tolerate a missing chart
     * or a different touch listener type.
     */
    private fun stopChartDeceleration() {
        (findViewById<LineChart>(R.id.weightLineChart)?.onTouchListener as? BarLineChartTouchListener)?.stopDeceleration()
        findViewById<LineChart>(R.id.weightLineChart)?.stopNestedScroll()
    }

    /**
     * Runs on the main thread. Worked example: "2024-03-01" to "2024-03-07" becomes 00:00 on the
     * 1st through the end of the 7th. parse with !! throws on text not in yyyy-MM-dd.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomTime(event: DataSelectTimeEvent) {
        // Both days are included: the start moves to the start of its day, the end to the end.
        val startCal = newCalendar(formatter.parse(event.startTime)!!.time).getDayStart()
        val endCal = newCalendar(formatter.parse(event.endTime)!!.time).getDayEnd()
        val day = FastingStatistics.getDiffDays(startCal.timeInMillis, endCal.timeInMillis)
        // The helper receives the day count from FastingStatistics.getDiffDays and the start in
        // milliseconds, not the calendar objects.
        mWeightDetailsChartHelper.updateData(this, records, day, startCal.timeInMillis)
    }

    inner class DateHolder(parent: ViewGroup, vertical: Boolean) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.item_weight_date) {
        private val dateText: TextView = itemView.findViewById(R.id.weightDateText)

        init {
            // Rows of the vertical axis get a fixed 42dp height.
            if (vertical) itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 42f.dp2px())
        }

        /**
         * Shows mData, read after the base bindData call, not the data parameter directly.
         */
        override fun bindData(data: String?) {
            super.bindData(data)
            dateText.text = mData
        }
    }

    /**
     * Drops a pending refresh message, so updateData does not run after the activity has finished.
     */
    override fun finish() {
        super.finish()
        messageHandler.removeMessages(0)
    }
}
