/*
 * Places Role children at fixed pixel positions so that each child's anchor point sits on its
 * position, and stacks them by setting z from the Role's level. The placement data lives in the
 * nested LayoutParams, which are filled from XML attributes or from the code constructor.
 * onMeasure gives the scene its spec sizes and measures each visible child, then onLayout places
 * them. exportConfig turns the current params back into RoleConfig entries, and scrollToX drives
 * the nearest HorizontalScrollView ancestor, which must exist.
 */
package com.selmero.fasting.views.game

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import androidx.core.view.children
import com.cq.core.extension.getScreenSize
import com.cq.core.utils.ScreenUtils
import com.selmero.fasting.R

class Scene(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * positionX and positionY are pixels, while anchorX and anchorY are fractions of the child's
     * measured size, so 0 pins the left or top edge and 1 pins the right or bottom edge.
     */
    class LayoutParams : FrameLayout.LayoutParams {
        var positionX: Int = 0
        var positionY: Int = 0
        var anchorX: Float = 0f
        var anchorY: Float = 0f
        var level = 0

        companion object { const val WRAP_CONTENT = FrameLayout.LayoutParams.WRAP_CONTENT }

        constructor(
                width: Int,
                height: Int,
                x: Int = 0,
                y: Int = 0,
                anchorX: Float = 0f,
                anchorY: Float = 0f,
        ) : super(width, height) {
            positionX = x
            positionY = y
            this.anchorX = anchorX
            this.anchorY = anchorY
        }

        /**
         * Both sizes are forced to WRAP_CONTENT, replacing whatever super read. Missing attributes
         * fall back to 0, and recycle must come after every read.
         */
        constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
            width = FrameLayout.LayoutParams.WRAP_CONTENT
            height = FrameLayout.LayoutParams.WRAP_CONTENT
            context.obtainStyledAttributes(attrs, R.styleable.Scene).run {
                positionX = getDimensionPixelSize(R.styleable.Scene_position_x, 0)
                positionY = getDimensionPixelSize(R.styleable.Scene_position_y, 0)
                anchorX = getFloat(R.styleable.Scene_anchorX, 0f)
                anchorY = getFloat(R.styleable.Scene_anchorY, 0f)
                level = getInteger(R.styleable.Scene_level, 0)
                recycle()
            }
        }
    }

    /**
     * Ratio of the first value from getScreenSize() to a 1080 reference, computed once on first
     * access; for example, 540 gives 0.5.
     */
    val scale by lazy { getScreenSize()[0] / 1080f }

    /**
     * Integer half of the screen width (1080 gives 540), used by scrollToX to centre the target.
     */
    private val centerX by lazy { ScreenUtils.getScreenWidth(context) / 2 }

    private var scrollParent: HorizontalScrollView? = null
    /**
     * Walks up the parent chain on the first call and caches the first HorizontalScrollView it
     * finds. Later calls reuse the cache, so moving the scene elsewhere does not refresh it. The
     * walk throws NullPointerException when no such ancestor exists.
     */
    private fun findScrollView() = run {
        if (scrollParent == null) {
            var parent = parent
            while (parent != null) {
                if (parent is HorizontalScrollView) {
                    scrollParent = parent
                    break
                } else {
                    parent = parent.parent
                }
            }
            scrollParent ?: throw NullPointerException("场景父布局必须有一个横向滚动的view")
        } else scrollParent!!
    }

    init {
        setChildrenDrawingOrderEnabled(true)
    }

    override fun addView(child: View) {
        // Non-Role views are silently dropped, which onLayout's casts depend on.
        if (child !is Role) return
        super.addView(child)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        if (child !is Role) return
        super.addView(child, index, params)
    }

    override fun checkLayoutParams(p: ViewGroup.LayoutParams?): Boolean {
        return p is LayoutParams
    }


    /**
     * Builds one RoleConfig per child, in child order. Each cast assumes Scene.LayoutParams.
     */
    fun exportConfig() = arrayListOf<RoleConfig>().also { arr ->
        children.forEach {
            val params = it.layoutParams as LayoutParams
            arr.add(RoleConfig().apply {
                anchorX = params.anchorX
                anchorY = params.anchorY
                level = params.level
                //导出到配置文件时要转成dp，因为屏幕有dpi的概念，而位置信息输入时是按照dp的
                val pxIn1dpi = ScreenUtils.screenDpi(context)
                // Division by screenDpi is truncated, so positionX 301 with screenDpi 3 exports x
                // 100.
                x = (params.positionX / pxIn1dpi).toInt()
                y = (params.positionY / pxIn1dpi).toInt()
                // A null tag exports an empty name.
                name = it.tag?.toString() ?: ""
            })
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            // Every child is cast to Role, relying on both addView overrides dropping others. A
            // child is placed so that its anchor point lands on (positionX, positionY). For
            // example, positionX 500, width 200 and anchorX 0.5 give left 400 and right 600.
            val view = getChildAt(i) as Role
            if (view.visibility != GONE) {
                val lp = view.layoutParams as LayoutParams
                val x = (lp.positionX - view.measuredWidth * lp.anchorX).toInt()
                val y = (lp.positionY - view.measuredHeight * lp.anchorY).toInt()
                view.layout(x, y, x + view.measuredWidth, y + view.measuredHeight)
            }
        }
        // Runs after placement. A higher level gives a higher z, so that child draws above lower
        // ones.
        children.forEach {
            it.z = (it as Role).level.toFloat()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Spec modes are ignored, so the scene always reports the incoming sizes, whatever its
        // children measure.
        val mWith = MeasureSpec.getSize(widthMeasureSpec)
        val mHeight = MeasureSpec.getSize(heightMeasureSpec)
        children.forEach { view ->
            if (view.visibility != GONE) {
                view.run {
                    //WRAP_CONTENT 的子 view 不限制大小（UNSPECIFIED），其余按场景尺寸精确测量（EXACTLY）
                    measure(
                            if (layoutParams.width == LayoutParams.WRAP_CONTENT)
                                MeasureSpec.makeMeasureSpec(mWith, MeasureSpec.UNSPECIFIED)
                            else MeasureSpec.makeMeasureSpec(mWith, MeasureSpec.EXACTLY),
                            if (layoutParams.height == LayoutParams.WRAP_CONTENT)
                                MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.UNSPECIFIED)
                            else MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY)
                    )
                }
            }
        }
        setMeasuredDimension(mWith, mHeight)
    }

    fun scrollToX(x: Float) {
        // Scrolls so that scene coordinate x ends up near the screen centre, scaled by scaleX; for
        // example, x 1500, centerX 540 and scaleX 1 scroll to 960. Vertical scroll is always 0.
        findScrollView()
                .smoothScrollTo(((x - centerX) * scaleX).toInt(), 0)
    }

    override fun generateDefaultLayoutParams(): FrameLayout.LayoutParams {
        // Children added without params get WRAP_CONTENT at position (0, 0) with a zero anchor.
        return LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        )
    }

    override fun generateLayoutParams(attrs: AttributeSet?): FrameLayout.LayoutParams {
        return LayoutParams(context, attrs)
    }

}
