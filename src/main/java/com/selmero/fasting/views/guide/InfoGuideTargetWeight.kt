/*
 * A guide page where the user picks a target weight. setData stores height and current weight,
 * then refreshBmiAndRange shows the BMI and the healthy weight range and seeds the selector with a
 * default target. show staggers the items in, slides the bottom group, fades the title and plays
 * the cat animation, while hide runs this in reverse and, when item1 finishes, fires
 * dismissListener once and hides the page. The start button calls onStartClickListener only after
 * validData accepts a target below the current weight.
 */
package com.selmero.fasting.views.guide

import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.widget.LinearLayout
import com.cq.core.extension.AnimationListenerAdapter
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startAlphaAnimation
import com.cq.core.extension.startTransAnimation
import com.cq.core.extension.toDecimalOne
import com.selmero.fasting.R
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.kg2lb
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.selector.WeightSelectDialogView
import org.libpag.PAGView
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow

open class InfoGuideTargetWeight(parentView: ViewGroup) : BaseInfoGuide(parentView) {

    override fun getContentView() = com.selmero.globleFasting.R.layout.new_info_guide_page_7

    /**
     * Seeds for onCreate's first refresh, which uses them until setData supplies real values.
     */
    private var selectedWeight: Float = 50.0f
    private var height: Float = 170.0f
    private var currentWeight: Float = 50.0f


    /**
     * With the defaults of 170 cm and 50 kg: heightSquared is 2.89, BMI is 17.3, and the range is
     * 53.465 to 71.961 kg, shown as "53~72kg".
     */
    private fun refreshBmiAndRange() {
        val heightM = height / 100
        val heightSquared = heightM.pow(2)
        val bmi = currentWeight / heightSquared
        val minValue = heightSquared * 18.5f
        val maxValue = heightSquared * 24.9f

        findViewById<TextViewWithFont>(R.id.bmiView).text = bmi.toDecimalOne()
        // Default target: 40% into the healthy weight range, kept below the current weight and at least 20
        selectedWeight = (maxValue - minValue) * (0.5f - 0.1f) + minValue
        // In the default case the computed target is about 60.86, which is above 50, so it drops
        // to 45.
        if (selectedWeight > currentWeight) {
            selectedWeight = currentWeight - 5
        }
        // If the current weight is 22, the target of 17 is raised to 20.
        selectedWeight = max(selectedWeight, 20f)
        findViewById<WeightSelectDialogView>(R.id.mWeightSelector).setDefaultValue(selectedWeight)
        findViewById<WeightSelectDialogView>(R.id.mWeightSelector).setWeightType(AppSettings.weightUnitWithKg)
        // The bounds are rounded outward, min down and max up, after any kg2lb conversion, so the
        // displayed range always contains the computed one.
        if (AppSettings.weightUnitWithKg) {
            findViewById<TextViewWithFont>(R.id.weightRange).text =
                "${floor(minValue).toInt()}~${ceil(maxValue).toInt()}kg"
        } else {
            findViewById<TextViewWithFont>(R.id.weightRange).text =
                "${floor(minValue.kg2lb()).toInt()}~${ceil(maxValue.kg2lb()).toInt()}lb"
        }

    }

    /**
     * Recomputes immediately, replacing whatever was computed earlier from the default height and
     * weight.
     */
    fun setData(height: Float, weight: Float) {
        this.height = height
        this.currentWeight = weight

        refreshBmiAndRange()
    }

    override fun show(silent: Boolean) {
        super.show(silent)
        // Each item starts 150 ms after the previous one (0, 150, 300 ms), and fillAfter keeps it
        // at its end position.
        arrayOf(
            findViewById<LinearLayout>(R.id.item1),
            findViewById<LinearLayout>(R.id.item2),
            findViewById<LinearLayout>(R.id.item3)
        ).forEachIndexed { index, view ->
            view.startTransAnimation(fromXValue = 1F) {
                duration = 200L
                fillAfter = true
                startOffset = 150L * index
                interpolator = AccelerateInterpolator(1.3F)
            }
        }


        findViewById<View>(R.id.bottomGroup).startTransAnimation(
            fromYValue = 1F
        ) { duration = 350L }
        findViewById<TextViewWithFont>(R.id.titleView).startAlphaAnimation(
            0F,
            1F
        ) { duration = 200L;fillAfter = true; 0f.kg2lb() }

        findViewById<PAGView>(R.id.catView).play()
        if (!silent) {
            Analytics.reportCustomEvent("\u5f15\u5bfc_7\u76ee\u6807\u4f53\u91cd_\u5c55\u793a")
            Analytics.reportFirebaseEvent("Guide7.IM")
        }
    }

    /**
     * Items are listed in reverse, so item1 gets the largest offset (300 ms) and finishes last;
     * its end is what triggers the dismissal.
     */
    override fun hide(silent: Boolean) {
        findViewById<View>(R.id.bottomGroup).startTransAnimation(
            toYValue = 1f
        ) { duration = 350L;fillAfter = true;  }

        findViewById<PAGView>(R.id.catView).stop()
        arrayOf(
            findViewById<LinearLayout>(R.id.item3),
            findViewById<LinearLayout>(R.id.item2),
            findViewById<LinearLayout>(R.id.item1)
        ).forEachIndexed { index, view ->
            view.run {
                startTransAnimation(toXValue = 1f) {
                    duration = 200L
                    // No fill is needed because each view is set gone once its animation ends.
                    fillAfter = false
                    interpolator = AccelerateInterpolator(1.3F)
                    startOffset = 150L * index

                    setAnimationListener(object : AnimationListenerAdapter() {

                        override fun onAnimationEnd(animation: Animation?) {
                            view.gone()
                            // Only item1's end dismisses the page. Clearing the listener after
                            // invoking it means it runs at most once per assignment.
                            if (view == findViewById<LinearLayout>(R.id.item1)) {
                                dismissListener?.invoke()
                                dismissListener = null
                                this@InfoGuideTargetWeight.gone()
                            }
                        }
                    })
                }
            }
        }

        findViewById<TextViewWithFont>(R.id.titleView).startAlphaAnimation(
            to = 0F
        ) { duration = 200L;fillAfter = true }

    }

    var onStartClickListener: (() -> Unit)? = null

    override fun onCreate() {
        refreshBmiAndRange()
        findViewById<PAGView>(R.id.catView).path = "assets://pags/weightCat.pag"
        findViewById<PAGView>(R.id.catView).setRepeatCount(0)

        setOnClickListener(findViewById<TextViewWithFont>(R.id.startButton)) {
            if (validData()) {
                onStartClickListener?.invoke()
            }
        }

    }

    /**
     * Reads the selector's live value rather than selectedWeight, which only updates in
     * refreshBmiAndRange and validData.
     */
    val weight: Float
        get() = findViewById<WeightSelectDialogView>(R.id.mWeightSelector).getValue()

    /**
     * Copies the selector value into selectedWeight before checking it. An equal weight also
     * fails, so a target of 50 against a current 50 shows the toast and returns false.
     */
    fun validData(): Boolean {
        selectedWeight = findViewById<WeightSelectDialogView>(R.id.mWeightSelector).getValue()
        if (selectedWeight >= currentWeight) {
            "target can't higher than current weight".showToast1(context)
            return false
        }
        return true
    }


}
