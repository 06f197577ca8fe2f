/*
 * Implements the water-record data access object on a Room database, turning each call into SQL
 * against the single table water_record_entity_new. Writes go through three statement adapters
 * built once in the constructor: an insert-or-replace, a delete keyed by `code` and a full-row
 * update keyed by `code`. Each write runs in its own transaction, either at once or lazily inside
 * an RxJava Completable. Reads come as blocking lists or single rows, or as LiveData and
 * Observables that rerun their query after any write to the table. Several reads total one user's
 * status-0 records per day, week or month, filling the remaining columns with constants or echoed
 * arguments so each result row still maps onto WaterRecordEntity.
 */
package com.selmero.fasting.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmero.fasting.room.entity.WaterRecordEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each method opens its own query or transaction on the shared __db. The three adapters are the
 * only state kept between calls, and Room reuses their compiled statements across calls instead of
 * compiling SQL each time.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class WaterRecordDao_Impl extends WaterRecordDao {
  // Database behind every statement, transaction, invalidation observer and Rx stream in this
  // class. It is set once by the constructor and never replaced.
  private final RoomDatabase __db;

  // Writes a full row with INSERT OR REPLACE, so an entity that clashes with a stored row on a
  // primary key or unique constraint replaces that row instead of failing. Every addOrUpdate
  // variant, blocking or Completable, goes through this adapter.
  private final EntityInsertionAdapter<WaterRecordEntity> __insertionAdapterOfWaterRecordEntity;

  // Deletes by the `code` column alone and ignores every other field of the entity. Any entity
  // carrying a stored row's code removes that row.
  private final EntityDeletionOrUpdateAdapter<WaterRecordEntity> __deletionAdapterOfWaterRecordEntity;

  // Overwrites all ten columns of the row whose `code` equals the entity's code. deleteForStatus
  // and its Completable twin use this adapter, so the stored row ends up holding exactly the
  // values the caller set on the entity beforehand.
  private final EntityDeletionOrUpdateAdapter<WaterRecordEntity> __updateAdapterOfWaterRecordEntity;

  // Only builds the three adapters; no SQL runs here. Each adapter binds fields by position, so
  // its bind order must always follow the column order in its query string.
  public WaterRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWaterRecordEntity = new EntityInsertionAdapter<WaterRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the bind indexes below: 1 is waterml and 10 is userID.
        // Adding a column means extending both this list and bind() in step.
        return "INSERT OR REPLACE INTO `water_record_entity_new` (`waterml`,`yearDay`,`createTime`,`waterId`,`waterRate`,`waterName`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaterRecordEntity value) {
        stmt.bindLong(1, value.getWaterml());
        // Wrapper and String fields are checked first and bound as SQL NULL when absent. Binding a
        // null String or unboxing a null Integer would throw instead. Primitive fields such as
        // waterml are bound directly.
        if (value.getYearDay() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getYearDay());
        }
        // createTime is a primitive long, so it is always bound and never stored as NULL by this
        // adapter.
        stmt.bindLong(3, value.getCreateTime());
        if (value.getWaterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getWaterId());
        }
        if (value.getWaterRate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getWaterRate());
        }
        if (value.getWaterName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWaterName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCode());
        }
        final int _tmp;
        // SQLite has no boolean type, so isSync is stored as 1 for true and 0 for false. Every
        // reader below turns any non-zero value back into true.
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        // status and userID are primitives bound as longs. A row is therefore never inserted
        // without an owner or a status value.
        stmt.bindLong(9, value.getStatus());
        stmt.bindLong(10, value.getUserID());
      }
    };
    this.__deletionAdapterOfWaterRecordEntity = new EntityDeletionOrUpdateAdapter<WaterRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the code is bound. With a null code the clause becomes `code` = NULL, which SQL
        // never treats as true, so nothing is deleted and no error is raised.
        return "DELETE FROM `water_record_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaterRecordEntity value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfWaterRecordEntity = new EntityDeletionOrUpdateAdapter<WaterRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement. The surrounding
        // transaction then ends without being marked successful and rolls back.
        return "UPDATE OR ABORT `water_record_entity_new` SET `waterml` = ?,`yearDay` = ?,`createTime` = ?,`waterId` = ?,`waterRate` = ?,`waterName` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WaterRecordEntity value) {
        // Indexes 1 to 10 repeat the insert adapter's bind order so the SET list receives every
        // field. Any change to the columns must be made in both adapters.
        stmt.bindLong(1, value.getWaterml());
        if (value.getYearDay() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getYearDay());
        }
        stmt.bindLong(3, value.getCreateTime());
        if (value.getWaterId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getWaterId());
        }
        if (value.getWaterRate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getWaterRate());
        }
        if (value.getWaterName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWaterName());
        }
        if (value.getCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCode());
        }
        final int _tmp;
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        stmt.bindLong(9, value.getStatus());
        stmt.bindLong(10, value.getUserID());
        // Index 11 is the WHERE key. It reuses the entity's own code, so the SET at index 7 writes
        // the same code back and the row keeps its key. An entity whose code matches no row
        // updates nothing and raises no error.
        if (value.getCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCode());
        }
      }
    };
  }

  @Override
  public long addOrUpdate(final WaterRecordEntity entity) {
    // Room's guard throws if this blocking call is made while a coroutine-suspending transaction
    // is in progress, where it could deadlock against that transaction.
    __db.assertNotSuspendingTransaction();
    // Order matters: begin, write, mark successful, then end in finally. If the insert throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      // The result is the row id SQLite reports for the inserted row. The list overload below
      // discards these ids.
      final long _result = __insertionAdapterOfWaterRecordEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addOrUpdate(final List<? extends WaterRecordEntity> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction. A failure on any element rolls back the
      // entire batch, and an empty list commits an empty transaction.
      __insertionAdapterOfWaterRecordEntity.insert(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable addOrUpdateWithCompletable(final WaterRecordEntity entity) {
    // Nothing is written until the Completable is subscribed. The write then runs on the
    // subscribing thread, so callers pick the thread with subscribeOn. An exception reaches
    // onError only after the finally block has rolled the write back.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Unlike the blocking overloads, this path skips assertNotSuspendingTransaction and goes
        // straight to the transaction.
        __db.beginTransaction();
        try {
          __insertionAdapterOfWaterRecordEntity.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends WaterRecordEntity> entityList) {
    // Same batch semantics as the blocking list overload, but lazy. Each further subscription runs
    // the whole batch again.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWaterRecordEntity.insert(entityList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final List<? extends WaterRecordEntity> entityList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the code-keyed DELETE once per entity inside this single transaction.
      // It returns the number of rows removed, which is discarded here, so entities whose code
      // matches nothing are skipped silently.
      __deletionAdapterOfWaterRecordEntity.handleMultiple(entityList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final WaterRecordEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the stored row with this entity's code whatever its other fields hold. A code with
      // no stored row is not an error.
      __deletionAdapterOfWaterRecordEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForStatus(final WaterRecordEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // This path issues no DELETE. It runs the full-row UPDATE keyed by code, so the row stays in
      // the table with the entity's current values. The aggregate and day readers keep only
      // status=0, so a non-zero status set by the caller hides the row from them. getAllUnSyncData
      // has no status filter and can still return the row while isSync is 0.
      __updateAdapterOfWaterRecordEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteForStatusWithCompletable(final WaterRecordEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Lazy form of deleteForStatus that runs on subscription. An update that matches no row
          // still completes normally.
          __updateAdapterOfWaterRecordEntity.handle(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteWithCompletable(final WaterRecordEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Lazy form of delete(entity). The DELETE runs on each subscription, and a repeat after
          // the row is gone removes nothing.
          __deletionAdapterOfWaterRecordEntity.handle(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<WaterRecordEntity>> getAllDataByDay(final long userID) {
    // The first placeholder fills the selected userID column and the second filters rows, which is
    // why userID is bound twice below. Each group is one yearDay: waterml is that day's total,
    // createTime its earliest entry, and code the fixed text 'invalid_code' rather than any stored
    // row's code. Example: two status-0 rows on one day holding 250 and 300 become one entity with
    // waterml 550.
    final String _sql = "select 'invalid_code' as code, sum(waterml)  as waterml, max(yearDay) as yearDay ,min(createTime) as createTime, max(waterId) as waterId, max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status,? as userID  from water_record_entity_new  where status=0 and userID=? group by yearDay";
    // acquire hands out a pooled statement sized for two arguments. This count must match the
    // number of placeholders in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    // The query reruns on Room's background executor whenever the invalidation tracker sees a
    // write to water_record_entity_new while the LiveData has active observers. false means the
    // run is not wrapped in a transaction. The statement is bound once above and reused by every
    // run, so it is not released after each one. With no ORDER BY, days come back in whatever
    // order SQLite's grouping yields.
    return __db.getInvalidationTracker().createLiveData(new String[]{"water_record_entity_new"}, false, new Callable<List<WaterRecordEntity>>() {
      @Override
      public List<WaterRecordEntity> call() throws Exception {
        // maybeCopy false returns the live cursor rather than a copy. The finally block closes it
        // on every run, including when a column lookup throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indexes are looked up by name once per run. getColumnIndexOrThrow throws if the
          // SELECT lacks one of these names, so every alias in the SQL must keep them exactly.
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
          final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
          final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
          final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // getCount pre-sizes the list. An empty result yields an empty list, never null.
          final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WaterRecordEntity _item;
            _item = new WaterRecordEntity();
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            // code is always the placeholder text here, never a stored code, so this entity cannot
            // be matched against a stored row by its code.
            _item.setCode(_tmpCode);
            final int _tmpWaterml;
            _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
            _item.setWaterml(_tmpWaterml);
            final String _tmpYearDay;
            if (_cursor.isNull(_cursorIndexOfYearDay)) {
              _tmpYearDay = null;
            } else {
              _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
            }
            _item.setYearDay(_tmpYearDay);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpWaterId;
            if (_cursor.isNull(_cursorIndexOfWaterId)) {
              _tmpWaterId = null;
            } else {
              _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
            }
            _item.setWaterId(_tmpWaterId);
            final Integer _tmpWaterRate;
            if (_cursor.isNull(_cursorIndexOfWaterRate)) {
              _tmpWaterRate = null;
            } else {
              _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
            }
            _item.setWaterRate(_tmpWaterRate);
            final String _tmpWaterName;
            if (_cursor.isNull(_cursorIndexOfWaterName)) {
              _tmpWaterName = null;
            } else {
              _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
            }
            _item.setWaterName(_tmpWaterName);
            final boolean _tmpIsSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp != 0;
            _item.setSync(_tmpIsSync);
            final int _tmpStatus;
            // The SQL selects status as the text '0'. SQLite converts it when read as an integer,
            // so every aggregated entity gets status 0.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpUserID;
            // userID is the caller's argument echoed back by the SELECT, so it is the same value
            // for every row.
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _item.setUserID(_tmpUserID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement lives as long as this callable, which the LiveData keeps for reruns. It
        // goes back to Room's pool only when the callable is garbage-collected.
        _statement.release();
      }
    });
  }

  @Override
  public List<WaterRecordEntity> getAllDataByDaySync(final long userId) {
    // This query groups select * rows without aggregate functions. SQLite then returns one row per
    // yearDay, with every column taken from a single record of that group. waterml is therefore
    // one entry's amount rather than the day's total, and code is a real stored code.
    final String _sql = "select * from water_record_entity_new  where status=0 and userID=? group by yearDay";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Blocking: the query runs on the calling thread. Room's query path throws on the main thread
    // unless main-thread queries were allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // With select *, columns are found by name, so their physical order in the table does not
      // matter. All ten names must still exist in the table.
      final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
      final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
      final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
      final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaterRecordEntity _item;
        _item = new WaterRecordEntity();
        final int _tmpWaterml;
        _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
        _item.setWaterml(_tmpWaterml);
        final String _tmpYearDay;
        if (_cursor.isNull(_cursorIndexOfYearDay)) {
          _tmpYearDay = null;
        } else {
          _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
        }
        _item.setYearDay(_tmpYearDay);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpWaterId;
        if (_cursor.isNull(_cursorIndexOfWaterId)) {
          _tmpWaterId = null;
        } else {
          _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
        }
        _item.setWaterId(_tmpWaterId);
        final Integer _tmpWaterRate;
        if (_cursor.isNull(_cursorIndexOfWaterRate)) {
          _tmpWaterRate = null;
        } else {
          _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
        }
        _item.setWaterRate(_tmpWaterRate);
        final String _tmpWaterName;
        if (_cursor.isNull(_cursorIndexOfWaterName)) {
          _tmpWaterName = null;
        } else {
          _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
        }
        _item.setWaterName(_tmpWaterName);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp != 0;
        _item.setSync(_tmpIsSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is used once here, so both the cursor and the pooled statement are released
      // after a single read. The LiveData and Observable readers keep theirs until finalize
      // instead.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<WaterRecordEntity>> getAllDataByMonth(final long userId) {
    // strftime('%Y-%m', yearDay) turns a YYYY-MM-DD day into its year and month, and rows are
    // grouped on that key. yearDay must be in a form SQLite's date functions accept, or strftime
    // yields NULL and all such rows fall into one NULL group. Per month, waterml is the total,
    // yearDay the earliest day present and code the smallest code. Results are ordered by each
    // month's earliest createTime, since the ORDER BY name refers to the min(createTime) alias.
    final String _sql = "select strftime('%Y-%m',yearDay) as monthDay, min(code) as code ,sum(waterml) as waterml ,min(yearDay) as yearDay ,min(createTime) as createTime, max(waterId) as waterId, max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status,? as userID from water_record_entity_new where status=0 and userID=? group by monthDay  order by createTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in the daily query, the first userID fills the echoed column and the second filters rows.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"water_record_entity_new"}, false, new Callable<List<WaterRecordEntity>>() {
      @Override
      public List<WaterRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // monthDay is selected only for grouping. No index is looked up for it, so it never
          // reaches the entity.
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
          final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
          final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
          final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WaterRecordEntity _item;
            _item = new WaterRecordEntity();
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final int _tmpWaterml;
            _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
            _item.setWaterml(_tmpWaterml);
            final String _tmpYearDay;
            if (_cursor.isNull(_cursorIndexOfYearDay)) {
              _tmpYearDay = null;
            } else {
              _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
            }
            _item.setYearDay(_tmpYearDay);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            // createTime is the month's earliest entry, the same value the results are sorted by.
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpWaterId;
            if (_cursor.isNull(_cursorIndexOfWaterId)) {
              _tmpWaterId = null;
            } else {
              _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
            }
            _item.setWaterId(_tmpWaterId);
            final Integer _tmpWaterRate;
            if (_cursor.isNull(_cursorIndexOfWaterRate)) {
              _tmpWaterRate = null;
            } else {
              _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
            }
            _item.setWaterRate(_tmpWaterRate);
            final String _tmpWaterName;
            if (_cursor.isNull(_cursorIndexOfWaterName)) {
              _tmpWaterName = null;
            } else {
              _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
            }
            _item.setWaterName(_tmpWaterName);
            final boolean _tmpIsSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp != 0;
            _item.setSync(_tmpIsSync);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpUserID;
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _item.setUserID(_tmpUserID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<WaterRecordEntity>> getAllDataByWeek(final long userId) {
    // %W gives the week number of the year, 00 to 53, with weeks starting on Monday. Days before a
    // year's first Monday fall into week 00. The year is part of the key, so a week that spans New
    // Year splits into two groups. A Sunday and the following Monday always land in different
    // groups.
    final String _sql = "select strftime('%Y-%W',yearDay) as weekDay, min(code) as code ,sum(waterml) as waterml ,min(yearDay) as yearDay ,min(createTime) as createTime, max(waterId) as waterId, max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status,? as userID from water_record_entity_new  where status=0 and userID=? group by weekDay order by createTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"water_record_entity_new"}, false, new Callable<List<WaterRecordEntity>>() {
      @Override
      public List<WaterRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // weekDay, like monthDay in the monthly query, is used only for grouping and is not
          // read.
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
          final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
          final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
          final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WaterRecordEntity _item;
            _item = new WaterRecordEntity();
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final int _tmpWaterml;
            _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
            _item.setWaterml(_tmpWaterml);
            final String _tmpYearDay;
            if (_cursor.isNull(_cursorIndexOfYearDay)) {
              _tmpYearDay = null;
            } else {
              _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
            }
            _item.setYearDay(_tmpYearDay);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpWaterId;
            if (_cursor.isNull(_cursorIndexOfWaterId)) {
              _tmpWaterId = null;
            } else {
              _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
            }
            _item.setWaterId(_tmpWaterId);
            final Integer _tmpWaterRate;
            if (_cursor.isNull(_cursorIndexOfWaterRate)) {
              _tmpWaterRate = null;
            } else {
              _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
            }
            _item.setWaterRate(_tmpWaterRate);
            final String _tmpWaterName;
            if (_cursor.isNull(_cursorIndexOfWaterName)) {
              _tmpWaterName = null;
            } else {
              _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
            }
            _item.setWaterName(_tmpWaterName);
            final boolean _tmpIsSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp != 0;
            _item.setSync(_tmpIsSync);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpUserID;
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _item.setUserID(_tmpUserID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<WaterRecordEntity> getAllUnSyncData(final long userId) {
    // Returns at most 50 of this user's rows with isSync 0, in no defined order, and applies no
    // status filter, so rows of any status are included. Rows stay pending until something stores
    // isSync true for them. Calling again without that step can return the same rows.
    final String _sql = "select * from water_record_entity_new where isSync=0 and userID=? limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Blocking read on the calling thread, guarded the same way as the blocking writes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
      final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
      final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
      final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaterRecordEntity _item;
        _item = new WaterRecordEntity();
        final int _tmpWaterml;
        _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
        _item.setWaterml(_tmpWaterml);
        final String _tmpYearDay;
        if (_cursor.isNull(_cursorIndexOfYearDay)) {
          _tmpYearDay = null;
        } else {
          _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
        }
        _item.setYearDay(_tmpYearDay);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpWaterId;
        if (_cursor.isNull(_cursorIndexOfWaterId)) {
          _tmpWaterId = null;
        } else {
          _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
        }
        _item.setWaterId(_tmpWaterId);
        final Integer _tmpWaterRate;
        if (_cursor.isNull(_cursorIndexOfWaterRate)) {
          _tmpWaterRate = null;
        } else {
          _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
        }
        _item.setWaterRate(_tmpWaterRate);
        final String _tmpWaterName;
        if (_cursor.isNull(_cursorIndexOfWaterName)) {
          _tmpWaterName = null;
        } else {
          _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
        }
        _item.setWaterName(_tmpWaterName);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp != 0;
        _item.setSync(_tmpIsSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<WaterRecordEntity>> getDayDataObs(final String yearDay, final long userId) {
    // userID is bound first and yearDay second, matching this placeholder order, which differs
    // from getDayListData. Records come oldest first.
    final String _sql = "select * from water_record_entity_new where status=0 and userID=? and yearDay=? order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null day binds SQL NULL. yearDay=NULL matches no row, so the LiveData emits an empty list
    // rather than failing.
    if (yearDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearDay);
    }
    return __db.getInvalidationTracker().createLiveData(new String[]{"water_record_entity_new"}, false, new Callable<List<WaterRecordEntity>>() {
      @Override
      public List<WaterRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
          final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
          final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
          final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WaterRecordEntity _item;
            _item = new WaterRecordEntity();
            final int _tmpWaterml;
            _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
            _item.setWaterml(_tmpWaterml);
            final String _tmpYearDay;
            if (_cursor.isNull(_cursorIndexOfYearDay)) {
              _tmpYearDay = null;
            } else {
              _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
            }
            _item.setYearDay(_tmpYearDay);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpWaterId;
            if (_cursor.isNull(_cursorIndexOfWaterId)) {
              _tmpWaterId = null;
            } else {
              _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
            }
            _item.setWaterId(_tmpWaterId);
            final Integer _tmpWaterRate;
            if (_cursor.isNull(_cursorIndexOfWaterRate)) {
              _tmpWaterRate = null;
            } else {
              _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
            }
            _item.setWaterRate(_tmpWaterRate);
            final String _tmpWaterName;
            if (_cursor.isNull(_cursorIndexOfWaterName)) {
              _tmpWaterName = null;
            } else {
              _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
            }
            _item.setWaterName(_tmpWaterName);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpIsSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp != 0;
            _item.setSync(_tmpIsSync);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpUserID;
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _item.setUserID(_tmpUserID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<WaterRecordEntity> getDayListData(final String day, final long userId) {
    // Same filter as getDayDataObs, but blocking and newest first. Here the day is the first
    // placeholder and userID the second, so the bind order below is reversed.
    final String _sql = "select * from water_record_entity_new where yearDay=? and userID=? and status=0 order by createTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null day binds NULL, which matches nothing and returns an empty list.
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
      final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
      final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
      final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WaterRecordEntity _item;
        _item = new WaterRecordEntity();
        final int _tmpWaterml;
        _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
        _item.setWaterml(_tmpWaterml);
        final String _tmpYearDay;
        if (_cursor.isNull(_cursorIndexOfYearDay)) {
          _tmpYearDay = null;
        } else {
          _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
        }
        _item.setYearDay(_tmpYearDay);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final Integer _tmpWaterId;
        if (_cursor.isNull(_cursorIndexOfWaterId)) {
          _tmpWaterId = null;
        } else {
          _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
        }
        _item.setWaterId(_tmpWaterId);
        final Integer _tmpWaterRate;
        if (_cursor.isNull(_cursorIndexOfWaterRate)) {
          _tmpWaterRate = null;
        } else {
          _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
        }
        _item.setWaterRate(_tmpWaterRate);
        final String _tmpWaterName;
        if (_cursor.isNull(_cursorIndexOfWaterName)) {
          _tmpWaterName = null;
        } else {
          _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
        }
        _item.setWaterName(_tmpWaterName);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp != 0;
        _item.setSync(_tmpIsSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Observable<WaterRecordEntity> queryCurrentDaySumWater(final String yearDay,
      final long userId) {
    // An aggregate without GROUP BY always returns exactly one row, even when no record matches.
    // For a day with records, waterml is the day's total, createTime the latest entry and code the
    // smallest code. For an empty day the sum and every max are NULL. coalesce replaces only the
    // NULL yearDay, and waterml is read below by getInt with no null check.
    final String _sql = "select min(code) as code , sum(waterml) as waterml, coalesce(max(yearDay),'') as yearDay ,max(createTime) as createTime, max(waterId) as waterId, max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status,? as userID from water_record_entity_new where yearDay=? and status=0 and userID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Placeholder 1 echoes userID into the result, 2 is the day, and 3 filters by userID.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (yearDay == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, yearDay);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    // createObservable reruns the callable on Room's query executor after each write to the table
    // and emits each new result for as long as the subscription lasts. Invalidation is per table,
    // so writes to other users' or other days' rows also trigger a rerun and a fresh emission.
    return RxRoom.createObservable(__db, false, new String[]{"water_record_entity_new"}, new Callable<WaterRecordEntity>() {
      @Override
      public WaterRecordEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
          final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
          final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
          final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final WaterRecordEntity _result;
          // This single-row aggregate always has a row, so moveToFirst succeeds and the null
          // branch below is not the empty-day path.
          if(_cursor.moveToFirst()) {
            _result = new WaterRecordEntity();
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            // code is set only when min(code) produced a value. On an empty day the entity's own
            // default code is left in place.
            if (_tmpCode != null) _result.setCode(_tmpCode);
            final int _tmpWaterml;
            _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
            _result.setWaterml(_tmpWaterml);
            final String _tmpYearDay;
            if (_cursor.isNull(_cursorIndexOfYearDay)) {
              _tmpYearDay = null;
            } else {
              _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
            }
            _result.setYearDay(_tmpYearDay);
            final long _tmpCreateTime;
            // max(createTime) here is the day's latest entry, unlike the grouped queries above,
            // which report the earliest.
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.setCreateTime(_tmpCreateTime);
            final Integer _tmpWaterId;
            if (_cursor.isNull(_cursorIndexOfWaterId)) {
              _tmpWaterId = null;
            } else {
              _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
            }
            _result.setWaterId(_tmpWaterId);
            final Integer _tmpWaterRate;
            if (_cursor.isNull(_cursorIndexOfWaterRate)) {
              _tmpWaterRate = null;
            } else {
              _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
            }
            _result.setWaterRate(_tmpWaterRate);
            final String _tmpWaterName;
            if (_cursor.isNull(_cursorIndexOfWaterName)) {
              _tmpWaterName = null;
            } else {
              _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
            }
            _result.setWaterName(_tmpWaterName);
            final boolean _tmpIsSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp != 0;
            _result.setSync(_tmpIsSync);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final long _tmpUserID;
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _result.setUserID(_tmpUserID);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public WaterRecordEntity queryCurrentDaySumWater1(final String day, final long userId) {
    // Same single-row aggregate as the observable variant, but without coalesce. On a day with no
    // matching records, yearDay and code come back null (the entity keeps its own code).
    final String _sql = "select min(code) as code , sum(waterml) as waterml,max(yearDay) as yearDay ,max(createTime) as createTime, max(waterId) as waterId, max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status,? as userID from water_record_entity_new where yearDay=? and status=0 and userID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Same three-placeholder layout as queryCurrentDaySumWater: the echoed userID, then the day,
    // then the userID filter.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    // Blocking read on the calling thread. Since the aggregate always yields a row, this returns a
    // non-null entity.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
      final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
      final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
      final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final WaterRecordEntity _result;
      if(_cursor.moveToFirst()) {
        _result = new WaterRecordEntity();
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        if (_tmpCode != null) _result.setCode(_tmpCode);
        final int _tmpWaterml;
        _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
        _result.setWaterml(_tmpWaterml);
        final String _tmpYearDay;
        if (_cursor.isNull(_cursorIndexOfYearDay)) {
          _tmpYearDay = null;
        } else {
          _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
        }
        _result.setYearDay(_tmpYearDay);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final Integer _tmpWaterId;
        if (_cursor.isNull(_cursorIndexOfWaterId)) {
          _tmpWaterId = null;
        } else {
          _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
        }
        _result.setWaterId(_tmpWaterId);
        final Integer _tmpWaterRate;
        if (_cursor.isNull(_cursorIndexOfWaterRate)) {
          _tmpWaterRate = null;
        } else {
          _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
        }
        _result.setWaterRate(_tmpWaterRate);
        final String _tmpWaterName;
        if (_cursor.isNull(_cursorIndexOfWaterName)) {
          _tmpWaterName = null;
        } else {
          _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
        }
        _result.setWaterName(_tmpWaterName);
        final boolean _tmpIsSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp != 0;
        _result.setSync(_tmpIsSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<WaterRecordEntity> queryCurrentDaySumWaterObs(final String day, final long userId) {
    // LiveData form of the same daily total as queryCurrentDaySumWater1. It reruns after each
    // write to the table. On a day with no matching records it still emits an entity, with a null
    // yearDay because this SQL has no coalesce.
    final String _sql = "select min(code) as code , sum(waterml) as waterml,max(yearDay) as yearDay ,max(createTime) as createTime, max(waterId) as waterId, max(waterRate) as waterRate, max(waterName) as waterName, 1 as isSync, '0' as status,? as userID from water_record_entity_new where yearDay=? and status=0 and userID=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    // Like the other LiveData readers, this recomputes only while observed. The bound statement is
    // kept for reruns and released in finalize.
    return __db.getInvalidationTracker().createLiveData(new String[]{"water_record_entity_new"}, false, new Callable<WaterRecordEntity>() {
      @Override
      public WaterRecordEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
          final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
          final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
          final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final WaterRecordEntity _result;
          if(_cursor.moveToFirst()) {
            _result = new WaterRecordEntity();
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            // Like the other single-row readers, this keeps the entity's own code when the
            // aggregate returns NULL.
            if (_tmpCode != null) _result.setCode(_tmpCode);
            final int _tmpWaterml;
            _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
            _result.setWaterml(_tmpWaterml);
            final String _tmpYearDay;
            if (_cursor.isNull(_cursorIndexOfYearDay)) {
              _tmpYearDay = null;
            } else {
              _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
            }
            _result.setYearDay(_tmpYearDay);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _result.setCreateTime(_tmpCreateTime);
            final Integer _tmpWaterId;
            if (_cursor.isNull(_cursorIndexOfWaterId)) {
              _tmpWaterId = null;
            } else {
              _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
            }
            _result.setWaterId(_tmpWaterId);
            final Integer _tmpWaterRate;
            if (_cursor.isNull(_cursorIndexOfWaterRate)) {
              _tmpWaterRate = null;
            } else {
              _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
            }
            _result.setWaterRate(_tmpWaterRate);
            final String _tmpWaterName;
            if (_cursor.isNull(_cursorIndexOfWaterName)) {
              _tmpWaterName = null;
            } else {
              _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
            }
            _result.setWaterName(_tmpWaterName);
            final boolean _tmpIsSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp != 0;
            _result.setSync(_tmpIsSync);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final long _tmpUserID;
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _result.setUserID(_tmpUserID);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Observable<List<WaterRecordEntity>> queryDataByDay(final String day, final long userId) {
    // Observable list of one user's status-0 records for the given day, newest first. It is
    // emitted again after every write to the table.
    final String _sql = "select * from water_record_entity_new where yearDay=? and status=0 and userID=? order by createTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null day binds NULL, so each emission is an empty list.
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    return RxRoom.createObservable(__db, false, new String[]{"water_record_entity_new"}, new Callable<List<WaterRecordEntity>>() {
      @Override
      public List<WaterRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWaterml = CursorUtil.getColumnIndexOrThrow(_cursor, "waterml");
          final int _cursorIndexOfYearDay = CursorUtil.getColumnIndexOrThrow(_cursor, "yearDay");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfWaterId = CursorUtil.getColumnIndexOrThrow(_cursor, "waterId");
          final int _cursorIndexOfWaterRate = CursorUtil.getColumnIndexOrThrow(_cursor, "waterRate");
          final int _cursorIndexOfWaterName = CursorUtil.getColumnIndexOrThrow(_cursor, "waterName");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WaterRecordEntity> _result = new ArrayList<WaterRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WaterRecordEntity _item;
            _item = new WaterRecordEntity();
            final int _tmpWaterml;
            _tmpWaterml = _cursor.getInt(_cursorIndexOfWaterml);
            _item.setWaterml(_tmpWaterml);
            final String _tmpYearDay;
            if (_cursor.isNull(_cursorIndexOfYearDay)) {
              _tmpYearDay = null;
            } else {
              _tmpYearDay = _cursor.getString(_cursorIndexOfYearDay);
            }
            _item.setYearDay(_tmpYearDay);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final Integer _tmpWaterId;
            if (_cursor.isNull(_cursorIndexOfWaterId)) {
              _tmpWaterId = null;
            } else {
              _tmpWaterId = _cursor.getInt(_cursorIndexOfWaterId);
            }
            _item.setWaterId(_tmpWaterId);
            final Integer _tmpWaterRate;
            if (_cursor.isNull(_cursorIndexOfWaterRate)) {
              _tmpWaterRate = null;
            } else {
              _tmpWaterRate = _cursor.getInt(_cursorIndexOfWaterRate);
            }
            _item.setWaterRate(_tmpWaterRate);
            final String _tmpWaterName;
            if (_cursor.isNull(_cursorIndexOfWaterName)) {
              _tmpWaterName = null;
            } else {
              _tmpWaterName = _cursor.getString(_cursorIndexOfWaterName);
            }
            _item.setWaterName(_tmpWaterName);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpIsSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp != 0;
            _item.setSync(_tmpIsSync);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final long _tmpUserID;
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _item.setUserID(_tmpUserID);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when the Observable's callable is garbage-collected, because every
        // re-emission reuses this bound statement.
        _statement.release();
      }
    });
  }

  // Reports no type converters: every column maps to a primitive, a wrapper or a String, and
  // isSync is converted inline by the adapters and readers.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
