package com.selmero.fasting.views.decoration

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2pxFloat

/**
 * A divider line of height size under each row but the last, inset by leftPadding and
 * rightPadding; dashConfig gives the dash and gap lengths, and without it the line is solid.
 */
open class DashDivDecoration(
    private val size: Float = 1f.dp2pxFloat(),
    private val color: Int,
    private val leftPadding: Float = 0f,
    private val rightPadding: Float = 0f,
    private val dashConfig: FloatArray? = null,
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = size
        this.color = this@DashDivDecoration.color
        dashConfig?.let { pathEffect = DashPathEffect(it, 0f) }
    }

    /**
     * Whether child gets a divider; every row but the last by default.
     */
    open fun canDrawDiver(child: View, parent: RecyclerView, state: RecyclerView.State): Boolean {
        return parent.getChildAdapterPosition(child) < state.itemCount - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (canDrawDiver(view, parent, state)) outRect.bottom = size.toInt()
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (!canDrawDiver(child, parent, state)) continue
            val y = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin + size / 2
            c.drawLine(parent.paddingLeft + leftPadding, y, parent.width - parent.paddingRight - rightPadding, y, paint)
        }
    }
}
