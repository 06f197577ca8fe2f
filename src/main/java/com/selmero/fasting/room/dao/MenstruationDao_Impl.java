/*
 * Stores and reads menstruation records in the Room SQLite table menstruation_record, using the
 * code column to find rows for delete and update. The constructor builds three statement adapters:
 * one for insert-or-replace, one for delete by code and one for update by code. Each write method
 * runs one of these adapters inside a database transaction, either at once or inside an RxJava
 * Completable that does the work only when subscribed. Every read maps cursor rows to entities the
 * same way: startTime and endTime go to the constructor, and setters fill the other columns. Two
 * reads return LiveData that re-runs its query whenever the table changes; the other reads run at
 * once on the calling thread.
 */
package com.selmero.fasting.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmero.fasting.room.entity.MenstruationRecordEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MenstruationDao_Impl extends MenstruationRecordDao {
    /**
     * Shared by all three adapters and every query; transactions on this object wrap each write.
     */
    private final RoomDatabase __db;
    /**
     * Removes rows by matching code only; the other fields of the entity passed in are ignored.
     */
    private final EntityDeletionOrUpdateAdapter<MenstruationRecordEntity> __deletionAdapterOfMenstruationRecordEntity;
    private final EntityInsertionAdapter<MenstruationRecordEntity> __insertionAdapterOfMenstruationRecordEntity;
    /**
     * Used by both deleteForStatus methods, which rewrite a row instead of removing it; reads
     * filter on status=0, so writing a non-zero status hides the row from findAll and
     * getDayDataObs but not from getAllUnSyncData.
     */
    private final EntityDeletionOrUpdateAdapter<MenstruationRecordEntity> __updateAdapterOfMenstruationRecordEntity;

    public MenstruationDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfMenstruationRecordEntity = new EntityInsertionAdapter<MenstruationRecordEntity>(roomDatabase) {
            @Override // androidx.room.EntityInsertionAdapter
            public String createQuery() {
                // A row that conflicts on a unique or primary key column is replaced instead of
                // raising an error, which is what lets addOrUpdate act as an upsert. Bind slots 1
                // to 6 follow this column list in order.
                return "INSERT OR REPLACE INTO `menstruation_record` (`startTime`,`endTime`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?)";
            }

            @Override // androidx.room.EntityInsertionAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MenstruationRecordEntity menstruationRecordEntity) {
                supportSQLiteStatement.bindLong(1, menstruationRecordEntity.getStartTime());
                supportSQLiteStatement.bindLong(2, menstruationRecordEntity.getEndTime());
                // bindString does not accept null, so a missing code is bound as SQL NULL.
                if (menstruationRecordEntity.getCode() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, menstruationRecordEntity.getCode());
                }
                // The boolean is stored as the integer 1 or 0; reads turn any non-zero value back
                // into true.
                supportSQLiteStatement.bindLong(4, menstruationRecordEntity.isSync() ? 1L : 0L);
                supportSQLiteStatement.bindLong(5, menstruationRecordEntity.getStatus());
                supportSQLiteStatement.bindLong(6, menstruationRecordEntity.getUserID());
            }
        };
        this.__deletionAdapterOfMenstruationRecordEntity = new EntityDeletionOrUpdateAdapter<MenstruationRecordEntity>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // With a null code, slot 1 is NULL and `code = NULL` is never true in SQL, so no
                // row is deleted.
                return "DELETE FROM `menstruation_record` WHERE `code` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MenstruationRecordEntity menstruationRecordEntity) {
                if (menstruationRecordEntity.getCode() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, menstruationRecordEntity.getCode());
                }
            }
        };
        this.__updateAdapterOfMenstruationRecordEntity = new EntityDeletionOrUpdateAdapter<MenstruationRecordEntity>(roomDatabase) {
            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public String createQuery() {
                // The new code in slot 3 and the WHERE key in slot 7 are bound from the same
                // getter, so this statement can never change a row's code. On a constraint
                // violation, OR ABORT undoes this statement and throws.
                return "UPDATE OR ABORT `menstruation_record` SET `startTime` = ?,`endTime` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
            }

            @Override // androidx.room.EntityDeletionOrUpdateAdapter
            public void bind(SupportSQLiteStatement supportSQLiteStatement, MenstruationRecordEntity menstruationRecordEntity) {
                supportSQLiteStatement.bindLong(1, menstruationRecordEntity.getStartTime());
                supportSQLiteStatement.bindLong(2, menstruationRecordEntity.getEndTime());
                if (menstruationRecordEntity.getCode() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, menstruationRecordEntity.getCode());
                }
                supportSQLiteStatement.bindLong(4, menstruationRecordEntity.isSync() ? 1L : 0L);
                supportSQLiteStatement.bindLong(5, menstruationRecordEntity.getStatus());
                supportSQLiteStatement.bindLong(6, menstruationRecordEntity.getUserID());
                // Slot 7 is the WHERE key. A null code matches no rows, so the update changes
                // nothing.
                if (menstruationRecordEntity.getCode() == null) {
                    supportSQLiteStatement.bindNull(7);
                } else {
                    supportSQLiteStatement.bindString(7, menstruationRecordEntity.getCode());
                }
            }
        };
    }

    /**
     * No type converters are needed, because every column maps to a long, int, boolean or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public LiveData<List<MenstruationRecordEntity>> findAll(long userID) {
        // The query has one argument slot, for userID. Only rows with status 0 are returned,
        // ordered by startTime from earliest to latest.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM menstruation_record where status=0 and userID=? order by startTime asc", 1);
        acquire.bindLong(1, userID);
        // The callable runs again each time menstruation_record is invalidated by a write. The
        // same bound query object is reused for every run, so it is not released after each run.
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"menstruation_record"}, false, new Callable<List<MenstruationRecordEntity>>() {
            @Override // java.util.concurrent.Callable
            public List<MenstruationRecordEntity> call() throws Exception {
                Cursor query = DBUtil.query(MenstruationDao_Impl.this.__db, acquire, false, null);
                try {
                    // Columns are looked up by name because SELECT * does not fix their order; a
                    // missing column throws.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "startTime");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "endTime");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "code");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "isSync");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "userID");
                    // The list is sized to the row count. If no rows match, an empty list is
                    // returned, never null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        MenstruationRecordEntity menstruationRecordEntity = new MenstruationRecordEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2));
                        menstruationRecordEntity.setCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        menstruationRecordEntity.setSync(query.getInt(columnIndexOrThrow4) != 0);
                        menstruationRecordEntity.setStatus(query.getInt(columnIndexOrThrow5));
                        menstruationRecordEntity.setUserID(query.getLong(columnIndexOrThrow6));
                        arrayList.add(menstruationRecordEntity);
                    }
                    return arrayList;
                } finally {
                    // Only the cursor is closed here; the query must stay usable for the next
                    // re-run.
                    query.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query object is released only when this callable is garbage
                // collected, which happens after the LiveData is no longer referenced.
                acquire.release();
            }
        });
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public List<MenstruationRecordEntity> findAllSync(long userID) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM menstruation_record where status=0 and userID=? order by startTime asc", 1);
        acquire.bindLong(1, userID);
        // Room's check against running this blocking query inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "startTime");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "endTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "isSync");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "userID");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                MenstruationRecordEntity menstruationRecordEntity = new MenstruationRecordEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2));
                menstruationRecordEntity.setCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                menstruationRecordEntity.setSync(query.getInt(columnIndexOrThrow4) != 0);
                menstruationRecordEntity.setStatus(query.getInt(columnIndexOrThrow5));
                menstruationRecordEntity.setUserID(query.getLong(columnIndexOrThrow6));
                arrayList.add(menstruationRecordEntity);
            }
            return arrayList;
        } finally {
            query.close();
            // Unlike the LiveData reads, this query is used only once, so it goes back to the pool
            // right away.
            acquire.release();
        }
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public List<MenstruationRecordEntity> getAllUnSyncData(long userID) {
        // There is no status filter, so unsynced rows of any status are returned. LIMIT 50 caps
        // the size of each batch. There is no ORDER BY, so which 50 rows come back is not fixed:
        // with 120 unsynced rows a caller gets 50, and gets different rows only after some are
        // rewritten with isSync true.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from menstruation_record where isSync=0 and userID=? limit 50", 1);
        acquire.bindLong(1, userID);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "startTime");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "endTime");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "code");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "isSync");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "status");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "userID");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                MenstruationRecordEntity menstruationRecordEntity = new MenstruationRecordEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2));
                menstruationRecordEntity.setCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                menstruationRecordEntity.setSync(query.getInt(columnIndexOrThrow4) != 0);
                menstruationRecordEntity.setStatus(query.getInt(columnIndexOrThrow5));
                menstruationRecordEntity.setUserID(query.getLong(columnIndexOrThrow6));
                arrayList.add(menstruationRecordEntity);
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public LiveData<MenstruationRecordEntity> getDayDataObs(long selectTime, long userID) {
        // Matches a record whose range contains selectTime, with both ends included. For example,
        // a record from 1000 to 5000 matches a selectTime of 1000 or 5000 but not 5001. selectTime
        // fills slots 2 and 3, and userID fills slot 1.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from menstruation_record where status = 0 and userID=? and startTime <= ? and endTime >= ?", 3);
        acquire.bindLong(1, userID);
        acquire.bindLong(2, selectTime);
        acquire.bindLong(3, selectTime);
        return this.__db.getInvalidationTracker().createLiveData(new String[]{"menstruation_record"}, false, new Callable<MenstruationRecordEntity>() {
            @Override // java.util.concurrent.Callable
            public MenstruationRecordEntity call() throws Exception {
                // Stays null when no row matches, so the LiveData then emits null.
                MenstruationRecordEntity menstruationRecordEntity = null;
                Cursor query = DBUtil.query(MenstruationDao_Impl.this.__db, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "startTime");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "endTime");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "code");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "isSync");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "status");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "userID");
                    // Only the first row is read. If several records overlap selectTime, the query
                    // has no ORDER BY, so which one is returned is not fixed.
                    if (query.moveToFirst()) {
                        menstruationRecordEntity = new MenstruationRecordEntity(query.getLong(columnIndexOrThrow), query.getLong(columnIndexOrThrow2));
                        menstruationRecordEntity.setCode(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        // Same mapping as the list reads: any non-zero isSync becomes true.
                        boolean z = true;
                        if (query.getInt(columnIndexOrThrow4) == 0) {
                            z = false;
                        }
                        menstruationRecordEntity.setSync(z);
                        menstruationRecordEntity.setStatus(query.getInt(columnIndexOrThrow5));
                        menstruationRecordEntity.setUserID(query.getLong(columnIndexOrThrow6));
                    }
                    return menstruationRecordEntity;
                } finally {
                    query.close();
                }
            }

            @Override
            protected void finalize() {
                acquire.release();
            }
        });
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public long addOrUpdate(MenstruationRecordEntity entity) {
        this.__db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert does not throw. Otherwise
        // endTransaction rolls the write back and the exception reaches the caller.
        this.__db.beginTransaction();
        try {
            long insertAndReturnId = this.__insertionAdapterOfMenstruationRecordEntity.insertAndReturnId(entity);
            this.__db.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public Completable addOrUpdateWithCompletable(final MenstruationRecordEntity entity) {
        // Nothing runs until the Completable is subscribed, and the work then runs on the
        // subscriber's scheduler. Any exception, including a rollback, is delivered through
        // onError. This path has no assertNotSuspendingTransaction check.
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                MenstruationDao_Impl.this.__db.beginTransaction();
                try {
                    // insert discards the row ID that the single-entity addOrUpdate returns.
                    MenstruationDao_Impl.this.__insertionAdapterOfMenstruationRecordEntity.insert(entity);
                    MenstruationDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    MenstruationDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public void delete(List<? extends MenstruationRecordEntity> entities) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs the delete-by-code statement once for each entity in the list.
            this.__deletionAdapterOfMenstruationRecordEntity.handleMultiple(entities);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public void deleteForStatus(MenstruationRecordEntity entity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Runs an UPDATE, not a DELETE, so the row stays in the table with whatever status the
            // entity carries. The count of affected rows is discarded, so a code that matches
            // nothing goes unnoticed.
            this.__updateAdapterOfMenstruationRecordEntity.handle(entity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public Completable deleteForStatusWithCompletable(final MenstruationRecordEntity entity) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                MenstruationDao_Impl.this.__db.beginTransaction();
                try {
                    // Same update as deleteForStatus, but deferred until the Completable is
                    // subscribed.
                    MenstruationDao_Impl.this.__updateAdapterOfMenstruationRecordEntity.handle(entity);
                    MenstruationDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    MenstruationDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public Completable deleteWithCompletable(final MenstruationRecordEntity menstruationRecord) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                MenstruationDao_Impl.this.__db.beginTransaction();
                try {
                    // Same delete by code as delete(entity), but deferred until the Completable is
                    // subscribed.
                    MenstruationDao_Impl.this.__deletionAdapterOfMenstruationRecordEntity.handle(menstruationRecord);
                    MenstruationDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    MenstruationDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public Completable addOrUpdateWithCompletable(final List<? extends MenstruationRecordEntity> entityList) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override // java.util.concurrent.Callable
            public Void call() throws Exception {
                MenstruationDao_Impl.this.__db.beginTransaction();
                try {
                    // All entities are written in one transaction, so either the whole list is
                    // stored or, if one insert fails, none are.
                    MenstruationDao_Impl.this.__insertionAdapterOfMenstruationRecordEntity.insert(entityList);
                    MenstruationDao_Impl.this.__db.setTransactionSuccessful();
                    return null;
                } finally {
                    MenstruationDao_Impl.this.__db.endTransaction();
                }
            }
        });
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public void addOrUpdate(List<? extends MenstruationRecordEntity> entityList) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Blocking form of the list write above, with the same all-or-nothing rule.
            this.__insertionAdapterOfMenstruationRecordEntity.insert(entityList);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.selmero.fasting.room.dao.MenstruationRecordDao
    public void delete(MenstruationRecordEntity menstruationRecord) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Deletes at most the rows whose code matches; an entity with a null or unknown code
            // changes nothing.
            this.__deletionAdapterOfMenstruationRecordEntity.handle(menstruationRecord);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
