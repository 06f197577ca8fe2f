package com.selmero.fasting.views

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Pages beside the current one shrink to minScale and are moved by offset (px) per page; a
 * negative offset pulls them towards the current page.
 */
class ZoomOutPageTransformer(private val minScale: Float, private val offset: Float) : ViewPager2.PageTransformer {

    override fun transformPage(page: View, position: Float) {
        val fraction = abs(position).coerceAtMost(1f)
        val scale = 1f - (1f - minScale) * fraction
        page.scaleX = scale
        page.scaleY = scale
        page.translationX = offset * position
    }
}
