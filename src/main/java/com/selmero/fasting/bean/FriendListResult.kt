/*
 * Holds pending applications and friends; each friend extends ApplyEntity with plan progress,
 * weights and a JSON plan string.
 */
package com.selmero.fasting.bean

import com.alibaba.fastjson.JSON
import com.selmero.fasting.base.NetBase

import java.io.Serializable
import java.util.ArrayList

/**
 * 好友列表
 */
class FriendListResult : NetBase(){

    var data: DataEntity? = null

    class DataEntity : Serializable{

        var applications: ArrayList<ApplyEntity>? = null

        var friends : ArrayList<FriendEntity>? = null
    }

    class FriendEntity : ApplyEntity(){

        var planId = 0L
        var planData = ""
        var vip = false
        var beginWeight = 0F
        var targetWeight = 0F
        var totalVolume = 0
        var volume = 0
        var hiddenWeight = false
        var wight = 0F

        fun calScheduleData() : FriendScheduleData?{
            // A blank plan string gives null; otherwise fastjson parses it into a new
            // FriendScheduleData on every call.
            if(planData.isBlank()) return null
            return JSON.parseObject(planData, FriendScheduleData::class.java)
        }
    }
}
