/*
 * Response wrapper that carries a nullable DataBean payload.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase

class FoodResultBean : NetBase() {
    var data: DataBean? = null
}
