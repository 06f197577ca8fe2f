/*
 * Room queries for one user's water intake, keyed by the yearDay string. Some queries return raw
 * rows for a day. Others build synthetic WaterRecordEntity rows with SQL aggregates, as totals per
 * day, week or month, so they can be mapped onto the entity. Those synthetic rows fill the
 * entity's other columns with constants: isSync 1, status '0' and the requested userID.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.user.UserCenter

import io.reactivex.rxjava3.core.Observable

@Dao
abstract class WaterRecordDao : BaseEntityDao<WaterRecordEntity>() {

    @Query("select * from water_record_entity_new where yearDay=:day and userID=:userId and status=0 " +
            "order by createTime desc")
    /**
     * Same filter as queryDataByDay, but blocking and nullable; ordering is newest first.
     */
    abstract fun getDayListData(day: String?, userId: Long = UserCenter.getUserId()): List<WaterRecordEntity?>?


    @Query("select * from water_record_entity_new where yearDay=:day and status=0" +
            " and userID=:userId order by createTime desc")
    abstract fun queryDataByDay(
        day: String?, userId: Long = UserCenter.getUserId()
    ): Observable<List<WaterRecordEntity>>

    /**
     * Always uses the current UserCenter user.
     */
    fun loadTodayWaterListRecord(day: String?) = queryDataByDay(day)

    /**
     * Each output row totals one day's waterml; code is a constant marker, createTime is the day's
     * earliest, and waterName/waterRate are column maxima, not values from a single record.
     */
    @Query("select 'invalid_code' as code, sum(waterml)  as waterml, max(yearDay) as yearDay ," +
            "min(createTime) as createTime, " +
            "max(waterId) as waterId, max(waterRate) as waterRate, max(waterName) as waterName, " +
            "1 as isSync, '0' as status," +
            ":userId as userID  from water_record_entity_new  where status=0 and userID=:userId " +
            "group by yearDay")
    abstract fun getAllDataByDay(userId: Long = UserCenter.getUserId()): LiveData<List<WaterRecordEntity>>

    /**
     * Unlike getAllDataByDay this does not sum: GROUP BY yearDay without aggregates returns one
     * unspecified raw record per day.
     */
    @Query("select * from water_record_entity_new  where status=0 and userID=:userId " +
            "group by yearDay")
    abstract fun getAllDataByDaySync(userId: Long = UserCenter.getUserId()): List<WaterRecordEntity>

    /**
     * Aggregates without GROUP BY always yield exactly one row, even for a day with no records;
     * coalesce turns yearDay into an empty string rather than NULL in that case.
     */
    @Query("select min(code) as code , sum(waterml) as waterml, coalesce(max(yearDay),'') as yearDay ,max" +
            "(createTime) as createTime, max(waterId) as waterId, " +
            "max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status," +
            ":userId as userID from water_record_entity_new where yearDay=:day and status=0" +
            " and userID=:userId")
    abstract fun queryCurrentDaySumWater(day: String?, userId: Long = UserCenter.getUserId()): Observable<WaterRecordEntity>

    /**
     * Same sum as queryCurrentDaySumWater but without coalesce, so yearDay can be NULL when the
     * day has no records.
     */
    @Query("select min(code) as code , sum(waterml) as waterml,max(yearDay) as yearDay ," +
            "max(createTime) as createTime, max(waterId) as waterId, " +
            "max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status," +
            ":userId as userID from water_record_entity_new where yearDay=:day and status=0" +
            " and userID=:userId")
    abstract fun queryCurrentDaySumWater1(day: String?, userId: Long = UserCenter.getUserId()): WaterRecordEntity?

    @Query("select min(code) as code , sum(waterml) as waterml,max(yearDay) as yearDay ," +
            "max(createTime) as createTime, max(waterId) as waterId, " +
            "max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status," +
            ":userId as userID from water_record_entity_new where yearDay=:day and status=0" +
            " and userID=:userId")
    /**
     * LiveData form of the day total; it re-emits on table changes.
     */
    abstract fun queryCurrentDaySumWaterObs(day: String?, userId: Long = UserCenter.getUserId()): LiveData<WaterRecordEntity?>?


    @Query("select * from water_record_entity_new where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.getUserId()): List<WaterRecordEntity>


    /**
     * strftime('%Y-%W') turns yearDay into year plus Monday-based week number (00–53) when yearDay
     * is a date SQLite can parse, such as YYYY-MM-DD; unparseable values give NULL and fall into
     * one group.
     */
    @Query("select strftime('%Y-%W',yearDay) as weekDay, min(code) as code ,sum(waterml) " +
            "as waterml ,min(yearDay) as yearDay ," +
            "min(createTime) as createTime, max(waterId) as waterId, " +
            "max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status," +
            ":userId as userID from water_record_entity_new " +
            " where status=0 and userID=:userId group by weekDay order by createTime")
    abstract fun getAllDataByWeek(userId: Long = UserCenter.getUserId()): LiveData<List<WaterRecordEntity?>?>?

    @Query("select strftime('%Y-%m',yearDay) as monthDay, min(code) as code ,sum(waterml) " +
            "as waterml ,min(yearDay) " +
            "as yearDay ,min(createTime) as createTime, max(waterId) as waterId, " +
            "max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status," +
            ":userId as userID from water_record_entity_new where status=0" +
            " and userID=:userId group by monthDay  order by createTime")
    /**
     * Monthly counterpart of getAllDataByWeek, grouping on '%Y-%m'; yearDay and createTime take
     * the month's earliest values.
     */
    abstract fun getAllDataByMonth(userId: Long = UserCenter.getUserId()): LiveData<List<WaterRecordEntity?>?>?

    @Query("select * from water_record_entity_new where status=0" +
            " and userID=:userId and yearDay=:createDate order by createTime asc")
    /**
     * Raw rows for one day, oldest first, unlike the descending getDayListData.
     */
    abstract fun getDayDataObs(
        createDate: String?,
        userId: Long = UserCenter.getUserId()
    ): LiveData<List<WaterRecordEntity?>?>?

}
