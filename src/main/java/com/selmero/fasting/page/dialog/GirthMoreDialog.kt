/*
 * Lists the girth records that the DAO returns for one day and one girth type, showing each
 * record's time, its value and its change against the next record in the list. onCreate wires the
 * backdrop and the record button, then calls setupViews to attach the adapter before initData
 * starts observing the DAO's LiveData. Each emission refills girthRecords and the adapter, and
 * shows or hides the empty-state message. PageHolder renders each row, reading girthRecords
 * through computeChange and choosing ft/in or cm from AppSettings.heightUnitWithFT. Deleting a row
 * marks the entity, hands it to deleteForSafe on the IO dispatcher, and then calls listener with
 * false; the record button calls listener with true.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.R as FastingR
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.cm2in
import com.selmero.fasting.bean.getGirthDesc
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.utils.formatTime
import com.selmero.fasting.views.SwipeMenuRecyclerView
import com.selmero.fasting.views.TextViewWithFont
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 更多 围度记录
 */
@Suppress("IMPLICIT_NULL_ASSERTION_ON_PRIMITIVE_TYPE")
class GirthMoreDialog(
    context: Context,
    private val date: String,  //当天的时间
    private val type: Int, //围度类型
    private val showBtn: Boolean = true,
    var listener: ((Boolean) -> Unit)? = null
) : BaseDialog(context, R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_girth_more)
        // The click block gets the tapped view as its receiver, so it compares that view with each
        // registered view to pick the action. Taps that fastClickDisable(800L) rejects fall
        // through without doing anything.
        setOnClickListener(arrayOf<View>(findViewById(FastingR.id.moreView), findViewById(FastingR.id.recordBtn))) {
            if (fastClickDisable(800L)) return@setOnClickListener
            if (this == this@GirthMoreDialog.findViewById<View>(FastingR.id.moreView)) {
                dismiss()
            } else if (this == this@GirthMoreDialog.findViewById<View>(FastingR.id.recordBtn)) {
                listener?.invoke(true)
            }
        }
        // setupViews must run before initData, so the recycler already has its adapter when the
        // first LiveData emission fills it.
        setupViews()
        initData()
    }

    /**
     * Holds the current day's records in the order the DAO delivered them. The observer replaces
     * its contents on each emission, and computeChange reads it to find each row's neighbour.
     */
    private val girthRecords = ArrayList<GirthRecordEntity>()
    /**
     * Formats only the hour and minute of createTime, using Locale.ENGLISH so the digits stay
     * Western whatever the device locale. formatTime supplies the date part.
     */
    private val formatter by lazy {
        SimpleDateFormat("HH:mm", Locale.ENGLISH)
    }

    private val adapter by lazy {
        object : SimpleBaseAdapter<GirthRecordEntity>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<GirthRecordEntity> {
                return PageHolder(parent)
            }
        }
    }

    /**
     * Finds the record with indexOf, which matches by equality, and subtracts the next entry's
     * girthNumber from it. The last entry has no next record, so it gets null. For example, 80.5
     * followed by 79.2 gives 1.3.
     */
    private fun computeChange(girthData: GirthRecordEntity): Float? {
        val indexOf = girthRecords.indexOf(girthData)
        return if (indexOf < -1 || indexOf == girthRecords.size - 1) null else girthData.girthNumber - girthRecords[indexOf + 1].girthNumber
    }

    private fun initData() {
        val liveData = DBDatabase.get().girthRecordDao
            .getDayAllByTypeObs(date, type)

        // The observer is tied to the dialog as its lifecycle owner. Null entries and a null list
        // are dropped, so an empty result takes the empty-state branch.
        liveData!!.observe(this) {
            girthRecords.clear()
            for (w in it.orEmpty().filterNotNull()) {
                girthRecords.add(w)
            }
            adapter.addAllData(girthRecords, true)
            // The empty-state group is shown only when no records remain, and its text names the
            // girth type through getGirthDesc.
            if (girthRecords.size > 0) {
                gone(findViewById<LinearLayout>(FastingR.id.noDataGroup))
            } else {
                visible(findViewById<LinearLayout>(FastingR.id.noDataGroup))
                findViewById<TextView>(FastingR.id.girthNoDataInfo).text = context.getString(
                    R.string.girth_no_record, getGirthDesc(type)
                )
            }
        }
    }

    /**
     * showBtn only controls whether the record button is visible. Its click handler is registered
     * in onCreate either way.
     */
    private fun setupViews() {
        if (showBtn) {
            visible(findViewById<TextViewWithFont>(FastingR.id.recordBtn))
        } else {
            gone(findViewById<TextViewWithFont>(FastingR.id.recordBtn))
        }
        findViewById<SwipeMenuRecyclerView>(FastingR.id.moreRecycler).layoutManager = LinearLayoutManager(context)
        findViewById<SwipeMenuRecyclerView>(FastingR.id.moreRecycler).adapter = adapter
    }

    inner class PageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<GirthRecordEntity>(
        parent,
        R.layout.item_data_height_more
    ) {
        private val deleteView: ConstraintLayout
        private val timeView: TextView
        private val weightView: TextView
        private val changeView: TextView

        init {
            deleteView = itemView.findViewById(R.id.weightDelete)
            timeView = itemView.findViewById(R.id.moreTime)
            weightView = itemView.findViewById(R.id.moreWeight)
            changeView = itemView.findViewById(R.id.moreChange)
            // Deletion acts on mData, the entity last bound to this holder, so a row that was
            // never bound does nothing when tapped.
            setOnClickListener(arrayOf<View>(deleteView)) {
                if (fastClickDisable(800L)) return@setOnClickListener
                mData?.let { onDeleteClick(it) }
            }
        }

        override fun bindData(data: GirthRecordEntity?) {
            super.bindData(data)
            val girthData = mData
            girthData?.let {
                timeView.text =
                    formatTime(newCalendar(girthData.createTime)) + " " + formatter.format(girthData.createTime)
                val builder = SpannableStringBuilder()
                if (AppSettings.heightUnitWithFT) {
                    // Total inches are rounded up before being split into feet and inches. For
                    // example, if cm2in returns 35.4, ceil gives 36, which shows as "3ft" with no
                    // inch part because 36 % 12 is 0.
                    val totalInches = ceil(cm2in(girthData.girthNumber).toDouble()).toFloat()
                    builder.append(totalInches.div(12).toInt().toString())
                    builder.append(
                        "ft", AbsoluteSizeSpan(14, true),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    val inch = (totalInches % 12).toInt()
                    if (inch != 0) {
                        builder.append(inch.toString())
                        builder.append(
                            "in", AbsoluteSizeSpan(14, true),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                } else {
                    builder.append(toDecimalOne(girthData.girthNumber))
                    builder.append(
                        "cm", AbsoluteSizeSpan(14, true),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                weightView.text = builder
                // A missing change (the last row) becomes 0, so that row's change view is hidden.
                var changeWeight = computeChange(girthData) ?: 0f
                // 英制取整英寸，公制保留一位小数
                changeWeight = if (AppSettings.heightUnitWithFT) {
                    // Imperial changes are cut toward zero to whole inches, and metric changes are
                    // cut to one decimal. For example, 1.27 becomes 12.7, then 12, then 1.2. A
                    // change of -0.05 becomes 0, so the change view is hidden.
                    cm2in(changeWeight).toInt().toFloat()
                } else {
                    (changeWeight * 10).toInt() / 10f
                }
                if (changeWeight != 0f) {
                    val unit: String
                    // A drop is drawn in green with a down arrow and a rise in red with an up
                    // arrow. The number itself keeps its minus sign.
                    if (changeWeight < 0) {
                        changeView.setTextColor(Color.parseColor("#7C973D"))
                        unit = "↓"
                    } else {
                        changeView.setTextColor(Color.parseColor("#C32222"))
                        unit = "↑"
                    }
                    val builder1 = SpannableStringBuilder()
                    if (AppSettings.heightUnitWithFT) {
                        // Each part keeps the sign of the change. For example, -14 inches gives ft
                        // -1 and inch -2, which shows as "-1ft-2in↓". A change of exactly 12
                        // inches shows only "1ft".
                        val ft = changeWeight.div(12).toInt()
                        if (ft != 0) {
                            builder1.append(ft.toString())
                            builder1.append(
                                "ft", AbsoluteSizeSpan(10, true),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                        // The same check on a zero remainder means a change of whole feet shows no
                        // inch part.
                        val inch = (changeWeight % 12).toInt()
                        if (inch != 0) {
                            builder1.append(inch.toString())
                            builder1.append(
                                "in", AbsoluteSizeSpan(10, true),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                    } else {
                        builder1.append(toDecimalOne(changeWeight))
                        builder1.append(
                            "cm", AbsoluteSizeSpan(10, true),
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    builder1.append(unit)
                    changeView.text = builder1
                    visible(changeView)
                } else {
                    gone(changeView)
                }
            }

        }
    }

    /**
     * Marks the entity as unsynced with status -1 before passing it to deleteForSafe, all on the
     * IO dispatcher. The toast and the listener call then run back on the main dispatcher. Calling
     * listener with false tells the caller that a record was deleted rather than that the record
     * button was tapped.
     */
    fun onDeleteClick(item: GirthRecordEntity) {
        launch {
            withContext(Dispatchers.IO) {
                // 标记为已删除
                item.apply {
                    sync = false
                    status = -1
                }
                DBDatabase.get().girthRecordDao.deleteForSafe(item)
            }
            withContext(Dispatchers.Main) {
                showToast1(
                    context.getString(R.string.delete_successfully),
                    context
                )
                listener?.invoke(false)
            }
        }
    }
}
