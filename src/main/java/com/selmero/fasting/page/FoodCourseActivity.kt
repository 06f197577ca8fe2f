/*
 * Shows the food-course screen by fetching the course items, wrapping them in a single
 * FoodCoursePagerFragment and setting that as the ViewPager2's content. A tab adapter built from
 * PageHolder styles each name in tabNames by comparing its position with currentIndex. The pager's
 * page-change callback records currentIndex and previousIndex and asks that adapter to restyle the
 * old and the new tab. Tapping a tab moves the pager to that tab's position.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.fragment.FoodCoursePagerFragment
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.adapter.FoodCoursePagerAdapter

class FoodCourseActivity : BaseActivity() {

    /**
     * A tab's position is found with indexOf, so with duplicate names every copy maps to the first
     * one's position.
     */
    private val tabNames = ArrayList<String>()
    /**
     * Last selected page, kept so the callback can restyle the tab that lost selection.
     */
    private var previousIndex = 0
    private var currentIndex = 0

    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.item_food_course_tab) {

        private val tabNameText: TextView = itemView.findViewById(R.id.tabName)
        private val selectIcon: ImageView = itemView.findViewById(R.id.tabNameSelect)

        init {
            // Jumps the pager to the tapped tab unless it is already current; taps are ignored
            // while fastClickDisable(200) returns true.
            setOnClickListener(itemView) {
                if(fastClickDisable(200))return@setOnClickListener
                if (tabNames.indexOf(mData) != currentIndex) {
                    this@FoodCourseActivity.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(tabNames.indexOf(mData), true)
                }
            }
        }

        override fun bindData(t: String?) {
            super.bindData(t)
            mData?.let { tabName ->
                tabNameText.text = tabName
                updateSelection(tabName)
            }
        }

        /**
         * Partial rebind refreshes only the selection styling and leaves the label text as it is.
         */
        override fun bindPayloads(item: String?, payloads: List<Any>) {
            super.bindPayloads(item, payloads)
            mData?.let { tabName ->
                updateSelection(tabName)
            }
        }

        /**
         * The selected tab gets a visible icon and 10sp fully opaque text; the others get an
         * invisible icon, which still keeps its space, and 8sp text at half opacity.
         */
        private fun updateSelection(tabName: String) {
            if (tabNames.indexOf(tabName) == currentIndex) {
                selectIcon.visible()
                tabNameText.textSize = 10f
                tabNameText.alpha = 1f
            } else {
                selectIcon.invisible()
                tabNameText.textSize = 8f
                tabNameText.alpha = 0.5f
            }
        }
    }

    private val pageAdapter by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return PageHolder(parent)
            }
        }
    }

    private fun setupPager() {
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Only the two affected tabs are rebound: moving from page 0 to 2 notifies 2, then 0,
            // and stores 2 as previous, while reselecting the same page notifies it once.
            override fun onPageSelected(position: Int) {
                currentIndex = position
                pageAdapter.notifyItemChanged(currentIndex)
                if (previousIndex != currentIndex) {
                    pageAdapter.notifyItemChanged(previousIndex)
                }
                previousIndex = position
            }
        })
        // The request starts only after the callback is registered.
        requestData()
    }

    private fun requestData() {
        showLoading(getString(R.string.loading))
        Api.instance.foodCourse().observe(this){
            hideLoading(500)
            // A missing response, body, data or item list all count as failure, so a network-error
            // toast is shown and the pager gets no adapter.
            val items = it?.body?.data?.items
            if(items == null){
                getString(R.string.network_error).showToast1(this@FoodCourseActivity)
                return@observe
            }
            val fragments = ArrayList<FoodCoursePagerFragment>()
            // Every item goes into one fragment, so the pager holds a single page.
            fragments.add(FoodCoursePagerFragment(items))
            findViewById<ViewPager2>(R.id.viewPager).adapter = FoodCoursePagerAdapter(this@FoodCourseActivity,fragments)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food_course)
        // Reported on every creation of the activity, including re-creation.
        Analytics.instance.reportCustomEvent("美食教程展示","展示")
        setOnClickListener(findViewById<ImageView>(R.id.backIcon)){
            when{
                 this == this@FoodCourseActivity.findViewById<ImageView>(R.id.backIcon) -> {
                    finish()
                }
            }
        }
        setupPager()
    }
}
