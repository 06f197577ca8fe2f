/*
 * Shows one day's recipe suggestions as three meal tabs, with a colour theme and a VIP gate over
 * the food list. setData stores the day's recipe groups, writes the day label, builds one row per
 * food for the selected tab, and shows either the list or the mask according to
 * UserCenter.isVip(). A tab tap updates selectedIndex, then refreshSelection marks the tab and its
 * arrow and populateFoods rebuilds the rows from the stored groups. withStyle stores mStyle for
 * later divider colours, so calling it before setData colours the first list's dividers too.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.load
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.visible
import com.selmero.fasting.R
import com.selmero.fasting.bean.ScheduleRecipeGroupsBean
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.normal.AspectImageView
import com.selmero.fasting.views.schedule.StyleImpl

class FoodSuggestDayCardView(context: Context, attributeSet: AttributeSet? = null) : FrameLayout(context, attributeSet),
    StyleImpl {
    /**
     * Stays null until setData runs, so a tab tap before then clears the list and adds no rows.
     */
    private var recipeGroups: ScheduleRecipeGroupsBean? = null

    var mStyle = StyleImpl.Style.STYLE_PINK

    /**
     * The position in this array is the tab index: 0, 1 and 2 match the same positions in
     * arrowViews and titleNameViews and pick the meal in populateFoods. The lazy lookups run on
     * first access, which is in init after the layout is inflated.
     */
    val titleViews by lazy {
        arrayOf<FrameLayout>(
            findViewById(R.id.item1),
            findViewById(R.id.item2),
            findViewById(R.id.item3)
        )
    }
    val arrowViews by lazy {
        arrayOf<ImageView>(
            findViewById(R.id.arrowView1),
            findViewById(R.id.arrowView2),
            findViewById(R.id.arrowView3)
        )
    }
    val titleNameViews by lazy{
        arrayOf<TextViewWithFont>(
            findViewById(R.id.wordView1),
            findViewById(R.id.wordView2),
            findViewById(R.id.wordView3)
        )}
    /**
     * Starts at 0, so the first tab (breakfirst) is shown until another is tapped.
     */
    private var selectedIndex: Int = 0

    init {
        LayoutInflater.from(context)
            .inflate(com.selmero.globleFasting.R.layout.food_suggest_day_card, this, true)
        // Tapping another meal title switches the shown foods
        setOnClickListener1(titleViews) {
            val index = titleViews.indexOf(this)
            // Tapping the tab that is already selected does nothing, so its rows are not rebuilt.
            if (selectedIndex != index) {
                selectedIndex = index
                refreshSelection()
                populateFoods()
            }

        }
        // The mask hides the foods from non-VIP users and leads to the VIP page
        setOnClickListener(findViewById<AspectImageView>(R.id.needVipMask)) {
            // When this returns true the tap is dropped with no action.
            if (fastClickDisable(800L)) return@setOnClickListener
            // VIP users get no action here; setData already hides the mask for them.
            if (!UserCenter.isVip()) {
                VipPage.open(context,"食谱")
            }
        }
        // Marks the first tab and hides the other two arrows before any data arrives.
        refreshSelection()
    }

    private fun populateFoods() {

        // Index 0 picks breakfirst and 1 picks lunch; every other value falls to dinner.
        val foodsBeans = (when (selectedIndex) {
            0 -> recipeGroups?.breakfirst
            1 -> recipeGroups?.lunch
            else -> recipeGroups?.dinner
        })

        // Clearing first keeps a tab switch from adding rows after the old ones; a null meal list
        // leaves the list empty.
        findViewById<LinearLayout>(R.id.foodGroupView).removeAllViews()
        foodsBeans?.forEachIndexed { index, recipesBean ->
            val foodHolder =
                LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.holder_food, findViewById<LinearLayout>(R.id.foodGroupView), false)
            findViewById<LinearLayout>(R.id.foodGroupView).addView(
                foodHolder, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp2px(75f)
                )
            )
            val divLine = foodHolder.findViewById<ImageView>(com.selmero.globleFasting.R.id.divLine)
            val iconView = foodHolder.findViewById<ImageView>(com.selmero.globleFasting.R.id.iconView)
            val foodName = foodHolder.findViewById<TextView>(com.selmero.globleFasting.R.id.foodNameView)
            val foodCalorie = foodHolder.findViewById<TextView>(com.selmero.globleFasting.R.id.foodCalorie)
            // A null cover becomes an empty string; food_default is shown while loading and when
            // loading fails.
            val cover = recipesBean.cover_image ?: ""
            iconView.load(cover) {
                error(com.selmero.globleFasting.R.mipmap.food_default)
                placeholder(com.selmero.globleFasting.R.mipmap.food_default)
            }
            foodName.text = recipesBean.name.toString()
            // For example heat 120, weight 100 and weight_unit "g" give "120", the heat_unit
            // string, then "/100g".
            foodCalorie.text =
                recipesBean.heat.toString() + context.getString(com.selmero.globleFasting.R.string.heat_unit) + "/" + recipesBean.weight + recipesBean.weight_unit

            // Only the last row hides its divider, e.g. with 3 foods the row at index 2 equals
            // size - 1.
            if (index == foodsBeans.size - 1) {
                gone(divLine)
            } else {
                visible(divLine)
            }
            // Read when the row is built, so a later withStyle does not recolour rows already
            // shown; any style not listed gets yellow.
            divLine.setBackgroundColor(when(mStyle){
                StyleImpl.Style.STYLE_PINK->colorPink
                StyleImpl.Style.STYLE_BLUE->colorBlue
                StyleImpl.Style.STYLE_GREEN->colorGreen
                else->colorYellow
            })
        }
    }
    /**
     * Parsed once per view, on the first row that needs that colour.
     */
    val colorPink by lazy {Color.parseColor("#FFE8C2C2")}
    val colorBlue by lazy {Color.parseColor("#FFBBCEF2")}
    val colorGreen by lazy {Color.parseColor("#FFBAD6CF")}
    val colorYellow by lazy {Color.parseColor("#FFFFE495")}
    /**
     * Only the selected title frame gets isSelected true and only its arrow stays visible; the
     * others are set false and gone.
     */
    private fun refreshSelection() {
        titleViews.forEachIndexed { index, item ->
            item.isSelected = index == selectedIndex
        }
        arrowViews.forEachIndexed { index, view ->
            if (index == selectedIndex) visible(view) else gone(
                view
            )
        }
    }

    /**
     * day is zero-based: day 0 fills the label with "1". Rows are built even for non-VIP users,
     * only hidden behind the mask.
     */
    fun setData(day: Int, data: ScheduleRecipeGroupsBean) {
        recipeGroups = data
        findViewById<TextViewWithFont>(R.id.dayView).text = context.getString(com.selmero.globleFasting.R.string.recipes_card_day, (day+1).toString())
        populateFoods()
        // VIP status is read only here, so a later change shows up only when setData is called
        // again.
        if (UserCenter.isVip()){
            gone(findViewById<AspectImageView>(R.id.needVipMask))
            visible(findViewById<LinearLayout>(R.id.foodGroupView))
        }else{
            visible(findViewById<AspectImageView>(R.id.needVipMask))
            gone(findViewById<LinearLayout>(R.id.foodGroupView))
        }
    }

    /**
     * Recolours the day label, backgrounds, content foreground, arrows and title text for the
     * chosen style; divider colours change only when populateFoods next builds rows.
     */
    override fun withStyle(style: StyleImpl.Style) {
        mStyle = style
        when(style){
            StyleImpl.Style.STYLE_PINK->{
                findViewById<TextViewWithFont>(R.id.dayView).setTextColor(Color.parseColor("#FFE76670"))
                findViewById<ConstraintLayout>(R.id.dayGroup).setBackgroundResource(com.selmero.globleFasting.R.drawable.day_food_bg_pink)
                // The foreground drawable is painted over the food content rather than behind it.
                findViewById<FrameLayout>(R.id.foodContent).foreground=resources.getDrawable(com.selmero.globleFasting.R.drawable.day_food_bg_1_pink)
                arrowViews.forEach {
                    it.setImageResource(com.selmero.globleFasting.R.mipmap.food_suggest_arrow_pink)
                }
                titleNameViews.forEach {
                    it.setTextColor(resources.getColorStateList(com.selmero.globleFasting.R.color.food_suggest_title_text_color_pink))
                }
            }
            StyleImpl.Style.STYLE_BLUE->{
                findViewById<TextViewWithFont>(R.id.dayView).setTextColor(Color.parseColor("#FF7CA0E3"))
                findViewById<ConstraintLayout>(R.id.dayGroup).setBackgroundResource(com.selmero.globleFasting.R.drawable.day_food_bg_blue)
                findViewById<FrameLayout>(R.id.foodContent).foreground=resources.getDrawable(com.selmero.globleFasting.R.drawable.day_food_bg_1_blue)
                arrowViews.forEach {
                    it.setImageResource(com.selmero.globleFasting.R.mipmap.food_suggest_arrow_blue)
                }
                titleNameViews.forEach {
                    it.setTextColor(resources.getColorStateList(com.selmero.globleFasting.R.color.food_suggest_title_text_color_blue))
                }
            }
            StyleImpl.Style.STYLE_GREEN->{
                findViewById<TextViewWithFont>(R.id.dayView).setTextColor(Color.parseColor("#FF83C3B4"))
                findViewById<ConstraintLayout>(R.id.dayGroup).setBackgroundResource(com.selmero.globleFasting.R.drawable.day_food_bg_green)
                findViewById<FrameLayout>(R.id.foodContent).foreground=resources.getDrawable(com.selmero.globleFasting.R.drawable.day_food_bg_1_green)
                arrowViews.forEach {
                    it.setImageResource(com.selmero.globleFasting.R.mipmap.food_suggest_arrow_green)
                }
                titleNameViews.forEach {
                    it.setTextColor(resources.getColorStateList(com.selmero.globleFasting.R.color.food_suggest_title_text_color_green))
                }
            }
            StyleImpl.Style.STYLE_YELLOW->{
                findViewById<TextViewWithFont>(R.id.dayView).setTextColor(Color.parseColor("#FFDEB537"))
                findViewById<ConstraintLayout>(R.id.dayGroup).setBackgroundResource(com.selmero.globleFasting.R.drawable.day_food_bg_yellow)
                findViewById<FrameLayout>(R.id.foodContent).foreground=resources.getDrawable(com.selmero.globleFasting.R.drawable.day_food_bg_1_yellow)
                arrowViews.forEach {
                    it.setImageResource(com.selmero.globleFasting.R.mipmap.food_suggest_arrow_yellow)
                }
                titleNameViews.forEach {
                    it.setTextColor(resources.getColorStateList(com.selmero.globleFasting.R.color.food_suggest_title_text_color_yellow))
                }
            }
        }
    }
}
