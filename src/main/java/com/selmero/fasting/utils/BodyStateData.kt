package com.selmero.fasting.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.selmero.fasting.App

/**
 * One body state of a fast: its place in the list, the hours it covers (end -1 means no end) and its
 * icon, animation, title and description resources.
 */
class BodyStateData(
    val index: Int,
    val start: Int,
    val end: Int,
    val resId: Int,
    val gifId: Int,
    val titleId: Int,
    val descId: Int
) {
    private var bitmap: Bitmap? = null

    fun isHourIn(hour: Float): Boolean = hour >= start && (end == -1 || hour < end)

    fun getTitle(context: Context): String = context.getString(titleId)

    fun getDesc(context: Context): String = context.getString(descId)

    fun loadBitmap(): Bitmap? {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(App.APP_CONTEXT.resources, resId)
        }
        return bitmap
    }
}
