/*
 * Shows a shorter consent prompt with the same agree and disagree contract as PrivacyDialog: a
 * button tap closes the dialog, then block receives true for agree or false for disagree. Its text
 * links to the privacy policy and user agreement through the Confirm span variants.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_privacy_confirm.*

class PrivacyDialog1(context: Context, var block: ((Boolean) -> Unit)? = null)
    : BaseDialog(context)
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_confirm)
        setOnClickListener(dialog_privacy_agree, dialog_privacy_disagree) {
            // A tap is ignored whenever fastClickDisable(800) returns true; otherwise exactly one
            // branch dismisses and reports.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            if(this == dialog_privacy_agree)
            {
                dismiss()
                block?.invoke(true)
            }
            else if(this == dialog_privacy_disagree)
            {
                dismiss()
                block?.invoke(false)
            }
        }
        val privacy = SpannableStringBuilder("您可以阅读完整版")
        privacy.append("《隐私政策》", PrivacyPolicyConfirmSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        privacy.append("和")
        privacy.append("《用户协议》", UserAgreementConfirmSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        privacy.append("，来了解详细信息。")

        // Without LinkMovementMethod the spans are drawn styled, but taps never reach their
        // onClick.
        privacyDesc.movementMethod = LinkMovementMethod.getInstance()
        privacyDesc.text = privacy
    }

    /**
     * 屏蔽返回键，只能通过按钮关闭弹窗
     */
    override fun onBackPressed() {
    }
}
