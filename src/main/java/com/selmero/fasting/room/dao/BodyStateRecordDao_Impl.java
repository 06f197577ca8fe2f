/*
 * Maps BodyStateRecordEntity objects to and from rows of the table body_state_record_entity_new in
 * a RoomDatabase. The constructor builds three statement adapters once: insert-or-replace of all
 * ten columns, delete by code, and update by code. Each write method wraps one adapter call in a
 * transaction. The Completable variants defer that work until subscription. Read methods bind
 * their arguments and copy each cursor row column by column into a new entity, turning the
 * bodyState and photos text through StringListConverter and the integer isSync into a boolean.
 * getDayDataObs returns LiveData that re-runs its query whenever the table changes.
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

import com.selmero.fasting.room.entity.BodyStateRecordEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Instances share one RoomDatabase and the three adapters below; beyond those the methods keep no
 * state between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BodyStateRecordDao_Impl extends BodyStateRecordDao {
  // Database used to run queries, to open and close transactions, and to track table invalidation
  // for the LiveData query.
  private final RoomDatabase __db;

  // Backs both addOrUpdate overloads: with INSERT OR REPLACE, a row that clashes with an existing
  // row on a uniqueness constraint replaces it, so adding and updating share one path.
  private final EntityInsertionAdapter<BodyStateRecordEntity> __insertionAdapterOfBodyStateRecordEntity;

  // Deletes by code alone; an entity with a null code binds NULL, and `code` = NULL matches no row
  // in SQL, so nothing is deleted.
  private final EntityDeletionOrUpdateAdapter<BodyStateRecordEntity> __deletionAdapterOfBodyStateRecordEntity;

  // Backs deleteForStatus: rewrites every column of the row whose code equals the entity's code,
  // aborting the statement on a constraint conflict.
  private final EntityDeletionOrUpdateAdapter<BodyStateRecordEntity> __updateAdapterOfBodyStateRecordEntity;

  public BodyStateRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBodyStateRecordEntity = new EntityInsertionAdapter<BodyStateRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indices 1 to 10 that bind() fills, so a new
        // column must be added in both places in the same position.
        return "INSERT OR REPLACE INTO `body_state_record_entity_new` (`createTime`,`createDate`,`feelState`,`bodyState`,`otherBodyState`,`photos`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyStateRecordEntity value) {
        // Primitive fields bind directly; each nullable String is checked first so that a null
        // field is stored as SQL NULL.
        stmt.bindLong(1, value.getCreateTime());
        if (value.getCreateDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreateDate());
        }
        stmt.bindLong(3, value.getFeelState());
        // The bodyState list is stored as one text value produced by StringListConverter; a null
        // result from the converter is stored as NULL.
        final String _tmp = com.selmero.fasting.utils.StringListConverter.objectToString(value.getBodyState());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getOtherBodyState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherBodyState());
        }
        final String _tmp_1 = com.selmero.fasting.utils.StringListConverter.objectToString(value.getPhotos());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCode());
        }
        // SQLite has no boolean type, so the flag is stored as the integer 1 or 0.
        final int _tmp_2 = value.isSync() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getStatus());
        stmt.bindLong(10, value.getUserID());
      }
    };
    this.__deletionAdapterOfBodyStateRecordEntity = new EntityDeletionOrUpdateAdapter<BodyStateRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the code is bound, so the other fields of the entity passed in have no effect on
        // which row is removed.
        return "DELETE FROM `body_state_record_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyStateRecordEntity value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfBodyStateRecordEntity = new EntityDeletionOrUpdateAdapter<BodyStateRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 10 are the new values and 11 is the WHERE key. Both 7 and 11 take the
        // same getCode(), so this statement cannot change a row's code; it only finds the row by
        // it.
        return "UPDATE OR ABORT `body_state_record_entity_new` SET `createTime` = ?,`createDate` = ?,`feelState` = ?,`bodyState` = ?,`otherBodyState` = ?,`photos` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BodyStateRecordEntity value) {
        stmt.bindLong(1, value.getCreateTime());
        if (value.getCreateDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreateDate());
        }
        stmt.bindLong(3, value.getFeelState());
        final String _tmp = com.selmero.fasting.utils.StringListConverter.objectToString(value.getBodyState());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getOtherBodyState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherBodyState());
        }
        final String _tmp_1 = com.selmero.fasting.utils.StringListConverter.objectToString(value.getPhotos());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        if (value.getCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCode());
        }
        final int _tmp_2 = value.isSync() ? 1 : 0;
        stmt.bindLong(8, _tmp_2);
        stmt.bindLong(9, value.getStatus());
        stmt.bindLong(10, value.getUserID());
        // Binds the WHERE key; a null code matches no row, so the update changes nothing.
        if (value.getCode() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCode());
        }
      }
    };
  }

  // Reports no converter classes, because StringListConverter is called here as plain static
  // methods rather than registered with Room.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<BodyStateRecordEntity> findAll(final long userId) {
    // GROUP BY createDate collapses each date to one row; SQLite takes the bare columns from one
    // row of the group without a defined choice. For example, three live entries dated the same
    // day yield one entity, and the results are then ordered by createTime ascending.
    final String _sql = "SELECT * FROM body_state_record_entity_new where status=0 and userID=? group by createDate order by createTime asc";
    // Acquires a pooled statement with one argument slot; it must be released, which the finally
    // block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Throws if this blocking call runs inside a suspending transaction, before any cursor is
    // opened.
    __db.assertNotSuspendingTransaction();
    // The false argument asks for no copied cursor, and null passes no cancellation signal, so the
    // cursor reads straight from the database.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Resolves each column's index by name once, not once per row; a missing column throws here,
      // before any row is read.
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // Sized from the row count. When no row matches, the loop never runs and an empty list is
      // returned, not null.
      final List<BodyStateRecordEntity> _result = new ArrayList<BodyStateRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BodyStateRecordEntity _item;
        _item = new BodyStateRecordEntity();
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpCreateDate;
        // A NULL in createDate gives the entity a null field instead of reading the column as
        // text.
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final int _tmpFeelState;
        _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
        _item.setFeelState(_tmpFeelState);
        final List<String> _tmpBodyState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBodyState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBodyState);
        }
        // The stored text is turned back into a List<String> by the same converter that wrote it;
        // when the column is NULL the converter receives null.
        _tmpBodyState = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp);
        _item.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _item.setOtherBodyState(_tmpOtherBodyState);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp_1);
        _item.setPhotos(_tmpPhotos);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
        // Any nonzero integer reads as true, so only 0 means not synced.
        _tmpIsSync = _tmp_2 != 0;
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
      // Closing the cursor and releasing the statement sit in finally so both happen even if
      // mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BodyStateRecordEntity> findDay(final String createDate, final long userId) {
    // Returns every live entry of one date for one user, oldest first, with no grouping.
    final String _sql = "SELECT * FROM body_state_record_entity_new where createDate = ? and userID=? and status=0 order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null date binds NULL; `createDate = NULL` never matches, so the result is then an empty
    // list.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<BodyStateRecordEntity> _result = new ArrayList<BodyStateRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BodyStateRecordEntity _item;
        _item = new BodyStateRecordEntity();
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final int _tmpFeelState;
        _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
        _item.setFeelState(_tmpFeelState);
        final List<String> _tmpBodyState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBodyState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBodyState);
        }
        _tmpBodyState = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp);
        _item.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _item.setOtherBodyState(_tmpOtherBodyState);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp_1);
        _item.setPhotos(_tmpPhotos);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_2 != 0;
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
  public List<BodyStateRecordEntity> getAllUnSyncData(final long userId) {
    // Selects rows with isSync 0 whatever their status, so rows with a nonzero status are
    // included. At most 50 rows come back with no ORDER BY, so when more exist, which 50 are
    // returned is not fixed.
    final String _sql = "select * from body_state_record_entity_new where isSync=0 and userID=? limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<BodyStateRecordEntity> _result = new ArrayList<BodyStateRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final BodyStateRecordEntity _item;
        _item = new BodyStateRecordEntity();
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
        final String _tmpCreateDate;
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final int _tmpFeelState;
        _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
        _item.setFeelState(_tmpFeelState);
        final List<String> _tmpBodyState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBodyState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBodyState);
        }
        _tmpBodyState = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp);
        _item.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _item.setOtherBodyState(_tmpOtherBodyState);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp_1);
        _item.setPhotos(_tmpPhotos);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_2 != 0;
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
  public LiveData<List<BodyStateRecordEntity>> getDayDataObs(final String createDate, final long userId) {
    // Same filter and order as findDay, but userID is placeholder 1 and createDate is placeholder
    // 2, which the bindings below follow.
    final String _sql = "select * from body_state_record_entity_new where status=0 and userID=? and createDate=? order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    // A null date binds NULL, so the LiveData then emits an empty list.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    // Room re-runs the callable off the caller's thread each time body_state_record_entity_new is
    // invalidated while the LiveData is observed. The false flag means the query is not wrapped in
    // a transaction. The bound statement is reused across runs, so it is not released after each
    // one.
    return __db.getInvalidationTracker().createLiveData(new String[]{"body_state_record_entity_new"}, false, new Callable<List<BodyStateRecordEntity>>() {
      @Override
      public List<BodyStateRecordEntity> call() throws Exception {
        // No assertNotSuspendingTransaction here, because this runs on Room's executor and not on
        // the caller's thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
          final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
          final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
          final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final List<BodyStateRecordEntity> _result = new ArrayList<BodyStateRecordEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final BodyStateRecordEntity _item;
            _item = new BodyStateRecordEntity();
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final String _tmpCreateDate;
            if (_cursor.isNull(_cursorIndexOfCreateDate)) {
              _tmpCreateDate = null;
            } else {
              _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
            }
            _item.setCreateDate(_tmpCreateDate);
            final int _tmpFeelState;
            _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
            _item.setFeelState(_tmpFeelState);
            final List<String> _tmpBodyState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfBodyState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfBodyState);
            }
            _tmpBodyState = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp);
            _item.setBodyState(_tmpBodyState);
            final String _tmpOtherBodyState;
            if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
              _tmpOtherBodyState = null;
            } else {
              _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
            }
            _item.setOtherBodyState(_tmpOtherBodyState);
            final List<String> _tmpPhotos;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPhotos)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
            }
            _tmpPhotos = com.selmero.fasting.utils.StringListConverter.stringToObject(_tmp_1);
            _item.setPhotos(_tmpPhotos);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpIsSync;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp_2 != 0;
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
          // Only the cursor is closed per run; the statement must stay acquired for the next
          // invalidation.
          _cursor.close();
        }
      }

      // Releases the pooled statement once the callable is garbage-collected, since until then the
      // LiveData may re-run the query any number of times.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public long addOrUpdate(final BodyStateRecordEntity state) {
    // Writes the entity inside a transaction. If the insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls the write back. insertAndReturnId returns the row id of the
    // inserted row.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfBodyStateRecordEntity.insertAndReturnId(state);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable addOrUpdateWithCompletable(final BodyStateRecordEntity state) {
    // Nothing touches the database until the Completable is subscribed. The work runs on the
    // subscribing thread or scheduler, and any exception is delivered as onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Same insert-or-replace as addOrUpdate, but the row id is discarded.
          __insertionAdapterOfBodyStateRecordEntity.insert(state);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final List<? extends BodyStateRecordEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per element inside this single transaction, so a
      // failure part way rolls back every earlier deletion in the list.
      __deletionAdapterOfBodyStateRecordEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForStatus(final BodyStateRecordEntity state) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the update adapter, not the delete adapter: the row stays and every column is
      // overwritten from the entity, matched by code. Status changes only if the caller set it on
      // the entity. A row whose status is no longer 0 drops out of findAll, findDay and
      // getDayDataObs, but still appears in getAllUnSyncData while its isSync is 0.
      __updateAdapterOfBodyStateRecordEntity.handle(state);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteForStatusWithCompletable(final BodyStateRecordEntity state) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deferred form of deleteForStatus; the update runs in its own transaction only after
          // subscription.
          __updateAdapterOfBodyStateRecordEntity.handle(state);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteWithCompletable(final BodyStateRecordEntity state) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deferred single-row delete by code; as in delete, a null code removes nothing, and the
          // Completable still completes normally.
          __deletionAdapterOfBodyStateRecordEntity.handle(state);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends BodyStateRecordEntity> states) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts every element in one transaction, so either the whole list is written or none
          // of it is. A later element clashing on a uniqueness constraint replaces the earlier
          // row.
          __insertionAdapterOfBodyStateRecordEntity.insert(states);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void addOrUpdate(final List<? extends BodyStateRecordEntity> states) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Synchronous form of the list insert; returns no row ids.
      __insertionAdapterOfBodyStateRecordEntity.insert(states);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final BodyStateRecordEntity state) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Removes the row whose code equals the entity's code, in its own transaction; an unmatched
      // code deletes nothing and raises no error.
      __deletionAdapterOfBodyStateRecordEntity.handle(state);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
