/*
 * Fans the visible children along an arc whose center is the bottom-middle point of the padded
 * bounds, spread evenly around straight up. onSizeChanged stores those bounds, and onLayout,
 * getPointByAngle and doShowAnimation all read them, so none gives useful positions before a size
 * is set. The radius comes from an XML attribute, or from half the bounds width when that
 * attribute is 0. doShowAnimation scales each visible child up from the arc center, each one
 * starting later than the last.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Point
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.core.content.res.use
import androidx.core.view.children
import com.cq.core.extension.startScaleAnimation
import com.selmero.fasting.R.styleable
import kotlin.math.cos
import kotlin.math.sin

class SurroundViewGroup(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {

    /**
     * Padded content area; it stays all zeros until the first onSizeChanged.
     */
    private val bounds: Rect = Rect()
    /**
     * Radius in pixels from XML; 0 makes onLayout use half the bounds width.
     */
    private val radius: Int;

    init {
        radius = context.obtainStyledAttributes(attributeSet, styleable.SurroundViewGroup).use {
            it.getDimensionPixelSize(styleable.SurroundViewGroup_radius, 0)
        }
    }

    /**
     * Degrees between neighbours: three children span 70° in total, and six children span 150°.
     */
    private fun getAngleStep(): Int {
        return if (getVisibleChildCount() <= 4) {
            35
        } else {
            30
        }
    }

    private fun getVisibleChildCount(): Int {
        var count: Int = 0;
        children.forEach {
            if (it.visibility != View.GONE) {
                count++;
            }
        };
        return count;
    }

    fun doShowAnimation() {
        // The index counts only visible children, so each starts 100 ms after the previous one.
        // The pivot is the arc center measured from the child's top-left, so each child grows out
        // of that center.
        children.filter { it.visibility != View.GONE }.forEachIndexed { index, view ->
            view.startScaleAnimation(
                0.0f, fromY = 0.0f,
                pivotXType = Animation.ABSOLUTE, pivotXValue = bounds.centerX() - view.x,
                pivotYType = Animation.ABSOLUTE, pivotYValue = bounds.bottom - view.y
            ) {
                this.startOffset = 100L * index;
                this.interpolator = OvershootInterpolator(1.3f)
                this.duration = 500L
                this.repeatCount = 0
            }
        }
    }

    fun getPointByAngle(angle: Int, radius: Int): Point {
        val point = Point();
        // An angle of 0 points straight up from the center, and positive angles turn right. Radius
        // 100 at 30° gives x = centerX + 50 and y = bottom − 86.
        point.y = (bounds.bottom - radius * cos(Math.toRadians(angle.toDouble()))).toInt()
        point.x = (bounds.centerX() + radius * sin(Math.toRadians(angle.toDouble()))).toInt()
        return point
    }

    /**
     * Returns the live Rect that layout uses, so changes made by callers move the arc.
     */
    fun getRect(): Rect {
        return bounds
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        //获取VSB子view的个数
        if (getVisibleChildCount() == 0) {
            return;
        }
        //计算每个view的角度
        val angleStep = getAngleStep()

        //起始角度为负
        var angle = (getVisibleChildCount() - 1) * angleStep / -2f
        // This local radius hides the field for the rest of onLayout.
        val radius = if (radius != 0) radius else bounds.width() / 2;
        for (i in 0 until childCount) {
            val view = getChildAt(i)
            if (view.visibility == GONE) continue
            //获取当前圆心坐标
            val point = getPointByAngle(angle.toInt(), radius)
            angle += angleStep
            // Each child is centered on its arc point at its measured size.
            view.layout(
                //摆放每一个View
                point.x - view.measuredWidth / 2, point.y - view.measuredHeight / 2,
                point.x - view.measuredWidth / 2 + view.measuredWidth,
                point.y - view.measuredHeight / 2 + view.measuredHeight
            )
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(paddingLeft,paddingTop,w-paddingRight,h-paddingBottom);
    }
}
