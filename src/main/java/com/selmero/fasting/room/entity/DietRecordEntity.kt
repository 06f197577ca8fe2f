/*
 * Room entity for a free-text diet note with photos. createDate is formatted from createTime as
 * yyyy-MM-dd when the object is created.
 */
package com.selmero.fasting.room.entity

import androidx.room.Entity
import androidx.room.TypeConverters
import com.cq.core.utils.DateFormatUtils
import com.selmero.fasting.utils.StringListConverter
import java.util.Date

@Entity(tableName = "diet_record_entity_new")
@TypeConverters(StringListConverter::class)
class DietRecordEntity : BaseEntity() {
    //创建时间
    var createTime: Long = System.currentTimeMillis()
    //创建日期
    var createDate: String? = DateFormatUtils.formatTime(Date(createTime),"yyyy-MM-dd")

    //内容
    var content: String? = null

    //照片
    var photos: ArrayList<String> = ArrayList()
}
