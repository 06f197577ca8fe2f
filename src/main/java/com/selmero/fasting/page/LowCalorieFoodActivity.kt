/*
 * Shows low-calorie foods as pages, one for each category, and each page is a two-column staggered
 * grid of food cards. onCreate attaches the outer page adapter to pagerView and the tab layout,
 * then requestData fills that adapter from an observed API result. Each PagerHolder has its own
 * item adapter, which it fills with a copy of its category's items on bind. When a tab is
 * selected, the current page gets a change carrying the "scroll_to_top" payload, and its holder
 * scrolls its grid back to the first item.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import coil.load
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.LowCalorieResult.Data
import com.selmero.fasting.bean.LowCalorieResult.Item
import com.selmero.fasting.http.Api
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.activity_low_calorie.*

class LowCalorieFoodActivity : BaseActivity() {

    // Holds one Data per page. It is lazy, so it is first built when onCreate assigns it to
    // pagerView.
    val mPagerAdapter: SimpleBaseAdapter<Data> by lazy { object : SimpleBaseAdapter<Data>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<Data> {
            return PagerHolder(parent)
        }
    }}

    inner class ItemHolder(viewGroup: ViewGroup) : BaseHolderSelfBindWithId<Item>(viewGroup, R.layout.holder_low_calorie_item) {
        val imgView = itemView.findViewById<ImageView>(R.id.imgView)
        val nameView = itemView.findViewById<TextView>(R.id.nameView)
        val calorieView = itemView.findViewById<TextView>(R.id.calorieView)
        val priceView = itemView.findViewById<TextView>(R.id.priceView)
        val descView = itemView.findViewById<TextView>(R.id.descView)

        override fun bindData(data: Item?) {
            super.bindData(data)
            // A null image URL becomes an empty string, so the load fails over to the default food
            // drawable.
            imgView.load(mData?.img ?: "") {
                placeholder(R.drawable.food_default_img)
                error(R.drawable.food_default_img)
            }
            nameView.text = mData?.name
            calorieView.text = mData?.heat
            priceView.text = mData?.price
            descView.text = mData?.intro
        }

        init {
            setOnClickListener(itemView) {
                Analytics.instance.reportCustomEvent("减脂零食点击", "点击")
            }
        }
    }

    inner class PagerHolder(viewGroup: ViewGroup) : BaseHolderSelfBindWithId<Data>(viewGroup, R.layout.page_low_calorie) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerView)
        /**
         * Each page holder owns a separate item adapter, so pages never share an item list.
         */
        val mItemAdapter: SimpleBaseAdapter<Item> by lazy { object : SimpleBaseAdapter<Item>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<Item> {
                return ItemHolder(parent)
            }
        }}

        init {
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.adapter = mItemAdapter
        }

        override fun bindData(data: Data?) {
            super.bindData(data)
            // Items are copied into a new ArrayList, and a null Data or item list passes null
            // through.
            mItemAdapter.addAllData(mData?.items?.let { items -> ArrayList(items) }, true)
        }

        override fun bindPayloads(data: Data?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            // Sent by the tab layout when a tab is selected
            if ("scroll_to_top" == payloads.getOrNull(0)) {
                // Posting delays the scroll until the RecyclerView has handled its pending work.
                recyclerView.post {
                    scrollToTop(this)
                }
            }
        }

        private fun scrollToTop(holder: PagerHolder) {
            holder.recyclerView.scrollToPosition(0)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_low_calorie)
        Analytics.instance.reportCustomEvent("减脂零食展示", "展示")

        pagerView.adapter = mPagerAdapter
        // Each tab title is the category name of the page at that index. An index out of range
        // gives null.
        tabLayout.getData = {
            mPagerAdapter.data.getOrNull(it)?.cate?.name
        }
        tabLayout.setupViewPager(pagerView)
        tabLayout.onSelectListener = { _, _ ->
            pagerView.post {
                // The payload lets PagerHolder.bindPayloads scroll this page to the top.
                mPagerAdapter.notifyItemChanged(pagerView.currentItem, "scroll_to_top")
            }
        }
        requestData()

        setOnClickListener(backIcon) {
            finish()
        }
    }

    fun requestData() {
        Api.instance.lowCalorieFood().observe(this) {
            // A null at any level of the nested response passes null to addAllData.
            mPagerAdapter.addAllData(it?.data?.data?.let { list -> ArrayList(list) }, true)
        }
    }

}
