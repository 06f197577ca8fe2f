/*
 * Network response for a service validity check, carrying the VIP expiry and a flag, both as
 * nullable strings.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class ServiceValidResult : NetBase() {
    class DataBean : Serializable {
        var vip_expire: String? = null
        var flag: String? = null
    }

    var data: DataBean? = null
}
