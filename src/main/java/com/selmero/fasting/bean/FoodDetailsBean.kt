/*
 * Response wrapper whose payload reuses the search item type from RecipeSearchDetailsBean.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

class FoodDetailsBean : NetBase(){

    var data: RecipeSearchDetailsBean.SearchItem? = null
}
