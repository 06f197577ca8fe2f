/*
 * Collects the user's height through a HeightSelectView, starting at 160 and switchable between
 * two units with a click on unitGroup. The unit is kept in AppSettings rather than in this page,
 * and bindUnitTypeSelect mirrors it in the selector and in the two unit labels. The page keeps
 * only the values the user sets on the selector. Once the user has set one, setDefaultHeight no
 * longer replaces it. show fades three views in at 300 ms steps and reports the page view unless
 * it is silent.
 */
package com.selmero.fasting.views.guide

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startAlphaAnimation
import com.selmero.fasting.R
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.selector.HeightSelectView

open class InfoGuideHeight(parentView: ViewGroup) : BaseInfoGuide(parentView)  {

    override fun getContentView(): Int {
        return com.selmero.globleFasting.R.layout.new_info_guide_page_height
    }

    val heightValue: Float
        get() = height

    /**
     * Shown until either the user or setDefaultHeight changes it.
     */
    private var height = 160f
    /**
     * Once true, it stays true for the life of the page and locks out setDefaultHeight.
     */
    private var heightSetByUser = false

    fun bindUnitTypeSelect() {
        // The selector's unit follows AppSettings, and the two labels are set so that exactly one
        // of them is selected.
        findViewById<HeightSelectView>(R.id.mHeightSelector).setHeightType(AppSettings.heightUnitWithFT)
        if (AppSettings.heightUnitWithFT) {
            findViewById<TextViewWithFont>(R.id.heightUniteFt).isSelected = true
            findViewById<TextViewWithFont>(R.id.heightUniteCm).isSelected = false
        } else {
            findViewById<TextViewWithFont>(R.id.heightUniteFt).isSelected = false
            findViewById<TextViewWithFont>(R.id.heightUniteCm).isSelected = true
        }
    }

    override fun onCreate() {
        setOnClickListener(findViewById<LinearLayout>(R.id.unitGroup)) {
            // Flips the shared setting first, so bindUnitTypeSelect reads the new unit.
            AppSettings.heightUnitWithFT = !AppSettings.heightUnitWithFT
            bindUnitTypeSelect()
        }

        findViewById<HeightSelectView>(R.id.mHeightSelector).setDefaultValue(height)
        findViewById<HeightSelectView>(R.id.mHeightSelector).setOnValueChangeListener { value, fromUser ->
            if (fromUser) {
                heightSetByUser = true
                height = value
            }
        }

        bindUnitTypeSelect()
    }

    fun setDefaultHeight(defaultHeight: Float) {
        // For example, if the user picked 175 and setDefaultHeight(165) is called later, it
        // returns here and 175 stays.
        if (heightSetByUser) {
            return
        }

        height = defaultHeight

        // Updates the selector so the height it shows matches the stored one.
        findViewById<HeightSelectView>(R.id.mHeightSelector).setDefaultValue(height)
    }

    override fun show(silent: Boolean) {
        super.show(silent)
        for ((index, view) in arrayOf<View>(findViewById(R.id.titleView), findViewById(R.id.contentGroup), findViewById(R.id.descView)).withIndex()) {
            view.startAlphaAnimation(from = 0f, to = 1f) {
                // A slower stagger than the other pages: 300, 600 and 900 ms, each fading over 300
                // ms.
                startOffset = 300L * (index + 1)
                duration = 300
                fillAfter = true
            }
        }

        if (!silent) {
            Analytics.apply {
                reportCustomEvent("引导_5身高_展示")
                reportFirebaseEvent("Guide5.IM")
            }
        }
    }
}
