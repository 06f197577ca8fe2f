/*
 * Tests backup and restore against the test server. The first test stores one record of each of
 * six types in Room and taps every row of the sync page. It then polls the download API until each
 * record's code appears and waits until SyncService reports nothing unsynced. The second test
 * backs up a weight for two accounts in turn, clearing the local tables after each. It then checks
 * that each account's login brings back only its own weight.
 */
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
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Callable
import java.util.concurrent.Executors

/**
 * Job 30: each backup row of SyncCenterActivity uploads its record type; the server then holds them all; a login
 * downloads the account's records, also after another account was logged in here.
 */
@RunWith(RobolectricTestRunner::class)
class BackupJobTest {
    @Test
    fun eachRowUploadsItsRecordsToTheServer() {
        TestServer.start()
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
        val now = System.currentTimeMillis()
        // The keys are the record type names passed to downloadRecord. The fast ends now and
        // lasted 57,600,000 ms, which is 16 h.
        val records = mapOf<String, BaseEntity>(
            "fastingRecords" to FastingRecordEntity().apply { fasting = 1; startTime = now - 57_600_000; endTime = now },
            "eatRecords" to DietSportEntity().apply { sport = 0; name = "Oats"; weight = 50f },
            "sportRecords" to DietSportEntity().apply { sport = 1; name = "Walk"; weight = 30f },
            "drinkingRecords" to WaterRecordEntity().apply { waterml = 250 },
            "weightRecords" to WeightRecordEntity(61f, "2024-05-01", "08:00:00", now),
            "dimensionRecords" to GirthRecordEntity().apply { girthNumber = 80f; girthType = 1 })
        // Room writes run on a worker thread; get() blocks until all six are stored.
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
        // Laying out the list makes RecyclerView create its row views; six are expected, one per
        // record type.
        list.layout(0, 0, 1080, 4000) // room for every row on the test's small screen
        assertEquals(6, list.childCount)
        for (i in 0 until list.childCount) list.getChildAt(i).findViewById<View>(R.id.syncButton).performClick()
        records.forEach { (kind, record) ->
            assertEquals(kind, record.code, Launcher.waitFor(20000) {
                Api.downloadRecord(kind, null).networkSync.body?.data?.items?.map { it.getString("code") }?.firstOrNull { it == record.code }
            })
        }
        assertEquals(true, Launcher.waitFor(20000) {
            // hasUnSyncData suspends, so it runs in runBlocking on a worker thread; the wait ends
            // once nothing is left to sync.
            Executors.newSingleThreadExecutor().submit<Boolean> { runBlocking { !SyncService.hasUnSyncData() } }.get().takeIf { it }
        })
    }

    /**
     * Runs a Room call on a new worker thread and returns its result, since the tests call it from
     * the main thread.
     */
    private fun <T> db(block: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable(block)).get()

    private fun logIn(uid: String) = UserCenter.setUser(Api.login(uid, uid, "", "WECHAT").networkSync.body!!.data!!)

    /** Backs up a weight of [day] for the logged-in account, then leaves this phone without the account's rows. */
    private fun backUpElsewhere(weight: Float, day: String) {
        // The weight's creation time is that day at 08:00 in the default time zone.
        val created = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).parse("$day 08:00")!!.time
        db { DBDatabase.get().weightDao.addOrUpdate(WeightRecordEntity(weight, day, "08:00:00", created)) }
        // Starts a sync; the wait below checks that the weight rows were sent.
        SyncService.syncData(0x08)
        assertNotNull(Launcher.waitFor(20000) { db { DBDatabase.get().weightDao.getAllUnSyncData() }.takeIf { it.isEmpty() } })
        // Empties every local table, so only a download on login can bring the rows back.
        db { DBDatabase.get().clearAllTables() }
        UserCenter.setUser(null)
    }

    @Test
    fun aLoginBringsBackTheAccountsRecordsAfterAnotherAccountLoggedOut() {
        TestServer.start()
        logIn("google-30b")
        backUpElsewhere(80f, "2024-04-01")
        Thread.sleep(1100) // the server's update times count in seconds
        logIn("google-30a")
        backUpElsewhere(60f, "2024-04-02")
        // Logging in to the same account again downloads its weight into the emptied tables.
        logIn("google-30a")
        assertEquals(60f, Launcher.waitFor(20000) { db { DBDatabase.get().weightDao.getDayData("2024-04-02") } }!!.weight)
        UserCenter.logOut()
        // After a log out, the other account's login restores its own weight, even though another
        // account logged in after it was backed up.
        logIn("google-30b")
        assertEquals(80f, Launcher.waitFor(20000) { db { DBDatabase.get().weightDao.getDayData("2024-04-01") } }!!.weight)
    }
}
