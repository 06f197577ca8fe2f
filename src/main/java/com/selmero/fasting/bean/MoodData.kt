/*
 * Mood entry whose name is a string resource id, resolved by getName.
 */
package com.selmero.fasting.bean

import android.content.Context

data class MoodData(
    val id :Int ,
    val icon:Int,
    val name:Int
){
    fun getName(context: Context):String{
        return context.getString(name)
    }
}
