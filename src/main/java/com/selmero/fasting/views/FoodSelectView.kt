/*
 * Shows one recipe bean with its image, a name-times-count label, and total calories and weight,
 * plus add and subtract buttons. A click on either button, throttled by fastClickDisable(800),
 * changes bean.num by one on the stored bean itself and passes that same bean to listener. Before
 * subtracting, moveAble is asked, and the click stops if it returns false. setData stores the bean
 * that clicks act on and fills the views, or hides them when given null. Labels change only when
 * setData runs again, not on a click.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import coil.imageLoader
import coil.request.ImageRequest
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.cq.core.views.RoundImageView
import com.selmero.fasting.R
import com.selmero.fasting.bean.RecipesBean

class FoodSelectView(context: Context, attributeSet: AttributeSet?) :
    FrameLayout(context, attributeSet) {
    /**
     * Clicks do nothing while this is null.
     */
    private var recipe: RecipesBean? = null
    /**
     * Receives the bean after its num has changed.
     */
    var listener: ((RecipesBean) -> Unit)? = null
    var moveAble: ((RecipesBean) -> Boolean)? = null
    init {
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.layout_food_select, this, true)
        // The handler tells the two buttons apart by comparing this with each button.
        setOnClickListener(findViewById<View>(R.id.addView),findViewById<View>(R.id.subView)){
            if (fastClickDisable(800)) return@setOnClickListener
            recipe?.let { bean ->
                if (this == findViewById<View>(R.id.addView)) {
                    bean.num = bean.num + 1
                    listener?.invoke(bean)
                } else if (this == findViewById<View>(R.id.subView)) {
                    // If moveAble is null, invoke gives null, which is not false, so the
                    // subtraction goes ahead. No other lower limit on num is checked here.
                    if (moveAble?.invoke(bean) == false) return@setOnClickListener
                    bean.num = bean.num - 1
                    listener?.invoke(bean)
                }
            }
        }
    }
    fun setData(bean: RecipesBean?) {
        recipe = bean
        if (bean != null) {
            findViewById<View>(R.id.nameView).visible()
            findViewById<View>(R.id.iconView).visible()
            findViewById<View>(R.id.addView).visible()
            findViewById<View>(R.id.subView).visible()
            //调用imageLoader加载图片
            findViewById<RoundImageView>(R.id.iconView).let {
                val uri = bean.cover_image
                // A null cover_image becomes an empty path. The food_default image is set as both
                // the placeholder and the error image.
                val path = uri ?: ""
                it.context.imageLoader.enqueue(
                    ImageRequest.Builder(it.context)
                        .data(path)
                        .error(com.selmero.globleFasting.R.mipmap.food_default)
                        .placeholder(com.selmero.globleFasting.R.mipmap.food_default)
                        .target(it)
                        .build()
                )
            }
            findViewById<TextView>(R.id.nameView).text =
                "${bean.name}x${bean.num}"

            // Calories are truncated. For example, heat 52.5 with num 3 gives 157.5, which shows
            // as 157.
            findViewById<TextViewWithFont>(R.id.calView).text =
                "${(bean.heat*bean.num).toInt()}千卡/${bean.weight*bean.num}${bean.weight_unit}"
        } else {
            // Name and icon become invisible and keep their space. The buttons are gone and take
            // no space.
            findViewById<View>(R.id.nameView).invisible()
            findViewById<View>(R.id.iconView).invisible()
            findViewById<View>(R.id.addView).gone()
            findViewById<View>(R.id.subView).gone()
            findViewById<TextViewWithFont>(R.id.calView).text = ""
        }

    }

}
