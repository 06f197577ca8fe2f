/*
 * Holds a fixed-size ARGB_8888 bitmap and a canvas bound to it, which subclasses paint through
 * onDraw. onCreate allocates whichever is missing and draws; invalidate wipes and redraws, or
 * rebuilds through onCreate if the bitmap was recycled; onDestroy drops both and recycles the
 * bitmap. Before onCreate or after onDestroy the canvas is null, so invalidate does nothing.
 */
package com.selmero.fasting.page.widget.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff

abstract class AppWidgetBitmap(protected val width: Int, protected val height: Int) {
    var bitmap: Bitmap? = null
        private set
    private var canvas: Canvas? = null
    private val mPaint: Paint by lazy { Paint(Paint.ANTI_ALIAS_FLAG) }
    private val halfWidth = width / 2f


    fun invalidate() {
        val canvas = canvas ?: return
        val bitmap = bitmap
        if (bitmap != null && bitmap.isRecycled) {
            this.bitmap = null
            this.canvas = null
            onCreate()
            return
        }
        // CLEAR mode wipes every pixel to transparent so strokes from the last frame don't remain.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR)
        onDraw(canvas)
    }

    fun onCreate() {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        if (canvas == null) {
            canvas = Canvas(bitmap!!)
        }
        onDraw(canvas!!)
    }

    fun onDestroy() {
        if (canvas != null) {
            canvas = null
        }
        bitmap.apply {
            if (this != null) {
                if (!this.isRecycled) {
                    this.recycle()
                }
                bitmap = null
            }
        }
    }

    abstract fun onDraw(canvas: Canvas)
}
