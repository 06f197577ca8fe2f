/*
 * A chart card for water intake on the data page, which shows a line chart, a goal line, an
 * average value and two lists of axis labels, or a no-data placeholder. setData records whether
 * there are records, passes them and the chart to the shared WaterChartHelper object, and then
 * prepares the lists and visibility. The helper holds the shared state (topNumber, dayNumber,
 * label lists, average). Its listener calls refreshContent, which redraws the title, the average
 * and both label lists. Picking a period type in the popup goes through onDataViewTypeSelect,
 * which stops any fling and then asks the helper to rebuild after a short delay. Detaching the
 * view clears the helper and cancels any pending rebuild.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.data.DataWaterDetailsActivity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.views.TextViewWithFont
import kotlin.math.max

class HolderDataWater(context: Context, attributeSet: AttributeSet?) :
    DataBaseHolder(context, attributeSet) {

    /**
     * Column count last given to the horizontal grid, so its layout manager is recreated only when
     * the number of labels changes.
     */
    private var horizontalCount = 0

    private var lastClickTime = 0L
    /**
     * Set by setData and read by the visibility, average text and type-change logic, so it must be
     * set before any of them run.
     */
    private var hasData = false

    /**
     * Main-thread handler for message 0, which onTopNumberChanged posts with a 150 ms delay to
     * have the helper rebuild its data for the new topNumber; returning true marks the message as
     * handled.
     */
    private val messageHandler by lazy {
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                0 -> {
                    WaterChartHelper.updateData(context)
                }
            }
            true
        }
    }

    /**
     * Prefix of the card title, for example "<title> / <type name>".
     */
    val cardName by lazy { context.getString(com.selmero.globleFasting.R.string.data_water_card_title) }

    init {
        // Inflated with attachToRoot true, so the later findViewById calls on this view find the
        // layout's children.
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.holder_data_water, this, true)
        setOnClickListener(findViewById<TextViewWithFont>(R.id.waterChartTitle),
            findViewById<ImageView>(R.id.waterChartArrow),
            findViewById<ConstraintLayout>(R.id.waterView)) {
            // Taps are dropped when fastClickDisable(800L) returns true.
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                // The title and the arrow open the type popup, anchored on the title; the card
                // body opens the details screen.
                findViewById<TextViewWithFont>(R.id.waterChartTitle), findViewById<ImageView>(R.id.waterChartArrow) -> {
                    if (System.currentTimeMillis() - lastClickTime > 500)
                        showPopup(this@HolderDataWater.findViewById<TextViewWithFont>(R.id.waterChartTitle))
                }

                findViewById<ConstraintLayout>(R.id.waterView) -> {
                    context.startActivity(DataWaterDetailsActivity::class.java)
                }
            }
        }
    }

    /**
     * Rows come from WaterChartHelper.verticalList and are replaced as a whole on every
     * refreshContent.
     */
    private val verticalAdapter by lazy {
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
     * Labels come from WaterChartHelper.horizontalList and are laid out as a single-row grid with
     * one column per label.
     */
    private val horizontalAdapter by lazy {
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
     * Order matters here: hasData must be set first, and the chart must be initialised before
     * setupViews, because the visibility code may call refreshContent, which reads the helper's
     * lists.
     */
    fun setData(data: List<WaterRecordEntity>) {
        hasData = data.isNotEmpty()
        initLineChart(data)
        setupViews()
    }


    /**
     * When no popList entry matches topNumber, the first entry is used; if popList is empty,
     * first() throws.
     */
    private fun updateChartTitle() {
        val typeBean = popList.firstOrNull {
            it.type == WaterChartHelper.topNumber
        } ?: popList.first()
        findViewById<TextViewWithFont>(R.id.waterChartTitle).text =
            "$cardName / ${typeBean.name}"
    }

    private fun initLineChart(list: List<WaterRecordEntity>) {
        // Set before initData, so whenever the helper invokes the listener, this card redraws its
        // text and lists.
        WaterChartHelper.listener = {
            refreshContent()
        }
        WaterChartHelper.initData(list, findViewById<LineChart>(R.id.waterLineChart), context)
        // 标记点的视图
        val markerView = WaterMarkerView(context, com.selmero.globleFasting.R.layout.marker_water, 0)
        // The marker may draw outside the chart bounds and is bound to the same chart it is
        // attached to.
        markerView.setDrawOutSide(true)
        markerView.setChartView(findViewById<LineChart>(R.id.waterLineChart))
        findViewById<LineChart>(R.id.waterLineChart).setMarker(markerView)
    }

    /**
     * The vertical list gets its fixed linear layout manager here; the horizontal list gets its
     * manager in refreshContent, because its column count depends on the data.
     */
    private fun setupViews() {
        // 目标
        findViewById<TextView>(R.id.waterChartTarget).text =
            context.getString(com.selmero.globleFasting.R.string.data_water_card_goal) + ": " + AppSettings.waterTarget + "ml"

        // 初始化recyclerView
        findViewById<RecyclerView>(R.id.waterVerticalRecycler).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.waterVerticalRecycler).adapter = verticalAdapter

        findViewById<RecyclerView>(R.id.waterHorizontalRecycler).adapter = horizontalAdapter

        updateChartVisibility()
    }

    /**
     * With data and a changed type, this stops the fling, resets dayNumber to 0, stores the type
     * and schedules the rebuild. Without data it only stores the type, so a later setData uses it.
     * With the same type it only refreshes the title.
     */
    private fun onTopNumberChanged(type: Int) {
        if (hasData && WaterChartHelper.topNumber != type) {
            stopChartScroll()
            WaterChartHelper.dayNumber = 0
            WaterChartHelper.topNumber = type
            messageHandler.sendEmptyMessageDelayed(0, 150L)
        } else if (!hasData) {
            WaterChartHelper.topNumber = type
        }
        updateChartTitle()
    }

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
            // The chart is made invisible rather than gone, so it keeps its space while the
            // placeholder shows.
            findViewById<LineChart>(R.id.waterLineChart).invisible()
            findViewById<ImageView>(R.id.waterNoDataIcon).visible()
            findViewById<TextView>(R.id.waterNoDataInfo).visible()
            // Called directly so the title, the "--" average and the label lists are still filled
            // when there is no data.
            refreshContent()
        }
    }

    override fun onDataViewTypeSelect(type: LabeledType) {
        super.onDataViewTypeSelect(type)
        onTopNumberChanged(type.type)
    }

    private fun stopChartScroll() {
        // Stopping the deceleration of the chart's touch listener halts an ongoing fling, so it
        // does not keep scrolling while the data is replaced.
        if (findViewById<LineChart>(R.id.waterLineChart)?.onTouchListener is BarLineChartTouchListener) {
            val barLineChartTouchListener =
                findViewById<LineChart>(R.id.waterLineChart)?.onTouchListener
            (barLineChartTouchListener as BarLineChartTouchListener).stopDeceleration()
        }
        findViewById<LineChart>(R.id.waterLineChart)?.stopNestedScroll()
    }

    /**
     * The average shows one decimal place only when there is data and waterCount > 0; otherwise it
     * shows "--". For example, 7 labels give a 7-column grid, and an empty list gives max(0, 1) =
     * 1 column, because the span count must be at least 1.
     */
    private fun refreshContent() {
        updateChartTitle()
        findViewById<TextViewWithFont>(R.id.waterNumText).text = if (hasData && WaterChartHelper.waterCount > 0)
            WaterChartHelper.waterAvg.toDecimalOne().toString() else "--"
        val horizontalByDateList = WaterChartHelper.horizontalList
        if (horizontalCount != horizontalByDateList.size) {
            horizontalCount = horizontalByDateList.size
            findViewById<RecyclerView>(R.id.waterHorizontalRecycler).layoutManager =
                GridLayoutManager(context, max(horizontalCount, 1))
        }
        horizontalAdapter.addAllData(horizontalByDateList, true)
        verticalAdapter.addAllData(WaterChartHelper.verticalList, true)
    }

    /**
     * Clears the helper's shared state and the pending message 0, so no rebuild runs after the
     * card leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WaterChartHelper.clearData()
        messageHandler.removeMessages(0)
    }

    /**
     * Reuses the item_weight_date layout, forcing each row to full width and a height of 42 dp.
     */
    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {

        private val dateText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        init {
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(42f))
            itemView.layoutParams = layoutParams
        }

        /**
         * Shows the bound string in the date label.
         */
        override fun bindData(item: String?) {
            super.bindData(item)
            dateText.text = mData
        }
    }

    /**
     * Same item layout as the vertical rows, but it keeps the inflated layout params, so the grid
     * sizes each column.
     */
    inner class HorizontalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {

        private val dateText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        override fun bindData(item: String?) {
            super.bindData(item)
            dateText.text = mData
        }
    }

}
