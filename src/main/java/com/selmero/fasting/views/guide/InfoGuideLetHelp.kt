/*
 * A guide page that, when shown, fades in each child of the guideView container one after another
 * and reports its display analytics only when not shown silently.
 */
package com.selmero.fasting.views.guide

import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.selmero.fasting.R
import com.selmero.fasting.utils.Analytics

class InfoGuideLetHelp(parentView: ViewGroup): BaseInfoGuide(parentView) {
    override fun getContentView() = com.selmero.globleFasting.R.layout.new_info_guide_page_3

    override fun show(silent: Boolean) {
        super.show(silent)
        findViewById<LinearLayout>(R.id.guideView).children.forEachIndexed { index, view ->
            doAlphaAnimation(view, 200L * (index + 1)){
                duration = 300L
            }
        }
        if (!silent) {
            Analytics.reportCustomEvent("\u5f15\u5bfc_2\u5b8c\u6210\u540e\u6211\u51c6\u5907\u597d\u4e86_\u5c55\u793a")
            Analytics.reportFirebaseEvent("Guide2.end.ready.IM")
        }
    }

    override fun onCreate() {
    }


}
