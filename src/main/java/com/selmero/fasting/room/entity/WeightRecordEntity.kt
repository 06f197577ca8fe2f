/*
 * Room entity for one weight reading, keyed by day and hour-level time strings plus a creation
 * timestamp. moveAgv and diffWeight carry @Ignore, so Room does not persist them.
 */
package com.selmero.fasting.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore

import com.selmero.fasting.bean.transWeightFloat

@Entity(tableName = "weight_record_entity_new")
class WeightRecordEntity(weight: Float = 0f, day: String = "", time: String = "", createTime: Long = 0) : BaseEntity() {
    @ColumnInfo(name = "data_day")
    var day: String = "" //天
    @ColumnInfo(name = "day_of_time")
    var time: String = "" //当天精确到小时的时间
    var createTime: Long = System.currentTimeMillis() //创建的时候的时间

    /**
     * Init runs after the property initializers, so the constructor values replace the defaults:
     * createTime becomes the passed value, or 0 if omitted, not the current time.
     */
    init {
        this.day = day
        this.time = time
        this.createTime = createTime
    }

    @Ignore
    var moveAgv: Float? = 0f//运动平均值
    @Ignore
    var diffWeight: Float? = 0f

    var weight = weight //千克
    fun transWeight(): Float {
        return weight.transWeightFloat()
    }


}
