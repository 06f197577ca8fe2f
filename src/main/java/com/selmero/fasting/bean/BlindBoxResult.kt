/*
 * Response wrapper whose nullable data carries tips, a gold count, a box name and FoodBean items.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import java.io.Serializable

class BlindBoxResult:NetBase() {
    class DataBean:Serializable{
        /*提示文案*/
        var tips:String?=null
        /*金币数*/
        var gold:Int?=null
        /*盲盒名称*/
        var name:String?=null
        /*盲盒数据*/
        var items:ArrayList<FoodBean>?=null
    }

    /**
     * Null when the response has no data.
     */
    var data:DataBean?=null
}
