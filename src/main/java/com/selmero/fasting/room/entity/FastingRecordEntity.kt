/*
 * Room entity for one fasting session with start and end times and optional check-in details. The
 * integer details use -1 to mean not set.
 */
package com.selmero.fasting.room.entity

import androidx.room.Entity
import androidx.room.TypeConverters
import com.selmero.fasting.utils.StringListConverter

@Entity(tableName = "bi_gu_record_entity_new")
@TypeConverters(StringListConverter::class)
class FastingRecordEntity : BaseEntity() {
    //禁食功能
    var fasting: Int = 0
    var scheduleName: String? = null
    var scheduleId: Long? = null
    var recordStr: String? = null
    var startTime: Long = -1L
    var endTime: Long = -1L

    //感受：0非常差；1较差；2一般；3好；4非常好
    var feelState: Int = -1

    // 身体状态 ,腹痛，失眠，尿路，饿，其他
    var bodyState: MutableList<String> = ArrayList()

    //其他身体状态
    var otherBodyState: String? = null

    //吃饭情况：1吃，2没吃
    var eatState: Int = -1

    //零食：1有，2没有
    var snack: Int = -1

    //节食：0坚持；1放纵
    var diet: Int = -1

    //照片
    var photos: MutableList<String> = ArrayList()

    //是否有数据
    fun hasData(): Boolean {
        // Returns true at the first filled detail. fasting, schedule fields, otherBodyState and
        // the times are not checked, so a record holding only times gives false. For example,
        // eatState 2 with everything else unset gives true.
        if (feelState != -1) {
            return true
        }
        if (bodyState.isNotEmpty()) {
            return true
        }
        if (eatState != -1) {
            return true
        }
        if (snack != -1) {
            return true
        }
        if (diet != -1) {
            return true
        }
        if (!recordStr.isNullOrEmpty()) {
            return true
        }
        return photos.isNotEmpty()
    }
}
