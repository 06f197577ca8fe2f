/*
 * Room queries over diet_sport_entity_new, where the sport column splits rows into 0 and 1 groups,
 * all filtered by a user id that defaults to UserCenter.userId. Daily reads come either as plain
 * lists or as LiveData that re-emits whenever the table changes.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.user.UserCenter

/**
 * 饮食 运动实体Dao
 */
@Dao
abstract class DietSportDao : BaseEntityDao<DietSportEntity>() {

    /**
     * Grouping by createDate yields one arbitrary row per date, drawn from both sport values.
     */
    @Query("SELECT * FROM diet_sport_entity_new where status=0 and userID=:userId group by createDate order by createTime asc")
    abstract fun findAll(userId: Long = UserCenter.userId): List<DietSportEntity>

    /**
     * Uses the same per-date grouping as findAll, limited to sport 0.
     */
    @Query("SELECT * FROM diet_sport_entity_new where sport == 0 and userID=:userId and status=0 group by createDate order by createTime asc")
    abstract fun findAllDiet(userId: Long = UserCenter.userId): LiveData<List<DietSportEntity>>

    /**
     * This is the sport 1 counterpart of findAllDiet.
     */
    @Query("SELECT * FROM diet_sport_entity_new where sport == 1 and userID=:userId and status=0 group by createDate order by createTime asc")
    abstract fun findAllSport(userId: Long = UserCenter.userId): LiveData<List<DietSportEntity>>

    /**
     * This is the blocking form of findDayObs; both return the day's rows for both sport values.
     */
    @Query("SELECT * FROM diet_sport_entity_new where createDate = :date and userID=:userId and status=0 order by createTime asc")
    abstract fun findDay(date: String, userId: Long = UserCenter.userId): List<DietSportEntity>

    @Query("SELECT * FROM diet_sport_entity_new where createDate = :date and userID=:userId and sport == 0 and status=0 order by createTime asc")
    abstract fun findDayDiet(date: String, userId: Long = UserCenter.userId): LiveData<List<DietSportEntity>>

    @Query("SELECT * FROM diet_sport_entity_new where createDate = :date and userID=:userId and status=0 order by createTime asc")
    abstract fun findDayObs(date: String, userId: Long = UserCenter.userId): LiveData<List<DietSportEntity>>

    /**
     * This is the sport 1 counterpart of findDayDiet.
     */
    @Query("SELECT * FROM diet_sport_entity_new where createDate = :date and userID=:userId and sport == 1 and status=0 order by createTime asc")
    abstract fun findDaySport(date: String, userId: Long = UserCenter.userId): LiveData<List<DietSportEntity>>

    /**
     * If several rows match, Room returns the first one, which is the earliest by createTime; it
     * returns null when none match.
     */
    @Query("SELECT * FROM diet_sport_entity_new where createDate = :date and recipes = :recipes and userID=:userId and sport == 0 and status=0 order by createTime asc")
    abstract fun getDayRecipesDiet(date: String,recipes: String, userId: Long = UserCenter.userId): DietSportEntity?

    @Query("SELECT sum(heat) FROM diet_sport_entity_new where createDate = :date and userID=:userId and status=0 and sport=:sport")
    abstract fun findDayHeatSum(date: String,sport: Int, userId: Long = UserCenter.userId): Float

    /**
     * Returns unsynced rows of the given sport value only, of any status, at most 50 per call.
     */
    @Query("select * from diet_sport_entity_new where isSync=0 and userID=:userId and sport=:sport limit 50")
    abstract fun getAllUnSyncData(sport:Int,userId: Long = UserCenter.userId): List<DietSportEntity>

}
