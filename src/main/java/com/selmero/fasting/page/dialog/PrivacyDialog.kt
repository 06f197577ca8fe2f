/*
 * Shows the first-run consent dialog: a text block with tappable agreement and policy links, plus
 * agree and disagree buttons. Either button closes the dialog and then reports the choice to block
 * as true or false, while back presses are swallowed so a button must be used. The links only
 * respond because each ClickableSpan is attached while building the text and privacyDesc gets
 * LinkMovementMethod.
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
import kotlinx.android.synthetic.main.dialog_privacy.*

class PrivacyDialog(context: Context, var block: ((Boolean) -> Unit)? = null) :
    BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        // Inside the block, this is the tapped view; dismiss runs before block, so the callback is
        // invoked while the dialog is already closing.
        setOnClickListener(dialog_privacy_agree, dialog_privacy_disagree) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            if (this == dialog_privacy_agree) {
                dismiss()
                block?.invoke(true)
            } else if (this == dialog_privacy_disagree) {
                dismiss()
                block?.invoke(false)
            }
        }
        val privacy =
            SpannableStringBuilder("        我们深知个人信息对您的重要性，并会尽全力保护您的个人信息安全。在您使用柠檬轻断食提供的服务前，请认真阅读")
        // INCLUSIVE_EXCLUSIVE keeps the next append, such as 和, outside the link, so only the
        // bracketed title is tappable.
        privacy.append("《用户协议》", UserAgreementSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        privacy.append("和")
        privacy.append("《隐私政策》", PrivacyPolicySpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        privacy.append("全部条款，我们将严格按照前述政策，为您提供更好的服务。如您同意该隐私政策，请点击“同意”并开始使用我们的产品及服务。\n" +
                "       此外，在您首次安装时，我们会询问是否授权以下权限：\n" +
                "1、为了生成唯一推送目标ID及给您提供更稳定连续的推送服务和体验，我们接入的友盟SDK会申请获取您的设备信息（IMEI和Mac地址）和应用列表信息，SDK列表详见")
        privacy.append("《隐私政策》", PrivacyPolicyFullSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        privacy.append("完整版。")
        privacy.append("2、为了缓存数据以节约用户流量，我们或读取外部存储器权限。")
        privacy.append("3、我们为用户提供分享图片功能，会用到摄像头权限。")
        privacy.append("4、我们提供了应用内升级的功能，会用到安装应用权限。")
        privacyDesc.movementMethod = LinkMovementMethod.getInstance()
        privacyDesc.text = privacy
    }

    /**
     * 屏蔽返回键，只能通过按钮关闭弹窗
     */
    override fun onBackPressed() {
    }
}
