/*
 * Shows one saved fasting record handed over in the intent, lets the user change its start and end
 * through date pickers and choose a mood, then saves or deletes it in the Room database. onCreate
 * reads the record from the "data" extra and draws it with refreshViews, while initData loads, on
 * the IO dispatcher, the other records whose fasting flag is 1, so checkModifyTime can reject
 * edits that overlap them. Picker and mood edits change the shared record object in place and set
 * feelStateChanged, which brightens the confirm button and lets it save. Saving and deleting both
 * post a MainShareEvent("fasting") and finish the screen.
 */
package com.selmero.fasting.page.data

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.BodyRecordData
import com.selmero.fasting.bean.MoodData
import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.page.dialog.NormalDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.formatTime
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.picker.DatePickerDialog
import com.selmero.fasting.views.picker.DateSelectListener
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DataFastingRecordActivity : BaseActivity() {
    /**
     * Built lazily by showDeletePop and set back to null on dismiss or on button tap, so the next
     * call builds a fresh popup.
     */
    private var deletePopup: PopupWindow? = null
    /**
     * A 24-hour clock added after the formatted date on the start and end labels; the fixed
     * English locale keeps the digits in one script.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    private val emojiList by lazy { BodyRecordData.instance.moodArrayList }
    /**
     * Filled asynchronously by initData; until that query returns, checkModifyTime sees an empty
     * list and finds no overlap.
     */
    private val otherRecords = mutableListOf<FastingRecordEntity>()
    /**
     * Assigned from the "data" extra in onCreate; the pickers and mood holder change this same
     * object, and updateFasting writes it as is.
     */
    private var record: FastingRecordEntity? = null
    /**
     * Set to true only by an accepted time edit or a newly chosen mood; it drives the confirm
     * button's opacity (1.0 or 0.5) and whether a confirm tap saves.
     */
    private var feelStateChanged = false
    /**
     * Mood id currently highlighted; EmojiPageHolder.bindData compares every item's id against it.
     */
    private var selectedFeelState: Int? = null

    /**
     * Lazy so the inner EmojiPageHolder it creates can read selectedFeelState and record from the
     * activity.
     */
    private val emojiAdapter by lazy {
        object : SimpleBaseAdapter<MoodData>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<MoodData> {
                return EmojiPageHolder(parent)
            }
        }
    }

    /**
     * Reads every record in descending order off the main thread and keeps those with fasting == 1
     * whose code differs from the edited record's, so the record never overlaps itself in
     * checkModifyTime.
     */
    private fun initData() {
        launch {
            val records = withContext(Dispatchers.IO) {
                val allRecords = DBDatabase.get().biGuDao.findAllDesc()
                allRecords.filter { fasting ->
                    fasting.fasting == 1 && fasting.code != record?.code
                }
            }
            otherRecords.addAll(records)
        }
    }

    private fun refreshViews() {
        findViewById<TextViewWithFont>(R.id.fatingRecordConfirmBtn).alpha = if (feelStateChanged) {
            1.0f
        } else {
            0.5f
        }
        val data = record
        if (null != data) {
            findViewById<TextView>(R.id.fastingType).text = data.scheduleName ?: ""
            // Branches below treat array[0] as hours and array[1] as minutes, both as strings, and
            // hide a zero part.
            val array = FastingStatistics.getHHmmArray(data.endTime - data.startTime)

            if (null == array || array.isEmpty()) {
                findViewById<TextViewWithFont>(R.id.fastingHour).text = "0"
                findViewById<TextViewWithFont>(R.id.fastingMinute).text = ""
                findViewById<TextViewWithFont>(R.id.fastingHourInfo).text = ""
                findViewById<TextViewWithFont>(R.id.fastingMinuteInfo).text = ""
            } else if ((array.size > 1 && array[1] == "0") || array.size == 1) {
                findViewById<TextViewWithFont>(R.id.fastingHour).text = array[0]
                findViewById<TextViewWithFont>(R.id.fastingMinute).text = ""
                findViewById<TextViewWithFont>(R.id.fastingHourInfo).text = getString(R.string.hours)
                findViewById<TextViewWithFont>(R.id.fastingMinuteInfo).text = ""
            } else if (array.size > 1 && array[0] == "0" && array[1] != "0") {
                findViewById<TextViewWithFont>(R.id.fastingHour).text = ""
                findViewById<TextViewWithFont>(R.id.fastingMinute).text = array[1]
                findViewById<TextViewWithFont>(R.id.fastingHourInfo).text = ""
                findViewById<TextViewWithFont>(R.id.fastingMinuteInfo).text = getString(R.string.mins)
            } else {
                findViewById<TextViewWithFont>(R.id.fastingHour).text = array[0]
                findViewById<TextViewWithFont>(R.id.fastingMinute).text = array[1]
                findViewById<TextViewWithFont>(R.id.fastingHourInfo).text = getString(R.string.hours)
                findViewById<TextViewWithFont>(R.id.fastingMinuteInfo).text = getString(R.string.mins)
            }

            findViewById<TextViewWithFont>(R.id.startTime).text = newCalendar(data.startTime).formatTime() + "  " + timeFormat.format(data.startTime)
            findViewById<TextViewWithFont>(R.id.endTime).text = newCalendar(data.endTime).formatTime() + "  " + timeFormat.format(data.endTime)
        }

        findViewById<TextViewWithFont>(R.id.fatingRecordConfirmBtn).alpha = if (feelStateChanged) {
            1.0f
        } else {
            0.5f
        }

        // Without a record the selection falls back to 0, and max clamps any negative stored
        // feelState to 0.
        selectedFeelState = record.let { if (it != null) it.feelState else 0 }
        selectedFeelState = max(0, selectedFeelState!!)
        // Layout manager and adapter are set again on each refresh; addAllData with isClear
        // replaces the items, so highlights are redrawn against the new selectedFeelState.
        findViewById<RecyclerView>(R.id.emojiRecycler).layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.emojiRecycler).adapter = emojiAdapter
        emojiAdapter.addAllData(
            emojiList,
            isClear = true,
        )
    }

    /**
     * type 0 checks a new start time and type 1 a new end time; returns true only when no toast is
     * raised. Checks run in order: not in the future, start before end (or end after start), then
     * no overlap with otherRecords. Overlap means the edited time falls inside another record's
     * range (inclusive) or the new span fully covers one. Example: record 08:00–20:00, other
     * 09:00–10:00; moving start to 06:00 gives span 06:00–20:00, which covers 09:00–10:00, so it
     * is rejected.
     */
    private fun checkModifyTime(time: Long, type: Int): Boolean {
        var toast: String? = null
        var check = false
        val now = System.currentTimeMillis()
        if (time >= now) {
            toast = getString(R.string.modify_time_future_toast)
        } else {
            // A missing record makes the bound the current time, so any past time passes this
            // check.
            if (type == 0 && time >= (record?.endTime ?: System.currentTimeMillis())) {
                toast = getString(R.string.modify_out_end_toast)
            } else if (type == 1 && time <= (record?.startTime ?: System.currentTimeMillis())) {
                toast = getString(R.string.modify_before_start_toast)
            } else {
                val start = if (type == 0) {
                    time
                } else {
                    record?.startTime ?: System.currentTimeMillis()
                }
                val end = if (type == 1) {
                    time
                } else {
                    record?.endTime ?: System.currentTimeMillis()
                }
                val repeat = otherRecords.firstOrNull { o ->
                    (time in o.startTime..o.endTime) || (start <= o.startTime && end >= o.endTime)
                }
                if (repeat != null) {
                    toast = getString(R.string.modify_before_changeing_plan)
                }
                check = repeat == null
            }
        }
        // At most one toast is shown per call, for whichever rule failed first.
        if (null != toast) {
            toast.showToast1(this)
        }
        return check
    }

    /**
     * Reuses the popup_height layout with its button relabeled as delete; tapping it closes the
     * popup and opens a NormalDialog, and only a confirming answer reaches deleteFasting.
     */
    private fun showDeletePop() {
        if (null == deletePopup) {
            val contentView = LayoutInflater.from(this).inflate(R.layout.popup_height, null)

            val popWindow = PopupWindow(contentView, 118f.dp2px(), 75f.dp2px()).apply {
                isOutsideTouchable = true
            }

            deletePopup = popWindow

            val button = contentView.findViewById<TextView>(R.id.heightChangeBtn).apply {
                text = getString(R.string.button_delete)
            }
            setOnClickListener(button) {
                // 200 ms debounce on the popup button, separate from the 800 ms one on the screen
                // buttons.
                if (fastClickDisable(200L)) return@setOnClickListener
                deletePopup?.dismiss()
                deletePopup = null
                NormalDialog(
                    context = this@DataFastingRecordActivity,
                    titleWord = getString(R.string.button_delete),
                    descWord = context.getString(R.string.data_fasting_confirm_delete_desc),
                    cancelWord = getString(R.string.button_cancel),
                    confirmWord = getString(R.string.button_delete),
                    confirmListener = { agree ->
                        if (agree) {
                            deleteFasting()
                        }
                    }
                ).show()
            }
            deletePopup?.setOnDismissListener {
                deletePopup = null
            }
        }

        // Drops below the delete icon, shifted 10 dp left and right-aligned.
        deletePopup?.showAsDropDown(findViewById(R.id.fatingRecordDeleteBtn), (-10f).dp2px(), 0, Gravity.RIGHT)
    }

    /**
     * Clears the record's sync flag, writes it with addOrUpdate on IO, then on the main thread
     * reports an analytics event, posts the refresh event, finishes and shows a success toast.
     */
    private fun updateFasting() {
        launch {
            record?.sync = false
            withContext(Dispatchers.IO) {
                DBDatabase.get().biGuDao.addOrUpdate(record!!)
            }
            withContext(Dispatchers.Main) {
                Analytics.instance.reportCustomEvent("数据_断食计划修改成功", "成功")
                EventBus.getDefault().post(MainShareEvent("fasting"))
                finish()
                // The toast is raised after finish() and still uses this activity as its context.
                getString(R.string.modify_success).showToast1(this@DataFastingRecordActivity)
            }
        }
    }

    /**
     * Removes the record through deleteForSafe on IO, then notifies listeners with the same event
     * as a save and closes the screen.
     */
    private fun deleteFasting() {
        launch {
            withContext(Dispatchers.IO) {
                DBDatabase.get().biGuDao.deleteForSafe(record!!)
            }
            withContext(Dispatchers.Main) {
                EventBus.getDefault().post(MainShareEvent("fasting"))
                finish()
                getString(R.string.delete_successfully).showToast1(this@DataFastingRecordActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_fasting_record)
        initData()

        // Listeners are registered before record is assigned below; taps can only arrive after
        // onCreate returns, when record is already set.
        setOnClickListener(
            findViewById<ImageView>(R.id.fatingRecordBackBtn),
            findViewById<ImageView>(R.id.fatingRecordDeleteBtn),
            findViewById<TextViewWithFont>(R.id.fatingRecordConfirmBtn),
            findViewById<TextViewWithFont>(R.id.startTime),
            findViewById<ImageView>(R.id.startPen),
            findViewById<TextViewWithFont>(R.id.endTime),
            findViewById<ImageView>(R.id.endPen),
        ) {
            // One 800 ms debounce covers all seven views.
            if (fastClickDisable(800L)) return@setOnClickListener
            // The clicked view arrives as the receiver and is identified by comparing it with each
            // looked-up view.
            if (this == this@DataFastingRecordActivity.findViewById<ImageView>(R.id.fatingRecordBackBtn)) {
                finish()
            } else if (this == this@DataFastingRecordActivity.findViewById<ImageView>(R.id.fatingRecordDeleteBtn)) {
                showDeletePop()
            } else if (this == this@DataFastingRecordActivity.findViewById<TextViewWithFont>(R.id.fatingRecordConfirmBtn)) {
                // Confirm does nothing until a time or mood edit has been accepted.
                if (feelStateChanged) {
                    updateFasting()
                }
            } else if (this == this@DataFastingRecordActivity.findViewById<TextViewWithFont>(R.id.startTime) || this == this@DataFastingRecordActivity.findViewById<ImageView>(R.id.startPen)) {
                DatePickerDialog(
                    this@DataFastingRecordActivity,
                    context.getString(R.string.modify_fasting_start_title),
                ).apply {
                    show()
                    // The picker opens on the current start, with all five wheels enabled.
                    setDate(newCalendar(record!!.startTime))
                    setPickerWheel(true, true, true, true, true)
                    setOnSelectListener(object : DateSelectListener<Calendar> {
                        override fun onCancel(): Boolean {
                            return true
                        }

                        override fun onSelected(calendar: Calendar?): Boolean {
                            // Only a start that passes checkModifyTime is stored; the result is
                            // returned to the dialog.
                            if (checkModifyTime(calendar!!.timeInMillis, 0)) {
                                feelStateChanged = true
                                record?.startTime = calendar.timeInMillis
                                refreshViews()
                                return true
                            }
                            return false
                        }

                        override fun onDateChange(calendar: Calendar?) {

                        }
                    })
                }
            } else if (this == this@DataFastingRecordActivity.findViewById<TextViewWithFont>(R.id.endTime) || this == this@DataFastingRecordActivity.findViewById<ImageView>(R.id.endPen)) {
                DatePickerDialog(
                    this@DataFastingRecordActivity,
                    context.getString(R.string.modify_fasting_end_title),
                ).apply {
                    show()
                    // The picker opens on the current end, with the same five wheels.
                    setDate(newCalendar(record!!.endTime))
                    setPickerWheel(true, true, true, true, true)
                    setOnSelectListener(object : DateSelectListener<Calendar> {
                        override fun onCancel(): Boolean {
                            return true
                        }

                        override fun onSelected(calendar: Calendar?): Boolean {
                            // Checked as an end time (type 1), so it must fall after the record's
                            // start.
                            if (checkModifyTime(calendar!!.timeInMillis, 1)) {
                                feelStateChanged = true
                                record?.endTime = calendar.timeInMillis
                                refreshViews()
                                return true
                            }
                            return false
                        }

                        override fun onDateChange(calendar: Calendar?) {

                        }
                    })
                }
            }
        }
        // The extra must be a FastingRecordEntity; a missing or different value makes this cast
        // throw.
        record = intent.getSerializableExtra("data") as FastingRecordEntity
        refreshViews()

        Analytics.instance.reportCustomEvent("数据_断食计划展示", "展示")
    }

    /**
     * Draws one mood in the four-column grid and handles taps that change the record's feelState.
     */
    inner class EmojiPageHolder constructor(parent: ViewGroup) :
        BaseHolderSelfBindWithId<MoodData>(parent, R.layout.item_body_record_mood) {
        private val emojiImage = itemView.findViewById<ImageView>(R.id.emojiImg)
        private val emojiText = itemView.findViewById<TextView>(R.id.emojiText)

        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(800L)) return@setOnClickListener
                val moodData = getMData()
                if (null != moodData) {
                    // Tapping the mood already selected changes nothing; a different one is stored
                    // in record.feelState, redraws every item so only it stays bright, and enables
                    // confirm.
                    if (null == selectedFeelState || selectedFeelState != moodData.id) {
                        selectedFeelState = moodData.id
                        record?.feelState = selectedFeelState!!
                        emojiAdapter.notifyDataSetChanged()
                        feelStateChanged = true
                        this@DataFastingRecordActivity.findViewById<TextViewWithFont>(R.id.fatingRecordConfirmBtn).alpha = if (feelStateChanged) {
                            1.0f
                        } else {
                            0.5f
                        }
                    }
                }
            }
        }

        /**
         * Items other than selectedFeelState are drawn at half opacity, both icon and label.
         */
        override fun bindData(data: MoodData?) {
            super.bindData(data)
            getMData()?.let { moodData ->
                emojiImage.setImageResource(moodData.icon)
                emojiText.text = moodData.getName(this@DataFastingRecordActivity)

                emojiImage.alpha = if (moodData.id != selectedFeelState) 0.5f else 1.0f
                emojiText.alpha = if (moodData.id != selectedFeelState) 0.5f else 1.0f
            }
        }
    }

    companion object {
        /**
         * Passes fastingData as the "data" extra; onCreate casts it to FastingRecordEntity, so
         * callers must pass one.
         */
        fun openDataFastingRecord(context: Context, fastingData: Serializable?) {
            context.startActivity(DataFastingRecordActivity::class.java) {
                putExtra("data", fastingData)
            }
        }
    }
}
