/*
 * Base layout that offers a popup of three labeled view types, built from string resources, and
 * remembers which one was last picked. A subclass calls showPopup from a click and overrides
 * onDataViewTypeSelect to react. The first call preselects the first entry.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.selmero.globleFasting.R

open class DataBaseHolder:ConstraintLayout {
    constructor(context: Context, attributeSet: AttributeSet?):super(context, attributeSet)

    /**
     * Built on first access and then reused by every popup, so the labels are resolved once per
     * view.
     */
    private val popListLazy = lazy {
        arrayListOf(
            LabeledType(context.getString(R.string.data_weight_card_type_week), 0),
            LabeledType(context.getString(R.string.data_weight_card_type_month), 1),
            LabeledType(context.getString(R.string.data_weight_card_type_all), 3),
        )
    }
    val popList by popListLazy

    private var selectedItem: LabeledType? = null
    protected fun showPopup(sourceView: View) {
        if (selectedItem == null) {
            selectedItem = popList[0]
        }
        val popupHelper = ItemSelectPop.createDefault(
            context = context,
            atView = sourceView,
            defaultSelect = selectedItem,
            items = popList,
        ) { _, item ->
            selectedItem = item
            onDataViewTypeSelect(item)
        }
        popupHelper.show()
    }

    /** 数据视图类型选择回调 */
    open fun onDataViewTypeSelect(type: LabeledType) {

    }

}
