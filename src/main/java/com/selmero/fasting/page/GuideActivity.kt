/*
 * Runs the first guide screen: a looping banner of four pages, each with a title, description and
 * icon, kept in step with a page indicator. A start button opens InfoGuideActivity. initView
 * reports a display event, sizes the indicator from guideLine, registers the page listener and
 * then sets the lazily built adapter on the banner. This screen stays open when the next one
 * starts. It closes only on a FinishActivityEvent tagged "guide".
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.activity_guide.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GuideActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)

        initView()
    }

    private fun initView() {
        setOnClickListener(startButton) {
            // When fastClickDisable(800) returns true, the click is dropped before any activity is
            // started.
            if (fastClickDisable(800)) return@setOnClickListener
            startActivity(InfoGuideActivity::class.java)
        }

        Analytics.reportCustomEvent("引导_科普","展示")

        // The indicator's count comes from the same list the adapter shows, so adding a page to
        // guideLine updates both; with the four entries here the count is 4.
        indicatorView.mTotalCount = guideLine.size

        guidePager.isAutoLoop(true)
        guidePager.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {}

            override fun onPageSelected(position: Int) {
                // The banner's selected position is written straight into the indicator's current
                // value.
                indicatorView.mCurrent = position
            }

            override fun onPageScrollStateChanged(position: Int) {}

        })
        // Fetched by id with both type arguments written out, so the banner's adapter type matches
        // mAdapter's BannerAdapter<GuideBean, PageHolder>.
        findViewById<Banner<GuideBean, BannerAdapter<GuideBean, PageHolder>>>(R.id.guidePager).setAdapter(mAdapter)
    }

    val guideLine by lazy {
        arrayListOf<GuideBean>(
            GuideBean(
                getString(R.string.guid_tips_title_1),
                getString(R.string.guide_tips_desc_1),
                R.mipmap.guide_icon1
            ),
            GuideBean(
                getString(R.string.guide_tips_title_2),
                getString(R.string.guide_tips_desc_2),
                R.mipmap.guide_icon2
            ),
            GuideBean(
                getString(R.string.guide_tips_title_3),
                getString(R.string.guide_tips_desc_3),
                R.mipmap.guide_icon3
            ),
            GuideBean(
                getString(R.string.guide_tips_title_4),
                getString(R.string.guide_tips_desc_4),
                R.mipmap.guide_icon4
            )
        )
    }

    val mAdapter: BannerAdapter<GuideBean, PageHolder> by lazy {
        object : BannerAdapter<GuideBean, PageHolder>(guideLine) {
            /**
             * Only the item is passed to the holder. Position and size are not used, so each
             * page's look depends on its GuideBean alone.
             */
            override fun onBindView(holder: PageHolder, data: GuideBean, position: Int, size: Int) {
                holder.bindData(data)
            }

            override fun onCreateHolder(parent: ViewGroup, viewType: Int): PageHolder {
                return PageHolder(parent)
            }
        }
    }

    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<GuideBean>(parent, R.layout.guide_page) {

        val titleView = itemView.findViewById<TextView>(R.id.titleView)
        val descView = itemView.findViewById<TextView>(R.id.descView)
        val iconView = itemView.findViewById<ImageView>(R.id.iconView)

        override fun bindData(data: GuideBean?) {
            super.bindData(data)
            mData?.let {
                titleView.text = it.title
                descView.text = it.desc
                iconView.setImageResource(it.icon)
            }
        }
    }

    /**
     * Handles each FinishActivityEvent delivered to this activity, on the main thread. Events with
     * any other tag are ignored and leave the guide open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishActivityEvent) {
        if (event.tag == "guide") {
            finish()
        }
    }

}
