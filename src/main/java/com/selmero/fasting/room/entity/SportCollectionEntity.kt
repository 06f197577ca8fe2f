/*
 * Room entity for a sport the user bookmarked. It keeps a snapshot of the name, cover, weight,
 * category and heat values taken when the bookmark was made, and links back to the sport through
 * sportId.
 */
package com.selmero.fasting.room.entity

import androidx.room.Entity
import androidx.room.TypeConverters

import com.selmero.fasting.utils.StringListConverter

@Entity(tableName = "sport_collection_entity_new")
@TypeConverters(StringListConverter::class)
class SportCollectionEntity : BaseEntity() {
    var name: String? = null
    var cover_image: String? = null
    var weight: Float? = null //我收藏时的体重
    var weight_unit: String? = null//0 斤 1 千克
    var type: Int? = null //8 无氧 我收藏时的类别
    var heat: Float? = null //热量
    var oneHeat: Float? = null //热量

    //关联
    var sportId: Long? = null

    //通过一个时间字段来进行排序
    var sort: Long = System.currentTimeMillis()
}
