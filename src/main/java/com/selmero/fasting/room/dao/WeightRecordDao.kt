/*
 * Room DAO that reads weight records for one user, with userId defaulting to
 * UserCenter.getUserId() at each call. Most queries keep only status=0 rows. Plain List results
 * are synchronous reads, while LiveData and Observable results emit again when the table changes.
 * The grouped queries build entities that are not stored rows: isSync is forced to 1, status to
 * '0', and userID is taken from the parameter.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import io.reactivex.rxjava3.core.Observable

@Dao
abstract class WeightRecordDao : BaseEntityDao<WeightRecordEntity>() {
    /**
     * All of the day's records, newest first by createTime.
     */
    @Query("select * from weight_record_entity_new where data_day = :day and userID=:userId and status=0 order by createTime desc")
    abstract fun getDayAllData(day: String, userId: Long = UserCenter.getUserId()): List<WeightRecordEntity>

    @Query("select * from weight_record_entity_new where status=0 and userID=:userId order by createTime")
    abstract fun getAllData(userId: Long = UserCenter.getUserId()): LiveData<List<WeightRecordEntity>>

    /**
     * Same rows as getAllData, returned as an RxJava Observable instead of LiveData.
     */
    @Query("select * from weight_record_entity_new where status=0 and userID=:userId order by createTime ")
    abstract fun getAllDataByDayNotAvg(userId: Long = UserCenter.getUserId()): Observable<List<WeightRecordEntity>>

    /**
     * One day's records, oldest first, the reverse of getDayAllData.
     */
    @Query("select * from weight_record_entity_new where status=0 and userID=:userId and data_day=:createDate order by createTime asc")
    abstract fun getDayDataObs(createDate: String, userId: Long = UserCenter.getUserId()): LiveData<List<WeightRecordEntity>>

    /**
     * Latest record of the day, or null when that day has none.
     */
    @Query("select * from weight_record_entity_new where data_day = :day and userID=:userId and status=0 order by createTime desc limit 1")
    abstract fun getDayData(day: String, userId: Long = UserCenter.getUserId()): WeightRecordEntity?

    @Query("select * from weight_record_entity_new where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.getUserId()): List<WeightRecordEntity>

    /**
     * Grouping on data_day without an aggregate leaves SQLite free to pick which row of each day
     * supplies the other columns.
     */
    @Query("select * from weight_record_entity_new where status=0 and userID=:userId group by data_day")
    abstract fun getAllDataByDaySync(userId: Long = UserCenter.getUserId()): List<WeightRecordEntity>

    /**
     * Groups by year-month. Weight is the average, so a month with 60 and 62 gives 61. Each min()
     * is taken on its own, so code and data_day may come from different rows.
     */
    @Query("select strftime('%Y-%m',data_day) as monthDay,avg(weight) as weight,min(createTime) as createTime,min(data_day) as data_day ,min(code) as code,min(day_of_time) as day_of_time, 1  as isSync, '0' as status, :userId as userID from weight_record_entity_new where status=0 and userID=:userId group by monthDay order by createTime")
    abstract fun getAllDataByMonth(userId: Long = UserCenter.getUserId()): LiveData<List<WeightRecordEntity>>

    /**
     * %W is the week of the year starting on Monday, so the last days of one year and the first
     * days of the next fall into separate groups.
     */
    @Query("select strftime('%Y-%W',data_day) as weekDay,avg(weight) as weight,min(createTime) as createTime,min(data_day) as data_day ,min(code) as code,min(day_of_time) as day_of_time, 1 as isSync, '0' as status, :userId as userID from weight_record_entity_new where status=0 and userID=:userId group by weekDay order by createTime")
    abstract fun getAllDataByWeek(userId: Long = UserCenter.getUserId()): LiveData<List<WeightRecordEntity>>

    /**
     * With a single max() aggregate, SQLite fills code and weight from the row holding that
     * maximum. For example, records at createTime 100 (weight 60) and 200 (weight 59) on one day
     * yield weight 59 and createTime 200.
     */
    @Query("select  code, weight, data_day ,day_of_time, max(createTime) as createTime  ,1 as isSync, '0' as status, :userId as userID from weight_record_entity_new where status=0 and userID=:userId group by data_day")
    abstract fun getAllDataByDay(userId: Long = UserCenter.getUserId()): LiveData<List<WeightRecordEntity>>

    /**
     * Same per-day latest record as getAllDataByDay, limited to rows with createTime at or after
     * recordTime, read synchronously.
     */
    @Query("select  code, weight, data_day ,day_of_time, max(createTime) as createTime  ,1 as isSync, '0' as status, :userId as userID from weight_record_entity_new where status=0 and createTime>=:recordTime and userID=:userId group by data_day")
    abstract fun getAllDataByDayAfterTimeSync(
        recordTime: Long,
        userId: Long = UserCenter.getUserId()
    ): List<WeightRecordEntity>
}
