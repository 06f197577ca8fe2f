/*
 * Shows a period-tracking calendar and a panel for the selected day. Stored menstruation records
 * are read from the database on the IO dispatcher, and bindRecords paints recorded days, predicted
 * ovulation windows and ovulation days, and forecast periods onto the CalendarView as schemes.
 * Selecting a day runs updateSelectedDayState, which tries the day-type handlers in a fixed
 * priority; each handler sets up the panel views and a switcher click that opens a confirm dialog.
 * Confirmed actions go through addRecord, modifyEndTime, deleteRecord or updateRecord, which write
 * on IO and then call requestRecord. requestRecord rebuilds mAllRecord, the shared list every
 * handler reads, and refreshes the panel.
 */
package com.selmero.fasting.page.menstruation

import android.os.Bundle
import android.util.Log
import android.view.View
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.haibin.calendarview.MenstruationMonthView
import com.haibin.calendarview.RangeObject
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.getMonthEnd
import com.haibin.calendarview.intervalDay
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.FreshMenstruationEvent
import com.selmero.fasting.page.dialog.MenstruationConfirmDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.MenstruationRecordEntity
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.activity_menstruation.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit

/**
 * Keeps the loaded records in mAllRecord between reloads, so that the panel handlers can find the
 * record that covers or sits next to a selected day without querying the database again.
 */
class MenstruationActivity : BaseActivity() {

    private val tag = "MenstruationActivity"
    /**
     * The DAO is fetched once per activity; every read and write below goes through it on
     * Dispatchers.IO.
     */
    val mDao = DBDatabase.get().menstruationCollectionDao
    /**
     * Cleared and refilled only in bindRecords. The before and next searches in
     * updateSelectedDayState pick the nearest record only when this list is in ascending time
     * order.
     */
    var mAllRecord: ArrayList<MenstruationRecordEntity> = ArrayList()

    //经期日期高亮颜色
    val colorMenstruation by lazy { resources.getColor(R.color.menstruation_circle) }

    //经期预测日期高亮颜色
    val colorForecastMenstruation by lazy { resources.getColor(R.color.menstruation_circle_forecast) }

    //排卵期高亮背景色
    val colorPOVCircle by lazy { resources.getColor(R.color.menstruation_pov_circle) }

    //排卵日高亮背景色
    val colorPOVDay by lazy { resources.getColor(R.color.menstruation_pov) }

    val today by lazy { newCalendar(System.currentTimeMillis()) }

    val tempCal by lazy { newCalendar(System.currentTimeMillis()) }

    /**
     * Shadows the imported visible() so that it returns the view itself, which allows chained
     * forms such as wordTitleView.visible().text = ... in the handlers below.
     */
    private fun <T : View> T.visible(): T = apply { visibility = View.VISIBLE }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menstruation)
        Analytics.reportCustomEvent("大姨妈详情页展示","展示")
        // requestRecord starts a coroutine, so the calendar is painted and the panel refreshed
        // only after the database read completes; initView runs straight away and attaches the
        // listeners first.
        requestRecord()
        initView()
    }

    /**
     * When a FreshMenstruationEvent is delivered on the main thread, the records are reloaded so
     * that the calendar and panel reflect changes made elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFreshEvent(event: FreshMenstruationEvent) {
        requestRecord()
    }

    private fun initView() {
        // Every selection, whether it comes from a click or not, rebuilds the bottom panel for the
        // newly selected day.
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {

            override fun onCalendarOutOfRange(calendar: Calendar?) {}

            override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
                updateSelectedDayState()
            }

        })
        // One listener is shared by all three views; the block's receiver is compared with each
        // view to decide which action runs.
        arrayOf(backIcon, settingButton, indicatorGroup).setOnClickListener {
            when (this) {
                backIcon -> {
                    finish()
                }
                settingButton -> {
                    // Opens the settings screen and passes true as its flag; any saved change
                    // reaches this screen again through the refresh event.
                    MenstruationSettingActivity.open(this@MenstruationActivity, true)
                }
                indicatorGroup -> {
                    startActivity(this@MenstruationActivity, MenstruationTipsActivity::class.java)
                }
            }
        }
    }

    /**
     * Central write path for the add and modify actions. Marking the entity unsynced before saving
     * lets it be told apart from synced rows later.
     */
    fun updateRecord(entity: MenstruationRecordEntity) {
        entity.sync = false
        launch {
            // The write finishes on IO before requestRecord is called in the same coroutine, so
            // the reload always sees the new or changed row.
            withContext(Dispatchers.IO) {
                mDao.addOrUpdate(entity)
            }
            requestRecord()
        }
    }

    /**
     * Builds a new record from the chosen day using the configured duration. For example, with a
     * duration of 5 and a chosen day 10, the record runs from 00:00 on day 10 to the end of day
     * 14.
     */
    fun addRecord(timeMillis: Long) {
        val calendar = newCalendar(timeMillis)
        // Clearing the time means the start is midnight, whatever hour the tapped day's millis
        // carried.
        calendar.clearTime()
        val startTime = calendar.getTimeInMillis()
        // Subtracting 1 makes the start day count toward the duration, so the span is inclusive.
        calendar.add(java.util.Calendar.DATE, AppSettings.menstruationDuration - 1)
        updateRecord(
            MenstruationRecordEntity(
                startTime,
                calendar.getDayEnd().timeInMillis
            )
        )
        Analytics.reportCustomEvent("记录_记录按钮_点击","大姨妈")
        Analytics.reportFirebaseEvent("Record.bottom.CK", "men")
    }

    /**
     * Deletes the record and then reloads. requestRecord starts its own coroutine and refreshes
     * the panel again once the reload is done.
     */
    fun deleteRecord(entity: MenstruationRecordEntity) {
        launch {
            withContext(Dispatchers.IO) {
                mDao.deleteForSafe(entity)
            }
            requestRecord()
            updateSelectedDayState()
        }
    }

    /**
     * With lastDay set, the end is pushed one day later. Otherwise the end becomes the end of the
     * chosen day, which can shorten or lengthen the record to that day.
     */
    fun modifyEndTime(modifyItem: MenstruationRecordEntity, timeMillis: Long, lastDay: Boolean) {
        if (lastDay) {
            modifyItem.endTime = modifyItem.endTime + TimeUnit.DAYS.toMillis(1)
        } else {
            modifyItem.endTime = newCalendar(timeMillis).getDayEnd().timeInMillis
        }
        updateRecord(modifyItem)
    }

    /**
     * Converts a java.util.Calendar into the calendar view's Calendar type using year, month and
     * day only. One is added to the month because java.util.Calendar.MONTH is zero-based, and
     * setRange below is fed months in the same one-based form.
     */
    fun java.util.Calendar.transCal(): Calendar {
        val calendar = Calendar()
        calendar.year = get(java.util.Calendar.YEAR)
        calendar.month = get(java.util.Calendar.MONTH) + 1
        calendar.day = get(java.util.Calendar.DAY_OF_MONTH)
        return calendar
    }

    /**
     * Reads every record on IO and drops null entries; a null result becomes an empty list, which
     * bindRecords handles with a fixed range.
     */
    private fun requestRecord() {
        launch {
            val list = withContext(Dispatchers.IO) {
                mDao.findAllSync().orEmpty().filterNotNull()
            }
            bindRecords(list)
            // Runs after bindRecords so that the selected day's schemes and mAllRecord are current
            // when the panel is rebuilt.
            updateSelectedDayState()
        }
    }

    /**
     * Chooses how the bottom panel looks for the selected day. It collapses when nothing is
     * selected, and also for a day after today that has no schemes, where it shows a toast.
     * Otherwise it expands and tries the handlers in order, stopping at the first that returns
     * true. The fallback looks at the surrounding records.
     */
    private fun updateSelectedDayState() {
        var selectCal = calendarView.selectedCalendar
        if (selectCal == null) {
            expandView.setExpand(false, true)
            return
        }
        val dateCal = newCalendar(selectCal.getTimeInMillis())
        // a.intervalDay(b) grows as a moves later than b (the drawing loops below stop on that),
        // so a negative value here means the selected day is after today.
        val futureTime = newCalendar(System.currentTimeMillis()).intervalDay(dateCal) < 0
        if (futureTime) {
            //未来时刻需要判断该时间是否是预估经期时间，是的话正常处理
            if (selectCal.schemes == null || selectCal.schemes.isEmpty()) {
                expandView.setExpand(false, true)
                showToast1(getString(R.string.period_select_future_toast), this)
                return
            }
        }
        expandView.setExpand(true, true)
        //显示对应的状态
        //排卵日
        if (handlePovScheme(selectCal, futureTime)) return
        //排卵期
        if (handlePovCircle(selectCal, futureTime)) return
        //经期内
        if (handleMenstruationTime(selectCal, futureTime)) return
        //预估经期
        if (handleMenstruationForecast(selectCal, futureTime)) return
        //不在任何区间
        val tmpCal = newCalendar()
        // Comparing from midnight means a record whose endTime is the end of the selected day is
        // not counted as ending before it.
        dateCal.clearTime()
        switcherView.setImageResource(R.drawable.menstruation_switcher_pink)
        var beforeDay: MenstruationRecordEntity? = null
        var nextDay: MenstruationRecordEntity? = null
        //查询最近的一次结束一次结束日期
        for (value in mAllRecord.asReversed()) {
            if (dateCal.getTimeInMillis() > value.endTime) {
                beforeDay = value
                break
            }
        }
        //查询最近一次开始
        for (value in mAllRecord) {
            if (dateCal.getTimeInMillis() < value.startTime) {
                nextDay = value
                break
            }
        }
        // Cleared here; each fallback handler sets its own background below.
        bgGroup.background = null
        if (beforeDay == null && nextDay == null) { //近期没有记录
            handleNoneRecord(selectCal)
        } else if (beforeDay != null && nextDay != null) {
            //查询到了，判断cal 离beforeDay最后一天多少天 离nextDay第一天多少天
            tmpCal.setTimeInMillis(beforeDay.endTime)
            // Counts days from the previous record's end to the selected day. day2 counts from the
            // selected day to the next record's start, and a tie goes to the previous record. For
            // example, a day 3 days after one end and 10 days before the next start is handled by
            // handlePreRecord.
            val day1 = dateCal.intervalDay(tmpCal)
            tmpCal.setTimeInMillis(nextDay.startTime)
            val day2 = tmpCal.intervalDay(dateCal)
            if (day1 <= day2) {
                //距离结束更近, 跟距离beforeDay的结束日做比较
                handlePreRecord(selectCal, beforeDay)
            } else {
                //距离更远
                handleNextRecord(selectCal, nextDay)
            }
        } else {
            if (beforeDay != null) {
                handlePreRecord(selectCal, beforeDay)
            } else if (nextDay != null) {
                handleNextRecord(selectCal, nextDay)
            }
        }
    }

    //判断是否为排卵日
    private fun handlePovScheme(
        currentCalendar: Calendar,
        futureTime: Boolean,
    ): Boolean {
        // Days painted as ovulation days carry this scheme type; if none is found, false lets the
        // next handler try.
        val scheme: Calendar.Scheme? = currentCalendar.schemes?.find {
            it.type == MenstruationMonthView.SCHEME_STYLE_POV
        }
        scheme?.let {
            bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_blue_bg_dark)
            switcherView.setImageResource(R.drawable.menstruation_switcher_blue)
            deleteBtn.gone()
            // For a day after today the panel only describes the prediction and offers no action.
            // For today or earlier, the switcher offers to start a record on that day.
            if (futureTime) {
                wordTitleView.visible().text =
                    getString(R.string.period_predicted_ovulation_day_desc)
                wordSubTitleView.gone()
                switcherView.gone()
            } else {
                wordTitleView.visible().text =
                    getString(R.string.period_add_confirm_dialog_desc)
                wordSubTitleView.visible().text =
                    getString(R.string.period_on_predicted_ovulation_day_desc)
                switcherView.visible().isSelected = false
                switcherView.setOnClickListener {
                    MenstruationConfirmDialog(
                        this@MenstruationActivity,
                        getString(R.string.period_add_confirm_dialog_desc),
                        getString(R.string.period_not_yet),
                        getString(R.string.period_yes)
                    ) {
                        // The dialog callback's flag is true only for the confirming button; on
                        // confirm, the switcher is shown as on and a record with the default
                        // duration is added from the selected day.
                        if (it) {
                            switcherView.isSelected = true
                            addRecord(currentCalendar.getTimeInMillis())
                        }
                    }.show()
                }
            }
            return true
        }

        return false
    }

    /**
     * Same panel layout as the ovulation-day handler, but for any day inside the predicted
     * ovulation window and with a lighter background and different texts.
     */
    private fun handlePovCircle(
        currentCalendar: Calendar,
        futureTime: Boolean,
    ): Boolean {
        val scheme: Calendar.Scheme? = currentCalendar.schemes?.find {
            it.type == MenstruationMonthView.SCHEME_STYLE_POV_CIRCLE
        }
        scheme?.let {
            bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_blue_bg_light)
            switcherView.setImageResource(R.drawable.menstruation_switcher_blue)
            deleteBtn.gone()
            if (futureTime) {
                wordTitleView.visible().text =
                    getString(R.string.period_on_predicted_ovulation_desc)
                wordSubTitleView.gone()
                switcherView.gone()
            } else {
                wordTitleView.visible().text =
                    getString(R.string.period_add_confirm_dialog_desc)
                wordSubTitleView.visible().text =
                    getString(R.string.period_ovulation_subtitle)
                switcherView.visible().isSelected = false
                switcherView.setOnClickListener {
                    MenstruationConfirmDialog(
                        this@MenstruationActivity,
                        getString(R.string.period_add_confirm_dialog_desc),
                        getString(R.string.period_not_yet),
                        getString(R.string.period_yes)
                    ) {
                        if (it) {
                            switcherView.isSelected = true
                            addRecord(currentCalendar.getTimeInMillis())
                        }
                    }.show()
                }
            }
            return true
        }

        return false
    }

    private fun handleMenstruationTime(
        currentCalendar: Calendar,
        futureTime: Boolean,
    ): Boolean {
        // A day can carry the period scheme and still have no matching record, because bindRecords
        // caps painting at now while this search uses stored times. In that case false hands the
        // day on to the forecast and fallback handlers.
        val scheme: Calendar.Scheme? = currentCalendar.schemes?.find {
            it.type == MenstruationMonthView.SCHEME_STYLE_MENSTRUATION
        }
        scheme?.let {
            //当前为经期中
            val selectMenstruation =
                mAllRecord.find { it.startTime <= currentCalendar.getTimeInMillis() && it.endTime >= currentCalendar.getTimeInMillis() }
                    ?: return false
            val startDate = newCalendar(selectMenstruation.startTime)
            val endDate = newCalendar(selectMenstruation.endTime)
            val tempCal = newCalendar(currentCalendar.getTimeInMillis())
            switcherView.setImageResource(R.drawable.menstruation_switcher_pink)
            bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_bg_pink_fill_dark)
            // A zero day gap to the record's start marks the first day, and the first day is the
            // only place where the record can be deleted.
            if (tempCal.intervalDay(startDate) == 0L) {
                //是第一天
                deleteBtn.visible()
                switcherView.gone()
                wordSubTitleView.gone()
                wordTitleView.visible().text = getString(R.string.period_day_select_tips)
                deleteBtn.setOnClickListener {
                    MenstruationConfirmDialog(
                        this@MenstruationActivity,
                        getString(R.string.period_delete_record_desc),
                        getString(R.string.button_cancel),
                        getString(R.string.button_delete)
                    ) {
                        if (it) {
                            deleteRecord(selectMenstruation)
                            // Flips the switcher to reflect the confirmed delete; the reload then
                            // rebuilds the panel anyway.
                            switcherView.isSelected = !switcherView.isSelected
                        }
                    }.show()
                }
            } else {
                if (futureTime) {
                    wordTitleView.visible().text =
                        getString(R.string.period_predicted_day_desc)
                    wordSubTitleView.gone()
                    switcherView.gone()
                    deleteBtn.gone()
                } else {
                    //是否为最后一天
                    val isLastDay = endDate.intervalDay(tempCal) == 0L
                    if (isLastDay) {
                        switcherView.gone()
                    } else {
                        switcherView.visible()
                    }
                    switcherView.isSelected = isLastDay
                    wordTitleView.visible().text =
                        getString(R.string.period_over_desc)
                    wordSubTitleView.gone()
                    deleteBtn.gone()
                    switcherView.setOnClickListener {
                        MenstruationConfirmDialog(
                            this@MenstruationActivity,
                            getString(R.string.period_modify_end_time_dialog),
                            getString(R.string.button_cancel),
                            getString(R.string.button_save)
                        ) {
                            if (it) {
                                // Sends isLastDay through, so modifyEndTime either adds one day or
                                // sets the end to the selected day's end.
                                modifyEndTime(
                                    selectMenstruation,
                                    currentCalendar.getTimeInMillis(),
                                    isLastDay
                                )
                                switcherView.isSelected = !switcherView.isSelected
                            }
                        }.show()
                    }
                }
            }
            return true
        }

        return false
    }

    //判断预估经期状态
    private fun handleMenstruationForecast(
        currentCalendar: Calendar,
        futureTime: Boolean,
    ): Boolean {
        //经期预估日
        val scheme: Calendar.Scheme? = currentCalendar.schemes?.find {
            it.type == MenstruationMonthView.SCHEME_STYLE_MENSTRUATION_FORECAST
        }
        scheme?.let {
            //判断是否属于未来时间
            if (futureTime) {
                bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_bg_pink_fill_light)
                wordTitleView.visible().text = getString(R.string.period_may_be_period_day)
                wordSubTitleView.gone()
                switcherView.gone()
                deleteBtn.gone()
            } else {
                switcherView.setImageResource(R.drawable.menstruation_switcher_pink)
                bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_bg_pink_fill_dark)
                wordTitleView.visible().text =
                    getString(R.string.period_add_confirm_dialog_desc)
                wordSubTitleView.gone()
                switcherView.visible().isSelected = false
                switcherView.setOnClickListener {
                    MenstruationConfirmDialog(
                        this@MenstruationActivity,
                        getString(R.string.period_add_confirm_dialog_desc),
                        getString(R.string.period_not_yet),
                        getString(R.string.period_yes)
                    ) {
                        if (it) {
                            addRecord(currentCalendar.getTimeInMillis())
                            switcherView.isSelected = !switcherView.isSelected
                        }
                    }.show()
                }
                deleteBtn.gone()
            }
            return true
        }

        return false
    }

    /**
     * Used when there is no record before or after the selected day. It offers to start a record
     * with the default duration on that day.
     */
    private fun handleNoneRecord(
        currentCalendar: Calendar
    ) {
        wordTitleView.visible().text = getString(R.string.period_add_confirm_dialog_desc)
        switcherView.visible().isSelected = false
        deleteBtn.gone()
        wordSubTitleView.gone()
        bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_pink_bg)
        switcherView.setOnClickListener {
            MenstruationConfirmDialog(
                this@MenstruationActivity,
                getString(R.string.period_add_confirm_dialog_desc),
                getString(R.string.period_not_yet),
                getString(R.string.period_yes)
            ) {
                if (it) {
                    addRecord(currentCalendar.getTimeInMillis())
                    switcherView.isSelected = !switcherView.isSelected
                }
            }.show()
        }
    }

    /**
     * Handles a free day closer to the next record. intervalDay is the days from the selected day
     * to that record's end. Under 15, confirming moves the record's start back to the selected
     * day. From 15 to 18, a too-long toast is shown. At 19 or more, a separate record is added.
     * For example, a day 10 days before the next end becomes that record's new start.
     */
    private fun handleNextRecord(
        currentCalendar: Calendar,
        nextRecord: MenstruationRecordEntity
    ) {
        val endCal = newCalendar(nextRecord.endTime)
        val selectCal = newCalendar(currentCalendar.getTimeInMillis())
        // Computed once when the panel is built, so the click uses the gap as it was at that
        // moment.
        val intervalDay = endCal.intervalDay(selectCal)

        wordTitleView.visible().text = getString(R.string.period_on_my_period)
        switcherView.visible().isSelected = false
        deleteBtn.gone()
        bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_pink_bg)
        wordSubTitleView.gone()
        // Kept for the toast call inside the click lambda, where this refers to the clicked view.
        val activity = this
        switcherView.setOnClickListener {
            if (intervalDay < 15) {
                //修改当前选中日期到结束日期之间的经期开始日期
                MenstruationConfirmDialog(
                    this@MenstruationActivity,
                    getString(R.string.period_modify_start_dialog_desc),
                    getString(R.string.button_cancel),
                    getString(R.string.button_save)
                ) {
                    if (it) {
                        // The start is set to midnight of the selected day, so the whole day falls
                        // inside the record.
                        selectCal.clearTime()
                        nextRecord.startTime = selectCal.getTimeInMillis()
                        updateRecord(nextRecord)
                        switcherView.isSelected = !switcherView.isSelected
                    }
                }.show()
            } else if (intervalDay < 19) {
                showToast1(getString(R.string.period_too_long_toast), activity)
            } else {
                //直接添加对应当前日期的一条数据 开始时间为当前日期，结束为当前日期+经期天数
                MenstruationConfirmDialog(
                    this@MenstruationActivity,
                    getString(R.string.period_add_confirm_dialog_desc),
                    getString(R.string.period_not_yet),
                    getString(R.string.period_yes)
                ) {
                    if (it) {
                        addRecord(currentCalendar.getTimeInMillis())
                        switcherView.isSelected = !switcherView.isSelected
                    }
                }.show()
            }
        }
    }

    /**
     * Handles a free day closer to the previous record. intervalDay is the days from that record's
     * start to the selected day. At 19 or more, the title reads as a new period and confirming
     * adds a record. Under 15, confirming extends the record's end to the selected day. From 15 to
     * 18, only a toast is shown. For example, a day 7 days after the start becomes that record's
     * new last day.
     */
    private fun handlePreRecord(
        currentCalendar: Calendar,
        preRecord: MenstruationRecordEntity
    ) {
        val startCal = newCalendar(preRecord.startTime)
        val selectCal = newCalendar(currentCalendar.getTimeInMillis())
        val intervalDay = selectCal.intervalDay(startCal)
        wordTitleView.visible()
        // The same 19-day threshold picks the title and background, so the look matches the action
        // the switcher will take.
        if (intervalDay >= 19) {
            wordTitleView.text = getString(R.string.period_on_my_period)
            bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_pink_bg)
        } else {
            bgGroup.setBackgroundResource(R.drawable.menstruation_bottom_bg_pink_fill_dark)
            wordTitleView.text = getString(R.string.period_is_over)
        }
        switcherView.setSelected(false)
        switcherView.visible()
        deleteBtn.gone()
        wordSubTitleView.gone()
        val activity = this
        switcherView.setOnClickListener {
            //修改最后一天
            //当前距离上次的开始天数为？
            if (intervalDay < 15) {
                MenstruationConfirmDialog(
                    this@MenstruationActivity,
                    getString(R.string.period_modify_end_time_dialog),
                    getString(R.string.button_cancel),
                    getString(R.string.button_save)
                ) {
                    if (it) {
                        //修改之前的结束时间为当前选中的时间
                        selectCal.getDayEnd()
                        // The end becomes the end of the selected day, so the whole selected day
                        // falls inside the record.
                        preRecord.endTime = selectCal.getDayEnd().getTimeInMillis()
                        updateRecord(preRecord)
                        switcherView.isSelected = !switcherView.isSelected
                    }
                }.show()
            } else if (intervalDay < 19) {
                showToast1(getString(R.string.period_too_long_toast), activity)
            } else {
                //当前时间距上个经期开始不少于19天
                MenstruationConfirmDialog(
                    this@MenstruationActivity,
                    getString(R.string.period_add_confirm_dialog_desc),
                    getString(R.string.period_not_yet),
                    getString(R.string.period_yes)
                ) {
                    if (it) {
                        addRecord(currentCalendar.getTimeInMillis())
                        switcherView.isSelected = !switcherView.isSelected
                    }
                }.show()
            }
        }
    }

    /**
     * Repaints all schemes from scratch. Recorded days come first, then a do-while that projects
     * ovulation windows and forecast periods forward from the last record's end. The visible range
     * is set last.
     */
    private fun bindRecords(list: List<MenstruationRecordEntity>) {
        mAllRecord.clear()
        mAllRecord.addAll(list)
        // Old schemes are cleared before anything is painted, so deleted or moved records leave no
        // marks behind.
        calendarView.clearSchemeDate()
        if (list.isEmpty()) {
            //空数据，显示固定日期区间
            val lastCal2 = newCalendar()
            lastCal2.add(java.util.Calendar.MONTH, 2)
            val lastTime2 = lastCal2.getMonthEnd()
            calendarView.setRange(
                2022,
                1, 1, lastTime2.get(java.util.Calendar.YEAR),
                lastTime2.get(java.util.Calendar.MONTH) + 1,
                lastTime2.get(java.util.Calendar.DAY_OF_MONTH)
            )
            return
        }
        val complexCal1 = newCalendar()
        val complexCal2 = newCalendar()
        var styleObj: RangeObject
        list.forEach {
            complexCal1.setTimeInMillis(it.startTime)
            // Recorded days after now are not painted, so a period that runs into the future shows
            // only up to today.
            val maxValue = if (it.endTime > System.currentTimeMillis()) {
                //时间比当前还大，重置成当前
                System.currentTimeMillis()
            } else it.endTime
            complexCal2.setTimeInMillis(maxValue)
            Log.d(
                tag,
                "bindDatas: ${complexCal1.format()}   ${complexCal2.format()}"
            )
            // Every day of one record shares the same RangeObject, so the month view can tell
            // which painted days belong together.
            styleObj = RangeObject(it.startTime, maxValue)
            // Paints each day from start to the capped end, both included, stopping once
            // complexCal1 moves past complexCal2.
            while (complexCal1.intervalDay(complexCal2) <= 0) {
                val dayCal = complexCal1.transCal()
                var scheme = Calendar.Scheme(
                    MenstruationMonthView.SCHEME_STYLE_MENSTRUATION,
                    colorMenstruation,
                    "姨妈期"
                )
                scheme.obj = styleObj
                dayCal.addScheme(scheme)
                calendarView.addSchemeDate(dayCal)
                complexCal1.add(java.util.Calendar.DATE, 1)
            }
        }
        // Forecasts are projected from the end of the last record in list order.
        complexCal1.setTimeInMillis(list.last().endTime)
        //绘制经期预估
        var loopCount = 0 //0，第一轮，1是第二轮 因为是提前绘制，所以第一轮为本月经期预估，第二轮就是下个月经期预估
        val now = newCalendar()
        val now2 = newCalendar()
        var monthEndCal: java.util.Calendar
        do {
            // The forecast start is the previous end plus interval + 1 days. For example, with an
            // end on day 0 and an interval of 28, the next forecast starts on day 29.
            complexCal1.add(java.util.Calendar.DATE, AppSettings.menstruationInterval + 1)
            complexCal1.clearTime()
            //排卵期 往前推10天
            now2.setTimeInMillis(complexCal1.getTimeInMillis())
            // The ovulation window ends 10 days before the forecast start (day 19 in the example)
            // and is drawn only if that end is today or later.
            now2.add(java.util.Calendar.DATE, -10)
            if (now2.intervalDay(now) >= 0) {
                monthEndCal = now2.getDayStart()
                // Going back 9 more days gives a 10-day window, days 10 to 19 in the example.
                monthEndCal.add(java.util.Calendar.DATE, -9)
                styleObj = RangeObject(monthEndCal.timeInMillis, now2.timeInMillis)
                // days left until the end of the ovulation window
                var daysLeft = 9
                while (true) {
                    val dayCal = monthEndCal.transCal()
                    var scheme = Calendar.Scheme(
                        MenstruationMonthView.SCHEME_STYLE_POV_CIRCLE,
                        colorPOVCircle,
                        "排卵期"
                    )
                    scheme.obj = styleObj
                    dayCal.addScheme(scheme)
                    // daysLeft is 9 on the window's first day and falls by one each day, so the
                    // value 4 marks the sixth day (day 15 in the example) as the ovulation day.
                    // That day carries both schemes.
                    if (daysLeft == 4) {
                        //排卵日
                        scheme = Calendar.Scheme(
                            MenstruationMonthView.SCHEME_STYLE_POV,
                            colorPOVDay,
                            "排卵日"
                        )
                        dayCal.addScheme(scheme)
                    }
                    calendarView.addSchemeDate(dayCal)
                    monthEndCal.add(java.util.Calendar.DATE, 1)
                    daysLeft = now2.intervalDay(monthEndCal).toInt()
                    // The loop ends after the window's last day, when daysLeft becomes -1 after
                    // the advance.
                    if (daysLeft < 0) break
                }
            }
            // Only forecasts that start after today count, so the loop keeps going until two
            // future forecast periods have been painted, however many past ones are passed first.
            loopCount += if (complexCal1.intervalDay(now) > 0) 1 else 0
            monthEndCal = complexCal1.getDayEnd()
            // The forecast ends duration - 1 days after its start, at the end of that day. For
            // example, with a duration of 5, a start on day 29 ends on day 33.
            monthEndCal.add(java.util.Calendar.DATE, AppSettings.menstruationDuration - 1)
            styleObj = RangeObject(complexCal1.getTimeInMillis(), monthEndCal.getTimeInMillis())
            val dayCount = AppSettings.menstruationDuration
            newCalendar()
            //只绘制两个月的预估数据
            while (true) {
                val dayCal = complexCal1.transCal()
                var scheme = Calendar.Scheme(
                    MenstruationMonthView.SCHEME_STYLE_MENSTRUATION_FORECAST,
                    colorForecastMenstruation,
                    "预估姨妈期"
                )
                scheme.obj = styleObj
                dayCal.addScheme(scheme)
                calendarView.addSchemeDate(dayCal)
                complexCal1.add(java.util.Calendar.DATE, 1)
                // Keeps painting while complexCal1 has not passed monthEndCal, so both the start
                // and end days are painted.
                if (monthEndCal.intervalDay(complexCal1).toInt() >= 0) {
                    continue
                }
                break
            }
            // The next round counts from this forecast's end, so with the example values the
            // following forecast starts on day 62.
            complexCal1.setTimeInMillis(monthEndCal.getTimeInMillis())
        } while (loopCount < 2)
        // The visible range is extended to the month end of the last painted forecast, so both
        // future forecasts stay reachable in the calendar.
        val lastCal = newCalendar(monthEndCal.getTimeInMillis()).getMonthEnd()
        calendarView.setRange(
            2022,
            1, 1, lastCal.get(java.util.Calendar.YEAR),
            lastCal.get(java.util.Calendar.MONTH) + 1,
            lastCal.get(java.util.Calendar.DAY_OF_MONTH)
        )
    }

}
