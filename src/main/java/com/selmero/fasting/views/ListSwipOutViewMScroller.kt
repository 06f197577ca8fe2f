/*
 * Works as a factory function that builds a new Scroller whose motion overshoots its target with
 * tension 2.
 */
package com.selmero.fasting.views

import android.content.Context
import android.view.animation.OvershootInterpolator
import android.widget.Scroller

internal class ListSwipOutViewMScroller(private val context: Context) : () -> Scroller {
    override fun invoke() =
        Scroller(context, OvershootInterpolator(2f))
}
