/*
 * Maps FastingRecordEntity objects to and from the SQLite table bi_gu_record_entity_new through
 * Room, binding and reading seventeen columns in one fixed order. Writes go through an
 * insert-or-replace adapter, a delete adapter and a full-row update adapter, both keyed on code,
 * plus five shared SQL statements that either remove rows or mark them with isSync=0 and
 * status=-1; each write runs in a transaction. Most reads filter on userID, status=0 and
 * fasting=1, so marked rows drop out of them, yet getAllUnSyncData still returns them because it
 * checks only isSync=0. Results come back directly, as LiveData, or as RxJava Observables that
 * rerun when the table changes. The list columns bodyState and photos pass through
 * StringListConverter in both directions.
 */
package com.selmero.fasting.room.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.rxjava3.RxRoom;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmero.fasting.room.entity.FastingRecordEntity;
import com.selmero.fasting.utils.StringListConverter;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Extends the abstract FastingRecordDao, so two of that class's own method bodies,
 * modifyTimerFastingEatTime and deleteUndoneOrContainInsert, can be reached through super and
 * wrapped in a transaction here. Every other method carries its own SQL. All adapters and
 * statements are bound to the one RoomDatabase passed to the constructor and are used only through
 * it.
 */
public final class FastingRecordDao_Impl extends FastingRecordDao {
  /**
   * Every query, transaction and change-tracking hook in this class goes through this database.
   * Each method pairs beginTransaction with endTransaction in a finally block, so a transaction is
   * always closed on the thread that opened it, even when an exception is thrown.
   */
  private final RoomDatabase __db;

  /**
   * Used by both addOrUpdate overloads and both addOrUpdateWithCompletable overloads. Its SQL uses
   * INSERT OR REPLACE, so a row that clashes with an existing row on a uniqueness constraint
   * replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<FastingRecordEntity> __insertionAdapterOfFastingRecordEntity;

  /**
   * Matches rows by code alone. delete, delete(list) and deleteWithCompletable use it, and all
   * three remove rows outright rather than marking them.
   */
  private final EntityDeletionOrUpdateAdapter<FastingRecordEntity> __deletionAdapterOfFastingRecordEntity;

  /**
   * Overwrites all seventeen columns of the row whose code equals the entity's code.
   * deleteForStatus and its Completable form use it, so they store whatever status and isSync the
   * caller has already set on the entity. The update does not set status=-1 by itself.
   */
  private final EntityDeletionOrUpdateAdapter<FastingRecordEntity> __updateAdapterOfFastingRecordEntity;

  /**
   * Marks a single row, found by code, with isSync=0 and status=-1, but only if it currently has
   * isSync=1. A row that already has isSync=0 is left unchanged.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteByIdForStatus;

  /**
   * Physically deletes the row with a given code, but only while its isSync is 0. A row with
   * isSync=1 survives this statement.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Marks all of one user's rows whose endTime is strictly greater than a given time, with no
   * regard to their sync state.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTimeAfterAllForStatus;

  /**
   * Marks one user's rows that end, or start, strictly after a given time, whatever their sync
   * state.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUndoneOrContainForStatus;

  /**
   * Uses the same user and time test as the marking statement above, but deletes the matching
   * rows, and only those with isSync=0.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUndoneOrContain;

  /**
   * Builds every adapter and shared statement once for each DAO instance, all on the same
   * database. createQuery only supplies SQL text, and Room compiles it when a statement is first
   * acquired, so nothing runs against the database here.
   */
  public FastingRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insertion adapter. bind copies one entity's fields into the statement for each row inserted.
    this.__insertionAdapterOfFastingRecordEntity = new EntityInsertionAdapter<FastingRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // The columns are listed in the same order as the seventeen placeholders, and bind fills
        // them by position 1 to 17. Adding, removing or moving a column therefore means changing
        // this string, the positions in both bind methods and every cursor reader together.
        return "INSERT OR REPLACE INTO `bi_gu_record_entity_new` (`startTime`,`endTime`,`feelState`,`bodyState`,`otherBodyState`,`eatState`,`snack`,`diet`,`recordStr`,`scheduleName`,`scheduleId`,`photos`,`fasting`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FastingRecordEntity value) {
        // startTime, endTime and feelState are primitives and are always bound as integers, so
        // this adapter never writes NULL into these columns.
        stmt.bindLong(1, value.getStartTime());
        stmt.bindLong(2, value.getEndTime());
        stmt.bindLong(3, value.getFeelState());
        // bodyState is a List<String> that StringListConverter flattens to a single string. If the
        // converter returns null, the column gets NULL rather than any text.
        final String _tmp = StringListConverter.objectToString(value.getBodyState());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // Nullable strings are bound with bindNull when absent, because SQLite bindString does not
        // accept a null value.
        if (value.getOtherBodyState() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getOtherBodyState());
        }
        stmt.bindLong(6, value.getEatState());
        stmt.bindLong(7, value.getSnack());
        stmt.bindLong(8, value.getDiet());
        if (value.getRecordStr() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRecordStr());
        }
        if (value.getScheduleName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getScheduleName());
        }
        // scheduleId is a boxed Long and the only nullable numeric column. A null value is stored
        // as NULL, and the readers below map it back to null rather than to a number.
        if (value.getScheduleId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getScheduleId());
        }
        // photos is converted from list to string the same way as bodyState.
        final String _tmp_1 = StringListConverter.objectToString(value.getPhotos());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        stmt.bindLong(13, value.getFasting());
        if (value.getCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCode());
        }
        // isSync is stored as 1 for true and 0 for false. The readers treat any nonzero value as
        // true, while the shared SQL statements compare against exactly 0 and 1.
        final int _tmp_2 = value.isSync() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        // status and userID are written as given. Most reads here show only rows with status 0, so
        // inserting any other status hides the row from all of them except getAllUnSyncData and
        // findById.
        stmt.bindLong(16, value.getStatus());
        stmt.bindLong(17, value.getUserID());
      }
    };
    // Deletion adapter. Only the code is bound, so every other field of the passed entity is
    // ignored.
    this.__deletionAdapterOfFastingRecordEntity = new EntityDeletionOrUpdateAdapter<FastingRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched by code only. With a null code the test code = NULL is never true in
        // SQL, so nothing is deleted.
        return "DELETE FROM `bi_gu_record_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FastingRecordEntity value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    // Update adapter. It binds all seventeen column values and then the code once more as the key.
    this.__updateAdapterOfFastingRecordEntity = new EntityDeletionOrUpdateAdapter<FastingRecordEntity>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint violation fail this statement and undo its change.
        // The row is found through the WHERE clause by the same code that position 14 writes back,
        // so an update can never move a row to a different code.
        return "UPDATE OR ABORT `bi_gu_record_entity_new` SET `startTime` = ?,`endTime` = ?,`feelState` = ?,`bodyState` = ?,`otherBodyState` = ?,`eatState` = ?,`snack` = ?,`diet` = ?,`recordStr` = ?,`scheduleName` = ?,`scheduleId` = ?,`photos` = ?,`fasting` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FastingRecordEntity value) {
        // Positions 1 to 17 are bound exactly as in the insertion adapter; only position 18 is
        // extra.
        stmt.bindLong(1, value.getStartTime());
        stmt.bindLong(2, value.getEndTime());
        stmt.bindLong(3, value.getFeelState());
        final String _tmp = StringListConverter.objectToString(value.getBodyState());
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
        stmt.bindLong(6, value.getEatState());
        stmt.bindLong(7, value.getSnack());
        stmt.bindLong(8, value.getDiet());
        if (value.getRecordStr() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getRecordStr());
        }
        if (value.getScheduleName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getScheduleName());
        }
        if (value.getScheduleId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getScheduleId());
        }
        final String _tmp_1 = StringListConverter.objectToString(value.getPhotos());
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_1);
        }
        stmt.bindLong(13, value.getFasting());
        if (value.getCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCode());
        }
        final int _tmp_2 = value.isSync() ? 1 : 0;
        stmt.bindLong(15, _tmp_2);
        stmt.bindLong(16, value.getStatus());
        stmt.bindLong(17, value.getUserID());
        // The code is bound a second time here as the WHERE key. A null code matches no row, so
        // the update changes nothing.
        if (value.getCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCode());
        }
      }
    };
    // Each SharedSQLiteStatement below holds one fixed SQL string and reuses its compiled
    // statement between calls.
    this.__preparedStmtOfDeleteByIdForStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // After this statement runs, the row has isSync=0, so a second call on the same code
        // matches nothing. The row stays in the table, hidden from the status=0 reads.
        final String _query = "UPDATE bi_gu_record_entity_new SET isSync=0, status=-1 WHERE code=? and isSync=1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Because of the isSync tests, the order of calls matters. Calling deleteById and then
        // deleteByIdForStatus on one code deletes an unsynced row and marks a synced one. Calling
        // them the other way round first turns a synced row into isSync=0, and deleteById then
        // removes it outright.
        final String _query = "DELETE FROM bi_gu_record_entity_new WHERE code=? and isSync=0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteTimeAfterAllForStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is userID and the second is the cut-off time. The test is strict:
        // with a cut-off of 1000, a row ending at 1500 is marked and a row ending at exactly 1000
        // is not. A row with endTime 0 is never marked when the cut-off is zero or more.
        final String _query = "UPDATE bi_gu_record_entity_new SET isSync=0,status=-1 where userID=? and (? < endTime)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUndoneOrContainForStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both time placeholders take the same value. With 1000, a row from 500 to 1500 matches
        // through endTime, and a row starting at 1200 with endTime 0 matches through startTime. A
        // row from 200 to 800 does not match, and neither does a row starting at 900 with endTime
        // 0.
        final String _query = "UPDATE bi_gu_record_entity_new SET isSync=0,status=-1 WHERE userID=? and (? < endTime or ? < startTime)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUndoneOrContain = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With the same inputs as the marking statement above, this removes only the isSync=0
        // subset of those rows and leaves the synced ones in place.
        final String _query = "delete from bi_gu_record_entity_new WHERE userID=? and (? < endTime or ? < startTime) and isSync=0";
        return _query;
      }
    };
  }

  /**
   * Inserts or replaces a single entity and returns its row id.
   */
  @Override
  public long addOrUpdate(final FastingRecordEntity fastingRecordEntity) {
    // Throws if the current thread is inside a Room suspending transaction, where this blocking
    // call is not allowed.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the SQLite rowid of the row just written. If it throws,
      // setTransactionSuccessful is skipped and endTransaction rolls the insert back.
      long _result = __insertionAdapterOfFastingRecordEntity.insertAndReturnId(fastingRecordEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns a batch of the user's fasting rows that still have isSync=0.
   */
  @Override
  public List<FastingRecordEntity> getAllUnSyncData(final long userId) {
    // There is no status filter here, so rows marked with status=-1 are included alongside new
    // ones. Without an ORDER BY, SQLite decides which 50 rows are returned. A backlog larger than
    // 50 needs further calls once earlier rows no longer have isSync=0.
    final String _sql = "select * from bi_gu_record_entity_new where isSync=0 and fasting=1 and userID=? limit 50";
    // acquire takes a pooled query object sized for one argument. The finally block hands it back
    // with release once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // Placeholders are numbered from 1, as SQLite binding requires.
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread and blocks until the cursor is ready. The false argument tells
    // Room not to copy the cursor into memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop. getColumnIndexOrThrow throws
      // if a column is missing, so a schema change without matching edits here fails on the first
      // query instead of reading the wrong columns.
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
      final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
      final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
      final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // The list is presized to the row count, which is at most 50 here. No rows gives an empty
      // list, never null.
      final List<FastingRecordEntity> _result = new ArrayList<FastingRecordEntity>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits every row and ends at once
      // when the cursor is empty.
      while(_cursor.moveToNext()) {
        final FastingRecordEntity _item;
        // Each row gets a new entity built with the no-argument constructor and filled through
        // setters. Fields are found by column name, so the SELECT * column order does not matter.
        _item = new FastingRecordEntity();
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
        final int _tmpFeelState;
        _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
        _item.setFeelState(_tmpFeelState);
        final List<String> _tmpBodyState;
        final String _tmp;
        // getString is not called on a NULL column; null is passed on instead. Either way the
        // result goes to StringListConverter.stringToObject, so that converter decides what a
        // missing list becomes.
        if (_cursor.isNull(_cursorIndexOfBodyState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBodyState);
        }
        _tmpBodyState = StringListConverter.stringToObject(_tmp);
        _item.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _item.setOtherBodyState(_tmpOtherBodyState);
        final int _tmpEatState;
        _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
        _item.setEatState(_tmpEatState);
        final int _tmpSnack;
        _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
        _item.setSnack(_tmpSnack);
        final int _tmpDiet;
        _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
        _item.setDiet(_tmpDiet);
        final String _tmpRecordStr;
        if (_cursor.isNull(_cursorIndexOfRecordStr)) {
          _tmpRecordStr = null;
        } else {
          _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
        }
        _item.setRecordStr(_tmpRecordStr);
        final String _tmpScheduleName;
        if (_cursor.isNull(_cursorIndexOfScheduleName)) {
          _tmpScheduleName = null;
        } else {
          _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
        }
        _item.setScheduleName(_tmpScheduleName);
        // A boxed Long keeps a NULL scheduleId as null. getLong alone could not tell NULL apart
        // from a stored number.
        final Long _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        }
        _item.setScheduleId(_tmpScheduleId);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
        _item.setPhotos(_tmpPhotos);
        final int _tmpFasting;
        _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
        _item.setFasting(_tmpFasting);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_2;
        // isSync is read as an int, and any nonzero value counts as true.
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
      // Both calls run even if mapping throws, so the cursor is always closed and the pooled query
      // object is returned for reuse.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Watches one record by code and emits it again each time the table changes.
   */
  @Override
  public Observable<FastingRecordEntity> findByIdObserver(final String code) {
    // Only status=0 rows match, so once a row is marked with status=-1 it disappears from this
    // stream, even though findById still returns it.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new WHERE code = ? and status=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, which equals no code, so every pass finds no row.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    // RxRoom reruns the callable once on subscription and again whenever Room reports a change to
    // bi_gu_record_entity_new. The same bound statement serves every rerun, so the code stays
    // fixed for the life of this Observable.
    return RxRoom.createObservable(__db, false, new String[]{"bi_gu_record_entity_new"}, new Callable<FastingRecordEntity>() {
      @Override
      public FastingRecordEntity call() throws Exception {
        // The query lives inside the callable, so nothing touches the database until the
        // Observable is subscribed. This method itself returns without querying.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
          final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
          final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
          final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
          final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
          final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
          final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
          final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
          final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          final FastingRecordEntity _result;
          // Only the first row is read. The SQL has no ORDER BY, so if several rows shared a code,
          // which one comes first is not fixed.
          if (_cursor.moveToFirst()) {
            _result = new FastingRecordEntity();
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            _result.setStartTime(_tmpStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _result.setEndTime(_tmpEndTime);
            final int _tmpFeelState;
            _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
            _result.setFeelState(_tmpFeelState);
            final List<String> _tmpBodyState;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfBodyState)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfBodyState);
            }
            _tmpBodyState = StringListConverter.stringToObject(_tmp);
            _result.setBodyState(_tmpBodyState);
            final String _tmpOtherBodyState;
            if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
              _tmpOtherBodyState = null;
            } else {
              _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
            }
            _result.setOtherBodyState(_tmpOtherBodyState);
            final int _tmpEatState;
            _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
            _result.setEatState(_tmpEatState);
            final int _tmpSnack;
            _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
            _result.setSnack(_tmpSnack);
            final int _tmpDiet;
            _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
            _result.setDiet(_tmpDiet);
            final String _tmpRecordStr;
            if (_cursor.isNull(_cursorIndexOfRecordStr)) {
              _tmpRecordStr = null;
            } else {
              _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
            }
            _result.setRecordStr(_tmpRecordStr);
            final String _tmpScheduleName;
            if (_cursor.isNull(_cursorIndexOfScheduleName)) {
              _tmpScheduleName = null;
            } else {
              _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
            }
            _result.setScheduleName(_tmpScheduleName);
            final Long _tmpScheduleId;
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _tmpScheduleId = null;
            } else {
              _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
            }
            _result.setScheduleId(_tmpScheduleId);
            final List<String> _tmpPhotos;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPhotos)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
            }
            _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
            _result.setPhotos(_tmpPhotos);
            final int _tmpFasting;
            _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
            _result.setFasting(_tmpFasting);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _result.setCode(_tmpCode);
            final boolean _tmpIsSync;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
            _tmpIsSync = _tmp_2 != 0;
            _result.setSync(_tmpIsSync);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final long _tmpUserID;
            _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
            _result.setUserID(_tmpUserID);
          } else {
            // _result stays null when no row matches. RxRoom passes the callable through a Maybe,
            // so such a pass emits nothing rather than a null item.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is garbage-collected, because the
      // same bound statement must stay valid for every rerun while the Observable is alive.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData of the user's visible fasting records, rebuilt after each change to the table.
   */
  @Override
  public LiveData<List<FastingRecordEntity>> findAllObs(final long userId) {
    // Newest first by startTime. findAllObserver and findAll read the same rows oldest first, and
    // findAllDesc reads them newest first without observing.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=? order by startTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // The LiveData reruns the callable on Room's query executor, off the main thread, when the
    // table changes while it has active observers. false means the callable does not run in a
    // transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bi_gu_record_entity_new"}, false, new Callable<List<FastingRecordEntity>>() {
      @Override
      public List<FastingRecordEntity> call() throws Exception {
        // Each rerun opens a fresh cursor and closes it in finally, while the bound statement
        // outlives every cursor.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
          final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
          final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
          final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
          final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
          final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
          final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
          final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
          final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // Every run builds a new list, so observers get a new list object on each change rather
          // than one updated in place.
          final List<FastingRecordEntity> _result = new ArrayList<FastingRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FastingRecordEntity _item;
            _item = new FastingRecordEntity();
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            _item.setStartTime(_tmpStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _item.setEndTime(_tmpEndTime);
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
            _tmpBodyState = StringListConverter.stringToObject(_tmp);
            _item.setBodyState(_tmpBodyState);
            final String _tmpOtherBodyState;
            if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
              _tmpOtherBodyState = null;
            } else {
              _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
            }
            _item.setOtherBodyState(_tmpOtherBodyState);
            final int _tmpEatState;
            _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
            _item.setEatState(_tmpEatState);
            final int _tmpSnack;
            _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
            _item.setSnack(_tmpSnack);
            final int _tmpDiet;
            _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
            _item.setDiet(_tmpDiet);
            final String _tmpRecordStr;
            if (_cursor.isNull(_cursorIndexOfRecordStr)) {
              _tmpRecordStr = null;
            } else {
              _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
            }
            _item.setRecordStr(_tmpRecordStr);
            final String _tmpScheduleName;
            if (_cursor.isNull(_cursorIndexOfScheduleName)) {
              _tmpScheduleName = null;
            } else {
              _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
            }
            _item.setScheduleName(_tmpScheduleName);
            final Long _tmpScheduleId;
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _tmpScheduleId = null;
            } else {
              _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
            }
            _item.setScheduleId(_tmpScheduleId);
            final List<String> _tmpPhotos;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPhotos)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
            }
            _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
            _item.setPhotos(_tmpPhotos);
            final int _tmpFasting;
            _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
            _item.setFasting(_tmpFasting);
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
        }
      }

      // As with the Observables, the pooled query stays bound for as long as this LiveData exists
      // and is returned only when the callable is garbage-collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * RxJava form of the visible-record list, oldest first.
   */
  @Override
  public Observable<List<FastingRecordEntity>> findAllObserver(final long userId) {
    // Unlike findByIdObserver, this always yields a list, empty when the user has no visible rows,
    // so every change produces an item.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=? order by startTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // inTransaction is false, so RxRoom runs the query on its plain query executor after each
    // table change.
    return RxRoom.createObservable(__db, false, new String[]{"bi_gu_record_entity_new"}, new Callable<List<FastingRecordEntity>>() {
      @Override
      public List<FastingRecordEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
          final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
          final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
          final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
          final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
          final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
          final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
          final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
          final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
          final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
          final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
          final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
          final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // The list is presized from the current cursor; each rerun starts over from an empty
          // list.
          final List<FastingRecordEntity> _result = new ArrayList<FastingRecordEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FastingRecordEntity _item;
            _item = new FastingRecordEntity();
            final long _tmpStartTime;
            _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
            _item.setStartTime(_tmpStartTime);
            final long _tmpEndTime;
            _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
            _item.setEndTime(_tmpEndTime);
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
            _tmpBodyState = StringListConverter.stringToObject(_tmp);
            _item.setBodyState(_tmpBodyState);
            final String _tmpOtherBodyState;
            if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
              _tmpOtherBodyState = null;
            } else {
              _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
            }
            _item.setOtherBodyState(_tmpOtherBodyState);
            final int _tmpEatState;
            _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
            _item.setEatState(_tmpEatState);
            final int _tmpSnack;
            _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
            _item.setSnack(_tmpSnack);
            final int _tmpDiet;
            _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
            _item.setDiet(_tmpDiet);
            final String _tmpRecordStr;
            if (_cursor.isNull(_cursorIndexOfRecordStr)) {
              _tmpRecordStr = null;
            } else {
              _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
            }
            _item.setRecordStr(_tmpRecordStr);
            final String _tmpScheduleName;
            if (_cursor.isNull(_cursorIndexOfScheduleName)) {
              _tmpScheduleName = null;
            } else {
              _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
            }
            _item.setScheduleName(_tmpScheduleName);
            final Long _tmpScheduleId;
            if (_cursor.isNull(_cursorIndexOfScheduleId)) {
              _tmpScheduleId = null;
            } else {
              _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
            }
            _item.setScheduleId(_tmpScheduleId);
            final List<String> _tmpPhotos;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfPhotos)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
            }
            _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
            _item.setPhotos(_tmpPhotos);
            final int _tmpFasting;
            _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
            _item.setFasting(_tmpFasting);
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
        }
      }

      // Releases the pooled query only when the callable is collected, keeping the bound user id
      // valid for every rerun.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Blocking form of findAllObserver: the same SQL and mapping, run once on the calling thread.
   */
  @Override
  public List<FastingRecordEntity> findAll(final long userId) {
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=? order by startTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // Throws before any query if called inside a Room suspending transaction on this thread.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
      final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
      final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
      final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<FastingRecordEntity> _result = new ArrayList<FastingRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FastingRecordEntity _item;
        _item = new FastingRecordEntity();
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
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
        _tmpBodyState = StringListConverter.stringToObject(_tmp);
        _item.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _item.setOtherBodyState(_tmpOtherBodyState);
        final int _tmpEatState;
        _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
        _item.setEatState(_tmpEatState);
        final int _tmpSnack;
        _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
        _item.setSnack(_tmpSnack);
        final int _tmpDiet;
        _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
        _item.setDiet(_tmpDiet);
        final String _tmpRecordStr;
        if (_cursor.isNull(_cursorIndexOfRecordStr)) {
          _tmpRecordStr = null;
        } else {
          _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
        }
        _item.setRecordStr(_tmpRecordStr);
        final String _tmpScheduleName;
        if (_cursor.isNull(_cursorIndexOfScheduleName)) {
          _tmpScheduleName = null;
        } else {
          _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
        }
        _item.setScheduleName(_tmpScheduleName);
        final Long _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        }
        _item.setScheduleId(_tmpScheduleId);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
        _item.setPhotos(_tmpPhotos);
        final int _tmpFasting;
        _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
        _item.setFasting(_tmpFasting);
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

  /**
   * Returns the user's visible fasting record with the latest start, or null.
   */
  @Override
  public FastingRecordEntity findByTimeNew(final long userId) {
    // Sorting by startTime descending and keeping one row gives the visible record that started
    // last. If two rows share a startTime, SQLite does not say which one comes first.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where userID=? and status=0 and fasting=1 order by startTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
      final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
      final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
      final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final FastingRecordEntity _result;
      // moveToFirst returns false on an empty cursor, and that is the only path to a null result.
      if (_cursor.moveToFirst()) {
        _result = new FastingRecordEntity();
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final int _tmpFeelState;
        _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
        _result.setFeelState(_tmpFeelState);
        final List<String> _tmpBodyState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBodyState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBodyState);
        }
        _tmpBodyState = StringListConverter.stringToObject(_tmp);
        _result.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _result.setOtherBodyState(_tmpOtherBodyState);
        final int _tmpEatState;
        _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
        _result.setEatState(_tmpEatState);
        final int _tmpSnack;
        _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
        _result.setSnack(_tmpSnack);
        final int _tmpDiet;
        _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
        _result.setDiet(_tmpDiet);
        final String _tmpRecordStr;
        if (_cursor.isNull(_cursorIndexOfRecordStr)) {
          _tmpRecordStr = null;
        } else {
          _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
        }
        _result.setRecordStr(_tmpRecordStr);
        final String _tmpScheduleName;
        if (_cursor.isNull(_cursorIndexOfScheduleName)) {
          _tmpScheduleName = null;
        } else {
          _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
        }
        _result.setScheduleName(_tmpScheduleName);
        final Long _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        }
        _result.setScheduleId(_tmpScheduleId);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
        _result.setPhotos(_tmpPhotos);
        final int _tmpFasting;
        _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
        _result.setFasting(_tmpFasting);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_2 != 0;
        _result.setSync(_tmpIsSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
      } else {
        // Null when the user has no row with status=0 and fasting=1.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of findByTimeNew that recomputes after each change to the table.
   */
  @Override
  public LiveData<FastingRecordEntity> findByTimeNewObs(final long userId) {
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where userID=? and status=0 and fasting=1 order by startTime desc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    // true makes Room run this callable on its transaction executor. The callable also opens its
    // own transaction around the read, so the single row comes from one consistent snapshot.
    return __db.getInvalidationTracker().createLiveData(new String[]{"bi_gu_record_entity_new"}, true, new Callable<FastingRecordEntity>() {
      @Override
      public FastingRecordEntity call() throws Exception {
        // A read-only transaction; it wraps the query so the cursor sees no half-applied write.
        __db.beginTransaction();
        try {
          // The cursor is opened after beginTransaction and closed before endTransaction, so it
          // never outlives the transaction it reads in.
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
            final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
            final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
            final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
            final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
            final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
            final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
            final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
            final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
            final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
            final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
            final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
            final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
            final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
            final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
            final FastingRecordEntity _result;
            if (_cursor.moveToFirst()) {
              _result = new FastingRecordEntity();
              final long _tmpStartTime;
              _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
              _result.setStartTime(_tmpStartTime);
              final long _tmpEndTime;
              _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
              _result.setEndTime(_tmpEndTime);
              final int _tmpFeelState;
              _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
              _result.setFeelState(_tmpFeelState);
              final List<String> _tmpBodyState;
              final String _tmp;
              if (_cursor.isNull(_cursorIndexOfBodyState)) {
                _tmp = null;
              } else {
                _tmp = _cursor.getString(_cursorIndexOfBodyState);
              }
              _tmpBodyState = StringListConverter.stringToObject(_tmp);
              _result.setBodyState(_tmpBodyState);
              final String _tmpOtherBodyState;
              if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
                _tmpOtherBodyState = null;
              } else {
                _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
              }
              _result.setOtherBodyState(_tmpOtherBodyState);
              final int _tmpEatState;
              _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
              _result.setEatState(_tmpEatState);
              final int _tmpSnack;
              _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
              _result.setSnack(_tmpSnack);
              final int _tmpDiet;
              _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
              _result.setDiet(_tmpDiet);
              final String _tmpRecordStr;
              if (_cursor.isNull(_cursorIndexOfRecordStr)) {
                _tmpRecordStr = null;
              } else {
                _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
              }
              _result.setRecordStr(_tmpRecordStr);
              final String _tmpScheduleName;
              if (_cursor.isNull(_cursorIndexOfScheduleName)) {
                _tmpScheduleName = null;
              } else {
                _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
              }
              _result.setScheduleName(_tmpScheduleName);
              final Long _tmpScheduleId;
              if (_cursor.isNull(_cursorIndexOfScheduleId)) {
                _tmpScheduleId = null;
              } else {
                _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
              }
              _result.setScheduleId(_tmpScheduleId);
              final List<String> _tmpPhotos;
              final String _tmp_1;
              if (_cursor.isNull(_cursorIndexOfPhotos)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
              }
              _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
              _result.setPhotos(_tmpPhotos);
              final int _tmpFasting;
              _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
              _result.setFasting(_tmpFasting);
              final String _tmpCode;
              if (_cursor.isNull(_cursorIndexOfCode)) {
                _tmpCode = null;
              } else {
                _tmpCode = _cursor.getString(_cursorIndexOfCode);
              }
              _result.setCode(_tmpCode);
              final boolean _tmpIsSync;
              final int _tmp_2;
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
              _tmpIsSync = _tmp_2 != 0;
              _result.setSync(_tmpIsSync);
              final int _tmpStatus;
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
              _result.setStatus(_tmpStatus);
              final long _tmpUserID;
              _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
              _result.setUserID(_tmpUserID);
            } else {
              // Observers receive null when the user has no visible row, so they must handle a
              // null value.
              _result = null;
            }
            // Reached only after mapping finishes. Even though nothing is written, ending without
            // this call would mark the transaction as failed.
            __db.setTransactionSuccessful();
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          __db.endTransaction();
        }
      }

      // Returns the pooled query only once the LiveData's callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Looks up one record by code, with nothing else filtered.
   */
  @Override
  public FastingRecordEntity findById(final String code) {
    // There is no status, fasting or userID filter, so this also returns rows marked status=-1 and
    // rows that belong to any user.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new WHERE code = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null code binds NULL, and code = NULL is never true in SQL, so the method then returns
    // null.
    if (code == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, code);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
      final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
      final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
      final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final FastingRecordEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new FastingRecordEntity();
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final int _tmpFeelState;
        _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
        _result.setFeelState(_tmpFeelState);
        final List<String> _tmpBodyState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBodyState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBodyState);
        }
        _tmpBodyState = StringListConverter.stringToObject(_tmp);
        _result.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _result.setOtherBodyState(_tmpOtherBodyState);
        final int _tmpEatState;
        _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
        _result.setEatState(_tmpEatState);
        final int _tmpSnack;
        _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
        _result.setSnack(_tmpSnack);
        final int _tmpDiet;
        _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
        _result.setDiet(_tmpDiet);
        final String _tmpRecordStr;
        if (_cursor.isNull(_cursorIndexOfRecordStr)) {
          _tmpRecordStr = null;
        } else {
          _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
        }
        _result.setRecordStr(_tmpRecordStr);
        final String _tmpScheduleName;
        if (_cursor.isNull(_cursorIndexOfScheduleName)) {
          _tmpScheduleName = null;
        } else {
          _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
        }
        _result.setScheduleName(_tmpScheduleName);
        final Long _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        }
        _result.setScheduleId(_tmpScheduleId);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
        _result.setPhotos(_tmpPhotos);
        final int _tmpFasting;
        _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
        _result.setFasting(_tmpFasting);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_2 != 0;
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

  /**
   * Counts the user's visible fasting records.
   */
  @Override
  public int findCount(final long userId) {
    // Counts the same set of rows that findAll returns. For example, three visible rows with
    // endTime 0, 5000 and 9000 give 3 here.
    final String _sql = "SELECT COUNT(*) FROM bi_gu_record_entity_new where userID=? and fasting=1 and status=0 ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 holds the single COUNT value.
        _result = _cursor.getInt(0);
      } else {
        // COUNT(*) always returns one row, so this fallback is reached only if the cursor has no
        // rows at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the user's visible fasting records that have a positive endTime.
   */
  @Override
  public int findFastingCount(final long userId) {
    // With the same three rows as above (endTime 0, 5000 and 9000), the endTime > 0 test gives 2.
    // COUNT(startTime) skips NULL startTime values, which this class never writes, because
    // startTime is bound from a primitive long.
    final String _sql = "SELECT COUNT(startTime) FROM bi_gu_record_entity_new where  userID=? and fasting=1 and endTime > 0 and status=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the user's visible fasting record with the earliest start, the counterpart of
   * findByTimeNew.
   */
  @Override
  public FastingRecordEntity findFirst(final long userId) {
    // Ascending order with LIMIT 1 keeps the earliest startTime.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=? order by startTime asc limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
      final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
      final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
      final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final FastingRecordEntity _result;
      if (_cursor.moveToFirst()) {
        _result = new FastingRecordEntity();
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _result.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _result.setEndTime(_tmpEndTime);
        final int _tmpFeelState;
        _tmpFeelState = _cursor.getInt(_cursorIndexOfFeelState);
        _result.setFeelState(_tmpFeelState);
        final List<String> _tmpBodyState;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfBodyState)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfBodyState);
        }
        _tmpBodyState = StringListConverter.stringToObject(_tmp);
        _result.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _result.setOtherBodyState(_tmpOtherBodyState);
        final int _tmpEatState;
        _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
        _result.setEatState(_tmpEatState);
        final int _tmpSnack;
        _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
        _result.setSnack(_tmpSnack);
        final int _tmpDiet;
        _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
        _result.setDiet(_tmpDiet);
        final String _tmpRecordStr;
        if (_cursor.isNull(_cursorIndexOfRecordStr)) {
          _tmpRecordStr = null;
        } else {
          _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
        }
        _result.setRecordStr(_tmpRecordStr);
        final String _tmpScheduleName;
        if (_cursor.isNull(_cursorIndexOfScheduleName)) {
          _tmpScheduleName = null;
        } else {
          _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
        }
        _result.setScheduleName(_tmpScheduleName);
        final Long _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        }
        _result.setScheduleId(_tmpScheduleId);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
        _result.setPhotos(_tmpPhotos);
        final int _tmpFasting;
        _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
        _result.setFasting(_tmpFasting);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_2 != 0;
        _result.setSync(_tmpIsSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _result.setUserID(_tmpUserID);
      } else {
        // Null when the user has no visible fasting row.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the user's visible fasting records that end at or after a given time, oldest start
   * first.
   */
  @Override
  public List<FastingRecordEntity> findAfterTime(final long endTime, final long userId) {
    // The test endTime >= ? is inclusive, unlike the strict test in deleteTimeAfterAllForStatus.
    // With 1000, a row ending at exactly 1000 is returned here but not marked there. A row with
    // endTime 0 is returned only if the given time is 0 or less.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where userID=? and status=0 and fasting=1 and endTime>=?  order by startTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The SQL takes userID first and the time second, the reverse of the Java parameters, and the
    // binding follows the SQL order.
    _statement.bindLong(_argIndex, userId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
      final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
      final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
      final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<FastingRecordEntity> _result = new ArrayList<FastingRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FastingRecordEntity _item;
        _item = new FastingRecordEntity();
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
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
        _tmpBodyState = StringListConverter.stringToObject(_tmp);
        _item.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _item.setOtherBodyState(_tmpOtherBodyState);
        final int _tmpEatState;
        _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
        _item.setEatState(_tmpEatState);
        final int _tmpSnack;
        _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
        _item.setSnack(_tmpSnack);
        final int _tmpDiet;
        _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
        _item.setDiet(_tmpDiet);
        final String _tmpRecordStr;
        if (_cursor.isNull(_cursorIndexOfRecordStr)) {
          _tmpRecordStr = null;
        } else {
          _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
        }
        _item.setRecordStr(_tmpRecordStr);
        final String _tmpScheduleName;
        if (_cursor.isNull(_cursorIndexOfScheduleName)) {
          _tmpScheduleName = null;
        } else {
          _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
        }
        _item.setScheduleName(_tmpScheduleName);
        final Long _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        }
        _item.setScheduleId(_tmpScheduleId);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
        _item.setPhotos(_tmpPhotos);
        final int _tmpFasting;
        _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
        _item.setFasting(_tmpFasting);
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

  /**
   * Runs the base class's own body for this method inside one transaction.
   */
  @Override
  public void modifyTimerFastingEatTime(final long userId, final boolean isEnd) {
    // Every statement issued through this DAO inside that body joins this transaction, so all of
    // them commit together or none do.
    __db.beginTransaction();
    try {
      // The call goes through super to reach FastingRecordDao's implementation; calling
      // this.modifyTimerFastingEatTime here would recurse into this override.
      FastingRecordDao_Impl.super.modifyTimerFastingEatTime(userId, isEnd);
      // Reached only if the body returns normally. An exception skips this line, and
      // endTransaction then rolls back all of its changes.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Marks one synced record by code, leaving the row in the table.
   */
  @Override
  public void deleteByIdForStatus(final String code) {
    __db.assertNotSuspendingTransaction();
    // acquire reuses the cached compiled statement. If another caller is using it at the moment, a
    // separate statement is handed out instead, so concurrent calls do not share bindings.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByIdForStatus.acquire();
    int _argIndex = 1;
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    // The transaction begins only after binding, so a failure while binding leaves no transaction
    // open.
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns how many rows changed. That number is discarded, so callers
      // cannot tell whether the code matched a synced row.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement goes back to the cache only after the transaction has ended, even on
      // failure.
      __preparedStmtOfDeleteByIdForStatus.release(_stmt);
    }
  }

  /**
   * Deletes an unsynced record by code; see the order rule on its SQL above.
   */
  @Override
  public void deleteById(final String code) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // A null code binds NULL, which matches no code, so nothing is deleted.
    if (code == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, code);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction and releases the shared statement even if the delete threw.
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  /**
   * Marks every row of the user that ends strictly after endTime.
   */
  @Override
  public void deleteTimeAfterAllForStatus(final long endTime, final long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTimeAfterAllForStatus.acquire();
    int _argIndex = 1;
    // userId goes to placeholder 1 and endTime to placeholder 2, following the SQL order rather
    // than the order of the parameters.
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, endTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteTimeAfterAllForStatus.release(_stmt);
    }
  }

  /**
   * Marks the user's rows that end or start after startTime, synced or not.
   */
  @Override
  public void deleteUndoneOrContainForStatus(final long startTime, final long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUndoneOrContainForStatus.acquire();
    int _argIndex = 1;
    // startTime fills both placeholders 2 and 3, so one value is compared with both endTime and
    // startTime.
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, startTime);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUndoneOrContainForStatus.release(_stmt);
    }
  }

  /**
   * Deletes the user's unsynced rows that end or start after startTime.
   */
  @Override
  public void deleteUndoneOrContain(final long startTime, final long userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUndoneOrContain.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, startTime);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, startTime);
    // Runs in its own transaction. Called from inside another transaction on this thread, for
    // example from a super body wrapped above, it joins that outer one.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUndoneOrContain.release(_stmt);
    }
  }

  /**
   * Runs the base class's own body for this method inside one transaction.
   */
  @Override
  public void deleteUndoneOrContainInsert(final FastingRecordEntity fastingRecordEntity) {
    __db.beginTransaction();
    try {
      // Reached through super for the same reason as in modifyTimerFastingEatTime. Every statement
      // that body issues through this DAO commits together, or all are rolled back if it throws.
      FastingRecordDao_Impl.super.deleteUndoneOrContainInsert(fastingRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking, newest-first list of the user's visible fasting records.
   */
  @Override
  public List<FastingRecordEntity> findAllDesc(final long userId) {
    // Same rows as findAll in reverse order; the blocking counterpart of findAllObs.
    final String _sql = "SELECT * FROM bi_gu_record_entity_new where status=0 and fasting=1 and userID=? order by startTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _cursorIndexOfFeelState = CursorUtil.getColumnIndexOrThrow(_cursor, "feelState");
      final int _cursorIndexOfBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "bodyState");
      final int _cursorIndexOfOtherBodyState = CursorUtil.getColumnIndexOrThrow(_cursor, "otherBodyState");
      final int _cursorIndexOfEatState = CursorUtil.getColumnIndexOrThrow(_cursor, "eatState");
      final int _cursorIndexOfSnack = CursorUtil.getColumnIndexOrThrow(_cursor, "snack");
      final int _cursorIndexOfDiet = CursorUtil.getColumnIndexOrThrow(_cursor, "diet");
      final int _cursorIndexOfRecordStr = CursorUtil.getColumnIndexOrThrow(_cursor, "recordStr");
      final int _cursorIndexOfScheduleName = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleName");
      final int _cursorIndexOfScheduleId = CursorUtil.getColumnIndexOrThrow(_cursor, "scheduleId");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfFasting = CursorUtil.getColumnIndexOrThrow(_cursor, "fasting");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<FastingRecordEntity> _result = new ArrayList<FastingRecordEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FastingRecordEntity _item;
        _item = new FastingRecordEntity();
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        _item.setStartTime(_tmpStartTime);
        final long _tmpEndTime;
        _tmpEndTime = _cursor.getLong(_cursorIndexOfEndTime);
        _item.setEndTime(_tmpEndTime);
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
        _tmpBodyState = StringListConverter.stringToObject(_tmp);
        _item.setBodyState(_tmpBodyState);
        final String _tmpOtherBodyState;
        if (_cursor.isNull(_cursorIndexOfOtherBodyState)) {
          _tmpOtherBodyState = null;
        } else {
          _tmpOtherBodyState = _cursor.getString(_cursorIndexOfOtherBodyState);
        }
        _item.setOtherBodyState(_tmpOtherBodyState);
        final int _tmpEatState;
        _tmpEatState = _cursor.getInt(_cursorIndexOfEatState);
        _item.setEatState(_tmpEatState);
        final int _tmpSnack;
        _tmpSnack = _cursor.getInt(_cursorIndexOfSnack);
        _item.setSnack(_tmpSnack);
        final int _tmpDiet;
        _tmpDiet = _cursor.getInt(_cursorIndexOfDiet);
        _item.setDiet(_tmpDiet);
        final String _tmpRecordStr;
        if (_cursor.isNull(_cursorIndexOfRecordStr)) {
          _tmpRecordStr = null;
        } else {
          _tmpRecordStr = _cursor.getString(_cursorIndexOfRecordStr);
        }
        _item.setRecordStr(_tmpRecordStr);
        final String _tmpScheduleName;
        if (_cursor.isNull(_cursorIndexOfScheduleName)) {
          _tmpScheduleName = null;
        } else {
          _tmpScheduleName = _cursor.getString(_cursorIndexOfScheduleName);
        }
        _item.setScheduleName(_tmpScheduleName);
        final Long _tmpScheduleId;
        if (_cursor.isNull(_cursorIndexOfScheduleId)) {
          _tmpScheduleId = null;
        } else {
          _tmpScheduleId = _cursor.getLong(_cursorIndexOfScheduleId);
        }
        _item.setScheduleId(_tmpScheduleId);
        final List<String> _tmpPhotos;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfPhotos);
        }
        _tmpPhotos = StringListConverter.stringToObject(_tmp_1);
        _item.setPhotos(_tmpPhotos);
        final int _tmpFasting;
        _tmpFasting = _cursor.getInt(_cursorIndexOfFasting);
        _item.setFasting(_tmpFasting);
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

  /**
   * Deletes several records by code in one transaction.
   */
  @Override
  public void delete(final List<? extends FastingRecordEntity> fastingRecordEntities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the code-keyed delete once per entity. All deletions commit together,
      // an exception on any one rolls back the whole batch, and entities with a null code delete
      // nothing.
      __deletionAdapterOfFastingRecordEntity.handleMultiple(fastingRecordEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred insert-or-replace of a list of records.
   */
  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends FastingRecordEntity> recordList) {
    // Nothing runs until the Completable is subscribed, and then it runs on the subscribing
    // thread. The whole list goes in one transaction, so one failing row leaves none inserted, and
    // the error reaches onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each element is inserted with INSERT OR REPLACE in turn; no row ids are returned.
          __insertionAdapterOfFastingRecordEntity.insert(recordList);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Writes every field of the entity over the row with the same code.
   */
  @Override
  public void deleteForStatus(final FastingRecordEntity fastingRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the full-row UPDATE keyed on code. An entity whose code matches no row changes
      // nothing and raises no error, because the update count is not checked.
      __updateAdapterOfFastingRecordEntity.handle(fastingRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deferred form of deleteForStatus.
   */
  @Override
  public Completable deleteForStatusWithCompletable(final FastingRecordEntity record) {
    // The UPDATE runs in a transaction when the Completable is subscribed, and it completes
    // normally even if no row matched.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfFastingRecordEntity.handle(record);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred single-entity form of delete.
   */
  @Override
  public Completable deleteWithCompletable(final FastingRecordEntity record) {
    // On subscription, removes the row with the entity's code inside its own transaction; a null
    // code removes nothing.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfFastingRecordEntity.handle(record);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Deferred single-entity insert-or-replace.
   */
  @Override
  public Completable addOrUpdateWithCompletable(final FastingRecordEntity fastingRecordEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Unlike addOrUpdate(entity), this gives back no row id, only completion or an error.
          __insertionAdapterOfFastingRecordEntity.insert(fastingRecordEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * Blocking insert-or-replace of a list of records in one transaction.
   */
  @Override
  public void addOrUpdate(final List<? extends FastingRecordEntity> recordList) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // An empty list commits an empty transaction and changes nothing. One failing row rolls back
      // the rows already inserted in this call.
      __insertionAdapterOfFastingRecordEntity.insert(recordList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Blocking removal of one record by code.
   */
  @Override
  public void delete(final FastingRecordEntity fastingRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The deletion count is discarded, so a code that matches no row passes silently.
      __deletionAdapterOfFastingRecordEntity.handle(fastingRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns an empty list, so no converter instances have to be supplied when the database is
   * built. StringListConverter is reached only through static calls in the mapping code.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
