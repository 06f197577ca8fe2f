/*
 * Displays a four-column grid of moods copied from BodyRecordData.moodArrayList, keeps one
 * selected and dims the others to half alpha. Tapping a row or calling setMoodIndex changes
 * selectedMood. Each change notifies every row, so each holder compares its item with selectedMood
 * again. The grid is built in a posted block, so a selection made right after construction is
 * kept.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.BodyRecordData
import com.selmero.fasting.bean.MoodData
import com.selmero.globleFasting.R
import java.util.ArrayList
import kotlinx.android.synthetic.main.layout_fasting_mood_view.view.*

class FastingMoodView(
    context: Context,
    attributeSet: AttributeSet?,
) : FrameLayout(context, attributeSet) {
    private var selectedMood: MoodData? = null

    val mAdapter: SimpleBaseAdapter<MoodData> by lazy {
        object : SimpleBaseAdapter<MoodData>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<MoodData> {
                return MoodHolder(parent)
            }
        }
    }

    // A separate ArrayList copy, so this view indexes its own list rather than the shared source
    // list.
    val mData: ArrayList<MoodData> by lazy {
        ArrayList(BodyRecordData.moodArrayList)
    }

    // Returns -1 while nothing is selected, for example before the posted setup has run and when
    // no index was set.
    fun getCurrentIndex(): Int {
        return mData.indexOf(selectedMood)
    }

    // Out-of-range indexes are ignored; with eight moods, an index of 8 or -1 leaves the selection
    // unchanged.
    fun setMoodIndex(index: Int) {
        if (index in 0..mData.size - 1) {
            selectedMood = mData[index]
            mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount, "fresh_select")
        }
    }

    inner class MoodHolder(viewGroup: ViewGroup) :
        BaseHolderSelfBindWithId<MoodData>(viewGroup, R.layout.holder_mood) {
        val moodIconView: ImageView = itemView.findViewById(R.id.moodIconView)
        val moodNameView: TextView = itemView.findViewById(R.id.moodNameView)

        init {
            setOnClickListener(itemView) {
                // Here mData is the holder's bound MoodData, not the view's list, so a tap selects
                // this row's own item.
                mData?.let { selectedMood = it; mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount, "fresh_select") }
            }
        }

        private fun updateSelectedAlpha() {
            // Compares the bound item with selectedMood by equality, so only the selected row gets
            // full opacity.
            if (mData == selectedMood) {
                moodNameView.alpha = 1F
                moodIconView.alpha = 1F
            } else {
                moodNameView.alpha = 0.5F
                moodIconView.alpha = 0.5F
            }
        }

        override fun bindData(data: MoodData?) {
            super.bindData(data)
            mData?.let {
                moodIconView.setImageResource(it.icon)
                moodNameView.text = it.getName(context)
            }
            updateSelectedAlpha()
        }

        override fun bindPayloads(data: MoodData?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            updateSelectedAlpha()
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_fasting_mood_view, this)
        // The default pick inside this block needs at least three moods in the list, or mData[2]
        // throws.
        post {
            recyclerView.layoutManager = GridLayoutManager(context, 4)
            recyclerView.adapter = mAdapter
            // the third mood is preselected unless a mood was already set
            if (selectedMood == null) selectedMood = mData[2]
            mAdapter.addAllData(mData, true)
        }
    }
}
