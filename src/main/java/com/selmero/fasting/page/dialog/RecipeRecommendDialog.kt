/*
 * Shows a recipe recommendation dialog with the given title and content, closed by the confirm
 * button or recommendView.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_recipe_recommend.*

/**
 * 食谱推荐弹窗
 */
class RecipeRecommendDialog(context: Context, var title: String? = null, var content: String? = null) : BaseDialog(context)
{
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recipe_recommend)
        // A null title or content leaves the matching TextView empty.
        titleText.text = title
        descText.text = content
        setOnClickListener(confirmBtn, recommendView, recommendDialog) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // recommendDialog is registered but matches no branch, so taps on it keep the dialog
            // open.
            if (this == recommendView || this == confirmBtn) {
                dismiss()
            }
        }
    }
}
