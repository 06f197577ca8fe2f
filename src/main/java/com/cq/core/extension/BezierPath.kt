/*
 * Builds a smooth Path through a list of points by joining consecutive points with cubic Bezier
 * segments whose control points follow the neighbouring points, scaled by lineSmoothness. A Path
 * passed in is reset and reused; otherwise a new one is made, and the extension form forwards to
 * the top-level function.
 */
package com.cq.core.extension

import android.graphics.Path
import android.graphics.Point

/**
 * 获取贝塞尔曲线Path
 * @param pointList List<Point>
 * @param path Path?
 * @param lineSmoothness Float
 * @return Path
 */
fun bezier(pointList: List<Point>, path: Path? = null, lineSmoothness: Float = 0.2f): Path {
    val cPath = path ?: Path()
    cPath.reset()
    // Exactly two points become a straight line. An empty list skips the loop and returns the
    // reset Path, and a single point yields only a moveTo.
    if (pointList.size == 2) {
        val p = pointList[0]
        cPath.moveTo(p.x.toFloat(), p.y.toFloat())
        cPath.lineTo(pointList[1].x.toFloat(), pointList[1].y.toFloat())
    } else {
        val size: Int = pointList.size
        var x1 = java.lang.Float.NaN
        var y1 = java.lang.Float.NaN
        var x2 = java.lang.Float.NaN
        var y2 = java.lang.Float.NaN
        var x3 = java.lang.Float.NaN
        var y3 = java.lang.Float.NaN
        var i = 0
        // x3, x2, x1 and x0 hold the point two back, the previous, the current and the next; the
        // NaN checks fill them only on the first pass.
        while (i < size) {
            if (x1.isNaN()) {
                val p = pointList[i]
                x1 = p.x.toFloat()
                y1 = p.y.toFloat()
            }
            if (x2.isNaN()) {
                if (i > 0) {
                    val p = pointList[i - 1]
                    x2 = p.x.toFloat()
                    y2 = p.y.toFloat()
                } else {
                    x2 = x1
                    y2 = y1
                }
            }
            if (x3.isNaN()) {
                if (i > 1) {
                    val p = pointList[i - 2]
                    x3 = p.x.toFloat()
                    y3 = p.y.toFloat()
                } else {
                    x3 = x2
                    y3 = y2
                }
            }
            // 后一个点，没有的时候是当前
            val x0: Float
            val y0: Float
            // At the last point the next point falls back to the current one.
            if (i < size - 1) {
                val point = pointList[i + 1]
                x0 = point.x.toFloat()
                y0 = point.y.toFloat()
            } else {
                // 最后一个点
                x0 = x1
                y0 = y1
            }
            // Example with (0,0), (10,0), (20,10) at i=1 and smoothness 0.2: x3=x2=0, x1=10,
            // x0=20, giving controls (2,0) and (10-20*0.2, 0-10*0.2)=(6,-2), ending at (10,0).
            if (i == 0) {
                // 将Path移动到开始点
                cPath.moveTo(x1, y1)
            } else {
                // 贝塞尔曲线
                cPath.cubicTo(
                    x2 + (x1 - x3) * lineSmoothness,
                    y2 + (y1 - y3) * lineSmoothness,
                    x1 - (x0 - x2) * lineSmoothness,
                    y1 - (y0 - y2) * lineSmoothness,
                    x1,
                    y1
                )
            }
            // Shift the window one point ahead; since x1 takes the next point, no value is NaN
            // after the first iteration.
            x3 = x2
            y3 = y2
            x2 = x1
            y2 = y1
            x1 = x0
            y1 = y0
            i++
        }
    }

    return cPath
}

@JvmName("bezierOf")
fun List<Point>.bezier(path: Path? = null, lineSmoothness: Float = 0.2f) = bezier(this, path, lineSmoothness)
