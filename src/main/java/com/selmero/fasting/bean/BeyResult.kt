/*
 * Response wrapper whose nullable data holds two gold counts, both defaulting to 0.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class BeyResult:NetBase() {
    class DataEntity:Serializable{
        var gold = 0
        var updateGold = 0
    }

    var data:DataEntity?=null
}
