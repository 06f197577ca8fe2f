/*
 * Shows a seven-column grid of dates from topList, where each cell is labelled "Today", the day
 * number or MM/dd, dimmed when in the future, and marked for data presence and selection. Tapping
 * a past or current date that is not already selected passes its date string to block. Future
 * dates show a toast instead. The caller then updates the shared beans and calls changeItemState
 * so that only the affected cell rebinds.
 */
package com.selmero.fasting.page.fragment

import android.graphics.Color
import android.graphics.drawable.PaintDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseFragment
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.TopDateBean
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import kotlinx.android.synthetic.main.fragment_top_date.*
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class TopDateFragment(
    private var topList: ArrayList<TopDateBean>? = null,
    var selectBgColor: Int = Color.parseColor("#FFFF99AA"),
    var selectIndicator: Int = R.drawable.record_top_date_circle_green,
    var block: ((date: String) -> Unit)? = null
) : BaseFragment() {
    override fun getLayoutResId() = R.layout.fragment_top_date

    /**
     * Both bindData and the click handler parse bean dates with this pattern, so every date string
     * must be in yyyy-MM-dd form.
     */
    internal val formatter: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    private val formatter2: SimpleDateFormat by lazy { SimpleDateFormat("MM/dd", Locale.ENGLISH) }

    /**
     * The adapter lives as long as the fragment rather than the view, so the same instance is
     * reattached whenever the view is recreated.
     */
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<TopDateBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<TopDateBean> {
                return TopPageHolder(parent)
            }
        }
    }

    inner class TopPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<TopDateBean>(parent, R.layout.item_record_day) {
        private val dayText: TextView = itemView.findViewById(R.id.dayText)
        private val indicatorView: ImageView = itemView.findViewById(R.id.indicatorView)
        val selectBgView: HMShadowFrameLayout = itemView.findViewById(R.id.selectBgView)

        override fun bindData(item: TopDateBean?) {
            super.bindData(item)
            mData?.apply {
                if (hasData) {
                    indicatorView.visible()
                } else {
                    indicatorView.invisible()
                }
                // The label goes to the first matching case: today's date gives "Today", another
                // day in the current month and year gives its day number, and any other day gives
                // month/day.
                val dateObj = formatter.parse(date)
                val calendar = newCalendar(dateObj!!.time)
                val currentCalendar = newCalendar()
                // The month and year fields are both compared.
                val currentMonth = currentCalendar[Calendar.MONTH]
                val month = calendar[Calendar.MONTH]
                // Today is found by formatting the current time with the same pattern, so the
                // "Today" check is plain string equality that ignores the time of day.
                val today = formatter.format(System.currentTimeMillis())

                // Same month shows only the day number, other months show MM/dd
                dayText.text = if (date == today) {
                    "Today"
                } else if (currentMonth == month && currentCalendar[Calendar.YEAR] == calendar[Calendar.YEAR]) {
                    calendar[Calendar.DATE].toString()
                } else {
                    formatter2.format(calendar.time)
                }
                // Future days are dimmed
                dayText.alpha = if (calendar.timeInMillis > newCalendar().timeInMillis) {
                    0.5f
                } else {
                    1f
                }
                dayText.isSelected = select
                if (select) {
                    selectBgView.visible()
                } else {
                    selectBgView.invisible()
                }
            }

        }

        /**
         * This block runs once per holder, but the listener reads mData when clicked, so a
         * recycled holder reports the bean it currently shows.
         */
        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(800)) return@setOnClickListener
                // This uses the same start-of-day against now rule as the dimming, so today stays
                // selectable.
                if (formatter.parse(mData?.date!!)!!.time > System.currentTimeMillis()) {
                    context.getString(R.string.calendar_select_future_toast)
                        .showToast1(context)
                    return@setOnClickListener
                }
                // Tapping the selected cell again does nothing, so block fires only when the
                // selection changes; if block is null, nothing happens.
                if (mData?.select == true) return@setOnClickListener
                block?.invoke(mData?.date!!)
            }
            // The indicator and colour are read when the holder is created, so changing
            // selectIndicator or selectBgColor later only affects holders created afterwards.
            indicatorView.setImageResource(selectIndicator)
            selectBgView.styleConfig {
                if (it is PaintDrawable) {
                    it.paint.color = selectBgColor
                    selectBgView.invalidate()
                }
            }
        }
    }

    /**
     * This only rebinds the cell; the caller must first change select or hasData on the bean held
     * by the adapter.
     */
    fun changeItemState(index: Int) {
        mAdapter.notifyItemChanged(index)
    }

    private fun initRecycler() {
        // Seven columns put seven consecutive beans on each row.
        topRecycler.layoutManager = GridLayoutManager(context, 7)
        topRecycler.adapter = mAdapter
        mAdapter.addAllData(topList, true)
        (topRecycler.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRecycler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
