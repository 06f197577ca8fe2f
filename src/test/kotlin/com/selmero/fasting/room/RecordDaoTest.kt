/*
 * Drives weightDao on a background executor and reads what getAllUnSyncData reports, matching rows
 * by code. A saved record is listed as unsynced until it is saved again with isSync true.
 * deleteForSafe then leaves a synced record listed with status -1, while an unsynced record drops
 * out of the list.
 */
package com.selmero.fasting.room

import com.selmero.fasting.room.entity.WeightRecordEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Records through DBDatabase's DAOs, with the sync flags that SyncService relies on.
 */
@RunWith(RobolectricTestRunner::class)
class RecordDaoTest {
    /**
     * JUnit builds a new instance per test, so this is fetched once for each test.
     */
    private val dao = DBDatabase.get().weightDao

    /** Room refuses the main thread, as the app's own callers know. */
    private fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    private fun unsynced(record: WeightRecordEntity) = dao.getAllUnSyncData().filter { it.code == record.code }

    @Test
    fun savedRecordIsUnsyncedUntilMarkedAndSyncedDeleteOnlyMarksIt() = io {
        val record = WeightRecordEntity().apply { weight = 70.5f; day = "2026-12-01" }
        dao.addOrUpdate(record)
        assertEquals(listOf(record.code), unsynced(record).map { it.code })
        assertEquals(70.5f, dao.getDayAllData("2026-12-01").single().weight)

        // Saving the same record again with isSync true is what takes it off the unsynced list.
        record.isSync = true
        dao.addOrUpdate(record)
        assertTrue(unsynced(record).isEmpty())

        // For a synced record, the deletion shows up as a row in the unsynced list with status -1.
        dao.deleteForSafe(record)
        val marked = unsynced(record).single()
        assertEquals(-1, marked.status)
    }

    @Test
    fun unsyncedRecordIsDeletedOutright() = io {
        val record = WeightRecordEntity().apply { weight = 60f; day = "2026-12-02" }
        dao.addOrUpdate(record)
        dao.deleteForSafe(record)
        assertTrue(unsynced(record).isEmpty())
    }
}
