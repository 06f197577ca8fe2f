/*
 * Response type that extends NetBase and carries an optional User in data.
 */
package com.selmero.fasting.user

import com.selmero.fasting.base.NetBase

class LoginData :NetBase(){
    var data: User? = null
}
