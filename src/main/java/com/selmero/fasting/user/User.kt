/*
 * Holds a user's profile fields and derives membership status and body figures from them. isVip
 * compares the parsed vip_expire date with the current time, and isPermanentVip adds a check on
 * flag. The body figures read weight, height, gender and a birth year taken from birthday, which
 * falls back to 1998 when empty. bodyFatNum builds on bmiNum, while metabolismNum and
 * recommendHeat both come from the private dayHeat.
 */
package com.selmero.fasting.user

import android.annotation.SuppressLint
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.newCalendar
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import kotlin.math.pow

@SuppressLint("SimpleDateFormat")
class User : Serializable {
    var flag: String = ""
    var wechat_name: String? = null

    var id: Long = 0

    var createTime: String = ""

    var gender: String? = null

    var vip_expire: String = ""
    //是否体验计划
    var is_attempt: String? = null
    var day: Int = 0
    //头像框id
    var frame: String? = null
    //金币
    var gold: Int = 0

    var openid: String? = null
    var name: String? = null
    var head: String? = null
    var qq_id: String? = null
    var qq_name: String? = null

    var recommend_plan_id: Long? = null

    var phone: String? = null

    var cause: String = ""

    var begin_weight: Float = 70f
    var target_weight: Float = 50f
    var height: Float = 160f
    var speed: Float = -1f

    var weight: Float = 60f

    var birthday: String = ""

    var hasRecordData: Boolean = false


    val isPermanentVip: Boolean
        get() = isVip && (flag == "permanent")

    val isVip: Boolean
        get() {
            // An empty expiry means no membership; a date that fails to parse gives time 0, so the
            // result is false as well.
            return if (vip_expire.isEmpty()) {
                false
            } else {
                val date: Date? = DateFormatUtils.paresDate(vip_expire, "yyyy-MM-dd")
                val time = date?.time ?: 0
                System.currentTimeMillis() < time
            }
        }

    val isWoman: Boolean
        get() = gender == "female"

    fun baseHeat(): Float {
        val year = newCalendar().get(Calendar.YEAR)//当前年份
        // birthday holds only a year number, and toInt throws on any other text. Example: a woman
        // of 60 kg, 160 cm and age 30 gives about 1384.6.
        val birthYear = if (birthday.isEmpty()) 1998 else birthday.toInt()//出生年份
        val age = year - birthYear
        return if (isWoman) {
            weight * 9.563f + 655.096f + height * 1.850f - age * 4.676f
        } else {
            weight * 13.752f + 66.473f + height * 5.003f - age * 6.755f
        }


    }

    /**
     * Height is in centimetres, so 60 / 1.6² = 23.4375.
     */
    val bmiNum: Float
        get() = weight / height.div(100).toDouble().pow(2).toFloat()

    val bodyFatNum: Float
        get() {
            val bmi = bmiNum
            val birthYear = if (birthday.isEmpty()) 1998 else birthday.toInt()//出生年份
            val age = newCalendar().get(Calendar.YEAR) - birthYear
            // With bmi 23.4375 and age 30, a woman gets 29.625 and a man 10.8 less, 18.825.
            return if (isWoman) {
                (1.2*bmi + 0.23*age - 5.4).toFloat()
            } else
                (1.2*bmi + 0.23*age - 5.4 - 10.8).toFloat()
        }
    /**
     * Same figure as baseHeat, but computed in Double.
     */
    private val dayHeat: Double
        get() {
            val birthYear = if (birthday.isEmpty()) 1998 else birthday.toInt()//出生年份
            val age = newCalendar().get(Calendar.YEAR) - birthYear
            return if (isWoman) {
                weight * 9.563 + 655.096 + height * 1.850 - age * 4.676
            } else {
                weight * 13.752 + 66.473 + height * 5.003 - age * 6.755
            }
        }
    /**
     * Truncates toward zero, so 1384.596 becomes 1384.
     */
    val metabolismNum: Int
        get() = dayHeat.toInt()
    val recommendHeat: Float
        get() = dayHeat.toFloat()

    /**
     * Joins the fields with newlines; null fields print as "null".
     */
    override fun toString(): String {
        return "$name\n$id\n$openid\n$frame\n$head\n$vip_expire\n$gender\n$gold"
    }
}
