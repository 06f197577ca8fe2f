/*
 * An empty serializable marker class; only its type distinguishes it.
 */
package com.selmero.fasting.event

import java.io.Serializable

class LengthUnitChangeEvent: Serializable
