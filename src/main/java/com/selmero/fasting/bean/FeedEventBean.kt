/*
 * Wraps a network response whose optional data payload carries ad identifiers, a group and an ad
 * name, all as nullable strings.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

import java.io.Serializable

class FeedEventBean : NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var adid: String? = null
        var cid: String? = null
        var group: String? = null
        var adname: String? = null
    }
}
