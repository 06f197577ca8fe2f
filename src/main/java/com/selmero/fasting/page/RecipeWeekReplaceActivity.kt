/*
 * Shows the replacement foods for one recipe of the weekly plan and saves the user's choice back
 * into it. openWeekReplace passes a RecipesBean as the "data" extra, and onCreate reads it,
 * requests the replacement list and fills the adapter. Each PageHolder row toggles the activity's
 * shared selection fields on tap and redraws the whole list. The replace button writes the
 * selected FoodBean through RecipeManager.updateWeekData, posts a WeekFoodEvent and closes the
 * screen.
 */
package com.selmero.fasting.page

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.FoodBean
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.RecipesBean
import com.selmero.fasting.event.WeekFoodEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.decoration.DashDivDecoration
import com.selmero.fasting.views.shadow.HMShadowFrameLayout

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

class RecipeWeekReplaceActivity : BaseActivity() {
    companion object {
        /**
         * onCreate casts this extra straight to RecipesBean, so callers must pass a RecipesBean
         * here.
         */
        fun openWeekReplace(context: Context, replaceData: Serializable?) = context.startActivity(RecipeWeekReplaceActivity::class.java) {
            putExtra("data", replaceData)
        }
    }

    /**
     * Filled from the recipe passed in and used as the key for updateWeekData; a null name is
     * passed on as an empty string.
     */
    private var recipeName: String? = null
    /**
     * Selection state shared by every row: the name decides which rows show the check mark, and
     * selectedFood is the bean that gets saved.
     */
    var selectedFoodName:String? = null
    var selectedFood: FoodBean? = null
    /**
     * Built lazily, and every row is a PageHolder so rows can reach the selection fields above.
     */
    private val mAdapter by lazy {
        object: SimpleBaseAdapter<FoodBean>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<FoodBean> {
                return PageHolder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_week_replace)
        // One listener serves both buttons, and inside it `this` is the clicked view, which the
        // when compares against each button.
        setOnClickListener(findViewById<ImageView>(com.selmero.fasting.R.id.backBtn),
                           findViewById<TextViewWithFont>(com.selmero.fasting.R.id.replaceBtn)){
            // Ignores repeat taps that come within 800 ms.
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                this@RecipeWeekReplaceActivity.findViewById<ImageView>(com.selmero.fasting.R.id.backBtn) -> {
                    finish()
                }

                this@RecipeWeekReplaceActivity.findViewById<TextViewWithFont>(com.selmero.fasting.R.id.replaceBtn) -> {
                    // With nothing selected, the toast after the elvis runs instead of saving.
                    selectedFood
                        ?.let {
                            RecipeManager.updateWeekData(
                                recipeName ?: "", it
                            )
                            // The week data is updated before the event is posted, so anything
                            // listening for WeekFoodEvent reads the new food.
                            EventBus.getDefault().post(WeekFoodEvent())
                            "Replace successfully".showToast1(this@RecipeWeekReplaceActivity)
                            finish()
                        } ?: "Please select one kind of food first.".showToast1(this@RecipeWeekReplaceActivity)
                }
            }
        }

        findViewById<RecyclerView>(com.selmero.fasting.R.id.replaceRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(com.selmero.fasting.R.id.replaceRecycler).adapter = mAdapter
        findViewById<RecyclerView>(com.selmero.fasting.R.id.replaceRecycler).addItemDecoration(
            DashDivDecoration(2f.dp2pxFloat(), Color.parseColor("#FFEBEFF2"), 12f.dp2pxFloat(), 12f.dp2pxFloat(),
                              floatArrayOf(2f.dp2pxFloat(), 2f.dp2pxFloat())))

        // Non-null cast of the extra; the recipe's name, id and heat drive the request below.
        val replaceData = intent.getSerializableExtra("data") as RecipesBean
        recipeName = replaceData.name
        // The loading indicator stays up until the first response arrives.
        showLoading(getString(R.string.loading))
        Api.getReplaceFoodList(replaceData.id.toInt(), replaceData.heat).observe(this) {
            hideLoading()
            // Only a null items list counts as no data; an empty list still reveals the data group
            // and adds no rows.
            val data = it.data?.data?.items
            if (data != null) {
                findViewById<LinearLayout>(com.selmero.fasting.R.id.noDataGroup).gone()
                findViewById<HMShadowFrameLayout>(com.selmero.fasting.R.id.dataGroup).visible()
                findViewById<ImageView>(com.selmero.fasting.R.id.flowerIcon).visible()
                mAdapter.addAllData(data)
            } else {
                findViewById<LinearLayout>(com.selmero.fasting.R.id.noDataGroup).visible()
            }
        }
    }

    /**
     * An inner class so each row can read and change the activity's selection and refresh
     * mAdapter.
     */
    inner class PageHolder(parent: ViewGroup): BaseHolderSelfBindWithId<FoodBean>(parent, R.layout.item_recipe_week_replace) {
        private val foodImg: ImageView = itemView.findViewById(R.id.foodImg)
        private val foodName: TextView = itemView.findViewById(R.id.foodName)
        private val foodCalorie: TextView = itemView.findViewById(R.id.foodCalorie)
        private val foodMark: ImageView = itemView.findViewById(R.id.foodMark)

        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(800L)) return@setOnClickListener
                when {
                    this == itemView -> {
                        // Tapping the selected row again clears both fields, and tapping another
                        // row moves the selection to it; a row with a null name never sets
                        // selectedFoodName.
                        selectedFoodName = if (selectedFoodName == mData?.name
                            && mData?.name != null) null else mData?.name
                        selectedFood = if (selectedFood != mData) mData else null
                        // A full refresh is needed so the previously marked row also redraws and
                        // loses its mark.
                        mAdapter.notifyDataSetChanged()
                    }
                }
            }
        }

        override fun bindData(bean: FoodBean?) {
            super.bindData(bean)
            mData?.let {
                foodImg.load(it.cover_image ?: "") {
                    placeholder(R.mipmap.food_default)
                    error(R.mipmap.food_default)
                }
                foodName.text = it.name
                // heat is cut down to an Int, so heat 120.7, weight 100 and unit "g" display as
                // "120kcal/100g".
                foodCalorie.text = "${it.heat?.toInt()}kcal/${it.weight}${it.weight_unit}"
                // Rows are matched by name, so every row sharing the selected name is marked.
                if (it.name == selectedFoodName) {
                    foodMark.visible()
                } else {
                    foodMark.gone()
                }

                when {
                    // This later check sets the final state, so an unselected mark ends up
                    // invisible and keeps its layout space instead of the gone set just above.
                    it.name == selectedFoodName -> {
                        foodMark.visible()
                    }
                    else -> {
                        foodMark.invisible()
                    }
                }
            }
        }
    }
}
