/*
 * Room entity for a saved dish: name, portion, cover image, nutrients in grams, heat values and
 * unit names. The unit list is stored through StringListConverter.
 */
package com.selmero.fasting.room.entity

import androidx.room.Entity
import androidx.room.TypeConverters
import com.selmero.fasting.utils.StringListConverter

@Entity(tableName = "diet_collection_entity_new")
@TypeConverters(StringListConverter::class)
class DietCollectionEntity : BaseEntity() {
    //菜式名称，米饭，汉堡
    var name: String? = null
    var weight: Float? = null
    var type: Int? = null
    var cover_image: String? = null
    /**
     * Defaults to the creation time in milliseconds, so later entries get larger values.
     */
    var sort: Long = System.currentTimeMillis()
    var carbohydrate //碳水化合物，g
            : Float? = null
    var protein //蛋白质，g
            : Float? = null
    var fat //脂肪，g
            : Float? = null
    var heat: Float? = null
    var foodId: Long? = null
    var oneHeat: Float? = null
    var weight_unit: String? = null
    var units: MutableList<String>? = null
}
