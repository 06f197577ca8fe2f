/*
 * Room queries over diet_collection_entity_new for one user, whose id defaults to
 * UserCenter.userId.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import com.selmero.fasting.room.entity.DietCollectionEntity
import com.selmero.fasting.user.UserCenter

/**
 * 饮食收藏Dao
 */
@Dao
abstract class DietCollectionDao : BaseEntityDao<DietCollectionEntity>() {

    /**
     * Returns LiveData, so observers get a fresh list, highest sort first, whenever the table
     * changes.
     */
    @Query("SELECT * FROM diet_collection_entity_new where status=0 and userID=:userId order by sort desc")
    abstract fun findAll(userId: Long = UserCenter.userId): LiveData<List<DietCollectionEntity>>

    /**
     * Returns unsynced rows of any status, capped at 50 per call.
     */
    @Query("select * from diet_collection_entity_new where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.userId): List<DietCollectionEntity>

}
