package com.selmero.fasting.room.entity

import androidx.room.Entity

/**
 * description: 围度记录
 */
@Entity(tableName = "girth_record_entity")
class GirthRecordEntity : BaseEntity() {
    //围度值
    var girthNumber: Float = 0f

    //围度类型值
    var girthType: Int = 0

    //创建时间
    var createDate: String = ""

    //毫秒时间
    var createTime: Long = System.currentTimeMillis()
}
