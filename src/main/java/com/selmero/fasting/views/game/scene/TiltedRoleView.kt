/*
 * A Role holding one TiledImageView tilted 15 degrees about its X axis, which binds src.png when
 * catId() is 9 or 10. onMeasure takes the full width and, inside a Scene, only the height below
 * the role's positionY. It then measures every child exactly 30% larger in both directions.
 * onLayout centres each child, so the overflow spills equally past all four edges.
 */
package com.selmero.fasting.views.game.scene

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.children
import com.selmero.fasting.views.game.Role
import com.selmero.fasting.views.game.Scene
import com.selmero.fasting.views.game.TiledImageView

class TiltedRoleView(
    context: Context,
    attributeSet: AttributeSet? = null
) : Role(context, attributeSet) {
    var bgView: TiledImageView = TiledImageView(context, null)

    init {
        addView(bgView)
        bgView.rotationX = 15F
    }

    override fun loadData() {
        super.loadData()
        // Any other catId() leaves bgView without an image.
        when (catId()) {
            9 -> {
                bindImage(bgView, sourcePath() + "src.png")
            }
            10 -> {
                bindImage(bgView, sourcePath() + "src.png")
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        children.forEach {
            // For example, a 1000 px wide view with a 1300 px child gives left -150, so 150 px
            // hang past each side.
            val left = width / 2F - it.measuredWidth / 2F
            val top = height / 2F - it.measuredHeight / 2F
            it.layout(left.toInt(), top.toInt(), (left + it.measuredWidth).toInt(), (top + it.measuredHeight).toInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        // In a Scene, positionY is subtracted; for example, a 2000 px spec with positionY 500
        // gives a height of 1500.
        if (layoutParams is Scene.LayoutParams) {
            height = View.MeasureSpec.getSize(heightMeasureSpec) - (layoutParams as Scene.LayoutParams).positionY
        }
        // Children are oversized by 30% so the tilted image still covers the view
        children.forEach {
            it.measure(
                View.MeasureSpec.makeMeasureSpec((width * 1.3F).toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((height * 1.3F).toInt(), View.MeasureSpec.EXACTLY)
            )
        }
        // The view itself keeps the unscaled size; only its children are enlarged.
        setMeasuredDimension(width, height)
    }
}
