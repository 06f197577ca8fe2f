/*
 * Network response carrying one ScheduleDataBean as its data payload.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

class ScheduleDetailResult : NetBase() {
    var data: ScheduleDataBean? = null
}
