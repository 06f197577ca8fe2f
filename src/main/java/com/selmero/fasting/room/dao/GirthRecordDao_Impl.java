/*
 * Maps girth record objects to and from rows of the `girth_record_entity` SQLite table through
 * Room. Writes pass through three statement adapters built once in the constructor: an
 * insert-or-replace, a delete keyed on `code`, and a full-row update keyed on `code`. Each write
 * runs inside its own transaction, either at once or, for the Completable variants, only when
 * subscribed. Reads bind the user id and any filters into a pooled query and copy every cursor row
 * into a fresh entity. The plain reads return a list at once, while the LiveData reads re-run the
 * same bound query whenever the table changes.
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

import com.selmero.fasting.room.entity.GirthRecordEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the abstract DAO over a single RoomDatabase; the three adapter fields are final and
 * shared by all write methods, so one DAO instance reuses the same compiled statements for every
 * call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class GirthRecordDao_Impl extends GirthRecordDao {
  // Database that supplies transactions, the invalidation tracker used by the LiveData reads, and
  // the connection each query runs on.
  private final RoomDatabase __db;

  // Used by both addOrUpdate overloads and both addOrUpdateWithCompletable overloads, for single
  // entities and for lists.
  private final EntityInsertionAdapter<GirthRecordEntity> __insertAdapterOfGirthRecordEntity;

  // Used by delete, delete on a list and deleteWithCompletable; it matches rows by `code` alone.
  private final EntityDeletionOrUpdateAdapter<GirthRecordEntity> __deletionAdapterOfGirthRecordEntity;

  // Used by deleteForStatus and deleteForStatusWithCompletable; it rewrites the whole row whose
  // `code` matches.
  private final EntityDeletionOrUpdateAdapter<GirthRecordEntity> __updateAdapterOfGirthRecordEntity;

  // Builds the adapters only; no query runs here, so constructing the DAO does not touch the
  // database file.
  public GirthRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertAdapterOfGirthRecordEntity = new EntityInsertionAdapter<GirthRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a conflict on a unique or primary key remove the old row before the new
        // one is written, so saving an entity twice leaves one row. The eight placeholders follow
        // the column order here, and bind must fill positions 1 to 8 in the same order.
        return "INSERT OR REPLACE INTO `girth_record_entity` (`createDate`,`createTime`,`girthNumber`,`girthType`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GirthRecordEntity value) {
        // createDate is a nullable string, so null is written as SQL NULL rather than throwing.
        if (value.getCreateDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreateDate());
        }
        stmt.bindLong(2, value.getCreateTime());
        // The float girth value is widened to double for binding, for example 72.5f is bound as
        // 72.5, and the read paths narrow it back with getFloat.
        stmt.bindDouble(3, value.getGirthNumber());
        stmt.bindLong(4, value.getGirthType());
        if (value.getCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCode());
        }
        // SQLite has no boolean type, so isSync is stored as 1 for true and 0 for false; the
        // readers treat any nonzero value as true.
        final int _tmp;
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getUserID());
      }
    };
    this.__deletionAdapterOfGirthRecordEntity = new EntityDeletionOrUpdateAdapter<GirthRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // The row is found by `code` only, so other fields of the passed entity are ignored. If
        // code is null, `code = NULL` is never true in SQL and nothing is deleted.
        return "DELETE FROM `girth_record_entity` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GirthRecordEntity value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfGirthRecordEntity = new EntityDeletionOrUpdateAdapter<GirthRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Every column, including `code`, is set from the entity, and the WHERE clause uses the
        // same code value, so the key never changes. OR ABORT makes a constraint violation throw
        // and undo this statement.
        return "UPDATE OR ABORT `girth_record_entity` SET `createDate` = ?,`createTime` = ?,`girthNumber` = ?,`girthType` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GirthRecordEntity value) {
        if (value.getCreateDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreateDate());
        }
        stmt.bindLong(2, value.getCreateTime());
        stmt.bindDouble(3, value.getGirthNumber());
        stmt.bindLong(4, value.getGirthType());
        if (value.getCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCode());
        }
        final int _tmp;
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getUserID());
        // Position 9 feeds the WHERE clause and repeats the value bound at position 5. A null code
        // therefore updates no row.
        if (value.getCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCode());
        }
      }
    };
  }

  // No type converters are needed because every column maps to a string, long, int, float or
  // boolean.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Returns the caller's active rows (status 0) with one row per distinct createDate, ordered by
  // createTime ascending.
  @Override
  public List<GirthRecordEntity> getAll(final long userID) {
    // group by with no aggregate keeps one row per createDate, and SQLite takes the other columns
    // from one row of that group; the query does not fix which row. The ordering is then applied
    // to these collapsed rows.
    final String _sql = "SELECT * FROM girth_record_entity where status=0 and userID=? group by createDate order by createTime asc";
    // acquire takes a statement from Room's shared pool sized for one argument. It must be
    // released in the finally below so the pool can reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // Room throws here if the call comes from inside a suspending coroutine transaction, where
    // blocking queries are not allowed.
    __db.assertNotSuspendingTransaction();
    // Runs the query on the calling thread with no cursor copy and no cancellation signal, so the
    // caller must already be off the main thread.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before the loop. A missing column throws
      // IllegalArgumentException, which points to a schema that differs from the entity.
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfGirthNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "girthNumber");
      final int _cursorIndexOfGirthType = CursorUtil.getColumnIndexOrThrow(_cursor, "girthType");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // getCount sizes the list to the exact row count, so an empty result gives an empty list,
      // never null.
      final List<GirthRecordEntity> _result = new ArrayList<GirthRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GirthRecordEntity _item;
        _item = new GirthRecordEntity();
        final String _tmpCreateDate;
        // createDate and code are the only nullable columns, so only they are checked with isNull;
        // the numeric getters would turn NULL into 0.
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final float _tmpGirthNumber;
        _tmpGirthNumber = _cursor.getFloat(_cursorIndexOfGirthNumber);
        _item.setGirthNumber(_tmpGirthNumber);
        final int _tmpGirthType;
        _tmpGirthType = _cursor.getInt(_cursorIndexOfGirthType);
        _item.setGirthType(_tmpGirthType);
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
        // Reads the 0/1 stored for isSync; for example a stored 1 gives true and 0 gives false.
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

  // Same filter as getAll but without group by, so every active row for the user is emitted, and
  // the list is re-emitted after each change to the table.
  @Override
  public LiveData<List<GirthRecordEntity>> getAllDataObs(final long userID) {
    final String _sql = "SELECT * FROM girth_record_entity where status=0 and userID=? order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // The tracker re-runs the callable whenever `girth_record_entity` is invalidated while the
    // LiveData has active observers. The false flag means each run is not wrapped in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"girth_record_entity"}, false, new Callable<List<GirthRecordEntity>>() {
      @Override
      public List<GirthRecordEntity> call() throws Exception {
        // Runs on Room's background executor, not the caller's thread, so no
        // suspending-transaction check is made here. Each re-run reuses the statement bound above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfGirthNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "girthNumber");
          final int _cursorIndexOfGirthType = CursorUtil.getColumnIndexOrThrow(_cursor, "girthType");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<GirthRecordEntity> _result = new ArrayList<GirthRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GirthRecordEntity _item;
            _item = new GirthRecordEntity();
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            _item.setCreateDate(_tmpCreateDate);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final float _tmpGirthNumber;
            _tmpGirthNumber = _cursor.getFloat(_cursorIndexOfGirthNumber);
            _item.setGirthNumber(_tmpGirthNumber);
            final int _tmpGirthType;
            _tmpGirthType = _cursor.getInt(_cursorIndexOfGirthType);
            _item.setGirthType(_tmpGirthType);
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
          // Only the cursor is closed, because the statement stays bound for later re-runs.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when this callable is garbage collected,
      // after the LiveData is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns rows whose isSync is 0 for the user, whatever their status, so rows with a nonzero
  // status are included too.
  @Override
  public List<GirthRecordEntity> getAllUnSyncData(final long userID) {
    // limit 50 caps one batch at 50 rows, and with no order by SQLite picks which rows come first.
    // A caller that syncs and marks rows can call again to get the next batch.
    final String _sql = "select * from girth_record_entity where isSync=0 and userID=? limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfGirthNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "girthNumber");
      final int _cursorIndexOfGirthType = CursorUtil.getColumnIndexOrThrow(_cursor, "girthType");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<GirthRecordEntity> _result = new ArrayList<GirthRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GirthRecordEntity _item;
        _item = new GirthRecordEntity();
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final float _tmpGirthNumber;
        _tmpGirthNumber = _cursor.getFloat(_cursorIndexOfGirthNumber);
        _item.setGirthNumber(_tmpGirthNumber);
        final int _tmpGirthType;
        _tmpGirthType = _cursor.getInt(_cursorIndexOfGirthType);
        _item.setGirthType(_tmpGirthType);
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

  // Blocking read of one day's active rows for the user, oldest createTime first.
  @Override
  public List<GirthRecordEntity> getDayAll(final String createDate, final long userID) {
    final String _sql = "SELECT * FROM girth_record_entity where status=0 and userID=? and createDate=? order by createTime asc";
    // Two arguments: position 1 is userID and position 2 is createDate, matching the placeholder
    // order in the SQL.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    // A null createDate binds NULL, and `createDate = NULL` matches nothing, so the result is an
    // empty list.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfGirthNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "girthNumber");
      final int _cursorIndexOfGirthType = CursorUtil.getColumnIndexOrThrow(_cursor, "girthType");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<GirthRecordEntity> _result = new ArrayList<GirthRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final GirthRecordEntity _item;
        _item = new GirthRecordEntity();
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final float _tmpGirthNumber;
        _tmpGirthNumber = _cursor.getFloat(_cursorIndexOfGirthNumber);
        _item.setGirthNumber(_tmpGirthNumber);
        final int _tmpGirthType;
        _tmpGirthType = _cursor.getInt(_cursorIndexOfGirthType);
        _item.setGirthType(_tmpGirthType);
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

  // Observed variant that adds a girthType filter and orders newest first, the reverse of the
  // other day queries.
  @Override
  public LiveData<List<GirthRecordEntity>> getDayAllByTypeObs(final String createDate,
      final int girthType, final long userID) {
    final String _sql = "SELECT * FROM girth_record_entity where status=0 and userID=? and girthType=? and createDate=? order by createTime desc";
    // Three arguments bound in SQL order: userID, girthType, then createDate.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, girthType);
    _argIndex = 3;
    // As in getDayAll, a null date gives an empty list on each emission.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"girth_record_entity"}, false, new Callable<List<GirthRecordEntity>>() {
      @Override
      public List<GirthRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfGirthNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "girthNumber");
          final int _cursorIndexOfGirthType = CursorUtil.getColumnIndexOrThrow(_cursor, "girthType");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<GirthRecordEntity> _result = new ArrayList<GirthRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GirthRecordEntity _item;
            _item = new GirthRecordEntity();
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            _item.setCreateDate(_tmpCreateDate);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final float _tmpGirthNumber;
            _tmpGirthNumber = _cursor.getFloat(_cursorIndexOfGirthNumber);
            _item.setGirthNumber(_tmpGirthNumber);
            final int _tmpGirthType;
            _tmpGirthType = _cursor.getInt(_cursorIndexOfGirthType);
            _item.setGirthType(_tmpGirthType);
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

      // Releases the three-argument statement only once the callable is collected, since every
      // re-run needs its bindings.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Observed form of getDayAll, with the same filter and ascending order, re-emitted on each table
  // change.
  @Override
  public LiveData<List<GirthRecordEntity>> getDayDataObs(final String createDate,
      final long userID) {
    final String _sql = "SELECT * FROM girth_record_entity where status=0 and userID=? and createDate=? order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    // A null createDate makes every emission an empty list.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    return __db.getInvalidationTracker().createLiveData(new String[] {"girth_record_entity"}, false, new Callable<List<GirthRecordEntity>>() {
      @Override
      public List<GirthRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfGirthNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "girthNumber");
          final int _cursorIndexOfGirthType = CursorUtil.getColumnIndexOrThrow(_cursor, "girthType");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<GirthRecordEntity> _result = new ArrayList<GirthRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final GirthRecordEntity _item;
            _item = new GirthRecordEntity();
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            _item.setCreateDate(_tmpCreateDate);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final float _tmpGirthNumber;
            _tmpGirthNumber = _cursor.getFloat(_cursorIndexOfGirthNumber);
            _item.setGirthNumber(_tmpGirthNumber);
            final int _tmpGirthType;
            _tmpGirthType = _cursor.getInt(_cursorIndexOfGirthType);
            _item.setGirthType(_tmpGirthType);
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

      // Same release rule as the other observed queries: the statement lives as long as the
      // callable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns the SQLite rowid of the written row. Under OR REPLACE a replaced row gets the id of
  // the new insert.
  @Override
  public long addOrUpdate(final GirthRecordEntity model) {
    __db.assertNotSuspendingTransaction();
    // The transaction is opened before the insert so the insert and its commit form one unit.
    __db.beginTransaction();
    try {
      long _result = __insertAdapterOfGirthRecordEntity.insertAndReturnId(model);
      // Marks the work for commit. Without this call, endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Commits if marked successful, otherwise undoes the insert, for example when bind or the
      // insert threw.
      __db.endTransaction();
    }
  }

  // Nothing runs until the Completable is subscribed, and it then runs on the subscriber's
  // scheduler; any exception is delivered as onError rather than thrown to the caller.
  @Override
  public Completable addOrUpdateWithCompletable(final GirthRecordEntity model) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // Unlike the blocking methods, this callable makes no suspending-transaction check before
        // opening the transaction.
        __db.beginTransaction();
        try {
          __insertAdapterOfGirthRecordEntity.insert(model);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deletes every entity in the list inside one transaction, so a failure partway undoes all
  // earlier deletes in the batch.
  @Override
  public void delete(final List<? extends GirthRecordEntity> model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds and runs the delete once per entity, matching by code. Entities whose code matches
      // no row, or is null, are skipped without error.
      __deletionAdapterOfGirthRecordEntity.handleMultiple(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Does not delete a row. It runs the update adapter, so the row with the same code receives
  // every field of model, including its status and isSync values. If no row has that code, nothing
  // changes.
  @Override
  public void deleteForStatus(final GirthRecordEntity model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of updated rows returned by handle is dropped, so callers cannot tell whether a
      // row matched.
      __updateAdapterOfGirthRecordEntity.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deferred form of deleteForStatus: the full-row update by code runs in a transaction only on
  // subscription.
  @Override
  public Completable deleteForStatusWithCompletable(final GirthRecordEntity model) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfGirthRecordEntity.handle(model);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Deferred single-row delete by code; completes normally even when no row matched.
  @Override
  public Completable deleteWithCompletable(final GirthRecordEntity model) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfGirthRecordEntity.handle(model);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Inserts the whole list in one transaction on subscription, so a failure on any element rolls
  // back all of them. Each element replaces any existing row it conflicts with.
  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends GirthRecordEntity> model) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // insert on a list binds and runs the shared statement once per element, reusing one
          // compiled statement.
          __insertAdapterOfGirthRecordEntity.insert(model);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  // Blocking list form of addOrUpdate. No row ids are returned, and the list is written all or
  // nothing.
  @Override
  public void addOrUpdate(final List<? extends GirthRecordEntity> model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertAdapterOfGirthRecordEntity.insert(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Blocking single delete by code inside its own transaction; a null or unknown code leaves the
  // table unchanged.
  @Override
  public void delete(final GirthRecordEntity model) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGirthRecordEntity.handle(model);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
