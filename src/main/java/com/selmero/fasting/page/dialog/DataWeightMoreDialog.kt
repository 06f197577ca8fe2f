/*
 * Shows every weight record of one day in a swipeable list inside a dialog and lets the user
 * delete single entries. Records are read from the Room DAO on Dispatchers.IO into the shared
 * `records` list, which feeds both the adapter and the per-row difference calculation. A delete
 * sets the entity's sync and status fields, hands it to the DAO, then drops it from `records` and
 * rebinds the list. When the shown day is today, a delete also writes the newest remaining weight,
 * or the user's starting weight, into UserCenter and uploads it.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.transWeightString2
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.formatTime
import com.selmero.fasting.views.SwipeMenuRecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus

/**
 * `date` is passed to the day query and compared with today formatted as yyyy-MM-dd, so it must
 * use that same pattern for the today branch to run.
 */
class DataWeightMoreDialog(context: Context, private var date: String): BaseDialog(context, com.selmero.globleFasting.R.style.DialogTheme)   {

    /**
     * Formats the HH:mm clock part of each row's time label.
     */
    private val formatter by lazy {
        SimpleDateFormat("HH:mm", Locale.CHINA)
    }

    /**
     * Produces today's date string for comparison with `date` after a delete.
     */
    private val formatter2 by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    }

    /**
     * Kept in query order; weightChange finds neighbours by position here, so the adapter and this
     * list must stay in step.
     */
    private val records = ArrayList<WeightRecordEntity>()
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<WeightRecordEntity>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<WeightRecordEntity> {
                return PageHolder(parent)
            }
        }
    }

    // Difference to the following record in the list; null for the last one
    private fun weightChange(weightData: WeightRecordEntity): Float? {
        val index: Int = records.indexOf(weightData)
        return if (index < -1 || index == records.size - 1) {
            null
        } else {
            // Example: weights 60.5 then 61.0 in list order give 60.5 - 61.0 = -0.5 for the first
            // row.
            weightData.weight - records[index + 1].weight
        }
    }

    private fun initData() {
        launch {
            // The query runs off the main thread; `records` is refilled only after it returns.
            val list = withContext(Dispatchers.IO) {
                DBDatabase.get().weightDao.getDayAllData(date)
            }
            records.clear()
            list.forEach {
                records.add(it)
            }
            mAdapter.addAllData(records, true)
        }
    }

    private fun initRecycler() {
        findViewById<SwipeMenuRecyclerView>(R.id.moreRecycler).layoutManager = LinearLayoutManager(context)
        findViewById<SwipeMenuRecyclerView>(R.id.moreRecycler).adapter = mAdapter
    }

    private fun onDeleteClick(weightData: WeightRecordEntity) {
        launch {
            withContext(Dispatchers.IO) {
                // The flags are set before the DAO call so the entity passed to deleteForSafe
                // carries them.
                weightData.sync = false
                weightData.status = -1
                DBDatabase.get().weightDao.deleteForSafe(weightData)
            }
            withContext(Dispatchers.Main) {
                "Delete successfully".showToast1(context)
                // Removing before rebinding lets the former neighbour's difference be recomputed
                // against its new next entry.
                records.remove(weightData)
                mAdapter.addAllData(records, true)
                if (records.size == 0) {
                    findViewById<ImageView>(R.id.weightNoDataIcon).visible()
                    findViewById<TextView>(R.id.weightNoDataInfo).visible()
                }
                // Deleting a record of today updates the user's current weight
                if (date == formatter2.format(System.currentTimeMillis())) {
                    // The newest remaining weight is the last list entry; with none left the
                    // starting weight is used, which is null when no user is stored.
                    val weight = if (records.size > 0) {
                        records.last().weight
                    } else {
                        UserCenter.getUser()?.begin_weight
                    }
                    UserCenter.setUserInfo(weight = weight)
                    UserCenter.uploadUserInfoToService()
                    if (records.size == 0) {
                        // Posted only when the day ends up empty.
                        EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_data_weight_more)
        // Both views pass the 800 ms guard, but only the moreView branch dismisses; a moreDialog
        // click matches no branch and leaves the dialog open.
        setOnClickListener(findViewById<ConstraintLayout>(R.id.moreView), findViewById<ImageView>(R.id.moreDialog)) {
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                findViewById<ConstraintLayout>(R.id.moreView) -> {
                    dismiss()
                }
            }
        }

        // The adapter is attached first, so the rows appear as soon as initData fills the list.
        initRecycler()
        initData()
    }

    inner class PageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<WeightRecordEntity>(parent, com.selmero.globleFasting.R.layout.item_data_weight_more) {
        private val deleteView: ConstraintLayout = itemView.findViewById(com.selmero.globleFasting.R.id.weightDelete)
        private val timeView: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.moreTime)
        private val weightView: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.moreWeight)
        private val unitView: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.moreUnit)
        private val changeView: TextView = itemView.findViewById(com.selmero.globleFasting.R.id.moreChange)

        init {
            setOnClickListener(deleteView) {
                if (fastClickDisable(800)) return@setOnClickListener
                // The bound item is read at click time, so a recycled holder deletes whatever it
                // currently shows.
                val item = getMData()
                item?.let {
                    onDeleteClick(it)
                }
            }
        }

        override fun bindData(t: WeightRecordEntity?) {
            super.bindData(t)
            val data = getMData()
            data?.let {
                // Label joins the calendar-formatted date and the HH:mm clock time of createTime.
                timeView.text = newCalendar(it.createTime).formatTime() + " " + formatter.format(it.createTime)
                weightView.text = it.weight.transWeightString2()
                unitView.text = weightUnitString()
                // No difference (last row) hides the view; a negative change gets a green down
                // arrow, zero or positive a red up arrow, e.g. -0.5 shows as the formatted value
                // followed by "↓".
                weightChange(data)?.let { change ->
                    val flag = if (change < 0) {
                        changeView.setTextColor(Color.parseColor("#7C973D"))
                        "↓"
                    } else {
                        changeView.setTextColor(Color.parseColor("#C32222"))
                        "↑"
                    }
                    changeView.text = change.transWeightString2() + flag
                    changeView.visible()
                } ?: changeView.gone()
            }
        }
    }
}
