/*
 * Declares one contract: an implementer returns its own text as a String.
 */
package com.selmero.fasting.views.data

interface ItemStringProvider {
    fun ItemString(): String
}
