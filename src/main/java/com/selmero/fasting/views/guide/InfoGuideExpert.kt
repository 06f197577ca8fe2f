/*
 * Lets the user pick one of three experience levels, each shown as a ConstraintLayout card. A
 * click stores the card's position in selectedAttempt, and refreshAttemptViews dims the other
 * cards to 0.4 alpha and marks only the chosen one as selected. desc turns that index into a
 * label. The first card stays chosen until the user clicks. show fades in the title and the three
 * cards in sequence and reports the page view unless it is silent.
 */
package com.selmero.fasting.views.guide

import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.extension.setOnClickListener1
import com.selmero.fasting.R
import com.selmero.fasting.utils.Analytics

open class InfoGuideExpert(parentView: ViewGroup) : BaseInfoGuide(parentView) {

    override fun getContentView(): Int {
        return com.selmero.globleFasting.R.layout.new_info_guide_page_2
    }

    /**
     * Built lazily so the lookups run only when views is first used, not while the object is being
     * built.
     */
    private val viewsLazy = lazy {
        arrayOf(
            findViewById<ConstraintLayout>(R.id.infoGuideAttempt1),
            findViewById<ConstraintLayout>(R.id.infoGuideAttempt2),
            findViewById<ConstraintLayout>(R.id.infoGuideAttempt3)
        )
    }
    val views by viewsLazy

    val desc
        get() = when (selectedAttempt) {
            0 -> "I'm a novice"
            1 -> "Have a few times"
            2 -> "Master"
            else -> ""
        }

    override fun onCreate() {
        setOnClickListener1(views) {
            // indexOf matches the clicked card against views, giving 0, 1 or 2 in the same order
            // that desc uses.
            selectedAttempt = views.indexOf(this)
            refreshAttemptViews()
        }

        // Applies the starting index 0 before any click, so the first card shows as chosen from
        // the start.
        refreshAttemptViews()
    }

    override fun show(silent: Boolean) {
        super.show(silent)
        // The title and the three cards start fading 200, 400, 600 and 800 ms after show, each
        // over 300 ms.
        arrayOf(
            findViewById<View>(R.id.titleView),
            findViewById<View>(R.id.infoGuideAttempt1),
            findViewById<View>(R.id.infoGuideAttempt2),
            findViewById<View>(R.id.infoGuideAttempt3)
        ).forEachIndexed { index, it ->

            doAlphaAnimation(it, 200 * (index + 1).toLong()) {
                duration = 300
            }
        }

        if (!silent) {
            Analytics.apply {
                reportCustomEvent("引导_2经验_展示")
                reportFirebaseEvent("Guide2.IM")
            }
        }
    }

    private var selectedAttempt = 0

    /**
     * Safe calls skip a card that is not found. If selectedAttempt were outside 0..2, every card
     * would be dimmed and none selected.
     */
    private fun refreshAttemptViews() {
        findViewById<ConstraintLayout>(R.id.infoGuideAttempt1)?.alpha = if (selectedAttempt == 0) 1.0f else 0.4f
        findViewById<ConstraintLayout>(R.id.infoGuideAttempt2)?.alpha = if (selectedAttempt == 1) 1.0f else 0.4f
        findViewById<ConstraintLayout>(R.id.infoGuideAttempt3)?.alpha = if (selectedAttempt == 2) 1.0f else 0.4f

        findViewById<ConstraintLayout>(R.id.infoGuideAttempt1)?.isSelected = selectedAttempt == 0
        findViewById<ConstraintLayout>(R.id.infoGuideAttempt2)?.isSelected = selectedAttempt == 1
        findViewById<ConstraintLayout>(R.id.infoGuideAttempt3)?.isSelected = selectedAttempt == 2
    }
}
