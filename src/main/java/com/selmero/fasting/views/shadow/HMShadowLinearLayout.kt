/*
 * Gives a LinearLayout the same shadow-and-shape backdrop as the frame variant. XML attributes are
 * parsed once in the constructors into a ShadowDrawable and a shape drawable. Each dispatchDraw
 * fits both to the padded area before the children are drawn over them. styleConfig always hands
 * callers a PaintDrawable, creating a new one when the current shape is some other kind.
 */
package com.selmero.fasting.views.shadow

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.selmero.globleFasting.R

class HMShadowLinearLayout : LinearLayout {
    /**
     * Built on first access during attribute parsing; the callback makes any invalidation of the
     * shadow redraw this layout.
     */
    private val mShadowDrawable by lazy {
        ShadowDrawable().apply {
            callback = DrawableCallback(this@HMShadowLinearLayout)
        }
    }
    private var shapeDrawable: Drawable? = null
    private var backgroundColor: Int = Color.WHITE
    /**
     * Radii as x/y pairs for top-left, top-right, bottom-right and bottom-left, the layout
     * PaintDrawable.setCornerRadii expects.
     */
    val mShapeCorner = FloatArray(8)

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun obtainAttributes(context: Context, attributeSet: AttributeSet?, attr: IntArray): TypedArray {
        return context.obtainStyledAttributes(attributeSet, attr, 0, 0)
    }

    /**
     * 解析设置的属性
     * */
    private fun readAttributes(context: Context, set: AttributeSet?) {
        val array = obtainAttributes(context, set, com.selmero.fasting.R.styleable.HMShadowLinearLayout)
        try {
            array.run {
                this@HMShadowLinearLayout.shapeDrawable =
                    getDrawable(R.styleable.HMShadowLinearLayout_hm_drawable)
                //设置阴影模糊半径
                val shadowRadius = getDimension(R.styleable.HMShadowLinearLayout_hm_shadowRadius, 0f)
                //设置阴影偏移量x
                val offsetX: Int =
                    getDimensionPixelSize(R.styleable.HMShadowLinearLayout_hm_offsetX, 0)
                //设置阴影偏移量y
                val offsetY: Int =
                    getDimensionPixelSize(R.styleable.HMShadowLinearLayout_hm_offsetY, 0)

                //设置圆角
                val cornerRadius: Float =
                    getDimension(R.styleable.HMShadowLinearLayout_hm_cornerRadius, 0f)
                // A corner without its own attribute uses hm_cornerRadius, e.g. 12px overall with
                // rightTop 0 gives [12,12,0,0,12,12,12,12].
                mShapeCorner[0] =
                    getDimension(
                        R.styleable.HMShadowLinearLayout_hm_cornerRadius_leftTop,
                        cornerRadius
                    )
                mShapeCorner[1] = mShapeCorner[0]
                mShapeCorner[2] =
                    getDimension(
                        R.styleable.HMShadowLinearLayout_hm_cornerRadius_rightTop,
                        cornerRadius
                    )
                mShapeCorner[3] = mShapeCorner[2]
                mShapeCorner[4] =
                    getDimension(
                        R.styleable.HMShadowLinearLayout_hm_cornerRadius_rightBottom,
                        cornerRadius
                    )
                mShapeCorner[5] = mShapeCorner[4]
                mShapeCorner[6] =
                    getDimension(
                        R.styleable.HMShadowLinearLayout_hm_cornerRadius_leftBottom,
                        cornerRadius
                    )
                mShapeCorner[7] = mShapeCorner[6]

                //阴影边距
                val shadowInset =
                    getDimensionPixelSize(R.styleable.HMShadowLinearLayout_hm_shadowSpread, 0)
                //Shape背景
                backgroundColor = getColor(R.styleable.HMShadowLinearLayout_hm_backgroundColor, Color.WHITE)
                // 阴影颜色
                val shadowColor = getColor(
                    R.styleable.HMShadowLinearLayout_hm_shadowColor,
                    this@HMShadowLinearLayout.resources.getColor(R.color.default_shadow_color)
                )
                mShadowDrawable.apply {
                    this.mShadowColor = shadowColor
                    mShadowEffect = shadowRadius
                    this.mOffsetX = offsetX
                    this.mOffsetY = offsetY
                    this.setCornerRadii(mShapeCorner)
                    this.mShadowInset = shadowInset
                }
                // Fallback fill; needs backgroundColor and the corner array set above first.
                if (shapeDrawable == null) {
                    shapeDrawable = createDefaultDrawable()
                }
            }
        } finally {
            array.recycle()
        }
    }

    /**初始化*/
    private fun init(context: Context, set: AttributeSet?) {
        readAttributes(context, set)
    }

    private fun createDefaultDrawable(): PaintDrawable {
        return PaintDrawable(backgroundColor).apply {
            this.setCornerRadii(mShapeCorner)
        }
    }

    /**
     * With 200x100, padding 10, inset 4 and offset (0,6), the shape fills (10,10,190,90) and the
     * shadow (14,20,186,92). Drawing order keeps the shadow under the shape and both under the
     * children.
     */
    override fun dispatchDraw(canvas: Canvas) {
        mShadowDrawable.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        mShadowDrawable.draw(canvas)
        shapeDrawable?.setBounds(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom)
        shapeDrawable?.draw(canvas)
        super.dispatchDraw(canvas)
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // Keeps both drawables in step with the view's state.
        mShadowDrawable.setState(drawableState)
        shapeDrawable?.setState(drawableState)
    }


    /**
     * Forwards only invalidation, as a layout redraw; scheduling calls are ignored.
     */
    private class DrawableCallback(private val layout: HMShadowLinearLayout) : Drawable.Callback {
        override fun invalidateDrawable(who: Drawable) {
            layout.invalidate()
        }

        override fun scheduleDrawable(who: Drawable, what: Runnable, time: Long) {
        }

        override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        }
    }

    /**
     * Zero removes minHeight and background minimums from default measuring, leaving size to
     * children, padding and layout params.
     */
    override fun getSuggestedMinimumHeight(): Int {
        return 0
    }

    override fun getSuggestedMinimumWidth(): Int {
        return 0
    }

    /**
     * shape背景
     * */
    fun setShapeDrawable(@DrawableRes id: Int) {
        // Bounds for the new drawable are applied on the next dispatchDraw.
        shapeDrawable = context.resources.getDrawable(id)
    }

    /**
     * A PaintDrawable shape is edited in place. Any other shape, such as a non-PaintDrawable from
     * hm_drawable or setShapeDrawable, is dropped and replaced by a fresh fill from
     * backgroundColor and mShapeCorner, which the block then styles.
     */
    fun styleConfig(block: (PaintDrawable) -> Unit) {
        if (shapeDrawable is PaintDrawable) {
            block(shapeDrawable as PaintDrawable)
        } else {
            val drawable = createDefaultDrawable()
            block(drawable)
            shapeDrawable = drawable
        }
        invalidate()
    }
}
