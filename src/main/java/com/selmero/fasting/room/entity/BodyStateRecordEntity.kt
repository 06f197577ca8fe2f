package com.selmero.fasting.room.entity

import androidx.room.Entity
import androidx.room.TypeConverters
import com.cq.core.utils.DateFormatUtils
import com.selmero.fasting.utils.StringListConverter
import java.util.Date

/**
 * description: BodyStateRecordEntity
 */
@Entity(tableName = "body_state_record_entity_new")
@TypeConverters(StringListConverter::class)
class BodyStateRecordEntity : BaseEntity() {
    //创建时间
    var createTime: Long = System.currentTimeMillis()


    //创建日期
    var createDate: String? = DateFormatUtils.formatTime(Date(createTime),"yyyy-MM-dd")

    //感受：0非常差；1较差；2一般；3好；4非常好
    var feelState: Int = -1

    // 身体状态 ,腹痛，失眠，尿路，饿，其他
    var bodyState: MutableList<String> = ArrayList()

    //其他身体状态
    var otherBodyState: String? = null

    //照片
    var photos: MutableList<String> = ArrayList()
}
