/*
 * Shows the end-of-schedule summary screen. It reads the schedule start time from the launching
 * intent, then loads fasting records after that time and, from the second day on, weight records,
 * both on the IO dispatcher. The fasting results fill the stat views, and two or more weight
 * records turn on a line chart. The chart helper owns the chart data, and its listener feeds
 * horizontal and vertical label lists into two RecyclerViews. The weight summary comes from the
 * current user's starting, current and goal weights, and both query results are kept in fields so
 * the share button can render them into a bitmap.
 */
package com.selmero.fasting.page

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cq.core.extension.ActivityStarter
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.interval
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.subZeroAndDot
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.github.mikephil.charting.charts.LineChart
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.bean.transWeightString2
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.page.dialog.ShareImageDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.ShareView
import com.selmero.fasting.views.data.WeightDetailsChartHelper

import java.util.Calendar
import java.util.Locale

import kotlin.math.abs
import kotlin.math.max

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.libpag.PAGView

class ScheduleFinishActivity : BaseActivity() {
    /**
     * Start of the schedule in epoch milliseconds, set by open. A missing extra falls back to 0,
     * so both queries then cover every stored record.
     */
    val scheduleStartTime by lazy { intent.getLongExtra("scheduleStartTime", 0) }
    val mDatabase by lazy { DBDatabase.get() }
    /**
     * Set only when at least two weight records were loaded. It stays null otherwise and is passed
     * to the share view as is.
     */
    private var weightRecords: List<WeightRecordEntity>? = null
    /**
     * Built lazily and shared with WeightMarkerView, which reads its marker text from this helper.
     */
    val mWeightDetailsChartHelper: WeightDetailsChartHelper by lazy {
        WeightDetailsChartHelper(this)
            .apply { topNumber = 3 }
    }
    /**
     * Hold plain label strings taken from the chart helper's vertical and horizontal lists by
     * refreshChartData.
     */
    private val verticalAdapter by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return VerticalPageHolder(parent)
            }
        }
    }
    private val horizontalAdapter by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return HorizontalPageHolder(parent)
            }
        }
    }

    /**
     * Stops the looping PAG animation when the screen closes.
     */
    override fun finish() {
        super.finish()
        findViewById<PAGView>(R.id.pagView).stop()
    }

    /**
     * Filled by showFastingStats once the fasting query finishes. Before that it is null, and
     * shareSchedule passes it on unchanged.
     */
    private var fastingEntity: FastingEntity? = null

    val shareView by lazy { ShareView(this) }

    /**
     * Schedule day number: the interval between now and the start in DAY_OF_MONTH units, plus one,
     * so an interval of 0 gives day 1.
     */
    val scheduleDay by lazy {
        var tempStart = newCalendar(scheduleStartTime)
        val day = interval(newCalendar(), tempStart, Calendar.DAY_OF_MONTH)
        day.toInt() + 1
    }

    private fun initLineChart(list: List<WeightRecordEntity>) {
        // The helper calls this listener to make the label RecyclerViews re-read its horizontal
        // and vertical lists.
        mWeightDetailsChartHelper.listener = {
            refreshChartData()
        }
        mWeightDetailsChartHelper.initData(list, findViewById(R.id.weightLineChart))
        val mv = WeightMarkerView(this)
        mv.setDrawOutSide(true)
        mv.setChartView(findViewById(R.id.weightLineChart))
        findViewById<LineChart>(R.id.weightLineChart).setMarker(mv)
    }

    private fun initWeightViews() {
        findViewById<TextView>(R.id.weightChartUnit).text = "(${weightUnitString()})"
        // Goal weight with one decimal, or "--" when there is no user or no target weight.
        val target = UserCenter.getUser()?.target_weight?.transWeightFloat()?.toDecimalOne() ?: "--"
        findViewById<TextView>(R.id.weightChartTarget).text =
            "${getString(com.selmero.globleFasting.R.string.data_weight_card_goal)}${target}${weightUnitString()}"
        findViewById<RecyclerView>(R.id.weightVerticalRecycler).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.weightVerticalRecycler).adapter = verticalAdapter
        findViewById<RecyclerView>(R.id.weightHorizontalRecycler).adapter = horizontalAdapter
    }

    private fun requestAllData() {
        // Weights are fetched only from day 2 on. On day 1 showWeightRecords is never called, so
        // the weight group is never made visible.
        if (scheduleDay >= 2) {
            launch {
                // The queries run on Dispatchers.IO, and the view updates after withContext run
                // back in the launching coroutine's context.
                val list = withContext(Dispatchers.IO) {
                    mDatabase.weightDao.getAllDataByDayAfterTimeSync(scheduleStartTime)
                }
                showWeightRecords(list)
            }
        }

        launch {
            val result = withContext(Dispatchers.IO) {
                val list = mDatabase.biGuDao.findAfterTime(scheduleStartTime)
                val entity = FastingEntity().apply {
                    day = scheduleDay
                }
                list?.forEach { record ->
                    val hour = ((record.endTime - record.startTime) / 1000 / 60 / 60).toInt()
                    entity.longestFastingHour = max(entity.longestFastingHour, hour)
                }
                // A null list gives a count of 0, a streak of 0 and a null schedule name.
                entity.fastingCount = list?.size ?: 0
                entity.fastingContinue = if (list != null) getMaxContinueDays(list) else 0
                // The schedule name comes from the last record in query order.
                entity.scheduleName = list?.lastOrNull()?.scheduleName
                entity
            }
            showFastingStats(result)
        }
    }

    private fun showWeightRecords(records: List<WeightRecordEntity>) {
        // Fewer than two records leave the weight group hidden and weightRecords null.
        if (records.size >= 2) {
            weightRecords = records
            findViewById<ConstraintLayout>(R.id.weightGroup).visible()
            setData(records)
        }
    }

    /**
     * Keeps the entity for sharing, then writes its count, longest hour, streak and day number
     * into the four stat views.
     */
    private fun showFastingStats(entity: FastingEntity) {
        fastingEntity = entity
        findViewById<TextViewWithFont>(R.id.fastingCountView).text = entity.fastingCount.toString()
        findViewById<TextViewWithFont>(R.id.fastingTotalHourView).text =
            entity.longestFastingHour.toString()
        findViewById<TextViewWithFont>(R.id.fastingContinuityCountView).text =
            entity.fastingContinue.toString()
        findViewById<TextViewWithFont>(R.id.dayCountView).text = entity.day.toString()
    }

    /**
     * Finds the longest run of consecutive calendar days that at least one record touches. The
     * scan starts at the beginning of the first record's start day and ends at the end of the last
     * record's end day, so the list must be ordered with the last record ending latest. Example:
     * records on the 1st, 2nd and 4th give runs of 2 and 1, so the result is 2.
     */
    internal fun getMaxContinueDays(biGuList: List<FastingRecordEntity>): Int {
        if (biGuList.isEmpty())
            return 0
        val start = newCalendar(biGuList.first().startTime).getDayStart()
        val end = newCalendar(biGuList.last().endTime).getDayEnd()
        var temp = 0
        var result = 0
        val day = newCalendar(start.timeInMillis)
        while (day.timeInMillis < end.timeInMillis) {
            val itemStart = day.getDayStart().timeInMillis
            val itemEnd = day.getDayEnd().timeInMillis
            // A record counts for every day it overlaps, so a fast from 20:00 to 12:00 the next
            // day marks both days.
            if (biGuList.any { it.endTime >= itemStart && it.startTime <= itemEnd }) {
                temp += 1
            } else {
                // A day without any record closes the current run and resets the counter.
                result = max(temp, result)
                temp = 0
            }
            day.add(Calendar.DAY_OF_YEAR, 1)
        }
        // Closes the run that is still open when the scan passes the last day.
        result = max(temp, result)
        return result
    }

    private fun shareSchedule() {
        // Either value may still be null if its query has not finished. The bitmap is taken inside
        // the callback, after binding.
        shareView.bindData(fastingEntity, weightRecords) {
            val bitmap = shareView.obtainBitmap()
            ShareImageDialog(this, this, bitmap).show()
        }
    }

    /**
     * Column count of the current horizontal grid. It starts at 0, so the first refresh with
     * labels creates the layout manager.
     */
    private var horizontalSpan: Int = 0

    private fun refreshChartData() {
        val (horizontal, vertical) = mWeightDetailsChartHelper.getHorizontalList() to mWeightDetailsChartHelper.getVerticalList()
        // Replaces the GridLayoutManager only when the label count changes, giving one column per
        // label. max(..., 1) keeps the span at least 1, because GridLayoutManager rejects smaller
        // spans.
        if (horizontalSpan != horizontal.size) {
            horizontalSpan = horizontal.size
            findViewById<RecyclerView>(R.id.weightHorizontalRecycler).layoutManager =
                GridLayoutManager(this, max(horizontalSpan, 1))
        }
        horizontalAdapter.addAllData(horizontal, true)
        verticalAdapter.addAllData(vertical, true)
    }

    inner class HorizontalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {

        private val dateView: TextView =
            itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        override fun bindData(data: String?) {
            super.bindData(data)
            dateView.text = mData
        }
    }

    inner class VerticalPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, com.selmero.globleFasting.R.layout.item_weight_date) {

        private val dateView: TextView =
            itemView.findViewById(com.selmero.globleFasting.R.id.weightDateText)

        init {
            // Every vertical label row gets full width (-1 is MATCH_PARENT) and a fixed height of
            // 42 dp.
            itemView.layoutParams = ViewGroup.LayoutParams(-1, 42f.dp2px())
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            dateView.text = mData
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_schedule_finish)
        findViewById<TextViewWithFont>(R.id.weightStartView).text =
            UserCenter.getUser()?.begin_weight?.transWeightString2("%.1f")
        requestAllData()
        findViewById<PAGView>(R.id.pagView).apply {
            setPath("assets://pags/plan.pag")
            // A repeat count of 0 makes libpag loop the animation until finish stops it.
            setRepeatCount(0)
            play()
        }

        setOnClickListener(
            findViewById<ImageView>(R.id.backIcon),
            findViewById<TextViewWithFont>(R.id.completeView),
            findViewById<ImageView>(R.id.shareBtn)
        ) {
            // Returns early when fastClickDisable(800) is true, so none of the three actions runs.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // The receiver is the clicked view
            when (this) {
                // Each branch compares the clicked view with a freshly looked-up view. View
                // equality is identity, so exactly one branch matches.
                this@ScheduleFinishActivity.findViewById<ImageView>(R.id.backIcon) -> {
                    finish()
                }

                this@ScheduleFinishActivity.findViewById<TextViewWithFont>(R.id.completeView) -> {
                    // Opens the schedule list with disable_guide set, then closes this screen.
                    ActivityStarter.startActivity(this@ScheduleFinishActivity, ScheduleListActivity::class.java) {
                        putExtra("disable_guide", true)
                    }
                    finish()
                }

                this@ScheduleFinishActivity.findViewById<ImageView>(R.id.shareBtn) -> {
                    shareSchedule()
                }
            }
        }

        val unitString = weightUnitString().lowercase()
        findViewById<TextViewWithFont>(R.id.surplusWeightUnit).text = unitString
        findViewById<TextView>(R.id.weightStartTitle).text = "Starting:($unitString)"
        findViewById<TextView>(R.id.weightCurrentTitle).text = "Current:($unitString)"
        findViewById<TextView>(R.id.weightTargetTitle).text = "Goal:($unitString)"
        findViewById<TextViewWithFont>(R.id.weightStartView).text =
            (UserCenter.getUser()?.begin_weight ?: 60f).transWeightString2().subZeroAndDot()
        findViewById<TextViewWithFont>(R.id.weightCurrentView).text =
            (UserCenter.getUser()?.weight ?: 60f).transWeightString2().subZeroAndDot()
        findViewById<TextViewWithFont>(R.id.weightTargetView).text =
            (UserCenter.getUser()?.target_weight ?: 60f).transWeightString2().subZeroAndDot()
        // Starting weight minus current weight after transWeightFloat, using 60 for any missing
        // value. Starting 70 and current 68.5 gives 1.5, shown as lost. Starting 68 and current 70
        // gives -2, shown as 2 with the title changed to gained. Equal weights show "--".
        val res = (UserCenter.getUser()?.begin_weight ?: 60f).transWeightFloat() -
                (UserCenter.getUser()?.weight ?: 60f).transWeightFloat()
        if (res < 0) {
            findViewById<TextViewWithFont>(R.id.surplusWeight).text =
                String.format(Locale.US, "%.1f", abs(res)).subZeroAndDot()
            findViewById<TextView>(R.id.weightSurplusTitle).text = "You've gained"
        } else if (res == 0f) {
            findViewById<TextViewWithFont>(R.id.surplusWeight).text = "--"
        } else {
            findViewById<TextViewWithFont>(R.id.surplusWeight).text =
                String.format(Locale.US, "%.1f", res).subZeroAndDot()
        }
    }

    /**
     * Builds the chart from the records first, then sets the unit and goal labels and attaches
     * both label adapters.
     */
    fun setData(data: List<WeightRecordEntity>) {
        initLineChart(data)
        initWeightViews()
    }

    companion object {
        /**
         * The extra key must match the one read by scheduleStartTime.
         */
        fun open(context: Context, scheduleStartTime: Long) {
            ActivityStarter.startActivity(context, ScheduleFinishActivity::class.java) {
                putExtra("scheduleStartTime", scheduleStartTime)
            }
        }
    }
}
