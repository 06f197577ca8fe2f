/*
 * Lets the user edit the current cycle of a day-based schedule. It lists every day of the cycle,
 * from its first day to its last, as seekbar rows dated relative to today, then writes the bars'
 * edits back into the schedule. populateDays fills the shared list and the row views together, so
 * list order matches the child order that saveBars and commonScheduleType walk. Saving rejects
 * bars that all share type -1 or 1, asks for confirmation, stores the schedule in ScheduleManager
 * and notifies the server. It may then also save to AppSettings after asking about overwriting.
 * onCreate needs ScheduleManager.mSchedule set beforehand, or it finishes at once.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.children
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleDay
import com.selmero.fasting.bean.schedule.ScheduleDayItem
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.page.dialog.SaveScheduleConfirmDialog
import com.selmero.fasting.views.ScheduleSeekBar
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_modify_schedule.*
import java.util.ArrayList
import java.util.Calendar

class ScheduleModifyActivity : BaseActivity() {

    /**
     * Assigned in onCreate before the first refresh; populateDays and save cast it to ScheduleDay
     * to reach the cycle's day items.
     */
    lateinit var mSchedule: ScheduleImpl

    /**
     * One entry per displayed day, earliest first; entry i pairs with the i-th child of
     * dayScheduleGroup.
     */
    val list = ArrayList<ModifyItem>()

    /**
     * Clears the list and rows first, so refresh, including the reset-to-default path, rebuilds
     * the rows from the schedule's day items rather than adding to them.
     */
    private fun populateDays() {
        list.clear()
        dayScheduleGroup.removeAllViews()

        val calendar = newCalendar()
        // Walk back from today to the first day of the current cycle
        var offset = 0
        while (true) {
            // The walk ends when getDaySchedule returns null, or below when the item's index in
            // mDaySchedule is 0 (the cycle's first day) or -1 (not found); if today is index 2,
            // offsets 0, -1 and -2 are added.
            val schedule = mSchedule.getDaySchedule(offset) ?: break
            val time = calendar.apply {
                // The shared calendar is reset to now on every pass because apply mutates it;
                // clearTime leaves midnight of the target date.
                timeInMillis = System.currentTimeMillis()
                add(Calendar.DATE, offset)
                clearTime()
            }.timeInMillis
            // Inserting at position 0 keeps the list in date order while walking backwards.
            list.add(0, ModifyItem(schedule, time))
            val index = (mSchedule as ScheduleDay).mDaySchedule?.indexOf(schedule) ?: -1
            if (index <= 0) {
                break
            }
            offset--
        }
        // Unless today is the cycle's last day, add the following days up to the cycle's last one
        if (list.lastOrNull()?.bean != (mSchedule as ScheduleDay).mDaySchedule?.lastOrNull()) {
            offset = 0
            while (true) {
                // Pre-increment starts at offset 1 (tomorrow), since today was added by the first
                // loop.
                val schedule = mSchedule.getDaySchedule(++offset) ?: break
                val time = calendar.apply {
                    timeInMillis = System.currentTimeMillis()
                    add(Calendar.DATE, offset)
                    clearTime()
                }.timeInMillis
                list.add(ModifyItem(schedule, time))
                if ((mSchedule as ScheduleDay).mDaySchedule?.last() == schedule) {
                    break
                }
            }
        }
        list.forEach {
            addDayView(it)
        }
    }

    fun refresh() {
        populateDays()
    }

    private fun confirmSaveToSchedule() {
        // A non-null stored schedule means one already exists, so the user is asked before
        // overwriting; finish runs whatever they answer.
        if (AppSettings.getSchedule(true) != null) {
            GeneralDialog(
                this,
                "There is a plan already. Do you want to cover it？"
            ) {
                if (it) {
                    AppSettings.saveSchedule(mSchedule, true)
                }
                finish()
            }.show()
        } else {
            AppSettings.saveSchedule(mSchedule, true)
            finish()
        }
    }

    private fun addDayView(item: ModifyItem) {
        LayoutInflater.from(this@ScheduleModifyActivity).inflate(
            R.layout.holder_modify_schedule,
            dayScheduleGroup,
            false
        ).let { view ->
            view.findViewById<ScheduleSeekBar>(R.id.seekBar).setData(item)
            dayScheduleGroup.addView(
                view, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }

    /**
     * Asks each row's bar to save its edits; this runs before the day items are copied back in
     * save.
     */
    private fun saveBars() {
        dayScheduleGroup.children.forEach {
            it.findViewById<ScheduleSeekBar>(R.id.seekBar)?.save()
        }
    }

    /**
     * Returns the type shared by all day bars, or 0 when any bar is 0 or the bars differ.
     */
    private fun commonScheduleType(): Int {
        var last: Int? = null
        dayScheduleGroup.children.forEach {
            it.findViewById<ScheduleSeekBar>(R.id.seekBar).type().let { type ->
                if (type == 0) {
                    return 0
                }
                if (last == null) {
                    last = type
                } else if (last != type) {
                    return 0
                }
            }
        }
        // Bars typed [1, 1, 1] give 1; [1, -1] give 0; no rows gives 0.
        return last ?: 0
    }

    private fun save() {
        val commonType = commonScheduleType()
        // Only a shared type of -1 or 1 blocks saving; 0 means mixed types and passes.
        if (commonType == -1) {
            showToast1("All eating days are not allowed.", this@ScheduleModifyActivity)
            return
        } else if (commonType == 1) {
            showToast1("All fasting days are not allowed.", this@ScheduleModifyActivity)
            return
        }
        SaveScheduleConfirmDialog(this@ScheduleModifyActivity) {
            saveBars()
            if (mSchedule is ScheduleDay) {
                (mSchedule as ScheduleDay).mDaySchedule = ArrayList<ScheduleDayItem>(list.size).apply {
                    list.forEach {
                        it.bean.fillSlice()
                        add(it.bean)
                    }
                }
            }
            ScheduleManager.setSchedule(mSchedule)

            // Read after setSchedule; the server call is made only when a plan is attached, and
            // its result is ignored.
            val count = mSchedule.scheduleDayCount
            mSchedule.mData?.plan?.let {
                Api.startPlane(it.id, count).observe {
                }
            }
            // A false answer from the confirm dialog leads to the AppSettings save path; true
            // finishes with a success toast.
            if (!it) {
                confirmSaveToSchedule()
            } else {
                showToast1("Save successfully", this@ScheduleModifyActivity)
                finish()
            }
        }.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_schedule)
        if (ScheduleManager.mSchedule == null) {
            showToast1("request schedule detail fail", this@ScheduleModifyActivity)
            finish()
            return
        } else {
            mSchedule = ScheduleManager.mSchedule!!
            refresh()
        }
        setOnClickListener(
            backIcon,
            resetDefault,
            saveButton
        ) {
            // Ignores clicks that come within 800 ms of the previous accepted one.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                backIcon -> {
                    finish()
                }

                saveButton -> {
                    save()
                }

                resetDefault -> {
                    GeneralDialog(
                        this@ScheduleModifyActivity,
                        "Are you sure to restore the default?",
                        "The time you set will delete.",
                    ) {
                        if (it) {
                            // A confirmed reset rebuilds every row from mSchedule's current day
                            // items.
                            refresh()
                        }
                    }.show()
                }
            }
        }
    }
}
