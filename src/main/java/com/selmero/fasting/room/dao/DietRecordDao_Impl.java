/*
 * Persists diet records in the diet_record_entity_new table and reads them back for one user.
 * Three prepared-statement adapters built in the constructor turn an entity into bound parameters
 * for insert-or-replace, delete by code, and a full-row update by code, and every write method
 * wraps its adapter call in a transaction on the shared database. Each Completable variant does
 * the same work lazily, only when subscribed, while the plain variants run at once on the calling
 * thread. The three query methods bind their arguments, walk the cursor and rebuild entities
 * column by column, turning the photos text back into a list and isSync from 0 or 1 back into a
 * boolean.
 */
package com.selmero.fasting.room.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmero.fasting.room.entity.DietRecordEntity;
import com.selmero.fasting.utils.StringListConverter;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DietRecordDao_Impl extends DietRecordDao {
  // Shared by every adapter and method here; all transactions, queries and statement compilation
  // go through this one database.
  private final RoomDatabase __db;

  // Writes every column, so a call replaces the conflicting row whole rather than merging fields
  // into it.
  private final EntityInsertionAdapter<DietRecordEntity> __insertionAdapterOfDietRecordEntity;

  // Locates rows only by code, so the other fields of the passed entity are ignored when deleting.
  private final EntityDeletionOrUpdateAdapter<DietRecordEntity> __deletionAdapterOfDietRecordEntity;

  // Binds eight SET values and then code a ninth time for the WHERE clause, so the row is found by
  // its code.
  private final EntityDeletionOrUpdateAdapter<DietRecordEntity> __updateAdapterOfDietRecordEntity;

  // Each adapter is built once here and reused for every call; the order of the placeholders in
  // each SQL string must match the bind positions used below.
  public DietRecordDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDietRecordEntity = new EntityInsertionAdapter<DietRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `diet_record_entity_new` (`createTime`,`createDate`,`content`,`photos`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietRecordEntity value) {
        stmt.bindLong(1, value.getCreateTime());
        if (value.getCreateDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreateDate());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        // Photos are stored as a single text column, and a null result from the converter is
        // stored as NULL.
        final String _tmp = StringListConverter.objectToString(value.getPhotos());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCode());
        }
        // Booleans are kept as integers, so true is written as 1 and false as 0.
        final int _tmpSyncValue = value.isSync() ? 1 : 0;
        stmt.bindLong(6, _tmpSyncValue);
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getUserID());
      }
    };
    this.__deletionAdapterOfDietRecordEntity = new EntityDeletionOrUpdateAdapter<DietRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `diet_record_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietRecordEntity value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfDietRecordEntity = new EntityDeletionOrUpdateAdapter<DietRecordEntity>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `diet_record_entity_new` SET `createTime` = ?,`createDate` = ?,`content` = ?,`photos` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietRecordEntity value) {
        stmt.bindLong(1, value.getCreateTime());
        if (value.getCreateDate() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCreateDate());
        }
        if (value.getContent() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getContent());
        }
        final String _tmp = StringListConverter.objectToString(value.getPhotos());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getCode() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCode());
        }
        final int _tmpSyncValue = value.isSync() ? 1 : 0;
        stmt.bindLong(6, _tmpSyncValue);
        stmt.bindLong(7, value.getStatus());
        stmt.bindLong(8, value.getUserID());
        // Because the WHERE value is the entity's own code, the update can never change a row's
        // code to a different value; with a null code no row matches and nothing is written.
        if (value.getCode() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCode());
        }
      }
    };
  }

  @Override
  public Completable addOrUpdateWithCompletable(final DietRecordEntity dietRecordEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // setTransactionSuccessful is reached only if the insert does not throw; otherwise
          // endTransaction in the finally block rolls the insert back.
          __insertionAdapterOfDietRecordEntity.insert(dietRecordEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public long addOrUpdate(final DietRecordEntity dietRecordEntity) {
    // Rejects a blocking call made from inside a suspending transaction before any transaction is
    // opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDietRecordEntity.insertAndReturnId(dietRecordEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends DietRecordEntity> objects) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDietRecordEntity.insert(objects);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void addOrUpdate(final List<? extends DietRecordEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDietRecordEntity.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DietRecordEntity dietRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDietRecordEntity.handle(dietRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForStatus(final DietRecordEntity dietRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // UPDATE OR ABORT throws on a constraint violation, which skips setTransactionSuccessful and
      // so rolls back the transaction.
      __updateAdapterOfDietRecordEntity.handle(dietRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteForStatusWithCompletable(final DietRecordEntity dietRecordEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfDietRecordEntity.handle(dietRecordEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final List<? extends DietRecordEntity> dietRecordEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDietRecordEntity.handleMultiple(dietRecordEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteWithCompletable(final DietRecordEntity dietRecordEntity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDietRecordEntity.handle(dietRecordEntity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public List<DietRecordEntity> findAll(final long userID) {
    final String _sql = "SELECT * FROM diet_record_entity_new where status=0 and userID=? group by createDate order by createTime asc";
    // Takes a pooled statement with room for one argument; it is handed back by release in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread with no cancellation signal, and the cursor is not copied into
    // memory first.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once by name before the loop, and a missing column throws here
      // rather than returning wrong data.
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // Sized from the row count so the list does not grow while the loop adds items.
      final List<DietRecordEntity> _result = new ArrayList<DietRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DietRecordEntity _item;
        _item = new DietRecordEntity();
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPhotos);
        }
        // The stored photos text is passed to the converter as is, including null when the column
        // is NULL.
        _item.setPhotos(StringListConverter.stringToObject(_tmp));
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmpSyncValue;
        _tmpSyncValue = _cursor.getInt(_cursorIndexOfSync);
        // Any nonzero value reads as true, so a stored 2 would also become true, not only 1.
        _tmpSync = _tmpSyncValue != 0;
        _item.setSync(_tmpSync);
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
      // Closing the cursor and releasing the statement happen even when reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DietRecordEntity> findDay(final String createDate, final long userID) {
    final String _sql = "SELECT * FROM diet_record_entity_new where userID=? and createDate = ? and status=0 order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The user ID fills the first placeholder and the date the second, matching their order in the
    // WHERE clause.
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    // A null date binds NULL, and `createDate = NULL` matches no row, so the result is then an
    // empty list.
    if (createDate == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, createDate);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // Rows are mapped exactly as in findAll, one entity per cursor row.
      final List<DietRecordEntity> _result = new ArrayList<DietRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DietRecordEntity _item;
        _item = new DietRecordEntity();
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPhotos);
        }
        // An entity read here can be written back through the adapters, since the same converter
        // serialises the photos on write.
        _item.setPhotos(StringListConverter.stringToObject(_tmp));
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmpSyncValue;
        _tmpSyncValue = _cursor.getInt(_cursorIndexOfSync);
        _tmpSync = _tmpSyncValue != 0;
        // A row counts as synced when the stored integer is not 0.
        _item.setSync(_tmpSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        _result.add(_item);
      }
      // An empty list, not null, is returned when no row matches.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DietRecordEntity> getAllUnSyncData(final long userID) {
    final String _sql = "select * from diet_record_entity_new where isSync=0 and userID=? limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the user ID is bound; the sync flag and row limit are fixed in the SQL text.
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPhotos = CursorUtil.getColumnIndexOrThrow(_cursor, "photos");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // At most 50 entries, so the initial capacity stays small even when many unsynced rows
      // exist.
      final List<DietRecordEntity> _result = new ArrayList<DietRecordEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DietRecordEntity _item;
        _item = new DietRecordEntity();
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
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        _item.setContent(_tmpContent);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfPhotos)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfPhotos);
        }
        _item.setPhotos(StringListConverter.stringToObject(_tmp));
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpSync;
        final int _tmpSyncValue;
        _tmpSyncValue = _cursor.getInt(_cursorIndexOfSync);
        _tmpSync = _tmpSyncValue != 0;
        // Every entity returned here reads false, since the query only matches rows stored with
        // isSync 0.
        _item.setSync(_tmpSync);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _item.setStatus(_tmpStatus);
        final long _tmpUserID;
        _tmpUserID = _cursor.getLong(_cursorIndexOfUserID);
        _item.setUserID(_tmpUserID);
        _result.add(_item);
      }
      // Holds rows in the order SQLite returns them, since the query sets no ordering.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // An empty list means no type converter is registered for this DAO; the photos conversion is
  // done by calling StringListConverter directly in the adapters and query loops.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
