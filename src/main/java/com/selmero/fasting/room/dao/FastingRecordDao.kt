/*
 * Room queries and writes for fasting records in bi_gu_record_entity_new, scoped to a user id that
 * defaults to UserCenter.userId. Rows that were never synced are removed outright. Synced rows
 * instead get status=-1 and isSync=0, so getAllUnSyncData, which ignores status, returns them
 * again. deleteUndoneOrContainInsert first marks overlapping or later rows as deleted, then reads
 * the newest remaining record to decide what to close or insert.
 */
package com.selmero.fasting.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.user.UserCenter
import io.reactivex.rxjava3.core.Observable

/**
 * 避谷实体Dao
 */
@Dao
abstract class FastingRecordDao : BaseEntityDao<FastingRecordEntity>() {

    @Query("SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=:userId order by startTime asc")
    abstract fun findAll(userId: Long = UserCenter.userId): List<FastingRecordEntity>

    /**
     * An unfinished record with endTime 0 is excluded unless time is 0 or less.
     */
    @Query("SELECT * FROM bi_gu_record_entity_new where userID=:userId and status=0 and fasting=1 and endTime>=:time  order by startTime asc")
    abstract fun findAfterTime(time: Long, userId: Long = UserCenter.userId): List<FastingRecordEntity>

    @Query("SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=:userId order by startTime desc")
    abstract fun findAllDesc(userId: Long = UserCenter.userId): List<FastingRecordEntity>

    @Query("SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=:userId order by startTime desc")
    abstract fun findAllObs(userId: Long = UserCenter.userId): LiveData<List<FastingRecordEntity>>

    @Query("SELECT * FROM bi_gu_record_entity_new WHERE code = :recordId and status=0")
    abstract fun findByIdObserver(recordId: String): Observable<FastingRecordEntity>

    @Query("SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=:userId order by startTime asc")
    abstract fun findAllObserver(userId: Long = UserCenter.userId): Observable<List<FastingRecordEntity>>

    /**
     * Has no status filter, so a record marked with status=-1 is still found here, unlike with
     * findByIdObserver.
     */
    @Query("SELECT * FROM bi_gu_record_entity_new WHERE code = :recordId")
    abstract fun findById(recordId: String): FastingRecordEntity?

    @Query("SELECT COUNT(startTime) FROM bi_gu_record_entity_new where  userID=:userId and fasting=1 and endTime > 0 and status=0")
    abstract fun findFastingCount(userId: Long = UserCenter.userId): Int

    //获取最新一条
    @Query("SELECT * FROM bi_gu_record_entity_new where userID=:userId and status=0 and fasting=1 order by startTime desc limit 1")
    abstract fun findByTimeNew(userId: Long = UserCenter.userId): FastingRecordEntity?

    @Query("SELECT COUNT(*) FROM bi_gu_record_entity_new where userID=:userId and fasting=1 and status=0 ")
    abstract fun findCount(userId: Long = UserCenter.userId): Int

    @Query("SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=:userId order by startTime asc limit 1")
    abstract fun findFirst(userId: Long = UserCenter.userId): FastingRecordEntity?

    @Query("SELECT * FROM bi_gu_record_entity_new where userID=:userId and status=0 and fasting=1 order by startTime desc limit 1")
    @Transaction
    abstract fun findByTimeNewObs(userId: Long = UserCenter.userId): LiveData<FastingRecordEntity>

    /**
     * deleteById must run first because it removes only isSync=0 rows. If the update ran first,
     * the row it had just set to isSync=0 would then be removed too, and the deletion would never
     * be synced.
     */
    fun safeDeleteByID(recordId: String) {
        deleteById(recordId)
        deleteByIdForStatus(recordId)
    }

    @Transaction
    open fun deleteUndoneOrContainInsert(entity: FastingRecordEntity) {
        // A start event has startTime > 0. Any other entity is treated as an end event, and its
        // endTime is used as the cut point.
        val isStart = entity.startTime > 0
        safeDeleteUndoneOrContain(if (isStart) entity.startTime else entity.endTime)
        // 查找记录，根据记录的情况更新
        val last = findByTimeNew()
        // findByTimeNew skips the rows just marked. Example: A runs 100–200 and B starts at 300
        // with endTime 0. With a start event at 350, nothing is marked and last is B, so B.endTime
        // becomes 350 and the entity is added. With a start event at 250, B is marked and last is
        // A, which is already finished, so only the entity is added.
        if (last == null) {
            // 如果没有记录，直接插入新的记录
            addOrUpdate(entity)
        } else {
            if (isStart) {
                // 插入的是开始时间，看看已有的是否结束，还没有结束就设置其结束时间
                if (last.endTime <= 0) {
                    last.endTime = entity.startTime
                    addOrUpdate(last)
                }
                // 当前的记录也插进去
                addOrUpdate(entity)
            } else {
                // 插入的是结束时间
                if (last.endTime <= 0) {
                    // 目前的最新记录还没结束，结束时间断开下面即可
                    last.endTime = entity.endTime
                    addOrUpdate(last)
                } else {
                    //已经结束，添加结束的
                    entity.startTime = entity.endTime
                    // An end event with no open record becomes a zero-length record that starts
                    // and ends at the same time.
                    addOrUpdate(entity)
                }
            }
        }
    }

    /**
     * Marks every record ending after time as deleted, inside a transaction.
     */
    @Transaction
    open fun modifyTimerFastingEatTime(time: Long, needRestart: Boolean) {
        // 开启一个事务，保证完整性
        safeDeleteTimeAfter(time)
    }

    fun safeDeleteTimeAfter(time: Long) {
        deleteTimeAfterAllForStatus(time)
    }

    fun safeDeleteUndoneOrContain(time: Long) {
        deleteUndoneOrContainForStatus(time)
    }

    /**
     * Hard-deletes only unsynced rows that end or start after time; synced rows are left
     * untouched.
     */
    @Query("delete from bi_gu_record_entity_new WHERE userID=:userId and (:time < endTime or :time < startTime) and isSync=0")
    @Transaction
    abstract fun deleteUndoneOrContain(time: Long, userId: Long = UserCenter.userId)

    @Query("select * from bi_gu_record_entity_new where isSync=0 and fasting=1 and userID=:userId limit 50")
    abstract fun getAllUnSyncData(userId: Long = UserCenter.userId): List<FastingRecordEntity>

    /**
     * Has no isSync or fasting filter, so rows of either sync state and either fasting value are
     * marked; for a non-negative time, an endTime of 0 never satisfies the endTime test.
     */
    @Query("UPDATE bi_gu_record_entity_new SET isSync=0,status=-1 WHERE userID=:userId and (:time < endTime or :time < startTime)")
    @Transaction
    abstract fun deleteUndoneOrContainForStatus(time: Long, userId: Long = UserCenter.userId)

    @Query("DELETE FROM bi_gu_record_entity_new WHERE code=:recordId and isSync=0")
    abstract fun deleteById(recordId: String)

    @Query("UPDATE bi_gu_record_entity_new SET isSync=0, status=-1 WHERE code=:recordId and isSync=1")
    abstract fun deleteByIdForStatus(recordId: String)

    @Query("UPDATE bi_gu_record_entity_new SET isSync=0,status=-1 where userID=:userId and (:time < endTime)")
    abstract fun deleteTimeAfterAllForStatus(time: Long, userId: Long = UserCenter.userId)

}
