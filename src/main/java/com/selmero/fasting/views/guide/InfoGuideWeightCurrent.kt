/*
 * Collects the user's current weight on a guide page with a ruler-style selector and a kg/lb unit
 * toggle stored in AppSettings. onCreate seeds the selector with the default weight and listens
 * for changes made by the user. Tapping the unit group flips the stored unit and rebinds through
 * bindRuler. show fades the page in with staggered delays, adding extra delay when returning.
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
import com.selmero.fasting.views.normal.AspectImageView
import com.selmero.fasting.views.selector.WeightSelectView

open class InfoGuideWeightCurrent(parentView: ViewGroup) : BaseInfoGuide(parentView) {

    /**
     * Starts at 60.5 and changes only when the selector reports a change made by the user, so
     * weight returns this default until then.
     */
    private var currentWeight = 60.5f

    val weight: Float
        get() = currentWeight

    /**
     * Marks exactly one of the kg and lb labels as selected and sets the selector's unit, both
     * taken from AppSettings.
     */
    fun bindRuler() {
        if (AppSettings.weightUnitWithKg) {
            findViewById<TextViewWithFont>(R.id.weightUniteKg).isSelected = true
            findViewById<TextViewWithFont>(R.id.weightUniteLb).isSelected = false
        } else {
            findViewById<TextViewWithFont>(R.id.weightUniteKg).isSelected = false
            findViewById<TextViewWithFont>(R.id.weightUniteLb).isSelected = true
        }
        findViewById<WeightSelectView>(R.id.mStartWeightSelector).apply {
            setWeightType(AppSettings.weightUnitWithKg)
        }

    }

    override fun onCreate() {
        findViewById<WeightSelectView>(R.id.mStartWeightSelector).apply {
            setWeightType(AppSettings.weightUnitWithKg)
            setDefaultValue(currentWeight)
            setOnValueChangeListener { value, byUser ->
                if (byUser) {
                    currentWeight = value
                }
            }
        }
        setOnClickListener(findViewById<LinearLayout>(R.id.unitGroup)) {
            AppSettings.weightUnitWithKg = !AppSettings.weightUnitWithKg
            bindRuler()
        }
        bindRuler()
    }

    override fun show(byBack: Boolean) {
        super.show(byBack)
        arrayOf<View>(
            findViewById<TextViewWithFont>(R.id.titleView),
            findViewById<LinearLayout>(R.id.contentGroup),
            findViewById<TextViewWithFont>(R.id.descView)
        ).forEachIndexed { index, view ->
            view.startAlphaAnimation(0f, 1f) {
                // Staggers the three views 200 ms apart: 200, 400 and 600 ms when arriving
                // forward, or 700, 900 and 1100 ms when returning, which leaves room for the
                // background fade at 500 ms. fillAfter keeps each view at full alpha after its
                // fade ends.
                startOffset = 200L * (index + 1) + if (byBack) 500 else 0
                duration = 300
                fillAfter = true
            }
        }
        if (byBack) {
            findViewById<AspectImageView>(R.id.pageBg).startAlphaAnimation(0f, 1f) {
                startOffset = 500
                duration = 300
            }
        }
        // The shown events are reported only when arriving forward, not when returning.
        if (!byBack) {
            Analytics.instance.apply {
                reportCustomEvent("引导_6当前体重_展示")
                reportFirebaseEvent("Guide6.IM")
            }
        }

    }

    override fun getContentView(): Int {
        return com.selmero.globleFasting.R.layout.new_info_guide_page_6
    }

}
