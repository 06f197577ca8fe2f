/*
 * Shows a detail page for one girth measurement type, with a line chart, minimum, latest and
 * maximum figures, two axis label lists and a calendar, all fed by records observed from the Room
 * database. Each emission is stored in allRecords and filtered by the selected type into
 * filteredRecords; setData then initialises the chart helper and both recyclers. Every method
 * reads and writes the static state in GirthDetailsChartHelper (typeNumber, topNumber, dayNumber
 * and the date range), and refreshHeader is registered as that helper's listener. Tab, type and
 * scale changes stop chart scrolling and post a delayed redraw through messageHandler instead of
 * drawing at once.
 */
package com.selmero.fasting.page.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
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
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.showToast1
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.listener.BarLineChartTouchListener
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.cm2in
import com.selmero.fasting.bean.getGirthDesc
import com.selmero.fasting.bean.inchFormat2Part
import com.selmero.fasting.event.DataSelectTimeEvent
import com.selmero.fasting.page.dialog.ShareUserInfoDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.data.GirthChartHelper
import com.selmero.fasting.views.data.GirthDetailsChartHelper
import com.selmero.fasting.views.data.GirthMarkerView
import com.selmero.fasting.views.data.HolderDataGirthCalendar
import com.selmero.fasting.views.data.ItemSelectPop
import com.selmero.fasting.views.data.LabeledType
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * onCreate must run before any click or event handler, because the two lateinit selections are
 * first assigned there.
 */
class DataGirthDetailsActivity : BaseActivity() {
    /**
     * Currently chosen girth type from selectType; set in onCreate and replaced by the type popup.
     */
    lateinit var mDefaultSelectType: LabeledType
    /**
     * Currently chosen chart scale from chartType; every top tab tap resets it to the by-day
     * entry.
     */
    lateinit var mDefaultChatType: LabeledType
    private var lastClickTime = 0L
    /**
     * Every record from the last database emission, already converted to inches when the FT unit
     * setting is on.
     */
    private val allRecords = ArrayList<GirthRecordEntity>()
    /**
     * Subset of allRecords for the current girth type; its emptiness decides the empty state, and
     * it is handed to the calendar and to the custom range picker.
     */
    internal val filteredRecords = ArrayList<GirthRecordEntity>()
    /**
     * Span count last given to the horizontal grid, compared with horizontalList size so the
     * layout manager is rebuilt only when the column count changes.
     */
    private var columnCount = 0
    /**
     * Locale.ENGLISH keeps parsing of the yyyy-MM-dd strings from DataSelectTimeEvent independent
     * of the device locale.
     */
    private val dateFormatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    /**
     * The array index of each tab is the tab number stored as topNumber, so the order must match
     * textViews and checkViews.
     */
    private val topViews by lazy { arrayOf<FrameLayout>(findViewById(R.id.weekBtn), findViewById(R.id.monthBtn), findViewById(R.id.customBtn), findViewById(R.id.allBtn)) }
    private val textViews by lazy { arrayOf<TextViewWithFont>(findViewById(R.id.weekText), findViewById(R.id.monthText), findViewById(R.id.customText), findViewById(R.id.allText)) }
    private val checkViews by lazy { arrayOf<ImageView>(findViewById(R.id.weekCheck), findViewById(R.id.monthCheck), findViewById(R.id.customCheck), findViewById(R.id.allCheck)) }

    // Message 0 redraws the chart; message 1 also refreshes the empty state first.
    private val messageHandler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback { message: Message ->
            when (message.what) {
                // Chart data is recomputed from allRecords with the typeNumber current when the
                // message is delivered, so a type change made after posting still applies.
                0 -> GirthDetailsChartHelper.updateData(
                    this,
                    FastingStatistics.cateGirthRecordData(
                        this.allRecords,
                        GirthDetailsChartHelper.typeNumber
                    )
                )

                1 -> {
                    this.updateEmptyState(this.filteredRecords.size > 0)
                    GirthDetailsChartHelper.updateData(
                        this,
                        FastingStatistics.cateGirthRecordData(
                            this.allRecords,
                            GirthDetailsChartHelper.typeNumber
                        )
                    )
                }
            }
            // Returning true marks the message as handled by this callback.
            true
        })
    }
    /**
     * The int in each LabeledType is the girth type number passed to cateGirthRecordData and
     * stored as typeNumber.
     */
    val selectType by lazy {
        arrayListOf(
            LabeledType(getString(com.selmero.globleFasting.R.string.girth_waist), 0),
            LabeledType(getString(com.selmero.globleFasting.R.string.girth_bust), 1),
            LabeledType(getString(com.selmero.globleFasting.R.string.girth_hips), 2),
            LabeledType(getString(com.selmero.globleFasting.R.string.girth_arm), 3),
            LabeledType(getString(com.selmero.globleFasting.R.string.girth_thigh), 4)
        )
    }
    /**
     * Order matters: showChartTypePopup offers prefixes of this list depending on the tab, and the
     * int becomes dayNumber.
     */
    val chartType by lazy {
        arrayListOf(
            LabeledType(getString(com.selmero.globleFasting.R.string.detail_data_chart_by_day), 0),
            LabeledType(getString(com.selmero.globleFasting.R.string.detail_data_chart_by_week), 1),
            LabeledType(getString(com.selmero.globleFasting.R.string.detail_data_chart_by_month), 2)
        )
    }

    // Passing true hides the day and type selectors (used while capturing the share image).
    private fun setDaySelectorHidden(hidden: Boolean) {
        if (hidden) {
            findViewById<TextView>(R.id.girthDayBtn).invisible()
            findViewById<ImageView>(R.id.girthDayArrow).invisible()
            findViewById<TextView>(R.id.girthTypeBtn).invisible()
            findViewById<ImageView>(R.id.girthTypeArrow).invisible()
        } else {
            findViewById<TextView>(R.id.girthDayBtn).visible()
            findViewById<ImageView>(R.id.girthDayArrow).visible()
            findViewById<TextView>(R.id.girthTypeBtn).visible()
            findViewById<ImageView>(R.id.girthTypeArrow).visible()
        }
    }

    /**
     * Called before each delayed redraw to halt a fling still running in the chart's touch
     * listener and to stop nested scrolling.
     */
    private fun stopChartDeceleration() {
        if (findViewById<LineChart?>(R.id.girthLineChart)?.onTouchListener is BarLineChartTouchListener) {
            (findViewById<LineChart>(R.id.girthLineChart)!!.onTouchListener as BarLineChartTouchListener).stopDeceleration()
        }
        findViewById<LineChart>(R.id.girthLineChart)?.stopNestedScroll()
    }

    private fun refreshHeader() {
        // With no records for the type every header value shows --; with records but a girthCount
        // of 0 the date is shown while the three figures still show --.
        val hasData = this.filteredRecords.size > 0
        findViewById<TextView>(R.id.girthDayBtn).text = this.mDefaultChatType.name
        findViewById<TextView>(R.id.girthTypeBtn).text = this.mDefaultSelectType.name
        if (hasData) {
            findViewById<TextView>(R.id.girthDateText).text =
                GirthDetailsChartHelper.girthDate
            if (GirthDetailsChartHelper.girthCount == 0) {
                findViewById<TextViewWithFont>(R.id.girthMinNum).text = "--"
                findViewById<TextViewWithFont>(R.id.girthNewNum).text = "--"
                findViewById<TextViewWithFont>(R.id.girthMaxNum).text = "--"
            } else {
                val minGirth = GirthDetailsChartHelper.girthMin
                val lastGirth = GirthDetailsChartHelper.girthNew
                val maxGirth = GirthDetailsChartHelper.girthMax
                // With the FT unit setting the figures are formatted by inchFormat2Part, otherwise
                // to one decimal place.
                findViewById<TextViewWithFont>(R.id.girthMinNum).text =
                    if (AppSettings.heightUnitWithFT) minGirth.inchFormat2Part() else minGirth.toDecimalOne()
                findViewById<TextViewWithFont>(R.id.girthNewNum).text =
                    if (AppSettings.heightUnitWithFT) lastGirth.inchFormat2Part() else lastGirth.toDecimalOne()
                findViewById<TextViewWithFont>(R.id.girthMaxNum).text =
                    if (AppSettings.heightUnitWithFT) maxGirth.inchFormat2Part() else maxGirth.toDecimalOne()
            }
        } else {
            findViewById<TextView>(R.id.girthDateText).text = "--"
            findViewById<TextViewWithFont>(R.id.girthMinNum).text = "--"
            findViewById<TextViewWithFont>(R.id.girthNewNum).text = "--"
            findViewById<TextViewWithFont>(R.id.girthMaxNum).text = "--"
        }
        val horizontalList = GirthDetailsChartHelper.horizontalList
        // GridLayoutManager rejects a span count below 1, so an empty horizontalList still gets
        // one column.
        if (this.columnCount != horizontalList.size) {
            this.columnCount = horizontalList.size
            findViewById<RecyclerView>(R.id.girthHorizontalRecycler).layoutManager =
                GridLayoutManager(this, max(this.columnCount, 1))
        }
        this.horizontalAdapter.addAllData(horizontalList, true)
        this.verticalAdapter.addAllData(GirthDetailsChartHelper.verticalList, true)
    }

    private fun updateDateRange() {
        // Only the custom tab (topNumber 2) derives its range from the records: startTime is the
        // first filtered record's time and diffDays the day gap to the last one, in list order; an
        // empty list resets both to 0.
        if (GirthDetailsChartHelper.topNumber == 2) {
            if (this.filteredRecords.size > 0) {
                GirthDetailsChartHelper.startTime = filteredRecords.first().createTime
                GirthDetailsChartHelper.diffDays = FastingStatistics.getDiffDays(
                    filteredRecords.first().createTime,
                    filteredRecords.last().createTime
                )
            } else {
                GirthDetailsChartHelper.startTime = 0L
                GirthDetailsChartHelper.diffDays = 0
            }
        }
    }

    /**
     * Hides the selectors, draws the detail layout into a bitmap 20 dp taller than its measured
     * height, passes it with that 20 dp to ShareUserInfoDialog, then shows the selectors again.
     * Because draw runs synchronously, the selectors are missing from the captured image even
     * though they reappear right after.
     */
    private fun shareChart() {
        setDaySelectorHidden(true)
        val bitmap = Bitmap.createBitmap(
            findViewById<ConstraintLayout>(R.id.girthDetailView).measuredWidth,
            findViewById<ConstraintLayout>(R.id.girthDetailView).measuredHeight + dp2px(20f),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        findViewById<ConstraintLayout>(R.id.girthDetailView).draw(canvas)
        // The dialog title is the type description from getGirthDesc followed by " statistics".
        ShareUserInfoDialog(this, this, bitmap, dp2px(20f), getGirthDesc(GirthDetailsChartHelper.typeNumber) + " statistics", true).show()
        setDaySelectorHidden(false)
    }

    /**
     * Resets the helper and copies the type from GirthChartHelper, then posts to the chart's view
     * queue so database observation starts after the chart has been laid out.
     */
    private fun loadChart() {
        GirthDetailsChartHelper.clearData()
        GirthDetailsChartHelper.typeNumber = GirthChartHelper.typeNumber
        findViewById<LineChart>(R.id.girthLineChart).post { this.observeRecords(this) }
    }

    /**
     * The observer is bound to the activity's lifecycle, and each emission replaces all data:
     * setData rebuilds the chart and recyclers, then the calendar receives the new filtered list.
     */
    private fun observeRecords(activity: DataGirthDetailsActivity) {
        DBDatabase.get().girthRecordDao.getAllDataObs()
            .observe(activity) { list: List<GirthRecordEntity>? ->
                if (AppSettings.heightUnitWithFT) {
                    // In FT mode each entity's girthNumber is converted with cm2in and rounded up,
                    // so a converted 27.3 becomes 28.0; the entities are changed in place.
                    for (item in list!!) {
                        item.girthNumber =
                            ceil(cm2in(item.girthNumber).toDouble())
                                .toFloat()
                    }
                }
                setData(list!!)
                findViewById<HolderDataGirthCalendar>(R.id.girthCalendar).setData(this.filteredRecords)
            }
    }

    /**
     * Registers refreshHeader as the helper's listener, initialises the helper with this type's
     * records and the chart view, then attaches a marker view allowed to draw outside the chart.
     */
    private fun initLineChart() {
        GirthDetailsChartHelper.listener = { this.refreshHeader() }
        GirthDetailsChartHelper.initData(
            FastingStatistics.cateGirthRecordData(
                this.allRecords,
                GirthDetailsChartHelper.typeNumber
            ), findViewById(R.id.girthLineChart), this
        )
        val markerView = GirthMarkerView(
            this,
            com.selmero.globleFasting.R.layout.marker_girth,
            1
        )
        markerView.setDrawOutSide(true)
        markerView.setChartView(findViewById(R.id.girthLineChart))
        findViewById<LineChart>(R.id.girthLineChart).marker = markerView
    }

    /**
     * Copies the list, recomputes filteredRecords for the helper's current typeNumber and rebuilds
     * chart and recyclers; called on each database emission.
     */
    internal fun setData(dataList: List<GirthRecordEntity>) {
        this.allRecords.clear()
        this.allRecords.addAll(dataList)
        this.filteredRecords.clear()
        this.filteredRecords.addAll(
            FastingStatistics.cateGirthRecordData(
                this.allRecords,
                GirthDetailsChartHelper.typeNumber
            )
        )
        initLineChart()
        initRecyclers()
    }

    /**
     * The vertical list gets its linear layout manager here, while the horizontal list gets its
     * grid manager in refreshHeader; the unit label follows the FT setting.
     */
    private fun initRecyclers() {
        findViewById<RecyclerView>(R.id.girthVerticalRecycler).layoutManager =
            LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
        findViewById<RecyclerView>(R.id.girthVerticalRecycler).adapter = verticalAdapter
        findViewById<RecyclerView>(R.id.girthHorizontalRecycler).adapter = horizontalAdapter
        updateEmptyState(this.filteredRecords.size > 0)
        findViewById<TextView>(R.id.girthChartUnit).text =
            if (AppSettings.heightUnitWithFT) "(in)" else "(cm)"
    }

    /**
     * With data, a changed scale stores dayNumber and posts a redraw after 150 ms, and an
     * unchanged scale does nothing. Without data, only dayNumber and the button label are updated,
     * as there is no chart to redraw.
     */
    private fun changeDayRange(day: Int) {
        val hasData = this.filteredRecords.size > 0
        if (hasData && GirthDetailsChartHelper.dayNumber != day) {
            stopChartDeceleration()
            GirthDetailsChartHelper.dayNumber = day
            messageHandler.sendEmptyMessageDelayed(0, 150L)
        } else if (!hasData) {
            GirthDetailsChartHelper.dayNumber = day
            findViewById<TextView>(R.id.girthDayBtn).text = this.mDefaultChatType.name
        }
    }

    /**
     * Styles the tapped tab at 17sp, opaque and with its check shown, and every other tab at 13sp,
     * half transparent, with its check gone.
     */
    private fun selectTopTab(index: Int) {
        for ((i, textView) in this.textViews.withIndex()) {
            textView.textSize = (if (i == index) 17f else 13f)
            textView.alpha = (if (i == index) 1.0f else 0.5f)
        }
        for ((j, imageView) in this.checkViews.withIndex()) {
            if (j == index) {
                imageView.visible()
            } else {
                imageView.gone()
            }
        }
        // Tabs other than custom go through updateData, which compares with the still-old
        // topNumber. The custom tab opens the date range picker with the current range and
        // records, or shows a no-data toast when the type has no records.
        if (index != 2) {
            updateData(index)
        } else if (this.filteredRecords.isNotEmpty()) {
            DataSelectTimeActivity.openDataSelectTime(
                this,
                "girth",
                GirthDetailsChartHelper.girthStartDate,
                GirthDetailsChartHelper.girthEndDate,
                this.filteredRecords
            )
        } else {
            val hintStr =
                getString(
                    com.selmero.globleFasting.R.string.data_card_girth_no_data,
                    getGirthDesc(GirthDetailsChartHelper.typeNumber)
                )
            hintStr.showToast1(this)
        }
        // The scale returns to by-day on every tap. If the tab is unchanged but the scale was not
        // by-day, updateData posted nothing, so a redraw is posted here; topNumber is stored last,
        // before the 150 ms message is handled.
        this.mDefaultChatType = this.chartType.first()
        findViewById<TextView>(R.id.girthDayBtn).text = this.mDefaultChatType.name
        val dayChanged = GirthDetailsChartHelper.dayNumber != this.mDefaultChatType.type
        GirthDetailsChartHelper.dayNumber = this.mDefaultChatType.type
        if (dayChanged && GirthDetailsChartHelper.topNumber == index && this.filteredRecords.isNotEmpty()) {
            stopChartDeceleration()
            messageHandler.sendEmptyMessageDelayed(0, 150L)
        }
        GirthDetailsChartHelper.topNumber = index
    }

    /**
     * Always refilters for the given type but touches the UI only when it differs from typeNumber.
     * With records it posts message 1 so the empty state is restored before the redraw; without,
     * it shows the empty state at once and clears the date and highlight. The date range, calendar
     * and type label are updated in both cases.
     */
    private fun filterByType(type: Int) {
        this.filteredRecords.clear()
        this.filteredRecords.addAll(
            FastingStatistics.cateGirthRecordData(
                this.allRecords,
                type
            )
        )
        val hasData = this.filteredRecords.size > 0
        if (GirthDetailsChartHelper.typeNumber != type) {
            stopChartDeceleration()
            GirthDetailsChartHelper.typeNumber = type
            if (hasData) {
                this.messageHandler.sendEmptyMessageDelayed(1, 150L)
            } else {
                updateEmptyState(hasData)
                findViewById<TextView>(R.id.girthDateText).text = "--"
                GirthDetailsChartHelper.hideHighlighted()
            }
            updateDateRange()
            findViewById<HolderDataGirthCalendar>(R.id.girthCalendar).setData(this.filteredRecords)
            findViewById<TextView>(R.id.girthTypeBtn).text = this.mDefaultSelectType.name
        }
    }

    /**
     * The callback stores the picked type before calling filterByType, so the label set there
     * shows the new name.
     */
    private fun showSelectTypePopup(view: View) {
        ItemSelectPop.createDefault(this, view, this.mDefaultSelectType, this.selectType) {
            _: Int, labeledType: LabeledType ->
            this.mDefaultSelectType = labeledType
            filterByType(labeledType.type)
        }.show()
    }

    /**
     * invisible keeps the recyclers and chart in the layout while hidden, whereas the unit label
     * is removed with gone. The empty branch also sets the no-data text for the current type and
     * calls refreshHeader to show dashes.
     */
    private fun updateEmptyState(hasData: Boolean) {
        if (hasData) {
            findViewById<RecyclerView>(R.id.girthVerticalRecycler).visible()
            findViewById<RecyclerView>(R.id.girthHorizontalRecycler).visible()
            findViewById<TextView>(R.id.girthChartUnit).visible()
            findViewById<LineChart>(R.id.girthLineChart).visible()
            findViewById<ImageView>(R.id.girthNoDataIcon).gone()
            findViewById<TextView>(R.id.girthNoDataInfo).gone()
        } else {
            findViewById<RecyclerView>(R.id.girthVerticalRecycler).invisible()
            findViewById<RecyclerView>(R.id.girthHorizontalRecycler).invisible()
            findViewById<TextView>(R.id.girthChartUnit).gone()
            findViewById<LineChart>(R.id.girthLineChart).invisible()
            findViewById<ImageView>(R.id.girthNoDataIcon).visible()
            findViewById<TextView>(R.id.girthNoDataInfo).visible()
            findViewById<TextView>(R.id.girthNoDataInfo).text =
                getString(
                    com.selmero.globleFasting.R.string.data_card_girth_no_data,
                    getGirthDesc(GirthDetailsChartHelper.typeNumber)
                )
            refreshHeader()
        }
    }

    private fun showChartTypePopup(view: View) {
        // The scales offered depend on the tab: topNumber 0 and 2 offer by-day only, 1 adds
        // by-week, and any other value offers all three.
        val filteredList: ArrayList<LabeledType> = when (GirthDetailsChartHelper.topNumber) {
            0, 2 -> arrayListOf(this.chartType[0])
            1 -> arrayListOf(this.chartType[0], this.chartType[1])
            else -> this.chartType
        }
        ItemSelectPop.createDefault(
            this,
            view,
            mDefaultChatType,
            filteredList,
            {
                // The popup is given a fixed width of 110 dp.
                popupWidth(
                    dp2px(
                        110f
                    )
                )
            }
        ) { _: Int, labeledType: LabeledType ->
            this.mDefaultChatType = labeledType
            this.changeDayRange(labeledType.type)
        }.show()
    }

    /**
     * Pending redraw messages are removed so a delayed chart update does not run after the
     * activity has finished.
     */
    override fun finish() {
        super.finish()
        this.messageHandler.removeMessages(0)
        this.messageHandler.removeMessages(1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_data_girth_details)
        // Both selections must be set here, before any listener can read them.
        this.mDefaultSelectType = this.selectType.first()
        this.mDefaultChatType = this.chartType.first()
        // The callback runs with the clicked view as receiver; indexOf returns -1 for a view not
        // in topViews, which max turns into tab 0.
        setOnClickListener1(
            *this.topViews,
            callback = { selectTopTab(max(topViews.indexOf(this), 0)) }
        )
        val viewArr = arrayOf<View>(
            findViewById<ImageView>(R.id.girthBackBtn),
            findViewById<TextView>(R.id.girthDayBtn),
            findViewById<ImageView>(R.id.girthDayArrow),
            findViewById<TextView>(R.id.girthTypeBtn),
            findViewById<ImageView>(R.id.girthTypeArrow),
            findViewById<ImageView>(R.id.girthShareBtn)
        )
        // The click is ignored when fastClickDisable(800L) returns true. Each when branch compares
        // the clicked view with a button by reference.
        setOnClickListener(*(viewArr), callback = {
            if (fastClickDisable(800L)) return@setOnClickListener
            val activity = this@DataGirthDetailsActivity
            when (this) {
                activity.findViewById<ImageView>(R.id.girthBackBtn) ->
                    finish()

                activity.findViewById<TextView>(R.id.girthDayBtn), activity.findViewById<ImageView>(R.id.girthDayArrow) ->
                    if (System.currentTimeMillis() - lastClickTime > 500L) {
                        val dayBtnView = activity.findViewById<TextView>(R.id.girthDayBtn)
                        showChartTypePopup(dayBtnView)
                    }

                // The arrow is looked up on the clicked view itself.
                activity.findViewById<TextView>(R.id.girthTypeBtn), findViewById<ImageView>(R.id.girthTypeArrow) ->
                    if (System.currentTimeMillis() - lastClickTime > 500L) {
                        val typeBtnView = activity.findViewById<TextView>(R.id.girthTypeBtn)
                        showSelectTypePopup(typeBtnView)
                    }

                activity.findViewById<ImageView>(R.id.girthShareBtn) -> {
                    shareChart()
                    // The analytics event is reported after the share dialog is shown.
                    Analytics.reportCustomEvent("围度数据详情页分享点击", "点击")
                }
            }
        })
        // Data loading starts only after all listeners are attached.
        loadChart()
        Analytics.reportCustomEvent("围度数据详情页展示", "展示")
    }

    /**
     * Runs on the main thread when a DataSelectTimeEvent arrives. The start date is widened to the
     * start of its day and the end date to the end of its day, so choosing the same day for both
     * covers that whole day; the span and start are passed to the helper with this type's records.
     * A malformed date string throws ParseException.
     */
    @Throws(ParseException::class)
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCustomTime(customEvent: DataSelectTimeEvent) {
        val dateStart = newCalendar(this.dateFormatter.parse(customEvent.startTime).time)
        val minStartTime = dateStart.getDayStart().timeInMillis
        val dateEnd = newCalendar(this.dateFormatter.parse(customEvent.endTime).time)
        val maxEndTime = dateEnd.getDayEnd().timeInMillis
        val diffDay = FastingStatistics.getDiffDays(minStartTime, maxEndTime)
        GirthDetailsChartHelper.updateData(
            this,
            FastingStatistics.cateGirthRecordData(
                this.allRecords,
                GirthDetailsChartHelper.typeNumber
            ), diffDay, minStartTime
        )
    }

    /**
     * Posts a redraw only when there is data and the tab really changes; selectTopTab stores the
     * new topNumber after this returns, so the delayed message sees it.
     */
    fun updateData(newTopNumber: Int) {
        if (this.filteredRecords.size > 0 && GirthDetailsChartHelper.topNumber != newTopNumber
        ) {
            stopChartDeceleration()
            messageHandler.sendEmptyMessageDelayed(0, 150L)
        }
    }

    /**
     * Both adapters show plain strings from the helper's verticalList and horizontalList through
     * the same item layout.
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

    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {
        private val dateText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        /**
         * Vertical rows get a fixed 42 dp height; horizontal cells keep the item layout's own size
         * inside the grid.
         */
        init {
            itemView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(42f))
        }

        /**
         * The text is read from mData after super.bindData, not from the data parameter directly.
         */
        override fun bindData(data: String?) {
            super.bindData(data)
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
}
