/*
 * A network result whose data is a single circle post, reusing PYCircleResult.ItemEntity with its
 * time and VIP helpers.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

class PYNewestResult : NetBase() {
    var data: PYCircleResult.ItemEntity? = null
}
