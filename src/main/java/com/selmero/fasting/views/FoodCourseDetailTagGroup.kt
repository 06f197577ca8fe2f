/*
 * Shows a list of strings as styled tag TextViews inside a FlowLayout. The layout's spacing
 * properties are overridden here, backed by private fields that start at 6dp. bindTags reuses
 * existing children by index, creates a tag view only where none exists yet, and then trims the
 * extra children. Rebinding therefore keeps earlier views, and null or empty input removes every
 * tag.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cq.core.extension.dp2px
import com.selmero.globleFasting.R

class FoodCourseDetailTagGroup(context: Context, attributeSet: AttributeSet?) :
    FlowLayout(context, attributeSet) {
    private var horizontalSpacing: Int = dp2px(context, 6f)
    /**
     * Reads and writes go to the private field, so the value the layout uses can be changed after
     * construction.
     */
    override var mHorizontalSpacing: Int
        get() = horizontalSpacing
        set(value) {
            horizontalSpacing = value
        }
    private var verticalSpacing: Int = dp2px(context, 6f)
    override var mVerticalSpacing: Int
        get() = verticalSpacing
        set(value) {
            verticalSpacing = value
        }
    private val textColor by lazy { Color.parseColor("#FFEE818F") }
    private fun createTagView(): View {
        return TextView(context, null, 0, R.style.text_bold).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            it.setTextColor(textColor)
            it.setPadding(dp2px(9f), dp2px(4f), dp2px(9f), dp2px(4f))
            it.gravity = Gravity.CENTER
            it.includeFontPadding = false
            it.setBackgroundResource(R.drawable.food_course_tag_bg)
        }
    }

    fun bindTags(arr: Array<String>?) {
        if (arr.isNullOrEmpty()) {
            removeAllViews()
            return
        }
        arr.forEachIndexed { index, s ->
            ((getChildAt(index) ?: createTagView().also {
                // Width wraps the text, and height is fixed at 23dp.
                addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp2px(23f)))
            }) as TextView).text = s
        }
        // For example, 5 existing children and 3 tags removes the children at indexes 3 and 4.
        if (arr.size < childCount) {
            removeViews(arr.size, childCount - arr.size)
        }
    }
}
