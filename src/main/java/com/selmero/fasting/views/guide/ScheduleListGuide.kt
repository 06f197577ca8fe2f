/*
 * Guide overlay for the schedule list that types out a message one character at a time, shows the
 * success count and recommended weeks, and animates a finger icon. Ticker callbacks feed bindWord,
 * which grows the visible prefix until the index passes the word length and then cancels the
 * ticker. Taps on the overlay either complete the text or dismiss it, and a tap on topGroup opens
 * the exclusive schedule screen.
 */
package com.selmero.fasting.views.guide

import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.startScaleAnimation
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveScheduleActivity
import com.selmero.fasting.utils.Ticker
import com.selmero.globleFasting.R

class ScheduleListGuide(activity: FragmentActivity) : GuideBase(activity) {
    //<editor-fold desc="变量">
    protected val ticker by lazy {
        // Elapsed time divided by 30 gives the prefix length, e.g. 150 shows the first five
        // characters.
        Ticker(30L) { time ->
            bindWord((time / 30L).toInt())
        }
    }

    private var wordView: TextView? = null
    private var fingerView: ImageView? = null
    private var word = activity.getString(R.string.schedule_list_guide_word)
    //</editor-fold>

    override fun onCreate() {
        setContentView(R.layout.schedule_list_guide)

        wordView = contentView?.findViewById(R.id.wordView)
        fingerView = contentView?.findViewById(R.id.fingerView)

        val topGroup: View? = contentView?.findViewById(R.id.topGroup)
        val fastingSuccessUserCount: TextView? = contentView?.findViewById(R.id.fastingSuccessUserCount)
        val word1: TextView? = contentView?.findViewById(R.id.word1)
        word1?.text = word

        // Groups digits with the default locale's separator, e.g. 12345 becomes 12,345.
        fastingSuccessUserCount?.text = String.format("%,d", AppSettings.successFastingCount)
        // Integer division, so 60 days gives 8 weeks; 18 is used if either value is null.
        val weeks = AppSettings.recommendData?.day?.div(7) ?: 18
        val scheduleWeekView: TextView? = contentView?.findViewById(R.id.scheduleWeekView)
        scheduleWeekView?.text = activity.getString(R.string.schedule_list_weeks, weeks.toString())

        setOnClickListener(contentView, topGroup) {
            when (this) {
                topGroup -> {
                    activity.startActivity(ExclusiveScheduleActivity::class.java)
                    ticker.cancel()
                    dismiss()
                }

                contentView -> {
                    skipOrDismiss()
                }
            }
        }
        ticker.start()

        // 动画
        fingerView.startScaleAnimation(
            toX = 0.6F,
            toY = 0.6F,
            pivotXValue = 0.2F,
            pivotYValue = 0.2F,
        ) {
            repeatMode = Animation.REVERSE
        }
    }

    /**
     * A first tap while typing shows the whole text at once; a later tap dismisses.
     */
    internal fun skipOrDismiss() {
        if (ticker.isRunning()) {
            ticker.cancel()
            bindWord(word.length)
        } else {
            dismiss()
        }
    }

    /**绑定文本*/
    protected fun bindWord(wordIndex: Int) {
        // An index equal to the length still shows the full text; only a later call beyond it
        // stops the ticker.
        if (wordIndex > word.length) {
            ticker.cancel()
            return
        }
        val bindWord = word.substring(0, wordIndex)
        wordView?.text = bindWord
    }
}
