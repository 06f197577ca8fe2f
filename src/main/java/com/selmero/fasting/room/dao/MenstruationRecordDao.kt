/*
 * Room queries for one user's menstruation periods, skipping soft-deleted rows with status 0. The
 * user comes from UserCenter unless one is passed in. Each period is a startTime–endTime range.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.selmero.fasting.room.entity.MenstruationRecordEntity
import com.selmero.fasting.user.UserCenter

@Dao
abstract class MenstruationRecordDao : BaseEntityDao<MenstruationRecordEntity>() {
    @Query("SELECT * FROM menstruation_record where status=0 and userID=:userId order by startTime asc")
    abstract fun findAll(userId: Long = UserCenter.getUserId()): LiveData<List<MenstruationRecordEntity?>?>?

    @Query("SELECT * FROM menstruation_record where status=0 and userID=:userId order by startTime asc")
    abstract fun findAllSync(userId: Long = UserCenter.getUserId()): List<MenstruationRecordEntity?>?

    @Query(
        "select * from menstruation_record where " +
                "status = 0 and userID=:userId and startTime <= :dayTime " +
                "and endTime >= :dayTime"
    )
    /**
     * Both bounds are inclusive, so a period matches on its first and last instant; if periods
     * overlap, only one row is delivered.
     */
    abstract fun getDayDataObs(dayTime: Long, userId: Long = UserCenter.getUserId()): LiveData<MenstruationRecordEntity?>?

    @Query("select * from menstruation_record where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.getUserId()): List<MenstruationRecordEntity>
}
