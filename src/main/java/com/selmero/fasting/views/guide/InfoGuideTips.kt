/*
 * Shows a four-page tips guide as an auto-looping banner of title, description and icon pages,
 * with a page indicator and a page-turn sound. onCreate sets the indicator count, registers the
 * page-change listener and sets the adapter. show may animate the book and content in, then starts
 * the loop. hide stops the loop before hiding and notifying dismissListener. The banner, indicator
 * and adapter all read the lazily built guideLine list, so its size sets both the page count and
 * the indicator's total.
 */
package com.selmero.fasting.views.guide

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.gone
import com.cq.core.extension.startAlphaAnimation
import com.cq.core.extension.startScaleAnimation
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.listener.OnPageChangeListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.playSound
import com.selmero.fasting.page.GuideBean
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.normal.AspectImageView
import com.selmero.fasting.views.pagerIndicator.GuideIndicator

class InfoGuideTips(parentView: ViewGroup) : BaseInfoGuide(parentView) {
    /**
     * Built on first access from string and mipmap resources. List order is page order, and its
     * size (4) is what onCreate gives the indicator as mTotalCount.
     */
    private val guideLine by lazy {
        arrayListOf(
            context.getString(com.selmero.globleFasting.R.string.guid_tips_title_1).let { title ->
                context.getString(com.selmero.globleFasting.R.string.guide_tips_desc_1).let {
                    GuideBean(title, it, com.selmero.globleFasting.R.mipmap.guide_icon1)
                }
            },
            context.getString(com.selmero.globleFasting.R.string.guide_tips_title_2).let { title ->
                context.getString(com.selmero.globleFasting.R.string.guide_tips_desc_2).let {
                    GuideBean(title, it, com.selmero.globleFasting.R.mipmap.guide_icon2)
                }
            },
            context.getString(com.selmero.globleFasting.R.string.guide_tips_title_3).let { title ->
                context.getString(com.selmero.globleFasting.R.string.guide_tips_desc_3).let {
                    GuideBean(title, it, com.selmero.globleFasting.R.mipmap.guide_icon3)
                }
            },
            context.getString(com.selmero.globleFasting.R.string.guide_tips_title_4).let { title ->
                context.getString(com.selmero.globleFasting.R.string.guide_tips_desc_4).let {
                    GuideBean(title, it, com.selmero.globleFasting.R.mipmap.guide_icon4)
                }
            }
        )
    }

    /**
     * Adapter over guideLine that creates a PageHolder for each page and hands that page's
     * GuideBean to bindData, which also accepts a null item.
     */
    val mAdapter: BannerAdapter<GuideBean, PageHolder> by lazy {
        object : BannerAdapter<GuideBean, PageHolder>(guideLine) {
            override fun onBindView(holder: PageHolder, data: GuideBean?, position: Int, size: Int) {
                holder.bindData(data)
            }

            override fun onCreateHolder(parent: ViewGroup, viewType: Int): PageHolder {
                return PageHolder(parent)
            }
        }
    }

    private fun playPageSound() {
        context.playSound(com.selmero.globleFasting.R.raw.sound_flop_book1)
    }

    override fun hide(withAnim: Boolean) {
        // Stopping the loop first keeps auto-advance from selecting pages, and so from playing the
        // page sound, while the view is hidden.
        findViewById<Banner<*, *>>(R.id.guidePager).stop()
        gone()
        dismissListener?.invoke()
    }

    override fun onCreate() {
        findViewById<GuideIndicator>(R.id.indicatorView).apply {
            mTotalCount = guideLine.size
        }
        findViewById<Banner<GuideBean, BannerAdapter<GuideBean, PageHolder>>>(R.id.guidePager).apply {
            isAutoLoop(true)
            // Only page selection is handled. Each selected position is copied into the
            // indicator's mCurrent and plays the page-turn sound, so pages reached by auto-loop
            // also make the sound.
            addOnPageChangeListener(object : OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    this@InfoGuideTips.findViewById<GuideIndicator>(R.id.indicatorView).mCurrent = position
                    playPageSound()
                }

                override fun onPageScrollStateChanged(state: Int) {

                }

            })
            setAdapter(mAdapter)
        }

    }

    override fun show(byPopAnim: Boolean) {
        super.show(byPopAnim)
        // The pop-in path scales the book image once over 300 ms between 1.04 and 1 and fades the
        // content in after a 200 ms delay. The plain path instead reports the guide-shown
        // analytics events, so those events are not sent on a pop-in.
        if (byPopAnim) {
            findViewById<AspectImageView>(R.id.bookGroup).startScaleAnimation(
                1.04f,
                1f,
                1.04f,
                1f) {
                duration = 300
                repeatCount = 0
            }

            findViewById<FrameLayout>(R.id.contentGroup).startAlphaAnimation(0f, 1f) {
                duration = 300
                startOffset = 200
            }
        } else {
            Analytics.instance.apply {
                reportCustomEvent("引导_科普_展示")
                reportFirebaseEvent("Guide.learn.IM")
            }
        }
        // The loop is started on both paths, after any animation has been scheduled, and runs
        // until hide stops it.
        findViewById<Banner<*, *>>(R.id.guidePager).start()

    }

    override fun getContentView(): Int {
        return com.selmero.globleFasting.R.layout.new_info_guide_tips
    }

    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<GuideBean>(parent, com.selmero.globleFasting.R.layout.guide_page) {
        val titleView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.titleView)
        val descView = itemView.findViewById<TextView>(com.selmero.globleFasting.R.id.descView)
        val iconView = itemView.findViewById<ImageView>(com.selmero.globleFasting.R.id.iconView)
        override fun bindData(item: GuideBean?) {
            super.bindData(item)
            // Fields are filled only when the bound data is non-null. A null item leaves the text
            // and icon this holder showed before in place.
            mData?.apply {
                titleView.text = mData?.title
                descView.text = mData?.desc
                iconView.setImageResource(mData?.icon ?: 0)

            }
        }
    }

}
