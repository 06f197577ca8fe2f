/*
 * Hosts a LottieAnimationView created in code, scaled by screen density, and loads sourcePath()
 * plus "src.zip" into it when catId() is 2, 3, 5, 11, 13 or 99; other ids load nothing. By default
 * the view plays once, and its end listener schedules a replay 3 to 6 seconds later through a
 * main-looper handler. For id 2 the view repeats without end instead. Subclasses adjust the view
 * through lottieConfig, which runs during init, before any subclass property is initialized.
 */
package com.selmero.fasting.views.game.scene

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.cq.core.utils.getRandom
import com.selmero.fasting.views.game.Role
import com.cq.core.utils.ScreenUtils

open class LottieRoleView(context: Context, attributeSet: AttributeSet? = null) :
    Role(context, attributeSet) {

    /**
     * Created here and exposed read-only through mLottieView.
     */
    private val lottieView = LottieAnimationView(context)

    init {
        addView(
            lottieView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        val s = 1F / ScreenUtils.screenDpi(context) * mRealScale
        // For example, screenDpi 2 and mRealScale 1 give scale 0.5.
        lottieView.scale = s

        // Runs after scaling and before the listener is attached; the default sets a single play.
        lottieConfig(lottieView)
        lottieView.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // nextInt(4) gives a delay of 3000 to 6000 ms before message 0 replays the view.
                lottieMessageHandler.sendEmptyMessageDelayed(0, (3 + getRandom().nextInt(4)) * 1000L)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    open fun lottieConfig(lottie: LottieAnimationView) {
        lottie.repeatCount = 0
    }

    val mLottieView: LottieAnimationView get() = lottieView

    private fun startLoopAnimation() {
        lottieView.playAnimation()
    }

    open override fun loadData() {
        super.loadData()
        // The listed ids all load the same file name; only id 2 is set to loop.
        when (catId()) {
            11, 13 -> {
                loadLottie(lottieView, sourcePath() + "src.zip")
                startLoopAnimation()
            }
            3, 5 -> {
                loadLottie(lottieView, sourcePath() + "src.zip")
                startLoopAnimation()
            }
            2->{
                // Set before loading and playing, so the first play already loops.
                lottieView.repeatCount = ValueAnimator.INFINITE
                loadLottie(lottieView, sourcePath() + "src.zip")
                lottieView.playAnimation()
            }
            99 -> {
                loadLottie(lottieView, sourcePath() + "src.zip")
                startLoopAnimation()
            }

        }
    }

    private val lottieMessageHandler by lazy {
        // Replays on any message; only message 0 is ever sent.
        Handler(Looper.getMainLooper()) {
            lottieView.playAnimation()
            return@Handler true
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels playback, then clears any replay still queued from an earlier animation end.
        lottieView.cancelAnimation()
        lottieMessageHandler.removeMessages(0)
    }

}
