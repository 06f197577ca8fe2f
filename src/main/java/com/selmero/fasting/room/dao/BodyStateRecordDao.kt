/*
 * Room queries over body_state_record_entity_new, each filtered by a user id that defaults to
 * UserCenter.userId, with inserts and updates coming from BaseEntityDao.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.selmero.fasting.room.entity.BodyStateRecordEntity
import com.selmero.fasting.user.UserCenter

/**
 * 身体状态实体Dao
 */
@Dao
abstract class BodyStateRecordDao : BaseEntityDao<BodyStateRecordEntity>() {

    /**
     * Because it groups by createDate while selecting every column, SQLite returns one row per
     * date, and that row's values come from an arbitrary record of that date.
     */
    @Query("SELECT * FROM body_state_record_entity_new where status=0 and userID=:userId group by createDate order by createTime asc")
    abstract fun findAll(userId: Long = UserCenter.userId): List<BodyStateRecordEntity>

    @Query("SELECT * FROM body_state_record_entity_new where createDate = :date and userID=:userId and status=0 order by createTime asc")
    abstract fun findDay(date: String, userId: Long = UserCenter.userId): List<BodyStateRecordEntity>

    /**
     * There is no status filter, so unsynced rows of any status are returned, at most 50 per call.
     */
    @Query("select * from body_state_record_entity_new where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.userId): List<BodyStateRecordEntity>

    /**
     * 某一天
     */
    @Query("select * from body_state_record_entity_new where status=0 and userID=:userId and createDate=:createDate order by createTime asc")
    abstract fun getDayDataObs(createDate: String, userId: Long = UserCenter.userId): LiveData<List<BodyStateRecordEntity>>

}
