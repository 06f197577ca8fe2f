/*
 * Shows one day's water intake and lets the user add or delete fixed-size drink records. The day's
 * records are read from the Room database on an IO dispatcher, summed into totalWater and kept in
 * records, and from these refreshUi draws the progress text, percentage, bar and the list in a
 * bottom sheet. Adding or deleting writes on IO, then posts a RecordEvent on the main thread;
 * onRecordEvent reloads curDate whenever such an event is delivered. curDate selects the day and
 * must be set by initCurDate before any load. checkTargetTip marks that the next reload follows an
 * add, so a milestone dialog may appear.
 */
package com.selmero.fasting.page

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListenerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.base.playSound
import com.selmero.fasting.base.stopSound
import com.selmero.fasting.event.DrinkRemindChangeEvent
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.dialog.CalendarDialog
import com.selmero.fasting.page.dialog.DrinkRemindItem
import com.selmero.fasting.page.dialog.DrinkingWaterCapacityDialog
import com.selmero.fasting.page.dialog.DrinkingWaterTargetDialog
import com.selmero.fasting.page.dialog.WaterRemindSettingActivity
import com.selmero.fasting.page.dialog.WaterTipDialog
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.formatTime2
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.WaveViewBySinCos
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import com.selmero.fasting.views.topdate.TopDateView
import app.tasks.TaskManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DrinkingWaterActivity : BaseActivity() {

    companion object {
        /**
         * Starts this screen. curDate is put only when given, and its presence locks the screen to
         * that day. from is always put, even when null.
         */
        fun openDrinkingWater(
            context: Context,
            curDate: String? = null,
            from: String? = null
        ) {
            context.startActivity(DrinkingWaterActivity::class.java) {
                if (curDate != null) {
                    putExtra("curDate", curDate)
                }
                putExtra("from", from)
            }
        }
    }
    /**
     * Sum of waterml over the loaded records of curDate. getDayWaterRecord rebuilds it, and the
     * progress views, remaining cups and milestone tips all read it.
     */
    private var totalWater = 0
    /**
     * Ids returned through the playSound callbacks, kept so onDestroy can stop both sounds.
     */
    var addWaterSoundId = 0
    private var drinkSoundId = 0
    /**
     * Set by finish(), so the return wave animation scheduled after the 5 s drop is skipped once
     * the screen is closing.
     */
    private var finished = false
    //显示达成目标
    var checkTargetTip = false
    /**
     * True when a curDate extra was passed. The calendar dialog and top date strip are then not
     * used, so the day can't be changed.
     */
    private var hasCurDate = false
    var curDate: String? = null
    private val records = arrayListOf<WaterRecordEntity>()
    /**
     * Day key format used for curDate, the stored yearDay and the label parsing. Locale.ENGLISH
     * keeps the digits ASCII on any device locale.
     */
    private val formatter by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }
    private val formatter2 by lazy {
        SimpleDateFormat("HH:mm", Locale.ENGLISH)
    }
    /**
     * Computed once on first use, so a screen left open past midnight keeps the earlier day.
     */
    private val today by lazy {
        formatter.format(newCalendar().time)
    }
    private val from by lazy {
        // Empty when absent. addWater compares it with "record" to decide whether to report
        // analytics.
        intent.getStringExtra("from") ?: ""
    }
    private val glassWord by lazy {
        getString(R.string.water_drink_cup_part3_glass)
    }
    private val glassesWord by lazy {
        getString(R.string.water_drink_cup_part3_glasses)
    }
    /**
     * One adapter holds the day's records and is reused by every record bottom sheet that is
     * opened.
     */
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<WaterRecordEntity>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<WaterRecordEntity> {
                return WaterPageHolder(parent)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_drinking_water)

        // One handler serves all of these views. Inside it, this is the clicked view, and the when
        // matches it against fresh findViewById results. A tap returns early when
        // fastClickDisable(800) reports true.
        setOnClickListener(
            findViewById<ImageView>(R.id.backBtn),
            findViewById<TextViewWithFont>(R.id.dayText),
            findViewById<ImageView>(R.id.dayArrow),
            findViewById<FrameLayout>(R.id.remindIcon),
            findViewById<TextView>(R.id.targetTitle),
            findViewById<TextView>(R.id.targetNum),
            findViewById<ImageView>(R.id.targetArrow),
            findViewById<TextView>(R.id.capacityTitle),
            findViewById<TextView>(R.id.capacityNum),
            findViewById<ImageView>(R.id.capacityArrow),
            findViewById<HMShadowFrameLayout>(R.id.waterBtn),
            findViewById<ImageView>(R.id.recordBtn)
        ) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            when (this) {
                this@DrinkingWaterActivity.findViewById<ImageView>(R.id.backBtn) -> {
                    finish()
                }
                this@DrinkingWaterActivity.findViewById<FrameLayout>(R.id.remindIcon) -> {
                    this@DrinkingWaterActivity.startActivity(WaterRemindSettingActivity::class.java)
                }
                this@DrinkingWaterActivity.findViewById<HMShadowFrameLayout>(R.id.waterBtn) -> {
                    playWaterAnim()
                }
                this@DrinkingWaterActivity.findViewById<ImageView>(R.id.recordBtn) -> {
                    openWaterRecord()
                }
                this@DrinkingWaterActivity.findViewById<TextViewWithFont>(R.id.dayText),
                this@DrinkingWaterActivity.findViewById<ImageView>(R.id.dayArrow) -> {
                    // A date can only be picked when no fixed date was passed. The pick also moves
                    // the top strip's selection so both show the same day.
                    if (!hasCurDate) {
                        CalendarDialog(this@DrinkingWaterActivity, 1, curDate) { checkDate ->
                            this@DrinkingWaterActivity.findViewById<TopDateView>(R.id.topDate)
                                .changeTopSelect(checkDate)
                            showDate(checkDate)
                        }.show()
                    }
                }
                this@DrinkingWaterActivity.findViewById<TextView>(R.id.targetTitle),
                this@DrinkingWaterActivity.findViewById<TextView>(R.id.targetNum),
                this@DrinkingWaterActivity.findViewById<ImageView>(R.id.targetArrow) -> {
                    // The dialog starts from the current target. The picked value is truncated to
                    // Int and saved, then broadcast as RefreshTarget. onRecordEvent reacts to that
                    // broadcast and reloads the day, and the widget is refreshed as well.
                    DrinkingWaterTargetDialog(
                        this@DrinkingWaterActivity,
                        AppSettings.waterTarget.toFloat()
                    ) { f ->
                        AppSettings.waterTarget = f.toInt()
                        EventBus.getDefault().post(RecordEvent("RefreshTarget"))
                        WidgetTimerHelper.updateWatter()
                    }.show()
                }
                this@DrinkingWaterActivity.findViewById<TextView>(R.id.capacityTitle),
                this@DrinkingWaterActivity.findViewById<TextView>(R.id.capacityNum),
                this@DrinkingWaterActivity.findViewById<ImageView>(R.id.capacityArrow) -> {
                    // waterCustom is reset to -1 as soon as the dialog opens, whether or not a new
                    // capacity is confirmed. A confirmed step changes the remaining cup count,
                    // which refreshUi then redraws.
                    AppSettings.waterCustom = -1
                    DrinkingWaterCapacityDialog(
                        this@DrinkingWaterActivity,
                        AppSettings.waterStep
                    ) { i ->
                        AppSettings.waterStep = i
                        this@DrinkingWaterActivity.findViewById<TextView>(R.id.capacityNum).text =
                            AppSettings.waterStep.toString() + "ml"
                        refreshUi()
                    }.show()
                }
            }
        }

        // Order matters: initCurDate sets curDate, and both loads dereference it with !!.
        initCurDate()
        getAllWaterRecord()
        getDayWaterRecord(false)
    }

    override fun finish() {
        super.finish()
        finished = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Failures while stopping sounds are swallowed so teardown continues.
        try {
            stopSound(drinkSoundId)
            stopSound(addWaterSoundId)
        } catch (e: Exception) {
        }
    }

    /**
     * The wave views animate only while the screen is in the foreground; onResume restarts them.
     */
    override fun onPause() {
        super.onPause()
        findViewById<WaveViewBySinCos>(R.id.waveView1).stopAnimation()
        findViewById<WaveViewBySinCos>(R.id.waveView).stopAnimation()
    }

    override fun onResume() {
        super.onResume()
        findViewById<WaveViewBySinCos>(R.id.waveView1).startAnimation()
        findViewById<WaveViewBySinCos>(R.id.waveView).startAnimation()
    }

    /**
     * Loads the summary of every day on IO to fill the top date strip, which is used only when no
     * fixed date was passed. Picking a day there calls showDate.
     */
    private fun getAllWaterRecord() {
        launch {
            val all = withContext(Dispatchers.IO) {
                DBDatabase.get().waterDao.getAllDataByDaySync()
            }
            if (!hasCurDate) {
                findViewById<TopDateView>(R.id.topDate).setTopData(
                    1,
                    this@DrinkingWaterActivity,
                    all
                ) { checkDate ->
                    showDate(checkDate)
                }
            }
        }
    }

    /**
     * Switches the screen to another day: updates curDate and its label, then reloads without
     * touching the strip's has-data markers.
     */
    private fun showDate(date: String) {
        curDate = date
        findViewById<TextViewWithFont>(R.id.dayText).text =
            newCalendar(formatter.parse(curDate!!)?.time!!).formatTime2()
        getDayWaterRecord(false)

    }

    /**
     * When changeHasData is true, which is the case for event-driven reloads, the strip's has-data
     * marker for curDate is updated too. An example is deleting the day's last record, which
     * clears the marker. A null result becomes an empty list and null rows are dropped.
     */
    private fun getDayWaterRecord(changeHasData: Boolean) {
        launch {
            val result = withContext(Dispatchers.IO) {
                DBDatabase.get().waterDao.getDayListData(curDate!!).orEmpty().filterNotNull()
            }
            // The total and the list are cleared only when the query returns, so two overlapping
            // reloads each replace them rather than both adding to them.
            totalWater = 0
            records.clear()
            result.forEach {
                totalWater += it.waterml
                records.add(it)
            }
            mAdapter.addAllData(records, true)
            // refreshUi runs before showTargetTip so the dialog appears over up-to-date numbers.
            refreshUi()
            showTargetTip()
            if (changeHasData) {
                findViewById<TopDateView>(R.id.topDate).changeTopHasData(curDate!!, result.isNotEmpty())
            }
        }

    }

    /**
     * Infers the total before the last add as totalWater minus the current waterStep and checks
     * which threshold was crossed. Example: target 2000 and step 250 give totals 1800 before and
     * 2050 after, which shows the goal dialog. The half mark uses integer division, for example
     * 1999/2 = 999. The goal is checked first, so at most one dialog is shown per reload. The flag
     * is cleared whether or not a dialog appeared.
     */
    private fun showTargetTip() {
        if (checkTargetTip) {
            if (totalWater >= AppSettings.waterTarget && totalWater - AppSettings.waterStep < AppSettings.waterTarget) {
                WaterTipDialog(
                    this,
                    getString(R.string.water_achive_target_tips_title),
                    getString(R.string.water_achive_target_tips_desc)
                ).show()
            } else if (totalWater >= AppSettings.waterTarget / 2 && totalWater - AppSettings.waterStep < AppSettings.waterTarget / 2) {
                WaterTipDialog(
                    this,
                    getString(R.string.water_achive_half_tips_title),
                    getString(R.string.water_achive_half_tips_desc)
                ).show()
            }
            checkTargetTip = false
        }
    }

    /**
     * Shows the day's records in a bottom sheet that reuses mAdapter. The observer switches
     * between list and empty view on each onChanged. The initial state is set by hand because the
     * observer fires only on later changes. Unregistering on dismiss stops closed sheets from
     * reacting.
     */
    @SuppressLint("InflateParams")
    private fun openWaterRecord() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.dialog_drinking_water_record, null)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val noDataGroup = view.findViewById<View>(R.id.noDataGroup)
        val recordRoot = view.findViewById<View>(R.id.recordRoot)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        val observer = object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                if (mAdapter.itemCount == 0) {
                    recyclerView.gone()
                    noDataGroup.visible()
                } else {
                    recyclerView.visible()
                    noDataGroup.gone()
                }
            }
        }
        if (mAdapter.itemCount == 0) {
            recyclerView.gone()
            noDataGroup.visible()
        } else {
            recyclerView.visible()
            noDataGroup.gone()
        }
        mAdapter.registerAdapterDataObserver(observer)
        val bottomSheetDialog = BottomSheetDialog(this, R.style.Dialog_Bottom)
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setOnDismissListener {
            mAdapter.unregisterAdapterDataObserver(observer)
        }
        // The sheet's container is the content view's parent, which exists only after
        // setContentView. Its BottomSheetBehavior controls the sheet.
        val parent = view.parent as View
        val bottomSheetBehavior = BottomSheetBehavior.from(parent)
        // Peek height 0 with an expanded start means the sheet is fully open or gone. Its height
        // is 75% of the screen, e.g. 2400 px gives 1800 px.
        bottomSheetBehavior.setPeekHeight(0)
        val layoutParams = parent.layoutParams as CoordinatorLayout.LayoutParams
        layoutParams.height = (resources.displayMetrics.heightPixels * 0.75).toInt()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With no peek height, a collapsed sheet shows nothing, so collapsing is treated as
        // dismissal.
        bottomSheetBehavior.addBottomSheetCallback(DismissOnCollapsedCallback(bottomSheetDialog))
        parent.layoutParams = layoutParams
        bottomSheetDialog.show()
        // Tapping the sheet's root area closes it.
        setOnClickListener(recordRoot) {
            if (bottomSheetDialog.isShowing)
                bottomSheetDialog.dismiss()
        }
    }

    /**
     * Reads the day from the curDate extra and casts it to String, falling back to today when the
     * extra is absent. It also sets the label and the arrow's visibility.
     */
    private fun initCurDate() {
        hasCurDate = intent.getSerializableExtra("curDate") != null
        curDate =
            if (hasCurDate) intent.getSerializableExtra("curDate") as String else today

        findViewById<TextViewWithFont>(R.id.dayText).text =
            newCalendar(formatter.parse(curDate!!)?.time!!).formatTime2()
        if (hasCurDate) {
            findViewById<ImageView>(R.id.dayArrow).gone()
        } else {
            findViewById<ImageView>(R.id.dayArrow).visible()
        }
        updateRemindDot()
    }

    /**
     * The red point is shown when drinkRemind is null or no reminder is open. It is made
     * invisible, which keeps its layout space, as soon as any reminder is open.
     */
    private fun updateRemindDot() {
        if (ConfigSetting.drinkRemind?.firstOrNull { it.isOpen } != null) {
            findViewById<ImageView>(R.id.remindIconRedPoint).invisible()
        } else {
            findViewById<ImageView>(R.id.remindIconRedPoint).visible()
        }
    }

    /**
     * Rounds up so a partial glass counts as one. Example: target 2000, total 1300, step 250 gives
     * 700/250 = 2.8, so 3. It returns 0 once the target is reached.
     */
    private fun getRemainingCups(): Float {
        return if (totalWater >= AppSettings.waterTarget) {
            0f
        } else {
            ceil((AppSettings.waterTarget - totalWater) / AppSettings.waterStep.toFloat())
        }
    }

    /**
     * The percentage text is not capped, but the bar is. Example: 2500/2000 shows 125 while the
     * bar stays at 100. Both truncate, so 1333/2000 gives 66.
     */
    private fun refreshUi() {
        findViewById<TextViewWithFont>(R.id.cupsText).text = buildProgressText()
        findViewById<TextView>(R.id.targetNum).text = AppSettings.waterTarget.toString() + "ml"
        findViewById<TextView>(R.id.capacityNum).text = AppSettings.waterStep.toString() + "ml"
        findViewById<TextView>(R.id.totalText).text =
            "$totalWater/${AppSettings.waterTarget}ml"
        findViewById<TextViewWithFont>(R.id.barText).text =
            (100 * (totalWater / AppSettings.waterTarget.toFloat())).toInt().toString()
        findViewById<ProgressBar>(R.id.waterBar).progress =
            (100 * min(totalWater / AppSettings.waterTarget.toFloat(), 1f)).toInt()

    }

    /**
     * Button alpha 0.5 acts as a busy flag: while the wave is out, taps only show the slow-down
     * toast. The record is written before the animation starts. The wave group then drops by the
     * height of waveRootView over 5 s before doAddWaterAnimation brings it back.
     */
    private fun playWaterAnim() {
        if (findViewById<HMShadowFrameLayout>(R.id.waterBtn).alpha == 0.5f) {
            getString(R.string.water_drink_slow_toast).showToast1(this)
            return
        }
        addWater()
        playSound(R.raw.sound_drink) {
            drinkSoundId = it
        }
        findViewById<HMShadowFrameLayout>(R.id.waterBtn).alpha = 0.5f
        ViewCompat.animate(findViewById(R.id.waveGroup))
            .translationY(findViewById<FrameLayout>(R.id.waveRootView).height.toFloat())
            .setDuration(5000L)
            .setStartDelay(0L)
            .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationEnd(view: View?) {
                    super.onAnimationEnd(view)
                    doAddWaterAnimation()
                }
            })
            .start()
    }

    //从底部回到initial的起始位置
    private fun doAddWaterAnimation() {
        // When the activity is finishing, the wave is not raised and the button alpha is never
        // restored.
        if (finished) {
            return
        }
        // Waits 1 s, then raises the wave over 1 s. The add-water sound starts with the rise, and
        // alpha 1 at the end re-enables the button.
        ViewCompat.animate(findViewById(R.id.waveGroup))
            .setStartDelay(1000L)
            .translationY(0f)
            .setDuration(1000L)
            .setListener(object : ViewPropertyAnimatorListenerAdapter() {
                override fun onAnimationEnd(view: View?) {
                    super.onAnimationEnd(view)
                    findViewById<HMShadowFrameLayout>(R.id.waterBtn)?.alpha = 1f
                }

                override fun onAnimationStart(view: View?) {
                    super.onAnimationStart(view)
                    this@DrinkingWaterActivity.playSound(R.raw.sound_add_water) {
                        addWaterSoundId = it
                    }
                }
            })
            .start()
    }

    /**
     * Writes one record of the current waterStep for curDate, or for today when curDate is null.
     * createTime comes from that day's calendar after cloneTime() is applied. The list itself is
     * reloaded only through the RecordEvent posted afterwards.
     */
    private fun addWater() {
        launch {
            withContext(Dispatchers.IO) {
                val date = formatter.parse(curDate ?: today)
                val calendar = newCalendar()
                calendar.time = date!!
                calendar.cloneTime()

                val entity = WaterRecordEntity()
                entity.waterml = AppSettings.waterStep
                entity.yearDay = curDate
                entity.createTime = calendar.timeInMillis
                DBDatabase.get().waterDao.addOrUpdate(entity)
            }
            // checkTargetTip is set before the post so the reload that the event triggers sees it.
            // Analytics are reported only when the screen was opened with from = "record".
            withContext(Dispatchers.Main) {
                WidgetTimerHelper.updateWatter()
                SyncService.syncWaterDay()
                if ("record" == from) {
                    Analytics.reportCustomEvent("记录_记录按钮_点击","喝水")
                    Analytics.reportFirebaseEvent("Record.bottom.CK","drink")
                }
                checkTargetTip = true
                EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                TaskManager.finishTask("Drink")
                TaskManager.finishTask("drinking", true)
            }
        }
    }

    /**
     * Deletes the record on IO, then refreshes the widget and sync and posts RefreshRecord.
     * checkTargetTip is not set, so no milestone tip follows a delete.
     */
    private fun onDeleteClick(waterData: WaterRecordEntity) {
        launch {
            withContext(Dispatchers.IO) {
                DBDatabase.get().waterDao.deleteForSafe(waterData)
            }
            withContext(Dispatchers.Main) {
                WidgetTimerHelper.updateWatter()
                SyncService.syncWaterDay()
                EventBus.getDefault().post(RecordEvent("RefreshRecord"))
            }
        }
    }

    /**
     * When the target is met, only the goal line is shown. Otherwise there are three styled parts:
     * the intro line, then the part2 text with the remaining cup count, then the unit. The unit is
     * glassWord when exactly one cup remains, for example 1, and glassesWord otherwise.
     */
    private fun buildProgressText(): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        if (totalWater >= AppSettings.waterTarget) {
            builder.append(
                getString(R.string.water_drink_cup_goal),
                GoalTextStyle(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            builder.append(
                getString(R.string.water_drink_cup_part1),
                Part1TextStyle(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append("\n")
            val cups = getRemainingCups().toInt()
            builder.append(
                getString(R.string.water_drink_cup_part2) + " " + cups + "\n",
                CupCountTextStyle(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            builder.append(
                if (cups == 1) glassWord else glassesWord,
                UnitTextStyle(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        return builder
    }

    /**
     * These spans set the text size in dp, converted to px when drawn, plus the color and fake
     * bold. Only CupCountTextStyle uses the larger blue style, which makes the count stand out.
     */
    class GoalTextStyle : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 13f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
            tp.isFakeBoldText = true
        }
    }

    class Part1TextStyle : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
            tp.isFakeBoldText = true
        }
    }

    class CupCountTextStyle : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 14f.dp2pxFloat()
            tp.color = Color.parseColor("#4478B2")
            tp.isFakeBoldText = true
        }
    }

    class UnitTextStyle : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
            tp.isFakeBoldText = true
        }
    }

    /**
     * An inner class, so rows can use the activity's formatter2 and onDeleteClick. The delete tap
     * acts on the currently bound record, mData.
     */
    inner class WaterPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<WaterRecordEntity>(parent, R.layout.item_drinking_water3) {
        private val deleteButton: View =
            itemView.findViewById(R.id.waterDelete)
        private val timeText: TextView =
            itemView.findViewById(R.id.timeText)
        private val capacityText: TextView =
            itemView.findViewById(R.id.capacityText)

        init {
            setOnClickListener(deleteButton) {
                if (fastClickDisable(800)) {
                    return@setOnClickListener
                }
                onDeleteClick(mData!!)
            }
        }

        override fun bindData(entity: WaterRecordEntity?) {
            super.bindData(entity)
            mData?.apply {
                // DateFormat.format accepts a Number, so the epoch-millis createTime is printed as
                // HH:mm.
                timeText.text = formatter2.format(this.createTime)
                capacityText.text = "${this.waterml}ml"
            }
        }
    }

    /**
     * Any RecordEvent triggers a reload, whatever its name, including RefreshTarget and
     * RefreshRecord posted by this screen. The reload also updates the strip's has-data marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordEvent(event: RecordEvent) {
        getDayWaterRecord(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun remindChangeEvent(event: DrinkRemindChangeEvent) {
        updateRemindDot()
    }

    /**
     * Closes the record dialog when its sheet reaches the collapsed state. onSlide does nothing.
     */
    class DismissOnCollapsedCallback(private val dialog: BottomSheetDialog) :
        BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(
            bottomSheet: View,
            slideOffset: Float
        ) {
        }

        override fun onStateChanged(
            bottomSheet: View,
            newState: Int
        ) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                dialog.dismiss()
            }
        }
    }
}
