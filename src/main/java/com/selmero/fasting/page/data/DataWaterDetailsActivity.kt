/*
 * Shows a water-intake detail screen. It observes the water records returned by the database's
 * getAllDataByDay, copies them into a local list and hands them to the shared
 * WaterDetailsChartHelper, which draws a line chart and builds two label lists. Four top tabs pick
 * a range: the custom tab opens DataSelectTimeActivity, and the chosen range comes back as a
 * DataSelectTimeEvent on the main thread. A popup picks a grouping whose choices depend on the
 * tab, and the chart redraws through a delayed main-looper message after its fling is stopped. The
 * helper calls back through its listener to refresh the date, the average and the labels, and the
 * share button draws the detail view into a bitmap.
 */
package com.selmero.fasting.page.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.showToast1
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.setOnClickListener1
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
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.DataSelectTimeEvent
import com.selmero.fasting.page.dialog.ShareUserInfoDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.data.HolderDataWaterCalendar
import com.selmero.fasting.views.data.ItemSelectPop
import com.selmero.fasting.views.data.LabeledType
import com.selmero.fasting.views.data.WaterDetailsChartHelper
import com.selmero.fasting.views.data.WaterMarkerView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DataWaterDetailsActivity : BaseActivity() {
    /**
     * True when the last list given to setData was non-empty. It gates the day count, chart
     * visibility, the placeholder texts and whether a grouping change redraws the chart.
     */
    private var hasData = false

    /**
     * Parses each record's yearDay and the custom-range event dates. The fixed English locale
     * keeps parsing independent of the device locale.
     */
    private val formatter by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    private var lastClickTime: Long = 0
    private var popupWindow: PopupWindow? = null
    /**
     * The order is week, month, custom, all. A view's index here is the tab number that
     * selectTopTab and WaterDetailsChartHelper.topNumber use: 0 week, 1 month, 2 custom, 3 all.
     */
    private val topViews by lazy {
        arrayOf(
            findViewById<FrameLayout>(R.id.weekBtn), findViewById<FrameLayout>(R.id.monthBtn),
            findViewById<FrameLayout>(R.id.customBtn), findViewById<FrameLayout>(R.id.allBtn)
        )
    }
    /**
     * Must stay in the same order as topViews, because selectTopTab styles entries by the same
     * index.
     */
    private val textViews by lazy {
        arrayOf(
            findViewById<TextViewWithFont>(R.id.weekText), findViewById<TextViewWithFont>(R.id.monthText),
            findViewById<TextViewWithFont>(R.id.customText), findViewById<TextViewWithFont>(R.id.allText)
        )
    }

    /**
     * Must stay in the same order as topViews. Only the entry at the selected index is made
     * visible.
     */
    private val checkViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.weekCheck), findViewById<ImageView>(R.id.monthCheck),
            findViewById<ImageView>(R.id.customCheck), findViewById<ImageView>(R.id.allCheck)
        )
    }

    /**
     * The int of each option is what goes into WaterDetailsChartHelper.dayNumber. showPopupView
     * offers a prefix of this list, so the order by day, by week, by month matters.
     */
    val chartType by lazy {
        arrayListOf(
            LabeledType(
                getString(R.string.detail_data_chart_by_day),
                0
            ),
            LabeledType(
                getString(R.string.detail_data_chart_by_week),
                1
            ),
            LabeledType(
                getString(R.string.detail_data_chart_by_month),
                2
            )
        )
    }
    /**
     * Shows WaterDetailsChartHelper.verticalList, one fixed-height row per label.
     */
    private val verticalAdapter: SimpleBaseAdapter<String> by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<String> {
                return VerticalPageHolder(parent)
            }
        }
    }
    /**
     * Shows WaterDetailsChartHelper.horizontalList in a grid whose span count equals the list
     * size, so all labels share one row.
     */
    private val horizontalAdapter: SimpleBaseAdapter<String> by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<String> {
                return HorizontalPageHolder(parent)
            }
        }
    }
    /**
     * The span count last applied to the horizontal grid. updateDisplayTexts replaces the layout
     * manager only when the label count differs from this.
     */
    private var spanCount = 0
    /**
     * The chosen grouping, shown as the text of waterDayBtn. It is set in onCreate and reset to
     * the first option whenever the tab changes.
     */
    lateinit var mDefaultChatType: LabeledType
    /**
     * The list instance is kept and refilled by setData. updateSummary takes its first entry as
     * the earliest day and its last entry as the latest day.
     */
    private val records: ArrayList<WaterRecordEntity> = arrayListOf()

    // 0 refreshes the chart with the current settings, 1 refreshes it from the records
    private val messageHandler by lazy {
        // Bound to the main looper, so the helper redraws on the UI thread even when the message
        // is delayed. Returning true marks the message handled.
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                0 -> {
                    WaterDetailsChartHelper.updateData(this)
                }

                1 -> {
                    WaterDetailsChartHelper.updateData(this, records)
                }
            }
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_water_details)
        // Must be set before any observer or helper callback reaches updateDisplayTexts, which
        // reads it.
        mDefaultChatType = chartType.first()
        // Each click maps back to its index in topViews. A view that is not found gives -1, which
        // falls back to the week tab.
        setOnClickListener1(topViews) {
            var index = topViews.indexOf(this)
            if (index < 0) index = 0
            selectTopTab(index)
        }
        setOnClickListener(
            findViewById<ImageView>(R.id.waterBackBtn),
            findViewById<TextView>(R.id.waterDayBtn),
            findViewById<ImageView>(R.id.waterDayArrow),
            findViewById<ImageView>(R.id.waterShareBtn)
        ) {
            // fastClickDisable(800) drops quick repeat clicks before any branch runs.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                this@DataWaterDetailsActivity.findViewById<ImageView>(R.id.waterBackBtn) -> {
                    finish()
                }

                // The label and its arrow both open the grouping popup, which is always anchored
                // on the label.
                this@DataWaterDetailsActivity.findViewById<TextView>(R.id.waterDayBtn),
                this@DataWaterDetailsActivity.findViewById<ImageView>(R.id.waterDayArrow) -> {
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        showPopupView(this@DataWaterDetailsActivity.findViewById(R.id.waterDayBtn) as TextView)
                    }
                }

                this@DataWaterDetailsActivity.findViewById<ImageView>(R.id.waterShareBtn) -> {
                    captureAndShare()
                    Analytics.reportCustomEvent(
                        "数据_饮水统计详情页分享点击", "点击"
                    )
                }
            }
        }
        loadData()
        Analytics.reportCustomEvent(
            "数据_饮水统计详情页展示", "展示"
        )
    }

    /**
     * Hides the grouping label and arrow while drawing so they stay out of the image, then shows
     * them again. The bitmap is the view's measured size plus 20 dp of height, the same 20 dp
     * passed to the dialog. For example, a 1080x1500 px view at density 3 gives a 1080x1560
     * bitmap.
     */
    private fun captureAndShare() {
        setDayControlsHidden(true)
        val bitmap = Bitmap.createBitmap(
            findViewById<ConstraintLayout>(R.id.waterDetailView).measuredWidth,
            findViewById<ConstraintLayout>(R.id.waterDetailView).measuredHeight + 20f.dp2px(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        findViewById<ConstraintLayout>(R.id.waterDetailView).draw(canvas)
        ShareUserInfoDialog(this@DataWaterDetailsActivity, this, bitmap, 20f.dp2px(), "饮水统计", true).show()
        setDayControlsHidden(false)
    }

    /**
     * clearData resets the helper's shared state first. The query runs inside post on the chart,
     * so it starts on a later main-thread pass after the layout's views exist. The observer is
     * tied to this activity's lifecycle and runs again on each delivery, each time rebuilding
     * records, the chart and the calendar.
     */
    private fun loadData() {
        WaterDetailsChartHelper.clearData()
        findViewById<LineChart>(R.id.waterLineChart).post {
            val liveData = DBDatabase.get().waterDao.getAllDataByDay()
            liveData.observe(this@DataWaterDetailsActivity) { list ->
                setData(list)
                findViewById<HolderDataWaterCalendar>(R.id.waterCalendar).setData(list)
            }
        }
    }

    /**
     * Runs on every setData, so the listener and the marker are reassigned each time the data
     * changes. The listener refreshes the texts and label lists after the helper recomputes.
     */
    private fun initLineChart() {
        WaterDetailsChartHelper.listener = {
            updateDisplayTexts()
        }
        WaterDetailsChartHelper.initData(records, this.findViewById<LineChart>(R.id.waterLineChart), this)
        val mv = WaterMarkerView(
            this@DataWaterDetailsActivity,
            R.layout.marker_water,
            1
        )
        mv.setDrawOutSide(true)
        mv.chartView = findViewById<LineChart>(R.id.waterLineChart)
        findViewById<LineChart>(R.id.waterLineChart).marker = mv
    }

    private fun updateSummary() {
        if (hasData) {
            // yearDay is taken as non-null and in yyyy-MM-dd form. A null or malformed value
            // throws here.
            val startTime = formatter.parse(records.first().yearDay!!)!!.time
            val startCal = newCalendar(startTime)
            val endTime = formatter.parse(records.last().yearDay!!)!!.time
            val endCal = newCalendar(endTime)
            // Counts days inclusively. For example, a first record six days before the last gives
            // 6 + 1 = 7.
            val days = interval(endCal, startCal, Calendar.DATE) + 1
            findViewById<TextViewWithFont>(R.id.waterDayText).text = days.toString()
        } else {
            findViewById<TextViewWithFont>(R.id.waterDayText).text = "0"
        }
        findViewById<TextView>(R.id.waterChartTarget).text =
            "${getString(R.string.data_weight_card_goal)}: ${AppSettings.waterTarget}ml"

        // The layout manager and both adapters are set again on every data delivery.
        findViewById<RecyclerView>(R.id.waterVerticalRecycler).layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, false
        )
        findViewById<RecyclerView>(R.id.waterVerticalRecycler).adapter = verticalAdapter
        findViewById<RecyclerView>(R.id.waterHorizontalRecycler).adapter = horizontalAdapter

        findViewById<TextViewWithFont>(R.id.waterTargetText).text = "${AppSettings.waterTarget}"
        updateChartVisibility()
    }

    /**
     * records is emptied and refilled instead of replaced. hasData is set before initLineChart and
     * updateSummary because both paths read it.
     */
    fun setData(list: List<WaterRecordEntity>) {
        records.clear()
        list.forEach {
            records.add(it)
        }
        hasData = list.isNotEmpty()
        initLineChart()
        updateSummary()
    }

    /**
     * With data, only a changed value redraws: the fling is stopped, the new dayNumber is stored,
     * and message 0 runs 150 ms later. Without data there is no chart to update, so the value is
     * stored and the label is set directly.
     */
    private fun applyDayNumber(value: Int) {
        if (hasData) {
            if (WaterDetailsChartHelper.dayNumber != value) {
                stopChartDeceleration()
                WaterDetailsChartHelper.dayNumber = value
                messageHandler.sendEmptyMessageDelayed(0, 150)
            }
        } else {
            WaterDetailsChartHelper.dayNumber = value
            findViewById<TextView>(R.id.waterDayBtn).text = mDefaultChatType.name
        }
    }

    /**
     * The selected tab gets 17 text size at full opacity, and the others get 13 at half opacity.
     * Each tab except custom goes through updateData, which compares against the old topNumber.
     * topNumber is therefore written only at the end. Its delayed message then sees the new tab
     * and the reset grouping.
     */
    private fun selectTopTab(index: Int) {
        textViews.forEachIndexed { i, textView ->
            textView.textSize = if (i == index) 17f else 13f
            textView.alpha = if (i == index) 1f else 0.5f
        }
        checkViews.forEachIndexed { i, img ->
            if (i == index) img.visible() else img.gone()
        }
        if (index != 2) {
            updateData(index)
        } else {
            // The range picker opens only when there are records. Otherwise a toast is shown,
            // although topNumber still becomes 2 below.
            if (records.isNotEmpty()) {
                DataSelectTimeActivity.openDataSelectTime(
                    this, "water",
                    WaterDetailsChartHelper.waterStartDate, WaterDetailsChartHelper.waterEndDate,
                    records
                )
            } else {
                showToast1(getString(R.string.data_card_water_no_data), this)
            }
        }
        // Changing tab resets the grouping to the first option, by day, and updates its label.
        if (WaterDetailsChartHelper.topNumber != index) {
            mDefaultChatType = chartType.first()
            findViewById<TextView>(R.id.waterDayBtn).text = mDefaultChatType.name
            WaterDetailsChartHelper.dayNumber = mDefaultChatType.type
        }
        WaterDetailsChartHelper.topNumber = index
    }

    /**
     * Without data, the chart is made invisible rather than gone, so it keeps its place in the
     * layout. updateDisplayTexts then fills in the "--" placeholders.
     */
    private fun updateChartVisibility() {
        if (hasData) {
            findViewById<TextView>(R.id.waterChartUnit).visible()
            findViewById<ImageView>(R.id.waterLineImg).visible()
            findViewById<TextView>(R.id.waterChartTarget).visible()
            findViewById<LineChart>(R.id.waterLineChart).visible()
            findViewById<ImageView>(R.id.waterNoDataIcon).gone()
            findViewById<TextView>(R.id.waterNoDataInfo).gone()
        } else {
            findViewById<TextView>(R.id.waterChartUnit).gone()
            findViewById<ImageView>(R.id.waterLineImg).gone()
            findViewById<TextView>(R.id.waterChartTarget).gone()
            findViewById<LineChart>(R.id.waterLineChart).invisible()
            findViewById<ImageView>(R.id.waterNoDataIcon).visible()
            findViewById<TextView>(R.id.waterNoDataInfo).visible()
            updateDisplayTexts()
        }
    }

    /**
     * Week (0) and custom (2) offer only by day. Month (1) offers by day and by week. All other
     * tabs offer all three options. A pick stores the item and passes its type to applyDayNumber,
     * and the popup is 110 dp wide.
     */
    private fun showPopupView(anchorView: View) {
        val chartData =
            when (WaterDetailsChartHelper.topNumber) {
                2,
                0 -> {
                    arrayListOf(chartType[0])
                }

                1 -> {
                    arrayListOf(chartType[0], chartType[1])
                }

                else -> {
                    chartType
                }
            }
        ItemSelectPop.createDefault(
            this, anchorView, mDefaultChatType,
            chartData,
            {
                popupWidth(110f.dp2px())
            }
        ) { _, item ->
            mDefaultChatType = item
            applyDayNumber(item.type)
        }.show()
    }

    private fun setDayControlsHidden(hidden: Boolean) {
        if (hidden) {
            findViewById<TextView>(R.id.waterDayBtn).invisible()
            findViewById<ImageView>(R.id.waterDayArrow).invisible()
        } else {
            findViewById<TextView>(R.id.waterDayBtn).visible()
            findViewById<ImageView>(R.id.waterDayArrow).visible()
        }
    }

    /**
     * Stops any fling in the chart's touch listener and any nested scroll, so momentum does not
     * keep moving the viewport while the data is replaced.
     */
    private fun stopChartDeceleration() {
        findViewById<LineChart>(R.id.waterLineChart)?.onTouchListener?.let { listener ->
            if (listener is BarLineChartTouchListener) {
                listener.stopDeceleration()
            }
        }
        findViewById<LineChart>(R.id.waterLineChart)?.stopNestedScroll()
    }

    /**
     * Without data, the date and the average both show "--". With data, the average shows one
     * decimal only when waterCount is above 0. Otherwise it also shows "--".
     */
    private fun updateDisplayTexts() {
        findViewById<TextView>(R.id.waterDayBtn).text = mDefaultChatType.name
        findViewById<TextView>(R.id.waterDateText).text =
            if (hasData) WaterDetailsChartHelper.waterDate else "--"
        findViewById<TextViewWithFont>(R.id.waterNumText).text =
            if (hasData) {
                if (WaterDetailsChartHelper.waterCount > 0) {
                    "${WaterDetailsChartHelper.waterAvg.toDecimalOne()}"
                } else {
                    "--"
                }
            } else {
                "--"
            }

        val horizontalList = WaterDetailsChartHelper.horizontalList
        // The grid is rebuilt only when the label count changes. max(…, 1) keeps the span count at
        // least 1, since GridLayoutManager rejects smaller values, so an empty list still gets a
        // valid layout manager.
        if (spanCount != horizontalList.size) {
            spanCount = horizontalList.size
            findViewById<RecyclerView>(R.id.waterHorizontalRecycler).layoutManager =
                GridLayoutManager(
                    this, max(spanCount, 1)
                )
        }

        horizontalAdapter.addAllData(horizontalList, true)
        verticalAdapter.addAllData(WaterDetailsChartHelper.verticalList, true)
    }

    /**
     * Handles the range chosen in DataSelectTimeActivity on the main thread. The start is moved to
     * the start of its day and the end to the end of its day, so both chosen days fall inside the
     * range. The day span from FastingStatistics.getDiffDays and the start millis go to the helper
     * with the records.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomTime(event: DataSelectTimeEvent) {
        val startTime = formatter.parse(event.startTime)!!.time
        val startCal = newCalendar(startTime).getDayStart()
        val endTime = formatter.parse(event.endTime)!!.time
        val endCal = newCalendar(endTime).getDayEnd()
        val day = FastingStatistics.getDiffDays(
            startCal.timeInMillis, endCal.timeInMillis
        )
        WaterDetailsChartHelper.updateData(this, records, day, startCal.timeInMillis)
    }

    /**
     * Redraws only when there is data and the tab differs from the helper's topNumber. The 150 ms
     * delay lets selectTopTab store the new tab and grouping before message 0 runs.
     */
    fun updateData(topNumber: Int) {
        if (hasData && WaterDetailsChartHelper.topNumber != topNumber) {
            stopChartDeceleration()
            messageHandler.sendEmptyMessageDelayed(0, 150)
        }
    }

    /**
     * Reuses item_weight_date, with each row forced to full width and 42 dp of height.
     */
    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(
            parent,
            R.layout.item_weight_date
        ) {
        private val dateText: TextView = itemView.findViewById(R.id.weightDateText)

        init {
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 42f.dp2px()
            )
            itemView.layoutParams = params
        }

        override fun bindData(t: String?) {
            super.bindData(t)
            dateText.text = mData
        }
    }

    /**
     * Keeps the item layout's own size, so each grid cell sizes from the layout.
     */
    inner class HorizontalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(
            parent,
            R.layout.item_weight_date
        ) {
        private val dateText: TextView = itemView.findViewById(R.id.weightDateText)
        override fun bindData(t: String?) {
            super.bindData(t)
            dateText.text = mData
        }
    }

    /**
     * Removes pending message 0 and message 1, so no delayed chart update runs after the screen
     * closes. Also dismisses popupWindow if one is set.
     */
    override fun finish() {
        super.finish()
        popupWindow?.dismiss()
        popupWindow = null
        messageHandler.removeMessages(0)
        messageHandler.removeMessages(1)
    }
}
