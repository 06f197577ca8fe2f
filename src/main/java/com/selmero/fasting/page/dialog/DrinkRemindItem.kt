/*
 * Serializable drink-reminder entry holding a time, an on/off flag and an optional id.
 */
package com.selmero.fasting.page.dialog

import java.io.Serializable

data class DrinkRemindItem(
    var time: Long,
    var isOpen: Boolean,
    var id: String? = null,
) : Serializable
