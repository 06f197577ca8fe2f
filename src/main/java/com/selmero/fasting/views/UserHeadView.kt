/*
 * Shows a user's head image inside a frame image with a VIP badge, scaling everything from a
 * 274-pixel reference width. setData loads both images and sets the badge's visibility. onMeasure
 * fixes the width, sizes the head group to 90% of it and scales the badge, and onLayout then moves
 * the badge to the upper right of the centre. The view takes the frame image's measured size when
 * it has one, otherwise a square of the width.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import coil.load
import com.cq.core.extension.invisible
import com.cq.core.extension.visible
import com.cq.core.views.RoundImageView
import com.selmero.fasting.R
import com.selmero.fasting.user.User
import com.selmero.fasting.user.defaultHead
import com.selmero.fasting.views.normal.AspectImageView
import transform.HeadTransformation

/**
 * 带头像框的头像
 */
class UserHeadView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    val defaultFrameWidth = 274  //如果没有头像框,则按照默认来显示,274是框的原始尺寸,因为头像框的尺寸是可变的
    private val logTag = "UserHeadView"

    init {
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.view_user_head, this, true)
    }

    /**
     * 显示头像、头像框和vip标识
     */
    private fun bindUser(user: User?) {
        // A null user leaves both images and the badge as they are.
        user ?: return
        //加载头像
        findViewById<RoundImageView>(R.id.userHeadImg).load(user.head ?: "") {
            allowHardware(false)
            // If loading the head fails, the user's default head is shown.
            error(user.defaultHead())
            transformations(HeadTransformation())
        }
        //加载头像框
        findViewById<AspectImageView>(R.id.userFrameImg).load(user.frame ?: "") {
            allowHardware(false)
        }
        if (user.isVip) {
            // Invisible rather than gone keeps the badge measured, so onMeasure and onLayout still
            // size and place it.
            findViewById<ImageView>(R.id.userVipImg).visible()
        } else {
            findViewById<ImageView>(R.id.userVipImg).invisible()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (findViewById<ImageView>(R.id.userVipImg).visibility == View.GONE) {
            return
        }
        // 头像框大小: 0.85  x = 半径 * 0.85
        val x = (width * 0.8 / 2F * 0.85F)
        // The badge centre sits x to the right of and x above the view centre, with x = width *
        // 0.34; at width 274, x is about 93.2, so a 40-pixel badge gets left 137 + 93.2 - 20 =
        // 210.
        val vipLeft = width / 2F + x - findViewById<ImageView>(R.id.userVipImg).measuredWidth / 2
        val vipTop = height / 2F - x - findViewById<ImageView>(R.id.userVipImg).measuredHeight / 2
        // Overrides the position FrameLayout gave the badge in super.onLayout, keeping its
        // measured size.
        findViewById<ImageView>(R.id.userVipImg).layout(vipLeft.toInt(), vipTop.toInt(),
                (vipLeft + findViewById<ImageView>(R.id.userVipImg).measuredWidth).toInt(),
                (vipTop + findViewById<ImageView>(R.id.userVipImg).measuredHeight).toInt())

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var currentWidth = MeasureSpec.getSize(widthMeasureSpec)
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            // Any width that is not exact, such as wrap_content, is replaced by the 274 reference
            // width.
            super.onMeasure(MeasureSpec.makeMeasureSpec(defaultFrameWidth, MeasureSpec.EXACTLY), heightMeasureSpec)
            currentWidth = defaultFrameWidth
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        //计算缩放比
        val scale = currentWidth / defaultFrameWidth.toFloat()
        //头像是0.9
        findViewById<FrameLayout>(R.id.userHeadGroup).measure(
                MeasureSpec.makeMeasureSpec((currentWidth * 0.9).toInt(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((currentWidth * 0.9).toInt(), MeasureSpec.EXACTLY))
        //按缩放比重新测量vip图标
        if (scale != 1F && findViewById<ImageView>(R.id.userVipImg).visibility != View.GONE) {
            // Resizes the badge from the size super.onMeasure gave it; for example, width 137
            // gives scale 0.5, turning a 40-pixel badge into 20.
            findViewById<ImageView>(R.id.userVipImg).measure(
                    MeasureSpec.makeMeasureSpec((findViewById<ImageView>(R.id.userVipImg).measuredWidth * scale).toInt(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((findViewById<ImageView>(R.id.userVipImg).measuredHeight * scale).toInt(), MeasureSpec.EXACTLY)
            )
        }
        // The frame image's own measured size, which can differ from the width, is used once both
        // sides are positive.
        if (findViewById<AspectImageView>(R.id.userFrameImg).measuredWidth > 0 && findViewById<AspectImageView>(R.id.userFrameImg).measuredHeight > 0) {
            setMeasuredDimension(findViewById<AspectImageView>(R.id.userFrameImg).measuredWidth, findViewById<AspectImageView>(R.id.userFrameImg).measuredHeight)
        } else {
            setMeasuredDimension(currentWidth, currentWidth)
        }
    }

    fun setData(user: User?) {
        bindUser(user)
    }
}
