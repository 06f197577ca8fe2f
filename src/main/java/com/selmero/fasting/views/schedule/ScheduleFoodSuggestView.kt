/*
 * Lists day recipe cards from a ScheduleDataBean, collapsed to the first day or expanded to at
 * most seven. bindData stores the data and rebuilds the list. The expand control is throttled and,
 * for VIP users, toggles expanded, notifies onExpandClick, rebuilds the list, relabels the control
 * and rotates the arrow. Cards take mStyle when they are created, so a later withStyle call
 * affects cards only after the next rebuild.
 */
package com.selmero.fasting.views.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import com.cq.core.extension.fastClickDisable
import com.selmero.fasting.bean.ScheduleDataBean
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.FoodSuggestDayCardView
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.holder_schedule_detail_food_suggest.view.*
import kotlin.math.min

class ScheduleFoodSuggestView(ctx: Context, attrs:AttributeSet?) : FrameLayout(ctx, attrs), StyleImpl {

    /**
     * Read when cards are built. Changing it does not restyle cards that already exist.
     */
    var mStyle: StyleImpl.Style = StyleImpl.Style.STYLE_PINK

    private var scheduleData: ScheduleDataBean? = null
    var onExpandClick:((Boolean)->Unit)? = null
    /**
     * Starts collapsed and is not reset by bindData, so new data is shown in the current state.
     */
    private var expanded = false//食谱是否展开
    private var title:String? = null

    init {
        LayoutInflater.from(ctx).inflate(R.layout.holder_schedule_detail_food_suggest, this, true)

        expandGroup.setOnClickListener {
            if(fastClickDisable(800)){
                return@setOnClickListener
            }

            // Users without VIP are sent to VipPage and the expanded state stays unchanged.
            if(!UserCenter.isVip()){
                VipPage.open(ctx, "食谱展开")
                return@setOnClickListener
            }

            if(title == null){
                scheduleData?.plan?.name
            }

            expanded = !expanded
            // The callback gets the new state before the cards are rebuilt.
            onExpandClick?.invoke(expanded)
            refreshRecipes()

            expandWordView.text = ctx.getString(if(expanded) R.string.recipe_card_fold else R.string.recipe_card_expand)
            // Animates from the current angle to 180° when expanded and back to 0° when collapsed.
            ViewCompat.animate(expandArrowView).rotation(if(expanded) 180f else 0f).start()
        }
    }

    private fun refreshRecipes(){
        // All cards are removed on each rebuild. If the data or its recipes are null, the group
        // stays empty.
        suggestGroup.removeAllViews()
        scheduleData?.recipes?.let {

            // With 10 recipes, expanded shows 7 and collapsed shows 1. With 0 recipes, both states
            // show an empty list.
            val shownRecipes = if(expanded) {
                it.subList(0, min(it.size, 7))
            }else{
                if(it.size > 1) it.subList(0, 1) else it.subList(0, min(it.size, 7))
            }

            shownRecipes.forEachIndexed { index, scheduleRecipeGroupsBean ->
                val dayRecipe = FoodSuggestDayCardView(context)
                suggestGroup.addView(dayRecipe, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                dayRecipe.withStyle(mStyle)
                // The index is the position in the shown list, starting at 0.
                dayRecipe.setData(index, scheduleRecipeGroupsBean)
            }
        }
    }

    /**
     * Replaces the data and rebuilds straight away using the current expanded state.
     */
    fun bindData(scheduleDataBean: ScheduleDataBean, title:String? = null){
        this.title = title
        this.scheduleData = scheduleDataBean
        refreshRecipes()

    }


    /**
     * Styles without a branch still update mStyle but leave the arrow icon unchanged.
     */
    override fun withStyle(style: StyleImpl.Style) {
        this.mStyle = style
        when(style){
            StyleImpl.Style.STYLE_PINK->{
                expandArrowView.setImageResource(R.mipmap.schedule_detail_small_arrow_pink)
            }
            StyleImpl.Style.STYLE_BLUE->{
                expandArrowView.setImageResource(R.mipmap.schedule_detail_small_arrow_blue)
            }

            StyleImpl.Style.STYLE_YELLOW->{
                expandArrowView.setImageResource(R.mipmap.schedule_detail_small_arrow_yellow)
            }

            StyleImpl.Style.STYLE_GREEN->{
                expandArrowView.setImageResource(R.mipmap.schedule_detail_small_arrow_yellow)
            }

        }
    }


}
