/*
 * Maps DietSportEntity objects to and from rows of the diet_sport_entity_new SQLite table through
 * Room, and implements the DietSportDao queries and writes on top of that mapping. The constructor
 * builds three statement adapters once, and every write goes through one of them: an INSERT OR
 * REPLACE of all 21 columns, a DELETE keyed on code, and an UPDATE OR ABORT that rewrites all 21
 * columns of the row whose code matches. Each read binds its arguments into a pooled
 * RoomSQLiteQuery, walks the cursor, and copies each column into a fresh entity, using the same
 * null rules the adapters use when binding. Every read is limited to one userID, and all of them
 * except getAllUnSyncData keep only rows with status 0; some also split rows by sport 0 or 1. The
 * LiveData reads re-run whenever Room reports a write to the table, the blocking methods run on
 * the calling thread, and the Completable methods do nothing until they are subscribed.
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

import com.selmero.fasting.room.entity.DietSportEntity;
import com.selmero.fasting.utils.StringListConverter;

import io.reactivex.rxjava3.core.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DietSportDao_Impl extends DietSportDao {
  // The database that every adapter and query runs against. Its beginTransaction,
  // setTransactionSuccessful and endTransaction calls wrap each write, and its invalidation
  // tracker drives the LiveData reads.
  private final RoomDatabase __db;

  // Writes full rows with INSERT OR REPLACE. Both addOrUpdate overloads and both
  // addOrUpdateWithCompletable overloads share it, so a row that conflicts with an existing key
  // replaces that row instead of failing the insert.
  private final EntityInsertionAdapter<DietSportEntity> __insertionAdapterOfDietSportEntity;

  // Deletes rows by code alone and ignores every other field of the passed entity. delete,
  // delete(list) and deleteWithCompletable all use it.
  private final EntityDeletionOrUpdateAdapter<DietSportEntity> __deletionAdapterOfDietSportEntity;

  // Overwrites every column of the row whose code matches. Only deleteForStatus and
  // deleteForStatusWithCompletable use it, so those methods hide a row from the status=0 queries
  // only if the caller has already given the entity a nonzero status.
  private final EntityDeletionOrUpdateAdapter<DietSportEntity> __updateAdapterOfDietSportEntity;

  // Stores the database and builds the three adapters. No SQL runs here; each adapter only
  // supplies its SQL text and the binding of one entity onto that statement.
  public DietSportDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDietSportEntity = new EntityInsertionAdapter<DietSportEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the placeholder indexes used in bind below: createDate is ?1
        // and userID is ?21. A column that is added or moved must change in both places together,
        // or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `diet_sport_entity_new` (`createDate`,`createTime`,`foodId`,`name`,`cover_image`,`heat`,`weight`,`carbohydrate`,`fat`,`protein`,`weight_unit`,`units`,`type`,`sport`,`rice`,`recipes`,`oneHeat`,`code`,`isSync`,`status`,`userID`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietSportEntity value) {
        if (value.getCreateDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreateDate());
        }
        // createTime is bound with no null check, which matches the primitive long that the read
        // methods use when they map it back.
        stmt.bindLong(2, value.getCreateTime());
        if (value.getFoodId() == null) {
          stmt.bindNull(3);
        } else {
          // foodId is a boxed Long that is unboxed only after the null test, so a missing food id
          // is stored as NULL and not as 0.
          stmt.bindLong(3, value.getFoodId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getCover_image() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCover_image());
        }
        if (value.getHeat() == null) {
          stmt.bindNull(6);
        } else {
          // Float values are widened to double for bindDouble, and the reads narrow them again
          // with getFloat. A float survives this round trip exactly, so 12.5f stored here comes
          // back as 12.5f.
          stmt.bindDouble(6, value.getHeat());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getWeight());
        }
        if (value.getCarbohydrate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getCarbohydrate());
        }
        if (value.getFat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getFat());
        }
        if (value.getProtein() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getProtein());
        }
        if (value.getWeight_unit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWeight_unit());
        }
        // StringListConverter flattens the list of units into one TEXT value. When the converter
        // returns null, the column is stored as NULL, and the update adapter makes the same call
        // so both paths store identical text.
        final String _tmp = StringListConverter.objectToString(value.getUnits());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getType());
        }
        if (value.getSport() == null) {
          stmt.bindNull(14);
        } else {
          // sport is the flag the reads compare with 0 and 1 to split diet rows from sport rows. A
          // NULL sport matches neither comparison, so such a row shows up only in findAll, findDay
          // and findDayObs.
          stmt.bindLong(14, value.getSport());
        }
        if (value.getRice() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRice());
        }
        if (value.getRecipes() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRecipes());
        }
        if (value.getOneHeat() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getOneHeat());
        }
        if (value.getCode() == null) {
          stmt.bindNull(18);
        } else {
          // code is also the key that the delete and update adapters match on. A row inserted with
          // a null code therefore can't be removed or rewritten later through them, since code =
          // NULL is never true.
          stmt.bindString(18, value.getCode());
        }
        // The boolean is stored as 1 or 0. getAllUnSyncData selects rows with isSync=0, so a row
        // written here with isSync false is picked up by that query.
        final int _tmp_1 = value.isSync() ? 1 : 0;
        stmt.bindLong(19, _tmp_1);
        // status and userID are bound as they are. Only rows with status 0 pass the filter in the
        // status-checking reads, and every read matches userID exactly.
        stmt.bindLong(20, value.getStatus());
        stmt.bindLong(21, value.getUserID());
      }
    };
    this.__deletionAdapterOfDietSportEntity = new EntityDeletionOrUpdateAdapter<DietSportEntity>(__db) {
      @Override
      public String createQuery() {
        // Only code appears in the WHERE clause, so every row with that code is removed. An entity
        // whose code is not in the table deletes nothing and raises no error.
        return "DELETE FROM `diet_sport_entity_new` WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietSportEntity value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
      }
    };
    this.__updateAdapterOfDietSportEntity = new EntityDeletionOrUpdateAdapter<DietSportEntity>(__db) {
      @Override
      public String createQuery() {
        // The 21 SET values take placeholders 1 to 21, and the WHERE key is placeholder 22. OR
        // ABORT makes a constraint violation fail the statement and throw, and the surrounding
        // transaction then rolls back because setTransactionSuccessful is skipped.
        return "UPDATE OR ABORT `diet_sport_entity_new` SET `createDate` = ?,`createTime` = ?,`foodId` = ?,`name` = ?,`cover_image` = ?,`heat` = ?,`weight` = ?,`carbohydrate` = ?,`fat` = ?,`protein` = ?,`weight_unit` = ?,`units` = ?,`type` = ?,`sport` = ?,`rice` = ?,`recipes` = ?,`oneHeat` = ?,`code` = ?,`isSync` = ?,`status` = ?,`userID` = ? WHERE `code` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DietSportEntity value) {
        if (value.getCreateDate() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCreateDate());
        }
        stmt.bindLong(2, value.getCreateTime());
        if (value.getFoodId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFoodId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getCover_image() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCover_image());
        }
        if (value.getHeat() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindDouble(6, value.getHeat());
        }
        if (value.getWeight() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindDouble(7, value.getWeight());
        }
        if (value.getCarbohydrate() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.getCarbohydrate());
        }
        if (value.getFat() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.getFat());
        }
        if (value.getProtein() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.getProtein());
        }
        if (value.getWeight_unit() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getWeight_unit());
        }
        // The units list goes through the same converter call as the insert path, so an updated
        // row stores units text in the same form as a newly inserted one.
        final String _tmp = StringListConverter.objectToString(value.getUnits());
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp);
        }
        if (value.getType() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.getType());
        }
        if (value.getSport() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getSport());
        }
        if (value.getRice() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.getRice());
        }
        if (value.getRecipes() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getRecipes());
        }
        if (value.getOneHeat() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindDouble(17, value.getOneHeat());
        }
        if (value.getCode() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getCode());
        }
        final int _tmp_1 = value.isSync() ? 1 : 0;
        stmt.bindLong(19, _tmp_1);
        stmt.bindLong(20, value.getStatus());
        stmt.bindLong(21, value.getUserID());
        // code is bound twice from the same getter, at 18 for the SET and at 22 for the WHERE, so
        // this update can never change the code of a row. If no row has that code, the UPDATE
        // touches nothing and reports no error.
        if (value.getCode() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getCode());
        }
      }
    };
  }

  // Returns no classes, so the database doesn't need any converter instances supplied for this
  // DAO. StringListConverter is reached only through its static methods.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<DietSportEntity> findAll(long userID) {
    // Grouping by createDate with SELECT * and no aggregate makes SQLite return one row for each
    // distinct date, taking the other columns from one row of that group. Three entries on one day
    // therefore come back as a single entity, and the surviving rows are sorted by createTime.
    final String _sql = "SELECT * FROM diet_sport_entity_new where status=0 and userID=? group by createDate order by createTime asc";
    // acquire takes the count of placeholders, which is one here. The statement comes from Room's
    // pool and is returned by release in the finally block, so it must not be touched after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // Room's guard that fails at once if this blocking call is made from the coroutine context of
    // a suspending transaction, instead of running the query outside that transaction.
    __db.assertNotSuspendingTransaction();
    // Runs the query directly, without copying the cursor and without a cancellation signal. The
    // cursor stays open on the database until the finally block closes it.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each column index is looked up once by name before the loop. getColumnIndexOrThrow throws
      // if the cursor lacks the column, so a schema mismatch shows up before any row is read.
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
      final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
      final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
      final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // getCount sizes the list to the number of rows so it never has to grow. A query with no
      // matching rows returns an empty list, never null.
      final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DietSportEntity _item;
        // A fresh entity is built for each row and filled through its setters, so no instance is
        // shared between two list elements.
        _item = new DietSportEntity();
        final String _tmpCreateDate;
        // Each nullable column is checked with isNull before it is read. SQL NULL therefore
        // becomes a Java null instead of a default such as 0 or an empty string, which mirrors how
        // the insert path stored missing values.
        if (_cursor.isNull(_cursorIndexOfCreateDate)) {
          _tmpCreateDate = null;
        } else {
          _tmpCreateDate = _cursor.getString(_cursorIndexOfCreateDate);
        }
        _item.setCreateDate(_tmpCreateDate);
        final long _tmpCreateTime;
        // createTime is read with getLong and no isNull check, matching the primitive long it is
        // bound from.
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _item.setCreateTime(_tmpCreateTime);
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
          // heat is stored as a double and read back as a float. A value written from a Float
          // returns unchanged, but a value placed in the column by other means may lose precision
          // here.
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
        final List<String> _tmpUnits;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUnits)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUnits);
        }
        // The TEXT value, or null, goes through StringListConverter.stringToObject to rebuild the
        // list. That converter decides what a NULL units column becomes.
        _tmpUnits = StringListConverter.stringToObject(_tmp);
        _item.setUnits(_tmpUnits);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final Integer _tmpSport;
        if (_cursor.isNull(_cursorIndexOfSport)) {
          _tmpSport = null;
        } else {
          _tmpSport = _cursor.getInt(_cursorIndexOfSport);
        }
        _item.setSport(_tmpSport);
        final Integer _tmpRice;
        if (_cursor.isNull(_cursorIndexOfRice)) {
          _tmpRice = null;
        } else {
          _tmpRice = _cursor.getInt(_cursorIndexOfRice);
        }
        _item.setRice(_tmpRice);
        final String _tmpRecipes;
        if (_cursor.isNull(_cursorIndexOfRecipes)) {
          _tmpRecipes = null;
        } else {
          _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
        }
        _item.setRecipes(_tmpRecipes);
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
        // Any nonzero integer reads as true. A stored 1 gives true, and a stored 0 gives false, so
        // such rows are the ones getAllUnSyncData returns.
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
      // The cursor is closed and the statement released even when mapping throws partway through.
      // Without release, the pooled statement would never go back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DietSportEntity>> findAllDiet(long userID) {
    // Uses the same per-day grouping as findAll, but keeps only rows with sport 0. In SQLite, ==
    // is plain equality, so rows with a NULL sport are left out.
    final String _sql = "SELECT * FROM diet_sport_entity_new where sport == 0 and userID=? and status=0 group by createDate order by createTime asc";
    // The statement is bound once here, outside the Callable. Every later re-run of the query
    // reuses these same bound values.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // createLiveData watches the one named table. After each write to it, Room runs the Callable
    // again on its query executor while the LiveData is observed, and delivers the new list. The
    // false flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"diet_sport_entity_new"}, false, new Callable<List<DietSportEntity>>() {
      @Override
      public List<DietSportEntity> call() throws Exception {
        // No assertNotSuspendingTransaction is needed here, because this runs later on Room's
        // executor and not on the calling thread.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
          final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
          final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // The column-to-field mapping is the same as in findAll, including the float narrowing
          // of heat and the converter call for units.
          final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DietSportEntity _item;
            _item = new DietSportEntity();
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
            final List<String> _tmpUnits;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnits)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnits);
            }
            _tmpUnits = StringListConverter.stringToObject(_tmp);
            _item.setUnits(_tmpUnits);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Integer _tmpSport;
            if (_cursor.isNull(_cursorIndexOfSport)) {
              _tmpSport = null;
            } else {
              _tmpSport = _cursor.getInt(_cursorIndexOfSport);
            }
            _item.setSport(_tmpSport);
            final Integer _tmpRice;
            if (_cursor.isNull(_cursorIndexOfRice)) {
              _tmpRice = null;
            } else {
              _tmpRice = _cursor.getInt(_cursorIndexOfRice);
            }
            _item.setRice(_tmpRice);
            final String _tmpRecipes;
            if (_cursor.isNull(_cursorIndexOfRecipes)) {
              _tmpRecipes = null;
            } else {
              _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
            }
            _item.setRecipes(_tmpRecipes);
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
          // Only the cursor is closed. The statement has to outlive this call because the Callable
          // runs it again on every invalidation.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the shared statement to the pool once the Callable itself is garbage-collected.
        // Releasing it after the first run would break every later re-run of the LiveData.
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<DietSportEntity>> findAllSport(long userID) {
    // Mirrors findAllDiet for sport 1. The result is one row for each date, for a single user,
    // with deleted rows (nonzero status) left out.
    final String _sql = "SELECT * FROM diet_sport_entity_new where sport == 1 and userID=? and status=0 group by createDate order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    // Re-queried after every write to diet_sport_entity_new, including writes to diet rows,
    // because the invalidation tracker works per table and not per row.
    return __db.getInvalidationTracker().createLiveData(new String[]{"diet_sport_entity_new"}, false, new Callable<List<DietSportEntity>>() {
      @Override
      public List<DietSportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
          final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
          final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // Builds entities exactly as findAllDiet does. Only the WHERE clause differs between the
          // two methods.
          final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DietSportEntity _item;
            _item = new DietSportEntity();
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
            final List<String> _tmpUnits;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnits)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnits);
            }
            _tmpUnits = StringListConverter.stringToObject(_tmp);
            _item.setUnits(_tmpUnits);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Integer _tmpSport;
            if (_cursor.isNull(_cursorIndexOfSport)) {
              _tmpSport = null;
            } else {
              _tmpSport = _cursor.getInt(_cursorIndexOfSport);
            }
            _item.setSport(_tmpSport);
            final Integer _tmpRice;
            if (_cursor.isNull(_cursorIndexOfRice)) {
              _tmpRice = null;
            } else {
              _tmpRice = _cursor.getInt(_cursorIndexOfRice);
            }
            _item.setRice(_tmpRice);
            final String _tmpRecipes;
            if (_cursor.isNull(_cursorIndexOfRecipes)) {
              _tmpRecipes = null;
            } else {
              _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
            }
            _item.setRecipes(_tmpRecipes);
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
          // As in the other LiveData reads, the statement stays bound for later re-runs and is
          // released only by finalize.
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
  public List<DietSportEntity> findDay(String date, long userID) {
    // There is no GROUP BY here, so every non-deleted row for that date and user comes back,
    // earliest createTime first. createDate is compared as text, so the date string must match the
    // stored text exactly.
    final String _sql = "SELECT * FROM diet_sport_entity_new where createDate = ? and userID=? and status=0 order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null date binds NULL. Because createDate = NULL is never true, the result is an empty list
    // rather than the rows whose date is null.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    // userID takes placeholder 2, after the date, following the order of the placeholders in the
    // SQL text.
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    // This is a blocking query on the caller's thread, guarded the same way as findAll. The
    // statement is released after this single use.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
      final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
      final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
      final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // Maps rows with the same per-column rules as findAll. One entity is produced for each
      // matching row, in createTime order.
      final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DietSportEntity _item;
        _item = new DietSportEntity();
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
        final List<String> _tmpUnits;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUnits)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUnits);
        }
        _tmpUnits = StringListConverter.stringToObject(_tmp);
        _item.setUnits(_tmpUnits);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final Integer _tmpSport;
        if (_cursor.isNull(_cursorIndexOfSport)) {
          _tmpSport = null;
        } else {
          _tmpSport = _cursor.getInt(_cursorIndexOfSport);
        }
        _item.setSport(_tmpSport);
        final Integer _tmpRice;
        if (_cursor.isNull(_cursorIndexOfRice)) {
          _tmpRice = null;
        } else {
          _tmpRice = _cursor.getInt(_cursorIndexOfRice);
        }
        _item.setRice(_tmpRice);
        final String _tmpRecipes;
        if (_cursor.isNull(_cursorIndexOfRecipes)) {
          _tmpRecipes = null;
        } else {
          _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
        }
        _item.setRecipes(_tmpRecipes);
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
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DietSportEntity>> findDayDiet(String date, long userID) {
    // Returns the same rows as findDay, minus any row whose sport is not 0. The diet entries for
    // one day come back in the order they were created.
    final String _sql = "SELECT * FROM diet_sport_entity_new where createDate = ? and userID=? and sport == 0 and status=0 order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in findDay, a null date yields an empty list instead of matching rows with a null date.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    // Observes the whole table. A write to any date or user makes this query re-run, and the
    // LiveData delivers the recomputed list even if that list is unchanged.
    return __db.getInvalidationTracker().createLiveData(new String[]{"diet_sport_entity_new"}, false, new Callable<List<DietSportEntity>>() {
      @Override
      public List<DietSportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
          final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
          final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // Each re-run builds new entity instances, so observers receive a new list every time,
          // never the previous one mutated.
          final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DietSportEntity _item;
            _item = new DietSportEntity();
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
            final List<String> _tmpUnits;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnits)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnits);
            }
            _tmpUnits = StringListConverter.stringToObject(_tmp);
            _item.setUnits(_tmpUnits);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Integer _tmpSport;
            if (_cursor.isNull(_cursorIndexOfSport)) {
              _tmpSport = null;
            } else {
              _tmpSport = _cursor.getInt(_cursorIndexOfSport);
            }
            _item.setSport(_tmpSport);
            final Integer _tmpRice;
            if (_cursor.isNull(_cursorIndexOfRice)) {
              _tmpRice = null;
            } else {
              _tmpRice = _cursor.getInt(_cursorIndexOfRice);
            }
            _item.setRice(_tmpRice);
            final String _tmpRecipes;
            if (_cursor.isNull(_cursorIndexOfRecipes)) {
              _tmpRecipes = null;
            } else {
              _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
            }
            _item.setRecipes(_tmpRecipes);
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
          _cursor.close();
        }
      }

      // The bound date and userID stay fixed for the life of this LiveData. A different day needs
      // a new call, which creates a new statement.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public float findDayHeatSum(String date, int sport, long userID) {
    // Adds up heat over the matching rows. An aggregate without GROUP BY always yields exactly one
    // row, and SQLite's sum gives NULL, not 0, when no row matches. For example, rows with heat
    // 120 and 80.5 for that date, user and sport give 200.5.
    final String _sql = "SELECT sum(heat) FROM diet_sport_entity_new where createDate = ? and userID=? and status=0 and sport=?";
    // There are three placeholders. The method takes its parameters in the order date, sport,
    // userID, but they are bound in the order of the SQL text: date, then userID, then sport.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 3;
    // The int sport is bound as a long to placeholder 3, so any value can be passed. Only rows
    // whose sport equals it exactly are summed.
    _statement.bindLong(_argIndex, sport);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final float _result;
      // moveToFirst fails only when the cursor has no row, which gives 0f. An empty sum still
      // returns one row holding NULL, and that NULL is read through getFloat.
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column the query returns, the sum. A large total of doubles is
        // narrowed to float here.
        _result = _cursor.getFloat(0);
      } else {
        _result = 0f;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<DietSportEntity>> findDayObs(String date, long userID) {
    // Returns the same query and rows as findDay, with both sports mixed together, but as LiveData
    // that refreshes after each write to the table.
    final String _sql = "SELECT * FROM diet_sport_entity_new where createDate = ? and userID=? and status=0 order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null date again binds NULL and matches no rows, so observers receive an empty list on each
    // refresh.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    return __db.getInvalidationTracker().createLiveData(new String[]{"diet_sport_entity_new"}, false, new Callable<List<DietSportEntity>>() {
      @Override
      public List<DietSportEntity> call() throws Exception {
        // Runs on Room's executor for the first observation and for every invalidation after it,
        // reusing the statement bound above.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
          final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
          final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // The list is sized from the count of the current cursor. Each refresh can return a
          // different number of rows.
          final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DietSportEntity _item;
            _item = new DietSportEntity();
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
            final List<String> _tmpUnits;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnits)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnits);
            }
            _tmpUnits = StringListConverter.stringToObject(_tmp);
            _item.setUnits(_tmpUnits);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Integer _tmpSport;
            if (_cursor.isNull(_cursorIndexOfSport)) {
              _tmpSport = null;
            } else {
              _tmpSport = _cursor.getInt(_cursorIndexOfSport);
            }
            _item.setSport(_tmpSport);
            final Integer _tmpRice;
            if (_cursor.isNull(_cursorIndexOfRice)) {
              _tmpRice = null;
            } else {
              _tmpRice = _cursor.getInt(_cursorIndexOfRice);
            }
            _item.setRice(_tmpRice);
            final String _tmpRecipes;
            if (_cursor.isNull(_cursorIndexOfRecipes)) {
              _tmpRecipes = null;
            } else {
              _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
            }
            _item.setRecipes(_tmpRecipes);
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
          // The statement is deliberately left open, as in findDayObs's sibling methods; finalize
          // below releases it.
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
  public LiveData<List<DietSportEntity>> findDaySport(String date, long userID) {
    // Returns the same rows as findDayDiet but for sport 1, so together the two methods cover all
    // rows from findDayObs whose sport is 0 or 1.
    final String _sql = "SELECT * FROM diet_sport_entity_new where createDate = ? and userID=? and sport == 1 and status=0 order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userID);
    // Registers on the same table as every other LiveData read here, so one insert wakes all of
    // them.
    return __db.getInvalidationTracker().createLiveData(new String[]{"diet_sport_entity_new"}, false, new Callable<List<DietSportEntity>>() {
      @Override
      public List<DietSportEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
          final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
          final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
          final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
          final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
          // The mapping matches that of findDaySport's siblings. The sport field is read back as 1
          // for every returned row, unless the table holds other types that compare equal.
          final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final DietSportEntity _item;
            _item = new DietSportEntity();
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
            final List<String> _tmpUnits;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfUnits)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfUnits);
            }
            _tmpUnits = StringListConverter.stringToObject(_tmp);
            _item.setUnits(_tmpUnits);
            final Integer _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getInt(_cursorIndexOfType);
            }
            _item.setType(_tmpType);
            final Integer _tmpSport;
            if (_cursor.isNull(_cursorIndexOfSport)) {
              _tmpSport = null;
            } else {
              _tmpSport = _cursor.getInt(_cursorIndexOfSport);
            }
            _item.setSport(_tmpSport);
            final Integer _tmpRice;
            if (_cursor.isNull(_cursorIndexOfRice)) {
              _tmpRice = null;
            } else {
              _tmpRice = _cursor.getInt(_cursorIndexOfRice);
            }
            _item.setRice(_tmpRice);
            final String _tmpRecipes;
            if (_cursor.isNull(_cursorIndexOfRecipes)) {
              _tmpRecipes = null;
            } else {
              _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
            }
            _item.setRecipes(_tmpRecipes);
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
          _cursor.close();
        }
      }

      // Releases the statement only when the Callable is collected, so it isn't returned early
      // while the LiveData might still re-query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public List<DietSportEntity> getAllUnSyncData(int sport, long userID) {
    // Picks rows with isSync 0 for one user and sport, at most 50 per call. Unlike the other
    // reads, there is no status filter, so rows hidden by a nonzero status are included. With no
    // ORDER BY, SQLite decides which 50 come back.
    final String _sql = "select * from diet_sport_entity_new where isSync=0 and userID=? and sport=? limit 50";
    // With no offset in the query, a backlog of 120 unsynced rows takes three calls to drain, and
    // only if each batch is written back with isSync true before the next call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // userID takes placeholder 1 and sport takes placeholder 2, the reverse of the method's
    // parameter order.
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    _statement.bindLong(_argIndex, sport);
    // This is a blocking read, so the same suspending-transaction guard applies before the query
    // runs.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
      final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
      final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
      final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // At most 50 rows are returned because of the LIMIT, so the list never exceeds that size.
      final List<DietSportEntity> _result = new ArrayList<DietSportEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DietSportEntity _item;
        _item = new DietSportEntity();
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
        final List<String> _tmpUnits;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUnits)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUnits);
        }
        _tmpUnits = StringListConverter.stringToObject(_tmp);
        _item.setUnits(_tmpUnits);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final Integer _tmpSport;
        if (_cursor.isNull(_cursorIndexOfSport)) {
          _tmpSport = null;
        } else {
          _tmpSport = _cursor.getInt(_cursorIndexOfSport);
        }
        _item.setSport(_tmpSport);
        final Integer _tmpRice;
        if (_cursor.isNull(_cursorIndexOfRice)) {
          _tmpRice = null;
        } else {
          _tmpRice = _cursor.getInt(_cursorIndexOfRice);
        }
        _item.setRice(_tmpRice);
        final String _tmpRecipes;
        if (_cursor.isNull(_cursorIndexOfRecipes)) {
          _tmpRecipes = null;
        } else {
          _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
        }
        _item.setRecipes(_tmpRecipes);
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
        // isSync is 0 on every returned row because of the WHERE clause, so this setter always
        // receives false here.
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
      // Closes the cursor and releases the statement whether or not mapping succeeded.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public DietSportEntity getDayRecipesDiet(String date, String recipes, long userID) {
    // Matches date, recipes text, user and sport 0 among non-deleted rows. Several rows may match;
    // ordering by createTime makes the earliest one the row that is returned.
    final String _sql = "SELECT * FROM diet_sport_entity_new where createDate = ? and recipes = ? and userID=? and sport == 0 and status=0 order by createTime asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null date binds NULL and can never match, so the method then returns null.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    // recipes follows the same rule: null binds NULL, matches nothing, and gives a null result
    // rather than the rows whose recipes is null.
    if (recipes == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, recipes);
    }
    _argIndex = 3;
    // userID takes placeholder 3, the last of the three placeholders in the SQL text.
    _statement.bindLong(_argIndex, userID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCreateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "createDate");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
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
      final int _cursorIndexOfSport = CursorUtil.getColumnIndexOrThrow(_cursor, "sport");
      final int _cursorIndexOfRice = CursorUtil.getColumnIndexOrThrow(_cursor, "rice");
      final int _cursorIndexOfRecipes = CursorUtil.getColumnIndexOrThrow(_cursor, "recipes");
      final int _cursorIndexOfOneHeat = CursorUtil.getColumnIndexOrThrow(_cursor, "oneHeat");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      final int _cursorIndexOfIsSync = CursorUtil.getColumnIndexOrThrow(_cursor, "isSync");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfUserID = CursorUtil.getColumnIndexOrThrow(_cursor, "userID");
      // A single entity is declared instead of a list, because only one row is ever mapped.
      final DietSportEntity _result;
      // Only the first row is read, and any further matches are ignored. With no rows, the method
      // returns null, so callers have to check for it.
      if(_cursor.moveToFirst()) {
        _result = new DietSportEntity();
        // createDate is mapped inline, using the same isNull rule the other columns follow.
        _result.setCreateDate(_cursor.isNull(_cursorIndexOfCreateDate) ? null : _cursor.getString(_cursorIndexOfCreateDate));
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final Long _tmpFoodId;
        if (_cursor.isNull(_cursorIndexOfFoodId)) {
          _tmpFoodId = null;
        } else {
          _tmpFoodId = _cursor.getLong(_cursorIndexOfFoodId);
        }
        _result.setFoodId(_tmpFoodId);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpCover_image;
        if (_cursor.isNull(_cursorIndexOfCoverImage)) {
          _tmpCover_image = null;
        } else {
          _tmpCover_image = _cursor.getString(_cursorIndexOfCoverImage);
        }
        _result.setCover_image(_tmpCover_image);
        final Float _tmpHeat;
        if (_cursor.isNull(_cursorIndexOfHeat)) {
          _tmpHeat = null;
        } else {
          _tmpHeat = _cursor.getFloat(_cursorIndexOfHeat);
        }
        _result.setHeat(_tmpHeat);
        final Float _tmpWeight;
        if (_cursor.isNull(_cursorIndexOfWeight)) {
          _tmpWeight = null;
        } else {
          _tmpWeight = _cursor.getFloat(_cursorIndexOfWeight);
        }
        _result.setWeight(_tmpWeight);
        final Float _tmpCarbohydrate;
        if (_cursor.isNull(_cursorIndexOfCarbohydrate)) {
          _tmpCarbohydrate = null;
        } else {
          _tmpCarbohydrate = _cursor.getFloat(_cursorIndexOfCarbohydrate);
        }
        _result.setCarbohydrate(_tmpCarbohydrate);
        final Float _tmpFat;
        if (_cursor.isNull(_cursorIndexOfFat)) {
          _tmpFat = null;
        } else {
          _tmpFat = _cursor.getFloat(_cursorIndexOfFat);
        }
        _result.setFat(_tmpFat);
        final Float _tmpProtein;
        if (_cursor.isNull(_cursorIndexOfProtein)) {
          _tmpProtein = null;
        } else {
          _tmpProtein = _cursor.getFloat(_cursorIndexOfProtein);
        }
        _result.setProtein(_tmpProtein);
        final String _tmpWeight_unit;
        if (_cursor.isNull(_cursorIndexOfWeightUnit)) {
          _tmpWeight_unit = null;
        } else {
          _tmpWeight_unit = _cursor.getString(_cursorIndexOfWeightUnit);
        }
        _result.setWeight_unit(_tmpWeight_unit);
        final List<String> _tmpUnits;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfUnits)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfUnits);
        }
        // The units list is rebuilt through the converter, as in the list-returning reads.
        _tmpUnits = StringListConverter.stringToObject(_tmp);
        _result.setUnits(_tmpUnits);
        final Integer _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getInt(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final Integer _tmpSport;
        if (_cursor.isNull(_cursorIndexOfSport)) {
          _tmpSport = null;
        } else {
          _tmpSport = _cursor.getInt(_cursorIndexOfSport);
        }
        _result.setSport(_tmpSport);
        final Integer _tmpRice;
        if (_cursor.isNull(_cursorIndexOfRice)) {
          _tmpRice = null;
        } else {
          _tmpRice = _cursor.getInt(_cursorIndexOfRice);
        }
        _result.setRice(_tmpRice);
        final String _tmpRecipes;
        if (_cursor.isNull(_cursorIndexOfRecipes)) {
          _tmpRecipes = null;
        } else {
          _tmpRecipes = _cursor.getString(_cursorIndexOfRecipes);
        }
        _result.setRecipes(_tmpRecipes);
        final Float _tmpOneHeat;
        if (_cursor.isNull(_cursorIndexOfOneHeat)) {
          _tmpOneHeat = null;
        } else {
          _tmpOneHeat = _cursor.getFloat(_cursorIndexOfOneHeat);
        }
        _result.setOneHeat(_tmpOneHeat);
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfCode)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfCode);
        }
        _result.setCode(_tmpCode);
        final boolean _tmpIsSync;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSync);
        _tmpIsSync = _tmp_1 != 0;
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
      // The cursor is closed and the statement released on both the found and the not-found paths.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long addOrUpdate(final DietSportEntity entity) {
    // This is a blocking write, so it runs the suspending-transaction guard first, as the blocking
    // reads do.
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped
    // and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      // Returns the rowid SQLite reports for the row just written, or -1 when the insert fails
      // without throwing. With REPLACE, a row that conflicts is removed and the new one is
      // inserted in its place.
      long _result = __insertionAdapterOfDietSportEntity.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // Runs on every path. Without the success flag it rolls back; with the flag it commits.
      __db.endTransaction();
    }
  }

  @Override
  public Completable addOrUpdateWithCompletable(final DietSportEntity entity) {
    // fromCallable defers the work, so nothing is written until subscription, and each new
    // subscription writes again. The write runs on whatever thread the subscriber picks, for
    // example with subscribeOn.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // The transaction is the same as in addOrUpdate, but without the suspending-transaction
        // guard that the blocking methods call.
        __db.beginTransaction();
        try {
          // insert discards the rowid that addOrUpdate returns, so this variant tells the caller
          // only whether the write completed or failed.
          __insertionAdapterOfDietSportEntity.insert(entity);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        // Returning null completes the Completable. An exception thrown above reaches the
        // subscriber through onError after the rollback.
        return null;
      }
    });
  }

  @Override
  public void delete(List<? extends DietSportEntity> s) {
    // This is a blocking write, guarded the same way as addOrUpdate.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the code-keyed DELETE once for each entity, all inside one
      // transaction, so either every delete in the list lands or none does. An empty list executes
      // no statement.
      __deletionAdapterOfDietSportEntity.handleMultiple(s);
      __db.setTransactionSuccessful();
    } finally {
      // If any single delete throws, the whole batch rolls back here, including the deletes that
      // already ran for earlier list items.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteForStatus(final DietSportEntity entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE adapter, not a DELETE, so the row stays in the table with every column
      // replaced by the entity's values. It drops out of the status=0 reads only if the entity's
      // status is nonzero. For example, setting status to 1 and then calling this hides the row
      // from findDay, but getAllUnSyncData still returns it while isSync is 0.
      __updateAdapterOfDietSportEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      // Commits the update or rolls it back. An entity whose code matches no row leaves the table
      // unchanged, and that still counts as success.
      __db.endTransaction();
    }
  }

  @Override
  public Completable deleteForStatusWithCompletable(final DietSportEntity entity) {
    // This is the deferred form of deleteForStatus. The same column-rewriting update runs only
    // when subscribed, and again for each subscriber.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // As in deleteForStatus, the row is rewritten and not removed. Its visibility depends on
          // the status the entity carries.
          __updateAdapterOfDietSportEntity.handle(entity);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable deleteWithCompletable(final DietSportEntity entity) {
    // This is the deferred form of delete. It removes every row with the entity's code once
    // subscribed and completes normally even if none matched.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // A null code on the entity binds NULL and deletes nothing, yet the Completable still
          // completes.
          __deletionAdapterOfDietSportEntity.handle(entity);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public Completable addOrUpdateWithCompletable(final List<? extends DietSportEntity> entitys) {
    // Inserts the whole list in one transaction after subscription, so an exception on any item
    // rolls back all the items.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        __db.beginTransaction();
        try {
          // Each entity is bound and executed in turn with INSERT OR REPLACE. If two entities in
          // the list share a key, the later one in the list wins.
          __insertionAdapterOfDietSportEntity.insert(entitys);
          __db.setTransactionSuccessful();
        } finally {
          __db.endTransaction();
        }
        return null;
      }
    });
  }

  @Override
  public void addOrUpdate(List<? extends DietSportEntity> s) {
    // This is a blocking batch insert, guarded the same way as the single-entity addOrUpdate.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing batch as the Completable list variant, but it runs immediately on the
      // caller's thread and returns no ids.
      __insertionAdapterOfDietSportEntity.insert(s);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(DietSportEntity entity) {
    // This is a blocking single delete, guarded the same way as the other blocking writes.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the code-keyed DELETE once. The count of affected rows is not returned, so a
      // missing row goes unnoticed.
      __deletionAdapterOfDietSportEntity.handle(entity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
