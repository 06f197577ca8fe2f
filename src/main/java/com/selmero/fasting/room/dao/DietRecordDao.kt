/*
 * Room queries over diet_record_entity_new, each limited to one user id that defaults to
 * UserCenter.userId.
 */
package com.selmero.fasting.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.selmero.fasting.room.entity.DietRecordEntity
import com.selmero.fasting.user.UserCenter

/**
 * 饮食实体Dao
 */
@Dao
abstract class DietRecordDao : BaseEntityDao<DietRecordEntity>() {

    /**
     * Returns one arbitrary row per createDate, since every column is selected under group by.
     */
    @Query("SELECT * FROM diet_record_entity_new where status=0 and userID=:userId group by createDate order by createTime asc")
    abstract fun findAll(userId: Long = UserCenter.userId): List<DietRecordEntity>

    /**
     * The date must equal the stored createDate string exactly; a date with no match yields an
     * empty list.
     */
    @Query("SELECT * FROM diet_record_entity_new where userID=:userId and createDate = :date and status=0 order by createTime asc")
    abstract fun findDay(date: String, userId: Long = UserCenter.userId): List<DietRecordEntity>

    @Query("select * from diet_record_entity_new where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.userId): List<DietRecordEntity>
}
