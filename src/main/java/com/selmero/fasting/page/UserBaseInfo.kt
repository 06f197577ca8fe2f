/*
 * A serializable profile record with defaults for every field; fastjson maps the attempt property
 * to the JSON key isAttempt.
 */
package com.selmero.fasting.page

import com.alibaba.fastjson.annotation.JSONField
import java.io.Serializable

data class UserBaseInfo(
    var beginWeight: Float = 60.0F,
    var targetWeight: Float = 50.0F,
    var height: Float = 160.0F,
    var cause: String = "",
    @JSONField(name = "isAttempt") var attempt: String = "",
    var gender: String = "女",
    var speed: Float = 0.5f,
    var day:Int = 0,
    var birthday:String = ""
):Serializable
