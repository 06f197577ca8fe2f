package com.selmero.fasting.views.pagerIndicator

import android.graphics.Color
import android.graphics.Paint

// Builds a new fill paint for the progress indicator on each call.
internal val ProgressIndicatorPaint: () -> Paint = {
    Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // parseColor reads the #RRGGBB form, so the paint is fully opaque.
        color = Color.parseColor("#D5E293")
    }
}
