/*
 * Bounce curve: 6t² rises to 1.0 near t=0.4082, dips to 0.9 at t=0.5373 and 0.95 at t=0.7576, and
 * meets 1.0 at each segment edge.
 */
package com.selmero.fasting.page

import android.view.animation.BounceInterpolator

class CustomBounceInterpolator : BounceInterpolator() {
    override fun getInterpolation(t: Float): Float {
        // 用于控制弹跳效果
        return if (t < 0.4082f) {
            bounceSegment(t)
        } else if (t < 0.6664f) {
            bounceSegment(t - 0.5373f) + 0.9f
        } else if (t < 0.8488f) {
            bounceSegment(t - 0.7576f) + 0.95f
        } else {
            1.0f
        }
    }

    // 根据分段的具体弹跳公式来计算
    private fun bounceSegment(t: Float): Float {
        return t * t * 6
    }
}
