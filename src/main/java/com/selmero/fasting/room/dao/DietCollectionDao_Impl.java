/*
 * Stores, rewrites and reads DietCollectionEntity rows in the diet_collection_entity_new table
 * through one RoomDatabase. The constructor builds three prepared-statement adapters on that
 * database: an INSERT OR REPLACE for adds, a DELETE matched on code, and an UPDATE matched on
 * code. Each write method wraps one adapter call in a transaction, and the transaction commits
 * only if setTransactionSuccessful runs before endTransaction; otherwise it rolls back. The two
 * queries map each cursor row back into an entity by column name, keep SQL NULL as Java null for
 * boxed fields, and decode units through StringListConverter. findAll returns LiveData that
 * re-queries when the table changes, getAllUnSyncData runs once on the calling thread, and the
 * Completable methods do nothing until subscribed.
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

import com.selmero.fasting.room.entity.DietCollectionEntity;
import com.selmero.fasting.utils.StringListConverter;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DietCollectionDao whose only state is the database and the three adapters built from it
 * in the constructor.
 */
public final class DietCollectionDao_Impl extends DietCollectionDao {
  /**
   * Shared by every adapter, query and transaction below, so all writes and reads go through the
   * same connection pool and invalidation tracker.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a row that clashes with an existing row on a unique
   * constraint replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<DietCollectionEntity> __insertionAdapterOfDietCollectionEntity;

  /**
   * Matches rows only by code; the entity's other fields are ignored when deleting.
   */
  private final EntityDeletionOrUpdateAdapter<DietCollectionEntity> __deletionAdapterOfDietCollectionEntity;

  /**
   * Overwrites every column of the row whose code matches. OR ABORT makes a constraint violation
   * throw, and the surrounding transaction then rolls back.
   */
  private final EntityDeletionOrUpdateAdapter<DietCollectionEntity> __updateAdapterOfDietCollectionEntity;

  public DietCollectionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDietCollectionEntity = new EntityInsertionAdapter<DietCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // The 17 placeholders follow this column order, and bind() below fills indices 1 to 17 in
        // the same order, so a column added or moved here must be matched in bind().
        return "INSERT OR REPLACE INTO `diet_collection_entity_new` (`sort`,`foodId`,`name`,`cover_image`,`heat`,`weight`,`carbohydrate`,`fat`,`protein`,`weight_unit`,`units`,`type`,`oneHeat`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietCollectionEntity value) {
        // sort is read and written as a primitive long, so it is bound with no null check.
        stmt.bindLong(1, value.getSort());
        // Boxed fields are checked before binding because passing a null Long to bindLong would
        // unbox it and throw NullPointerException; null is stored as SQL NULL instead.
        if (value.getFoodId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFoodId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCover_image() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover_image());
        }
        if (value.getHeat() == null) {
          stmt.bindNull(5);
        } else {
          // The nutrient values are bound with bindDouble but read back by both queries with
          // getFloat into Float, so they round-trip only at float precision.
          stmt.bindDouble(5, value.getHeat());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getWeight());
        }
        if (value.getCarbohydrate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getCarbohydrate());
        }
        if (value.getFat() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getFat());
        }
        if (value.getProtein() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getProtein());
        }
        if (value.getWeight_unit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWeight_unit());
        }
        // The units list is turned into one string by StringListConverter; whatever it returns is
        // stored, and a null return becomes NULL.
        final String _tmp =  StringListConverter.objectToString(value.getUnits());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getType());
        }
        if (value.getOneHeat() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOneHeat());
        }
        if (value.getCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCode());
        }
        // The boolean is stored as 1 or 0. The queries treat any nonzero value as true, and
        // getAllUnSyncData selects rows whose value is 0.
        final int _tmp_1 = value.isSync() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        // status and userID are primitives and are always bound. findAll shows only rows with
        // status 0, so this value decides whether a row appears there.
        stmt.bindLong(16, value.getStatus());
        stmt.bindLong(17, value.getUserID());
      }
    };
    this.__deletionAdapterOfDietCollectionEntity = new EntityDeletionOrUpdateAdapter<DietCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // The key is bound from the entity's code. If code is null, the comparison code = NULL is
        // never true in SQL, so nothing is deleted.
        return "DELETE FROM `diet_collection_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietCollectionEntity value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfDietCollectionEntity = new EntityDeletionOrUpdateAdapter<DietCollectionEntity>(__db) {
      @Override
      public String createQuery() {
        // 18 parameters: 1 to 17 are the new column values, in the same order as the insert, and
        // 18 is the code for the WHERE clause.
        return "UPDATE OR ABORT `diet_collection_entity_new` SET `sort` = ?,`foodId` = ?,`name` = ?,`cover_image` = ?,`heat` = ?,`weight` = ?,`carbohydrate` = ?,`fat` = ?,`protein` = ?,`weight_unit` = ?,`units` = ?,`type` = ?,`oneHeat` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietCollectionEntity value) {
        // Indices 1 to 17 are bound exactly as in the insert adapter above.
        stmt.bindLong(1, value.getSort());
        if (value.getFoodId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFoodId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getCover_image() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCover_image());
        }
        if (value.getHeat() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindDouble(5, value.getHeat());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getWeight());
        }
        if (value.getCarbohydrate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getCarbohydrate());
        }
        if (value.getFat() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getFat());
        }
        if (value.getProtein() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getProtein());
        }
        if (value.getWeight_unit() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getWeight_unit());
        }
        final String _tmp =  StringListConverter.objectToString(value.getUnits());
        if (_tmp == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getType());
        }
        if (value.getOneHeat() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.getOneHeat());
        }
        if (value.getCode() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCode());
        }
        final int _tmp_1 = value.isSync() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        stmt.bindLong(16, value.getStatus());
        stmt.bindLong(17, value.getUserID());
        // code is bound both as the new value (14) and as the match key (18) from the same getter,
        // so this update never changes a row's code. A null code matches no row.
        if (value.getCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCode());
        }
      }
    };
  }

  /**
   * No converter classes are declared here; StringListConverter is called directly through static
   * methods.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public LiveData<List<DietCollectionEntity>> findAll(final long uid) {
    // Returns only the given user's rows whose status is 0, with the highest sort first.
    final String _sql = "SELECT * FROM diet_collection_entity_new where status=0 and userID=? order by sort desc";
    // One argument slot is reserved for uid. This statement object is reused on every re-run of
    // the callable below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // The LiveData watches this one table. Each commit that changes it, including every write
    // method in this class, makes active observers re-run call() on a background executor. false
    // means the query does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"diet_collection_entity_new"}, false, new Callable<List<DietCollectionEntity>>() {
      @Override
      public List<DietCollectionEntity> call() throws Exception {
        // Runs the bound query without copying the cursor and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name once per run, so the order of SELECT * does not matter.
          // getColumnIndexOrThrow throws if a column is missing from the table.
          final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
          final int _cursorIndexOfFoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodId");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
          final int _cursorIndexOfHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "heat");
          final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
          final int _cursorIndexOfCarbohydrate = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrate");
          final int _cursorIndexOfFat = CursorUtil.getColumnIndexOrThrow(_cursor, "fat");
          final int _cursorIndexOfProtein = CursorUtil.getColumnIndexOrThrow(_cursor, "protein");
          final int _cursorIndexOfWeightUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_unit");
          final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // Pre-sized to the row count; the list stays empty, never null, when no row matches.
          final List<DietCollectionEntity> _result = new ArrayList<DietCollectionEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DietCollectionEntity _item;
            _item = new DietCollectionEntity();
            final long _tmpSort;
            // sort, isSync, status and userID are read with no isNull check because their setters
            // take primitives.
            _tmpSort = _cursor.getLong(_cursorIndexOfSort);
            _item.setSort(_tmpSort);
            final Long _tmpFoodId;
            // Each nullable column is checked with isNull first, so a NULL value comes back as
            // null rather than as a number.
            if (_cursor.isNull(_cursorIndexOfFoodId)) {
              _tmpFoodId = null;
            } else {
              _tmpFoodId = _cursor.getLong(_cursorIndexOfFoodId);
            }
            _item.setFoodId(_tmpFoodId);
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
            final Float _tmpCarbohydrate;
            if (_cursor.isNull(_cursorIndexOfCarbohydrate)) {
              _tmpCarbohydrate = null;
            } else {
              _tmpCarbohydrate = _cursor.getFloat(_cursorIndexOfCarbohydrate);
            }
            _item.setCarbohydrate(_tmpCarbohydrate);
            final Float _tmpFat;
            if (_cursor.isNull(_cursorIndexOfFat)) {
              _tmpFat = null;
            } else {
              _tmpFat = _cursor.getFloat(_cursorIndexOfFat);
            }
            _item.setFat(_tmpFat);
            final Float _tmpProtein;
            if (_cursor.isNull(_cursorIndexOfProtein)) {
              _tmpProtein = null;
            } else {
              _tmpProtein = _cursor.getFloat(_cursorIndexOfProtein);
            }
            _item.setProtein(_tmpProtein);
            final String _tmpWeight_unit;
            if (_cursor.isNull(_cursorIndexOfWeightUnit)) {
              _tmpWeight_unit = null;
            } else {
              _tmpWeight_unit = _cursor.getString(_cursorIndexOfWeightUnit);
            }
            _item.setWeight_unit(_tmpWeight_unit);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUnits)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUnits);
            }
            // A NULL units column passes null to the converter; its return value is set on the
            // entity as is.
            _item.setUnits(StringListConverter.stringToObject(_tmp_1));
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
            // Any nonzero stored value reads as synced. For example, 1 gives true and 0 gives
            // false.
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
          // Each run builds a new list, so observers get a fresh list after every invalidation.
          return _result;
        } finally {
          // The cursor is closed after every run, but the statement stays open because the next
          // invalidation reuses it.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The statement is released only when this callable is garbage-collected, since it is
        // needed for as long as the LiveData can re-query.
        _statement.release();
      }
    });
  }

  @Override
  public List<DietCollectionEntity> getAllUnSyncData(final long uid) {
    // Selects at most 50 of the user's rows with isSync 0, whatever their status. With no ORDER
    // BY, SQLite does not define which 50 are returned when more exist.
    final String _sql = "select * from diet_collection_entity_new where isSync=0 and userID=? limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uid);
    // Room's check that this blocking call is not made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Runs once and synchronously on the caller's thread, unlike findAll.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSort = CursorUtil.getColumnIndexOrThrow(_cursor, "sort");
      final int _cursorIndexOfFoodId = CursorUtil.getColumnIndexOrThrow(_cursor, "foodId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfCoverImage = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image");
      final int _cursorIndexOfHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "heat");
      final int _cursorIndexOfWeight = CursorUtil.getColumnIndexOrThrow(_cursor, "weight");
      final int _cursorIndexOfCarbohydrate = CursorUtil.getColumnIndexOrThrow(_cursor, "carbohydrate");
      final int _cursorIndexOfFat = CursorUtil.getColumnIndexOrThrow(_cursor, "fat");
      final int _cursorIndexOfProtein = CursorUtil.getColumnIndexOrThrow(_cursor, "protein");
      final int _cursorIndexOfWeightUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "weight_unit");
      final int _cursorIndexOfUnits = CursorUtil.getColumnIndexOrThrow(_cursor, "units");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      final List<DietCollectionEntity> _result = new ArrayList<DietCollectionEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DietCollectionEntity _item;
        _item = new DietCollectionEntity();
        final long _tmpSort;
        _tmpSort = _cursor.getLong(_cursorIndexOfSort);
        _item.setSort(_tmpSort);
        final Long _tmpFoodId;
        if (_cursor.isNull(_cursorIndexOfFoodId)) {
          _tmpFoodId = null;
        } else {
          _tmpFoodId = _cursor.getLong(_cursorIndexOfFoodId);
        }
        _item.setFoodId(_tmpFoodId);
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
        final Float _tmpCarbohydrate;
        if (_cursor.isNull(_cursorIndexOfCarbohydrate)) {
          _tmpCarbohydrate = null;
        } else {
          _tmpCarbohydrate = _cursor.getFloat(_cursorIndexOfCarbohydrate);
        }
        _item.setCarbohydrate(_tmpCarbohydrate);
        final Float _tmpFat;
        if (_cursor.isNull(_cursorIndexOfFat)) {
          _tmpFat = null;
        } else {
          _tmpFat = _cursor.getFloat(_cursorIndexOfFat);
        }
        _item.setFat(_tmpFat);
        final Float _tmpProtein;
        if (_cursor.isNull(_cursorIndexOfProtein)) {
          _tmpProtein = null;
        } else {
          _tmpProtein = _cursor.getFloat(_cursorIndexOfProtein);
        }
        _item.setProtein(_tmpProtein);
        final String _tmpWeight_unit;
        if (_cursor.isNull(_cursorIndexOfWeightUnit)) {
          _tmpWeight_unit = null;
        } else {
          _tmpWeight_unit = _cursor.getString(_cursorIndexOfWeightUnit);
        }
        _item.setWeight_unit(_tmpWeight_unit);
        // The row mapping below is the same as in findAll, so both methods return entities built
        // the same way.
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUnits)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUnits);
        }
        _item.setUnits(StringListConverter.stringToObject(_tmp));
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
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _item.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_1 != 0;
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
      // The statement is released here as well as the cursor, because this query runs only once.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long addOrUpdate(final DietCollectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls back, and
    // the exception reaches the caller.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfDietCollectionEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable addOrUpdateWithCompletable(final DietCollectionEntity entity) {
    // fromCallable defers the transaction until subscription and runs it on the subscriber's
    // thread or scheduler. A thrown exception becomes an onError signal.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Uses insert rather than insertAndReturnId because a Completable carries no value; the
          // row ID is dropped.
          __insertionAdapterOfDietCollectionEntity.insert(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void delete(final List<? extends DietCollectionEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDietCollectionEntity.handleMultiple(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForStatus(final DietCollectionEntity item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfDietCollectionEntity.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteForStatusWithCompletable(final DietCollectionEntity item) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfDietCollectionEntity.handle(item);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable deleteWithCompletable(final DietCollectionEntity entity) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfDietCollectionEntity.handle(entity);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends DietCollectionEntity> entities) {
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfDietCollectionEntity.insert(entities);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void addOrUpdate(final List<? extends DietCollectionEntity> entities) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDietCollectionEntity.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DietCollectionEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfDietCollectionEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
