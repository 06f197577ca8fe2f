/*
 * Keeps scene configurations in a one-table SQLite database, with one row per name and its
 * configuration stored as JSON text. getInstance hands out one helper built on the application
 * context, and configScene returns its ConfigSceneDao, which uses fastjson to turn ConfigScene
 * objects into rows and back.
 */
package com.selmero.fasting.viewModel

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.alibaba.fastjson.JSON

/**
 * 场景配置的本地备份库
 */
class ConfigSceneDB private constructor(context: Context) :
    SQLiteOpenHelper(context, "config_scene.db", null, 1) {

    private val dao by lazy { ConfigSceneDao(this) }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE config_scene (name TEXT PRIMARY KEY, configs TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun configScene(): ConfigSceneDao = dao

    companion object {
        @Volatile
        private var instance: ConfigSceneDB? = null

        fun getInstance(context: Context): ConfigSceneDB {
            // The volatile field is read again inside the lock, so two threads racing here do not
            // build two helpers.
            return instance ?: synchronized(this) {
                instance ?: ConfigSceneDB(context.applicationContext).also { instance = it }
            }
        }
    }
}

class ConfigScene(var key: String, var configs: SceneJsonConfig?)

class ConfigSceneDao(private val helper: SQLiteOpenHelper) {

    private fun values(scene: ConfigScene) = ContentValues().apply {
        put("name", scene.key)
        put("configs", scene.configs?.let { JSON.toJSONString(it) })
    }

    fun add(scene: ConfigScene) {
        // Name is the primary key, so adding a name that already exists replaces its row instead
        // of failing.
        helper.writableDatabase.insertWithOnConflict("config_scene", null, values(scene), SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun update(scene: ConfigScene) {
        // Changes only a row that already has this name; when there is none, nothing is written.
        helper.writableDatabase.update("config_scene", values(scene), "name = ?", arrayOf(scene.key))
    }

    fun queryByName(name: String): List<ConfigScene> {
        val list = arrayListOf<ConfigScene>()
        helper.readableDatabase.rawQuery("SELECT name, configs FROM config_scene WHERE name = ?", arrayOf(name)).use {
            while (it.moveToNext()) {
                // A null configs column gives a ConfigScene with null configs; the primary key
                // means the list has at most one entry.
                val configs = it.getString(1)?.let { json -> JSON.parseObject(json, SceneJsonConfig::class.java) }
                list.add(ConfigScene(it.getString(0), configs))
            }
        }
        return list
    }
}
