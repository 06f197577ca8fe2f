/*
 * Response wrapper whose data holds untyped fastjson JSONObject items rather than parsed beans.
 */
package com.selmero.fasting.bean

import com.alibaba.fastjson.JSONObject
import com.selmero.fasting.base.NetBase
import java.io.Serializable

class DownloadResult:NetBase(){

    class DataBean:Serializable{
        var items:ArrayList<JSONObject>?=null
    }

    var data:DataBean?=null
}
