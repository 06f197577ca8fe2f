package com.selmero.fasting.page

import java.io.Serializable

// 断食统计数据实体类
data class FastingEntity(
    var day: Int = 0,
    var fastingCount: Int = 0, // 累计断食次数
    var fastingContinue: Int = 0, // 连续断食
    var longestFastingHour: Int = 0, // 最长断食时间
    var scheduleName: String? = null,
) : Serializable
