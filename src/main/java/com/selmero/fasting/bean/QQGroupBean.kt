/*
 * Holds two groups, a VIP one and a general one, each stored as a group value with its key; all
 * four fields are nullable.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class QQGroupBean : Serializable {
    var vip_group: String? = null
    var vip_group_key: String? = null
    var general_group: String? = null
    var general_group_key: String? = null
}
