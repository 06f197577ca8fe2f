/*
 * Describes a recipe with its nutrition values and a count, num, and can produce an independent
 * copy through cloneBean.
 */
package com.selmero.fasting.bean

import java.io.Serializable

/**
 * 食谱详情实体
 */
class RecipesBean: Serializable {
    var id: Long = 0
    var name: String? = null
    var type: Int = 0
    var heat: Float = 0f
    var weight: Int = 0
    var weight_unit: String? = null
    var cover_image: String? = null
    var carbohydrate: Float? = null
    var fat: Float? = null
    var protein: Float? = null

    //子元素
    var num: Int = 0

    /**
     * Copies each field by hand into a new instance, so any field added to the class must also be
     * copied here or the copy keeps its default.
     */
    fun cloneBean(): RecipesBean {
        val bean = RecipesBean()
        bean.id = id
        bean.name = name
        bean.type = type
        bean.heat = heat
        bean.weight = weight
        bean.weight_unit = weight_unit
        bean.cover_image = cover_image
        bean.num = num
        bean.carbohydrate = carbohydrate
        bean.fat = fat
        bean.protein = protein
        return bean
    }
}
