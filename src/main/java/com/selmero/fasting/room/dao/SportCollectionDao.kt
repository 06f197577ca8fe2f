/*
 * Reads one user's sport collection entries for display, and up to 50 unsynced ones for upload.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query

import com.selmero.fasting.room.entity.SportCollectionEntity
import com.selmero.fasting.user.UserCenter

@Dao
abstract class SportCollectionDao : BaseEntityDao<SportCollectionEntity>(){
    /**
     * Rows are ordered by sort descending, so the highest sort value comes first.
     */
    @Query("SELECT * FROM sport_collection_entity_new where status=0 and userID=:userId order by sort desc")
    abstract fun findAll(userId: Long = UserCenter.getUserId()): LiveData<List<SportCollectionEntity>>

    @Query("select * from sport_collection_entity_new where isSync=0 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.getUserId()): List<SportCollectionEntity?>?

}
