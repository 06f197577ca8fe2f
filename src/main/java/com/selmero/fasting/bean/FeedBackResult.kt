/*
 * Response wrapper listing feedback entries, where the list, any entry and every entry field may
 * be null, and create_time is kept as a String.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class FeedBackResult:NetBase() {
    class FeedBackItem:Serializable{
        var id:Int?=null
        var text:String?=null
        var type:Int?=null
        var create_time:String?=null
    }

    class DataBean:Serializable{
        var items:ArrayList<FeedBackItem?>?=null
    }

    var data:DataBean?=null
}
