/*
 * Shows the given info text in a dialog; tapping dietInfoBtn passes the text to clip and shows a
 * toast, and tapping dietInfoDialog dismisses the dialog.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.utils.clip
import com.selmero.fasting.base.BaseDialog
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_share_diet_info.*

class ShareDietInfoDialog(context: Context, private val info: String) :
    BaseDialog(context, R.style.Dialog_Bottom) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_diet_info)

        // Clicks that fastClickDisable(800L) rejects are dropped, and dietInfoView has no branch,
        // so clicking it does nothing.
        setOnClickListener(dietInfoDialog, dietInfoView, dietInfoBtn) {
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                dietInfoDialog -> {
                    dismiss()
                }

                dietInfoBtn -> {
                    clip(context, info)
                    "复制成功，快去分享吧~".showToast1(context)
                }
            }
        }
        dietInfoText.text = info
    }
}
