package com.selmero.fasting.user

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The login kinds that the account jobs rest on: a guest login has an id and no binding, a real one
 * has a binding, and logging out leaves neither.
 */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    @Test
    fun guestRealAndLoggedOutAreToldApart() {
        UserCenter.setUser(User().apply { id = 7 })
        assertTrue(UserCenter.isDevicesLogin())
        assertFalse(UserCenter.isRealLogin())
        assertEquals(7L, UserCenter.userId)

        UserCenter.setUser(User().apply { id = 7; openid = "google-1" })
        assertFalse(UserCenter.isDevicesLogin())
        assertTrue(UserCenter.isRealLogin())

        UserCenter.setUser(null)
        assertFalse(UserCenter.isLogin())
        assertEquals(0L, UserCenter.userId)
    }
}
