/*
 * Pairs a display name with an integer type, and compares items by name alone.
 */
package com.selmero.fasting.views.data

class LabeledType(var name: String, var type: Int) : ItemStringProvider {
    override fun ItemString(): String {
        return name
    }

    /**
     * Only `name` is compared, so two items with different `type` values are equal; `hashCode` is
     * not overridden to match.
     */
    override fun equals(other: Any?): Boolean {
        if (other is LabeledType){
            return other.name == name
        }
        return false
    }
}
