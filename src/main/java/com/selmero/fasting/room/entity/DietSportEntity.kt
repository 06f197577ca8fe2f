/*
 * Room entity for a logged food or sport item with selection indices, portion, nutrients and
 * recipe text. Unlike the diet note, createDate starts as null rather than being derived from
 * createTime.
 */
package com.selmero.fasting.room.entity

import androidx.room.Entity
import androidx.room.TypeConverters
import com.alibaba.fastjson.annotation.JSONField
import com.selmero.fasting.utils.StringListConverter

@Entity(tableName = "diet_sport_entity_new")
@TypeConverters(StringListConverter::class)
class DietSportEntity : BaseEntity() {
    //创建时间
    var createTime: Long = System.currentTimeMillis()

    //创建日期
    var createDate: String? = null

    //菜式名称，上海生煎、洗面、熨衣服、攀岩
    var name: String? = null

    //title选中idx
    var sport: Int? = null

    //主食类型：0饭；1面；2汉堡...
    var type: Int? = null

    //这份的量，“两”
    var weight: Float? = null
    var cover_image: String? = null

    //碳水化合物，g
    var carbohydrate: Float? = null

    //蛋白质，g
    var protein: Float? = null

    //脂肪，g
    var fat: Float? = null
    var heat: Float? = null

    /**
     * fastjson reads and writes this field as food_id, while Room keeps the property name as the
     * column.
     */
    @JSONField(name = "food_id")
    var foodId: Long? = null

    /**
     * Mapped to one_heat in JSON only.
     */
    @JSONField(name = "one_heat")
    var oneHeat: Float? = null
    var weight_unit: String? = null
    var units: MutableList<String>? = null

    //关联食物选中idx
    var rice: Int? = null

    //详情
    var recipes: String? = null
}
