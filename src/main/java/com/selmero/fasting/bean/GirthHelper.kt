/*
 * Maps a girth id to a localized body-part label and to a default measurement value. Ids 0 to 4
 * each have their own entry, and every other id, including negative ones, falls to the calf entry.
 * GirthHelper only forwards to the two top-level functions, so the labels it returns always come
 * from the app-wide context.
 */
package com.selmero.fasting.bean

import android.content.Context
import com.cq.core.extension.AppContextHolder
import com.selmero.globleFasting.R

fun getGirthDesc(id: Int, context: Context = AppContextHolder.APP_CONTEXT):String{
    return when (id) {
        0 -> context.getString(R.string.girth_waist)
        1 -> context.getString(R.string.girth_bust)
        2 -> context.getString(R.string.girth_hips)
        3 -> context.getString(R.string.girth_arm)
        4 -> context.getString(R.string.girth_thigh)
        else -> context.getString(R.string.girth_calf)
    }
}
fun getGirthDefault(id: Int):Float{
    return when (id) {
        0 -> 80F
        1 -> 95F
        2 -> 100F
        3 -> 26F
        4 -> 58F
        else -> 38F
    }
}

object GirthHelper {
    fun getGirthDesc(id: Int) = com.selmero.fasting.bean.getGirthDesc(id)
    fun getGirthDefault(id: Int) = com.selmero.fasting.bean.getGirthDefault(id)
}
