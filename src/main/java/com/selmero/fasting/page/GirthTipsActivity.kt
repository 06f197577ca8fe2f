/*
 * Shows a back button and a vertical list of girth measurement tips, one title and explanation
 * pair per body part. onCreate inflates the layout and wires the back button to finish.
 * setupRecycler then attaches a linear layout manager and the adapter, and hands the adapter the
 * tip list. The list and the adapter are both lazy, so neither is built until setupRecycler first
 * reads it. WeekPageHolder binds each row by copying a tip's title and info into two text views.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.GirthTipsBean
import kotlinx.android.synthetic.main.activity_girth_tips.*

class GirthTipsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_girth_tips)

        setOnClickListener(tipsBackBtn) {
            finish()
        }
        
        setupRecycler()
    }

    // Lazy, so the six getString calls run on first use inside onCreate, once the activity's
    // resources are available, not while the object is being constructed. Entries appear on screen
    // in this order, with waist first and calf last.
    private val tipsList by lazy {
        arrayListOf(
            GirthTipsBean(
                getString(R.string.girth_tips_title_waist),
                getString(R.string.girth_tips_explain_waist)
            ),
            GirthTipsBean(
                getString(R.string.girth_tips_title_bust),
                getString(R.string.girth_tips_explain_bust)
            ),
            GirthTipsBean(
                getString(R.string.girth_tips_title_hips),
                getString(R.string.girth_tips_explain_hips)
            ),
            GirthTipsBean(
                getString(R.string.girth_tips_title_arm),
                getString(R.string.girth_tips_explain_arm)
            ),
            GirthTipsBean(
                getString(R.string.girth_tips_title_thigh),
                getString(R.string.girth_tips_explain_thigh)
            ),
            GirthTipsBean(
                getString(R.string.girth_tips_title_calf),
                getString(R.string.girth_tips_explain_calf)
            )
        )
    }

    private val tipsAdapter by lazy {
        object : SimpleBaseAdapter<GirthTipsBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<GirthTipsBean> {
                return WeekPageHolder(parent)
            }
        }
    }

    inner class WeekPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<GirthTipsBean>(parent, R.layout.item_girth_tips) {

        private val titleView: TextView = itemView.findViewById(R.id.tipsTitle)
        private val infoView: TextView = itemView.findViewById(R.id.tipsInfo)

        /**
         * Text is set from mData after the base call. If mData is null, the row keeps whatever
         * text it already showed.
         */
        override fun bindData(data: GirthTipsBean?) {
            super.bindData(data)
            mData?.let {
                titleView.text = it.title
                infoView.text = it.info
            }
        }
    }

    private fun setupRecycler() {
        tipsRecycler.layoutManager = LinearLayoutManager(this)
        tipsRecycler.adapter = tipsAdapter
        tipsAdapter.addAllData(tipsList, true)
    }

}
