/*
 * Goal-picking guide page with four image and label card pairs. Clicking either view of a pair
 * selects that index, and updateCards dims the other pairs to half opacity and marks only the
 * chosen label as selected. getSelect turns the chosen index into a fixed English goal label. show
 * fades in the title and cards in a staggered order and, only when called with false, also scales
 * the background and reports analytics events.
 */
package com.selmero.fasting.views.guide

import android.view.ViewGroup
import android.widget.ImageView
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.startScaleAnimation
import com.selmero.fasting.R
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.normal.AspectImageView

class InfoGuideAchieve(parentView: ViewGroup) : BaseInfoGuide(parentView) {
    val cardImgs: Array<ImageView> by lazy {
        arrayOf(
                findViewById(R.id.cardImg1),
                findViewById(R.id.cardImg2),
                findViewById(R.id.cardImg3),
                findViewById(R.id.cardImg4)
        )
    }

    val cardWords: Array<TextViewWithFont> by lazy {
        arrayOf(
                findViewById(R.id.cardWord1),
                findViewById(R.id.cardWord2),
                findViewById(R.id.cardWord3),
                findViewById(R.id.cardWord4)
        )

    }

    /**
     * Starts at 0, so the first card is selected before any click.
     */
    private var selectedIndex = 0

    private fun updateCards() {
        (0 until 4).forEach {
            val isSel = it == selectedIndex
            cardWords[it].apply {
                isSelected = isSel
                alpha = if (isSel) 1.0f else 0.5f
            }
            cardImgs[it].apply {
                alpha = if(isSel)1.0f else 0.5f
            }
        }
    }

    private fun selectCard(index: Int) {
        // Repeat clicks on the already selected card skip the redraw.
        if (selectedIndex == index) {
            return
        }
        selectedIndex = index
        updateCards()
    }

    fun getSelect(): String {
        // An index outside 0 to 3 yields an empty string.
        return when (selectedIndex) {
            0 -> "Lose weight"
            1 -> "Brighten skin"
            2 -> "Be healthy"
            3 -> "Detoxification"
            else -> ""
        }
    }

    override fun onCreate() {
        cardImgs.setOnClickListener1 {
            selectCard(cardImgs.indexOf(this))
        }
        cardWords.setOnClickListener1 {
            selectCard(cardWords.indexOf(this))
        }
        updateCards()
    }

    override fun show(visibilityAnimation: Boolean) {
        super.show(visibilityAnimation)

        if (!visibilityAnimation) {
            findViewById<AspectImageView>(R.id.pageBg).startScaleAnimation(
                toX = 1.04f,
                toY = 1.04f
            ) {

                repeatCount = 0
                // fillAfter keeps the background at 104% after the 300 ms scale ends.
                fillAfter = true
                duration = 300
            }
            Analytics.reportCustomEvent("引导_1目的_展示")
            Analytics.reportFirebaseEvent("Guide1.IM")
        }
        val title = findViewById<TextViewWithFont>(R.id.cardTitle)
        // This block runs after doAlphaAnimation's defaults, so the title starts after 100 ms
        // instead of the passed 0.
        doAlphaAnimation(title, 0) {
            duration = 300
            startOffset = 100
        }
        cardImgs.forEachIndexed { index, imageView ->
            doAlphaAnimation(imageView, (index + 1) * 200L) {
                duration = 300
            }
        }
        cardWords.forEachIndexed { index, textView ->
            doAlphaAnimation(textView, (index + 1) * 200L) {
                duration = 300
            }
        }
    }

    override fun getContentView(): Int = com.selmero.globleFasting.R.layout.new_info_guide_page_1
}
