/*
 * A dashboard card that plots weight records as a line chart with a marker, shows three summary
 * numbers (change, newest, minimum), and fills two label lists beside and below the chart. setData
 * must be called first. It records whether any records exist, hands them to the chart helper, then
 * sets up the labels, recycler views and visibility. After that, the helper's listener drives
 * refreshes, and a type selection from the base holder changes the helper's topNumber and
 * schedules a delayed helper update on a main-thread handler. Detaching clears the helper,
 * dismisses any popup and drops pending messages.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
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
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.page.data.DataWeightDetailsActivity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import kotlin.math.abs
import kotlin.math.max

class HolderDataWeight(context: Context, attributeSet: AttributeSet?) :
    DataBaseHolder(
        context, attributeSet
    ) {
    /**
     * Set only in setData, from whether the record list is non-empty. It decides view visibility,
     * whether helper updates run, and whether the summary numbers are real or dashes.
     */
    private var hasData = false
    private var popupWindow: PopupWindow? = null
    private var lastClickTime = 0L
    /**
     * Span count last applied to the horizontal grid. refreshData builds a new GridLayoutManager
     * only when the label count differs from it.
     */
    private var horizontalCount = 0

    /**
     * Runs the chart helper's update on the main looper. Message 0 is the only one acted on, and
     * returning true marks every message as consumed.
     */
    private val messageHandler: Handler by lazy {
        Handler(
            Looper.getMainLooper()
        ) {
            when (it.what) {
                0 -> {
                    mWeightChartHelper.updateData(context)
                }
            }
            true
        }
    }

    val cardName: String by lazy {
        context.getString(com.selmero.globleFasting.R.string.data_weight_card_title)
    }

    /**
     * Shared by the chart setup, the marker, the summary numbers and both label lists. Its
     * topNumber and dayNumber hold the current selection.
     */
    val mWeightChartHelper: WeightChartHelper by lazy {
        WeightChartHelper(context)
    }
    /**
     * Each item is a plain label string bound by VerticalPageHolder.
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
     * Each item is a plain label string bound by HorizontalPageHolder.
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

    init {
        // Inflating with attachToRoot true places the layout inside this view, so every
        // findViewById call below resolves against it.
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.holder_data_weight, this, true)
        setOnClickListener(
            findViewById<TextViewWithFont>(R.id.weightChartTitle),
            findViewById<ImageView>(R.id.weightChartArrow),
            findViewById<ConstraintLayout>(R.id.weightView)
        ) {
            // A click that follows the previous accepted click within 800 ms is dropped before
            // either branch runs.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }

            // the clicked view is matched by looking its own id up on itself
            when (this) {
                findViewById<TextViewWithFont>(R.id.weightChartTitle),
                findViewById<ImageView>(R.id.weightChartArrow) -> {
                    // The popup opens only when more than 500 ms have passed since lastClickTime.
                    // It is anchored to the title even when the arrow is tapped.
                    if (System.currentTimeMillis() - lastClickTime > 500) {
                        showPopup(this@HolderDataWeight.findViewById<TextViewWithFont>(R.id.weightChartTitle))
                    }
                }

                findViewById<ConstraintLayout>(R.id.weightView) -> {
                    startActivity(context, DataWeightDetailsActivity::class.java)
                }
            }
        }
    }

    private fun updateTitle() {
        // Picks the entry whose type equals the helper's topNumber and falls back to the first
        // entry, so an unmatched topNumber still produces a title.
        val type = popList.find { it.type == mWeightChartHelper.topNumber } ?: popList.first()
        val typeTitle = type.name
        findViewById<TextViewWithFont>(R.id.weightChartTitle).text = "$cardName / $typeTitle"
    }

    private fun initLineChart(logEntities: List<WeightRecordEntity>) {
        // The listener is set before initData, so any callback the helper makes from then on
        // refreshes the title, numbers and label lists.
        mWeightChartHelper.listener = { refreshData() }
        mWeightChartHelper.initData(logEntities, findViewById(R.id.weightLineChart))

        val markerView = WeightMarkerView(context, com.selmero.globleFasting.R.layout.marker_weight, mWeightChartHelper)
        markerView.setDrawOutSide(true)
        markerView.chartView = findViewById(R.id.weightLineChart)
        findViewById<LineChart>(R.id.weightLineChart).marker = markerView
    }

    private fun setupViews() {
        findViewById<TextView>(R.id.weightChartUnit).text = "(${weightUnitString()})"

        // With no user or no target weight, the chain short-circuits to "--". Otherwise the target
        // is converted and formatted to one decimal.
        val target =
            UserCenter.getUser()?.target_weight?.transWeightFloat()?.toDecimalOne() ?: "--"
        findViewById<TextView>(R.id.weightChartTarget).text =
            "${context.getString(com.selmero.globleFasting.R.string.data_weight_card_goal)}: $target${weightUnitString()}"

        // Only the vertical list gets its layout manager here. The horizontal one is assigned in
        // refreshData, once the label count is known.
        findViewById<RecyclerView>(R.id.weightVerticalRecycler).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.weightVerticalRecycler).adapter = verticalAdapter
        findViewById<RecyclerView>(R.id.weightHorizontalRecycler).adapter = horizontalAdapter

        // Runs last because its no-data branch calls refreshData, which fills the adapters
        // attached just above.
        updateVisible()
    }

    private fun changeTopNumber(topNumber: Int) {
        // With data and a real change, any fling is stopped, dayNumber resets to 0, topNumber
        // changes, and the helper update is posted for 150 ms later. Without data, only topNumber
        // is stored so the title follows it. Re-selecting the current type only refreshes the
        // title.
        if (hasData && mWeightChartHelper.topNumber != topNumber) {
            stopChartScrolling()
            mWeightChartHelper.dayNumber = 0
            mWeightChartHelper.topNumber = topNumber
            // If the view detaches before the update runs, onDetachedFromWindow removes this
            // pending message.
            messageHandler.sendEmptyMessageDelayed(0, 150)
        } else if (!hasData) {
            mWeightChartHelper.topNumber = topNumber
        }
        updateTitle()
    }

    private fun updateVisible() {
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
            // INVISIBLE rather than GONE keeps the chart's layout space reserved while the no-data
            // views show.
            findViewById<LineChart>(R.id.weightLineChart).invisible()
            findViewById<ImageView>(R.id.weightNoDataIcon).visible()
            findViewById<TextView>(R.id.weightNoDataInfo).visible()
            // Without data, nothing else refreshes the numbers and labels. With data, that is left
            // to the helper's listener.
            refreshData()
        }
    }

    private fun stopChartScrolling() {
        val lineChart = findViewById<LineChart>(R.id.weightLineChart)
        (lineChart?.onTouchListener as? BarLineChartTouchListener)?.stopDeceleration()
        lineChart?.stopNestedScroll()
    }

    private fun refreshData() {
        updateTitle()

        if (hasData) {
            // Zero weights show dashes everywhere. One weight shows newest and minimum but no
            // change. Two or more also show the change.
            when (mWeightChartHelper.getWeightCount()) {
                0 -> {
                    findViewById<TextViewWithFont>(R.id.weightChangeNum).text = "--"
                    findViewById<TextViewWithFont>(R.id.weightNewNum).text = "--"
                    findViewById<TextViewWithFont>(R.id.weightMinNum).text = "--"
                }

                1 -> {
                    findViewById<TextViewWithFont>(R.id.weightChangeNum).text = "--"
                    findViewById<TextViewWithFont>(R.id.weightNewNum).text =
                        mWeightChartHelper.getWeightNew().toDecimalOne()
                    findViewById<TextViewWithFont>(R.id.weightMinNum).text =
                        mWeightChartHelper.getWeightMin().toDecimalOne()
                }

                else -> {
                    val diffValue = mWeightChartHelper.getWeightChange()
                    // The arrow comes from the sign and the number from the absolute value: a
                    // change of -0.5 shows the down arrow followed by 0.5 formatted to one
                    // decimal, and exactly 0 shows dashes.
                    findViewById<TextViewWithFont>(R.id.weightChangeNum).text = when {
                        diffValue == 0f -> "--"
                        diffValue > 0 -> "↑${abs(diffValue).toDecimalOne()}"
                        else -> "↓${abs(diffValue).toDecimalOne()}"
                    }
                    findViewById<TextViewWithFont>(R.id.weightNewNum).text =
                        mWeightChartHelper.getWeightNew().toDecimalOne()
                    findViewById<TextViewWithFont>(R.id.weightMinNum).text =
                        mWeightChartHelper.getWeightMin().toDecimalOne()
                }
            }
        } else {
            findViewById<TextViewWithFont>(R.id.weightChangeNum).text = "--"
            findViewById<TextViewWithFont>(R.id.weightNewNum).text = "--"
            findViewById<TextViewWithFont>(R.id.weightMinNum).text = "--"
        }

        val horizontalStringList = mWeightChartHelper.getHorizontalList()
        // Using the label count as the span count puts all labels in one row, so 7 labels give 7
        // equal columns. The max with 1 keeps the span count at least 1 when the list is empty.
        if (horizontalCount != horizontalStringList.size) {
            horizontalCount = horizontalStringList.size
            findViewById<RecyclerView>(R.id.weightHorizontalRecycler).layoutManager =
                GridLayoutManager(context, max(horizontalCount, 1))
        }
        horizontalAdapter.addAllData(horizontalStringList, true)
        verticalAdapter.addAllData(mWeightChartHelper.getVerticalList(), true)
    }

    /**
     * The selected type's numeric type is forwarded as the helper's topNumber.
     */
    override fun onDataViewTypeSelect(type: LabeledType) {
        super.onDataViewTypeSelect(type)

        changeTopNumber(type.type)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The helper is cleared, the popup is dismissed and released, and pending message 0 is
        // removed, so the handler cannot call updateData on the cleared helper.
        mWeightChartHelper.clearData()
        popupWindow?.dismiss()
        popupWindow = null
        messageHandler.removeMessages(0)
    }

    /**
     * Entry point for the card. initLineChart runs before setupViews because setupViews can reach
     * refreshData, which reads the helper.
     */
    fun setData(data: List<WeightRecordEntity>) {
        hasData = data.isNotEmpty()
        initLineChart(data)
        setupViews()
    }

    /**
     * Without data, the helper is left untouched. The goal text is refreshed in both cases, so a
     * changed target weight or unit still shows.
     */
    fun updateData() {
        if (hasData) {
            mWeightChartHelper.updateData(context)
        }
        val target =
            UserCenter.getUser()?.target_weight?.transWeightFloat()?.toDecimalOne() ?: "--"
        findViewById<TextView>(R.id.weightChartTarget).text =
            "${context.getString(com.selmero.globleFasting.R.string.data_weight_card_goal)}: $target${weightUnitString()}"
    }

    /**
     * Vertical label rows are forced to full width and a fixed 42 dp height.
     */
    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {
        private val textDate: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        init {
            itemView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(42f)
            )
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            textDate.text = mData
        }
    }

    /**
     * Unlike the vertical rows, these keep the layout's own params and take their width from the
     * grid span.
     */
    inner class HorizontalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {
        private val textDate: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        override fun bindData(data: String?) {
            super.bindData(data)
            textDate.text = mData
        }
    }
}
