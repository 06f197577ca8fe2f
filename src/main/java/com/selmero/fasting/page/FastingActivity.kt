/*
 * Shows the detail screen for the current fasting schedule: a time ring, start and end times,
 * body-state progress, meal and calorie cards, today's water and the user's weight, with controls
 * to switch phase, edit the start time or stop the schedule. Schedule state arrives from
 * ScheduleManager through the registered listener: onScheduleChange stores mSchedule, mPlane and
 * type and calls refreshContent to redraw everything, and onTick calls refreshProgress to update
 * elapsed and remaining time. Water figures are read and written through the Room water DAO off
 * the main thread and re-queried after each change. The @Subscribe handlers and the UserCenter
 * observer trigger partial redraws, and the listener is registered after initView in onCreate and
 * removed in onDestroy.
 */
package com.selmero.fasting.page

import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LevelListDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow

import androidx.core.content.ContextCompat

import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.inflate
import com.cq.core.extension.interval
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.schedule.CustomNoPlaneSchedule
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleDay
import com.selmero.fasting.bean.schedule.ScheduleHour
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.bean.transWeightString2
import com.selmero.fasting.event.FastingRemindChangeEvent
import com.selmero.fasting.event.FoodChangeEvent
import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.event.ManueRecordChangeEvent
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.event.WeekFoodEvent
import com.selmero.fasting.event.WeightUnitChangeEvent
import com.selmero.fasting.page.dialog.FastingRemindSettingDialog
import com.selmero.fasting.page.dialog.FirstFastingDialog
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.page.dialog.ManuelRecordTipsDialog
import com.selmero.fasting.page.dialog.StartTimeSelectDialog
import com.selmero.fasting.page.dialog.StopFastingConfirmDialog
import com.selmero.fasting.page.dialog.WeightSelectDialog
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.remind.RemindManager
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.insertBiGuRecord
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.getCircleColor
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.DayCharData
import com.selmero.fasting.views.data.ItemSelectPop
import com.selmero.fasting.views.data.LabeledType
import com.selmero.fasting.views.guide.FastingGuide
import com.selmero.fasting.views.guide.GuideBase

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_fasting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.ThreadMode

import app.tasks.TaskManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Activity that binds the active schedule and plane to the views and turns clicks into schedule,
 * record, water and weight changes.
 */
class FastingActivity : BaseActivity() {
    /**
     * VIP state captured in onCreate; refreshFoodCardIfVipChanged compares the current state
     * against it to decide whether the food card must rebind.
     */
    private var vipCached = false

    /**
     * Meal index last reported by foodCardView; getHeatStart and getHeatEnd map 0 to breakfast, 1
     * to lunch and any other value to supper.
     */
    var mFoodCurrent: Int = 0
    /**
     * Today's water total in ml as last read by quarWaterRecord, 0 when there is no record;
     * subWater does nothing while it is 0.
     */
    var mTodayWater = 0
    /**
     * The unscheduled-tips popup last shown, kept so the next showUnScheduleTips call and
     * onDestroy can dismiss it.
     */
    var popWindow: PopupWindow? = null
    private val tag = "FastingActivity"

    /**
     * Loads today's water records into waterRecords, replacing its contents. Only this list is used
     * when removing water.
     */
    private fun getWaterList() {
        // The DAO query is obtained on the IO dispatcher; the safe call skips subscribing when it
        // returns null, and each emitted list clears waterRecords before refilling it, so
        // emissions replace rather than append.
        launch {
            withContext(Dispatchers.IO) {
                DBDatabase.get().waterDao.loadTodayWaterListRecord(todayString)
            }?.subscribe { list -> waterRecords.clear(); waterRecords.addAll(list) }
        }
    }

    /**
     * Computed once on first use, so this instance keeps reading and writing the same day key for
     * as long as it lives.
     */
    internal val todayString by lazy { newCalendar().format("yyyy-MM-dd") }
    /**
     * Filled by getWaterList; subWater takes entries from the front of this list, one per tap.
     */
    internal val waterRecords = ArrayList<WaterRecordEntity>()//饮水记录

    /**
     * Starts both water loads and sets button visibility before any schedule has arrived, hands
     * helper views to the ring, and sends every click through one handler.
     */
    private fun initView() {
        getWaterList()
        quarWaterRecord()
        updateModifyButtons()

        // The ring positions thumbImg and unScheduleIndicator itself; a thumb click opens the
        // body-state page at the position the thumb reports.
        timeProgressView.thumbImg = thumbImg
        timeProgressView.unScheduleIndicator = unScheduleIndicator
        timeProgressView.thumbClickListener = {
            BodyStateActivity.openBodyState(this, it.position)
        }
        // The food card reports which meal is shown and its current value; the heat bar then takes
        // that meal's start and end heat from the plan, or 200 to 500 when no plan is loaded.
        foodCardView.mListener = { mealIndex, current ->
            mFoodCurrent = mealIndex
            heatProgressView.setCurrent(current)
            heatProgressView.setRange(getHeatStart(mealIndex), getHeatEnd(mealIndex))
        }
        // Inside the lambda, this is the clicked view, so the when below matches views by
        // identity.
        setOnClickListener(
            backIcon,
            unScheduleIndicator,
            startTimeView,
            changeStatusButtonView,
            modifyButton,
            planeNameView,
            tipsGroupView,
            remindIcon,
            eatingFoodSuggestView,
            editScheduleButton,
            fastingStepGroup,
            allScheduleButton,
            waterAddView,
            waterSubView,
            clDrinkingLayout,
            weightGroup,
            tipsButtonView,
            startTimePen,
            startTimeTitleView,
            pastTimeView,
            pastTimeViewPen,
            stopScheduleButton,
            fastingVipGroup,
            mealRecommend
        ) {
            // Returns early when fastClickDisable(800) reports the click as too soon after the
            // last one, so a double tap cannot open two dialogs or pages.
            if(fastClickDisable(800))return@setOnClickListener
            when (this) {
                backIcon -> {
                    finish()
                }
                fastingStepGroup -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "断食身体状态")
                    Analytics.reportFirebaseEvent("Details.function.CK", "body")
                    // Falls back to body state 0 when the ring view is null.
                    BodyStateActivity.openBodyState(
                        this@FastingActivity, timeProgressView?.getCurrentBodyStateIndex() ?: 0
                    )
                }
                allScheduleButton -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "全部计划")
                    Analytics.reportFirebaseEvent("Details.function.CK", "all")
                    startActivity(ScheduleListActivity::class.java)
                }
                planeNameView -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "导航栏列表入口")
                    Analytics.reportFirebaseEvent("Details.function.CK", "choose")
                    startActivity(ScheduleListActivity::class.java)
                }
                modifyButton -> {
                    // Reflects the setting before the toggle happens, so "on" is reported when the
                    // user is switching manual record off.
                    val recordState = if (AppSettings.manueRecord) "on" else "off"
                    Analytics.reportCustomEvent(
                        "计划详情_打卡开关_点击", if (AppSettings.manueRecord) {
                            "开"
                        } else {
                            "关"
                        }
                    )
                    Analytics.reportFirebaseEvent("Details.open.CK", recordState)
                    // Switching manual record off goes through a tips dialog whose callback
                    // performs the toggle; switching it on toggles at once.
                    if (AppSettings.manueRecord) {
                        ManuelRecordTipsDialog(this@FastingActivity) { toggleManualRecord() }.show()
                    } else {
                        toggleManualRecord()
                    }
                }
                startTimeTitleView, startTimePen, startTimeView -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "编辑开始时间")
                    Analytics.reportFirebaseEvent("Details.function.CK", "time")
                    modifyStartTime()
                }
                pastTimeView, pastTimeViewPen -> {
                    // Start-time editing from the past-time view applies only when type is 3;
                    // modifyNoPlanStartTime also requires a CustomNoPlaneSchedule.
                    if (type == 3) {
                        Analytics.reportCustomEvent("计划详情_功能入口_点击", "编辑开始时间")
                        Analytics.reportFirebaseEvent("Details.function.CK", "time")
                        modifyNoPlanStartTime()
                    }
                }
                changeStatusButtonView -> {
                    changeStatus()
                }
                eatingFoodSuggestView -> {
                    // Users without VIP are sent to the VIP page instead of the weekly recipe
                    // page.
                    if (UserCenter.isVip()) {
                        Analytics.reportCustomEvent("计划详情_食谱入口_点击", "更多")
                        Analytics.reportFirebaseEvent("Details.food.CK", "more")
                        RecipeWeekDetailsActivity.openWeekDetails(this@FastingActivity, 0, "fasting")
                    } else {
                        VipPage.open(this@FastingActivity, "断食详情页餐谱")
                    }
                }
                editScheduleButton -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "编辑断食日")
                    Analytics.reportFirebaseEvent("Details.function.CK", "edit")
                    // If every entry of the day schedule is a full day the week editor opens,
                    // otherwise the regular editor; a missing schedule or missing day list shows
                    // the same failure toast.
                    mSchedule?.let { schedule ->
                        (schedule as ScheduleDay).mDaySchedule?.let { daySchedule ->
                            val list = daySchedule.filter { !it.isFullDay() }
                            if (list.isEmpty()) {
                                startActivity(ScheduleModifyForWeekActivity::class.java)
                            } else {
                                startActivity(ScheduleModifyActivity::class.java)
                            }
                        } ?: run {
                            context.getString(R.string.fasting_request_schedule_fail)
                                .showToast1(this@FastingActivity)
                        }
                    } ?: run {
                        context.getString(R.string.fasting_request_schedule_fail).showToast1(this@FastingActivity)
                    }
                }
                unScheduleIndicator -> {
                    showUnScheduleTips()
                }
                waterAddView -> {
                    Analytics.reportCustomEvent("计划详情_喝水入口_点击")
                    Analytics.reportFirebaseEvent("Details.drink.CK")
                    // AppSettings.waterStep is the ml amount added per tap.
                    addWater(AppSettings.waterStep)
                }
                waterSubView -> {
                    Analytics.reportCustomEvent("计划详情_喝水入口_点击")
                    Analytics.reportFirebaseEvent("Details.drink.CK")
                    subWater(AppSettings.waterStep)
                }
                clDrinkingLayout -> {
                    Analytics.reportCustomEvent("计划详情_喝水入口_点击")
                    Analytics.reportFirebaseEvent("Details.drink.CK")
                    startActivity(DrinkingWaterActivity::class.java)
                }
                weightGroup -> {
                    Analytics.reportCustomEvent("计划详情_体重入口_点击")
                    Analytics.reportFirebaseEvent("Details.weight.CK")
                    // The picker starts at the user's weight, or 60 when no user is loaded, and
                    // hands the chosen value to addWeightRecord.
                    WeightSelectDialog(
                        this@FastingActivity,
                        UserCenter.user?.weight ?: 60.0f,
                        listener = { addWeightRecord(it) }
                    ).show()
                }

                tipsButtonView, tipsGroupView -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "小知识")
                    Analytics.reportFirebaseEvent("Details.function.CK", "know")
                    startActivity(FastingKnowledgeActivity::class.java)
                }

                remindIcon -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "提醒")
                    Analytics.reportFirebaseEvent("Details.function.CK", "remind")
                    // An empty name is passed when no plan is loaded.
                    val name = mSchedule?.mData?.plan?.name ?: ""
                    FastingRemindSettingDialog(this@FastingActivity, name).apply {
                        // The red dot is recomputed on dismiss because the dialog may have turned
                        // reminders on or off.
                        setOnDismissListener {
                            updateRemindRedDot()
                        }
                    }.show()
                }
                stopScheduleButton -> {
                    Analytics.reportCustomEvent("计划详情_功能入口_点击", "结束计划")
                    Analytics.reportFirebaseEvent("Details.function.CK", "finish")
                    StopFastingConfirmDialog(
                        this@FastingActivity, context.getString(R.string.fasting_stop_schedule_confirm_word)
                    ) {
                        // On confirm the schedule is stopped globally before this page closes.
                        ScheduleManager.stopSchedule()
                        finish()
                    }.show()
                }
                fastingVipGroup -> VipPage.open(this@FastingActivity, "断食详情页")
                mealRecommend -> {
                    if (System.currentTimeMillis() - lastMealClickTime > 500) {
                        // Opens the meal-type picker anchored to the meal label.
                        showPopupView(mealRecommend)
                    }
                }
            }
        }
    }

    private var lastMealClickTime = 0L
    /**
     * Option shown as selected in the meal picker; refreshContent resets it from the plan's meal
     * value, defaulting to the first option.
     */
    private var selectedMeal: LabeledType? = null

    /**
     * Created once lazily so the same instance is passed to registerScheduleListener and
     * unregisterScheduleListener.
     */
    val listener: ScheduleManager.ScheduleListener by lazy {
        object : ScheduleManager.ScheduleListener {
            override fun onScheduleChange(schedule: ScheduleImpl?, plane: FastingPlane?) {
                mSchedule = schedule
                mPlane = plane
                // Type falls back to 0 when no schedule is given.
                this@FastingActivity.type = schedule?.type ?: 0
                refreshContent()
                // Runs on every schedule change, so the guide or first-fasting tips are re-checked
                // each time; their own flags keep them one-time.
                showGuideIfNeeded()
            }

            override fun onTick(schedule: ScheduleImpl?, plane: FastingPlane?) {
                // Ticks only update time-dependent parts; layout-level changes wait for
                // onScheduleChange.
                refreshProgress()
            }

            override fun onScheduleFinish(schedule: ScheduleImpl?, plane: FastingPlane?) {
                finish()
            }
        }
    }

    /**
     * Set only by the schedule listener, so it is null until the first onScheduleChange call.
     */
    var mPlane: FastingPlane? = null
    var mSchedule: ScheduleImpl? = null
    var type: Int = 0

    /**
     * Only the unit label is set here; the weight number itself is formatted in refreshUserInfo.
     */
    private fun updateWeightUnit() {
        val user = UserCenter.user
        user?.weight
        if (AppSettings.weightUnitWithKg) {
            curWeightUnitView.text = "kg"
        } else {
            curWeightUnitView.text = "lb"
        }

    }

    //修改无计划断食的开始时间
    private fun modifyNoPlanStartTime() {
        // Keeps the plane's own totalTime as the duration and only moves the start.
        if (mSchedule !is CustomNoPlaneSchedule) return
        val plane = mPlane ?: return
        val totalTime = plane.totalTime

        val startTime = plane.scheduleStartTime
        // Calendar-day distance between today and the day the current phase started, passed to the
        // dialog as its day offset.
        val dayOffset = newCalendar().interval(newCalendar(plane.scheduleStartTime), Calendar.DATE).toInt()
        val isFasting = plane.isFasting
        val dialog = StartTimeSelectDialog(
            this, startTime, -2, dayOffset, false,
            getString(
                if (isFasting)
                    R.string.modify_fasting_start_dialog_title
                else
                    R.string.modify_fasting_eating_dialog_title
            )
        )
        // Returns whether the dialog accepts the pick: a past time is applied and yields true, a
        // future time shows a toast and yields false.
        dialog.listener = {
            var flag = true
            if (it < System.currentTimeMillis()) {
                modifyStartTime(plane, it, totalTime)
            } else {
                flag = false
                getString(R.string.fasting_start_over_current_toast).showToast1(this)
            }
            flag
        }
        dialog.show()
    }

    private fun modifyStartTime() {
        // The duration is rebuilt from the schedule's hour counts, for example mFastingHour 16
        // gives 16 × 3,600,000 = 57,600,000 ms while fasting, or mEatingHour while eating.
        if (mSchedule !is ScheduleHour) return
        val plane = mPlane ?: return
        val totalTime = if (plane.isFasting) {
            (mSchedule as ScheduleHour).mFastingHour * TimeUnit.HOURS.toMillis(1)
        } else {
            (mSchedule as ScheduleHour).mEatingHour * TimeUnit.HOURS.toMillis(1)
        }
        val curTime = newCalendar()
        val dayOffset = curTime.interval(newCalendar(plane.scheduleStartTime), Calendar.DATE).toInt()
        val dialog = StartTimeSelectDialog(
            this, plane.scheduleStartTime, -2, dayOffset, false,
            getString(
                if (plane.isFasting)
                    R.string.modify_fasting_start_dialog_title
                else
                    R.string.modify_fasting_eating_dialog_title
            )
        )
        // This listener returns true in both branches, including when a future time is rejected
        // with a toast.
        dialog.listener = {
            if (it < System.currentTimeMillis()) {
                modifyStartTime(plane, it, totalTime.toLong())
            } else {
                getString(R.string.fasting_start_over_current_toast).showToast1(this)
            }
            true
        }
        dialog.show()
    }

    private fun modifyStartTime(plane: FastingPlane, startTime: Long, totalTime: Long) {
        // Reminders are reset only after modifyStartTimeTask returns, so they are scheduled from
        // the new start time.
        launch {
            modifyStartTimeTask(plane, startTime, this@FastingActivity, totalTime)
            RemindManager.resetFastingRemind()
        }
    }

    /**
     * On the very first call the flag is set and the guide plays, and its dismissal then shows the
     * first-fasting tips; later calls go straight to the tips.
     */
    internal fun showGuideIfNeeded() {
        if (AppSettings.fastingGuideIsShow) {
            showFirstFastingTips()
        } else {
            AppSettings.fastingGuideIsShow = true
            showGuide()
        }
    }

    private fun refreshUserInfo(user: User?) {
        // A missing user or a weight of 0 is displayed as 60.
        var weight = user?.weight ?: 0.0f
        if (weight == 0.0f) {
            weight = 60.0f
        }
        curWeightView.text = weight.transWeightString2()
        // The VIP upsell group is hidden only for a loaded VIP user.
        if (user != null && user.isVip) {
            fastingVipGroup.gone()
        } else {
            fastingVipGroup.visible()
        }
        refreshFoodCardIfVipChanged()
    }

    /**
     * Shows the success toast right away, updates the local profile, uploads it and appends a
     * weight history entry with an empty callback.
     */
    private fun addWeightRecord(weight: Float) {
        getString(R.string.record_success).showToast1(this)
        UserCenter.setUserInfo(weight = weight)
        UserCenter.uploadUserInfoToService()
        UserCenter.addWeightRecord(weight) { }
    }

    private fun updateScheduleBar() {
        // Schedule types 2 and 5 show the day bar chart; every other type, or no schedule, hides
        // it.
        when (mSchedule?.scheduleType()) {
            2, 5 -> {
                scheduleBarGroup.visible()
                updateCharData(fastingCharView.mData)
            }
            else -> {
                scheduleBarGroup.gone()
            }
        }
    }

    /**
     * Fills up to seven chart slots with day offsets from -start to end around today, using
     * interval1 as days since the schedule began and interval2 as days until it ends, or
     * Long.MAX_VALUE when there is no end.
     */
    private fun updateCharData(data: ArrayList<DayCharData>) {
        mSchedule?.mStartTime ?: return
        val curTime = newCalendar()
        val interval1 = curTime.interval(mSchedule?.mStartTime!!, Calendar.DATE)
        val interval2 = mSchedule?.mEndTime?.let { it.interval(curTime) } ?: Long.MAX_VALUE
        var start: Long
        var end: Long
        // 以今天为中心，共展示 7 天
        if (interval1 >= 3L && interval2 >= 3L) {
            start = 3
            end = 3
        } else if (interval1 <= 3L) {
            start = interval1
            end = 6 - start
        } else {
            end = interval2
            start = 6 - end
        }
        var index = 0
        for (i in -start..end) {
            // getOrNull skips offsets when the chart holds fewer slots than the range.
            data.getOrNull(index)?.let {
                it.scheduleSlice = mSchedule?.getDaySchedule(i.toInt())
                it.offset = i.toInt()
            }
            index++
        }
        // The slices are changed in place, so the chart is invalidated to redraw them.
        fastingCharView.invalidate()
    }

    /**
     * Seven options whose list index equals their type value 0..6; showPopupView picks them by
     * index, so the order must match the types.
     */
    val mealList: ArrayList<LabeledType> by lazy {
        arrayListOf(
            LabeledType(getString(R.string.food_recommend_type_three), 0),
            LabeledType(getString(R.string.food_recommend_type_skip_breakfast), 1),
            LabeledType(getString(R.string.food_recommend_type_skip_lunch), 2),
            LabeledType(getString(R.string.food_recommend_type_skip_dinner), 3),
            LabeledType(getString(R.string.food_recommend_type_just_breakfast), 4),
            LabeledType(getString(R.string.food_recommend_type_just_lunch), 5),
            LabeledType(getString(R.string.food_recommend_type_just_dinner), 6),
        )
    }

    private fun applyResult(type: LabeledType) {
        // Writes the chosen type into the plan, refreshes the label and food card, persists the
        // schedule and updates the widget recipes.
        mSchedule?.mData?.plan?.meal = type.type
        mealRecommend.text = mSchedule?.mData?.plan?.getMealDesc(this)
        foodCardView.setData(mSchedule, true)
        ScheduleManager.save()
        WidgetTimerHelper.updateRecipes()
    }

    private fun showPopupView(view: View) {
        // A plan named "23-1" gets options 0, 4, 5 and 6; every other plan gets options 0 to 3.
        val list = if (mSchedule?.mData?.plan?.name == "23-1") {
            arrayListOf(mealList[0], mealList[4], mealList[5], mealList[6])
        } else {
            arrayListOf(mealList[0], mealList[1], mealList[2], mealList[3])
        }

        ItemSelectPop.createDefault(this, view, selectedMeal, list) { _, it ->
            selectedMeal = it
            applyResult(it)
        }.show()
    }

    private fun showUnScheduleTips() {
        // Dismisses any earlier tips popup first so only one is on screen.
        popWindow?.dismiss()
        val window = PopupWindow(unScheduleIndicator.context)
        val contentView = inflate(R.layout.layout_unschedule_tips, unScheduleIndicator!!.context, null, false)
        window.contentView = contentView
        // A transparent background drawable is set on the popup window.
        window.setBackgroundDrawable(ColorDrawable(0))
        val offset = dp2px(90.0f)
        // Drops the tips below the indicator, shifted 90 dp to the left.
        window.showAsDropDown(unScheduleIndicator, -offset, 0, Gravity.CENTER)
        // 3 秒后自动关闭提示
        contentView.postDelayed({
            if (window.isShowing) {
                window.dismiss()
            }
        }, 3000)
        // The auto-dismiss above checks isShowing, so it does nothing if the popup was already
        // closed.
        popWindow = window
    }

    private val startTimeTitleColorRed by lazy {
        resources.getColor(R.color.fasting_eat)
    }
    private val startTimeTitleColorGreen by lazy {
        resources.getColor(R.color.fasting_normal)
    }
    private val startTimeTitleColorYellow by lazy {
        resources.getColor(R.color.fasting_overtime)
    }
    private val surplusOverTimeColor by lazy {
        ContextCompat.getColor(this, R.color.fasting_overtime)
    }
    private val surplusTimeNormalColor by lazy {
        ContextCompat.getColor(this, R.color.progress_text)
    }
    /**
     * Indexed by the phase state: 0 eating, 1 fasting, 2 overtime; refreshContent and
     * refreshProgress compute the index the same way.
     */
    val statusTextColorList: Array<Int> by lazy {
        arrayOf(resources.getColor(R.color.fasting_eat),
            resources.getColor(R.color.fasting_normal),
            resources.getColor(R.color.fasting_overtime),
        )
    }
    private val normalColor: Int by lazy {
        ContextCompat.getColor(this, R.color.main_black)
    }

    /**
     * Redraws every part that depends on the schedule or plane; it runs on each schedule change
     * and is the only place start and end times are set.
     */
    internal fun refreshContent() {

        updateScheduleBar()


        // The meal label is shown only for type 1.
        if (type == 1) {
            mealRecommend.visible()
        } else {
            mealRecommend.gone()
        }
        if (mSchedule?.mFromName == "Personal") {
            heatProgressView.gone()
        } else {
            heatProgressView.visible()
        }
        mealRecommend.text = mSchedule?.mData?.plan?.getMealDesc(this)
        selectedMeal = mealList.firstOrNull { it.type == mSchedule?.mData?.plan?.meal } ?: mealList.first()

        // Resets color and weight before the plane-based styling below, which clears the bold
        // overtime style refreshProgress may have set.
        pastTimeView.setTextColor(normalColor)
        pastTimeView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        var bgType = 0
        // Overtime is checked first, so an overtime fast gets level 2 rather than 1; the same
        // level drives every level-list view below, and those backgrounds are cast to
        // LevelListDrawable.
        mPlane?.let { plane ->
            timeProgressView.bindData(plane)
            //断食类型
            bgType = if (plane.isOutTime) {
                //超时
                pastTimeView.setTextColor(surplusOverTimeColor)
                2
            } else if (plane.isFasting) {
                //断食
                pastTimeView.setTextColor(surplusTimeNormalColor)
                1
            } else {
                //进食
                pastTimeView.setTextColor(surplusTimeNormalColor)
                0
            }
            statusWordView.setTextColor(statusTextColorList[bgType])
            topBgImage.setImageLevel(bgType)
            progressIndicatorView.setImageLevel(bgType)
            (timeProgressView.background as LevelListDrawable).level = bgType
            (startTimeTitleView.background as LevelListDrawable).level = bgType
            (endTimeTitleView.background as LevelListDrawable).level = bgType
            modifyButton.setImageLevel(bgType)
            (changeStatusButtonView.background as LevelListDrawable).level = bgType

            //修改UI文案
            if (plane.isFasting) {
                statusWordView.text = getString(R.string.fasting_page_fasting)
                thumbImg.visible()
                fastingStepGroup.visible()
                changeStatusButtonView.text = getString(R.string.fasting_page_end_fasting)
            } else {
                statusWordView.text = getString(R.string.fasting_page_eating)
                fastingStepGroup.gone()
                thumbImg.gone()
                changeStatusButtonView.text = getString(R.string.fasting_page_start_fasting)
            }

            //开始时间
            val cal1 = GregorianCalendar()
            val curTime = GregorianCalendar()
            cal1.timeInMillis = plane.scheduleStartTime
            val timeString = cal1.format("HH:mm")
            // Days between today and the start day: 0 shows today, 1 shows yesterday, anything
            // else a month-day date.
            val dayInterval = curTime.interval(cal1, Calendar.DATE).toInt()
            val dayString = when (dayInterval) {
                0 -> getString(R.string.day_of_today)
                1 -> getString(R.string.day_of_yesterday)
                else -> cal1.format("MMM dd,")
            }
            startTimeView.text = "$dayString $timeString"
            // For type 3 the past-time view shows the start time instead of the remaining time,
            // and refreshProgress leaves it alone.
            if (type == 3) {
                pastTimeView.text =
                    getString(R.string.fasting_page_start_at, dayString.toString(), timeString.toString())
            }

            //结束时间
            cal1.timeInMillis = plane.scheduleStartTime + plane.totalTime
            val endTimeString = cal1.format("HH:mm")
            val endInterval = cal1.interval(curTime, Calendar.DATE).toInt()
            val dayString2 = when (endInterval) {
                -1 -> getString(R.string.day_of_yesterday)
                0 -> getString(R.string.day_of_today)
                1 -> getString(R.string.day_of_tomorrow)
                else -> cal1.format("MMM dd,")
            }
            endTimeView.text = "$dayString2 $endTimeString"

            val flag = mSchedule?.mData?.plan?.flag
            // A rest period hides both suggestion views; plan flag 1 during fasting shows the
            // fasting suggestion; otherwise the eating suggestion shows and the food card rebinds.
            if (plane.isRest) {
                fastingFoodSuggestView.gone()
                eatingFoodSuggestView.gone()
            } else if (flag == 1 && plane.isFasting) {
                fastingFoodSuggestView.visible()
                eatingFoodSuggestView.gone()
            } else {
                fastingFoodSuggestView.gone()
                eatingFoodSuggestView.visible()
                foodCardView.setData(mSchedule, true)
            }
        }



        mSchedule?.mData?.plan?.let { planeNameView.text = it.name }
        val scheduleType = mSchedule?.type
        // The remind icon shows only for schedule types 1, 2 and 4.
        if (scheduleType == 1 || scheduleType == 2 || scheduleType == 4) {
            remindIcon.visible()
        } else {
            remindIcon.gone()
        }
        // Called again because the buttons depend on the plan type, which may have changed with
        // the schedule.
        updateModifyButtons()
    }


    fun refreshProgress() {
        // The ring refreshes even when no plane is loaded; everything after needs one.
        timeProgressView.freshState()
        val plane = mPlane ?: return

        plane.getCurrentBodyStatus()?.let {
            //更新进度
            bodyStatusDesc.text = getString(
                R.string.fasting_page_body_status_desc, (it.index + 1).toString(), it.start.toString(), it.end.toString()
            )
            bodyStatusTitleView.text = it.getTitle(this)
            bodyStatusProgressView.setImageResource(it.resId)
            // Elapsed hours placed inside the current stage's hour range, for example 14 h in a
            // stage of 12 to 16 gives progress 0.5.
            val pastTime = plane.pastTime().toFloat() / TimeUnit.HOURS.toMillis(1)
            bodyStatusProgressView.progress = (pastTime - it.start) / (it.end - it.start)
        }

        //更新时间
        timeView.text = TimeFormatter.formatTime(plane.pastTime())

        //断食类型
        val state = if (plane.isOutTime) {
            //超时
            pastTimeView.setTextColor(surplusOverTimeColor)
            2
        } else if (plane.isFasting) {
            //断食
            pastTimeView.setTextColor(surplusTimeNormalColor)
            1
        } else {
            //进食
            pastTimeView.setTextColor(surplusTimeNormalColor)
            0
        }

        //更新宫格状态
        statusWordView.setTextColor(statusTextColorList[state])
        topBgImage.setImageLevel(state)
        progressIndicatorView.setImageLevel(state)
        (startTimeTitleView.background as LevelListDrawable).level = state
        (timeProgressView.background as LevelListDrawable).level = state
        (endTimeTitleView.background as LevelListDrawable).level = state
        modifyButton.setImageLevel(state)
        (changeStatusButtonView.background as LevelListDrawable).level = state

        if (plane.isFasting) {

            //进度条颜色
            val pastTimeHour = plane.pastTime().toFloat() / TimeUnit.HOURS.toMillis(1)
            // Ring color follows elapsed fasting hours and the overtime state.
            bodyStatusProgressView.progressColor = getCircleColor(pastTimeHour, plane.isOutTime)
            //更新按钮
            if (plane.isOutTime) {
                changeStatusButtonView.text = getString(R.string.fasting_page_end_fasting)
            }
        } else {
            if (plane.isOutTime) {
                changeStatusButtonView.text = getString(R.string.fasting_page_start_fasting)
            }
        }

        // For type 3 the text was set once in refreshContent; otherwise, with totalTime 16 h and
        // 17.5 h elapsed the view shows overtime 1.5 h, and with 10 h elapsed it shows 6 h
        // remaining.
        if (type != 3) {
            if (plane.isOutTime) {
                //超时
                val timePart = plane.pastTime() - plane.totalTime
                pastTimeView.text = getString(R.string.fasting_overtime) + " " + TimeFormatter.formatTime(timePart)
                pastTimeView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            } else {
                val timePart = plane.totalTime - plane.pastTime()
                pastTimeView.text = getString(R.string.fasting_remaining) + " " + TimeFormatter.formatTime(timePart)
            }
        }
    }


    private fun updateWaterProgress() {
        val total = AppSettings.waterTarget
        waterTotalCountView.text = "/" + total + "ml"
        waterCurrentTextView.text = mTodayWater.toString()
        // Fill fraction clamped to 0..1, so 2500 ml against a 2000 ml target fills the wave
        // exactly once.
        val f = Math.min(1f, Math.max(0f, mTodayWater * 1.0f / AppSettings.waterTarget))
        waterWaveView.setProgress(f)


    }

    /**
     * End of the calorie range for the meal index, or 500 when no plan is loaded.
     */
    private fun getHeatEnd(type: Int): Int {
        val plane = mSchedule?.mData?.plan
        return if (plane != null) {
            when (type) {
                0 -> plane.breakfast_end_heat
                1 -> plane.lunch_end_heat
                else -> plane.supper_end_heat
            }
        } else {
            500
        }
    }

    /**
     * Start of the calorie range for the meal index, or 200 when no plan is loaded.
     */
    private fun getHeatStart(type: Int): Int {
        val plane = mSchedule?.mData?.plan
        return if (plane != null) {
            when (type) {
                0 -> plane.breakfast_start_heat
                1 -> plane.lunch_start_heat
                else -> plane.supper_start_heat
            }
        } else {
            200
        }
    }

    /**
     * 手动添加水
     */
    private fun addWater(number: Int) {
        launch {
            withContext(Dispatchers.IO) {
                // Each tap stores a new entry for today's key; the displayed total is then re-read
                // as a sum by quarWaterRecord.
                DBDatabase.get().waterDao.addOrUpdate(WaterRecordEntity().apply { waterml = number; yearDay = todayString })
            }
            // Widget and sync run after the insert finishes, so both see the new entry.
            WidgetTimerHelper.updateWatter()
            SyncService.syncWaterDay()
            quarWaterRecord()
        }
    }

    /**
     * 手动减少水
     */
    private fun subWater(number: Int) {
        // Does nothing when the total is 0 or no entries are loaded.
        if (mTodayWater <= 0) return
        if (waterRecords.size > 0) {
            // The entry leaves the in-memory list at once, before the delete completes, so a quick
            // second tap takes the next one.
            val entity = waterRecords.removeAt(0)
            DBDatabase.get().waterDao.deleteForSafeWithCompletable(entity)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // Runs on the main thread after the delete succeeds; errors are only
                        // printed.
                        WidgetTimerHelper.updateWatter()
                        SyncService.syncWaterDay()
                        quarWaterRecord()
                    }, { it.printStackTrace() })
        }
    }

    private fun quarWaterRecord() {
        launch {
            val entity = withContext(Dispatchers.IO) {
                // Reads the summed water for today's key on the IO dispatcher; a null result
                // counts as 0.
                DBDatabase.get().waterDao.queryCurrentDaySumWater1(todayString)
            }
            mTodayWater = entity?.waterml ?: 0
            updateWaterProgress()
        }
    }

    private fun startNextStep() {
        // The phase switch happens in saveSuccess only once the record has been handed to the
        // callback.
        saveFastingRecord { saveSuccess(it) }
    }

    /**
     * Decides whether this switch also ends the schedule, shows the matching finish page, then
     * either stops the schedule and closes or flips the phase.
     */
    private fun saveSuccess(entity: FastingRecordEntity) {
        var hasFinish = false
        //当前时间大于计划时间就手动关闭
        if (mSchedule?.mEndTime?.run {
                System.currentTimeMillis() >= timeInMillis
            } == true) {
            hasFinish = true
        } else if (mSchedule?.mData?.plan?.need_vip == true && !UserCenter.isVip()) {
            hasFinish = true
        }
        // The fasting finish page needs at least 2 h, 7,200,000 ms, of fasting; ending a fast
        // after 1.5 h skips it.
        if (mPlane?.isFasting == true && (mPlane?.pastTime() ?: 0L) >= TimeUnit.HOURS.toMillis(2)) {
            startActivity(FastingFinishActivity::class.java) {
                putExtra("data", entity)
                putExtra("finish", hasFinish)
                putExtra("scheduleStartTime", mSchedule?.mStartTime?.timeInMillis ?: 0L)
            }
        } else if (hasFinish) {
            ScheduleFinishActivity.open(this, mSchedule?.mStartTime?.timeInMillis ?: System.currentTimeMillis())
        }
        if (hasFinish) {
            ScheduleManager.stopSchedule()
            finish()
        } else {
            // Passes true to start fasting when currently eating and false when currently fasting;
            // null when no plane is loaded.
            ScheduleManager.startFasting(mPlane?.let { !it.isFasting })
        }
    }

    private fun saveFastingRecord(function: ((FastingRecordEntity) -> Unit)?) {
        // Without a plane nothing is saved and the callback never runs.
        val plane = mPlane ?: return
        val fastingRecordEntity = FastingRecordEntity()
        fastingRecordEntity.startTime = plane.scheduleStartTime
        fastingRecordEntity.endTime = System.currentTimeMillis()
        fastingRecordEntity.fasting = plane.mFastingType
        fastingRecordEntity.scheduleName = mSchedule?.mData?.plan?.name
        // The id comes from ScheduleManager's own schedule, while the name comes from this page's
        // copy.
        fastingRecordEntity.scheduleId = ScheduleManager.mSchedule?.mData?.plan?.id
        // Fasting type 1 goes through insertBiGuRecord with the callback; every other type hands
        // the entity straight to the callback.
        if (fastingRecordEntity.fasting != 1) {
            function?.invoke(fastingRecordEntity)
        } else {
            insertBiGuRecord(fastingRecordEntity, function)
        }

        // Task completion and the share event run right after the save is started, without waiting
        // for it.
        TaskManager.finishTask("The_first_time")
        if (fastingRecordEntity.fasting == 1) {
            TaskManager.finishTask("forbid", true)
            EventBus.getDefault().post(MainShareEvent("fasting"))
        }
    }


    private fun showFirstFastingTips() {
        val plane = mPlane ?: return
        // The first-fasting dialog appears only during a fasting phase; the flag is set before
        // showing so it never appears twice.
        if (plane.isFasting) {
            //首次弹窗
            if (!AppSettings.fastingTipsShowen) {
                AppSettings.fastingTipsShowen = true
                FirstFastingDialog(this).show()
            }
        }
    }

    private fun showGuide() {
        // The guide is built after a 1 s delay posted on the scroll view; its dismissal chains
        // into the first-fasting tips.
        scrollView.postDelayed({
            val guide: GuideBase = FastingGuide(this)
            guide.addDismissListener { showFirstFastingTips() }
            guide.show()
        }, 1000)
    }

    /**
     * Scroll callback with an empty body; scrolling the page triggers nothing.
     */
    class BottomScrollListener() : CustomScrollView.OnScrollListener {
        override fun onScroll(childHeight: Int, nowScrollY: Int) {
        }
    }

    private fun updateRemindRedDot() {
        // The red dot appears only when both fasting and eating reminders are off.
        if (ConfigSetting.fastingRemindOpen || ConfigSetting.eatingRemindOpen) {
            remindIconRedPoint.invisible()
        } else {
            remindIconRedPoint.visible()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasting)
        // Captured before the observer is attached, so later VIP changes can be detected.
        vipCached = UserCenter.isVip()
        UserCenter.observe(this) { refreshUserInfo(it) }
        foodCardView.onActionListener = { }
        // Views must exist before initView and before the listener can call refreshContent.
        initView()
        ScheduleManager.registerScheduleListener(listener)
        updateWeightUnit()
        Analytics.reportCustomEvent("计划详情_展示", mSchedule?.mData?.plan?.name)
        Analytics.reportFirebaseEvent("Details.IM", mSchedule?.mData?.plan?.name)
        scrollView.setOnScrollListener(BottomScrollListener())
        updateRemindRedDot()
        TaskManager.finishTask("Check_the_plan")
    }

    override fun onDestroy() {
        // The popup is dismissed before the activity goes away so its window is not left attached.
        popWindow?.dismiss()
        super.onDestroy()
        // Unregistering stops ticks and schedule changes from reaching this finished activity.
        ScheduleManager.unregisterScheduleListener(listener)
    }

    internal fun toggleManualRecord() {
        // Switching manual record off is refused with a toast while the plane is in overtime.
        if (AppSettings.manueRecord && mPlane?.isOutTime == true) {
            getString(R.string.fasting_auto_record_toast).showToast1(this)
            return
        }
        AppSettings.manueRecord = !AppSettings.manueRecord
        // Other screens learn of the change through the event; reminders are reset and schedule
        // data synced after the flip.
        EventBus.getDefault().post(ManueRecordChangeEvent())
        updateModifyButtons()
        //修改完成后提醒重新设置

        RemindManager.resetFastingRemind()
        SyncService.syncScheduleData()
    }


    private fun updateModifyButtons() {
        // This local type is the plan's type and shadows the field set by the listener.
        val type = mSchedule?.mData?.plan?.type
        // Plan types 1 and 4 show the toggle and follow the manual-record setting; type 3 shows
        // the pen and is always on; any other type is off.
        val state = if (type == 1 || type == 4) {
            modifyButton.visible()
            modifyButtonWord.visible()
            pastTimeViewPen.gone()
            AppSettings.manueRecord
        } else if (type == 3) {
            modifyButton.gone()
            modifyButtonWord.gone()
            pastTimeViewPen.visible()
            true
        } else {
            modifyButton.gone()
            modifyButtonWord.gone()
            pastTimeViewPen.gone()
            false
        }
        modifyButton.isSelected = state
        // When on, the phase button shows, and the time rows show except for plan type 3.
        if (state) {
            changeStatusButtonView.visible()
            startButtonFlower.visible()
            if (mSchedule?.mData?.plan?.type == 3) {
                timeGroups.gone()
            } else {
                timeGroups.visible()
            }
        } else {
            changeStatusButtonView.gone()
            startButtonFlower.gone()
            timeGroups.gone()
        }
    }


    private fun changeStatus() {
        val plane = mPlane ?: return
        // Before overtime the switch needs confirmation; once the phase is overtime it proceeds at
        // once.
        if (!plane.isOutTime) {
            // Both type 3 branches return the same strings as the general branches; only the
            // fasting state picks the text.
            val content = when {
                type == 3 && plane.isFasting -> {
                    getString(R.string.end_fasting_confirm_word)
                }
                type == 3 && !plane.isFasting -> {
                    getString(R.string.start_fasting_confirm_word)
                }
                plane.isFasting -> {
                    getString(R.string.end_fasting_confirm_word)
                }
                else -> {
                    getString(R.string.start_fasting_confirm_word)
                }
            }

            GeneralDialog(this,
                content,
                resultCallback = {
                    if (it) {
                        startNextStep()
                    }
                }).show()

            // Reported when the dialog opens, whether or not the user confirms.
            Analytics.reportCustomEvent("计划详情_断食按钮_点击", if (plane.isFasting) "提前结束断食" else "提前开始断食")
            Analytics.reportFirebaseEvent("Details.fasting.CK", if (plane.isFasting) "Send" else "Searly")
        } else {
            Analytics.reportCustomEvent("计划详情_断食按钮_点击", if (plane.isFasting) "结束断食" else "开始断食")
            Analytics.reportFirebaseEvent("Details.fasting.CK", if (plane.isFasting) "end" else "start")
            startNextStep()
        }
    }


    /**
     * Reminder settings changed elsewhere, so the red dot is recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFastingRemindSettingChange(event: FastingRemindChangeEvent) {
        //提醒设置改了，UI可以变化
        updateRemindRedDot()
    }

    /**
     * Rebinds the food card with false as the second argument, unlike the true used after schedule
     * and meal changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFoodChange(event: FoodChangeEvent) {
        foodCardView.setData(mSchedule, false)
    }

    /**
     * A record change re-reads today's water total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRecordFreshEvent(event: RecordEvent) {
        quarWaterRecord()
    }

    /**
     * Relabels the weight unit after the unit setting changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUnitChangeView(event: WeightUnitChangeEvent){
        updateWeightUnit()
    }

    /**
     * Weekly food changes rebind the food card the same way as onFoodChange.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshFood(event: WeekFoodEvent) {
        foodCardView.setData(mSchedule, false)
    }


    private fun refreshFoodCardIfVipChanged() {
        // Rebinds the food card when the VIP state differs from the one captured in onCreate.
        if (UserCenter.isVip() != vipCached) {
            foodCardView.reBind()
        }

    }
}
