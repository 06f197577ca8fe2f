/*
 * A Role that shows one ImageView at its natural size and fills it from src.png in the role's
 * source folder, but only when catId() is 100.
 */
package com.selmero.fasting.views.game.scene

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import com.selmero.fasting.views.game.Role

open class ImageRoleView(
    context: Context,
    attributeSet: AttributeSet? = null
) : Role(context, attributeSet) {
    val mImageView = ImageView(context)

    init {
        addView(mImageView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun loadData() {
        // Role's own loading runs before the image is bound.
        super.loadData()
        if (catId() == 100) {
            bindImage(mImageView, sourcePath() + "src.png")
        }
    }
}
