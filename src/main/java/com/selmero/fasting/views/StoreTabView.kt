package com.selmero.fasting.views

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import coil.load
import com.cq.core.extension.dp2px
import com.selmero.fasting.bean.GoodsResultBean

/**
 * 商店分类标签：图标、分类名，有热门商品时显示红点
 */
class StoreTabView(context: Context) : FrameLayout(context) {
    private val iconView = ImageView(context)
    private val nameView = TextView(context)
    private val redPointView = android.view.View(context).apply {
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.RED)
        }
    }

    init {
        val padding = context.dp2px(8f)
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setPadding(padding, padding / 2, padding, padding / 2)
            addView(iconView, LinearLayout.LayoutParams(context.dp2px(32f), context.dp2px(32f)))
            addView(nameView)
        })
        addView(redPointView, LayoutParams(context.dp2px(8f), context.dp2px(8f), Gravity.END or Gravity.TOP))
    }

    fun bindTab(bean: GoodsResultBean.GroupItem, enableRedPoint: Boolean) {
        nameView.text = bean.cate
        iconView.load(bean.icon)
        redPointView.visibility = if (enableRedPoint && bean.hasHotGoods()) VISIBLE else GONE
    }
}
