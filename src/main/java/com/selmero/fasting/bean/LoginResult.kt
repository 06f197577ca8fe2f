/*
 * A network result whose only added field holds a User, null until the data sets it.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import com.selmero.fasting.user.User

class LoginResult : NetBase() {
    var data: User? = null
}
