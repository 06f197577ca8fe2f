/*
 * Top-level helpers run fasting-record work on background coroutines through the shared database's
 * biGuDao and hand results to callbacks on the main thread. Each database call is launched in
 * GlobalScope, so it is not tied to any screen's lifecycle.
 */
package com.selmero.fasting.room

import com.selmero.fasting.room.dao.FastingRecordDao
import com.selmero.fasting.room.entity.FastingRecordEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun getBiGuDao(): FastingRecordDao {
    return DBDatabase.get().biGuDao
}

/**
 * JvmName stops this getter from clashing on the JVM with getBiGuDao() above, which has the same
 * signature.
 */
val biGuDao: FastingRecordDao @JvmName("biGuDaoValue") get() = DBDatabase.get().biGuDao

/**
 * 插入更新或替换一个碧古记录
 */
fun insertBiGuRecord(
    entity: FastingRecordEntity,
    callback: ((FastingRecordEntity) -> Unit)? = null
) {
    GlobalScope.launch(Dispatchers.IO) {
        //先删除，然后在插入
        getBiGuDao().deleteUndoneOrContainInsert(entity)
        // Runs only after the delete returns, since both calls run in order in one coroutine; the
        // callback then receives the same entity object that was passed in.
        getBiGuDao().addOrUpdate(entity)
        withContext(Dispatchers.Main) {
            callback?.invoke(entity)
        }
    }
}

/**
 * 根据ID删除碧古记录
 */
fun deleteBiGuRecord(id: String) {
    GlobalScope.launch {
        getBiGuDao().deleteByIdForStatus(id)
        withContext(Dispatchers.Main) {

        }
    }
}


/**
 * 根据ID查找碧古记录
 */
fun findBiGuById(id: String?, callback: ((FastingRecordEntity?) -> Unit)) {
    //这里判断是否是为null或者""字符
    if (id == null || id.isEmpty()) {
        // A null or empty id is answered at once on the caller's thread, without a database query.
        callback(null)
        return
    }

    GlobalScope.launch(Dispatchers.IO) {
        val bi = getBiGuDao().findById(id)
        // Switches to Main before invoking the callback; bi is null when findById returns no row.
        withContext(Dispatchers.Main) {
            callback(bi)
        }
    }

}
