package com.selmero.fasting.event

import java.io.Serializable

// 数据记录饮食运动刷新
class DietSportAddEvent: Serializable
