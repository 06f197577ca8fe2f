/*
 * Draws a blurred, shifted rounded rectangle as a shadow: its paint uses the shadow color and a
 * normal blur of radius mShadowEffect, and each new bounds rect is shrunk by mShadowInset, then
 * moved by the offsets.
 */
package com.selmero.fasting.views.shadow

import android.graphics.BlurMaskFilter
import android.graphics.Rect
import android.graphics.drawable.PaintDrawable

class ShadowDrawable : PaintDrawable() {
    var mOffsetX = 0
        set
    var mOffsetY = 0
        set
    var mShadowInset = 0
        set
    var mShadowColor = 0x28000000
        set(value) {
            if (field != value) {
                field = value
                paint.color = field
            }
        }
    /**
     * The initial color bypasses the setter, so it is applied here.
     */
    init {
        paint.color = mShadowColor
    }
    var mShadowEffect = 0f
        set(value) {
            if (field != value) {
                field = value
                paint.maskFilter = BlurMaskFilter(field, BlurMaskFilter.Blur.NORMAL)
            }
        }

    override fun onBoundsChange(bounds: Rect) {
        bounds.inset(mShadowInset, mShadowInset)
        bounds.offset(mOffsetX, mOffsetY)
        super.onBoundsChange(bounds)
    }
}
