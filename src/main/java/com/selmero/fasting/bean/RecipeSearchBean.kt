/*
 * Pairs an id, zero by default, with nullable content text, and is Serializable like the other
 * beans.
 */
package com.selmero.fasting.bean

import java.io.Serializable

class RecipeSearchBean : Serializable {
    var id: Int = 0
    var content: String? = null
}
