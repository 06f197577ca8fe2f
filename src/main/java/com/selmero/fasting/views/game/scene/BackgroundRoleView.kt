/*
 * A Role that holds one SpacedTiledImageView, spanning the full width at its own wrapped height,
 * and binds src.png from the role's source folder into it when catId() is 9 or 10.
 */
package com.selmero.fasting.views.game.scene

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.selmero.fasting.views.game.Role
import com.selmero.fasting.views.game.SpacedTiledImageView

class BackgroundRoleView(
    context: Context,
    attributeSet: AttributeSet? = null
) : Role(context, attributeSet) {
    var bgView: SpacedTiledImageView = SpacedTiledImageView(context, null)

    init {
        addView(bgView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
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
}
