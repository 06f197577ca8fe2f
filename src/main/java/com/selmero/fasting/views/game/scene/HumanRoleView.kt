/*
 * Shows a Lottie character whose asset follows the current user's isWoman flag, and replays it
 * after random pauses of 3 to 6 seconds. It also lets a tap on the role show or hide a group of
 * two entry buttons, which open DietSportActivity or BodyAddActivity. One main-looper handler
 * carries both timers: message 1 replays the character and message 0 hides the button group
 * automatically. The user observer reloads the asset whenever the user changes. Observation starts
 * in init and stops in onDetachedFromWindow.
 */
package com.selmero.fasting.views.game.scene

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.cq.core.extension.AnimationListenerAdapter
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.startScaleAnimation
import com.cq.core.utils.getRandom
import com.selmero.fasting.R
import com.selmero.fasting.page.BodyAddActivity
import com.selmero.fasting.page.DietSportActivity
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.game.Role
import com.cq.core.utils.ScreenUtils

class HumanRoleView(context: Context, attributeSet: AttributeSet? = null) :
    Role(context, attributeSet) {

    // what 0: toggle the entry buttons, what 1: replay the girl animation
    val messageHandler by lazy {
        // Built on the main looper, so both timers touch views on the UI thread; returning true
        // marks the message as handled.
        Handler(Looper.getMainLooper()) {
            when (it.what) {
                0 -> {
                    toggleEnterGroup()
                }
                1 -> {
                    findViewById<LottieAnimationView>(R.id.girlView).playAnimation()
                }
            }
            return@Handler true
        }
    }

    /**
     * Held lazily so the same Observer instance is passed to UserCenter.observe and
     * UserCenter.removeObserver, letting the removal match.
     */
    val userObserver by lazy {
        Observer<User?> {
            loadAnimation()
        }
    }


    init {
        // Attaching to this view makes the inflated children findable with findViewById for the
        // rest of the class.
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.main_role_human, this, true)
        findViewById<LottieAnimationView>(R.id.girlView).apply {
            // Divides by screen density so the asset's drawn size stays constant across screens;
            // for example, screenDpi 3 and mRealScale 1.5 give scale 0.5.
            val s = 1F / ScreenUtils.screenDpi(context) * mRealScale
            scale = s
        }

        setOnClickListener(
            findViewById<ImageView>(R.id.enterFoodRecordView),
            findViewById<ImageView>(R.id.enterBodyRecordView)
        ) {
            // the receiver is the clicked view, so findViewById only finds it by its own id
            when (this) {
                findViewById<ImageView>(R.id.enterFoodRecordView) -> {
                    context.startActivity(DietSportActivity::class.java)
                    toggleEnterGroup()
                }
                findViewById<ImageView>(R.id.enterBodyRecordView) -> {
                    context.startActivity(BodyAddActivity::class.java)
                    toggleEnterGroup()
                }
            }
        }
        findViewById<LottieAnimationView>(R.id.girlView).addAnimatorListener(object :
            Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Dropping any queued replay first keeps at most one message 1 pending, even when
                // the init timer and an animation end overlap.
                messageHandler.removeMessages(1)
                // nextInt(4) gives 0 to 3, so the delay is 3000 to 6000 ms; a draw of 2 gives 5000
                // ms.
                messageHandler.sendEmptyMessageDelayed(1, (3 + getRandom().nextInt(4)) * 1000L)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        // The first play is scheduled rather than started at once, using the same 3 to 6 second
        // delay.
        messageHandler.sendEmptyMessageDelayed(1, (3 + getRandom().nextInt(4)) * 1000L)
        UserCenter.observe(userObserver)

    }

    private fun loadAnimation() {
        // The asset is girl.zip only when isWoman is exactly true; a null user or false selects
        // boy.zip.
        loadLottie(
            findViewById<LottieAnimationView>(R.id.girlView),
            sourcePath() + if (UserCenter.getUser()?.isWoman == true) "girl.zip" else "boy.zip"
        )
    }

    fun toggleEnterGroup() {
        // Cancels the pending auto-hide, so a manual toggle is not followed by a timed toggle that
        // would reverse it.
        messageHandler.removeMessages(0)
        if (findViewById<LinearLayout>(R.id.girlEnterGroup).visibility == View.VISIBLE) {
            // Shrinks the group to zero and marks it gone only when the animation ends, so the
            // shrink stays visible; the safe call tolerates a missing view.
            findViewById<LinearLayout>(R.id.girlEnterGroup).startScaleAnimation(toX = 0f, toY = 0f, pivotYValue = 1f) {
                duration = 300
                repeatCount = 0
                interpolator = AccelerateInterpolator()
                setAnimationListener(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation?) {
                        super.onAnimationEnd(animation)
                        findViewById<LinearLayout>(R.id.girlEnterGroup)?.gone()
                    }
                })
                start()
            }
        } else {
            // Grows the group from zero with an overshoot.
            findViewById<LinearLayout>(R.id.girlEnterGroup).startScaleAnimation(fromX = 0f, fromY = 0f, pivotYValue = 1f) {
                duration = 300
                repeatCount = 0
                interpolator = OvershootInterpolator()
                start()
            }
            // Five seconds later message 0 calls this method again, which takes the hide branch if
            // the group is still visible.
            messageHandler.sendEmptyMessageDelayed(0, 5 * 1000L)
        }
    }

    override fun loadData() {
        super.loadData()
        // Loads the asset on top of whatever the base class's loadData does.
        loadAnimation()
    }

    override fun onClickHandle() {
        super.onClickHandle()
        toggleEnterGroup()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the auto-hide timer and unregisters the observer, so user changes no longer reload
        // this detached view.
        messageHandler.removeMessages(0)
        UserCenter.removeObserver(userObserver)
    }

}
