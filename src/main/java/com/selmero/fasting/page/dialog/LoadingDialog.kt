/*
 * Modal loading dialog that plays a looping PAG animation while shown. show() starts the animation
 * after the base show, and dismiss() stops it before closing; both silently swallow any exception.
 * A message set before onCreate is stored and applied when the layout is inflated. The
 * delayDismiss variants post the dismissal to the calling thread's Looper.
 */
package com.selmero.fasting.page.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.selmero.globleFasting.R
import org.libpag.PAGView

class LoadingDialog(
        context: Context?,
        var cancelListener: (() -> Unit)? = null
) : Dialog(context!!, R.style.LoadingDialogTheme) {

        init {
                // Taps outside are ignored, so only code or the back key closes the dialog.
                setCanceledOnTouchOutside(false)
        }

        private var messageView: TextView? = null

        fun delayDismiss(delayMillis: Long) {
                delayDismiss(Runnable { dismiss() }, delayMillis)

        }

        override fun dismiss() {
                try {
                        findViewById<PAGView>(com.selmero.fasting.R.id.progress).stop()
                        super.dismiss()
                } catch (e: Exception) {
                }

        }

        override fun onBackPressed() {
                super.onBackPressed()
                // Runs after the base handling, so the listener fires once the back key has
                // cancelled the dialog.
                cancelListener?.invoke()
        }

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)
                setContentView(R.layout.dialog_new_loading)

                messageView = findViewById<View>(R.id.detail_tv) as TextView
                messageView!!.text = message


                findViewById<PAGView>(com.selmero.fasting.R.id.progress).setPath("assets://pags/loading.pag")
                // A repeat count of 0 makes the PAG animation loop without end until stop() is
                // called in dismiss().
                findViewById<PAGView>(com.selmero.fasting.R.id.progress).setRepeatCount(0)
        }

        private var message: String? = null
        fun setMessage(strMessage: String?): LoadingDialog {
                this.message = strMessage
                // The null-aware call lets this run before onCreate, while messageView is unset;
                // onCreate later applies the stored message.
                messageView?.text = strMessage
                return this
        }

        override fun show() {
                try {
                        super.show()
                        findViewById<PAGView>(com.selmero.fasting.R.id.progress).play()
                } catch (e: Exception) {
                }
        }

        @SuppressWarnings("SameParameterValue")
        fun delayDismiss(runnable: Runnable?, delayMillis: Long) {
                // If the calling thread has no Looper, nothing is posted and the dialog stays
                // open; otherwise the runnable runs right after dismiss.
                Looper.myLooper()?.let {
                        Handler(it).postDelayed(
                                {
                                        dismiss()
                                        runnable?.run()
                                },
                                delayMillis
                        )
                }

        }

        companion object {
                fun newInstance(context: Context?): LoadingDialog {
                        return LoadingDialog(context)
                }
        }

}
