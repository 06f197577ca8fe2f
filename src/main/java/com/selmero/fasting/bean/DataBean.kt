/*
 * Serializable wrapper around a nullable list of RecipesBean items.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class DataBean:Serializable {
    var items:ArrayList<RecipesBean>?=null
}
