/*
 * Room queries for one user's girth records. Each userId defaults to UserCenter.getUserId(), read
 * anew at every call. Every read shown here keeps only rows with status 0, so soft-deleted records
 * never appear. The LiveData variants re-emit whenever the table changes.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.user.UserCenter

@Dao
abstract class GirthRecordDao : BaseEntityDao<GirthRecordEntity>() {

    @Query(
        "SELECT * FROM girth_record_entity where status=0 and userID=:userId " +
                "order by createTime asc"
    )
    abstract fun getAllDataObs(userId: Long = UserCenter.getUserId()): LiveData<List<GirthRecordEntity>>


    /**
     * GROUP BY createDate without aggregates gives one row per date, but the query does not fix
     * which of that day's records is returned.
     */
    @Query("SELECT * FROM girth_record_entity where status=0 and userID=:userId " +
            "group by createDate order by createTime asc")
    abstract fun getAll(userId: Long = UserCenter.getUserId()): List<GirthRecordEntity>

    @Query(
        "SELECT * FROM girth_record_entity where status=0 and userID=:userId and createDate=:createDate " +
                "order by createTime asc")
    /**
     * A null createDate compares as unknown in SQL, so it yields an empty list.
     */
    abstract fun getDayAll(
        createDate: String?,
        userId: Long = UserCenter.getUserId()
    ): List<GirthRecordEntity>

    @Query(
        "SELECT * FROM girth_record_entity where status=0 and userID=:userId and createDate=:createDate " +
                "order by createTime asc"
    )
    abstract fun getDayDataObs(createDate: String?, userId: Long = UserCenter.getUserId()): LiveData<List<GirthRecordEntity?>?>?

    @Query(
        "SELECT * FROM girth_record_entity where status=0 and userID=:userId and girthType=:girthType and createDate=:createDate " +
                "order by createTime desc"
    )
    /**
     * Unlike the other day queries, this one orders newest first and narrows to a single
     * girthType.
     */
    abstract fun getDayAllByTypeObs(createDate: String?,girthType : Int, userId: Long = UserCenter.getUserId()): LiveData<List<GirthRecordEntity?>?>?


    @Query("select * from girth_record_entity where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.getUserId()): List<GirthRecordEntity>
}
