/*
 * A Role view that shows a looping cat Lottie animation and a speech bubble whose tip is typed one
 * character at a time. All timing uses one main-looper Handler with four message codes: type the
 * next character, hide the bubble, show the next random tip, and replay the animation. When
 * attached, it shows a tip that fits the current plan's phase and starts the animation. A click
 * toggles the bubble and plays a random cat sound. Hiding the bubble queues a new random tip one
 * minute later, so tips keep cycling until detach removes every pending message.
 */
package com.selmero.fasting.views.game.scene

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.core.view.ViewCompat
import com.cq.core.extension.gone
import com.cq.core.extension.visible
import com.cq.core.utils.AppIntentUtils
import com.selmero.globleFasting.R
import com.selmero.fasting.base.playSound
import com.selmero.fasting.bean.TipsManager
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.views.game.Role
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.main_role_cat.view.*
import com.cq.core.utils.ScreenUtils

/**
 * 小猫咪
 */
class CatRoleView(context: Context, attributeSet: AttributeSet? = null) :
    Role(context, attributeSet) {

    //小猫的贴士，会打字的tips
    var mTipsWord: String? = null
    //播放到第几个字符了
    var mTipsSubCount = 0
    /**
     * The what codes are read only when a message is handled, after construction, so declaring
     * them below this block is safe at runtime; every message is marked as handled.
     */
    val messageHandler by lazy {
        Handler(Looper.getMainLooper()) { msg ->
            if (msg.what == hideWhat) {
                hideTips()
            } else if (msg.what == typeWhat) {
                typeNextChar()
            } else if (msg.what == nextWhat) {
                    showRandomTip()
            } else if (msg.what == animateWhat) {
                catLottieView.playAnimation()
            }
            true
        }
    }

    private val typeWhat = 1
    private val hideWhat = 2
    private val nextWhat = 3
    private val animateWhat = 4

    //小猫的声音
    val catSound by lazy {
        arrayOf(
            R.raw.sound_cat_paopao1,
            R.raw.sound_cat_paopao2,
            R.raw.sound_cat_paopao3,
            R.raw.sound_cat_paopao4,
            R.raw.sound_cat_paopao5,
            R.raw.sound_cat_paopao6,
            R.raw.sound_cat_paopao7
        )
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.main_role_cat, this, true)
        // The Lottie scale is mRealScale divided by ScreenUtils.screenDpi(context).
        catLottieView.setScale(1 / ScreenUtils.screenDpi(context) * mRealScale)
        catLottieView.addAnimatorListener(object: Animator.AnimatorListener{
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                messageHandler.removeMessages(animateWhat)

                // nextInt(4) gives 0 to 3, so the next replay comes 3 to 6 seconds after each run
                // ends. Removing pending replays first keeps only one queued.
                messageHandler.sendEmptyMessageDelayed(animateWhat, (AppIntentUtils.getRandom().nextInt(4) + 3) * 1000L)
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })
    }

    /**
     * 打字机
     */
    private fun typeNextChar() {
        // The count goes one past the text length before typing ends; for "Hi" the bubble shows
        // "", "H" and "Hi", then count 3 > 2 queues a hide 15 seconds later. A null tip is treated
        // as length 0.
        if ((mTipsWord?.length ?: 0) < mTipsSubCount) {
            messageHandler.removeMessages(hideWhat)
            messageHandler.sendEmptyMessageDelayed(hideWhat, 15 * 1000L)
            return
        }

        tipsWordView?.text = mTipsWord?.substring(0, mTipsSubCount)
        mTipsSubCount++

        messageHandler.removeMessages(typeWhat)
        // Any pending hide is removed so the bubble cannot close while text is still being typed;
        // each character follows 30 ms after the last.
        messageHandler.removeMessages(hideWhat)
        messageHandler.sendEmptyMessageDelayed(typeWhat, 30)
    }

    /**
     * 显示当前计划的贴士
     */
    private fun showPlaneTips() {
        // With no plan in use, no tip is shown on attach.
        ScheduleManager.mUsingPlane?.let { plane ->
            val percent = plane.surplusTime() * 1.0f / plane.totalTime
            // percent is the share of time left; a fasting plan with 3 of 16 hours left gives
            // 0.1875 and a short fasting tip. Anything above 0.5 or at most 0, including NaN from
            // a zero total, falls to the drink type.
            val type =
                if (plane.isFasting && percent > 0 && percent <= 0.25) TipsManager.TYPE_FASTING_SHORT
                else if (plane.isFasting && percent > 0.25 && percent <= 0.5) TipsManager.TYPE_FASTING_LONG
                else if (!plane.isFasting && percent > 0.0 && percent <= 0.25) TipsManager.TYPE_EATING_SHORT
                else if (!plane.isFasting && percent > 0.25 && percent <= 0.5) TipsManager.TYPE_EATING_LONG
                else TipsManager.TYPE_DRINK

            val tips = TipsManager.getFastingOrEatingWord(type)
            // A type with no word falls back to a random tip.
            tips?.let {
                showTip(it)
            } ?: showRandomTip()

        }
    }

    private fun toggleTips() {
        // A full-size bubble counts as shown; a bubble still in the middle of a scale animation
        // counts as hidden, so a click then starts a new tip.
        if (tipsGroupView.scaleX == 1.0f) {
            hideTips()
        } else {
            showRandomTip()
        }
    }

    private fun hideTips() {
        tipsGroupView?.let {
            ViewCompat.animate(it)
                .scaleX(0f)
                .scaleY(0f)
                .setDuration(200)
                .withEndAction {
                    // The bubble is set to gone only after it has shrunk to zero.
                    tipsGroupView?.gone()
                }.start()
        }

        // Every hide, from the timer or a click, queues the next random tip.
        scheduleNextTips()
    }

    private fun showRandomTip() {
        // When randomTips returns null, nothing changes.
        TipsManager.randomTips()?.let {
            showTip(it)
        }
    }

    private fun showTipsLayout() {
        // The text is cleared before the bubble grows, so the previous tip does not show again.
        tipsWordView?.text = ""
        tipsGroupView?.visible()

        tipsGroupView?.let {
            ViewCompat.animate(it)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .setDuration(200)
                .start()
        }
    }

    private fun showTip(tip: String) {
        mTipsWord = tip
        mTipsSubCount = 0

        showTipsLayout()
        // Typing starts once the 200 ms grow animation has had time to finish.
        messageHandler.sendEmptyMessageDelayed(typeWhat, 200)
    }

    override fun loadData() {
        super.loadData()
        loadLottie(catLottieView, sourcePath() + "src.zip")
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        showPlaneTips()

        // This starts the replay loop, and onAnimationEnd keeps it going.
        messageHandler.sendEmptyMessage(animateWhat)
    }

    override fun onClickHandle() {
        super.onClickHandle()

        toggleTips()
        context.playSound(catSound.random())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // All four codes are removed, so no typing, hiding, tip or replay runs after the view
        // leaves the window.
        messageHandler.removeMessages(typeWhat)
        messageHandler.removeMessages(hideWhat)
        messageHandler.removeMessages(nextWhat)
        messageHandler.removeMessages(animateWhat)
    }

    /**
     * 移掉下一句话
     */
    fun removeNextTips() {
        if (messageHandler.hasMessages(nextWhat)) {
            messageHandler.removeMessages(nextWhat)
        }
    }

    /**
     * 安排下一次tips显示
     */
    fun scheduleNextTips() {
        removeNextTips()

        // Removing the pending tip first keeps a single next tip queued, one minute from the
        // latest call.
        messageHandler.sendEmptyMessageDelayed(nextWhat, TimeUnit.MINUTES.toMillis(1))
    }
}
