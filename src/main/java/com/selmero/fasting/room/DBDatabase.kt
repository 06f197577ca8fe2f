/*
 * Declares the app's Room database over ten record and collection tables and hands out one shared
 * instance of it. Room's generated subclass implements each abstract DAO property, so callers
 * reach the tables through DBDatabase.get(). The instance is built lazily on the first get() call
 * using double-checked locking, and later calls return that same object.
 */
package com.selmero.fasting.room

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cq.core.extension.AppContextHolder
import com.selmero.fasting.room.dao.BodyStateRecordDao
import com.selmero.fasting.room.dao.DietCollectionDao
import com.selmero.fasting.room.dao.DietRecordDao
import com.selmero.fasting.room.dao.DietSportDao
import com.selmero.fasting.room.dao.FastingRecordDao
import com.selmero.fasting.room.dao.GirthRecordDao
import com.selmero.fasting.room.dao.MenstruationRecordDao
import com.selmero.fasting.room.dao.SportCollectionDao
import com.selmero.fasting.room.dao.WaterRecordDao
import com.selmero.fasting.room.dao.WeightRecordDao
import com.selmero.fasting.room.entity.BodyStateRecordEntity
import com.selmero.fasting.room.entity.DietCollectionEntity
import com.selmero.fasting.room.entity.DietRecordEntity
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.MenstruationRecordEntity
import com.selmero.fasting.room.entity.SportCollectionEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity

/**
 * Changing this entity list changes the schema, and the builder below supplies no migrations, so
 * an existing on-device database at version 1 will not open against a different schema.
 */
@Database(
    entities = [FastingRecordEntity::class,
        WaterRecordEntity::class,
        WeightRecordEntity::class,
        BodyStateRecordEntity::class,
        DietRecordEntity::class,
        DietSportEntity::class,
        DietCollectionEntity::class,
        SportCollectionEntity::class,
        MenstruationRecordEntity::class,
        GirthRecordEntity::class,],
    // 数据库版本
    version = 1,
    //是否将数据库的结构导出为json文件
    exportSchema = false
)
abstract class DBDatabase : RoomDatabase() {

    //获取单例的fasting DAO
    abstract val biGuDao: FastingRecordDao

    //获取单例的water DAO
    abstract val waterDao: WaterRecordDao

    //获取单例的weight DAO
    abstract val weightDao: WeightRecordDao

    //获取单例的BodyState DAO
    abstract val bodyStateDao: BodyStateRecordDao

    //获取单例的DietRecord DAO
    abstract val dietRecordDao: DietRecordDao

    //获取单例的DietSport DAO
    abstract val dietSportDao: DietSportDao

    //获取单例的DietCollection DAO
    abstract val dietCollectionDao: DietCollectionDao

    //获取单例的SportCollection DAO
    abstract val sportCollectionDao: SportCollectionDao

    //获取单例的 Menstruation DAO
    abstract val menstruationCollectionDao: MenstruationRecordDao

    //获取单例的 Girth DAO
    abstract val girthRecordDao: GirthRecordDao


    companion object {

        /**
         * Volatile so a thread reading outside the lock sees the fully built database once another
         * thread has assigned it.
         */
        @Volatile
        private var instance: DBDatabase? = null

        fun get(): DBDatabase {
            // Fast path: once the instance is set, it is returned without taking the lock.
            instance?.let { return@get it }

            return synchronized(this) {
                // Checked again under the lock because two threads can both pass the first check;
                // without this, each would build its own database.
                instance?.let { return@synchronized it }
                // No allowMainThreadQueries() is set, so Room rejects DAO calls on the main
                // thread, and the helpers in DBDatabaseImp run them on background dispatchers.
                Room.databaseBuilder(
                    AppContextHolder.APP_CONTEXT, DBDatabase::class.java,
                    "fastingData.db"
                ).build().also { instance = it }

            }
        }

    }
}
