/*
 * Shows a help dialog with a three-paragraph description that closes when its outer questionView
 * is tapped. onCreate first wires the dismiss handler, then joins three string resources with line
 * breaks into a SpannableStringBuilder, tagging each paragraph with its own CharacterStyle, and
 * sets the result on descText.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.widget.FrameLayout
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog

/**
 * 运动问题对话框
 */
class SportQuestionDialog(
    context: Context
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_sport_question)
        setOnClickListener(
            findViewById<FrameLayout>(R.id.questionView)
        ) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // questionView is the only registered view, so this when has a single branch.
            when(this) {
                // 外部
                this@SportQuestionDialog.findViewById<FrameLayout>(R.id.questionView) -> {
                    this@SportQuestionDialog.dismiss()
                }
            }
        }

        // 说明文字
        val spBuilder = SpannableStringBuilder()
        // 第一段
        spBuilder.append(
            context.getString(com.selmero.globleFasting.R.string.sport_question_desc1),
            Desc1Style(),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // SPAN_INCLUSIVE_EXCLUSIVE does not grow a span when text is appended at its end, so this
        // newline carries no paragraph style.
        spBuilder.append("\n")
        // 第二段
        spBuilder.append(
            context.getString(com.selmero.globleFasting.R.string.sport_question_desc2),
            Desc2Style(),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spBuilder.append("\n")
        // 第三段
        spBuilder.append(
            context.getString(com.selmero.globleFasting.R.string.sport_question_desc3),
            Desc3Style(),
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // Assigning the builder keeps its spans, and each style is applied when descText draws its
        // paragraph.
        findViewById<TextView>(R.id.descText).text = spBuilder
    }

    /**
     * Turns fake bold off for its paragraph, overriding any fake-bold setting on the TextView's
     * paint; Desc2Style and Desc3Style below do the same for their paragraphs.
     */
    private class Desc1Style: CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.isFakeBoldText = false
        }
    }

    private class Desc2Style: CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.isFakeBoldText = false
        }
    }

    private class Desc3Style: CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.isFakeBoldText = false
        }
    }

}
