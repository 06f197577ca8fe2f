package com.selmero.fasting.views

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Pages beside the current one shrink to minScale and fade to minAlpha.
 */
class ZoomOutPage2Transformer(private val minScale: Float, private val minAlpha: Float) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val fraction = abs(position).coerceAtMost(1f)
        val scale = 1f - (1f - minScale) * fraction
        page.scaleX = scale
        page.scaleY = scale
        page.alpha = 1f - (1f - minAlpha) * fraction
    }
}
