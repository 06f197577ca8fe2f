/*
 * Defines the SQLite schema of ten record tables and hands out one cached data-access object per
 * table for the abstract DBDatabase it extends. createOpenHelper wires a RoomOpenHelper delegate,
 * and Room calls that delegate's hooks as the file is created, migrated, opened and checked:
 * createAllTables builds the schema, dropAllTables removes it, and onValidateSchema compares each
 * live table with the expected layout. The same ten table names appear in createAllTables,
 * dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables, so a table change
 * has to be made in all five. The DAO getters share the instance lock and volatile fields, so each
 * implementation is built at most once.
 */
package com.selmero.fasting.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.selmero.fasting.room.dao.BodyStateRecordDao;
import com.selmero.fasting.room.dao.BodyStateRecordDao_Impl;
import com.selmero.fasting.room.dao.DietCollectionDao;
import com.selmero.fasting.room.dao.DietCollectionDao_Impl;
import com.selmero.fasting.room.dao.DietRecordDao;
import com.selmero.fasting.room.dao.DietRecordDao_Impl;
import com.selmero.fasting.room.dao.DietSportDao;
import com.selmero.fasting.room.dao.DietSportDao_Impl;
import com.selmero.fasting.room.dao.FastingRecordDao;
import com.selmero.fasting.room.dao.FastingRecordDao_Impl;
import com.selmero.fasting.room.dao.GirthRecordDao;
import com.selmero.fasting.room.dao.GirthRecordDao_Impl;
import com.selmero.fasting.room.dao.MenstruationDao_Impl;
import com.selmero.fasting.room.dao.MenstruationRecordDao;
import com.selmero.fasting.room.dao.SportCollectionDao;
import com.selmero.fasting.room.dao.SportCollectionDao_Impl;
import com.selmero.fasting.room.dao.WaterRecordDao;
import com.selmero.fasting.room.dao.WaterRecordDao_Impl;
import com.selmero.fasting.room.dao.WeightRecordDao;
import com.selmero.fasting.room.dao.WeightRecordDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The unchecked and deprecation warnings come from the raw Room helper calls below; the subclass
 * is final, so only this class overrides the DBDatabase hooks.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DBDatabase_Impl extends DBDatabase {
  // Each volatile field caches one DAO implementation. The field stays null until its getter runs
  // for the first time. Because it is volatile, a thread that reads a non-null value outside the
  // lock also sees a fully constructed object.
  private volatile FastingRecordDao fastingRecordDao;

  private volatile WaterRecordDao waterRecordDao;

  private volatile WeightRecordDao weightRecordDao;

  private volatile BodyStateRecordDao bodyStateRecordDao;

  private volatile DietRecordDao dietRecordDao;

  private volatile DietSportDao dietSportDao;

  private volatile DietCollectionDao dietCollectionDao;

  private volatile SportCollectionDao sportCollectionDao;

  // The field is typed as the MenstruationRecordDao interface, but its getter fills it with a
  // MenstruationDao_Impl, so the interface and implementation names differ for this table.
  private volatile MenstruationRecordDao menstruationRecordDao;

  private volatile GirthRecordDao girthRecordDao;

  // Room calls this once while it builds the database. The helper it returns is what
  // super.getOpenHelper() hands back later, for example in clearAllTables.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. The first hash string must match the text
    // inserted into room_master_table in createAllTables, because RoomOpenHelper compares the
    // stored hash with it on open. The second hash is one RoomOpenHelper also accepts as a legacy
    // identity.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The nullable columns here (otherBodyState, recordStr, scheduleName, scheduleId) lack NOT
        // NULL, and onValidateSchema expects notNull=false for exactly those four.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bi_gu_record_entity_new` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `feelState` INTEGER NOT NULL, `bodyState` TEXT NOT NULL, `otherBodyState` TEXT, `eatState` INTEGER NOT NULL, `snack` INTEGER NOT NULL, `diet` INTEGER NOT NULL, `recordStr` TEXT, `scheduleName` TEXT, `scheduleId` INTEGER, `photos` TEXT NOT NULL, `fasting` INTEGER NOT NULL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `water_record_entity_new` (`waterml` INTEGER NOT NULL, `yearDay` TEXT, `createTime` INTEGER NOT NULL, `waterId` INTEGER, `waterRate` INTEGER, `waterName` TEXT, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `weight_record_entity_new` (`weight` REAL NOT NULL, `data_day` TEXT NOT NULL, `day_of_time` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `body_state_record_entity_new` (`createTime` INTEGER NOT NULL, `createDate` TEXT, `feelState` INTEGER NOT NULL, `bodyState` TEXT NOT NULL, `otherBodyState` TEXT, `photos` TEXT NOT NULL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `diet_record_entity_new` (`createTime` INTEGER NOT NULL, `createDate` TEXT, `content` TEXT, `photos` TEXT NOT NULL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        // This table and the two collection tables after it leave most nutrition and heat columns
        // nullable as REAL or TEXT. Only createTime, sort and the four shared bookkeeping columns
        // are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `diet_sport_entity_new` (`createDate` TEXT, `createTime` INTEGER NOT NULL, `foodId` INTEGER, `name` TEXT, `cover_image` TEXT, `heat` REAL, `weight` REAL, `carbohydrate` REAL, `fat` REAL, `protein` REAL, `weight_unit` TEXT, `units` TEXT, `type` INTEGER, `sport` INTEGER, `rice` INTEGER, `recipes` TEXT, `oneHeat` REAL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `diet_collection_entity_new` (`sort` INTEGER NOT NULL, `foodId` INTEGER, `name` TEXT, `cover_image` TEXT, `heat` REAL, `weight` REAL, `carbohydrate` REAL, `fat` REAL, `protein` REAL, `weight_unit` TEXT, `units` TEXT, `type` INTEGER, `oneHeat` REAL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sport_collection_entity_new` (`sportId` INTEGER, `name` TEXT, `cover_image` TEXT, `heat` REAL, `weight` REAL, `weight_unit` TEXT, `type` INTEGER, `oneHeat` REAL, `sort` INTEGER NOT NULL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `menstruation_record` (`startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `girth_record_entity` (`createDate` TEXT NOT NULL, `createTime` INTEGER NOT NULL, `girthNumber` REAL NOT NULL, `girthType` INTEGER NOT NULL, `code` TEXT NOT NULL, `isSync` INTEGER NOT NULL, `status` INTEGER NOT NULL, `userID` INTEGER NOT NULL, PRIMARY KEY(`code`))");
        // room_master_table holds the identity hash. Because of IF NOT EXISTS, running this again
        // after dropAllTables leaves the existing table in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one row, so a rerun overwrites the
        // hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '975643f8dae385f5e6ff09408eba954c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `bi_gu_record_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `water_record_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `weight_record_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `body_state_record_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `diet_record_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `diet_sport_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `diet_collection_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `sport_collection_entity_new`");
        _db.execSQL("DROP TABLE IF EXISTS `menstruation_record`");
        _db.execSQL("DROP TABLE IF EXISTS `girth_record_entity`");
        // mCallbacks is null when no callbacks were registered, so this guard avoids a
        // NullPointerException. Each callback is told after the drops so that it sees the emptied
        // schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker is set up before any user callback runs. A
        // callback that queries through Room or registers an observer in onOpen therefore finds
        // the database and the tracker ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes FTS sync triggers before a migration runs. No table here is declared as FTS, so
        // the call has nothing of this schema to rebuild afterwards.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The initial capacity of 17 equals this table's column count. Likewise, each later map is
        // sized to its own column count (10, 8, 10, 8, 21, 17, 13, 6, 8).
        final HashMap<String, TableInfo.Column> _columnsBiGuRecordEntityNew = new HashMap<String, TableInfo.Column>(17);
        // The Column arguments are the name, the declared type, notNull, the position in the
        // primary key (0 for none), the default value (null, as none is declared in
        // createAllTables) and how the column was defined.
        _columnsBiGuRecordEntityNew.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("feelState", new TableInfo.Column("feelState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("bodyState", new TableInfo.Column("bodyState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("otherBodyState", new TableInfo.Column("otherBodyState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("eatState", new TableInfo.Column("eatState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("snack", new TableInfo.Column("snack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("diet", new TableInfo.Column("diet", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("recordStr", new TableInfo.Column("recordStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("scheduleName", new TableInfo.Column("scheduleName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("scheduleId", new TableInfo.Column("scheduleId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("photos", new TableInfo.Column("photos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("fasting", new TableInfo.Column("fasting", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The 1 marks `code` as the first and only primary-key column, which matches PRIMARY
        // KEY(`code`) in createAllTables. Every table gives `code` position 1 and every other
        // column 0.
        _columnsBiGuRecordEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiGuRecordEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table declares foreign keys or indices, so the expected sets are empty. Adding either
        // to an entity means adding it here as well as to createAllTables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBiGuRecordEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBiGuRecordEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBiGuRecordEntityNew = new TableInfo("bi_gu_record_entity_new", _columnsBiGuRecordEntityNew, _foreignKeysBiGuRecordEntityNew, _indicesBiGuRecordEntityNew);
        // TableInfo.read inspects the live table through SQLite's schema queries. A missing table
        // or a column with a different name, type, NOT NULL flag or key position makes equals
        // below false.
        final TableInfo _existingBiGuRecordEntityNew = TableInfo.read(_db, "bi_gu_record_entity_new");
        if (!_infoBiGuRecordEntityNew.equals(_existingBiGuRecordEntityNew)) {
          // The message names the table, the entity class mapped to it, and the expected and found
          // layouts, which Room includes in the exception it throws. For example, if `snack` had
          // been created nullable, Found would show notNull=false for it while Expected shows
          // true.
          return new RoomOpenHelper.ValidationResult(false, "bi_gu_record_entity_new(com.selmero.fasting.room.entity.FastingRecordEntity).\n"
                  + " Expected:\n" + _infoBiGuRecordEntityNew + "\n"
                  + " Found:\n" + _existingBiGuRecordEntityNew);
        }
        // water_record_entity_new: waterml and createTime must be NOT NULL, while yearDay,
        // waterId, waterRate and waterName may be null. These flags match the water CREATE TABLE
        // statement in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsWaterRecordEntityNew = new HashMap<String, TableInfo.Column>(10);
        _columnsWaterRecordEntityNew.put("waterml", new TableInfo.Column("waterml", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("yearDay", new TableInfo.Column("yearDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("waterId", new TableInfo.Column("waterId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("waterRate", new TableInfo.Column("waterRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("waterName", new TableInfo.Column("waterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWaterRecordEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWaterRecordEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWaterRecordEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWaterRecordEntityNew = new TableInfo("water_record_entity_new", _columnsWaterRecordEntityNew, _foreignKeysWaterRecordEntityNew, _indicesWaterRecordEntityNew);
        final TableInfo _existingWaterRecordEntityNew = TableInfo.read(_db, "water_record_entity_new");
        if (!_infoWaterRecordEntityNew.equals(_existingWaterRecordEntityNew)) {
          return new RoomOpenHelper.ValidationResult(false, "water_record_entity_new(com.selmero.fasting.room.entity.WaterRecordEntity).\n"
                  + " Expected:\n" + _infoWaterRecordEntityNew + "\n"
                  + " Found:\n" + _existingWaterRecordEntityNew);
        }
        // weight_record_entity_new is the only table that keeps weight as a NOT NULL REAL;
        // data_day and day_of_time are NOT NULL TEXT here.
        final HashMap<String, TableInfo.Column> _columnsWeightRecordEntityNew = new HashMap<String, TableInfo.Column>(8);
        _columnsWeightRecordEntityNew.put("weight", new TableInfo.Column("weight", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightRecordEntityNew.put("data_day", new TableInfo.Column("data_day", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightRecordEntityNew.put("day_of_time", new TableInfo.Column("day_of_time", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightRecordEntityNew.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightRecordEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightRecordEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightRecordEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsWeightRecordEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWeightRecordEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWeightRecordEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWeightRecordEntityNew = new TableInfo("weight_record_entity_new", _columnsWeightRecordEntityNew, _foreignKeysWeightRecordEntityNew, _indicesWeightRecordEntityNew);
        final TableInfo _existingWeightRecordEntityNew = TableInfo.read(_db, "weight_record_entity_new");
        if (!_infoWeightRecordEntityNew.equals(_existingWeightRecordEntityNew)) {
          return new RoomOpenHelper.ValidationResult(false, "weight_record_entity_new(com.selmero.fasting.room.entity.WeightRecordEntity).\n"
                  + " Expected:\n" + _infoWeightRecordEntityNew + "\n"
                  + " Found:\n" + _existingWeightRecordEntityNew);
        }
        // body_state_record_entity_new repeats the feelState, bodyState, otherBodyState and photos
        // columns of the fasting table, with the same nullability, around createTime and
        // createDate.
        final HashMap<String, TableInfo.Column> _columnsBodyStateRecordEntityNew = new HashMap<String, TableInfo.Column>(10);
        _columnsBodyStateRecordEntityNew.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("createDate", new TableInfo.Column("createDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("feelState", new TableInfo.Column("feelState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("bodyState", new TableInfo.Column("bodyState", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("otherBodyState", new TableInfo.Column("otherBodyState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("photos", new TableInfo.Column("photos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBodyStateRecordEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBodyStateRecordEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBodyStateRecordEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBodyStateRecordEntityNew = new TableInfo("body_state_record_entity_new", _columnsBodyStateRecordEntityNew, _foreignKeysBodyStateRecordEntityNew, _indicesBodyStateRecordEntityNew);
        final TableInfo _existingBodyStateRecordEntityNew = TableInfo.read(_db, "body_state_record_entity_new");
        if (!_infoBodyStateRecordEntityNew.equals(_existingBodyStateRecordEntityNew)) {
          return new RoomOpenHelper.ValidationResult(false, "body_state_record_entity_new(com.selmero.fasting.room.entity.BodyStateRecordEntity).\n"
                  + " Expected:\n" + _infoBodyStateRecordEntityNew + "\n"
                  + " Found:\n" + _existingBodyStateRecordEntityNew);
        }
        // In diet_record_entity_new, photos is the only NOT NULL column apart from createTime and
        // the bookkeeping columns; content and createDate may be null.
        final HashMap<String, TableInfo.Column> _columnsDietRecordEntityNew = new HashMap<String, TableInfo.Column>(8);
        _columnsDietRecordEntityNew.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietRecordEntityNew.put("createDate", new TableInfo.Column("createDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietRecordEntityNew.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietRecordEntityNew.put("photos", new TableInfo.Column("photos", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietRecordEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietRecordEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietRecordEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietRecordEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDietRecordEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDietRecordEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDietRecordEntityNew = new TableInfo("diet_record_entity_new", _columnsDietRecordEntityNew, _foreignKeysDietRecordEntityNew, _indicesDietRecordEntityNew);
        final TableInfo _existingDietRecordEntityNew = TableInfo.read(_db, "diet_record_entity_new");
        if (!_infoDietRecordEntityNew.equals(_existingDietRecordEntityNew)) {
          return new RoomOpenHelper.ValidationResult(false, "diet_record_entity_new(com.selmero.fasting.room.entity.DietRecordEntity).\n"
                  + " Expected:\n" + _infoDietRecordEntityNew + "\n"
                  + " Found:\n" + _existingDietRecordEntityNew);
        }
        // diet_sport_entity_new has 21 columns. All of them are nullable except createTime, code,
        // isSync, status and userID, so a row may carry either food or sport fields without the
        // others.
        final HashMap<String, TableInfo.Column> _columnsDietSportEntityNew = new HashMap<String, TableInfo.Column>(21);
        _columnsDietSportEntityNew.put("createDate", new TableInfo.Column("createDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("foodId", new TableInfo.Column("foodId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("cover_image", new TableInfo.Column("cover_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("heat", new TableInfo.Column("heat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("carbohydrate", new TableInfo.Column("carbohydrate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("fat", new TableInfo.Column("fat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("protein", new TableInfo.Column("protein", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("weight_unit", new TableInfo.Column("weight_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("units", new TableInfo.Column("units", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("sport", new TableInfo.Column("sport", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("rice", new TableInfo.Column("rice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("recipes", new TableInfo.Column("recipes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("oneHeat", new TableInfo.Column("oneHeat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietSportEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDietSportEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDietSportEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDietSportEntityNew = new TableInfo("diet_sport_entity_new", _columnsDietSportEntityNew, _foreignKeysDietSportEntityNew, _indicesDietSportEntityNew);
        final TableInfo _existingDietSportEntityNew = TableInfo.read(_db, "diet_sport_entity_new");
        if (!_infoDietSportEntityNew.equals(_existingDietSportEntityNew)) {
          return new RoomOpenHelper.ValidationResult(false, "diet_sport_entity_new(com.selmero.fasting.room.entity.DietSportEntity).\n"
                  + " Expected:\n" + _infoDietSportEntityNew + "\n"
                  + " Found:\n" + _existingDietSportEntityNew);
        }
        // diet_collection_entity_new differs from diet_sport_entity_new in three ways: sort is NOT
        // NULL, there is no date column, and it has no sport, rice or recipes columns.
        final HashMap<String, TableInfo.Column> _columnsDietCollectionEntityNew = new HashMap<String, TableInfo.Column>(17);
        _columnsDietCollectionEntityNew.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("foodId", new TableInfo.Column("foodId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("cover_image", new TableInfo.Column("cover_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("heat", new TableInfo.Column("heat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("carbohydrate", new TableInfo.Column("carbohydrate", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("fat", new TableInfo.Column("fat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("protein", new TableInfo.Column("protein", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("weight_unit", new TableInfo.Column("weight_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("units", new TableInfo.Column("units", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("oneHeat", new TableInfo.Column("oneHeat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDietCollectionEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDietCollectionEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDietCollectionEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDietCollectionEntityNew = new TableInfo("diet_collection_entity_new", _columnsDietCollectionEntityNew, _foreignKeysDietCollectionEntityNew, _indicesDietCollectionEntityNew);
        final TableInfo _existingDietCollectionEntityNew = TableInfo.read(_db, "diet_collection_entity_new");
        if (!_infoDietCollectionEntityNew.equals(_existingDietCollectionEntityNew)) {
          return new RoomOpenHelper.ValidationResult(false, "diet_collection_entity_new(com.selmero.fasting.room.entity.DietCollectionEntity).\n"
                  + " Expected:\n" + _infoDietCollectionEntityNew + "\n"
                  + " Found:\n" + _existingDietCollectionEntityNew);
        }
        // In sport_collection_entity_new, sort is the only NOT NULL column outside the shared
        // four. It sits after the descriptive columns, matching its place in createAllTables,
        // although column order does not affect the map comparison.
        final HashMap<String, TableInfo.Column> _columnsSportCollectionEntityNew = new HashMap<String, TableInfo.Column>(13);
        _columnsSportCollectionEntityNew.put("sportId", new TableInfo.Column("sportId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("cover_image", new TableInfo.Column("cover_image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("heat", new TableInfo.Column("heat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("weight_unit", new TableInfo.Column("weight_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("oneHeat", new TableInfo.Column("oneHeat", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("sort", new TableInfo.Column("sort", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSportCollectionEntityNew.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSportCollectionEntityNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSportCollectionEntityNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSportCollectionEntityNew = new TableInfo("sport_collection_entity_new", _columnsSportCollectionEntityNew, _foreignKeysSportCollectionEntityNew, _indicesSportCollectionEntityNew);
        final TableInfo _existingSportCollectionEntityNew = TableInfo.read(_db, "sport_collection_entity_new");
        if (!_infoSportCollectionEntityNew.equals(_existingSportCollectionEntityNew)) {
          return new RoomOpenHelper.ValidationResult(false, "sport_collection_entity_new(com.selmero.fasting.room.entity.SportCollectionEntity).\n"
                  + " Expected:\n" + _infoSportCollectionEntityNew + "\n"
                  + " Found:\n" + _existingSportCollectionEntityNew);
        }
        // menstruation_record and girth_record_entity have no `_entity_new` suffix. These exact
        // names must be used everywhere the table list appears.
        final HashMap<String, TableInfo.Column> _columnsMenstruationRecord = new HashMap<String, TableInfo.Column>(6);
        _columnsMenstruationRecord.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenstruationRecord.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenstruationRecord.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenstruationRecord.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenstruationRecord.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMenstruationRecord.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMenstruationRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMenstruationRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMenstruationRecord = new TableInfo("menstruation_record", _columnsMenstruationRecord, _foreignKeysMenstruationRecord, _indicesMenstruationRecord);
        final TableInfo _existingMenstruationRecord = TableInfo.read(_db, "menstruation_record");
        if (!_infoMenstruationRecord.equals(_existingMenstruationRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "menstruation_record(com.selmero.fasting.room.entity.MenstruationRecordEntity).\n"
                  + " Expected:\n" + _infoMenstruationRecord + "\n"
                  + " Found:\n" + _existingMenstruationRecord);
        }
        // In girth_record_entity, all eight columns are NOT NULL, including createDate,
        // girthNumber as REAL and girthType as INTEGER.
        final HashMap<String, TableInfo.Column> _columnsGirthRecordEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsGirthRecordEntity.put("createDate", new TableInfo.Column("createDate", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGirthRecordEntity.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGirthRecordEntity.put("girthNumber", new TableInfo.Column("girthNumber", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGirthRecordEntity.put("girthType", new TableInfo.Column("girthType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGirthRecordEntity.put("code", new TableInfo.Column("code", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGirthRecordEntity.put("isSync", new TableInfo.Column("isSync", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGirthRecordEntity.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGirthRecordEntity.put("userID", new TableInfo.Column("userID", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGirthRecordEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGirthRecordEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGirthRecordEntity = new TableInfo("girth_record_entity", _columnsGirthRecordEntity, _foreignKeysGirthRecordEntity, _indicesGirthRecordEntity);
        final TableInfo _existingGirthRecordEntity = TableInfo.read(_db, "girth_record_entity");
        if (!_infoGirthRecordEntity.equals(_existingGirthRecordEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "girth_record_entity(com.selmero.fasting.room.entity.GirthRecordEntity).\n"
                  + " Expected:\n" + _infoGirthRecordEntity + "\n"
                  + " Found:\n" + _existingGirthRecordEntity);
        }
        // This is reached only when all ten tables compared equal. A null message signals success.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "975643f8dae385f5e6ff09408eba954c", "1517d44c231dab19ec462a7849c056c6");
    // The database file name and the open callback come from Room's configuration. A null name
    // gives an in-memory database under the SupportSQLite API.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration creates the actual helper. The callback passed in is
    // what routes open, create and upgrade events into the delegate above.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The shadow-table and view maps are empty because the schema has no FTS tables or views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here can trigger invalidation. A table added to createAllTables but
    // not to this list would never notify observers of LiveData or Flow queries when its data
    // changes.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bi_gu_record_entity_new","water_record_entity_new","weight_record_entity_new","body_state_record_entity_new","diet_record_entity_new","diet_sport_entity_new","diet_collection_entity_new","sport_collection_entity_new","menstruation_record","girth_record_entity");
  }

  // Deletes every row but keeps the schema and the master-table hash, so the file still validates
  // on the next open.
  @Override
  public void clearAllTables() {
    // This throws if it is called on the main thread. The deletes plus VACUUM can block for a long
    // time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All ten deletes run in one transaction. If any statement throws, setTransactionSuccessful
      // is skipped and endTransaction rolls back the rows already deleted.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `bi_gu_record_entity_new`");
      _db.execSQL("DELETE FROM `water_record_entity_new`");
      _db.execSQL("DELETE FROM `weight_record_entity_new`");
      _db.execSQL("DELETE FROM `body_state_record_entity_new`");
      _db.execSQL("DELETE FROM `diet_record_entity_new`");
      _db.execSQL("DELETE FROM `diet_sport_entity_new`");
      _db.execSQL("DELETE FROM `diet_collection_entity_new`");
      _db.execSQL("DELETE FROM `sport_collection_entity_new`");
      _db.execSQL("DELETE FROM `menstruation_record`");
      _db.execSQL("DELETE FROM `girth_record_entity`");
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs even after a failed delete, so the checkpoint and VACUUM are
      // attempted whether or not the rows went away.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main file before VACUUM rebuilds it.
      // The returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. This check skips it when the caller had an
      // outer transaction open, since endTransaction then only closed the nested level.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FastingRecordDao.class, FastingRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WaterRecordDao.class, WaterRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(WeightRecordDao.class, WeightRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(BodyStateRecordDao.class, BodyStateRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DietRecordDao.class, DietRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DietSportDao.class, DietSportDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DietCollectionDao.class, DietCollectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SportCollectionDao.class, SportCollectionDao_Impl.getRequiredConverters());
    // The key is the MenstruationRecordDao interface, but the converters come from
    // MenstruationDao_Impl, the same class that getMenstruationCollectionDao instantiates.
    _typeConvertersMap.put(MenstruationRecordDao.class, MenstruationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GirthRecordDao.class, GirthRecordDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public FastingRecordDao getBiGuDao() {
    if (fastingRecordDao != null) {
      return fastingRecordDao;
    } else {
      synchronized(this) {
        if(fastingRecordDao == null) {
          fastingRecordDao = new FastingRecordDao_Impl(this);
        }
        return fastingRecordDao;
      }
    }
  }

  @Override
  public WaterRecordDao getWaterDao() {
    if (waterRecordDao != null) {
      return waterRecordDao;
    } else {
      synchronized(this) {
        if(waterRecordDao == null) {
          waterRecordDao = new WaterRecordDao_Impl(this);
        }
        return waterRecordDao;
      }
    }
  }

  @Override
  public WeightRecordDao getWeightDao() {
    if (weightRecordDao != null) {
      return weightRecordDao;
    } else {
      synchronized(this) {
        if(weightRecordDao == null) {
          weightRecordDao = new WeightRecordDao_Impl(this);
        }
        return weightRecordDao;
      }
    }
  }

  @Override
  public BodyStateRecordDao getBodyStateDao() {
    if (bodyStateRecordDao != null) {
      return bodyStateRecordDao;
    } else {
      synchronized(this) {
        if(bodyStateRecordDao == null) {
          bodyStateRecordDao = new BodyStateRecordDao_Impl(this);
        }
        return bodyStateRecordDao;
      }
    }
  }

  @Override
  public DietRecordDao getDietRecordDao() {
    if (dietRecordDao != null) {
      return dietRecordDao;
    } else {
      synchronized(this) {
        if(dietRecordDao == null) {
          dietRecordDao = new DietRecordDao_Impl(this);
        }
        return dietRecordDao;
      }
    }
  }

  @Override
  public DietSportDao getDietSportDao() {
    if (dietSportDao != null) {
      return dietSportDao;
    } else {
      synchronized(this) {
        if(dietSportDao == null) {
          dietSportDao = new DietSportDao_Impl(this);
        }
        return dietSportDao;
      }
    }
  }

  @Override
  public DietCollectionDao getDietCollectionDao() {
    if (dietCollectionDao != null) {
      return dietCollectionDao;
    } else {
      synchronized(this) {
        if(dietCollectionDao == null) {
          dietCollectionDao = new DietCollectionDao_Impl(this);
        }
        return dietCollectionDao;
      }
    }
  }

  @Override
  public SportCollectionDao getSportCollectionDao() {
    if (sportCollectionDao != null) {
      return sportCollectionDao;
    } else {
      synchronized(this) {
        if(sportCollectionDao == null) {
          sportCollectionDao = new SportCollectionDao_Impl(this);
        }
        return sportCollectionDao;
      }
    }
  }

  @Override
  public MenstruationRecordDao getMenstruationCollectionDao() {
    if (menstruationRecordDao != null) {
      return menstruationRecordDao;
    } else {
      synchronized(this) {
        if(menstruationRecordDao == null) {
          menstruationRecordDao = new MenstruationDao_Impl(this);
        }
        return menstruationRecordDao;
      }
    }
  }

  @Override
  public GirthRecordDao getGirthRecordDao() {
    if (girthRecordDao != null) {
      return girthRecordDao;
    } else {
      synchronized(this) {
        if(girthRecordDao == null) {
          girthRecordDao = new GirthRecordDao_Impl(this);
        }
        return girthRecordDao;
      }
    }
  }
}
