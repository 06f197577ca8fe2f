/*
 * A serializable event holding one mutable type string.
 */
package com.selmero.fasting.event

import java.io.Serializable

class RecordEvent(
    var type: String
): Serializable
