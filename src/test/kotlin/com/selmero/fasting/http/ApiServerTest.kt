/*
 * Sends the app's own requests to the test server. Before each test, login() starts the server,
 * checks that the Robolectric application is App, and stores a device login as the current user,
 * so every request is made for that account. The tests round-trip a profile change, upload and
 * download a record, and check a refused purchase.
 */
package com.selmero.fasting.http

import com.alibaba.fastjson.JSONObject
import com.selmero.fasting.App
import com.selmero.fasting.TestServer
import com.selmero.fasting.user.UserCenter
import network.messageWord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The app's own requests (AES data field and cp header, envelope parsed into beans) against the
 * server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class ApiServerTest {
    @Before
    fun login() {
        TestServer.start()
        assertTrue(RuntimeEnvironment.getApplication() is App)
        UserCenter.setUser(Api.devicesLogin().networkSync.body!!.data!!)
    }

    @Test
    fun profileWrittenWithUpdateInfoComesBackFromLoginUserInfo() {
        assertTrue(Api.modifyUserInfo(82f, 61.5f, 0.5f, 171f, 80f, "1990").networkSync.body!!.isSuccess)
        val user = Api.updateUserInfo().networkSync.body!!.data!!
        assertEquals(UserCenter.userId, user.id)
        assertEquals(61.5f, user.target_weight)
        assertEquals(171f, user.height)
    }

    @Test
    fun uploadedRecordComesBackInADownloadSinceTheMark() {
        // The mark comes from a first download with no mark. The later download from that mark
        // should list only the record uploaded after it, so exactly one code is expected.
        val mark = Api.downloadRecord("weightRecords", null).networkSync.body!!.t
        val record = JSONObject().also {
            it["createTime"] = "2026-12-01 08:00:00"
            it["weight"] = 70.5f
            it["code"] = "weight-1"
            it["status"] = 0
        }
        assertTrue(Api.uploadData("syncWeightRecords", listOf(record)).networkSync.body!!.isSuccess)
        val items = Api.downloadRecord("weightRecords", mark).networkSync.body!!.data!!.items!!
        assertEquals(listOf("weight-1"), items.map { it.getString("code") })
    }

    @Test
    fun buyingWithTooLittleGoldIsRefusedWithTheServersMessage() {
        // The device login used here has too little gold for this item, so the server refuses it.
        // messageWord returns the server's message and not the fallback.
        val result = Api.beyGoods(103L).networkSync
        assertFalse(result.body!!.isSuccess)
        assertEquals("not enough gold", result.messageWord("fallback"))
    }
}
