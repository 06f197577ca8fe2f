package com.selmero.fasting.utils

import androidx.room.TypeConverter
import com.alibaba.fastjson.JSON

/**
 * Room type converter: a list of strings is stored as its JSON array text.
 */
object StringListConverter {
    @TypeConverter
    @JvmStatic
    fun objectToString(list: List<String>?): String? = list?.let { JSON.toJSONString(it) }

    @TypeConverter
    @JvmStatic
    fun stringToObject(value: String?): ArrayList<String> =
        if (value.isNullOrEmpty()) ArrayList() else ArrayList(JSON.parseArray(value, String::class.java))
}
