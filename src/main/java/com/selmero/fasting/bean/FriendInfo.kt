/*
 * Carries a friend payload with two weight-hiding flags, both defaulting to false.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

import java.io.Serializable

class FriendInfo : NetBase() {

    var data: DataEntity? = null

    class DataEntity : Serializable{

        var hiddenWeight = false
        var toHiddenWeight = false
    }
}
