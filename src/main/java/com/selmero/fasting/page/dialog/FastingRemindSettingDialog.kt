/*
 * Lets the user switch the fasting and eating reminders on or off and choose a lead time for each,
 * in 10-minute steps, on two wheel pickers. initViews copies the stored values from ConfigSetting
 * into the four public fields. The switch and wheel listeners only edit those fields, so nothing
 * is stored until saveSettings runs. hasChanges compares the fields with ConfigSetting: closing
 * with unsaved edits goes through a save prompt, while the confirm button saves directly. Saving
 * requires VIP status and calendar permissions, and ends by rebuilding reminders through
 * RemindManager.
 */
package com.selmero.fasting.page.dialog

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.ImageView
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.schedule.ScheduleHour
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.remind.RemindManager
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.CusSwitch
import com.selmero.fasting.views.ExpandGroupView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.picker.MyWheelView
import kotlin.math.min

class FastingRemindSettingDialog(context: Context, var from: String): BaseDialog(context) {
    var fastingRemindOpen = false
    var eatingRemindOpen = false
    /**
     * Lead time in minutes; once a wheel item is selected it is a multiple of 10, from 10 up to
     * 120.
     */
    var fastingPreTime = 30// in mins
    var eatingPreTime = 30// in mins

    /**
     * Resolved lazily on first use and appended to every option label, so labels can be matched
     * against the stored lead time in initViews.
     */
    private val minWord: String by lazy {
        context.getString(
            com.selmero.globleFasting.R.string.remind_unit
        )
    }

    /**
     * Builds labels for 10-minute steps, capped at 12 entries. For types 1 and 4 the count is the
     * fasting window in minutes divided by 10: a 1-hour window gives 6 labels (10 to 60), and 16
     * hours gives 96, capped to 12 (10 to 120). Type 2 always gets all 12 labels; any other type,
     * or no schedule, yields an empty list.
     */
    private fun fastingHourOptions(): List<String>{
        val options = ArrayList<String>()
        val schedule = ScheduleManager.mSchedule?: return options
        when(schedule.type){
            1, 4 -> {
                (schedule as ScheduleHour).let {
                    var i = 0
                    val size = min(12, (it.mFastingHour * 60/ 10).toInt())
                    while (i < size){
                        // Incrementing before building the label makes labels start at 10 rather
                        // than 0, which is why item index n maps back to (n + 1) * 10.
                        i++
                        options.add("${i * 10}${getUnitText()}")
                    }
                }
            }
            2 ->{
                var i = 0
                val size = 12
                while (i < size){
                    i++
                    options.add("${i * 10}${getUnitText()}")
                }
            }
        }
        return options
    }

    /**
     * Same construction as fastingHourOptions, but for types 1 and 4 the cap comes from the eating
     * window length.
     */
    private fun eatingHourOptions(): List<String>{
        val options = ArrayList<String>()
        val schedule = ScheduleManager.mSchedule?: return options
        when(schedule.type){
            1, 4 -> {
                (schedule as ScheduleHour).let {
                    var i = 0
                    val size = min(12, (it.mEatingHour * 60/ 10).toInt())
                    while (i < size){
                        i++
                        options.add("${i * 10}${getUnitText()}")
                    }
                }
            }
            2 ->{
                var i = 0
                val size = 12
                while (i < size) {
                    i++
                    options.add("${i * 10}${getUnitText()}")
                }
            }
        }
        return options
    }

    private fun getUnitText(): String{
        return minWord
    }

    /**
     * Must run after setContentView, because every view here is looked up by id.
     */
    private fun initViews(){
        fastingRemindOpen = ConfigSetting.fastingRemindOpen
        eatingRemindOpen = ConfigSetting.eatingRemindOpen
        fastingPreTime = ConfigSetting.fastingRemindPreTime
        eatingPreTime = ConfigSetting.eatingRemindPreTime

        findViewById<MyWheelView>(R.id.fastingWheelView).setItemsVisibleCount(5)
        findViewById<MyWheelView>(R.id.fastingWheelView).setTextSize(18f)
        val fastingHours = eatingHourOptions()
        findViewById<MyWheelView>(R.id.fastingWheelView).setItems(fastingHours)
        // indexOf returns -1 when the stored lead time has no matching label, for example when the
        // schedule's window is shorter than that lead time.
        findViewById<MyWheelView>(R.id.fastingWheelView).setCurrentItem(fastingHours.indexOf("${fastingPreTime}$minWord"))
        findViewById<MyWheelView>(R.id.fastingWheelView).setOnItemSelectedListener { index -> onFastingItemSelected(index) }

        findViewById<MyWheelView>(R.id.eatingWheelView).setItemsVisibleCount(5)
        findViewById<MyWheelView>(R.id.eatingWheelView).setTextSize(18f)
        val eatingHours = fastingHourOptions()
        findViewById<MyWheelView>(R.id.eatingWheelView).setItems(eatingHours)
        findViewById<MyWheelView>(R.id.eatingWheelView).setCurrentItem(eatingHours.indexOf("${eatingPreTime}$minWord"))
        findViewById<MyWheelView>(R.id.eatingWheelView).setOnItemSelectedListener { index -> onEatingItemSelected(index) }

        // Switches and expand views get their state before any listener is attached, and without
        // animation, so this initial state neither fires the change handlers nor animates.
        findViewById<CusSwitch>(R.id.fastingSwitcher).isChecked = fastingRemindOpen
        findViewById<CusSwitch>(R.id.eatingSwitcher).isChecked = eatingRemindOpen
        findViewById<ExpandGroupView>(R.id.fastingExpandView).setExpand(fastingRemindOpen, false)
        findViewById<ExpandGroupView>(R.id.eatingExpandView).setExpand(eatingRemindOpen, false)

        findViewById<CusSwitch>(R.id.fastingSwitcher).setOnCheckedChangeListener { buttonView, isChecked ->
            onFastingSwitchChanged(buttonView, isChecked)
        }
        findViewById<CusSwitch>(R.id.eatingSwitcher).setOnCheckedChangeListener{ buttonView, isChecked ->
            onEatingSwitchChanged(buttonView, isChecked)
        }
    }

    private fun onFastingItemSelected(index: Int){
        // Inverse of the option labels: index 0 is 10 minutes and index 2 is 30.
        fastingPreTime = (index + 1) * 10
    }

    private fun onEatingItemSelected(index: Int){
        eatingPreTime = (index + 1) * 10
    }

    private fun onFastingSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean){
        // Only the local field changes; the matching expand view opens or closes with animation.
        fastingRemindOpen = isChecked
        findViewById<ExpandGroupView>(R.id.fastingExpandView).setExpand(fastingRemindOpen, true)
    }

    private fun onEatingSwitchChanged(buttonView: CompoundButton?, isChecked: Boolean){
        eatingRemindOpen = isChecked
        findViewById<ExpandGroupView>(R.id.eatingExpandView).setExpand(eatingRemindOpen, true)
    }

    /**
     * True when any of the four edited values differs from the stored one; toggling a switch twice
     * makes it false again.
     */
    private fun hasChanges(): Boolean{
        return ConfigSetting.eatingRemindOpen != eatingRemindOpen
                ||ConfigSetting.fastingRemindOpen != fastingRemindOpen
                ||ConfigSetting.eatingRemindPreTime != eatingPreTime
                ||ConfigSetting.fastingRemindPreTime != fastingPreTime
    }

    /**
     * Overridden so that callers of dismiss are asked whether to keep unsaved edits; answering no
     * closes through super.dismiss without writing anything.
     */
    override fun dismiss() {
        if (hasChanges()) {
            FastingRemindSaveTipsDialog(context){
                //yes: save
                if (it){
                    saveSettings()
                }else{
                    super.dismiss()
                }
            }.show()
        }else {
            super.dismiss()
        }
    }

    private fun saveSettings(){
        // Non-VIP users are sent to the VIP page, and the dialog stays open with their edits.
        if (!UserCenter.isVip()) {
            VipPage.open(context,"提醒设置")
            return
        }
        (ownerActivity as BaseActivity).invokeWithPermission(arrayOf(Manifest.permission.WRITE_CALENDAR,
            Manifest.permission.READ_CALENDAR)){
            if (it){
                // Values are stored only when the calendar permissions are granted, and reminders
                // are then rebuilt from the new values.
                ConfigSetting.eatingRemindOpen = eatingRemindOpen
                ConfigSetting.fastingRemindOpen = fastingRemindOpen
                ConfigSetting.eatingRemindPreTime = eatingPreTime
                ConfigSetting.fastingRemindPreTime = fastingPreTime

                RemindManager.resetFastingRemind()

                showToast1(context.getString(com.selmero.globleFasting.R.string.save_success), context)

            }else{
                showToast1(context.getString(
                    com.selmero.globleFasting.R.string.water_add_remind_request_permission), context)
            }
        }

        // Runs as soon as invokeWithPermission returns and calls the base dismiss, so the save
        // prompt in the override is not shown again.
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_fasting_remind_setting)
        initViews()
        setOnClickListener(
            findViewById<ImageView>(R.id.helpButton),
            findViewById<TextViewWithFont>(R.id.cancelButton),
            findViewById<TextViewWithFont>(R.id.confirmButton),
            findViewById<ImageView>(R.id.closeButton)
        ){
            // Inside this block this is the clicked view, so the branches tell the buttons apart
            // by comparing it with each looked-up view.
            if (this == this@FastingRemindSettingDialog.findViewById<ImageView>(R.id.helpButton)){
                FastingRemindTipsDialog(this.context).show()
            }
            else if (this == this@FastingRemindSettingDialog.findViewById<ImageView>(R.id.closeButton)){
                dismiss()
            }else if (this == this@FastingRemindSettingDialog.findViewById<TextViewWithFont>(R.id.confirmButton)) {
                // Confirm with no edits closes through super.dismiss, skipping the save prompt.
                if (hasChanges()) {
                    saveSettings()
                }else {
                    super.dismiss()
                }
            }else if (this == this@FastingRemindSettingDialog.findViewById<TextViewWithFont>(R.id.cancelButton)){
                // The confirmation result is ignored. Once the callback runs, the stored reminder
                // settings are reset and, if calendar permissions are granted, reminders are
                // rebuilt.
                FastingRemindCloseConfirmDialog(this.context){ _ ->
                    ScheduleManager.resetFastingRemindSetting()
                    (ownerActivity as BaseActivity).invokeWithPermission(arrayOf(Manifest.permission.WRITE_CALENDAR,
                        Manifest.permission.READ_CALENDAR)){ granted ->
                        if (granted){
                            RemindManager.resetFastingRemind()
                            showToast1(this.context.getString(com.selmero.globleFasting.R.string.turn_off_fasting_remind_success), this.context)
                        }else{
                            showToast1(this.context.getString(com.selmero.globleFasting.R.string.turn_off_fasting_remind_fail), this.context)
                        }
                    }

                    super.dismiss()
                }.show()
            }
        }
    }
}
