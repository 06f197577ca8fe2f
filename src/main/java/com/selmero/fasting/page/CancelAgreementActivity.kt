/*
 * Shows the account-cancellation agreement as one styled, partly clickable block of text, plus a
 * back button that closes the screen. onCreate appends the text segments to a
 * SpannableStringBuilder in reading order, and each segment gets its own fresh span object. The
 * private span classes below set how each segment is painted. The ClickableSpan ones also choose
 * which web page a tap opens through WebPageLauncher, and those taps only reach them because the
 * TextView is given LinkMovementMethod.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.view.View
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.web.WebPageLauncher
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_cancel_agreement.*

class CancelAgreementActivity : BaseActivity() {

    // The content view is set first because the synthetic references cancelAgreementBackBtn and
    // cancelAgreementText are looked up in this layout.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancel_agreement)
        setOnClickListener(cancelAgreementBackBtn) {
            // A click is dropped whenever fastClickDisable(800L) returns true, so finish does not
            // run for that click.
            if (fastClickDisable(800L)) return@setOnClickListener
            // The when compares this against cancelAgreementBackBtn, and finish runs only on a
            // match.
            when (this) {
                cancelAgreementBackBtn -> {
                    finish()
                }
            }
        }
        // Each append(text, span, flags) adds the text at the end and attaches the span to exactly
        // that new range. SPAN_INCLUSIVE_EXCLUSIVE keeps the span's end exclusive, so text
        // appended later does not stretch the previous segment's style. An inclusive end would let
        // each span grow over everything added after it. Every call passes a new span instance,
        // because setting the same object again moves the span instead of adding a second one.
        val builder = SpannableStringBuilder()
        // The heading and the parenthesized notice are the only segments drawn with fake bold.
        builder.append(
            "为了保护您的合法权益，请您在注销前审慎阅读并充分理解下列内容：\n",
            HeadingSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "如有任何问题和意见请您暂停注销操作并通过本协议下方的联系方式与我司联系，我们将对您的问题和意见及时进行解释和处理。\n",
            NoticeTextSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "（如您不同意下列任一内容，或无法准确理解任何条款的含义，请不要进行账户注销操作。您通过网络页面确认申请注销，视为您同意接受本协议所有内容）\n",
            ImportantNoticeSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "1.您所申请注销的柠檬轻断食账户是您依法注册并由柠檬轻断食提供给您本人使用的账户。自该账户注册之日起，您使用该账户的行为需符合国家法律、法规、",
            SectionTextSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Clickable titles like this one sit between plain segments that open and close the
        // surrounding sentence, so the append order has to follow the sentence word for word.
        builder.append(
            "《柠檬轻断食用户协议》",
            UserAgreementTextSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "、柠檬轻断食相关规则及其他柠檬轻断食公开发布的规则要求。\n" +
                    "2.您应确保您有权决定该账户的注销事宜，不侵犯任何第三方的合法权益，如因此引发任何投诉争议，由您自行承担责任。\n" +
                    "3.在您申请注销柠檬轻断食前，您应当确保该账户处于正常状态，无进行中的投诉纠纷或处罚，并符合本协议约定的柠檬轻断食账户注销条件。\n" +
                    "4.您充分知晓柠檬轻断食账户注销将导致柠檬轻断食终止为您提供本服务；",
            ClauseTextSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "《柠檬轻断食用户协议》",
            UserAgreementHighlightSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "约定的双方权利义务终止（依本通知其他条款另行约定不得终止的或依其性质不能终止的除外），同时还可能对于该账户产生包括但不限于如下结果：\n" +
                    "4.1您在账户中的所有数据将被删除或匿名化处理，且无法恢复，即使您使用相同的手机号、微信号再次注册并使用柠檬轻断食，无法查询和找回注销前的相关记录；\n" +
                    "4.2您通过柠檬轻断食绑定的第三方服务的所有记录均无法找回；\n" +
                    "4.3您注销账户的行为将视为您自愿放弃上述权益。\n" +
                    "5.注销成功后，如果您使用当前手机号、微信号再次登录，将是一个全新的账号，柠檬轻断食对该新账号设定90天的保护期，即自使用该新账号登录之日起90天内不能再次注销。\n" +
                    "6. 如果您的账号涉嫌违反",
            ConsequenceTextSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // These are two adjacent clickable titles. A tap goes to the span covering the touched
        // character, so each title opens its own page.
        builder.append("《柠檬轻断食用户协议》", UserAgreementSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append("《柠檬轻断食隐私协议》", PrivacyPolicySpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.append(
            "等用户行为规范、被国家机关调查或正处于诉讼中，柠檬轻断食自行终止您的账号，对其进行注销且无需另行得到您的同意；" +
                    "\n" +
                    "7.您应对柠檬轻断食账号注销前的全部行为负责，如您注销账号前的行为违反法律、法规或柠檬轻断食产品的规定或约定，一经发现，" +
                    "柠檬轻断食有权追究您的法律责任，注销账号不代表本账号注销前的账号行为和相关责任得到豁免或减轻。\n" +
                    "8.您的柠檬轻断食账户一经注销，无法撤销；本协议未尽事宜，柠檬轻断食依照与您约定的",
            BodyTextSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "《柠檬轻断食用户协议》",
            UserAgreementLinkSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "执行。\n9.您可以通过邮箱：",
            ContactLabelSpan(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            "contact@support.example", EmailLinkSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        builder.append(
            " 与我们取得联系。", ContactSuffixSpan(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Without LinkMovementMethod the TextView does not route touches to ClickableSpan.onClick,
        // and the titles would be colored but inert.
        cancelAgreementText.movementMethod = LinkMovementMethod.getInstance()
        cancelAgreementText.text = builder

    }

    // Opens the user agreement page in WebPageLauncher with the tapped view's context.
    // UserAgreementHighlightSpan, UserAgreementSpan and UserAgreementLinkSpan repeat the same page
    // and styling, so a change to one usually belongs in all four.
    private class UserAgreementTextSpan : ClickableSpan() {
        override fun onClick(view: View) {
            WebPageLauncher.newBuilder()
                .setFixTitle(false)
                .setTitle("用户协议")
                .setUrl("https://www.agreement.example/htmls/term.html")
                .show(view.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            // ClickableSpan's default applies the link color and turns underlining on. It runs
            // first so that the size, color and underline flag set after it win.
            super.updateDrawState(ds)
            ds.textSize = 12f.dp2pxFloat()
            ds.color = Color.parseColor("#FD8397")
            ds.isUnderlineText = false
        }
    }

    // Plain body style, which changes only text size and color. NoticeTextSpan, SectionTextSpan,
    // ClauseTextSpan, ConsequenceTextSpan, ContactLabelSpan and ContactSuffixSpan set the same
    // values, so the body stays uniform only while all of them are kept in step.
    private class BodyTextSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
        }
    }

    private class NoticeTextSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
        }
    }

    // Body values plus fake bold, which thickens strokes at draw time instead of switching to a
    // bold typeface.
    private class ImportantNoticeSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.isFakeBoldText = true
            tp.color = Color.parseColor("#2D0000")
        }
    }

    private class SectionTextSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
        }
    }

    private class ClauseTextSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
        }
    }

    private class ConsequenceTextSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
        }
    }

    private class ContactLabelSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
        }
    }

    // Styles the opening line with the same values as ImportantNoticeSpan.
    private class HeadingSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.isFakeBoldText = true
            tp.color = Color.parseColor("#2D0000")
        }
    }

    private class UserAgreementHighlightSpan : ClickableSpan() {
        override fun onClick(view: View) {
            WebPageLauncher.newBuilder()
                .setFixTitle(false)
                .setTitle("用户协议")
                .setUrl("https://www.agreement.example/htmls/term.html")
                .show(view.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.textSize = 12f.dp2pxFloat()
            ds.color = Color.parseColor("#FD8397")
            ds.isUnderlineText = false
        }
    }

    private class UserAgreementSpan : ClickableSpan() {
        override fun onClick(view: View) {
            WebPageLauncher.newBuilder()
                .setFixTitle(false)
                .setTitle("用户协议")
                .setUrl("https://www.agreement.example/htmls/term.html")
                .show(view.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.textSize = 12f.dp2pxFloat()
            ds.color = Color.parseColor("#FD8397")
            ds.isUnderlineText = false
        }
    }

    // This is the only span that opens the privacy page instead of the user agreement.
    private class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(view: View) {
            WebPageLauncher.newBuilder()
                .setFixTitle(false)
                .setTitle("隐私协议")
                .setUrl("https://www.agreement.example/htmls/privacy.html")
                .show(view.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.textSize = 12f.dp2pxFloat()
            ds.color = Color.parseColor("#FD8397")
            ds.isUnderlineText = false
        }
    }

    private class UserAgreementLinkSpan : ClickableSpan() {
        override fun onClick(view: View) {
            WebPageLauncher.newBuilder()
                .setFixTitle(false)
                .setTitle("用户协议")
                .setUrl("https://www.agreement.example/htmls/term.html")
                .show(view.context)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.textSize = 12f.dp2pxFloat()
            ds.color = Color.parseColor("#FD8397")
            ds.isUnderlineText = false
        }
    }

    // Gives the email address the same look as the clickable agreement titles.
    private class EmailLinkSpan : ClickableSpan() {
        override fun onClick(view: View) {}

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.textSize = 12f.dp2pxFloat()
            ds.color = Color.parseColor("#FD8397")
            ds.isUnderlineText = false
        }
    }

    // Styles the text after the email address with the body values.
    private class ContactSuffixSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = 12f.dp2pxFloat()
            tp.color = Color.parseColor("#2D0000")
        }
    }
}
