/*
 * Shows an editable list of daily drink-water reminder times, loaded from
 * ConfigSetting.drinkRemind or from five preset times when nothing is stored. Row holders edit
 * their bound DrinkRemindItem in place, while the activity adds or removes rows, capping the list
 * at eight and keeping at least one. Leaving compares the list with the stored one: an unchanged
 * list closes at once, and a changed one prompts to save. Saving needs a VIP user and calendar
 * permissions, then hands the list to RemindManager, posts DrinkRemindChangeEvent and closes when
 * the success dialog is dismissed.
 */
package com.selmero.fasting.page.dialog

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.ToastUtils
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.cq.core.utils.CalendarUtil
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.event.DrinkRemindChangeEvent
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.remind.RemindManager
import com.selmero.fasting.user.UserCenter
import kotlinx.android.synthetic.main.dialog_drinking_water_setting.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

class WaterRemindSettingActivity: BaseActivity() {
    /**
     * Built lazily on first use; rows come from DrinkRemindHolder, an inner class so it can call
     * removeItem and use the activity as context.
     */
    val mAdapter: SimpleBaseAdapter<DrinkRemindItem> by lazy {
        object : SimpleBaseAdapter<DrinkRemindItem> (){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<DrinkRemindItem> {
                return DrinkRemindHolder(parent)
            }
        }
    }
    inner class DrinkRemindHolder(parent: ViewGroup): BaseHolderSelfBindWithId<DrinkRemindItem>(parent, R.layout.drink_remind_holder) {
        val deleteRemindItem = itemView.findViewById<View>(R.id.deleteRemindItem)
        val switchView = itemView.findViewById<ImageView>(R.id.switchView)
        val timeGroup = itemView.findViewById<View>(R.id.timeGroup)
        val timeView = itemView.findViewById<TextView>(R.id.timeView)
        init {
            // Clicks edit the bound item directly, so hasChanges and saveConfig see the edit
            // through mAdapter.data without any write-back step.
            setOnClickListener(switchView, timeGroup, deleteRemindItem) {
                when (this) {
                    switchView -> {
                        // The view's selected state drives the toggle, and isOpen is copied from
                        // it.
                        switchView.isSelected = !switchView.isSelected
                        mData?.isOpen = switchView.isSelected
                    }
                    deleteRemindItem -> {
                        mData?.let {
                            removeItem(it)
                        }
                    }
                    timeGroup -> {
                        showTimeSelect()
                    }
                }
            }
        }

        fun showTimeSelect() {
            mData?.let {
                // The picker opens at the item's current time; picking a time also switches the
                // reminder on, then rebinds the row so both changes show.
                WaterRemindTimeSelectDialog(this@WaterRemindSettingActivity, it.time) { time ->
                    it.apply {
                        this.time = time
                        isOpen = true
                    }
                    bindData(it)
                }.show()
            }
        }

        override fun bindData(item: DrinkRemindItem?) {
            super.bindData(item)
            mData?.apply {
                // Only hours and minutes are shown, so the date part of time never affects the
                // row.
                timeView.text = CalendarUtil.formatTime(Date(time), "HH:mm")
                switchView.isSelected = isOpen
            }
        }
    }

    private fun updateAddButton() {
        // Eight rows is the cap: the button hides at 8 and comes back once a removal drops the
        // count below it.
        if (mAdapter.itemCount >= 8) {
            addTimeButton.gone()
        } else {
            addTimeButton.visible()
        }
    }

    fun turnOffAll() {
        mAdapter.data.forEach {
            // Every item is cleared and switched off before the list is stored, the change event
            // is posted and the reminders are removed.
            it.id = null
            it.isOpen = false
        }
        mAdapter.notifyDataSetChanged()
        ConfigSetting.drinkRemind = mAdapter.data
        EventBus.getDefault().post(DrinkRemindChangeEvent())
        RemindManager.removeDrinkRemind {
            DrinkRemindSaveSuccessDialog(this,
                getString(R.string.water_remind_turn_off_success_toast)).apply {
                setOnDismissListener {
                    // Calls super.finish to skip the overridden finish, so no save prompt follows
                    // a turn-off that is already stored.
                    super.finish()
                }
            }.show()
        }
    }

    fun removeItem(item: DrinkRemindItem) {
        // At least one row must remain; with a single row, delete only shows a toast.
        if (mAdapter.itemCount <= 1) {
            ToastUtils.showToast1(getString(R.string.water_remind_atlest_one), this)
            return
        }
        // The position is read before removal because notifyItemRemoved needs the old index.
        val index = mAdapter.data.indexOf(item)
        mAdapter.data.remove(item)
        mAdapter.notifyItemRemoved(index)
        updateAddButton()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_drinking_water_setting)
        recyclerView.adapter = mAdapter
        var list = ConfigSetting.drinkRemind
        // With nothing stored, five preset times are used, all switched off.
        if (list == null) {
            list = arrayListOf<DrinkRemindItem>().apply {
                add(DrinkRemindItem(defaultTime(0).timeInMillis, false))
                add(DrinkRemindItem(defaultTime(1).timeInMillis, false))
                add(DrinkRemindItem(defaultTime(2).timeInMillis, false))
                add(DrinkRemindItem(defaultTime(3).timeInMillis, false))
                add(DrinkRemindItem(defaultTime(4).timeInMillis, false))
            }
        }
        // The adapter gets its own ArrayList, so adding or removing rows leaves the list object
        // read from ConfigSetting untouched.
        mAdapter.addAllData(ArrayList(list), true)
        updateAddButton()
        setOnClickListener(drinkingWaterSetBackBtn, addTimeButton, closeView, confirmView, drinkHelper) {
            // When fastClickDisable(800) returns true, the click is ignored.
            if (fastClickDisable(800)) return@setOnClickListener
            if (this == drinkingWaterSetBackBtn) {
                // Goes through the overridden finish, so leaving with edits shows the save prompt.
                finish()
            } else if (this == drinkHelper) {
                DrinkRemindTipsDialog(context).show()
            } else if (this == addTimeButton) {
                // The preset is picked by position: with five rows the new row gets 21:00, while
                // at six or seven rows defaultTime matches no case.
                mAdapter.addData(DrinkRemindItem(defaultTime(mAdapter.itemCount).timeInMillis, false))
                updateAddButton()
            } else if (this == closeView) {
                DrinkRemindCloseConfirmDialog(this@WaterRemindSettingActivity, {
                    turnOffAll()
                }).show()
            } else if (this == confirmView) {
                saveConfig()
            }
        }
    }

    private fun hasChanges(): Boolean {
        val oldList = ConfigSetting.drinkRemind
        val newList = mAdapter.data
        // A null stored list counts as size zero, so five rows against nothing stored gives 0 != 5
        // and counts as a change.
        if ((oldList?.size ?: 0) != newList.size) {
            return true
        }
        for (i in 0 until newList.size) {
            val oldItem = oldList?.getOrNull(i)
            val newItem = newList.getOrNull(i)
            // Sizes are equal here, so any position whose item is not equal to the stored one
            // marks a change.
            if (oldItem == null || oldItem != newItem) {
                return true
            }
        }
        return false
    }

    override fun finish() {
        if (!hasChanges()) {
            super.finish()
            return
        }
        // A yes answer saves, which can leave the screen open for the VIP page or a permission
        // refusal. A no answer closes and drops the edits.
        DrinkRemindSaveTipsDialog(this) {
            if (it) {
                saveConfig()
            } else {
                super.finish()
            }
        }.show()
    }

    private fun saveConfig() {
        // Saving an unchanged list only closes the screen.
        if (!hasChanges()) {
            super.finish()
            return
        }
        if (!UserCenter.isVip()) {
            // Non-VIP users go to VipPage and stay on this screen with their edits kept.
            VipPage.open(this, "watter_remind")
            return
        }
        // Read and write calendar permissions must be granted before the list goes to
        // RemindManager. On refusal, a toast shows and the screen stays open.
        invokeWithPermission(arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)) { isSucc ->
            if (isSucc) {
                RemindManager.freshDrinkRemind(mAdapter.data) {
                    EventBus.getDefault().post(DrinkRemindChangeEvent())
                    DrinkRemindSaveSuccessDialog(this).apply {
                        setOnDismissListener {
                            super.finish()
                        }
                    }.show()
                }
            } else {
                ToastUtils.showToast1(getString(R.string.water_add_remind_request_permission), this)
            }
        }
    }

    // Preset reminder times for the first slots; only the time of day is used
    private fun defaultTime(index: Int): Calendar {
        // The indexed set is Calendar.set with year, month, day, hour, minute and second, so
        // seconds become 0. An index above 5 returns the calendar as newCalendar made it.
        val calendar = newCalendar()
        when(index) {
            0 -> {
                calendar[2022, 2, 2, 9, 0] = 0
            }
            1 -> {
                calendar[2022, 2, 2, 10, 30] = 0
            }
            2 -> {
                calendar[2022, 2, 2, 14, 30] = 0
            }
            3 -> {
                calendar[2022, 2, 2, 16, 0] = 0
            }
            4 -> {
                calendar[2022, 2, 2, 20, 0] = 0
            }
            5 -> {
                calendar[2022, 2, 2, 21, 0] = 0
            }
        }
        return calendar
    }
}
