/*
 * Shows a tip dialog with an optional title and body text. It closes when tipView is tapped; taps
 * on tipDialog are caught but do nothing.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.TextViewWithFont

class WaterTipDialog(context: Context, private val title: String? = null, private val info: String? = null) :
    BaseDialog(context, com.selmero.globleFasting.R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_drinking_water_tip)
        // A null title or info is passed straight to the text views.
        findViewById<TextViewWithFont>(R.id.titleText).text = title
        findViewById<TextViewWithFont>(R.id.infoText).text = info
        setOnClickListener(findViewById<FrameLayout>(R.id.tipView), findViewById<LinearLayout>(R.id.tipDialog)) {
            // Any click that fastClickDisable(800) flags is dropped before it reaches the branches
            // below.
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                this@WaterTipDialog.findViewById<FrameLayout>(R.id.tipView) -> dismiss()
                // Registered only so that its clicks match a branch that leaves the dialog open.
                this@WaterTipDialog.findViewById<LinearLayout>(R.id.tipDialog) -> {}
            }
        }
    }
}
