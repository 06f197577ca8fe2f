/*
 * Stores and reads a user's weight records in the SQLite table weight_record_entity_new for the
 * abstract WeightRecordDao. Every method goes through one RoomDatabase. Writes use three statement
 * adapters built in the constructor: insert-or-replace, delete by code, and full-row update by
 * code. Each write runs in its own transaction, either at once or, for the Completable variants,
 * when subscribed. Reads bind the user id, plus a day or time where asked, and keep only rows with
 * status 0, except the unsynced query. Each read maps cursor rows back into WeightRecordEntity
 * objects the same way. LiveData and Observable reads reuse one bound statement on every re-run;
 * the plain-list reads release it before returning.
 */
package com.selmero.fasting.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmero.fasting.room.entity.WeightRecordEntity;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Needs a database whose weight_record_entity_new table has the eight columns named in the
 * statements below. Every read looks columns up by name and throws if one is absent.
 */
public final class WeightRecordDao_Impl extends WeightRecordDao {
  /**
   * Shared by all adapters and queries. A transaction begun on it must end on the same thread,
   * which each write does in a finally block right after beginning it.
   */
  private final RoomDatabase __db;

  /**
   * Prepares its INSERT once and reuses it for every entity passed to the addOrUpdate methods.
   * Entity fields bind to the eight placeholders in the column order of createQuery.
   */
  private final EntityInsertionAdapter<WeightRecordEntity> __insertionAdapterOfWeightRecordEntity;

  /**
   * Binds only the code, so a row is deleted by its code alone. The other fields of the passed
   * entity play no part.
   */
  private final EntityDeletionOrUpdateAdapter<WeightRecordEntity> __deletionAdapterOfWeightRecordEntity;

  /**
   * Rewrites all eight columns of the row whose code matches. In this class only deleteForStatus
   * and deleteForStatusWithCompletable use it.
   */
  private final EntityDeletionOrUpdateAdapter<WeightRecordEntity> __updateAdapterOfWeightRecordEntity;

  public WeightRecordDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWeightRecordEntity = new EntityInsertionAdapter<WeightRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that clashes with a primary-key or unique constraint makes
        // SQLite delete the old row and insert this one. This is why the same call both adds and
        // overwrites records.
        return "INSERT OR REPLACE INTO `weight_record_entity_new` (`weight`,`data_day`,`day_of_time`,`createTime`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final WeightRecordEntity entity) {
        // Placeholder order must match the column list: weight, data_day, day_of_time, createTime,
        // code, isSync, status, userID. Weight is widened from float to double for binding.
        statement.bindDouble(1, entity.getWeight());
        // A null String is bound as SQL NULL through bindNull, since bindString on Android rejects
        // null.
        if (entity.getDay() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDay());
        }
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTime());
        }
        // createTime is bound as a plain long with no null case. A primitive getter can't return
        // null.
        statement.bindLong(4, entity.getCreateTime());
        if (entity.getCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCode());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 or 0. Every reader below turns
        // any non-zero stored value back into true.
        _tmp = entity.isSync() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getStatus());
        statement.bindLong(8, entity.getUserID());
      }
    };
    this.__deletionAdapterOfWeightRecordEntity = new EntityDeletionOrUpdateAdapter<WeightRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // With a NULL binding, code = ? is never true in SQL. An entity whose code is null
        // therefore deletes nothing.
        return "DELETE FROM `weight_record_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final WeightRecordEntity entity) {
        // The code is the only value bound, at placeholder 1, matching the single ? in the DELETE.
        if (entity.getCode() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getCode());
        }
      }
    };
    this.__updateAdapterOfWeightRecordEntity = new EntityDeletionOrUpdateAdapter<WeightRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT, a constraint violation stops the statement and throws. The enclosing
        // transaction then ends without being marked successful and is rolled back.
        return "UPDATE OR ABORT `weight_record_entity_new` SET `weight` = ?,`data_day` = ?,`day_of_time` = ?,`createTime` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final WeightRecordEntity entity) {
        // Binds the same eight values in the same order as the insert adapter. A new column has to
        // be added to both bind bodies and both column lists together.
        statement.bindDouble(1, entity.getWeight());
        if (entity.getDay() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getDay());
        }
        if (entity.getTime() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getTime());
        }
        statement.bindLong(4, entity.getCreateTime());
        if (entity.getCode() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getCode());
        }
        final int _tmp;
        _tmp = entity.isSync() ? 1 : 0;
        statement.bindLong(6, _tmp);
        statement.bindLong(7, entity.getStatus());
        statement.bindLong(8, entity.getUserID());
        // The code is bound twice, into SET and into WHERE. The row is therefore found by the
        // entity's current code, and its code keeps the same value. A null code updates no row.
        if (entity.getCode() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getCode());
        }
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // Every mapped field here is a primitive, a boolean stored as an integer, or a String. No
    // custom type converters are required.
    return Collections.emptyList();
  }

  @Override
  public long addOrUpdate(final WeightRecordEntity entity) {
    // A library check that throws when this blocking call is made from within a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the SQLite rowid of the written row. When an existing row is replaced, this is the
      // id of the newly inserted row, which can differ from the old one's.
      final long _result = __insertionAdapterOfWeightRecordEntity.insertAndReturnId(entity);
      // Without this mark, endTransaction rolls back. An exception from the insert skips this
      // line, so a failed write leaves the table unchanged.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addOrUpdate(final List<? extends WeightRecordEntity> mList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfWeightRecordEntity.insert(mList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable addOrUpdateWithCompletable(final WeightRecordEntity entity) {
    // fromCallable defers the work: nothing is written until the Completable is subscribed, and
    // each new subscription writes again. Unlike the blocking methods, it makes no
    // suspending-transaction check. It runs on whatever thread the subscriber chooses.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWeightRecordEntity.insert(entity);
          __db.setTransactionSuccessful();
          // The Callable's Void result is unused. The Completable only signals completion, or an
          // error if the insert throws.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends WeightRecordEntity> entities) {
    // Deferred like the single-entity form. The whole list goes in one transaction each time the
    // Completable is subscribed, so a throw partway leaves none of the list stored.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfWeightRecordEntity.insert(entities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final WeightRecordEntity mList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of deleted rows, and that count is dropped here. A count of 0
      // would mean no row had that code.
      __deletionAdapterOfWeightRecordEntity.handle(mList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final List<? extends WeightRecordEntity> mList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per entity inside this single transaction. A throw on
      // a later entity rolls back the earlier deletes as well.
      __deletionAdapterOfWeightRecordEntity.handleMultiple(mList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForStatus(final WeightRecordEntity mList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update adapter, not the delete adapter. Every column of the row with the entity's
      // code, status included, takes the entity's values. A row whose status becomes non-zero this
      // way drops out of every status=0 read here. getAllUnSyncData still returns it while its
      // isSync is 0.
      __updateAdapterOfWeightRecordEntity.handle(mList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteWithCompletable(final WeightRecordEntity mList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // The same delete by code as delete, run in its own transaction each time the
          // Completable is subscribed.
          __deletionAdapterOfWeightRecordEntity.handle(mList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteForStatusWithCompletable(final WeightRecordEntity mList) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deferred form of deleteForStatus: the full-row update by code runs in a transaction on
          // each subscription.
          __updateAdapterOfWeightRecordEntity.handle(mList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<List<WeightRecordEntity>> getAllDataByMonth(final long userID) {
    // Groups the user's status-0 rows by the year-month text that strftime builds from data_day,
    // and averages their weight. min() is taken separately for createTime, data_day, code and
    // day_of_time, so these can come from different rows of the month. Weights 60 and 62 in one
    // month give one entity with weight 61. If data_day isn't in a form SQLite's date functions
    // read, strftime yields NULL and all such rows form one group.
    final String _sql = "select strftime('%Y-%m',data_day) as monthDay,avg(weight) as weight,min(createTime) as createTime,min(data_day) as data_day ,min(code) as code,min(day_of_time) as day_of_time, 1  as isSync, '0' as status, ? as userID from weight_record_entity_new where status=0 and userID=? group by monthDay order by createTime";
    // Two placeholders. The first fills the userID output column and the second filters rows.
    // isSync and status are constants, so every returned entity reads as synced with status 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    // Re-runs the callable whenever weight_record_entity_new is invalidated while the LiveData is
    // active. The false argument means the query isn't wrapped in a transaction. The same bound
    // statement is used for every run.
    return __db.getInvalidationTracker().createLiveData(new String[]{"weight_record_entity_new"}, false, new Callable<List<WeightRecordEntity>>() {
      @Override
      public List<WeightRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so the extra monthDay column is ignored. The aliases in the
          // SELECT must keep exactly these names, or getColumnIndexOrThrow throws.
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // getCount sizes the list up front. A user with no matching rows gets an empty list, not
          // null.
          final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeightRecordEntity _item;
            final float _tmpWeight;
            // avg() yields a REAL that is narrowed to float here. An average such as 61.1666... is
            // kept only to float precision.
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            final String _tmpDay;
            if (_cursor.isNull(_cursorIndexOfDay)) {
              _tmpDay = null;
            } else {
              _tmpDay = _cursor.getString(_cursorIndexOfDay);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            // The constructor takes weight, day, time and createTime. Code, sync flag, status and
            // user id are set through setters afterwards.
            _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            // status comes back from the query as the text '0'. The cursor's getInt parses it to
            // 0.
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, even if mapping throws. The statement stays bound for
          // the next re-run.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The bound statement goes back to the shared pool only when this callable is
        // garbage-collected. Every invalidation re-runs the same statement until then.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<WeightRecordEntity>> getAllDataByDay(final long userID) {
    // Groups status-0 rows by day. max(createTime) is the only aggregate, so SQLite takes code,
    // weight, data_day and day_of_time from the row holding that maximum. Each day therefore
    // reports its latest record: records at createTime 100 with weight 60 and at 200 with weight
    // 59 give one entity with weight 59 and createTime 200. With no ORDER BY, list order is
    // whatever SQLite produces.
    final String _sql = "select  code, weight, data_day ,day_of_time, max(createTime) as createTime  ,1 as isSync, '0' as status, ? as userID from weight_record_entity_new where status=0 and userID=? group by data_day";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 is the userID output column and placeholder 2 the filter. Both take the same
    // id.
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    // Watches the same table as the other observable reads. Any write made through this class
    // makes it reload.
    return __db.getInvalidationTracker().createLiveData(new String[]{"weight_record_entity_new"}, false, new Callable<List<WeightRecordEntity>>() {
      @Override
      public List<WeightRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeightRecordEntity _item;
            final float _tmpWeight;
            // Weight is a bare column here, not an average, so the float read holds the stored
            // value of the chosen row.
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            final String _tmpDay;
            if (_cursor.isNull(_cursorIndexOfDay)) {
              _tmpDay = null;
            } else {
              _tmpDay = _cursor.getString(_cursorIndexOfDay);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here. The statement lives on until finalize.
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
  public List<WeightRecordEntity> getAllDataByDaySync(final long userID) {
    // Uses SELECT * with GROUP BY data_day and no aggregate. SQLite returns one row per day,
    // taking all its columns from one row of that day with no rule for which. Unlike
    // getAllDataByDay, the stored isSync and status are read, not constants.
    final String _sql = "select * from weight_record_entity_new where status=0 and userID=? group by data_day";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // A blocking read on the caller's thread. It runs once and returns a snapshot, not a list that
    // follows later writes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeightRecordEntity _item;
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        final String _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          // data_day is passed to the entity as stored text.
          _tmpDay = _cursor.getString(_cursorIndexOfDay);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSync);
        _tmpSync = _tmp != 0;
        _item.setSync(_tmpSync);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // A one-shot query, so the statement is released along with the cursor.
      _statement.release();
    }
  }

  @Override
  public Observable<List<WeightRecordEntity>> getAllDataByDayNotAvg(final long userID) {
    // Returns every status-0 record of the user, oldest createTime first, with no grouping or
    // averaging.
    final String _sql = "select * from weight_record_entity_new where status=0 and userID=? order by createTime ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // RxRoom emits the list on subscription and again after each change to the table. The callable
    // runs for each emission with the same bound statement, on the thread RxRoom schedules.
    return RxRoom.createObservable(__db, false, new String[]{"weight_record_entity_new"}, new Callable<List<WeightRecordEntity>>() {
      @Override
      public List<WeightRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeightRecordEntity _item;
            final float _tmpWeight;
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            final String _tmpDay;
            if (_cursor.isNull(_cursorIndexOfDay)) {
              _tmpDay = null;
            } else {
              _tmpDay = _cursor.getString(_cursorIndexOfDay);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor after each emission. The statement stays bound so the Observable can
          // query again.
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
  public LiveData<List<WeightRecordEntity>> getAllDataByWeek(final long userID) {
    // %W numbers weeks 00 to 53, with Monday as the first day. Days before a year's first Monday
    // fall in week 00, and the %Y prefix keeps the end of one year and the start of the next
    // apart. Averages and per-column minima work as in getAllDataByMonth, so 60, 61 and 62 in one
    // week give weight 61.
    final String _sql = "select strftime('%Y-%W',data_day) as weekDay,avg(weight) as weight,min(createTime) as createTime,min(data_day) as data_day ,min(code) as code,min(day_of_time) as day_of_time, 1 as isSync, '0' as status, ? as userID from weight_record_entity_new where status=0 and userID=? group by weekDay order by createTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    // Another LiveData over the same table. A write through any method here makes it recompute the
    // weekly averages.
    return __db.getInvalidationTracker().createLiveData(new String[]{"weight_record_entity_new"}, false, new Callable<List<WeightRecordEntity>>() {
      @Override
      public List<WeightRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeightRecordEntity _item;
            final float _tmpWeight;
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            final String _tmpDay;
            if (_cursor.isNull(_cursorIndexOfDay)) {
              _tmpDay = null;
            } else {
              _tmpDay = _cursor.getString(_cursorIndexOfDay);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released only when this callable is collected, as in the other LiveData reads.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<WeightRecordEntity>> getAllData(final long userID) {
    // Same filter and order as getAllDataByDayNotAvg, delivered as LiveData instead of an
    // Observable.
    final String _sql = "select * from weight_record_entity_new where status=0 and userID=? order by createTime";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    return __db.getInvalidationTracker().createLiveData(new String[]{"weight_record_entity_new"}, false, new Callable<List<WeightRecordEntity>>() {
      @Override
      public List<WeightRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeightRecordEntity _item;
            final float _tmpWeight;
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            final String _tmpDay;
            if (_cursor.isNull(_cursorIndexOfDay)) {
              _tmpDay = null;
            } else {
              _tmpDay = _cursor.getString(_cursorIndexOfDay);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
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
  public List<WeightRecordEntity> getAllDataByDayAfterTimeSync(final long time, final long userID) {
    // The createTime>=? filter applies before grouping. Each day reports its latest record at or
    // after time, and days whose records are all older are absent. With time 150 and records at
    // 100 and 200 on one day, the record at 200 is returned. A day with only a record at 100 is
    // left out.
    final String _sql = "select  code, weight, data_day ,day_of_time, max(createTime) as createTime  ,1 as isSync, '0' as status, ? as userID from weight_record_entity_new where status=0 and createTime>=? and userID=? group by data_day";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Bindings follow the placeholders' order in the SQL text: userID, then time, then userID.
    // Swapping two of them would still run, just with the wrong values.
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, time);
    _argIndex = 3;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeightRecordEntity _item;
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        final String _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getString(_cursorIndexOfDay);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSync);
        _tmpSync = _tmp != 0;
        _item.setSync(_tmpSync);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<WeightRecordEntity> getDayAllData(final String day, final long userID) {
    // Returns all status-0 records of one day, newest first. A null day binds NULL, and data_day =
    // NULL matches nothing, so the list comes back empty.
    final String _sql = "select * from weight_record_entity_new where data_day = ? and userID=? and status=0 order by createTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    // A synchronous query on the caller's thread. It does not follow later changes.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeightRecordEntity _item;
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        final String _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getString(_cursorIndexOfDay);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSync);
        _tmpSync = _tmp != 0;
        _item.setSync(_tmpSync);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * 获取day的第一条
   */
  @Override
  public WeightRecordEntity getDayData(final String day, final long userID) {
    // Same filter as getDayAllData, but LIMIT 1 keeps only the record with the highest createTime.
    // Records that tie on createTime have no defined winner.
    final String _sql = "select * from weight_record_entity_new where data_day = ? and userID=? and status=0 order by createTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final WeightRecordEntity _result;
      // moveToFirst returns false on an empty result. A day with no matching record, including a
      // null day, therefore yields null rather than an entity.
      if(_cursor.moveToFirst()) {
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        final String _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getString(_cursorIndexOfDay);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSync);
        _tmpSync = _tmp != 0;
        _result.setSync(_tmpSync);
        _result.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _result.setUserID(_cursor.getLong(_cursorIndexOfUserID));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // The statement is released with the cursor, whether a row was found or not.
      _statement.release();
    }
  }

  @Override
  public LiveData<List<WeightRecordEntity>> getDayDataObs(final String day, final long userID) {
    // Lists the day's records oldest first, the reverse of getDayAllData. Here userID is the first
    // placeholder and day the second, and the bindings below follow that order.
    final String _sql = "select * from weight_record_entity_new where status=0 and userID=? and data_day=? order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    if (day == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, day);
    }
    // Re-evaluates on every change to the table, so records added or removed for this day appear
    // without a new call.
    return __db.getInvalidationTracker().createLiveData(new String[]{"weight_record_entity_new"}, false, new Callable<List<WeightRecordEntity>>() {
      @Override
      public List<WeightRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final WeightRecordEntity _item;
            final float _tmpWeight;
            _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            final String _tmpDay;
            if (_cursor.isNull(_cursorIndexOfDay)) {
              _tmpDay = null;
            } else {
              _tmpDay = _cursor.getString(_cursorIndexOfDay);
            }
            final String _tmpTime;
            if (_cursor.isNull(_cursorIndexOfTime)) {
              _tmpTime = null;
            } else {
              _tmpTime = _cursor.getString(_cursorIndexOfTime);
            }
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpSync;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
            _item.setSync(_tmpSync);
            _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
            _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Kept bound until the callable is collected, as in the other LiveData reads.
        _statement.release();
      }
    });
  }

  @Override
  public List<WeightRecordEntity> getAllUnSyncData(final long userID) {
    // Returns at most 50 rows with isSync 0, with no ORDER BY and no status filter. Rows of any
    // status are included, and which 50 come back is not fixed when there are more. A row leaves
    // this result only once its stored isSync is non-zero.
    final String _sql = "select * from weight_record_entity_new where isSync=0 and userID=? limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "data_day");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_of_time");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<WeightRecordEntity> _result = new ArrayList<WeightRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final WeightRecordEntity _item;
        final float _tmpWeight;
        _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        final String _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getString(_cursorIndexOfDay);
        }
        final String _tmpTime;
        if (_cursor.isNull(_cursorIndexOfTime)) {
          _tmpTime = null;
        } else {
          _tmpTime = _cursor.getString(_cursorIndexOfTime);
        }
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item = new WeightRecordEntity(_tmpWeight,_tmpDay,_tmpTime,_tmpCreateTime);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfSync);
        // The value read here is always 0 under this query's filter, so every returned entity has
        // its sync flag false.
        _tmpSync = _tmp != 0;
        _item.setSync(_tmpSync);
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setUserID(_cursor.getLong(_cursorIndexOfUserID));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Released together with the cursor, as in the other blocking reads.
      _statement.release();
    }
  }
}
