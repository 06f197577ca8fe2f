/*
 * Wraps an optional list of HistoryItemData entries so they can travel as one Serializable value.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class HistoryData : Serializable {
    var items: ArrayList<HistoryItemData>? = null
}
