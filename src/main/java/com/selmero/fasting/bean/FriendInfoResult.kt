/*
 * Response wrapper that carries a single nullable ApplyEntity payload.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

class FriendInfoResult : NetBase(){

    var data: ApplyEntity? = null
}
