/*
 * Serializable app configuration response. Its one nullable DataBean groups string lists, a
 * QQGroupBean, a VipCatBean and the nested blind box and video share configs.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.base.NetBase
import com.selmero.fasting.page.dialog.VipCatBean
import java.io.Serializable

class AppConfig:NetBase() {

    class DataBean:Serializable{
        var wechat_code:String?=null//微信信息
        var qq_group:QQGroupBean?=null
        var vip_cat: VipCatBean? = null
        var hot_food:ArrayList<String>?=null
        var hot_diet:ArrayList<String>?=null
        var hot_sport:ArrayList<String>?=null
        /**
         * Plain Int rather than nullable, so a missing value reads as 0.
         */
        var showVipPop: Int = 0
        var schedule_vip: ArrayList<String>? = null
        var schedule_close_vip: ArrayList<String>? = null

        /*盲盒配置*/
        var blindBoxConfig:BlindBoxConfig?=null

        /*成功用户配置*/
        var successUserConfig:String?=null

        /*视频分享分享赚*/
        var videoShareConfig:VideoShareConfig?=null

        var wx_group:String?=null
    }

    /**
     * Non-null strings defaulting to empty, so an absent field yields "" rather than null.
     */
    class FastingSuccessUser:Serializable{
        var name:String = ""
        var head:String = ""
        var desc:String = ""
        var image:String = ""
    }
    class BlindBoxConfig:Serializable{
        var price:Int?=null
        var free:Int?=null
        var tag:ArrayList<String>?=null
        var type:ArrayList<String>?=null
    }
    /**
     * If a response leaves fields out, the block stays shown, with empty text lines and a money
     * value of 0.
     */
    class VideoShareConfig:Serializable{
        /*是否显示*/
        var show:Boolean = true
        var wordLine1: String = ""
        var wordLine2: String = ""
        var wordLine3: String = ""
        var dialogWord: String = ""
        var money: Float = 0f
    }

    /**
     * Null when the response carries no data, so every config read must check it first.
     */
    var data:DataBean?=null
}
