/*
 * Caps the list's height at maxHeight, which is read from the MaxRecyclerView_maxHeight layout
 * attribute. The list is first measured normally, and its height is then replaced only when the
 * result comes out taller.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.selmero.fasting.R

class MaxRecyclerView : RecyclerView {
    private var maxHeight = 0

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // The maxHeight attribute, with a default of 0.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MaxRecyclerView)
        maxHeight = ta.getLayoutDimension(R.styleable.MaxRecyclerView_maxHeight, 0)
        ta.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (measuredHeight > maxHeight) {
            setMeasuredDimension(widthMeasureSpec, maxHeight)
        }
    }
}
