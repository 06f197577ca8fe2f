/*
 * A network response whose `data.items` holds the sport list used for the sport conversions.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class SportDetailsBean : NetBase() {

    var data: DataBean? = null

    class DataBean : Serializable {
        var items: ArrayList<SportItem>? = null
    }
}
