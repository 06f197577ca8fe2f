/*
 * Tab strip of LowCalorieTabView tabs, each labelled by the string that getData returns for its
 * index.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

class TabLowCalorieLayout(context: Context, attributeSet: AttributeSet?) :
    BaseTabLayout(context, attributeSet) {

    var getData: ((Int) -> String?)? = null

    override fun createView(index: Int): View {
        return LowCalorieTabView(context)
    }

    override fun bindView(i: Int, view: View) {
        // A null callback or a null label leaves the tab as created.
        getData?.invoke(i)?.also {
            (view as LowCalorieTabView).bindTab(it)
        }
    }


}
