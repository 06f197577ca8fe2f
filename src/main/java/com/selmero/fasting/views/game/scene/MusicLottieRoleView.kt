/*
 * A looping Lottie role that follows the music setting: loadData loads src.zip and then calls
 * changeStatus, which plays from frame 2 when AppSettings.musicOpen and App.enableMusic are both
 * true, and otherwise cancels and rests on frame 1.
 */
package com.selmero.fasting.views.game.scene

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView
import com.selmero.fasting.App
import com.selmero.fasting.base.cache.AppSettings

class MusicLottieRoleView(
    context: Context,
    attributeSet: AttributeSet? = null
) : LottieRoleView(context, attributeSet) {
    override fun lottieConfig(lottieView: LottieAnimationView) {
        super.lottieConfig(lottieView)
        // Repeats the animation without end.
        lottieView.repeatCount = ValueAnimator.INFINITE
    }

    override fun loadData() {
        super.loadData()
        loadLottie(mLottieView, sourcePath() + "src.zip")
        changeStatus()
    }

    /**
     * Public so callers can resync after the music setting changes; while playing, the minimum
     * frame of 2 keeps the loop off frame 1, the pose used when stopped.
     */
    fun changeStatus() {
        if (AppSettings.musicOpen && App.enableMusic) {
            mLottieView.setMinFrame(2)
            mLottieView.playAnimation()
        } else {
            mLottieView.setMinFrame(1)
            mLottieView.cancelAnimation()
            mLottieView.frame = 1
        }
    }
}
