/*
 * Room entity for one drink logged on a calendar day, storing raw millilitres plus the drink's id,
 * name and water rate.
 */
package com.selmero.fasting.room.entity

import androidx.room.Entity
import kotlin.math.ceil

@Entity(tableName = "water_record_entity_new")
class WaterRecordEntity : BaseEntity() {
    var yearDay: String? = "" //公历日
    var createTime: Long = System.currentTimeMillis()
    var waterml: Int = 0 //多少毫升
    var waterId: Int? = 1 //水id 1 是水 2 是普洱 3 是茉莉花
    var waterRate: Int? = 100//水率百分比 100%时1ml=1ml
    var waterName: String? = "水"//这里也保存一个水名称

    //按水率换算出的水量 100%=1ml=1ml
    fun getTotalWater(): Int {
        val rate = (waterRate?.toFloat() ?: 100f) / 100
        // Divides by the rate and rounds up: 200 ml at rate 80 gives ceil(200 / 0.8) = 250, and a
        // null rate counts as 100.
        return ceil(waterml / rate).toInt()
    }
}
