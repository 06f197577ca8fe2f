/*
 * Shows four fasting stages and highlights one at a time. The selected stage is fully opaque and
 * marked selected, its cat, arrow and top-arrow images are shown, and the shared description text
 * shows that stage's paragraph; all other stages are dimmed and their images hidden. The five
 * arrays are parallel by index, so stepViews[i] pairs with stepDesc[i], catViews[i], arrowViews[i]
 * and topArrowViews[i]. Tapping a stage calls setStep with its position, and the first stage is
 * selected by a posted call after construction.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.visible
import com.selmero.fasting.R

class FastingStepView : FrameLayout {
    /**
     * Lazy, so the lookups run only on first use, after the constructor has inflated the layout;
     * read earlier, findViewById would find no children.
     */
    val stepViews by lazy {
        arrayOf(
            findViewById<LinearLayout>(R.id.step1),
            findViewById<LinearLayout>(R.id.step2),
            findViewById<LinearLayout>(R.id.step3),
            findViewById<LinearLayout>(R.id.step4)
        )
    }
    /**
     * Indexed by stage position, so its size and order must match stepViews.
     */
    val stepDesc by lazy {
        arrayOf(
            "In this stage, glycogen storage starts to decline. When the remaining glycogen is insufficient, the body gets into a gluconeogenic state and continues to supply energy for it.",
            "You will feel hungry before meals in this stage. You will feel energetic and sleep well. It is the healthy speed of losing weight that is the best option for healthy weight loss.",
            "Your weight may not change obviously for a while when you are on a plateau. Ask yourself if you're happy with the current weight or want to lose more, in which case you'll need to readjust your plan.",
            "To get rid of the plateau, you need to make your body return to normal metabolism levels. As you gradually begin to provide more energy to your body, it will return to normal functions over time."
        )
    }

    val catViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.cat1),
            findViewById<ImageView>(R.id.cat2),
            findViewById<ImageView>(R.id.cat3),
            findViewById<ImageView>(R.id.cat4)
        )
    }
    val arrowViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.arrow1),
            findViewById<ImageView>(R.id.arrow2),
            findViewById<ImageView>(R.id.arrow3),
            findViewById<ImageView>(R.id.arrow4)
        )
    }
    val topArrowViews by lazy {
        arrayOf(
            findViewById<ImageView>(R.id.topArrow1),
            findViewById<ImageView>(R.id.topArrow2),
            findViewById<ImageView>(R.id.topArrow3),
            findViewById<ImageView>(R.id.topArrow4)
        )
    }
    /**
     * Not range-checked: a value outside 0..3 matches no index in setStep, so every stage is
     * dimmed and the description keeps its old text.
     */
    var mCurrentStep = 0

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // Must come before stepViews is touched on the click-listener line below, because that
        // first access runs the lazy lookups.
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.layout_fasting_step_view, this)
        // Deferred to the UI thread's queue, so the initial selection runs after the constructor
        // returns.
        post {
            setStep(0)
        }
        stepViews.setOnClickListener1 {
            // The receiver is the clicked step view.
            val index = stepViews.indexOf(this)
            setStep(index)
        }
    }

    fun setStep(step: Int) {
        mCurrentStep = step
        var index = 0
        for (view in stepViews) {
            // Example: setStep(2) gives index 2 alpha 1 with its three images visible, while
            // indices 0, 1 and 3 drop to alpha 0.6 with theirs hidden.
            if (mCurrentStep == index) {
                view.alpha = 1f
                view.isSelected = true
                catViews[index].visible()
                arrowViews[index].visible()
                topArrowViews[index].visible()
                // Only the selected stage writes the description, so the text always belongs to
                // the last valid step.
                findViewById<TextView>(R.id.stepDescView).text = stepDesc[index]
            } else {
                view.isSelected = false
                view.alpha = 0.6f
                catViews[index].invisible()
                arrowViews[index].invisible()
                topArrowViews[index].invisible()
            }
            index++
        }
    }
}
