/*
 * Same drink widget behaviour as WidgetDrink1, shown with the widget_drink_2 layout.
 */
package com.selmero.fasting.page.widget

import com.selmero.globleFasting.R

class WidgetDrink2 : WidgetDrink1() {

    override fun obtainLayoutId(): Int {
        return R.layout.widget_drink_2
    }

}
