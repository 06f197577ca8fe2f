/*
 * Shows the body-state records of one chosen day in a list, with a date strip and a calendar
 * dialog for picking the day and a button that opens BodyAddActivity for that day. onCreate sets
 * selectedDate to today before initView and the loaders, because both read it with !!. Each day
 * load queries the DAO on Dispatchers.IO, refills bodyRecords on the main thread and hands it to
 * bodyAdapter, which picks a holder for each row from its feelState. Deleting a row posts a
 * RefreshBody RecordEvent. onAddDiet answers that event by reloading the day and updating the
 * strip's has-data mark.
 */
package com.selmero.fasting.page

import android.net.Uri
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.dialog.CalendarDialog
import com.selmero.fasting.room.entity.BodyStateRecordEntity
import com.selmero.fasting.room.entity.DietRecordEntity
import com.selmero.fasting.utils.GlideImageLoader
import com.selmero.fasting.utils.formatTime2
import com.selmero.fasting.views.SwipeMenuRecyclerView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.topdate.TopDateView
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.ThreadMode
import feel.FeelEmojis
import com.selmero.fasting.room.DBDatabase
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class BodyRecordActivity : BaseActivity() {

    /**
     * Day shown, as a yyyy-MM-dd string parsed with sdf. Every reader unwraps it with !!, so it
     * must be set before initView runs.
     */
    private var selectedDate: String? = null
    /**
     * Rows backing bodyAdapter. It holds either the day's records in reversed query order or one
     * placeholder whose feelState is -3.
     */
    private val bodyRecords = ArrayList<BodyStateRecordEntity>()
    private val dietRecords = ArrayList<DietRecordEntity>()

    /**
     * The fixed English locale keeps the yyyy-MM-dd strings passed to the DAO and dialogs
     * independent of the device locale.
     */
    private val sdf by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    private val altSdf by lazy {
        // Formats each record's createTime as a 24-hour hour:minute label in the rows.
        SimpleDateFormat("HH:mm", Locale.ENGLISH)
    }
    /**
     * Evaluated once on first use, in onCreate, and reused by the add button when selectedDate is
     * null.
     */
    private val currentFormatDate by lazy {
        sdf.format(newCalendar().time)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_body_record)

        setOnClickListener(
            findViewById<ImageView>(R.id.backBtn),
            findViewById<TextViewWithFont>(R.id.dayText),
            findViewById<ImageView>(R.id.dayArrow),
            findViewById<TextViewWithFont>(R.id.addBtn)
        ) {
            // Returns early when fastClickDisable(800L) is true; the row delete button uses the
            // same guard.
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            // Inside the listener, this is the tapped view, so it is matched against each view
            // that findViewById returns.
            when (this) {
                this@BodyRecordActivity.findViewById<ImageView>(R.id.backBtn) -> {
                    finish()
                }
                this@BodyRecordActivity.findViewById<TextViewWithFont>(R.id.dayText),
                this@BodyRecordActivity.findViewById<ImageView>(R.id.dayArrow) -> {
                    // The dialog starts on selectedDate and reports the picked day through
                    // setSelectedDate, which relabels the header and reloads the list.
                    val dlg = CalendarDialog(
                        this@BodyRecordActivity,
                        3, selectedDate,
                        { date -> setSelectedDate(date) })
                    dlg.show()
                }
                this@BodyRecordActivity.findViewById<TextViewWithFont>(R.id.addBtn) -> {
                    BodyAddActivity.openBodyRecord(this@BodyRecordActivity, selectedDate ?: currentFormatDate)
                }
            }
        }
        // Must come before initView and the loads, which parse and query selectedDate with !!;
        // moving it later would throw a NullPointerException.
        selectedDate = currentFormatDate
        initView()
        // Gives the date strip every record, separately from the one-day list.
        loadAllBodyRecords()
        // Passing false leaves the strip's marks alone, since loadAllBodyRecords supplies the full
        // data.
        loadDayBodyRecords(false)
    }

    /**
     * Runs on the main thread, where the list and views may be touched. Only the RefreshBody type,
     * posted after a delete here, triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onAddDiet(event: RecordEvent) {
        if (event.type == "RefreshBody") {
            // Passing true also updates the strip's mark for selectedDate, so a day whose last
            // record was deleted shows as empty.
            loadDayBodyRecords(true)
        }
    }

    private fun setSelectedDate(date: String) {
        selectedDate = date
        // Parses the yyyy-MM-dd string back into a calendar for formatTime2; a string that sdf
        // cannot parse makes the !! throw.
        findViewById<TextViewWithFont>(R.id.dayText).text = formatTime2(newCalendar(sdf.parse(selectedDate!!)!!.time))
        loadDayBodyRecords(false)
    }

    private fun initView() {
        findViewById<TextViewWithFont>(R.id.dayText).text = formatTime2(newCalendar(sdf.parse(selectedDate!!)!!.time))
        findViewById<SwipeMenuRecyclerView>(R.id.bodyRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<SwipeMenuRecyclerView>(R.id.bodyRecycler).adapter = this.bodyAdapter
        findViewById<SwipeMenuRecyclerView>(R.id.bodyRecycler).addItemDecoration(object : RecyclerView.ItemDecoration() {})
    }

    private fun loadAllBodyRecords() {
        // The query runs on Dispatchers.IO, and setTopData runs after withContext returns, back on
        // the coroutine's original dispatcher.
        launch {
            val list = withContext(Dispatchers.IO) {
                queryAllBodyRecords()
            }
            // Passes the same 3 given to CalendarDialog. The callback lets a tap on the strip
            // switch days the same way the dialog does.
            findViewById<TopDateView>(R.id.topDate).setTopData(
                3,
                this@BodyRecordActivity,
                list,
                { date -> setSelectedDate(date) }
            )
        }
    }

    private fun loadDayBodyRecords(changeHasData: Boolean) {
        launch {
            val list = withContext(Dispatchers.IO) {
                // selectedDate is read when the query runs, so a quick change of day picks up the
                // newest value.
                queryDayBodyRecords(this@BodyRecordActivity)
            }
            // Cleared only when the query returns, so overlapping reloads don't both add rows.
            bodyRecords.clear()
            dietRecords.clear()
            // When the day has no rows, the adapter gets one entry with feelState -3.
            // getItemViewType maps that entry to type 0, which builds BodyPageHolder1.
            if (list.isEmpty()) {
                // placeholder row for a day without records
                bodyRecords.add(BodyStateRecordEntity().apply {
                    feelState = -3
                })
            } else {
                // Reverses whatever order findDay returns.
                list.reversed().forEach {
                    bodyRecords.add(it)
                }
            }
            bodyAdapter.addAllData(bodyRecords, true)
            if (changeHasData) {
                // Uses list.isNotEmpty rather than bodyRecords, because bodyRecords is never empty
                // once the placeholder is added.
                findViewById<TopDateView>(R.id.topDate).changeTopHasData(selectedDate!!, list.isNotEmpty())
            }
        }
    }

    private fun queryAllBodyRecords() = DBDatabase.get().bodyStateDao.findAll()

    private fun queryDayBodyRecords(activity: BodyRecordActivity) =
        DBDatabase.get().bodyStateDao.findDay(activity.selectedDate!!)

    /**
     * Deletes the record on Dispatchers.IO and only then posts RefreshBody, so the reload through
     * onAddDiet queries a table that no longer holds it.
     */
    private suspend fun BodyStateRecordEntity.onDeleteClick(activity: BodyRecordActivity) {
        withContext(Dispatchers.IO) {
            DBDatabase.get().bodyStateDao.deleteForSafe(this@onDeleteClick)
        }
        EventBus.getDefault().post(RecordEvent("RefreshBody"))
    }

    /**
     * Delete handler for BodyPageHolder2 rows. launch lets the suspend delete run off the click
     * callback.
     */
    private fun deleteRecord(record: BodyStateRecordEntity) {
        launch {
            record.onDeleteClick(this@BodyRecordActivity)
        }
    }

    private val bodyAdapter by lazy {
        object : SimpleBaseAdapter<BodyStateRecordEntity>() {
            /**
             * Positions inside bodyRecords map feelState -3 to view type 0 and every other value
             * to 1. Positions past the list fall back to the base adapter's type.
             */
            override fun getItemViewType(position: Int): Int {
                return if (position < bodyRecords.size) {
                    val feelState = bodyRecords[position].feelState
                    if (feelState == -3) {
                        0
                    } else {
                        1
                    }
                } else {
                    super.getItemViewType(position)
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<BodyStateRecordEntity> {
                // Type 0 builds the placeholder row. Any other type, including a base type, builds
                // the full record row.
                return if (viewType == 0) {
                    BodyPageHolder1(parent)
                } else {
                    BodyPageHolder2(parent)
                }
            }
        }
    }

    /**
     * Placeholder row for an empty day, with no bindings of its own.
     */
    inner class BodyPageHolder1(parent: ViewGroup) :
        BaseHolderSelfBindWithId<BodyStateRecordEntity>(parent, com.selmero.globleFasting.R.layout.item_record_body1)

    /**
     * Full row for one record: its time, its photos up to the number of photoView children, a
     * joined description, one emoji, and a closing line under the last row.
     */
    inner class BodyPageHolder2(parent: ViewGroup) :
        BaseHolderSelfBindWithId<BodyStateRecordEntity>(parent, com.selmero.globleFasting.R.layout.item_record_body2) {

        private val deleteButton: FrameLayout = itemView.findViewById(com.selmero.globleFasting.R.id.deleteBtn)
        private val timeText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.timeText)
        private val photoLayout: LinearLayout = itemView.findViewById(com.selmero.globleFasting.R.id.photoView)
        private val emojiIcon1: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.emojiImg1)
        private val emojiIcon2: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.emojiImg2)
        private val emojiIcon3: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.emojiImg3)
        private val descText: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.descText)
        private val lastLineView: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.lastLine)

        init {
            setOnClickListener(deleteButton) {
                if (fastClickDisable(800L)) {
                    return@setOnClickListener
                }
                // getMData returns the record bound last, so the !! relies on bindData having run
                // before any tap.
                deleteRecord(getMData()!!)
            }
        }

        override fun bindData(mData: BodyStateRecordEntity?) {
            super.bindData(mData)
            // When the record is null, the row's views keep what the previous bind set.
            getMData()?.let { mData ->
                timeText.text = altSdf.format(mData.createTime)
                if (mData.photos.size > 0) {
                    photoLayout.visible()
                    val photoCount = photoLayout.childCount
                    // Example: with three children and two photo paths, children 0 and 1 load the
                    // files at 50 dp square and child 2 is hidden. Paths beyond the child count
                    // are not shown, and each child is cast to ImageView.
                    for (i in 0 until photoCount) {
                        val viewChild = photoLayout.getChildAt(i)
                        if (i < mData.photos.size) {
                            viewChild.visible()
                            GlideImageLoader().loadImage(this@BodyRecordActivity, dp2px(50f), dp2px(50f), viewChild as ImageView, Uri.fromFile(File(mData.photos[i])))
                        } else {
                            viewChild.gone()
                        }
                    }
                } else {
                    photoLayout.gone()
                }
                // Joins bodyState and otherBodyState with "、", then drops the trailing separator.
                // For bodyState [a, b] and otherBodyState c, this gives a、b、c.
                var strDesc = ""
                mData.bodyState.forEach {
                    strDesc += "$it、"
                }
                if (!mData.otherBodyState.isNullOrEmpty()) {
                    strDesc += mData.otherBodyState + "、"
                }
                if (strDesc.length > 0) {
                    descText.text = strDesc.substring(0, strDesc.length - 1)
                    descText.visible()
                } else {
                    descText.gone()
                }
                // Only one emoji view shows: emojiImg2 when photos exist, emojiImg3 when only text
                // exists, otherwise emojiImg1. A negative feelState, as in the placeholder, hides
                // all three.
                if (mData.feelState >= 0) {
                    val icon = FeelEmojis.getFeelEmoji(mData.feelState).icon
                    emojiIcon1.setImageResource(icon)
                    emojiIcon2.setImageResource(icon)
                    emojiIcon3.setImageResource(icon)
                    if (mData.photos.size > 0) {
                        emojiIcon1.gone()
                        emojiIcon2.visible()
                        emojiIcon3.gone()
                    } else if (strDesc.length > 0) {
                        emojiIcon1.gone()
                        emojiIcon2.gone()
                        emojiIcon3.visible()
                    } else {
                        emojiIcon1.visible()
                        emojiIcon2.gone()
                        emojiIcon3.gone()
                    }
                } else {
                    emojiIcon1.gone()
                    emojiIcon2.gone()
                    emojiIcon3.gone()
                }
                // indexOf compares with equals, so only the row equal to the final entry of
                // bodyRecords shows the closing line.
                if (bodyRecords.indexOf(mData) == bodyRecords.size-1) {
                    lastLineView.visible()
                } else {
                    lastLineView.gone()
                }
            }
        }
    }
}
