/*
 * Supplies the serving-unit rows for RecipeSearchDetailsActivity; each row is the activity's inner
 * PageHolder, so row clicks change that activity's selected unit and ratio.
 */
package com.selmero.fasting.page

import android.view.ViewGroup
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeSearchDetailsBean

class RecipeUnitAdapter(private val activity: RecipeSearchDetailsActivity) :
    SimpleBaseAdapter<RecipeSearchDetailsBean.SearchUnits>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHolderSelfBind<RecipeSearchDetailsBean.SearchUnits> {
        return activity.PageHolder(parent)
    }
}
