/*
 * Stores and reads SportCollectionEntity rows in the sport_collection_entity_new table through
 * Room, mapping thirteen entity properties to columns of the same order. Writes go through three
 * statement adapters built once in the constructor: insert-or-replace, delete keyed by code, and a
 * full-row update keyed by code. Each blocking write wraps its adapter call in a transaction on
 * the shared RoomDatabase, so a failure part-way rolls back every row the call touched. Reads
 * either return a LiveData that re-runs its query whenever the table is invalidated, or a plain
 * list of at most 50 unsynced rows. Completable variants do the same writes, but only once a
 * subscriber arrives.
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

import com.selmero.fasting.room.entity.SportCollectionEntity;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SportCollectionDao_Impl extends SportCollectionDao {
  // Shared database handle: every method opens its transactions on it, and all three adapters were
  // created against it, so they run inside those same transactions.
  private final RoomDatabase __db;

  // Uses INSERT OR REPLACE, so under SQLite rules a new row that conflicts with an existing one on
  // a primary key or unique constraint removes the old row instead of failing.
  private final EntityInsertionAdapter<SportCollectionEntity> __insertionAdapterOfSportCollectionEntity;

  // Matches rows by code alone; every other property of the passed entity is ignored when
  // deleting.
  private final EntityDeletionOrUpdateAdapter<SportCollectionEntity> __deletionAdapterOfSportCollectionEntity;

  // Writes all thirteen columns of the entity to the row whose code equals the entity's code.
  private final EntityDeletionOrUpdateAdapter<SportCollectionEntity> __updateAdapterOfSportCollectionEntity;

  // The adapters hold only their SQL and binding logic; each keeps a reusable prepared statement
  // tied to __db, so they are built here once rather than per call.
  public SportCollectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSportCollectionEntity = new EntityInsertionAdapter<SportCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // Placeholder positions 1 to 13 follow this column list, and the bind method below must
        // use the same order; adding a column means changing both together.
        return "INSERT OR REPLACE INTO `sport_collection_entity_new` (`sportId`,`name`,`cover_image`,`heat`,`weight`,`weight_unit`,`type`,`oneHeat`,`sort`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportCollectionEntity value) {
        // Boxed properties are checked for null and bound as SQL NULL, since unboxing a null Long
        // for bindLong would throw a NullPointerException.
        if (value.getSportId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSportId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCover_image() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover_image());
        }
        if (value.getHeat() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getHeat());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getWeight());
        }
        if (value.getWeight_unit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWeight_unit());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getType());
        }
        if (value.getOneHeat() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getOneHeat());
        }
        // Sort, status and userID are bound without a null check, so rows written here always
        // carry values in those columns.
        stmt.bindLong(9, value.getSort());
        if (value.getCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCode());
        }
        final int _tmp;
        // The boolean is stored as an integer: true becomes 1 and false becomes 0, and reads treat
        // any nonzero value as true.
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getUserID());
      }
    };
    this.__deletionAdapterOfSportCollectionEntity = new EntityDeletionOrUpdateAdapter<SportCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // When the entity's code is null, NULL is bound and `code = NULL` is never true in SQL, so
        // no row is deleted.
        return "DELETE FROM `sport_collection_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportCollectionEntity value) {
        // Binds only the key used in the WHERE clause; parameter 1 is the sole placeholder.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfSportCollectionEntity = new EntityDeletionOrUpdateAdapter<SportCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation throw and undo this statement; parameter 14 is the
        // WHERE key, distinct from the code written in SET.
        return "UPDATE OR ABORT `sport_collection_entity_new` SET `sportId` = ?,`name` = ?,`cover_image` = ?,`heat` = ?,`weight` = ?,`weight_unit` = ?,`type` = ?,`oneHeat` = ?,`sort` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportCollectionEntity value) {
        if (value.getSportId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getSportId());
        }
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getCover_image() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCover_image());
        }
        if (value.getHeat() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindDouble(4, value.getHeat());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getWeight());
        }
        if (value.getWeight_unit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getWeight_unit());
        }
        if (value.getType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getType());
        }
        if (value.getOneHeat() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getOneHeat());
        }
        stmt.bindLong(9, value.getSort());
        if (value.getCode() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCode());
        }
        final int _tmp;
        _tmp = value.isSync() ? 1 : 0;
        stmt.bindLong(11, _tmp);
        stmt.bindLong(12, value.getStatus());
        stmt.bindLong(13, value.getUserID());
        // Parameter 14 comes from the same getCode call as parameter 10, so the update never
        // changes a row's code; a null code matches no row and nothing is updated.
        if (value.getCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCode());
        }
      }
    };
  }

  // No type converters are needed because every column binds as a plain long, double or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<SportCollectionEntity>> findAll(long userID) {
    // Returns only rows with status 0 for the given user, highest sort first; for example, rows
    // with sort 5, 9 and 2 come back as 9, 5, 2.
    final String _sql = "SELECT * FROM sport_collection_entity_new where status=0 and userID=? order by sort desc";
    // Acquires a pooled query with one argument slot for the userID placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // The LiveData watches this one table: any write to it through Room marks the query stale, and
    // the callable re-runs while observers are active. The false flag means the query is not run
    // inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"sport_collection_entity_new"}, false, new Callable<List<SportCollectionEntity>>() {
      @Override
      public List<SportCollectionEntity> call() throws Exception {
        // The cursor is opened without copying and with no cancellation signal, so a running query
        // cannot be cancelled here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are resolved by name once per run; a missing column throws an
          // IllegalArgumentException instead of reading the wrong field.
          final int _cursorIndexOfSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
          final int _cursorIndexOfHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "heat");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfWeightUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_unit");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // The list is presized to the row count so adding items never regrows it.
          final List<SportCollectionEntity> _result = new ArrayList<SportCollectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SportCollectionEntity _item;
            _item = new SportCollectionEntity();
            final Long _tmpSportId;
            // isNull is checked first because getLong on a NULL column returns 0, which would be
            // indistinguishable from a stored 0.
            if (_cursor.isNull(_cursorIndexOfSportId)) {
              _tmpSportId = null;
            } else {
              _tmpSportId = _cursor.getLong(_cursorIndexOfSportId);
            }
            _item.setSportId(_tmpSportId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            _item.setName(_tmpName);
            final String _tmpCover_image;
            if (_cursor.isNull(_cursorIndexOfCoverImage)) {
              _tmpCover_image = null;
            } else {
              _tmpCover_image = _cursor.getString(_cursorIndexOfCoverImage);
            }
            _item.setCover_image(_tmpCover_image);
            final Float _tmpHeat;
            if (_cursor.isNull(_cursorIndexOfHeat)) {
              _tmpHeat = null;
            } else {
              _tmpHeat = _cursor.getFloat(_cursorIndexOfHeat);
            }
            _item.setHeat(_tmpHeat);
            final Float _tmpWeight;
            if (_cursor.isNull(_cursorIndexOfWeight)) {
              _tmpWeight = null;
            } else {
              _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
            }
            _item.setWeight(_tmpWeight);
            final String _tmpWeight_unit;
            if (_cursor.isNull(_cursorIndexOfWeightUnit)) {
              _tmpWeight_unit = null;
            } else {
              _tmpWeight_unit = _cursor.getString(_cursorIndexOfWeightUnit);
            }
            _item.setWeight_unit(_tmpWeight_unit);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Float _tmpOneHeat;
            if (_cursor.isNull(_cursorIndexOfOneHeat)) {
              _tmpOneHeat = null;
            } else {
              _tmpOneHeat = _cursor.getFloat(_cursorIndexOfOneHeat);
            }
            _item.setOneHeat(_tmpOneHeat);
            // Sort is read without a null check, so a NULL in this column would come back as 0.
            final long _tmpSort;
            _tmpSort = _cursor.getLong(_cursorIndexOfSort);
            _item.setSort(_tmpSort);
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            _item.setCode(_tmpCode);
            final boolean _tmpSync;
            final int _tmp;
            // Decodes the stored integer: 1 gives true and 0 gives false.
            _tmp = _cursor.getInt(_cursorIndexOfSync);
            _tmpSync = _tmp != 0;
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
          // Only the cursor is closed after each run; the statement stays bound so the LiveData
          // can re-run the same query later.
          _cursor.close();
        }
      }

      // The statement is returned to the pool only when this callable is garbage-collected,
      // because it must outlive every re-run of the query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<SportCollectionEntity> getAllUnSyncData(long userID) {
    // Picks unsynced rows for the user whatever their status. With no ORDER BY, which 50 rows come
    // back when more exist is left to SQLite.
    final String _sql = "select * from sport_collection_entity_new where isSync=0 and userID=? limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // Room's guard against running this blocking query from within a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs synchronously on the caller's thread and returns a snapshot that does not update later.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSportId = CursorUtil.getColumnIndexOrThrow(_cursor, "sportId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
      final int _cursorIndexOfHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "heat");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfWeightUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_unit");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<SportCollectionEntity> _result = new ArrayList<SportCollectionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SportCollectionEntity _item;
        _item = new SportCollectionEntity();
        final Long _tmpSportId;
        if (_cursor.isNull(_cursorIndexOfSportId)) {
          _tmpSportId = null;
        } else {
          _tmpSportId = _cursor.getLong(_cursorIndexOfSportId);
        }
        _item.setSportId(_tmpSportId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _item.setName(_tmpName);
        final String _tmpCover_image;
        if (_cursor.isNull(_cursorIndexOfCoverImage)) {
          _tmpCover_image = null;
        } else {
          _tmpCover_image = _cursor.getString(_cursorIndexOfCoverImage);
        }
        _item.setCover_image(_tmpCover_image);
        final Float _tmpHeat;
        if (_cursor.isNull(_cursorIndexOfHeat)) {
          _tmpHeat = null;
        } else {
          _tmpHeat = _cursor.getFloat(_cursorIndexOfHeat);
        }
        _item.setHeat(_tmpHeat);
        final Float _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        }
        _item.setWeight(_tmpWeight);
        final String _tmpWeight_unit;
        if (_cursor.isNull(_cursorIndexOfWeightUnit)) {
          _tmpWeight_unit = null;
        } else {
          _tmpWeight_unit = _cursor.getString(_cursorIndexOfWeightUnit);
        }
        _item.setWeight_unit(_tmpWeight_unit);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final Float _tmpOneHeat;
        if (_cursor.isNull(_cursorIndexOfOneHeat)) {
          _tmpOneHeat = null;
        } else {
          _tmpOneHeat = _cursor.getFloat(_cursorIndexOfOneHeat);
        }
        _item.setOneHeat(_tmpOneHeat);
        final long _tmpSort;
        _tmpSort = _cursor.getLong(_cursorIndexOfSort);
        _item.setSort(_tmpSort);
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
      // Unlike findAll, the statement is used once, so it goes back to the pool as soon as the
      // rows are read.
      _statement.release();
    }
  }

  // Returns the rowid that SQLite reports for the inserted row, including when the insert replaced
  // a conflicting row.
  @Override
  public long addOrUpdate(SportCollectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfSportCollectionEntity.insertAndReturnId(entity);
      // Marking success before returning lets endTransaction commit; if the insert throws, this
      // line is skipped and endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable addOrUpdateWithCompletable(SportCollectionEntity entity) {
    // Nothing runs until subscription, and the work runs on whatever thread the subscriber
    // chooses. Any exception from the insert reaches the subscriber's error callback after the
    // rollback.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfSportCollectionEntity.insert(entity);
          __db.setTransactionSuccessful();
          // Returns null because the callable's type is Void; the Completable only signals
          // completion.
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(List<? extends SportCollectionEntity> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Every entity in the list is deleted by its code within one transaction, so either all the
      // deletes commit or none do.
      __deletionAdapterOfSportCollectionEntity.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForStatus(SportCollectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the full-row update keyed by code and removes no row. The row ends up holding exactly
      // the values on the passed entity, so any change to status must already be set on it. If no
      // row has that code, nothing changes and no error is raised.
      __updateAdapterOfSportCollectionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteForStatusWithCompletable(SportCollectionEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Same update as deleteForStatus, deferred until subscription and run without the
          // suspending-transaction check.
          __updateAdapterOfSportCollectionEntity.handle(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteWithCompletable(SportCollectionEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Deletes by code on subscription; a null or unknown code completes normally without
          // removing anything.
          __deletionAdapterOfSportCollectionEntity.handle(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable addOrUpdateWithCompletable(List<? extends SportCollectionEntity> list) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Inserts the whole list in one transaction; if any row fails, the error reaches the
          // subscriber and none of the list is kept.
          __insertionAdapterOfSportCollectionEntity.insert(list);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void addOrUpdate(List<? extends SportCollectionEntity> entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each element goes through the insert-or-replace statement; one transaction covers them
      // all, so a failure on any row rolls back the batch.
      __insertionAdapterOfSportCollectionEntity.insert(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(SportCollectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Single-entity form of the code-keyed delete, run immediately on the caller's thread.
      __deletionAdapterOfSportCollectionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
