/*
 * Shows a count of remaining coupons that drops by a random amount at random intervals and writes
 * each new value back to AppSettings. One main-looper Handler drives two timed events: a repeating
 * refresh tick and a 20-second auto-close. The dialog closes on that timeout, when the count
 * reaches zero, or on a button tap, which reports true for start and false for cancel to the
 * listener. dismiss clears both pending messages first, so no tick or timeout runs after closing.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.utils.random
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.views.TextViewWithFont

class VipDialog(
    context: Context,
    var listener: ((Boolean) -> Unit)? = null
) : BaseDialog(context) {

    /**
     * Message codes that let the shared handler tell the refresh tick from the timeout.
     */
    private val refreshWhat = 1
    private val dismissWhat = 2

    // Handles the periodic coupon countdown and the auto-dismiss timeout
    val messageHandler by lazy {
        Handler(Looper.getMainLooper(),
            Handler.Callback {
                if (it.what == refreshWhat) {
                    refreshCoupon()
                } else if (it.what == dismissWhat) {
                    dismiss()
                }
                return@Callback true
            })
    }

    private fun refreshCoupon() {
        // A null count or null data is read as zero, which closes the dialog at once.
        var count = AppSettings.todayCouponCount
        var validCount = count?.data ?: 0
        if (validCount == 0) {
            dismiss()
            return
        }
        // The count drops by 1 to 3: 5 becomes 2, 3 or 4. From 2 a drop of 3 is clamped to 0, and
        // the next tick then closes the dialog.
        validCount = Math.max(0, validCount - (random.nextInt(3) + 1))
        findViewById<TextViewWithFont>(R.id.surplusCount).text = validCount.toString()
        // count cannot be null here, because a null count reads as zero and returns above.
        count?.data = validCount
        AppSettings.todayCouponCount = count
        // Queues the next tick after nextInt(2) + 2 seconds, which is 2 or 3 seconds.
        messageHandler.sendEmptyMessageDelayed(
            refreshWhat, (random.nextInt(2) + 2) * 1000L
        )
    }

    override fun dismiss() {
        if (messageHandler.hasMessages(refreshWhat)) {
            messageHandler.removeMessages(refreshWhat)
        }
        if (messageHandler.hasMessages(dismissWhat)) {
            messageHandler.removeMessages(dismissWhat)
        }
        try {
            super.dismiss()
        } catch (e: Exception){
        }
    }

    /**
     * Empty body, so the back key does not close the dialog.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_vip_back_time)
        // The timeout is queued before the first refresh, which can itself close the dialog right
        // away when no coupons remain.
        messageHandler.sendEmptyMessageDelayed(dismissWhat, 1000L * 20)
        refreshCoupon()
        setOnClickListener(
            findViewById<ImageView>(R.id.startButton),
            findViewById<TextView>(R.id.cancelButton)
        ) {
            if (fastClickDisable(800)){
                return@setOnClickListener
            }
            // Inside the listener this is the tapped view; it is compared with each button to
            // choose the value passed to listener.
            if (this == this@VipDialog.findViewById<ImageView>(R.id.startButton)) {
                listener?.invoke(true)
                dismiss()
            } else if (this == this@VipDialog.findViewById<TextView>(R.id.cancelButton)) {
                listener?.invoke(false)
                dismiss()
            }
        }
    }
}
