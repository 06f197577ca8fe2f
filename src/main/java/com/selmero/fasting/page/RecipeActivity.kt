/*
 * A menu screen for the recipe features. Each button opens one activity, except the recommendation
 * button, which first fetches the recipe list and passes it to RecipeRecommendActivity. All
 * buttons share one click listener with a fast-click check.
 */
package com.selmero.fasting.page

import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.http.Api
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_recipe.*

/**
 * The recipe tab: one entry for each recipe screen.
 */
class RecipeActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe)
        // These views come from the synthetic imports of activity_recipe.
        setOnClickListener(
            recipeBackBtn, recipeRecommendBtn, recipeSearchBtn, foodCourseBtn,
            foodRedBlackBtn, lowCalorieBtn, foodPickBtn
        ) {
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                recipeBackBtn -> finish()
                recipeRecommendBtn -> openRecommend()
                recipeSearchBtn -> startActivity(RecipeSearchActivity::class.java)
                foodCourseBtn -> startActivity(FoodCourseActivity::class.java)
                foodRedBlackBtn -> startActivity(FoodRedAndBlackListActivity::class.java)
                lowCalorieBtn -> startActivity(LowCalorieFoodActivity::class.java)
                foodPickBtn -> startActivity(FoodActivity::class.java)
            }
        }
    }

    /**
     * The recommendation screen gets its list from api/diet/list.
     */
    private fun openRecommend() {
        // Each tap starts a new request and a new observer. Nothing opens until the response
        // arrives, and no loading indicator is shown meanwhile.
        Api.getRecipeList().observe(this) {
            // A null response, data or items list shows the network-error toast instead of opening
            // the screen.
            val items = it?.data?.data?.items
            if (items != null) {
                RecipeRecommendActivity.openRecipeRecommend(this, items)
            } else {
                getString(R.string.network_error).showToast1(this)
            }
        }
    }
}
