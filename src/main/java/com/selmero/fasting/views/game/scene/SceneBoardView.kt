/*
 * Shows a fasting dashboard card in the game scene and lets the user start or end the current
 * phase early. Data arrives through a ScheduleManager listener that is registered only while the
 * view is attached. onScheduleChange rebuilds the layout via updateBoard, and onTick refreshes the
 * clocks via updateTime. Both store the latest plane and schedule in mPlane and mSchedule, which
 * the click handlers then read. The start button runs changeStatus, a confirmation dialog,
 * startNextStep, saveRecord and finishRecord, which opens a summary or finish page and then stops
 * the schedule or flips the fasting state.
 */
package com.selmero.fasting.views.game.scene

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.tasks.TaskManager
import com.cq.core.extension.dp2px
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.utils.DateFormatUtils
import com.selmero.fasting.R
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.page.FastingActivity
import com.selmero.fasting.page.FastingFinishActivity
import com.selmero.fasting.page.ScheduleFinishActivity
import com.selmero.fasting.page.ScheduleListActivity
import com.selmero.fasting.page.TimeFormatter
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.insertBiGuRecord
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.game.Role
import coil.request.Disposable
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

/**
 * 禁食看板卡片，scene_fasting_board.xml
 */
class SceneBoardView(ctx: Context, attrs: AttributeSet? = null) : Role(ctx, attrs) {

    /** 套餐信息 */
    var mPlane: FastingPlane? = null
    /** 执行计划 */
    var mSchedule: ScheduleImpl? = null

    /**
     * Resolved once on first use; updateTime paints the remaining-time views with overtimeColor,
     * and updateBoard resets them to normalColor.
     */
    private val overtimeColor by lazy { ContextCompat.getColor(ctx, com.selmero.globleFasting.R.color.fasting_overtime) }
    private val normalColor by lazy { ContextCompat.getColor(ctx, com.selmero.globleFasting.R.color.main_black) }

    /**
     * Each slot keeps the pending image load for one ImageView, so a new bindImage call can cancel
     * the earlier one before replacing it.
     */
    private var timeBgBind: Disposable? = null
    private var groupBgBind: Disposable? = null
    private var buttonBind: Disposable? = null

    init {
        LayoutInflater.from(ctx).inflate(com.selmero.globleFasting.R.layout.scene_fasting_board, this, true)

        // changeStatus runs only when the block's receiver is the start button view.
        setOnClickListener(findViewById<View>(R.id.startButton)) {
            when (this) {
                findViewById<TextViewWithFont>(R.id.startButton) -> {
                    mPlane?.isFasting
                    changeStatus()
                }
            }
        }
    }

    /**
     * Without a plan, the button acts as "Let's go" and opens the plan list. Rest phases ignore
     * the click. Overtime phases advance at once, and any other phase asks for confirmation first.
     */
    private fun changeStatus() {
        if (mPlane == null) {
            context.startActivity(ScheduleListActivity::class.java)
            return
        }

        val plane = mPlane ?: return
        if (plane.isRest) {
            return
        }
        if (plane.isOutTime) {
            startNextStep()
            return
        }
        var msg = ""
        // A missing schedule counts as type 1. In every branch the wording follows isFasting
        // alone: it asks about ending when fasting and about starting otherwise.
        val type = mSchedule?.type ?: 1
        if (type == 3 && plane.isFasting){
            msg = "Are you sure to end fasting early?"
        } else if (type != 3 && !plane.isFasting) {
            msg = "Are you sure to start fasting early?"
        } else if (type != 3 && plane.isFasting) {
            msg = "Are you sure to end fasting early?"
        } else {
            msg = "Are you sure to start fasting early?"
        }
        // Only a positive answer advances the phase; cancelling leaves the plan untouched.
        GeneralDialog(context, msg) { isSure ->
            if (!isSure) return@GeneralDialog
            startNextStep()
        }.show()
    }

    /**
     * Rebuilds the whole card from scratch and stores both arguments first, so later clicks act on
     * this plane. It runs on every schedule change and from freshBind, never per second.
     */
    internal fun updateBoard(plane: FastingPlane?, schedule: ScheduleImpl?) {
        this.mPlane = plane
        this.mSchedule = schedule

        if (plane == null) {
            gone(findViewById<Group>(R.id.fastingGroup))
            visible(findViewById<Group>(R.id.noScheduleGroup))

            // Cancelling a load that is still running keeps a slower earlier request from
            // overwriting the pink border set next.
            groupBgBind?.run { if (!isDisposed) dispose() }
            groupBgBind = bindImage(findViewById<ImageView>(R.id.fastingGroupBg), "${sourcePath()}scene_fasting_border_pink.png")

            visible(findViewById<TextViewWithFont>(R.id.startButton))
            visible(findViewById<ImageView>(R.id.startButtonBg))
            findViewById<TextViewWithFont>(R.id.startButton).setText("Let's go")

            buttonBind?.run { if (!isDisposed) dispose() }
            buttonBind = bindImage(findViewById<ImageView>(R.id.startButtonBg), "${sourcePath()}scene_fasting_select_button.png")

        } else {
            visible(findViewById<Group>(R.id.fastingGroup))
            gone(findViewById<Group>(R.id.noScheduleGroup))

            // These views may still carry the overtime colour from an earlier tick, so a rebuild
            // always starts them in the normal colour.
            findViewById<TextViewWithFont>(R.id.surplusTimeView).setTextColor(normalColor)
            findViewById<TextViewWithFont>(R.id.surplusTimeTitleView).setTextColor(normalColor)

            // The button shows only for schedule types 1, 3 and 4 when the phase is not rest and
            // manual recording is on. For example, a type 2 schedule always hides it.
            val type = mSchedule?.type ?: 1
            val showButton = type == 1 || type == 3 || type == 4
            if (plane.isRest || !showButton || !AppSettings.manueRecord) {
                gone(findViewById<TextViewWithFont>(R.id.startButton))
                gone(findViewById<ImageView>(R.id.startButtonBg))

                // The layout params are changed in place, which does not trigger a new layout, so
                // requestLayout follows. The cast assumes the parent gives margin params.
                findViewById<LinearLayout>(R.id.surplusGroup).layoutParams.run {
                    (this as ViewGroup.MarginLayoutParams).topMargin = dp2px(context, 20f)
                }
                findViewById<LinearLayout>(R.id.surplusGroup).requestLayout()

            } else {
                visible(findViewById<TextViewWithFont>(R.id.startButton))
                visible(findViewById<ImageView>(R.id.startButtonBg))

                findViewById<LinearLayout>(R.id.surplusGroup).layoutParams.run {
                    (this as ViewGroup.MarginLayoutParams).topMargin = dp2px(context, 0f)
                }
                findViewById<LinearLayout>(R.id.surplusGroup).requestLayout()

                if (plane.isFasting) {
                    findViewById<TextViewWithFont>(R.id.startButton)
                        .setText(com.selmero.globleFasting.R.string.fasting_page_end_fasting)
                    buttonBind?.run { if (!isDisposed) dispose() }
                    buttonBind = bindImage(findViewById<ImageView>(R.id.startButtonBg), "${sourcePath()}scene_fasting_end_button.png")
                } else {
                    findViewById<TextViewWithFont>(R.id.startButton)
                        .setText(com.selmero.globleFasting.R.string.fasting_page_start_fasting)
                    buttonBind?.run { if (!isDisposed) dispose() }
                    buttonBind = bindImage(findViewById<ImageView>(R.id.startButtonBg), "${sourcePath()}scene_fasting_start_button.png")
                }

            }
            // Fasting phases use yellow title, time background and border, and eating phases use
            // green.
            if (plane.isFasting) {
                findViewById<TextViewWithFont>(R.id.fastingTitle)
                    .setTextColor(resources.getColor(com.selmero.globleFasting.R.color.main_fasting_title_color_yellow))
                findViewById<TextViewWithFont>(R.id.fastingTitle).setText("Fasting time")
                timeBgBind?.run { if (!isDisposed) dispose() }
                timeBgBind = bindImage(findViewById<ImageView>(R.id.timeBGView), "${sourcePath()}scene_fasting_time_bg_yellow.png")
                groupBgBind?.run { if (!isDisposed) dispose() }
                groupBgBind = bindImage(findViewById<ImageView>(R.id.fastingGroupBg), "${sourcePath()}scene_fasting_border_yellow.png")
                findViewById<TextViewWithFont>(R.id.surplusTimeTitleView).setText("remaining")

            } else {
                findViewById<TextViewWithFont>(R.id.fastingTitle)
                    .setTextColor(resources.getColor(com.selmero.globleFasting.R.color.main_fasting_title_color_green))
                findViewById<TextViewWithFont>(R.id.fastingTitle).setText("Eating time")
                timeBgBind?.run { if (!isDisposed) dispose() }
                timeBgBind = bindImage(findViewById<ImageView>(R.id.timeBGView), "${sourcePath()}scene_fasting_time_bg_green.png")
                groupBgBind?.run { if (!isDisposed) dispose() }
                groupBgBind = bindImage(findViewById<ImageView>(R.id.fastingGroupBg), "${sourcePath()}scene_fasting_border_green.png")
                findViewById<TextViewWithFont>(R.id.surplusTimeTitleView).setText("remaining")
            }

            // 类型3的计划显示开始时间
            if (mSchedule?.type == 3) {
                // k is now and start is the phase start. The label uses interval's DATE difference
                // between them: 0 gives "Today", 1 gives "Yesterday", and any other value gives a
                // month-day date.
                val k = GregorianCalendar()
                val start = GregorianCalendar()
                start.timeInMillis = plane.scheduleStartTime
                val duration = interval(k, start, Calendar.DATE).toInt()
                val day = DateFormatUtils.format(start, "HH:mm")
                val dat = when (duration) {
                    0 -> "Today"
                    1 -> "Yesterday"
                    else -> DateFormatUtils.format(start, "MM dd")
                }

                // For type 3 these two views show the start time instead of a countdown, and
                // updateTime leaves them alone for that type.
                findViewById<TextViewWithFont>(R.id.surplusTimeTitleView).text = "Start at $dat"
                findViewById<TextViewWithFont>(R.id.surplusTimeView).text = day.toString()

            }
        }
    }

    /**
     * 刷新每一秒的数据
     */
    internal fun updateTime(plane: FastingPlane?, schedule: ScheduleImpl?) {
        // Runs each tick. It stores the latest state but does nothing else when there is no plan,
        // since the no-plan layout has no clock.
        mPlane = plane
        mSchedule = schedule
        val type = mSchedule?.type
        if (plane == null) {
            return
        }

        // Elapsed time in the current phase, shown in all three branches.
        val time = TimeFormatter.formatTime(plane.pastTime())
        when {
            plane.isRest -> {
                findViewById<TextViewWithFont>(R.id.fastingTimeView).setText(time)
            }
            plane.isOutTime -> {
                findViewById<TextViewWithFont>(R.id.fastingTimeView).setText(time)
                // The button label is refreshed here as well, because an overtime phase keeps its
                // button and the fasting state may have changed since the last rebuild.
                findViewById<TextViewWithFont>(R.id.startButton).setText(if (plane.isFasting) com.selmero.globleFasting.R.string.fasting_page_end_fasting else com.selmero.globleFasting.R.string.fasting_page_start_fasting)
                if (type == null || type != 3) {
                    findViewById<TextViewWithFont>(R.id.surplusTimeTitleView).setText("overtime")
                    findViewById<TextViewWithFont>(R.id.surplusTimeTitleView).setTextColor(overtimeColor)

                    // Time past the planned length. For example, pastTime 17h30m with totalTime
                    // 16h shows 1h30m in the overtime colour.
                    val time1 = plane.pastTime() - plane.totalTime
                    findViewById<TextViewWithFont>(R.id.surplusTimeView).setTextColor(overtimeColor)
                    findViewById<TextViewWithFont>(R.id.surplusTimeView).setText(TimeFormatter.formatTime(time1))
                }
            }
            else -> {
                findViewById<TextViewWithFont>(R.id.fastingTimeView).setText(time)
                if (type == null || type != 3) {
                    findViewById<TextViewWithFont>(R.id.surplusTimeTitleView).setText("remaining")
                    // Countdown. For example, totalTime 16h with pastTime 10h shows 6h remaining.
                    val time1 = plane.totalTime - plane.pastTime()
                    findViewById<TextViewWithFont>(R.id.surplusTimeView).setText(TimeFormatter.formatTime(time1))
                }
            }
        }
    }

    /**
     * Lazy, so registerScheduleListener and unregisterScheduleListener both receive the same
     * instance.
     */
    val listener: ScheduleManager.ScheduleListener by lazy {
        object : ScheduleManager.ScheduleListener {
            override fun onTick(scheduleImpl: ScheduleImpl?, planeData: FastingPlane?) {
                updateTime(planeData, scheduleImpl)
            }

            override fun onScheduleChange(scheduleImpl: ScheduleImpl?, planeData: FastingPlane?) {
                updateBoard(planeData, scheduleImpl)
                if (planeData != null) {
                    // The task is marked done only when the change yields an active plan.
                    TaskManager.finishTask("Began_to_plan")
                }
            }


            override fun onScheduleFinish(scheduleImpl: ScheduleImpl?, planeData: FastingPlane?) {
                // Without a schedule start time, 0 is passed as the start.
                val time = scheduleImpl?.mStartTime?.timeInMillis ?: 0L
                ScheduleFinishActivity.open(ctx, time)
            }
        }
    }

    /**
     * Re-applies the board, and with it every bindImage call, using the stored plane and schedule.
     */
    override fun loadData() {
        super.loadData()
        freshBind()
    }

    /** 打开禁食页面或禁食计划列表 */
    override fun onClickHandle() {
        super.onClickHandle()

        val plane = mPlane
        if (plane != null && !plane.isRest) {
            plane.isFasting
        }
        openPage()
    }

    /**
     * 打开禁食页面
     */
    private fun openPage() {
        // Same routing as the no-plan case in changeStatus: without a plan the user picks one, and
        // otherwise sees the fasting page.
        if (mPlane == null) {
            context.startActivity(ScheduleListActivity::class.java)
        } else {
            context.startActivity(FastingActivity::class.java)
        }
    }


    /**
     * 保存当前阶段的禁食记录
     */
    private fun saveRecord(callBack: ((data: FastingRecordEntity)-> Unit)? = null) {
        // The record spans from the phase's scheduleStartTime to now. The schedule id is read from
        // ScheduleManager's current schedule rather than mSchedule.
        val plane = mPlane ?: return
        val fastingRecord = FastingRecordEntity()
        fastingRecord.startTime = plane.scheduleStartTime
        fastingRecord.endTime = System.currentTimeMillis()
        fastingRecord.fasting = plane.mFastingType
        fastingRecord.scheduleName = mSchedule?.mData?.plan?.name
        fastingRecord.scheduleId = ScheduleManager.mSchedule?.mData?.plan?.id

        // Only records with fasting == 1 go through insertBiGuRecord, which receives the callback.
        // Other records reach the callback directly without being stored.
        if (fastingRecord.fasting == 1) {
            insertBiGuRecord(fastingRecord, callBack)
        } else {
            callBack?.invoke(fastingRecord)
        }
        // These task and event calls run right after the save is requested, regardless of when the
        // callback fires.
        TaskManager.finishTask("The_first_time")
        if (fastingRecord.fasting == 1) {
            TaskManager.finishTask("forbid", true)
            EventBus.getDefault().post(MainShareEvent("fasting"))
        }
    }

    /**
     * 结束、开启或者打开结果窗口
     */
    private fun finishRecord(fastingRecord: FastingRecordEntity) {
        // isFinish becomes true when the schedule's end time has passed, or when the plan needs
        // VIP and the user is not VIP.
        var isFinish = false

        //已过了计划结束时间
        val endDate = mSchedule?.mEndTime
        val isScheduleFinish = (endDate != null && System.currentTimeMillis() >= endDate.timeInMillis)
        isFinish = isFinish || isScheduleFinish

        //收费计划，非VIP，计划结束
        val needVip = mSchedule?.mData?.plan?.need_vip == true
        if (needVip && !UserCenter.isVip()) {
            isFinish = true
        }

        //禁食超过了2小时，跳转到禁食总结页面
        val plane = mPlane
        val fasting = plane != null && plane.isFasting
        // A fasting phase of at least 2 hours opens the summary page and passes it the finish
        // flag. For example, 1h59m skips the summary and opens ScheduleFinishActivity only if the
        // plan is finished.
        if (fasting && (plane?.pastTime() ?: 0L) >= TimeUnit.HOURS.toMillis(2)) {
            context.startActivity(FastingFinishActivity::class.java){
                putExtra("data", fastingRecord)
                putExtra("finish", isFinish)
                putExtra("scheduleStartTime", mSchedule?.mStartTime?.timeInMillis ?: 0L)
            }
        } else if (isFinish) {
            // 计划结束
            val timeInMillis = mSchedule?.mStartTime?.timeInMillis ?: 0L
            ScheduleFinishActivity.open(context, timeInMillis)
        }

        // Runs after any page launch. A finished plan is stopped; otherwise fasting is started
        // with the opposite of the current state, or with null when there is no plane.
        if (isFinish) {
            ScheduleManager.stopSchedule()
        } else {
            ScheduleManager.startFasting(mPlane?.let { !it.isFasting })
        }
    }

    /**
     * 开始下一阶段
     * 1.禁食中调用就是结束禁食
     * 2.禁食暂停时，调用就是开始禁食
     */
    private fun startNextStep() {
        // finishRecord receives the record only through saveRecord's callback, so the phase
        // changes only once that callback fires.
        saveRecord {
            finishRecord(it)
        }
    }

    override fun catId(): Int = 1

    //刷新背景绑定
    fun freshBind(){
        // Reuses the last stored state; it does nothing new until a listener or updateBoard call
        // has set it.
        updateBoard(mPlane, mSchedule)
    }

    /**
     * Tying registration to attachment means ticks and schedule changes reach this card only while
     * it is on screen.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ScheduleManager.registerScheduleListener(listener)
    }

    /**
     * Unregisters the same lazily created listener that onAttachedToWindow registered.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ScheduleManager.unregisterScheduleListener(listener)
    }
}
