/*
 * Shows seven tappable day cells starting from today and keeps the selected cell indices, 0 to 6,
 * in selectQueue. setSelectWeek loads a 0/1 pattern and the parity flag. modifySelect changes the
 * selection on taps. obtainSelectConfigString turns the queue back into a pattern. Each change
 * ends in refreshSelection, which copies queue membership onto each child's selected state.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import com.cq.core.extension.setOnClickListener1
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.utils.getWeekString
import com.selmero.globleFasting.R
import vibration.VibrationUtil
import java.util.Calendar

class ScheduleWeekDetailView(
    context: Context,
    attributeSet: AttributeSet?
) : LinearLayout(context, attributeSet) {

    /**
     * When true, a tap selects every other day and the config shrinks to two characters.
     */
    private var parityMode = false
    var selectQueue: ArrayDeque<Int>
    var mConfig: String? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.schedule_week_detail, this, true)
        val items = arrayOf(
            findViewById<FrameLayout>(com.selmero.fasting.R.id.item1),
            findViewById<FrameLayout>(com.selmero.fasting.R.id.item2),
            findViewById<FrameLayout>(com.selmero.fasting.R.id.item3),
            findViewById<FrameLayout>(com.selmero.fasting.R.id.item4),
            findViewById<FrameLayout>(com.selmero.fasting.R.id.item5),
            findViewById<FrameLayout>(com.selmero.fasting.R.id.item6),
            findViewById<FrameLayout>(com.selmero.fasting.R.id.item7),
        )
        setOnClickListener1(items) {
            // Uses the clicked cell's position among this view's children, the same indexing
            // refreshSelection relies on.
            modifySelect(this@ScheduleWeekDetailView.children.indexOf(this))
        }

        val calendar = newCalendar()
        items.forEachIndexed { index, item ->
            calendar.timeInMillis = System.currentTimeMillis()
            // Each cell index is a day offset from today, so cell 3 is labelled with the weekday
            // three days ahead.
            calendar.add(Calendar.DATE, index)
            item.getChildAt(0).apply {
                (this as TextView).apply {
                    if (index == 0) {
                        text = context.getString(R.string.day_of_today)
                        textSize = 8f
                    } else {
                        text = calendar.getWeekString()
                        textSize = 12f
                    }
                }
            }
        }

        selectQueue = ArrayDeque()
    }

    private fun refreshSelection() {
        for (index in 0..6) {
            getChildAt(index).isSelected = selectQueue.contains(index)
        }
    }

    /**
     * 单双周处理
     */
    fun modifySelect(position: Int) {
        // 任何情况下都不可以取消所已选定的星期几
        if (selectQueue.contains(position)) {
            return
        }
        // Vibrates only when the selection actually changes.
        VibrationUtil.vibrate()
        if (parityMode) {
            selectQueue.clear()
            // Selects every index with the tapped cell's parity. Position 3 gives 1, 3, 5, and
            // position 0 gives 0, 2, 4, 6.
            repeat(7) { index ->
                if (index % 2 == position % 2) {
                    selectQueue.addLast(index)
                }
            }
        } else {
            // Drops the oldest pick before adding the new one, so the count set by setSelectWeek
            // stays fixed. Tapping 5 on [1, 3] gives [3, 5]. An empty queue grows to one.
            if (selectQueue.isNotEmpty()) {
                selectQueue.removeFirst()
            }
            selectQueue.add(position)
        }
        refreshSelection()
    }

    fun obtainSelectConfigString(): String {
        return if (parityMode) {
            // Parity mode only records whether even or odd indices are chosen. Read back by
            // setSelectWeek, "10" marks 0, 2, 4, 6.
            if (selectQueue.contains(0)) {
                "10"
            } else {
                "01"
            }
        } else {
            String(CharArray(7) {
                if (selectQueue.contains(it)) {
                    '1'
                } else {
                    '0'
                }
            })
        }
    }

    /**
     * @param config 一星期7天的选择，值只有1和0，1表示选中
     * @param parityMode 是否双周
     */
    fun setSelectWeek(config: String, parityMode: Boolean = false) {
        this.mConfig = config
        this.parityMode = parityMode
        selectQueue.clear()
        val length = config.length
        repeat(7) {
            // A config shorter than seven repeats, so "01" selects 1, 3, 5. An empty config throws
            // on the modulo.
            if (config[it % length] == '1') {
                selectQueue.addLast(it)
            }
        }
        refreshSelection()
    }
}
