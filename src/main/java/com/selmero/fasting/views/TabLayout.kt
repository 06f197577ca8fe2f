/*
 * Tab strip whose tabs are StoreTabView instances, each filled from a bean that the
 * caller-supplied getData returns for its index.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.selmero.fasting.bean.GoodsResultBean

class TabLayout(context: Context, attributeSet: AttributeSet?) :
    BaseTabLayout(context, attributeSet) {

    /**
     * When this callback is null, or returns null for an index, that tab stays unbound.
     */
    var getData: ((Int) -> GoodsResultBean.GroupItem?)? = null

    /**
     * Passed to every bindTab call.
     */
    var enableRedPoint: Boolean = true


    override fun createView(index: Int): View {
        return StoreTabView(context)
    }

    override fun bindView(i: Int, view: View) {
        getData?.invoke(i)
            ?.also { bean ->
                (view as StoreTabView).bindTab(bean, enableRedPoint)
            }
    }

}
