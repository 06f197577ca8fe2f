/*
 * Reports a bottom-of-page exposure to two analytics channels on every scroll callback that has
 * isBottom set, so repeated bottom callbacks report again.
 */
package com.selmero.fasting.page

import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.CustomScrollView

class BottomScrollListener : CustomScrollView.ScrollListener {
    override fun onScroll(scrollY: Int, isBottom: Boolean) {
        if (isBottom) {
            //获取到了底部的曝光事件
            Analytics.instance.reportCustomEvent("计划详情_底部_展示")
            Analytics.instance.reportFirebaseEvent("Details.down.IM")
        }
    }
}
