/*
 * Plain holder pairing an integer id with an integer resource.
 */
package com.selmero.fasting.page

data class BlindBoxBean(var id: Int, var res: Int)
