/*
 * Deletes all rows of the menstruation_record table with raw SQL, after switching to the IO
 * dispatcher.
 */
package com.selmero.fasting.page.menstruation

import com.selmero.fasting.room.DBDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearMenstruationRecords() = withContext(Dispatchers.IO){
    DBDatabase.get().openHelper.writableDatabase.execSQL("delete from menstruation_record")
}
