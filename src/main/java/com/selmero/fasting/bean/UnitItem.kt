/*
 * Serializable holder pairing a nullable weight with its nullable unit string.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class UnitItem : Serializable {
    /**单位（kg，lb）*/
    var weight_unit: String? = null

    /**重量*/
    var weight: Float? = null

}
