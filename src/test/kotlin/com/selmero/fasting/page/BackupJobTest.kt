package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.BaseEntity
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/**
 * Job 30: each backup row of SyncCenterActivity uploads its record type; the server then holds them all.
 */
@RunWith(RobolectricTestRunner::class)
class BackupJobTest {
    @Test
    fun eachRowUploadsItsRecordsToTheServer() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val now = System.currentTimeMillis()
        val records = mapOf<String, BaseEntity>(
            "fastingRecords" to FastingRecordEntity().apply { fasting = 1; startTime = now - 57_600_000; endTime = now },
            "eatRecords" to DietSportEntity().apply { sport = 0; name = "Oats"; weight = 50f },
            "sportRecords" to DietSportEntity().apply { sport = 1; name = "Walk"; weight = 30f },
            "drinkingRecords" to WaterRecordEntity().apply { waterml = 250 },
            "weightRecords" to WeightRecordEntity(61f, "2024-05-01", "08:00:00", now),
            "dimensionRecords" to GirthRecordEntity().apply { girthNumber = 80f; girthType = 1 })
        Executors.newSingleThreadExecutor().submit {
            val db = DBDatabase.get()
            records.values.forEach {
                when (it) {
                    is FastingRecordEntity -> db.biGuDao.addOrUpdate(it)
                    is DietSportEntity -> db.dietSportDao.addOrUpdate(it)
                    is WaterRecordEntity -> db.waterDao.addOrUpdate(it)
                    is WeightRecordEntity -> db.weightDao.addOrUpdate(it)
                    is GirthRecordEntity -> db.girthRecordDao.addOrUpdate(it)
                }
            }
        }.get()
        val app = RuntimeEnvironment.getApplication()
        val list = Launcher.start(Intent(app, SyncCenterActivity::class.java)).findViewById<RecyclerView>(R.id.recyclerView)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 4000) // room for every row on the test's small screen
        assertEquals(6, list.childCount)
        for (i in 0 until list.childCount) list.getChildAt(i).findViewById<View>(R.id.syncButton).performClick()
        records.forEach { (kind, record) ->
            assertEquals(kind, record.code, Launcher.waitFor(20000) {
                Api.downloadRecord(kind, null).networkSync.body?.data?.items?.map { it.getString("code") }?.firstOrNull { it == record.code }
            })
        }
        assertEquals(true, Launcher.waitFor(20000) {
            Executors.newSingleThreadExecutor().submit<Boolean> { runBlocking { !SyncService.hasUnSyncData() } }.get().takeIf { it }
        })
    }
}
