/*
 * Shows a tip screen that appears without an enter animation and slides out toward the bottom when
 * it closes. Both the back icon and the Next button simply close it.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.views.TextViewWithFont

class GuideInterTipsActivity: BaseActivity() {
    /**
     * The slide-out animation is set here, so every way of closing uses it, not only the two
     * buttons.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, com.selmero.globleFasting.R.anim.slide_out_bottom)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turns off the enter animation for this screen.
        overridePendingTransition(0, 0)
        setContentView(com.selmero.globleFasting.R.layout.activity_guide_inter_tips)

        arrayOf(findViewById<ImageView>(R.id.backIcon),
            findViewById<TextViewWithFont>(R.id.nextButton)).setOnClickListener {
            // Clicks for which fastClickDisable(800) returns true are ignored.
            if(fastClickDisable(800)) {
                return@setOnClickListener
            }
            if(this == this@GuideInterTipsActivity.findViewById<ImageView>(R.id.backIcon)) {
                finish()
            } else if(this == this@GuideInterTipsActivity.findViewById<TextViewWithFont>(R.id.nextButton)) {
                finish()
            }
        }
    }
}
