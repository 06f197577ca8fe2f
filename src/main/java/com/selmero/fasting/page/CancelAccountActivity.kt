/*
 * Shows an account cancellation page whose continue button stays locked behind a 20-second
 * countdown, then asks the user to confirm in a dialog before sending the cancellation request to
 * the server. Each countdown tick rewrites the button label with the seconds left, and the finish
 * callback unlocks the button. The terms paragraph has a clickable span that opens a web page. On
 * a successful reply, the local database is emptied off the main thread, a ClearDataEvent is
 * posted, the user is logged out, settings are reset, all activities are finished and the splash
 * screen starts.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.utils.Timer
import com.selmero.fasting.ActivityManager
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.ClearDataEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.CancelAccountDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.web.WebPageLauncher
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class CancelAccountActivity : BaseActivity() {

    // The continue button stays locked until this countdown has finished.
    private val ticker: Timer by lazy {
        // The timer runs for 20000 ms with a 1000 ms step, matching the initial value of
        // secondsLeft.
        Timer(20 * 1000L, 1000L) {
            onFinish {
                updateContinueButton()
            }
            // Rounding up counts a partial second as a whole one, so 19400 ms left gives
            // ceil(19.4) = 20 and 400 ms left gives 1.
            onTick { millisLeft ->
                secondsLeft = ceil(millisLeft / 1000F).toInt()
                updateCountdownText()
            }
        }
    }

    /**
     * Starts at the same 20 seconds as the timer, and only onTick writes to it.
     */
    private var secondsLeft = 20

    /**
     * The string is read lazily, so the resource lookup happens on first use and not while the
     * activity is being constructed.
     */
    val mButtonWord: String by lazy {
        getString(R.string.cancel_account_button)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_account)
        // The button starts in the locked look, unselected with grey text, and
        // updateContinueButton later reverses both.
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).isSelected = false
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).setTextColor(
            Color.parseColor("#8B8B8B"))
        // Only the bracketed title carries the span, so only that part of the paragraph is
        // tappable.
        val mStringBuilder = SpannableStringBuilder()
            .append("1. " +
                    "The Pinebrook account you apply for cancellation is that you registered " +
                    "according to law and provided by Pinebrook for your use. From the date of " +
                    "registration for the account, your use is subject to the requirements of " +
                    "the")
            .append("《Terms of use》", TermsSpan(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            .append(", related rules, and other publicly posted requirements of Pinebrook.")
        // ClickableSpan receives taps only with a movement method like this one; without it the
        // span is just drawn.
        findViewById<TextView>(R.id.groupText2).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.groupText2).text = mStringBuilder

        // One listener serves both views, and inside it this is the tapped view, matched by
        // identity against the looked-up views.
        setOnClickListener(
            findViewById(R.id.cancelAccountBackBtn),
            findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn)) {
            // The tap is ignored whenever fastClickDisable(800L) returns true.
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            when (this) {
                this@CancelAccountActivity.findViewById<ImageView>(R.id.cancelAccountBackBtn) -> finish()
                this@CancelAccountActivity.findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn) -> {
                    Analytics.reportCustomEvent("个人中心_继续注销按钮_点击")
                    Analytics.reportFirebaseEvent("personal.continue.CK")
                    // The server request is sent only when the dialog reports ok as true.
                    CancelAccountDialog(this@CancelAccountActivity) { ok ->
                        if (ok) {
                            observeDestroyCount()
                        }
                    }.show()
                }
            }

        }
        // This first access creates the lazy timer, and clickability is cleared after the listener
        // is attached, so the lock holds until updateContinueButton restores it.
        ticker.start()
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).isClickable = false
    }

    override fun onDestroy() {
        // The countdown is stopped so its callbacks no longer update this page.
        ticker.cancel()
        super.onDestroy()
    }

    private fun observeDestroyCount() {
        // Success requires a non-null body whose isSuccess is true, and any other reply shows the
        // failure toast.
        Api.destroyCount().observe(this) {
            if (it.body?.isSuccess == true) {
                getString(R.string.cancel_account_success_toast).showToast1(this)
                clearAllData()
            } else {
                getString(R.string.cancel_account_fail_toast).showToast1(this)
            }
        }
    }

    private fun clearAllData() {
        launch {
            // Tables are cleared on the IO dispatcher, and the event is posted from Main. The
            // catch retries once, but if the retry also throws, the steps below are not reached.
            withContext(Dispatchers.IO) {
                try {
                    DBDatabase.get().clearAllTables()
                    withContext(Dispatchers.Main) {
                        EventBus.getDefault().post(ClearDataEvent())
                    }
                } catch (e: java.lang.Exception) {
                    // Retry once after a failed attempt.
                    DBDatabase.get().clearAllTables()
                    withContext(Dispatchers.Main) {
                        EventBus.getDefault().post(ClearDataEvent())
                    }
                }
            }
            // These steps run only after the IO block returns, so logout and navigation follow the
            // data wipe.
            UserCenter.logOut()
            AppSettings.isRealLogin = 0
            AppSettings.recommendData = null
            ActivityManager.finishAll()
            startActivity(SplashActivity::class.java)
        }
    }

    /**
     * Unlocks the button by setting the plain label, making it clickable and selected, and turning
     * the text black.
     */
    private fun updateContinueButton() {
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).text = mButtonWord
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).isClickable = true
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).isSelected = true
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).setTextColor(
            Color.parseColor("#000000"))
    }

    private fun updateCountdownText() {
        // For example, with 7 seconds left the label reads "7s", then two spaces, then the button
        // word.
        findViewById<TextViewWithFont>(R.id.cancelAccountContinueBtn).text =
            "${secondsLeft}s" + "  " + mButtonWord
    }

    /**
     * Draws the link in a fixed color with no underline and opens the terms page when tapped.
     */
    private class TermsSpan : ClickableSpan() {

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = Color.parseColor("#FFCD3F00")
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            // The in-app web launcher opens the terms URL with "Terms of use" as the title.
            WebPageLauncher
                .newBuilder()
                .setFixTitle(false)
                .setTitle("Terms of use")
                .setUrl("https://terms.example/htmls/term.html")
                .show(widget.context)
        }
    }
}
