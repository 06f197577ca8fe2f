/*
 * Shows a fasting health disclaimer with a back button. Rapid repeat taps are filtered through
 * fastClickDisable(800). The Chinese disclaimer text, which lists groups who should fast only
 * under medical supervision, is styled as a single StatementSpan.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity

class StatementActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_statement)
        arrayOf<View>(
            findViewById<ImageView>(R.id.statementBackBtn)
        ).setOnClickListener {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // The listener's receiver is compared with the back button, so only that view finishes
            // the activity.
            when (this) {
                this@StatementActivity.findViewById<ImageView>(R.id.statementBackBtn) -> {
                    finish()
                }
            }
        }
        // The span covers the whole appended text with INCLUSIVE_EXCLUSIVE flags, so text inserted
        // at its start would take the style and text inserted at its end would not.
        val statementSpan = SpannableStringBuilder().apply {
            append("间歇性断食让可以帮你养成健康的生活方式\n\n" +
                    "下述情况人群，你也许可以断食，但需要在医务人员监督下进行：\n\n" +
                    "1.患有精神病或有精神病史以及有家族精神病史者，严重神经官能症患者以及严重忧郁症患者，癔症患者。\n" +
                    "2.严重心脏病者，脏器动过移植手术者，恶性病变晚期者，身体极度衰弱者，身体严重瘦弱者。\n" +
                    "3.年龄过大（超过70岁）和过小者（处于身体生长发育高峰期）\n" +
                    "4.消化系统有严重溃疡病患者，内脏经常出血者。\n" +
                    "5.心志不坚、性格多疑且易怒易变者往往效果不明显，因此也不宜参加。\n" +
                    "6.肺结核病人以及有传染病着，先天严重不足者（包括完全失去你劳动力、听力、视力者、痴呆着等）\n" +
                    "7.未成年人\n" +
                    "8.怀孕或哺乳期\n" +
                    "9.因断食而感到身体明显不适\n\n" +
                    "永远不要忽视专业的医疗帮助", StatementSpan(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        (findViewById<TextView>(R.id.statementDescText)).text = statementSpan
    }
}
