/*
 * A serializable event holding one mutable tag string.
 */
package com.selmero.fasting.event

import java.io.Serializable

class FinishActivityEvent(
    var tag: String
): Serializable
