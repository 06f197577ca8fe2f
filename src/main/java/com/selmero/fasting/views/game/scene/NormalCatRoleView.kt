/*
 * A tappable cat role that plays a Lottie idle animation and shows text tips in a bubble. All
 * timing runs through one main-looper Handler keyed by four message codes: idle replays the
 * animation, type reveals the next character, hide shrinks the bubble, and next shows a random
 * tip. Tips come from the lines of tips.txt, loaded in loadData; a tap toggles the bubble and
 * plays one of seven sounds. onAttachedToWindow starts the idle loop and onDetachedFromWindow
 * clears every pending message.
 */
package com.selmero.fasting.views.game.scene

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.airbnb.lottie.LottieAnimationView
import com.cq.core.extension.gone
import com.cq.core.extension.visible
import com.cq.core.utils.AppIntentUtils
import com.selmero.fasting.R
import com.selmero.fasting.base.playSound
import com.selmero.fasting.views.game.Role
import java.io.File
import java.io.FileReader
import java.util.concurrent.TimeUnit
import com.cq.core.utils.ScreenUtils

class NormalCatRoleView(
    context: Context,
    attributeSet: AttributeSet? = null
) : Role(context, attributeSet) {
    /**
     * Message codes for messageHandler; they only need to differ from one another.
     */
    private val typeMessage = 1
    private val hideTipsMessage = 2
    private val nextTipsMessage = 3
    private val idleMessage = 4

    /**
     * Number of characters of mTipsWord shown so far; startTip resets it to 0 and typeNextChar
     * advances it.
     */
    var mTipsSubCount = 0
    var mTipsWord: String? = null
    private val tipsList = ArrayList<String>()
    /**
     * Bound to the main looper, so every callback touches views on the UI thread; the callback
     * returns true for every code, including unknown ones.
     */
    val messageHandler: Handler by lazy {
        Handler(Looper.getMainLooper(), Handler.Callback {
            if (it.what == hideTipsMessage) {
                hideTips()
            } else if (it.what == typeMessage) {
                typeNextChar()
            } else if (it.what == nextTipsMessage) {
                showRandomTips()
            } else if (it.what == idleMessage) {
                findViewById<LottieAnimationView>(R.id.catLottieView).playAnimation()
            }
            true
        })
    }
    /**
     * onClickHandle plays one of these raw sounds at random.
     */
    val catSound: Array<Int> by lazy {
        arrayOf(
            com.selmero.globleFasting.R.raw.sound_cat_paopao1,
            com.selmero.globleFasting.R.raw.sound_cat_paopao2,
            com.selmero.globleFasting.R.raw.sound_cat_paopao3,
            com.selmero.globleFasting.R.raw.sound_cat_paopao4,
            com.selmero.globleFasting.R.raw.sound_cat_paopao5,
            com.selmero.globleFasting.R.raw.sound_cat_paopao6,
            com.selmero.globleFasting.R.raw.sound_cat_paopao7,
        )
    }

    init {
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.main_role_normal_cat, this, true)
        findViewById<LottieAnimationView>(R.id.catLottieView).run {
            // Divides by screen density and multiplies by mRealScale; for example, with screenDpi
            // 3 and mRealScale 1.5 the scale is 0.5.
            scale = 1F / ScreenUtils.screenDpi(context) * mRealScale
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // Replay the idle animation after a random pause of 3 to 6 seconds
                    messageHandler.removeMessages(idleMessage)
                    // nextInt(4) yields 0 to 3, so the delay is 3000, 4000, 5000 or 6000 ms; the
                    // removeMessages call before it keeps a single replay queued.
                    messageHandler.sendEmptyMessageDelayed(idleMessage, (3L + AppIntentUtils.getRandom().nextInt(4)) * 1000L)
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
        }
    }

    // Reveals the tip one character at a time; once complete, hides it after 15 seconds
    private fun typeNextChar() {
        // Reads as (length or 0) < count. For a 3-letter tip, calls with counts 0 to 3 show
        // prefixes of 0 to 3 characters, and the fifth call schedules the hide. A null word counts
        // as length 0.
        if (mTipsWord?.length ?: 0 < mTipsSubCount) {
            messageHandler.removeMessages(hideTipsMessage)
            messageHandler.sendEmptyMessageDelayed(hideTipsMessage, 15000L)
            return
        }
        findViewById<TextView>(R.id.tipsWordView)?.text = mTipsWord?.substring(0, mTipsSubCount)
        ++mTipsSubCount
        // Clearing pending type and hide messages before reposting merges duplicate typing chains
        // into one and stops an earlier hide from cutting this tip short; each character takes 100
        // ms.
        messageHandler.removeMessages(typeMessage)
        messageHandler.removeMessages(hideTipsMessage)
        messageHandler.sendEmptyMessageDelayed(typeMessage, 100L)
    }

    private fun toggleTips() {
        // A tap while the group is at any scale other than exactly 1, including mid-animation,
        // starts a new random tip instead of hiding the current one.
        if (findViewById<LinearLayout>(R.id.tipsGroupView).scaleX == 1F) {
            hideTips()
        } else {
            showRandomTips()
        }
    }

    private fun hideTips() {
        findViewById<LinearLayout>(R.id.tipsGroupView)?.let {
            // Shrinks over 200 ms and sets the group gone only after the animation ends, so the
            // collapse stays visible.
            ViewCompat.animate(it)
                .scaleX(0F)
                .scaleY(0F)
                .setDuration(200)
                .withEndAction {
                    goneTipsGroup()
                }
                .start()
        }
    }

    private fun goneTipsGroup() {
        findViewById<LinearLayout>(R.id.tipsGroupView).gone()
    }

    private fun loadTips() {
        // Each line of tips.txt becomes one tip; if the file is missing, tipsList is left as it
        // is.
        val file = File(sourcePath() + "tips.txt")
        if (!file.exists()) {
            return
        }
        var reader: FileReader? = null
        try {
            reader = FileReader(file)
            val lines = reader.readLines()
            // Lines are appended, so calling loadData a second time adds every line again.
            tipsList.addAll(lines)
        } catch (ignored: Exception) {
            return
        } finally {
            reader?.close()
        }
    }

    private fun showRandomTips() {
        // With no tips loaded, taps and the scheduled next-tip message show no bubble.
        if (tipsList.isEmpty()) {
            return
        }
        val word = tipsList.random()
        startTip(word)
    }

    private fun animateTipsGroupIn() {
        // Made visible before scaling, because hideTips leaves the group gone.
        findViewById<LinearLayout>(R.id.tipsGroupView).visible()
        ViewCompat.animate(findViewById<LinearLayout>(R.id.tipsGroupView))
            .scaleX(1F)
            .scaleY(1F)
            .setDuration(200L)
            .start()
    }

    private fun showTipsGroup() {
        // Clears the previous tip so typing starts from an empty bubble.
        findViewById<TextView>(R.id.tipsWordView)?.text = ""
        findViewById<LinearLayout>(R.id.tipsGroupView)?.let {
            animateTipsGroupIn()
        }
    }

    private fun startTip(tip: String) {
        mTipsWord = tip
        mTipsSubCount = 0
        showTipsGroup()
        // The first character appears after 200 ms, the same length as the grow animation.
        messageHandler.sendEmptyMessageDelayed(typeMessage, 200L)
    }

    override fun loadData() {
        super.loadData()
        loadLottie(findViewById(R.id.catLottieView), sourcePath() + "src.zip")
        loadTips()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Starts the idle loop; each animation end then queues the next play.
        messageHandler.sendEmptyMessage(idleMessage)
    }

    override fun onClickHandle() {
        super.onClickHandle()
        toggleTips()
        context.playSound(catSound.random())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Drops every pending message so no callback touches the views after detach; reattaching
        // restarts only the idle loop.
        messageHandler.removeMessages(typeMessage)
        messageHandler.removeMessages(hideTipsMessage)
        messageHandler.removeMessages(nextTipsMessage)
        messageHandler.removeMessages(idleMessage)
    }

    /**
     * Replaces any pending next-tip message with one due in 60000 ms.
     */
    fun scheduleNextTips() {
        removeNextTips()
        messageHandler.sendEmptyMessageDelayed(nextTipsMessage, TimeUnit.MINUTES.toMillis(1))
    }

    fun removeNextTips() {
        if (messageHandler.hasMessages(nextTipsMessage)) {
            messageHandler.removeMessages(nextTipsMessage)
        }
    }
}
