/*
 * Shows one food's calorie count, macronutrient pie chart and nutrition figures, and lets the user
 * rescale them by picking a serving unit. The food arrives either as a serialized SearchItem in
 * the intent or is fetched by id; both paths store it in searchItem and call bindDetail, which
 * fills the one-off views, loads the unit list and calls updateNutritionInfo. A unit tap in
 * PageHolder rewrites searchItem's weight fields and ratio, then calls updateNutritionInfo again.
 * The pie chart is bound once and does not change with the unit.
 */
package com.selmero.fasting.page

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.views.RoundImageView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.bean.RecipeSearchDetailsBean
import com.selmero.fasting.http.Api
import com.selmero.fasting.utils.PieStyleConfig
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.decoration.DashDivDecoration
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import java.io.Serializable
import java.util.Locale

class RecipeSearchDetailsActivity : BaseActivity() {
    /**
     * Holds the food being shown; PageHolder mutates its weight and weight_unit in place when a
     * unit is picked.
     */
    private var searchItem: RecipeSearchDetailsBean.SearchItem? = null
    /**
     * The food's weight as first loaded, captured in bindDetail before any unit tap overwrites
     * searchItem.weight; ratio is computed against it.
     */
    private var baseWeight: Int = 0
    /**
     * Multiplier applied to every displayed nutrient and calorie figure; stays 1 until a unit row
     * with a quantity is tapped.
     */
    private var ratio: Float = 1f

    private var riceCalorie = 232f
    private var walkCalorie = 120f
    private val typeFat by lazy { getString(R.string.customize_nutrition_type_fats) }
    private val typeProtein by lazy { getString(R.string.customize_nutrition_type_protein) }
    private val typeCarbs by lazy { getString(R.string.customize_nutrition_type_carbs) }

    /**
     * Lazy so the chart view is looked up on first use in bindPieChart, after setContentView has
     * run.
     */
    val mPieConfigUtil by lazy { PieStyleConfig(findViewById(R.id.materialPieView)) }
    private val mAdapter by lazy { RecipeUnitAdapter(this) }

    companion object {
        fun openSearchDetails(
            context: Context,
            foodId: Long? = null,
            detailsData: Serializable? = null
        ) {
            // With neither extra there is nothing to show, so the activity is not started.
            if (foodId == null && detailsData == null) return
            context.startActivity(RecipeSearchDetailsActivity::class.java) {
                detailsData?.let {
                    putExtra("data", detailsData)
                }
                foodId?.let {
                    putExtra("foodId", foodId)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_search_details)
        val backBtn = findViewById<ImageView>(R.id.backBtn)
        val unitBtn = findViewById<ImageView>(R.id.unitBtn)
        val unitText = findViewById<TextViewWithFont>(R.id.unitText)
        val unitView = findViewById<HMShadowFrameLayout>(R.id.unitView)
        setOnClickListener(backBtn, unitBtn, unitText, unitView) {
            when (this) {
                backBtn -> {
                    if (fastClickDisable(800L)) {
                        return@setOnClickListener
                    }
                    finish()
                }
                unitText, unitBtn -> {
                    unitView.apply {
                        if (visibility == View.VISIBLE) {
                            gone()
                        } else {
                            visible()
                        }
                    }
                }
                // A tap on the popup itself only closes it; row taps inside it are handled by
                // PageHolder.
                unitView -> {
                    unitView.gone()
                }
            }
        }
        intent.getSerializableExtra("data")
            .let {
                // A missing foodId reads as 0, which fails the > 0 check below, so a
                // non-SearchItem payload without an id ends in the toast and finish.
                val foodId = intent.getLongExtra("foodId", 0)
                if (it is RecipeSearchDetailsBean.SearchItem) {
                    searchItem = it
                    bindDetail()
                } else if (foodId > 0) {
                    requestDetail(foodId)
                } else {
                    showToast1("get detail data fail", this)
                    finish()
                }
            }

    }

    private fun bindDetail() {
        // Counts the total calorie text up to heat over 1.2 seconds; a null heat ends the
        // animation at 0.
        ValueAnimator.ofInt(searchItem?.heat ?: 0).apply {
            duration = 1200
            addUpdateListener { animation: ValueAnimator ->
                val value = animation.animatedValue as Int
                findViewById<TextView>(R.id.totalCalorie)?.text = value.toString()
            }
            start()
        }
        // Must run before any unit tap, since PageHolder replaces weight with 100 or 1 and ratio
        // divides by this stored value.
        baseWeight = searchItem?.weight!!
        searchItem?.let { item ->
            findViewById<TextViewWithFont>(R.id.foodNameView).setText(item.name)
            val coverImage = item.cover_image ?: ""
            findViewById<RoundImageView>(R.id.iconImg).load(coverImage) {
                placeholder(R.mipmap.food_default)
                error(R.mipmap.food_default)
            }
        }

        searchItem?.let { item ->
            item.let { bindPieChart(it) }
            findViewById<PieChart>(R.id.materialPieView).apply {
                holeRadius = 61f
                setExtraOffsets(15f, 15f, 15f, 15f)
            }
        }
        updateNutritionInfo()
        findViewById<RecyclerView>(R.id.unitRecycler).apply {
            layoutManager = LinearLayoutManager(this@RecipeSearchDetailsActivity)
            adapter = mAdapter
            addItemDecoration(
                DashDivDecoration(
                    color = Color.parseColor("#FFE5E5E5"),
                    leftPadding = 0f,
                    rightPadding = 0f,
                    dashConfig = floatArrayOf(2f.dp2pxFloat(), 2f.dp2pxFloat())
                )
            )
        }
        // Rows are bound here, so bindData compares each unit name with the weight_unit already
        // set on searchItem.
        mAdapter.addAllData(searchItem?.units)

    }

    /**
     * Builds slices in the fixed order protein, carbs, fat, skipping any that are null or zero;
     * with all three at zero no entries are passed to the chart. Each entry's data carries its
     * color resource id.
     */
    private fun bindPieChart(item: RecipeSearchDetailsBean.SearchItem) {
        val pieData = mutableListOf<PieEntry>()
        val colorList = mutableListOf<Int>()
        // Total grams of the three nutrients, used as the denominator for each slice's share.
        val maxValue = (item.fat ?: 0f) + (item.protein ?: 0f) + (item.carbohydrate ?: 0f)
        var sum = 0f

        if ((item.protein ?: 0f) > 0) {
            pieData.add(
                PieEntry(
                    item.protein!!,
                    typeProtein, R.color.color_indicator_protein
                ),
            )
        }
        if ((item.carbohydrate ?: 0f) > 0) {
            pieData.add(
                PieEntry(
                    item.carbohydrate!!,
                    typeCarbs, R.color.color_indicator_carbs
                ),
            )
        }
        if ((item.fat ?: 0f) > 0) {
            pieData.add(
                PieEntry(
                    item.fat!!,
                    typeFat, R.color.color_indicator_fats
                )
            )
        }
        val filterList = arrayListOf<PieEntry>()
        // percentages are truncated to one decimal; the last slice takes the remainder up to 100
        pieData.forEachIndexed { index, pieEntry ->
            if (index == pieData.size - 1) {
                pieEntry.y = 100 - sum
            } else {
                pieEntry.y = ((pieEntry.value / maxValue) * 1000).toInt().div(10f)
                sum += pieEntry.value
            }
            // Resolves the color id stored in the entry, keeping colorList aligned index by index
            // with filterList.
            colorList.add(resources.getColor(pieEntry.data as Int))
            filterList.add(pieEntry)
        }
        mPieConfigUtil.bindData(filterList, colorList, 0.4f)
    }

    private fun requestDetail(foodId: Long) {
        showLoading("loading...")
        // The loading indicator is hidden before the result is checked, so it clears on both
        // success and failure.
        Api.instance.getFoodDetails(foodId).observe(this) {
            hideLoading {}
            val data = it.data?.data
            if (data != null) {
                searchItem = data
                bindDetail()
            } else {
                showToast1("request detail fail", this)
                finish()
            }
        }
    }

    /**
     * Inner so a row click can change the activity's searchItem, ratio and baseWeight directly.
     */
    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<RecipeSearchDetailsBean.SearchUnits>(
            parent, R.layout.item_recipe_search_unit
        ) {
        private val unitTextView: TextView = itemView.findViewById(R.id.unitText)

        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(800L)) {
                    return@setOnClickListener
                }
                searchItem?.weight_unit = mData?.name
                // ml g 就是100，其他单位的按1来计算就传1
                searchItem?.weight = if (mData?.name == "ml" || mData?.name == "g") 100 else 1
                // The quantity is truncated to a whole number before the ratio is taken.
                val quantity = mData?.quantity?.toInt()
                if (quantity != null) {
                    // Example: baseWeight 100 and a unit quantity of 250 give ratio 2.5, so 10g
                    // fat shows as 25.0g. A null quantity leaves the previous ratio in place.
                    ratio = quantity.toFloat() / baseWeight
                }
                // Rebinds every row so the selected state moves from the old unit to the new one.
                mAdapter.notifyDataSetChanged()
                this@RecipeSearchDetailsActivity.findViewById<HMShadowFrameLayout>(R.id.unitView).gone()
                updateNutritionInfo()
            }
        }

        override fun bindData(units: RecipeSearchDetailsBean.SearchUnits?) {
            super.bindData(units)
            mData?.let { data ->
                unitTextView.text =
                    "${if (data.name == "ml" || data.name == "g") 100 else 1}${data.name}"
                unitTextView.isSelected = data.name == searchItem?.weight_unit
            }

        }
    }

    /**
     * Recomputes every unit-dependent text from searchItem and ratio; called once from bindDetail
     * and again after each unit tap. Locale.US keeps a dot as the decimal separator.
     */
    private fun updateNutritionInfo() {
        searchItem?.let { item ->
            findViewById<TextView>(R.id.fatInfo).text =
                "fats ${String.format(Locale.US, "%.1f", item.fat!! * ratio)}g"
            findViewById<TextView>(R.id.proteinInfo).text =
                "protein ${String.format(Locale.US, "%.1f", item.protein!! * ratio)}g"
            findViewById<TextView>(R.id.carbohydrateInfo).text =
                "carbs ${String.format(Locale.US, "%.1f", item.carbohydrate!! * ratio)}g"
            // Example: heat 300 at ratio 1 gives 300 / 232 ≈ 1.29, shown as "1.3"; the walk figure
            // below gives 300 / 120 = "2.5".
            findViewById<TextView>(R.id.riceNum).text =
                String.format(Locale.US, "%.1f", item.heat!! * ratio / riceCalorie)
            findViewById<TextView>(R.id.walkNum).text =
                String.format(Locale.US, "%.1f", item.heat!! * ratio / walkCalorie)
            findViewById<TextViewWithFont>(R.id.unitText).text = "${item.weight}${item.weight_unit}"
            // Calories are truncated to an integer here, unlike the one-decimal figures above,
            // giving for example "300kcal/100g".
            findViewById<TextView>(R.id.caloriesText).text =
                "${(item.heat!! * ratio).toInt()}kcal/${item.weight}${item.weight_unit}"
        }
    }
}
