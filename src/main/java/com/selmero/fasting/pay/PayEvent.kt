/*
 * Serializable holder for one mutable success flag, which is false unless another value is passed
 * in.
 */
package com.selmero.fasting.pay

import java.io.Serializable

class PayEvent(var isSuccess: Boolean = false) : Serializable
