/*
 * A serializable holder of one optional mutable string, null by default.
 */
package com.selmero.fasting.event

import java.io.Serializable

class FreshDataEvent(
    var cate:String? = null
): Serializable
