/*
 * Declares Room insert, update and delete operations once for every entity type that has an
 * `isSync` flag and a `status` code. Each operation comes in a blocking form and in an RxJava
 * `Completable` form. Every insert replaces any row with the same primary key. The safe-delete
 * methods choose between a real `@Delete` and a soft delete done through `@Update`, depending on
 * whether the entity has already been synced.
 */
package com.selmero.fasting.room.dao

import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Update

import com.selmero.fasting.room.entity.BaseEntity

import io.reactivex.rxjava3.core.Completable

abstract class BaseEntityDao<T : BaseEntity> {

    /**
     * Under REPLACE, a conflicting row is removed and the new one inserted; the returned Long is
     * the new row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addOrUpdate(t: T): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addOrUpdateWithCompletable(t: T): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addOrUpdate(ts: List<T>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun addOrUpdateWithCompletable(t: List<T>): Completable

    // Synced records are only marked deleted so the removal can be synced; unsynced ones are removed outright.
    fun deleteForSafe(entity: T) {
        if (entity.isSync) {
            // With isSync false the row matches the subclasses' isSync=0 unsynced queries again,
            // and status -1 keeps it out of their status=0 reads.
            entity.isSync = false
            entity.status = -1
            deleteForStatus(entity)
        } else {
            delete(entity)
        }
    }



    /**
     * The entity's flags are changed at call time, but Room performs the write only when the
     * returned Completable is subscribed.
     */
    fun deleteForSafeWithCompletable(entity: T): Completable {
        var observable: Completable
        if (entity.isSync) {
            entity.isSync = false
            entity.status = -1
            observable = deleteForStatusWithCompletable(entity)
        } else {
            observable = deleteWithCompletable(entity)
        }
        return observable
    }

    @Update
    abstract fun deleteForStatus(t: T)


    @Update
    abstract fun deleteForStatusWithCompletable(t: T): Completable

    @Delete
    abstract fun delete(t: T)


    @Delete
    abstract fun deleteWithCompletable(t: T): Completable

    @Delete
    abstract fun delete(ts: List<T>)

}
