/*
 * Lets the user choose between two gender options and keeps the choice as 0 or 1, defaulting to 1.
 * Clicking either option sets gender, and refreshGenderViews dims the unchosen one to 0.4 alpha.
 * desc and isWoman read the same value. show fades the title, the option group and the description
 * in turn and reports the page view unless it is silent.
 */
package com.selmero.fasting.views.guide

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startAlphaAnimation
import com.selmero.fasting.R
import com.selmero.fasting.utils.Analytics

class InfoGuideGender(parentView: ViewGroup) : BaseInfoGuide(parentView) {

    override fun getContentView(): Int {
        return com.selmero.globleFasting.R.layout.new_info_guide_page_4
    }

    /**
     * 0 matches guideBoy and 1 matches guideGirl. desc and isWoman both depend on these exact
     * values.
     */
    private var gender = 1

    val desc
        get() = when (gender) {
            0 -> "male"
            1 -> "female"
            else -> ""
        }

    val isWoman: Boolean
        get() = gender == 1



    /**
     * Only alpha changes here; the selected state of the views is left as it is.
     */
    private fun refreshGenderViews() {
        findViewById<LinearLayout>(R.id.guideBoy)?.alpha = if (gender == 0) 1.0f else 0.4f
        findViewById<LinearLayout>(R.id.guideGirl)?.alpha = if (gender == 1) 1.0f else 0.4f
    }

    override fun onCreate() {
        setOnClickListener(
            findViewById(R.id.guideBoy),
            findViewById(R.id.guideGirl)
        ) {
            // Looked up on the clicked view itself, so this matches by id
            when (this) {
                findViewById<LinearLayout>(R.id.guideBoy) -> {
                    gender = 0
                    refreshGenderViews()
                }
                findViewById<LinearLayout>(R.id.guideGirl) -> {
                    gender = 1
                    refreshGenderViews()
                }
            }
        }

        // Gives the default value its look before any click.
        refreshGenderViews()
    }

    override fun show(silent: Boolean) {
        super.show(silent)
        for ((index, view) in arrayOf<View>(findViewById(R.id.titleView), findViewById(R.id.genderGroup), findViewById(R.id.descView)).withIndex()) {
            view.startAlphaAnimation(from = 0f, to = 1f) {
                // The three views are delayed by 200, 400 and 600 ms, each fading over 300 ms and
                // staying fully visible afterwards.
                startOffset = 200L * (index + 1)
                duration = 300
                fillAfter = true
            }
        }

        if (!silent) {
            Analytics.apply {
                reportCustomEvent("引导_3性别_展示")
                reportFirebaseEvent("Guide3.IM")
            }
        }
    }


}
