/*
 * Shows a description in a long and a short text view, with a control that toggles between
 * expanded and collapsed. bindData fills both views, then after layout shows the toggle only when
 * the long text wraps past two lines. Tapping the toggle flips mDescExpand, passes it to
 * tipsDescGroup and turns the arrow 180 degrees.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import kotlinx.android.synthetic.main.holder_hour_custom_presentation.view.*

class HourCustomPresentationView : FrameLayout, StyleImpl {
    private var report: String? = null
    // Shared by the click handler and updateExpandVisibility, so rebinding keeps the user's
    // current expand state.
    var mDescExpand = false

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        LayoutInflater.from(context)
            .inflate(com.selmero.globleFasting.R.layout.holder_hour_custom_presentation, this, true)
        setOnClickListener(expandView) {
            // The receiver is the clicked view; the other views belong to this layout.
            when (this) {
                expandView -> {
                    mDescExpand = !mDescExpand
                    this@HourCustomPresentationView.tipsDescGroup?.setExpand(mDescExpand, true)
                    this@HourCustomPresentationView.openArrow?.rotation = if (mDescExpand) 180f else 0f
                }
            }
        }
    }

    override fun withStyle(style: StyleImpl.Style) {}

    fun initView() {}

    fun bindData(desc: String, report: String) {
        this.report = report

        infoViewLong.text = desc
        infoViewShort.text = desc
        // Posted because lineCount is 0 until the text view has been laid out.
        infoViewLong.post {
            updateExpandVisibility()
        }
    }

    private fun updateExpandVisibility() {
        // Reapplies the stored state to the group without the second argument the click handler
        // passes.
        tipsDescGroup.setExpand(mDescExpand)

        if (infoViewLong.lineCount > 2) {
            expandView.visible()
        } else {
            expandView.gone()
        }
    }
}
