/*
 * Lets the user choose which days of the current day-based schedule cycle are fasting days, then
 * saves the result. buildDayList clones each day of the cycle into a ModifyItem dated from today,
 * and both lists show the same items. selectQueue holds the fasting items, oldest choice first.
 * Each tap on an eating day in the top list makes it a fasting day and turns the queue's oldest
 * day back into an eating day, so the count of fasting days stays the same. Saving writes the
 * edited clones back into mSchedule.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.haibin.calendarview.clearTime
import com.haibin.calendarview.isToday
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleDay
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.page.dialog.SaveScheduleConfirmDialog
import com.selmero.fasting.utils.getWeekString
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.decoration.DashDivDecoration
import com.selmero.globleFasting.R
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.collections.ArrayDeque

class ScheduleModifyForWeekActivity : BaseActivity() {

    /**
     * Shared backing data for both adapters, in date order. Adapter positions are found with
     * list.indexOf, so both adapters must be given this same order.
     */
    val list = ArrayList<ModifyItem>()
    /**
     * Fasting items, oldest selection at the front. changeSelect removes from the front and adds
     * at the back.
     */
    var selectQueue = ArrayDeque<ModifyItem>()
    /**
     * Set in onCreate from ScheduleManager before anything else reads it. onCreate finishes the
     * activity early when there is none.
     */
    lateinit var mSchedule: ScheduleImpl

    val mTopModifyAdapter: SimpleBaseAdapter<ModifyItem> by lazy {
        object : SimpleBaseAdapter<ModifyItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<ModifyItem> {
                return HolderTop(parent)
            }
        }
    }

    val mBottomModifyAdapter: SimpleBaseAdapter<ModifyItem> by lazy {
        object : SimpleBaseAdapter<ModifyItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<ModifyItem> {
                return HolderBottom(parent)
            }
        }
    }

    /**
     * Items hold clones, so edits stay off mSchedule's own days until showSaveDialog writes them
     * back. Rebuilding therefore discards every unsaved change.
     */
    private fun buildDayList() {
        list.clear()
        selectQueue.clear()

        val calendar = newCalendar()
        // Walk back from today to the first day of the schedule cycle
        var i = 0
        // Offsets are relative to today: i = 0 is today and negative i is a past day. Each item is
        // inserted at the front, so the list stays oldest first.
        while (true) {
            val daySchedule = mSchedule.getDaySchedule(i) ?: break
            calendar.timeInMillis = System.currentTimeMillis()
            calendar.add(Calendar.DATE, i)
            calendar.clearTime()
            list.add(0, ModifyItem(daySchedule.clone(), calendar.timeInMillis))
            // Stops once the day is the cycle's first entry (index 0), or is not found (-1).
            // Example: if today's day is index 3 and getDaySchedule(-k) returns index 3-k, offsets
            // 0, -1, -2 and -3 are added.
            if (((mSchedule as ScheduleDay).mDaySchedule?.indexOf(daySchedule) ?: -1) <= 0) {
                break
            }
            i--
        }
        // Falls back to 7 when the day list is null.
        val dayCountPerWeek = (mSchedule as ScheduleDay).mDaySchedule?.size ?: 7

        // Fill forward from tomorrow until the last day of the cycle
        if (list.size < dayCountPerWeek) {
            // Continuing the example, offsets 1 to 3 are appended until the cycle's last entry is
            // reached, giving 7 items.
            i = 1
            while (true) {
                val daySchedule = mSchedule.getDaySchedule(i) ?: break
                calendar.timeInMillis = System.currentTimeMillis()
                calendar.add(Calendar.DATE, i)
                calendar.clearTime()
                list.add(ModifyItem(daySchedule.clone(), calendar.timeInMillis))
                if ((mSchedule as ScheduleDay).mDaySchedule?.last() == daySchedule) {
                    break
                }
                i++
            }
        }

        // Both adapters get the same items, so a change to one item's times shows in both lists.
        mTopModifyAdapter.addAllData(list, true)
        mBottomModifyAdapter.addAllData(list, true)
        // Seeds the queue in date order, so the earliest fasting day is the first one swapped out
        // by changeSelect.
        list.forEach {
            if (it.bean.isFastingDay()) {
                selectQueue.add(it)
            }
        }
    }

    fun refresh() {
        buildDayList()
    }

    private fun confirmSave() {
        // Only asks before overwriting when a schedule is already stored under the same flag. Both
        // branches finish the activity.
        if (AppSettings.getSchedule(true) != null) {
            GeneralDialog(this, getString(R.string.week_schedule_modify_save_confirm)) { isConfirm ->
                if (isConfirm) {
                    AppSettings.saveSchedule(mSchedule, true)
                }
                finish()
            }.show()
        } else {
            AppSettings.saveSchedule(mSchedule, true)
            finish()
        }
    }

    private fun setupRecyclerViews() {
        findViewById<RecyclerView>(com.selmero.fasting.R.id.recyclerViewTop).apply {
            adapter = mTopModifyAdapter
            addItemDecoration(
                DashDivDecoration(
                    dp2pxFloat(1f), Color.parseColor("#FFDFE5EB"),
                    dp2pxFloat(13f), dp2pxFloat(13f), floatArrayOf(dp2pxFloat(2f), dp2pxFloat(2f))
                )
            )
        }
        findViewById<RecyclerView>(com.selmero.fasting.R.id.recyclerViewBottom).apply {
            adapter = mBottomModifyAdapter
        }
    }

    /**
     * Whichever button is chosen, the edited days are applied to mSchedule and ScheduleManager
     * first. The choice only decides whether the result is also stored in AppSettings through
     * confirmSave, or just confirmed with a toast.
     */
    private fun showSaveDialog() {
        SaveScheduleConfirmDialog(this) { isConfirm ->
            if (mSchedule is ScheduleDay) {
                (mSchedule as ScheduleDay).mDaySchedule =
                    list.map { it.bean.apply { fillSlice() } }.toCollection(ArrayList())
            }
            ScheduleManager.setSchedule(mSchedule)
            // Read before the request so the call gets the count from the updated schedule.
            val scheduleDayCount = mSchedule.scheduleDayCount
            mSchedule.mData?.plan?.let { plan ->
                // The response of this request is not used
                Api.startPlane(plan.id, scheduleDayCount).observe {
                }
            }
            if (!isConfirm) {
                confirmSave()
            } else {
                getString(R.string.save_success).showToast1(this)
                finish()
            }
        }.show()
    }

    /**
     * Swaps the oldest fasting day for item. An eating day is set to start 0 and end one day
     * (86400 s), and a fasting day to start 86400 and end 0.
     */
    fun changeSelect(item: ModifyItem) {
        selectQueue.firstOrNull()?.let {
            it.bean.mStartTime = 0
            it.bean.mEndTime = TimeUnit.DAYS.toSeconds(1)
            list.indexOf(it).let { position ->
                mTopModifyAdapter.notifyItemChanged(position, "fasting")
                mBottomModifyAdapter.notifyItemChanged(position, "fasting")
            }
        }
        // Removes the same head entry that was just reset above.
        selectQueue.removeFirst()
        item.bean.mStartTime = TimeUnit.DAYS.toSeconds(1)
        item.bean.mEndTime = 0
        selectQueue.addLast(item)
        list.indexOf(item).let {
            mTopModifyAdapter.notifyItemChanged(it, "fasting")
            mBottomModifyAdapter.notifyItemChanged(it, "fasting")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_schedule_for_day)
        // Without a loaded schedule the activity closes. The return keeps the code below from
        // reading mSchedule before it is set.
        ScheduleManager.mSchedule?.let {
            mSchedule = it
        } ?: run {
            getString(R.string.schedule_detail_request_fail).showToast1(this)
            finish()
            return
        }
        setupRecyclerViews()
        refresh()
        setOnClickListener(
            findViewById<ImageView>(com.selmero.fasting.R.id.backIcon),
            findViewById<TextView>(com.selmero.fasting.R.id.resetDefault),
            findViewById<TextViewWithFont>(com.selmero.fasting.R.id.saveButton)
        ) {
            // Ignores clicks that come within 800 ms of the previous one.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // Inside the listener `this` is the clicked view. It is matched by identity against
            // each of the three registered views.
            if (this == this@ScheduleModifyForWeekActivity.findViewById<ImageView>(com.selmero.fasting.R.id.backIcon)) {
                finish()
            } else if (this == this@ScheduleModifyForWeekActivity.findViewById<TextViewWithFont>(com.selmero.fasting.R.id.saveButton)) {
                showSaveDialog()
            } else if (this == this@ScheduleModifyForWeekActivity.findViewById<TextView>(com.selmero.fasting.R.id.resetDefault)) {
                GeneralDialog(this@ScheduleModifyForWeekActivity,
                    context.getString(R.string.week_schedule_reset_confirm),
                    context.getString(R.string.week_schedule_reset_sub_title),
                    { isConfirm ->
                        if (isConfirm) {
                            // Rebuilding from mSchedule drops all taps made since the last save.
                            refresh()
                        }
                    }).show()
            }
        }
    }

    /**
     * Row in the top list. It shows the weekday, a fasting or eating label and an icon that
     * appears only on fasting days.
     */
    inner class HolderTop(parent: ViewGroup) : BaseHolderSelfBindWithId<ModifyItem>(
        parent, R.layout.holder_modify_schedule_day_item
    ) {
        val weekView = itemView.findViewById<TextView>(R.id.weekView)
        val typeWordView = itemView.findViewById<TextView>(R.id.typeWordView)
        val rightIcon = itemView.findViewById<View>(R.id.rightIcon)

        init {
            // Only eating days react to taps. Tapping a fasting day does nothing, so the number of
            // fasting days cannot drop to zero this way.
            setOnClickListener(itemView) {
                mData?.takeIf { !it.bean.isFastingDay() }?.let {
                    changeSelect(it)
                }
            }
        }

        /**
         * Reads the state from the bound item's bean each time, so a payload rebind picks up what
         * changeSelect set.
         */
        private fun updateState() {
            mData?.let {
                if (it.bean.isFastingDay()) {
                    itemView.isSelected = true
                    typeWordView.text = getString(R.string.fasting_page_fasting)
                    rightIcon.visible()
                } else {
                    itemView.isSelected = false
                    typeWordView.text = getString(R.string.fasting_page_eating)
                    rightIcon.invisible()
                }
            }
        }

        override fun bindData(t: ModifyItem?) {
            super.bindData(t)
            mData?.let {
                val calendar = newCalendar(it.dayTime)
                // Shows the today label for the current date, otherwise the weekday from
                // getWeekString.
                weekView.text = if (calendar.isToday()) {
                    getString(R.string.day_of_today)
                } else {
                    calendar.getWeekString()
                }
            }
            updateState()
        }

        override fun bindPayloads(t: ModifyItem?, payloads: List<Any>) {
            super.bindPayloads(t, payloads)
            updateState()
        }
    }

    /**
     * Row in the bottom list. It shows only the weekday and marks fasting days through the view's
     * selected state, with no click handling.
     */
    inner class HolderBottom(parent: ViewGroup) : BaseHolderSelfBindWithId<ModifyItem>(
        parent, R.layout.holder_modify_schedule_bottom_day_item
    ) {
        val weekView = itemView.findViewById<TextView>(R.id.weekView)

        private fun updateState() {
            mData?.let {
                itemView.isSelected = it.bean.isFastingDay()
            }
        }

        override fun bindData(t: ModifyItem?) {
            super.bindData(t)
            mData?.let {
                val calendar = newCalendar(it.dayTime)
                weekView.text = if (calendar.isToday()) {
                    getString(R.string.day_of_today)
                } else {
                    calendar.getWeekString()
                }
            }
            updateState()
        }

        override fun bindPayloads(t: ModifyItem?, payloads: List<Any>) {
            super.bindPayloads(t, payloads)
            updateState()
        }

    }


}
