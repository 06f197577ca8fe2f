/*
 * Clickable span for the privacy link in item 1 of PrivacyDialog's permission list; a tap opens
 * the privacy page from the context of the TextView holding the text.
 */
package com.selmero.fasting.page.dialog

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.selmero.fasting.web.WebPageLauncher

class PrivacyPolicyFullSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        WebPageLauncher.newBuilder().setFixTitle(false).setTitle("隐私政策")
            .setUrl("https://www.app-site.example/htmls/privacy.html").show(widget.context)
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
