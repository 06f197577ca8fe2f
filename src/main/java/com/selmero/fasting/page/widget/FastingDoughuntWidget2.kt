/*
 * Reuses all FastingDoughuntWidget rendering and its shared ring renderer, under another layout.
 */
package com.selmero.fasting.page.widget

import com.selmero.globleFasting.R

class FastingDoughuntWidget2 : FastingDoughuntWidget() {
    override fun obtainLayoutId(): Int = R.layout.widget_fasting_2x2_4
}
