package com.selmero.fasting.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import com.cq.core.extension.dp2px

/**
 * Root of every BaseActivity and BaseDialog window: the content goes inside, and overlays such as
 * the gold animation are drawn above it.
 */
class WindowRootView(context: Context) : FrameLayout(context) {

    /**
     * A gold coin rises from the middle of the window, flies onto target and fades out there.
     */
    fun showAddGoldAnimation(target: View) {
        val size = dp2px(context, 36f)
        val coin = View(context).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.parseColor("#FFC83D"))
            }
        }
        addView(coin, LayoutParams(size, size))
        val rootPos = IntArray(2).also { getLocationInWindow(it) }
        val targetPos = IntArray(2).also { target.getLocationInWindow(it) }
        coin.x = (width - size) / 2f
        coin.y = (height - size) / 2f
        coin.animate()
            .x(targetPos[0] - rootPos[0] + (target.width - size) / 2f)
            .y(targetPos[1] - rootPos[1] + (target.height - size) / 2f)
            .setDuration(800)
            .withEndAction {
                coin.animate().alpha(0f).setDuration(200).withEndAction { removeView(coin) }.start()
            }
            .start()
    }
}
