/*
 * Shows a girth card with a line chart, axis label lists, the latest value and a no-data
 * placeholder, and lets the user pick a range and a body part. setData copies the records into
 * allData and keeps in filteredData only those of the part in GirthChartHelper.typeNumber. It then
 * sets up the chart and label lists, so it must run before the other calls. Range and part changes
 * store their values in GirthChartHelper's shared fields and post a delayed main-thread message
 * that makes the helper redraw. The helper's listener is refreshValues, which reads back girthNew,
 * girthCount and the label lists.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.getGirthDesc
import com.selmero.fasting.bean.inchFormat2Part
import com.selmero.fasting.page.data.DataGirthDetailsActivity
import com.selmero.fasting.page.data.FastingStatistics.cateGirthRecordData
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.holder_data_girth.view.*
import kotlin.math.max

/**
 * 数据模块 - 围度视图
 * 负责图表渲染 (GirthMarkerView)、类型下拉选择 (LabeledType) 及数据的显示
 */
class HolderDataGirth(context: Context, attributeSet: AttributeSet?) : DataBaseHolder(context, attributeSet) {

    /**
     * Every record passed to setData, kept so a part change can refilter without new input.
     */
    private val allData = ArrayList<GirthRecordEntity>()
    /**
     * Only records of the current part; cleared and refilled in place, and its emptiness decides
     * whether the chart or the placeholder shows.
     */
    private val filteredData = ArrayList<GirthRecordEntity>()
    
    val cardName: String by lazy { context.getString(R.string.data_girth_card_title) }

    /**
     * Each entry's type number (0 to 5) is what filterByType hands to cateGirthRecordData and what
     * getGirthDesc turns back into a title; index 0 is the picker's default.
     */
    val partList: ArrayList<LabeledType> by lazy {
        arrayListOf(
            LabeledType(context.getString(R.string.girth_waist), 0),
            LabeledType(context.getString(R.string.girth_bust), 1),
            LabeledType(context.getString(R.string.girth_hips), 2),
            LabeledType(context.getString(R.string.girth_arm), 3),
            LabeledType(context.getString(R.string.girth_thigh), 4),
            LabeledType(context.getString(R.string.girth_calf), 5)
        )
    }

    /**
     * Message 0 follows a range change and redraws with the helper's own data; message 1 follows a
     * part change, first switching between chart and placeholder, then handing the new
     * filteredData over. Both are posted 150 ms after stopChartScrolling and dropped on detach.
     */
    private val messageHandler: Handler by lazy {
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                0 -> { GirthChartHelper.updateData(context) } // 范围改变
                1 -> { // 类型改变
                    setContentVisible(filteredData.isNotEmpty())
                    GirthChartHelper.updateData(context, filteredData)
                }
            }
            // Returning true marks every message as handled.
            true
        }
    }

    init {
        // Attaching the layout to this view here lets the synthetic view properties used below
        // resolve.
        LayoutInflater.from(context).inflate(R.layout.holder_data_girth, this, true)
        // 点击事件处理
        setOnClickListener(
            girthChartTitle, girthChartArrow, // 范围选择
            girthTypeTitle, girthTypeArrow, // 类型选择
            cardBG // 详情入口
        ) {
            // A click within 800 ms of the last accepted one is ignored.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                girthChartTitle, girthChartArrow -> { // [范围] 下拉选择
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        showPopup(this@HolderDataGirth.girthChartTitle)
                    }
                }

                girthTypeTitle, girthTypeArrow -> { // [数据类型] 下拉选择
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        showPartPicker()
                    }
                }

                cardBG -> { // 点击进入详情页
                    // Only the card background opens the detail screen; the titles and arrows open
                    // pickers instead.
                    context.startActivity(DataGirthDetailsActivity::class.java)
                }
            }
        }
    }

    /** 更新图表标题，拼接卡片名与所选项名 */
    private fun updateChartTitle() {
        // Falls back to the first option when topNumber matches none; an empty popList would make
        // first() throw.
        val number = popList.firstOrNull { GirthChartHelper.topNumber == it.type } ?:
                     popList.first()
        girthChartTitle.text = "$cardName / ${number.name}"
    }

    /** 初始化 LineChart 并挂载 GirthMarkerView 用于尺寸详细展示 */
    private fun initLineChart() {
        // The listener is set before initData, so any callback from the helper already reaches
        // refreshValues.
        GirthChartHelper.listener = { refreshValues() }
        GirthChartHelper.initData(filteredData, girthLineChart, context)
        // 设置信息框
        val markView = GirthMarkerView(context, R.layout.marker_girth, 0)
        markView.setDrawOutSide(true)
        markView.chartView = girthLineChart
        girthLineChart.marker = markView
    }

    /** 初始化纵轴与横轴标签列表及单位显示 */
    private fun initRecyclers() {
        // Vertical labels sit in one column; the horizontal list gets its grid in refreshValues
        // once the label count is known.
        girthVerticalRecycler.layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL, false)
        girthVerticalRecycler.adapter = verticalAdapter
        girthHorizontalRecycler.adapter = horizontalAdapter
        setContentVisible(filteredData.isNotEmpty())
        // With heightUnitWithFT the axis reads (in) and the value has no suffix; otherwise both
        // use cm.
        girthChartUnit.text = if (AppSettings.heightUnitWithFT) "(in)" else "(cm)"
        girthNumUnit.text = if (AppSettings.heightUnitWithFT) "" else "cm"
    }

    /** 切换范围选项 */
    private fun selectTopNumber(top: Int) {
        // With data and a new range, scrolling stops, dayNumber resets to 0 and a redraw is
        // posted. Without data only topNumber is stored, so later draws use it. With the same
        // range only the title refreshes.
        val hasData = filteredData.isNotEmpty()
        if (hasData && (GirthChartHelper.topNumber != top)) {
            stopChartScrolling()
            GirthChartHelper.dayNumber = 0
            GirthChartHelper.topNumber = top
            messageHandler.sendEmptyMessageDelayed(0, 150)
        } else if (!hasData) {
            GirthChartHelper.topNumber = top
        }
        updateChartTitle()
    }

    /** 切换围度类型 (腰围/胸围等) 并过滤绘图集 */
    private fun filterByType(type: Int) {
        // Refilled on every pick, even of the same part, but the chart only reacts when the type
        // differs.
        filteredData.clear()
        cateGirthRecordData(allData, type).forEach { filteredData.add(it) }
        val hasData = filteredData.isNotEmpty()
        if (GirthChartHelper.typeNumber != type) {
            stopChartScrolling()
            GirthChartHelper.dayNumber = 0
            GirthChartHelper.typeNumber = type
            if (hasData) {
                messageHandler.sendEmptyMessageDelayed(1, 150)
            } else {
                setContentVisible(hasData) // 显示图标
                GirthChartHelper.hideHighlighted()
            }
            // The title changes only when the part changes.
            girthTypeTitle.text = getGirthDesc(type)
        }
    }

    /** 隐藏/显示无数据图标和占位说明文字 */
    private fun setContentVisible(visible: Boolean) {
        // Lists and chart use invisible so they keep their space, while the unit label is removed
        // with gone.
        if (visible) {
            girthVerticalRecycler.visible()
            girthHorizontalRecycler.visible()
            girthChartUnit.visible()
            girthLineChart.visible()
            girthNoDataIcon.gone()
            girthNoDataInfo.gone()
        } else {
            girthVerticalRecycler.invisible()
            girthHorizontalRecycler.invisible()
            girthChartUnit.gone()
            girthLineChart.invisible()
            girthNoDataIcon.visible()
            girthNoDataInfo.visible()
            // The placeholder names the part from typeNumber, which filterByType sets before
            // calling here.
            girthNoDataInfo.text = context.getString(R.string.data_card_girth_no_data, 
                getGirthDesc(GirthChartHelper.typeNumber))
            // Only the empty case refreshes directly; with data, the refresh comes through the
            // helper's listener.
            refreshValues() // 刷新 number 和 adapter
        }
    }

    /** 弹出部位选择下拉框 */
    private fun showPartPicker() {
        // On first open the highlighted entry defaults to the waist.
        if (selectedPart == null) selectedPart = partList[0]
        ItemSelectPop.createDefault(context, girthTypeTitle,
            selectedPart, partList) { _, item ->
            selectedPart = item
            filterByType(item.type)
        }.show()
    }

    private var selectedPart: LabeledType? = null

    /** 停止图表的惯性滑动与嵌套滚动 */
    private fun stopChartScrolling() {
        (girthLineChart?.onTouchListener as? BarLineChartTouchListener)?.stopDeceleration()
        girthLineChart?.stopNestedScroll()
    }

    /**
     * 刷新标题、当前围度数值及坐标轴标签
     */
    private fun refreshValues() {
        updateChartTitle()
        // Shows "--" unless there are records and girthCount is above 0.
        girthNumText.text = if (filteredData.isNotEmpty() && GirthChartHelper.girthCount > 0)
            if (AppSettings.heightUnitWithFT) GirthChartHelper.girthNew.inchFormat2Part()
            else GirthChartHelper.girthNew.toDecimalOne() else "--"
        // horizontalRecycle / verticalRecycle
        val horizontalList = GirthChartHelper.horizontalList
        // The grid is rebuilt only when the label count changes; e.g. 7 labels give 7 columns,
        // while 0 labels still give 1, because GridLayoutManager rejects a span count below 1.
        if (numHorizontal != horizontalList.size) { // 列数变化
            numHorizontal = horizontalList.size
            girthHorizontalRecycler.layoutManager = GridLayoutManager(context, max(numHorizontal, 1))
        }
        horizontalAdapter.addAllData(horizontalList, true)
        verticalAdapter.addAllData(GirthChartHelper.verticalList, true)
    }

    // 横轴标签列表的列数
    private var numHorizontal = 0
    /**
     * A range choice from the base class is forwarded by its type number to selectTopNumber.
     */
    override fun onDataViewTypeSelect(type: LabeledType) {
        super.onDataViewTypeSelect(type)
        selectTopNumber(type.type)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The chart state lives in the shared helper, so it is cleared here, and pending redraws
        // are removed so none runs after detach.
        GirthChartHelper.clearData()
        messageHandler.removeMessages(0)
        messageHandler.removeMessages(1)
    }

    /**
     * The current typeNumber filters the new records, so a part picked earlier still applies. Each
     * call sets up the chart, marker and adapters again.
     */
    fun setData(data: List<GirthRecordEntity>) {
        allData.clear()
        data.forEach { allData.add(it) }
        filteredData.clear()
        cateGirthRecordData(allData, GirthChartHelper.typeNumber).forEach { filteredData.add(it) }
        initLineChart()
        initRecyclers()
    }

    /**
     * Redraws from the helper's stored state, and only when the current part has records.
     */
    fun updateData() {
        if (filteredData.isNotEmpty()) {
            GirthChartHelper.updateData(context);
        }
    }

    // 纵轴标签 Adapter
    private val verticalAdapter: SimpleBaseAdapter<String> by lazy {
        // Both adapters use the same row layout; they differ only in row height.
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): BaseHolderSelfBind<String> {
                return VerticalPageHolder(parent)
            }
        }
    }

    // 横轴标签 Adapter
    private val horizontalAdapter: SimpleBaseAdapter<String> by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(
                parent: ViewGroup, viewType: Int
            ): BaseHolderSelfBind<String> {
                return HorizontalPageHolder(parent)
            }
        }
    }

    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.item_weight_date) {
        private val dateText: TextView = itemView.findViewById(R.id.weightDateText)
        init {
            // Vertical rows get a fixed height of 42 dp.
            itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(42f))
        }
        override fun bindData(data: String?) {
            super.bindData(data)
            dateText.text = mData
        }
    }

    /**
     * Binds like VerticalPageHolder but keeps the layout's own size inside its grid column.
     */
    inner class HorizontalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.item_weight_date) {
        private val dateText: TextView = itemView.findViewById(R.id.weightDateText)
        override fun bindData(data: String?) {
            super.bindData(data)
            dateText.text = mData
        }
    }

    // 上次点击时间，用于点击间隔判断
    private var lastClickTime = 0L
}
