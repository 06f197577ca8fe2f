/*
 * Response wrapper whose data pairs a nullable recommended plan id with a nullable day.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class ExclusiveResult:NetBase() {

    class DataBean:Serializable{
        var recommend_plan_id:Long?=null
        var day:Int?=null
    }

    var data:DataBean?=null
}
