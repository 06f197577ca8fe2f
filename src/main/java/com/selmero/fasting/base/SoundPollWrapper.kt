/*
 * Holds a sound id together with a callback that takes an Int.
 */
package com.selmero.fasting.base

data class SoundPollWrapper(var callback: (Int) -> Unit,var soundId:Int)
