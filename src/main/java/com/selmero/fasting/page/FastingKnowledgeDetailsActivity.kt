/*
 * Shows the items of one fasting-knowledge category as swipeable pages, each with an image, a
 * title and HTML-rendered text. A caller starts it through openFastingKnowledgeDetails, which puts
 * the category in the intent under "data". onCreate styles the indicator, wires the back, left and
 * right buttons, then calls loadItems, which reads that extra, fills items and hands them to the
 * adapter. Page changes flow from the ViewPager2 callbacks into currentIndex, the circle indicator
 * and updateNavButtons. The arrow buttons step the pager from currentIndex, and the callback then
 * settles the final value.
 */
package com.selmero.fasting.page

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import coil.imageLoader
import coil.request.ImageRequest

import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.FastingKnowledgeResult
import com.selmero.fasting.views.pagerIndicator.CircleIndicatorForNormal

class FastingKnowledgeDetailsActivity:BaseActivity() {

    companion object{
        /**
         * loadItems reads the category back with getSerializableExtra under the same "data" key,
         * so the two keys must stay identical.
         */
        fun openFastingKnowledgeDetails(context: Context,data:FastingKnowledgeResult.FastingKnowledgeCates){
            context.startActivity(FastingKnowledgeDetailsActivity::class.java) {
                putExtra("data",data)
            }
        }
    }

    /**
     * Pages shown by the pager, filled once by loadItems; updateNavButtons reads its size to
     * decide which arrows to show.
     */
    private val items = ArrayList<FastingKnowledgeResult.FastingKnowledgeItem>()
    /**
     * Page the arrow buttons step from; the page-change callback registered in loadItems
     * overwrites it with the actually selected page.
     */
    private var currentIndex = 0
    /**
     * Holder for one page, inflated from item_fasting_knowledge_details, with its three views
     * looked up once when the holder is created.
     */
    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<FastingKnowledgeResult.FastingKnowledgeItem>(
            parent,
            R.layout.item_fasting_knowledge_details
        ){

        private val iconImage:ImageView = itemView.findViewById(R.id.detailsIconImg)
        private val introText:TextView = itemView.findViewById(R.id.detailsInfoText)
        private val titleText:TextView = itemView.findViewById(R.id.titleView)
        override fun bindData(t: FastingKnowledgeResult.FastingKnowledgeItem?) {
            super.bindData(t)
            // A null item binds nothing, so the views keep their earlier content; otherwise Coil
            // loads the image asynchronously into iconImage, and the intro is parsed as HTML so
            // its tags render as styled text.
            mData?.let { nonNullItem ->
                iconImage.context.imageLoader.enqueue(
                    ImageRequest.Builder(iconImage.context)
                        .data(nonNullItem.img)
                        .target(iconImage)
                        .build()
                )
                // 标题
                titleText.text = nonNullItem.name
                // 描述
                introText.text = Html.fromHtml(nonNullItem.intro)
            }
        }

    }
    /**
     * Created on first use in loadItems, which runs after setContentView, and reused for every
     * page.
     */
    private val pageAdapter by lazy {
        object:SimpleBaseAdapter<FastingKnowledgeResult.FastingKnowledgeItem>(){
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<FastingKnowledgeResult.FastingKnowledgeItem> {
                return PageHolder(parent)
            }

        }
    }

    /**
     * Gives the indicator selected and unselected dot drawables with 11dp spacing, and moves its
     * highlighted dot whenever the pager settles on a new page.
     */
    private fun setupIndicatorAndPager() {
        findViewById<CircleIndicatorForNormal>(R.id.indicatorView)
            .selectDrawable = getDrawable(R.mipmap.knowledge_indicator_sel)
        findViewById<CircleIndicatorForNormal>(R.id.indicatorView)
            .unSelectDrawable = getDrawable(R.mipmap.knowledge_indicator_unsel)
        findViewById<CircleIndicatorForNormal>(R.id.indicatorView)
            .space = dp2px(11.0f)

        findViewById<ViewPager2>(R.id.knowledgeDetailsPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<CircleIndicatorForNormal>(R.id.indicatorView).mCurrentIndex = position
            }
        })
    }
    private fun loadItems() {
        // If the activity is started without a "data" extra, this cast throws instead of yielding
        // null.
        val data = intent.getSerializableExtra("data") as FastingKnowledgeResult.FastingKnowledgeCates
        val indexLists = ArrayList<Int>()
        // A null item list leaves items empty, which gives the indicator a count of zero and hides
        // both arrows.
        data.items?.forEachIndexed {  i, item ->
            items.add(item)
            indexLists.add(i)
        }

        findViewById<ViewPager2>(R.id.knowledgeDetailsPager).adapter = pageAdapter
        findViewById<CircleIndicatorForNormal>(R.id.indicatorView).mTotalCount = items.size

        pageAdapter.addAllData(items,true)

        // With 3 pages, landing on position 2 sets currentIndex to 2, hides the right arrow and
        // shows the left one.
        findViewById<ViewPager2>(R.id.knowledgeDetailsPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentIndex = position
                findViewById<CircleIndicatorForNormal>(R.id.indicatorView).mCurrentIndex = position
                updateNavButtons(position)
            }
        })

        // Sets the arrows for the first page before any swipe has happened.
        updateNavButtons(0)
    }

    /**
     * With zero or one item both arrows are hidden; otherwise the left arrow is hidden only on the
     * first page and the right one only on the last. For 3 items, position 0 shows just the right
     * arrow, 1 shows both and 2 shows just the left.
     */
    private fun updateNavButtons(position: Int) {
        if(items.size <= 1){
            findViewById<ImageView>(R.id.knowledgeDetailsLeftBtn).gone()
            findViewById<ImageView>(R.id.knowledgeDetailsRightBtn).gone()
            return
        }
        if (position == 0) {
            findViewById<ImageView>(R.id.knowledgeDetailsLeftBtn).gone()
        }else if(items.size > 1){
            findViewById<ImageView>(R.id.knowledgeDetailsLeftBtn).visible()
        }

        if (position == items.size - 1) {
            findViewById<ImageView>(R.id.knowledgeDetailsRightBtn).gone()
        }else if(items.size > 1){
            findViewById<ImageView>(R.id.knowledgeDetailsRightBtn).visible()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasting_knowledge_details)

        setupIndicatorAndPager()
        setOnClickListener(
            findViewById(R.id.knowledgeDetailsBackBtn),
            findViewById(R.id.knowledgeDetailsLeftBtn),
            findViewById(R.id.knowledgeDetailsRightBtn)
        ){
            // The click is dropped whenever fastClickDisable(800) returns true.
            if(fastClickDisable(800)){
                return@setOnClickListener
            }
            when{
                this == this@FastingKnowledgeDetailsActivity.findViewById<ImageView>(R.id.knowledgeDetailsBackBtn)->{
                    finish()
                }

                this == this@FastingKnowledgeDetailsActivity.findViewById<ImageView>(R.id.knowledgeDetailsLeftBtn)->{
                    // The left arrow is gone on page 0, so this step normally starts from page 1
                    // or later.
                    currentIndex--
                    this@FastingKnowledgeDetailsActivity.findViewById<ViewPager2>(R.id.knowledgeDetailsPager).setCurrentItem(currentIndex,true)
                }

                this == this@FastingKnowledgeDetailsActivity.findViewById<ImageView>(R.id.knowledgeDetailsRightBtn)->{
                    currentIndex++
                    this@FastingKnowledgeDetailsActivity.findViewById<ViewPager2>(R.id.knowledgeDetailsPager).setCurrentItem(currentIndex,true)
                }
            }
        }
        // Runs last, once the layout, the indicator styling and the button listeners are in place.
        loadItems()
    }
}
