/*
 * A WheelView whose entries can be set from a list of strings.
 */
package com.selmero.fasting.views.picker

import android.content.Context
import android.util.AttributeSet
import com.contrarywind.view.WheelView
import wheel.ListWheelAdapter

class MyWheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WheelView(context, attrs) {

    fun setItems(items: List<String>) {
        // Each call replaces the whole adapter with a new ListWheelAdapter.
        adapter = ListWheelAdapter(items)
    }
}
