/*
 * Shows fasting knowledge as swipeable pages, one per FastingKnowledge item, each with a tab
 * labelled by its type. Each page lists its cates in a vertical list, and tapping a row opens the
 * details screen. onCreate sets the layout and back button, then initViews attaches the pager
 * adapter and tab mediator before requesting data. When the observed result arrives, the shared
 * mAdapter is filled and the mediator, with auto refresh on, rebuilds the tabs from it. Selecting
 * a tab enlarges its label and shows its highlight, and unselecting reverses both.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.FastingKnowledgeResult
import com.selmero.fasting.http.Api
import network.messageWord

class FastingKnowledgeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fasting_knowledge)

        setOnClickListener(findViewById<ImageView>(R.id.fastingKnowledgeBackBtn)) {
            // Returns early when fastClickDisable(800) reports a repeated tap, so a quick double
            // tap does not call finish twice.
            if (fastClickDisable(800)) return@setOnClickListener
            finish()
        }

        initViews()
    }

    private fun initViews() {

        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The dayNum and selectBg views come from the fasting_knowledge_tab layout set in
                // the mediator, so tabs without that custom view are skipped by the safe calls.
                tab?.customView?.findViewById<TextView>(R.id.dayNum)?.textSize = 15F
                tab?.customView?.findViewById<View>(R.id.selectBg)?.visible()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.findViewById<TextView>(R.id.dayNum)?.textSize = 13F
                tab?.customView?.findViewById<View>(R.id.selectBg)?.invisible()
            }

            // Reselecting changes nothing because the selected styling is already applied.
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })

        // The adapter must be set before the mediator attaches, since TabLayoutMediator.attach
        // throws when the ViewPager2 has no adapter.
        findViewById<ViewPager2>(R.id.fastingKnowledgePager).adapter = mAdapter
        // The third argument enables auto refresh, which repopulates tabs when the adapter reports
        // data changes. The fourth enables smooth scrolling when a tab is clicked.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tabLayout), findViewById<ViewPager2>(R.id.fastingKnowledgePager), true, true) { tab, position ->
            tab.setCustomView(R.layout.fasting_knowledge_tab)
            val numText = tab.customView?.findViewById<TextView>(R.id.dayNum)
            // getOrNull keeps a position beyond the current data from throwing, and a missing item
            // or null type gives an empty label.
            val tabName = mAdapter.data.getOrNull(position)?.type ?: ""
            numText?.text = tabName
        }.attach()

        requestFastingKnowledgeResult()

    }

    private fun requestFastingKnowledgeResult() {
        showLoading(getString(R.string.loading))
        val data = Api.instance.fastingKnowledgeList()
        // The activity is the lifecycle owner, and loading is hidden on every emission before the
        // result is checked.
        data.observe(this) { result ->
            hideLoading()
            val body = result?.body
            val list = body?.data
            // If the result, body or list is null, messageWord builds a toast with network_error
            // as the fallback and the pages stay unchanged.
            if (result == null || body == null || list == null) {
                messageWord(result, getString(R.string.network_error)).showToast1(this)
                return@observe
            }
            mAdapter.addAllData(list, true)
        }
    }

    /**
     * Lazily created and shared by the pager and the tab mediator, which reads its data by
     * position to label tabs.
     */
    private val mAdapter: SimpleBaseAdapter<FastingKnowledgeResult.FastingKnowledge> by lazy {
        object : SimpleBaseAdapter<FastingKnowledgeResult.FastingKnowledge>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<FastingKnowledgeResult.FastingKnowledge> {
                return PageHolder(parent)
            }
        }
    }

    /**
     * Declared inner so it can use the enclosing activity as the context for its layout manager.
     */
    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<FastingKnowledgeResult.FastingKnowledge>(
            parent,
            R.layout.item_fasting_knowledge
        ) {
        private val recycler: RecyclerView = itemView.findViewById(R.id.itemKnowledgeRecycler)
        private val knowledgeAdapter: SimpleBaseAdapter<FastingKnowledgeResult.FastingKnowledgeCates> by lazy {
            object :
                SimpleBaseAdapter<FastingKnowledgeResult.FastingKnowledgeCates>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): BaseHolderSelfBind<FastingKnowledgeResult.FastingKnowledgeCates> {
                    return KnowledgeHolder(parent)
                }
            }
        }

        init {
            recycler.layoutManager = LinearLayoutManager(this@FastingKnowledgeActivity, LinearLayoutManager.VERTICAL, false)
            recycler.adapter = knowledgeAdapter
        }

        override fun bindData(data: FastingKnowledgeResult.FastingKnowledge?) {
            super.bindData(data)
            getMData()?.also {
                if (it.type?.contains("原理") == true) {

                } else if (it.type?.contains("事项") == true) {

                } else if (it.type?.contains("饮食") == true) {

                } else if (it.type?.contains("断食") == true) {

                }
                // Runs on every bind, so a recycled page shows the categories of the item it is
                // now bound to.
                knowledgeAdapter.addAllData(it.cates, true)
            }
        }
    }

    inner class KnowledgeHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<FastingKnowledgeResult.FastingKnowledgeCates>(
            parent,
            R.layout.item_fasting_knowledge_icon
        ) {

        private val nameView: TextView = itemView.findViewById(R.id.itemKnowledgeName)

        init{
            // The listener is set once, but it reads the bound item at click time, so it follows
            // later rebinding.
            setOnClickListener(itemView) {
                if (fastClickDisable(800)) return@setOnClickListener
                getMData()?.also {
                    FastingKnowledgeDetailsActivity.openFastingKnowledgeDetails(this@FastingKnowledgeActivity, it)
                }
            }
        }

        override fun bindData(data: FastingKnowledgeResult.FastingKnowledgeCates?) {
            super.bindData(data)
            getMData()?.also {
                nameView.text = it.cate?.name

            }
        }
    }
}
