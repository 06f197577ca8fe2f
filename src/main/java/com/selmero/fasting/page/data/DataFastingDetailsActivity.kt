/*
 * Shows fasting statistics: all fasting records are observed from the Room database, turned into
 * DataFastingBean rows by FastingStatistics.cateDurationTime, and fed through setData,
 * initLineChart and initViews into FastingDetailsChartHelper, the axis lists, the summary numbers
 * and a paged history list. The four top tabs set FastingDetailsChartHelper.topNumber and the
 * day/week/month picker sets dayNumber. Chart redraws are delayed 150 ms through messageHandler,
 * and finish cancels any that are still pending. A custom range comes back as a
 * DataSelectTimeEvent handled by onCustomTime. History rows can open a record or delete it after a
 * confirm dialog.
 */
package com.selmero.fasting.page.data

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.showToast1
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
import com.selmero.fasting.event.DataSelectTimeEvent
import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.page.dialog.NormalDialog
import com.selmero.fasting.page.dialog.ShareUserInfoDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.formatTime
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.data.DataFastingBean
import com.selmero.fasting.views.data.FastingDetailsChartHelper
import com.selmero.fasting.views.data.FastingMarkerView
import com.selmero.fasting.views.data.ItemSelectPop
import com.selmero.fasting.views.data.LabeledType
import feel.FeelEmojis
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * @Description: 数据-记录绘制折线图页面
 */
class DataFastingDetailsActivity : BaseActivity() {

    /**
     * Set only by onPopDismiss; the day-picker click is ignored for 500 ms after the delete popup
     * closes, so a tap that closes it does not also open the picker.
     */
    private var lastDayClickTime = 0L
    /**
     * Column count of the horizontal axis grid; its layoutManager is rebuilt only when
     * horizontalList's size differs from this value.
     */
    private var horizontalCount = 0
    /**
     * True only when the latest setData list was non-empty; it gates chart redraws and picks the
     * chart or the no-data views.
     */
    private var hasData = false
    private var deletePopup: PopupWindow? = null
    /**
     * History page counter; the shown prefix is (historyPageNum - 1) * pageSize + firstPageSize
     * records, so page 1 shows 2, page 2 shows 22 and page 3 shows 42.
     */
    private var historyPageNum = 1
    private val firstPageSize = 2
    private val pageSize = 20
    /**
     * Chart beans from the latest database emission; setData replaces them, and they go to the
     * chart helper and the custom-range picker.
     */
    private val dataList = arrayListOf<DataFastingBean>()
    /**
     * Currently chosen chart granularity; it returns to chartType.first() in onCreate and whenever
     * the top tab changes.
     */
    lateinit var mDefaultChatType: LabeledType
    /**
     * Every record from the latest database emission, kept in full; history paging slices it and
     * the footer compares its size to decide whether more remain.
     */
    internal val fastingList = arrayListOf<FastingRecordEntity>()
    /**
     * Current history slice built by initHistory from the front of fastingList.
     */
    private val list = arrayListOf<FastingRecordEntity>()
    /**
     * Vertical axis labels, one string per row.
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
     * Horizontal axis labels; refreshStatistics sets the grid's span count to their number.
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
     * History adapter with one extra footer row after the records, which holds the "more" button.
     */
    private val historyAdapter by lazy {
        object : SimpleBaseAdapter<FastingRecordEntity>() {
            /**
             * The last position is the footer (type 1) and every other position is a record (type
             * 0); with 2 records, itemCount is 3 and position 2 is the footer.
             */
            override fun getItemViewType(position: Int): Int {
                return if (position == itemCount - 1) {
                    1
                } else {
                    0
                }
            }

            override fun getItemCount(): Int {
                return super.getItemCount() + 1
            }

            /**
             * super binds first; then the footer shows the button only while fewer records are
             * shown than fastingList holds, and record rows hide their timeline connectors at the
             * ends.
             */
            override fun onBindViewHolder(
                holder: BaseHolderSelfBind<FastingRecordEntity>,
                position: Int
            ) {
                super.onBindViewHolder(holder, position)
                when (holder) {
                    is MorePageHolder -> {
                        if (super.getItemCount() < fastingList.size) {
                            visible(holder.historyMoreBtn)
                        } else {
                            gone(holder.historyMoreBtn)
                            return
                        }
                    }
                    is HistoryPageHolder -> {
                        if (position == 0) {
                            gone(holder.topLinkGroup)
                        } else {
                            visible(holder.topLinkGroup)
                        }
                        // position + 1 == itemCount - 1 marks the last record row; with 2 records,
                        // position 1 gives 2 == 2 and hides the bottom connector.
                        if (position + 1 == itemCount - 1) {
                            gone(holder.bottomLinkGroup)
                        } else {
                            visible(holder.bottomLinkGroup)
                        }
                    }
                    else -> return
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<FastingRecordEntity> {
                return if (viewType == 0) {
                    HistoryPageHolder(parent)
                } else {
                    MorePageHolder(parent)
                }
            }

        }
    }
    /**
     * Main-looper handler that performs delayed redraws; updateData and changeChartType post what
     * 0 after 150 ms, and finish removes pending messages.
     */
    private val messageHandler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            when (msg.what) {
                0 -> {
                    FastingDetailsChartHelper.updateData(this)
                }
                1 -> {
                    FastingDetailsChartHelper.updateData(this, dataList)
                }
            }
            return@Handler true
        }
    }
    /**
     * Chart granularities with type codes 0, 1 and 2; dayNumber stores the code and the picker
     * shows the name.
     */
    val chartType by lazy {
        arrayListOf(
            LabeledType(getString(R.string.detail_data_chart_by_day), 0),
            LabeledType(getString(R.string.detail_data_chart_by_week), 1),
            LabeledType(getString(R.string.detail_data_chart_by_month), 2)
        )
    }
    /**
     * Array order sets the tab index stored as topNumber: 0 weekBtn, 1 monthBtn, 2 customBtn, 3
     * allBtn; textViews and checkViews follow the same order.
     */
    private val topViews by lazy {
        arrayOf(
            findViewById<FrameLayout>(R.id.weekBtn),
            findViewById(R.id.monthBtn),
            findViewById(R.id.customBtn),
            findViewById(R.id.allBtn)
        )
    }
    private val textViews by lazy {
        arrayOf(
            findViewById<TextViewWithFont>(R.id.weekText),
            findViewById(R.id.monthText),
            findViewById(R.id.customText),
            findViewById(R.id.allText)
        )
    }
    private val checkViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.weekCheck),
            findViewById(R.id.monthCheck),
            findViewById(R.id.customCheck),
            findViewById(R.id.allCheck)
        )
    }

    /**
     * Parses both yyyy-MM-dd strings, widens start to the start of its day and end to the end of
     * its day, and redraws with the day difference and the start millis.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomTime(event: DataSelectTimeEvent) {
        val start = newCalendar(formatter.parse(event.startTime)!!.time).getDayStart().timeInMillis
        val end = newCalendar(formatter.parse(event.endTime)!!.time).getDayEnd().timeInMillis
        FastingDetailsChartHelper.updateData(
            this,
            dataList,
            FastingStatistics.getDiffDays(start, end),
            start
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_fasting_details)
        // Resets the picker to the first granularity before any tab is handled.
        mDefaultChatType = chartType.first()

        // Styles the chosen tab, then either redraws or, for the custom tab (index 2), opens the
        // range picker with the helper's current dates when data exists, or shows a no-record
        // toast.
        fun selectTopText(position: Int) {
            textViews.forEachIndexed { index, textViewWithFont ->
                textViewWithFont.textSize =
                    if (index == position) 18f else 14f
                textViewWithFont.alpha = if (index == position) 1.0f else 0.5f
            }
            checkViews.forEachIndexed { index, imageView ->
                if (index == position) {
                    visible(imageView)
                } else {
                    gone(imageView)
                }
            }
            // updateData must run before topNumber is overwritten below, because it compares
            // position with the old topNumber to decide whether to redraw.
            if (position != 2) {
                updateData(position)
            } else {
                if (dataList.isNotEmpty()) {
                    DataSelectTimeActivity.openDataSelectTime(
                        this,
                        "fasting",
                        FastingDetailsChartHelper.fastingStartDate,
                        FastingDetailsChartHelper.fastingEndDate,
                        dataList
                    )
                } else {
                    showToast1(
                        getString(R.string.data_fasting_card_no_record),
                        this@DataFastingDetailsActivity
                    )
                }
            }
            // A tab change resets the granularity to the first type, because the picker offers
            // different choices per tab.
            if (FastingDetailsChartHelper.topNumber != position) {
                mDefaultChatType = chartType.first()
                findViewById<TextView>(R.id.fastingDayBtn).text = mDefaultChatType.name
                FastingDetailsChartHelper.dayNumber = mDefaultChatType.type
            }
            // Stored even for the custom tab when there is no data.
            FastingDetailsChartHelper.topNumber = position
        }

        setOnClickListener1(topViews) {
            // indexOf gives -1 for a view outside the array; maxOf clamps that to tab 0.
            selectTopText(maxOf(topViews.indexOf(this), 0))
        }

        setOnClickListener(
            findViewById<ImageView>(R.id.fastingBackBtn),
            findViewById<TextView>(R.id.fastingDayBtn),
            findViewById<ImageView>(R.id.fastingDayArrow),
            findViewById<ImageView>(R.id.fastingShareBtn)
        ) {
            // Returns early when fastClickDisable(800) reports true, and this covers all four
            // buttons.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                // The clicked view is matched by identity against a fresh findViewById of each
                // button.
                this@DataFastingDetailsActivity.findViewById<ImageView>(R.id.fastingBackBtn) -> {
                    finish()
                }
                this@DataFastingDetailsActivity.findViewById<TextView>(R.id.fastingDayBtn),
                this@DataFastingDetailsActivity.findViewById<ImageView>(R.id.fastingDayArrow) -> {
                    //处理popupWindow快速点击的情况
                    if (System.currentTimeMillis() - lastDayClickTime > 500) {
                        showPopupView(this@DataFastingDetailsActivity.findViewById<TextView>(R.id.fastingDayBtn))
                    }
                }
                this@DataFastingDetailsActivity.findViewById<ImageView>(R.id.fastingShareBtn) -> {
                    shareImg()
                    Analytics.reportCustomEvent("数据_断食统计详情页分享点击", "点击")
                }
            }
        }

        initData()

        Analytics.reportCustomEvent("数据_断食统计详情页展示", "展示")
    }

    /**
     * Picker choices depend on the tab: tab 1 offers the first two types, tabs 0 and 2 only the
     * first, and any other value (tab 3) offers all three; a pick stores the item and goes to
     * changeChartType.
     */
    private fun showPopupView(view: View) {
        val topNumber = FastingDetailsChartHelper.topNumber
        val list = when (topNumber) {
            1 -> {
                arrayListOf(chartType[0], chartType[1])
            }
            0, 2 -> {
                arrayListOf(chartType[0])
            }
            else -> {
                chartType
            }
        }
        ItemSelectPop.createDefault(this,
            view,
            mDefaultChatType,
            list,
            {
                popupWidth(dp2px(110f))
            }) { position, item ->
            mDefaultChatType = item
            changeChartType(item.type)
        }.show()
    }


    /**
     * invisible, not gone, so the header keeps its layout while the screenshot is drawn.
     */
    private fun setDayTv(isScreenShot: Boolean) {
        if (isScreenShot) {
            invisible(findViewById<TextView>(R.id.fastingDayBtn))
            invisible(findViewById<ImageView>(R.id.fastingDayArrow))
        } else {
            visible(findViewById<TextView>(R.id.fastingDayBtn))
            visible(findViewById<ImageView>(R.id.fastingDayArrow))
        }
    }

    /**
     * Stops MPAndroidChart's fling deceleration and nested scrolling before new data is drawn, so
     * leftover momentum does not move the redrawn chart.
     */
    private fun stopLineChartDrag() {
        val lineChart = findViewById<LineChart>(R.id.fastingLineChart)
        val onTouchListener = lineChart?.onTouchListener
        if (onTouchListener != null && onTouchListener is BarLineChartTouchListener) {
            onTouchListener.stopDeceleration()
        }
        lineChart?.stopNestedScroll()
    }

    /**
     * Run through the helper listener set in initLineChart and directly from setChartGroup in the
     * no-data case; it writes the summary numbers and then reloads both axis adapters.
     */
    @SuppressLint("SetTextI18n")
    private fun refreshStatistics() {
        findViewById<TextView>(R.id.fastingDayBtn).text = mDefaultChatType.name
        FastingDetailsChartHelper.apply {
            if (hasData) {
                findViewById<TextView>(R.id.fastingDateText).text = fastingDate

                // With a zero count all three stats show "--"; otherwise getFastingInfo returns
                // strings in the order count, longest, streak.
                if (fastingCount == 0) {
                    findViewById<TextViewWithFont>(R.id.fastingMaxText).text = "--"
                    findViewById<TextViewWithFont>(R.id.fastingNumText).text = "--"
                    findViewById<TextViewWithFont>(R.id.fastingContinuousText).text = "--"
                } else {
                    getFastingInfo(fastingList).apply {
                        findViewById<TextViewWithFont>(R.id.fastingNumText).text = this[0]
                        findViewById<TextViewWithFont>(R.id.fastingMaxText).text = this[1]
                        findViewById<TextViewWithFont>(R.id.fastingContinuousText).text = this[2]
                    }
                }
            } else {
                findViewById<TextView>(R.id.fastingDateText).text = "--"
                findViewById<TextViewWithFont>(R.id.fastingMaxText).text = "--"
                findViewById<TextViewWithFont>(R.id.fastingNumText).text = "--"
                findViewById<TextViewWithFont>(R.id.fastingContinuousText).text = "--"
            }
            val list = horizontalList
            // Span count is at least 1, so a size of 0 would not give GridLayoutManager an invalid
            // span.
            if (horizontalCount != list.size) {
                horizontalCount = list.size
                findViewById<RecyclerView>(R.id.fastingHorizontalRecycler).layoutManager =
                    GridLayoutManager(
                        this@DataFastingDetailsActivity,
                        maxOf(horizontalCount, 1)
                    )
            }
            horizontalAdapter.addAllData(list, true)
            verticalAdapter.addAllData(verticalList, true)
        }
    }

    /**
     * Hides the picker, draws the detail view into a bitmap 20dp taller than its measured size,
     * hands it to the share dialog, then shows the picker again; draw runs at once, so the hidden
     * state lasts only for the capture.
     */
    private fun shareImg() {
        setDayTv(true)
        val screenShotBitmap = Bitmap.createBitmap(
            findViewById<ConstraintLayout>(R.id.fastingDetailView).measuredWidth,
            findViewById<ConstraintLayout>(R.id.fastingDetailView).measuredHeight + dp2px(20f), //高度
            Bitmap.Config.ARGB_8888//图片质量
        )
        val canvas = Canvas(screenShotBitmap)
        findViewById<ConstraintLayout>(R.id.fastingDetailView).draw(canvas)
        ShareUserInfoDialog(
            this,
            this,
            screenShotBitmap,
            dp2px(20f),
            "断食统计",
            true
        ).show()
        setDayTv(false)
    }

    @SuppressLint("SetTextI18n")
    private fun showDeletePop(view: View, bean: FastingRecordEntity) {
        // The popup is built once per showing. The delete click and the dismiss both null
        // deletePopup, so the next call inflates a new one. This matters because the delete
        // listener keeps the bean it was created with.
        if (deletePopup == null) {
            //获取布局
            val inflate = LayoutInflater.from(this)
                .inflate(R.layout.popup_height, null)
            //设置布局
            deletePopup = PopupWindow(
                inflate,
                dp2px(118f),
                dp2px(75f)
            )
            //点击外部可关闭
            deletePopup?.isOutsideTouchable = true

            // The delete popup reuses the popup_height layout and only relabels its button.
            val heightChangeBtn = inflate.findViewById<TextView>(R.id.heightChangeBtn)
            heightChangeBtn.text = getString(R.string.button_delete)
            // Closes and drops the popup before the confirm dialog; the record is deleted only
            // when the dialog reports true.
            setOnClickListener(heightChangeBtn) {
                if (fastClickDisable(200)) return@setOnClickListener
                deletePopup?.dismiss()
                deletePopup = null
                NormalDialog(
                    this@DataFastingDetailsActivity,
                    getString(R.string.button_delete),
                    context.getString(R.string.data_fasting_confirm_delete_desc),
                    getString(R.string.button_cancel),
                    getString(R.string.button_delete),
                ) {
                    if (it) {
                        deleteFasting(bean)
                    }
                }.show()
            }
            // Any dismissal, including a touch outside, goes through onPopDismiss.
            deletePopup?.setOnDismissListener {
                onPopDismiss()
            }
        }

        //显示框的位置
        deletePopup?.showAsDropDown(view, dp2px(-10f), 0, Gravity.RIGHT)
    }

    /**
     * Records the dismiss time for the day-picker guard and drops the popup so the next showing
     * builds a new one.
     */
    private fun onPopDismiss() {
        lastDayClickTime = System.currentTimeMillis()
        deletePopup = null
    }

    /**
     * Deletes on the IO dispatcher, then posts MainShareEvent("fasting") and a toast on the main
     * dispatcher, in that order.
     */
    private fun deleteFasting(bean: FastingRecordEntity) {
        launch {
            withContext(Dispatchers.IO) {
                DBDatabase.get().biGuDao.deleteForSafe(bean)
            }
            withContext(Dispatchers.Main) {
                EventBus.getDefault().post(MainShareEvent("fasting"))
                showToast1(
                    getString(R.string.delete_successfully),
                    this@DataFastingDetailsActivity
                )
            }
        }
    }

    /**
     * true hides the chart (invisible, so its space stays) and the history, and shows the no-data
     * views; only this branch calls refreshStatistics directly.
     */
    private fun setChartGroup(isHistoryGone: Boolean) {
        if (isHistoryGone) {
            gone(findViewById<TextView>(R.id.fastingChartUnit))
            invisible(findViewById<LineChart>(R.id.fastingLineChart))
            visible(findViewById<ImageView>(R.id.fastingNoDataIcon))
            visible(findViewById<TextView>(R.id.fastingNoDataInfo))
            gone(findViewById<ConstraintLayout>(R.id.historyView))
            refreshStatistics()
        } else {
            visible(findViewById<TextView>(R.id.fastingChartUnit))
            visible(findViewById<LineChart>(R.id.fastingLineChart))
            gone(findViewById<ImageView>(R.id.fastingNoDataIcon))
            gone(findViewById<TextView>(R.id.fastingNoDataInfo))
            visible(findViewById<ConstraintLayout>(R.id.historyView))
        }
    }

    /**
     * Day count is the calendar-day interval between the last and first bean dates plus one, so
     * dates 2 days apart show 3; with no data it shows 0.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged", "ClickableViewAccessibility")
    private fun initViews() {
        if (hasData) {
            val timeCount = interval(
                newCalendar(formatter.parse(dataList.last().yearDay!!)!!.time),
                newCalendar(formatter.parse(dataList.first().yearDay!!)!!.time),
                Calendar.DATE
            )
            findViewById<TextViewWithFont>(R.id.fastingDayText).text = (timeCount + 1).toString()
        } else {
            findViewById<TextViewWithFont>(R.id.fastingDayText).text = "0"
        }
        findViewById<RecyclerView>(R.id.fastingVerticalRecycler).apply {
            layoutManager = LinearLayoutManager(
                this@DataFastingDetailsActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = verticalAdapter
        }

        findViewById<RecyclerView>(R.id.fastingHorizontalRecycler).apply {
            adapter = horizontalAdapter
        }

        findViewById<RecyclerView>(R.id.historyRecycler).apply {
            layoutManager = LinearLayoutManager(
                this@DataFastingDetailsActivity,
                RecyclerView.VERTICAL,
                false
            )
            adapter = historyAdapter
        }
        // Chooses chart or no-data views before the first history page is loaded.
        setChartGroup(!hasData)
        initHistory()
    }

    /**
     * Clears helper state, then registers the observer inside a post on the chart, so this runs
     * after onCreate returns; the observer is tied to this activity's lifecycle.
     */
    private fun initData() {
        FastingDetailsChartHelper.clearData()
        findViewById<LineChart>(R.id.fastingLineChart).post {
            // Each emission replaces fastingList, with null treated as empty, and rebuilds the
            // whole screen through setData.
            DBDatabase.get().biGuDao.findAllObs().observe(this) {
                fastingList.clear()
                if (it != null) {
                    fastingList.addAll(it)
                }
                setData(FastingStatistics.cateDurationTime(it))
            }
        }
    }

    /**
     * Rebuilds the full prefix on every call rather than appending; e.g. 30 records with
     * historyPageNum 2 gives the first 22.
     */
    @SuppressLint("SetTextI18n")
    private fun initHistory() {
        list.clear()
        for (i in fastingList.indices) {
            if (i < (historyPageNum - 1) * pageSize + firstPageSize) {
                list.add(fastingList[i])
            }
        }
        historyAdapter.addAllData(list, true)
    }

    /**初始化折线图*/
    private fun initLineChart() {
        FastingDetailsChartHelper.apply {
            listener = {
                refreshStatistics()
            }
            initData(dataList, findViewById(R.id.fastingLineChart), this@DataFastingDetailsActivity)
        }
        val lineChart = findViewById<LineChart>(R.id.fastingLineChart)
        // The marker may draw outside the chart bounds and is bound to this chart.
        val marker = FastingMarkerView(this, R.layout.marker_fasting, 1).apply {
            setDrawOutSide(true)
            chartView = lineChart
        }
        lineChart.marker = marker
    }

    /**数据*/
    private fun setData(list: List<DataFastingBean>) {
        dataList.clear()
        list.forEach {
            dataList.add(it)
        }
        if (list.isEmpty()) {
            hasData = false
        } else {
            hasData = true
        }

        initLineChart()
        initViews()
    }

    /**
     * Redraws only with data and only when the tab differs from the stored topNumber; the 150 ms
     * delay follows stopLineChartDrag.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun updateData(position: Int) {
        if (hasData && FastingDetailsChartHelper.topNumber != position) {
            stopLineChartDrag()
            messageHandler.sendEmptyMessageDelayed(0, 150)
        }
    }

    /**
     * With data and a new type, it stores the type and schedules a redraw; without data it only
     * stores the type and label; with data and the same type it does nothing.
     */
    private fun changeChartType(type: Int) {
        if (hasData && FastingDetailsChartHelper.dayNumber != type) {
            stopLineChartDrag()
            FastingDetailsChartHelper.dayNumber = type
            messageHandler.sendEmptyMessageDelayed(0, 150)
            return
        }
        if (!hasData) {
            FastingDetailsChartHelper.dayNumber = type
            findViewById<TextView>(R.id.fastingDayBtn).text = mDefaultChatType.name
        }
    }

    /**
     * Drops the popup and cancels both handler message types so no delayed redraw runs after the
     * screen closes.
     */
    override fun finish() {
        super.finish()
        deletePopup?.dismiss()
        deletePopup = null
        messageHandler.removeMessages(0)
        messageHandler.removeMessages(1)
    }

    /**垂直坐标轴*/
    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.item_weight_date) {
        private val day: TextView = itemView.findViewById(R.id.weightDateText)

        /**
         * Each vertical axis row is fixed at 42dp high.
         */
        init {
            itemView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(42f))
        }

        /**
         * Shows the bound label as it is.
         */
        override fun bindData(t: String?) {
            super.bindData(t)
            day.text = getMData()
        }
    }

    /**水平x轴*/
    inner class HorizontalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.item_weight_date) {
        private val day: TextView = itemView.findViewById(R.id.weightDateText)

        /**
         * Shows the bound label as it is.
         */
        override fun bindData(t: String?) {
            super.bindData(t)
            day.text = getMData()
        }
    }

    /**历史记录*/
    inner class HistoryPageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<FastingRecordEntity>(
        parent,
        R.layout.item_data_fasting_history1
    ) {
        private val icon: ImageView = itemView.findViewById(R.id.emojiImg)
        private val type: TextView = itemView.findViewById(R.id.fastingType)
        private val hour: TextView = itemView.findViewById(R.id.fastingHour)
        private val minute: TextView = itemView.findViewById(R.id.fastingMinute)
        private val hourInfo: TextView = itemView.findViewById(R.id.fastingHourInfo)
        private val minuteInfo: TextView = itemView.findViewById(R.id.fastingMinuteInfo)
        private val startTime: TextView = itemView.findViewById(R.id.startTime)
        private val endTime: TextView = itemView.findViewById(R.id.endTime)
        private val deleteBtn: ImageView = itemView.findViewById(R.id.deleteBtn)
        /**
         * Public so the history adapter can hide the connector above the first row.
         */
        val topLinkGroup: Group = itemView.findViewById(R.id.topLinkGroup)
        /**
         * Public so the history adapter can hide the connector below the last record row.
         */
        val bottomLinkGroup: Group = itemView.findViewById(R.id.bottomLinkGroup)

        /**
         * A row tap opens the record and the delete icon opens the delete popup; both call
         * getMData()!!, so they assume a record is bound.
         */
        init {
            setOnClickListener(
                itemView,
                deleteBtn
            ) {
                if (fastClickDisable(800)) return@setOnClickListener
                when (this) {
                    itemView -> {
                        DataFastingRecordActivity.openDataFastingRecord(
                            this@DataFastingDetailsActivity,
                            getMData()!!
                        )
                    }
                    deleteBtn -> {
                        showDeletePop(deleteBtn, getMData()!!)
                    }
                }
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bindData(t: FastingRecordEntity?) {
            super.bindData(t)
            getMData()?.apply {
                icon.setBackgroundResource(FeelEmojis.getFeelEmoji(feelState).icon)
                type.text = scheduleName ?: ""
                val array = FastingStatistics.getHHmmArray(endTime - startTime)
                if (array == null || array.isEmpty()) {
                    hour.text = "0"
                    minute.text = ""
                    hourInfo.text = ""
                    minuteInfo.text = ""
                } else if (array.size > 1 && array[1] == "0" || array.size == 1) {
                    hour.text = array[0]
                    minute.text = ""
                    hourInfo.text = getString(R.string.hours)
                    minuteInfo.text = ""
                } else if (array.size > 1 && array[0] == "0" && array[1] != "0") {
                    hour.text = ""
                    minute.text = array[1]
                    hourInfo.text = ""
                    minuteInfo.text = getString(R.string.mins)
                } else {
                    hour.text = array[0]
                    minute.text = array[1]
                    hourInfo.text = getString(R.string.hours)
                    minuteInfo.text = getString(R.string.mins)
                }
                // this.startTime and this.endTime are the record's millis, while the qualified
                // names are this holder's TextViews; each shows formatTime output followed by
                // HH:mm.
                this@HistoryPageHolder.startTime.text =
                    formatTime(newCalendar(this.startTime)) + " " + formatter2.format(this.startTime)
                this@HistoryPageHolder.endTime.text =
                    formatTime(newCalendar(this.endTime)) + " " + formatter2.format(this.endTime)
            }
        }
    }

    /**更多*/
    inner class MorePageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<FastingRecordEntity>(
        parent,
        R.layout.item_data_fasting_history2
    ) {
        val historyMoreBtn: TextView = itemView.findViewById(R.id.historyMoreBtn)

        /**
         * Shows 20 more records per tap by raising the page counter and rebuilding the slice.
         */
        init {
            setOnClickListener(historyMoreBtn) {
                if (fastClickDisable(800)) return@setOnClickListener
                historyPageNum++
                initHistory()
            }
        }
    }

    /**
     * Day-level format used by onCustomTime and initViews; the fixed English locale keeps parsing
     * the same on every device locale.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    /**
     * Clock time shown after each history row's start and end.
     */
    private val formatter2 by lazy { SimpleDateFormat("HH:mm", Locale.ENGLISH) }
}
