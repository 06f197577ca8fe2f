/*
 * Clickable span for PrivacyDialog's user agreement link; a tap opens the terms page from the
 * tapped widget's context.
 */
package com.selmero.fasting.page.dialog

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.selmero.fasting.web.WebPageLauncher

class UserAgreementSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        WebPageLauncher.newBuilder().setFixTitle(false).setTitle("用户协议")
            .setUrl("https://www.app-site.example/htmls/term.html").show(widget.context)
    }

    /**
     * Setting these after super keeps super's link styling from replacing them.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#FD8397")
        ds.isUnderlineText = false//设置是否显示下划线
    }
}
