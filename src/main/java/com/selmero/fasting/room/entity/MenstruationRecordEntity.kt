package com.selmero.fasting.room.entity

import androidx.room.Entity

/**
 * description: 经期
 */
@Entity(tableName = "menstruation_record")
class MenstruationRecordEntity(
    //周期开始时间
    var startTime: Long = 0L,
    //周期结束时间
    var endTime: Long = 0L
) : BaseEntity()
