/*
 * Link span that opens the privacy page through WebPageLauncher and draws in a fixed color without
 * underline.
 */
package com.selmero.fasting.page.dialog

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.selmero.fasting.web.WebPageLauncher

class PrivacyPolicyConfirmSpan : ClickableSpan()
{
    override fun onClick(widget: View)
    {
        WebPageLauncher.newBuilder().setFixTitle(false).setTitle("隐私协议")
            .setUrl("https://www.app-site.example/htmls/privacy.html").show(widget.context)
    }

    /**
     * super runs first, so its default link color and underline are then overridden here.
     */
    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#FD8397")
        ds.isUnderlineText = false//设置是否显示下划线
    }
}
