/*
 * A serializable holder pairing mutable start and end time strings.
 */
package com.selmero.fasting.event

import java.io.Serializable

class DataSelectTimeEvent(
    var startTime:String,
    var endTime:String
): Serializable
