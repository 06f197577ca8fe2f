/*
 * A card view that shows fasting statistics: a line chart, three summary numbers and two rows of
 * labels. setData is the entry point. It copies the records, turns them into chart beans with
 * cateDurationTime and sets hasData. It then hands the beans to the shared FastingChartHelper
 * singleton, which holds the chart state: topNumber selects the chart type and dayNumber is reset
 * on each switch. The card registers refreshData as the helper's listener. Picking a chart type
 * goes through onDataViewTypeSelect and selectTopNumber, which posts a delayed main-thread message
 * that asks the helper to update. Detaching the card clears the helper and drops any pending
 * message.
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

import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.dp2px
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.visible
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.page.data.DataFastingDetailsActivity
import com.selmero.fasting.page.data.FastingStatistics.cateDurationTime
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.views.TextViewWithFont
import kotlin.math.max
import com.selmero.fasting.views.data.FastingMarkerView

class HolderDataFasting(context: Context, attributeSet: AttributeSet?) : DataBaseHolder(context,attributeSet) {

    /**
     * Span count last applied to the horizontal grid, so the layout manager is only rebuilt when
     * the label count changes.
     */
    private var horizontalCount = 0
    private var lastClickTime = 0L
    /**
     * Set only by setData, from whether the raw record list is non-empty; it switches both the
     * visibility state and the summary texts.
     */
    private var hasData = false

    private val beanList = arrayListOf<DataFastingBean>()
    /**
     * Copy of the records passed to setData; refreshData gives it to getFastingInfo.
     */
    private val recordList= arrayListOf<FastingRecordEntity>()

    /**
     * Built lazily on the main looper. Only message 0 triggers a chart update, and the callback
     * returns true so every message counts as handled.
     */
    private val messageHandler by lazy {
        Handler(Looper.getMainLooper()) {
            if (it.what == 0) {
                FastingChartHelper.instance.updateData(context)
            }
            true
        }
    }

     val cardName by lazy {
        context.getString(com.selmero.globleFasting.R.string.data_fasting_card_title)
    }

    init{
        // Inflates into this view itself, so all later findViewById calls on the card resolve
        // inside this layout.
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.holder_data_fasting, this, true)

        // The receiver is the clicked view, so these lookups start from that view
        setOnClickListener(
            findViewById<TextViewWithFont>(R.id.fastingChartTitle),
            findViewById<ImageView>(R.id.fastingChartArrow),
            findViewById<ConstraintLayout>(R.id.fastingView)
        ) {
            // Leaves the handler whenever fastClickDisable(800L) returns true.
            if (fastClickDisable(800L)) return@setOnClickListener
            if (this == findViewById<TextViewWithFont>(R.id.fastingChartTitle)
                || this == findViewById<ImageView>(R.id.fastingChartArrow)
            ) {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    // The popup is anchored to the card's own title, found through
                    // this@HolderDataFasting, whatever view was clicked.
                    showPopup(this@HolderDataFasting.findViewById<TextViewWithFont>(R.id.fastingChartTitle))
                }
            } else if (this == findViewById<ConstraintLayout>(R.id.fastingView)) {
                // Clicking the card body opens the details screen instead of the popup.
                startActivity(context, DataFastingDetailsActivity::class.java)
            }
        }
    }

    private fun updateChartTitle() {
        // Uses the popList entry whose type equals the helper's topNumber and falls back to the
        // first entry, so the title might read "<card title> / <type name>".
        val typeName = popList.find { it.type == FastingChartHelper.instance.topNumber  }
            ?:popList.first()

        val newTitle ="$cardName / ${typeName.name}"
        findViewById<TextView>(R.id.fastingChartTitle).text =newTitle
    }

    private fun initLineChart(list:ArrayList<DataFastingBean>) {

        // A single listener property, so each setData call replaces the previous callback with
        // this card's refreshData.
        FastingChartHelper.instance.listener = {
            refreshData()
        }

        FastingChartHelper.instance.initData(list,findViewById<LineChart>(R.id.fastingLineChart),context)

        // The marker gets a reference to the chart so it can be positioned against the chart's
        // bounds when an entry is highlighted.
        val mv = FastingMarkerView(context, com.selmero.globleFasting.R.layout.marker_fasting,0).also {
            it.setDrawOutSide(true)
            it.setChartView(findViewById<LineChart>(R.id.fastingLineChart))
        }

        findViewById<LineChart>(R.id.fastingLineChart).marker = mv
    }

    private val verticalAdapter by lazy {
        object : SimpleBaseAdapter<String>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return VerticalPageHolder(parent)
            }
        }
    }

    private val horizontalAdapter by lazy {
        object : SimpleBaseAdapter<String>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return HorizontalPageHolder(parent)
            }
        }
    }

    private fun initRecyclerViews(){
        findViewById<RecyclerView>(R.id.fastingVerticalRecycler).apply {
            // Only the vertical list gets a fixed layout manager here; the horizontal grid's
            // layout manager is set in refreshData once the label count is known.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = verticalAdapter
        }

        findViewById<RecyclerView>(R.id.fastingHorizontalRecycler).apply {
            adapter = horizontalAdapter
        }

        // Runs after both adapters are attached, because in the empty case it calls refreshData,
        // which fills those adapters.
        updateChartVisibility()
    }

    override fun onDataViewTypeSelect(type: LabeledType) {
        super.onDataViewTypeSelect(type)
        selectTopNumber(type.type)
    }

    private fun selectTopNumber(i: Int) {
        val chartHelper = FastingChartHelper.instance
        // With data and a new type, the fling is stopped, the day offset resets to 0 and the
        // redraw runs 150 ms later. Each such selection posts another message. Without data the
        // type is only stored, so the next chart setup can read it from the helper.
        if (hasData && chartHelper.topNumber!=i){
            stopChartScroll()
            chartHelper.dayNumber = 0
            chartHelper.topNumber = i
            messageHandler.sendEmptyMessageDelayed(0, 150)
        }else if (!hasData){
            chartHelper.topNumber =i
        }
        // Runs in every branch, so the title follows the current topNumber even when nothing is
        // redrawn.
        updateChartTitle()
    }

    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {

        private val dateText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        init {
            itemView.apply {
                // Gives vertical rows a fixed 42dp height in place of the inflated layout params;
                // horizontal rows keep theirs.
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    42f.dp2px()
                )
            }
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            // Shows mData, read after super.bindData has run.
            dateText.text = mData
        }
    }

    inner class HorizontalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {

        private val dateText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        override fun bindData(data: String?) {
            super.bindData(data)
            dateText.text = mData
        }
    }

    private fun updateChartVisibility() {
        if (hasData) {
            findViewById<TextView>(R.id.fastingChartUnit).visible()
            findViewById<ImageView>(R.id.fastingNoDataIcon).gone()
            findViewById<TextView>(R.id.fastingNoDataInfo).gone()
            findViewById<LineChart>(R.id.fastingLineChart).visible()
        } else {
            findViewById<TextView>(R.id.fastingChartUnit).gone()
            findViewById<ImageView>(R.id.fastingNoDataIcon).visible()
            findViewById<TextView>(R.id.fastingNoDataInfo).visible()
            findViewById<LineChart>(R.id.fastingLineChart).invisible()
            // With data this method does not call refreshData itself; only the empty state is
            // filled here, with "--" texts and the helper's label lists.
            refreshData()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the shared helper and removes pending message 0, so no delayed update runs for a
        // card that is no longer attached.
        FastingChartHelper.instance.clearData()
        messageHandler.removeMessages(0)
    }

    private fun refreshData() {
        updateChartTitle()
        if (hasData) {
            FastingChartHelper.instance.run {
                // A zero fastingCount shows "--" even when records exist.
                if (fastingCount == 0) {
                    findViewById<TextViewWithFont>(R.id.fastingMaxText).text = "--"
                    findViewById<TextViewWithFont>(R.id.fastingNumText).text = "--"
                    findViewById<TextViewWithFont>(R.id.fastingContinuousText).text = "--"
                } else {
                    // getFastingInfo returns the count at index 0, the maximum at index 1 and the
                    // continuous value at index 2; each goes to the matching text view.
                    getFastingInfo(recordList).also { stringArray->
                        findViewById<TextViewWithFont>(R.id.fastingNumText).text = stringArray[0]
                        findViewById<TextViewWithFont>(R.id.fastingMaxText).text = stringArray[1]
                        findViewById<TextViewWithFont>(R.id.fastingContinuousText).text = stringArray[2]
                    }
                }
            }
        } else {
            findViewById<TextViewWithFont>(R.id.fastingMaxText).text = "--"
            findViewById<TextViewWithFont>(R.id.fastingNumText).text = "--"
            findViewById<TextViewWithFont>(R.id.fastingContinuousText).text = "--"
        }

        FastingChartHelper.instance.run {
            horizontalList.also {
                if (horizontalCount != it.size) {
                    horizontalCount = it.size
                    findViewById<RecyclerView>(R.id.fastingHorizontalRecycler).layoutManager =
                        GridLayoutManager(context, max(horizontalCount, 1))
                }
                horizontalAdapter.addAllData(it, true)
            }

            verticalList.also {
                verticalAdapter.addAllData(it, true)
            }
        }
    }

    /**
     * 停止图表滚动
     */
    private fun stopChartScroll(){

        findViewById<LineChart>(R.id.fastingLineChart)?.also {
            // Only MPAndroidChart's own touch listener has stopDeceleration, which halts a fling
            // still moving the chart.
            if (it.onTouchListener is BarLineChartTouchListener){
               (findViewById<LineChart>(R.id.fastingLineChart).onTouchListener as BarLineChartTouchListener).stopDeceleration()
            }
        }
        findViewById<LineChart>(R.id.fastingLineChart)?.also {
            it.stopNestedScroll()
        }
    }

    fun setData(data: List<FastingRecordEntity>){
        beanList.clear()
        recordList.clear()
        // Both lists are cleared first, so repeated calls replace the data rather than append to
        // it.
        data.forEach { it->recordList.add(it) }

        val list = cateDurationTime(data)
        list.forEach {
            beanList.add(it)
        }
        // Based on the raw records, not on the beans computed from them.
        hasData = data.isNotEmpty()
        // The chart is set up, and its listener registered, before initRecyclerViews, which may
        // already call refreshData.
        initLineChart(list)
        initRecyclerViews()
    }
}
