/*
 * Shows the widget-install tips layout. The confirm button, the close button and the root
 * container all just dismiss the dialog, so a tap anywhere on the root closes it.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.views.TextViewWithFont

/**
 * 小组件安装提示对话框
 */
class AddWidgetTipsDialog(context: Context) : BaseDialog(context) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout comes from the com.selmero.globleFasting R class, while the view ids come
        // from the imported R. The lookups are typed as nullable.
        setContentView(com.selmero.globleFasting.R.layout.dialog_widget_add_tips)
        setOnClickListener(
            arrayOf<View?>(
                findViewById<TextViewWithFont?>(R.id.confirmButton),
                findViewById<ImageView?>(R.id.closeButton),
                findViewById<FrameLayout?>(R.id.dialogRoot)
            )
        ) { dismiss() }
    }
}
