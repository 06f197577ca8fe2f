/*
 * Shows one day of a weekly recipe plan inside a pager, picking one of three layouts by the day's
 * type and, for types above 2, filling a vertical list with meal cards followed by one nutrient
 * summary card. buildMeals turns the day's breakfast, lunch and dinner food lists into
 * WeekDetailsItemBean rows, keeps only the meals the current schedule plan allows, and appends a
 * summary row of type 3. The adapter gives type 3 to PieHolder and every other type to
 * BreakfastHolder, and each meal card nests a horizontal list of FoodHolder rows whose taps open
 * the replace or details screens. Rows are built on the first onResume and again whenever
 * updateData supplies a new day. Shared RecipeManager flags decide whether onPause resets the
 * scroll and whether the bottom-of-list analytics event is sent.
 */
package com.selmero.fasting.page.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseFragment
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.RecipesBean
import com.selmero.fasting.bean.WeekDetailsItemBean
import com.selmero.fasting.bean.WeekRecipeBean
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.RecipeSearchDetailsActivity
import com.selmero.fasting.page.RecipeWeekReplaceActivity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.PieStyleConfig
import com.selmero.fasting.views.RecommendCircleView
import kotlinx.android.synthetic.main.fragment_recipe_details.*
import java.util.Locale

class WeekPagerFragment(var from: String = "", var item: WeekRecipeBean = WeekRecipeBean()) : BaseFragment() {

    // The system recreates a fragment through its no-argument constructor and hands these
    // arguments back to it.
    init {
        arguments = Bundle().apply {
            putString("from", from)
            putSerializable("item", item)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both values are read back from the arguments before super.onCreate, so every later
        // callback sees the saved values. The init block always stores both keys, so the !! and
        // the cast hold for any instance built through this constructor.
        from = requireArguments().getString("from")!!
        item = requireArguments().getSerializable("item") as WeekRecipeBean
        super.onCreate(savedInstanceState)
    }

    /**
     * Rows in display order: meal rows first, then exactly one summary row. buildMeals clears and
     * refills the list, and getItemViewType reads it by position.
     */
    val details = ArrayList<WeekDetailsItemBean>()
    /**
     * Stays true until the first onResume builds the rows, so later resumes leave the list as it
     * is. updateData rebuilds without checking it.
     */
    private var mealsPending = true

    private val detailsAdapter by lazy {
        object : SimpleBaseAdapter<WeekDetailsItemBean>() {
            override fun getItemViewType(position: Int): Int {
                // The view type comes from the fragment's details list, not from the adapter's own
                // data, so the two must line up by position. A null type or a position past the
                // end gives 0, which builds a meal card.
                return if (position < details.size) details[position].type ?: 0 else 0
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<WeekDetailsItemBean> {
                // Meal types 0, 1 and 2 all share BreakfastHolder; only the summary row gets the
                // pie card.
                return when (viewType) {
                    3 -> PieHolder(parent)
                    else -> BreakfastHolder(parent)
                }
            }
        }
    }

    private fun buildMeals() {
        // Only day types 3 and above are built here. Types 1 and 2 use layouts without
        // detailsRecycler.
        if (item.type >= 3) {
            details.clear()
            // id counts the rows added so far, so each meal row gets its position as id and the
            // summary row gets the number of meal rows. Example: with breakfast hidden and lunch
            // and dinner present, lunch gets 0, dinner 1 and the summary 2.
            var id = 0
            // canShowMeal is asked with 0, 1 and 2 for breakfast, lunch and dinner. A missing
            // schedule, data or plan counts as not shown, and a null food list is skipped as well.
            if (ScheduleManager.mSchedule?.mData?.plan?.canShowMeal(0) == true) { // 有早餐
                val breakfast = item.breakfirst
                if (breakfast != null) {
                    details.add(createMealItem(breakfast, 0, id))
                    id++
                }
            }

            if (ScheduleManager.mSchedule?.mData?.plan?.canShowMeal(1) == true) {
                val lunch = item.lunch
                if (lunch != null) {
                    details.add(createMealItem(lunch, 1, id))
                    id++
                }
            }

            if (ScheduleManager.mSchedule?.mData?.plan?.canShowMeal(2) == true) {
                val dinner = item.dinner
                if (dinner != null) {
                    details.add(createMealItem(dinner, 2, id))
                    id++
                }
            }

            // The summary adds up the meal rows' totals and counts null as 0. If no meal row was
            // added, the summary row is still appended with every total at 0.
            var heat = 0f
            var totalCarbohydrate = 0f
            var totalFat = 0f
            var totalProtein = 0f
            details.forEach {
                heat += it.totalHeat ?: 0f
                totalCarbohydrate += it.totalCarbohydrate ?: 0f
                totalFat += it.totalFat ?: 0f
                totalProtein += it.totalProtein ?: 0f
            }
            // 汇总项，用饼图展示
            val totalItem = WeekDetailsItemBean().apply {
                type = 3
                this.id = id
                totalHeat = heat
                this.totalCarbohydrate = totalCarbohydrate
                this.totalFat = totalFat
                this.totalProtein = totalProtein
            }
            details.add(totalItem)
            detailsAdapter.addAllData(details, true)
        }
    }

    /**
     * Sums calories and grams over the foods, counting a null nutrient as 0, and stamps each food
     * with the meal type. FoodHolder later copies that type into RecipeManager.dineType. The foods
     * are changed in place and placed by reference in a new list. Example: foods with heat 120 and
     * 80 and fat 5 and null give totalHeat 200 and totalFat 5.
     */
    private fun createMealItem(
        foods: ArrayList<RecipesBean>,
        type: Int, id: Int
    ): WeekDetailsItemBean {
        var totalCarbohydrate1 = 0f
        var totalFat1 = 0f
        var totalProtein1 = 0f
        var heat1 = 0f
        val foodList = ArrayList<RecipesBean>()
        foods.forEach {
            heat1 += it.heat
            totalCarbohydrate1 += it.carbohydrate?.toFloat() ?: 0f
            totalFat1 += it.fat?.toFloat() ?: 0f
            totalProtein1 += it.protein?.toFloat() ?: 0f
            it.type = type
            foodList.add(it)
        }
        return WeekDetailsItemBean().apply {
            dietList = foodList
            this.type = type
            this.id = id
            totalHeat = heat1
            totalCarbohydrate = totalCarbohydrate1
            totalFat = totalFat1
            totalProtein = totalProtein1
        }
    }

    /**
     * Lower bound of the recommended calories for a meal from the current plan: 1 is lunch, 2 is
     * supper and any other value is breakfast. It falls back to 200 when the schedule, its data,
     * the plan or the field is null.
     */
    private fun getStartHeat(mCurrentType: Int): Int {
        return when (mCurrentType) {
            1 -> {
                ScheduleManager.mSchedule?.mData?.plan?.lunch_start_heat ?: 200
            }
            2 -> {
                ScheduleManager.mSchedule?.mData?.plan?.supper_start_heat ?: 200
            }
            else -> {
                ScheduleManager.mSchedule?.mData?.plan?.breakfast_start_heat ?: 200
            }
        }
    }

    /**
     * Upper-bound counterpart of getStartHeat, with the same type mapping and a fallback of 500.
     * With no plan loaded, the meal card therefore reads "Recommend:200~500kcal".
     */
    private fun getEndHeat(mCurrentType: Int): Int {
        return when (mCurrentType) {
            1 -> {
                ScheduleManager.mSchedule?.mData?.plan?.lunch_end_heat ?: 500
            }
            2 -> {
                ScheduleManager.mSchedule?.mData?.plan?.supper_end_heat ?: 500
            }
            else -> {
                ScheduleManager.mSchedule?.mData?.plan?.breakfast_end_heat ?: 500
            }
        }
    }

    override fun getLayoutResId(): Int {
        // Types 1 and 2 get their own layouts. Every other value, 0 included, gets the details
        // layout that holds detailsRecycler.
        return when (item.type) {
            1 -> R.layout.fragment_recipe_monday
            2 -> R.layout.fragment_recipe_restday
            else -> R.layout.fragment_recipe_details
        }
    }

    override fun onPause() {
        super.onPause()
        if (item.type > 2) {
            // FoodHolder clears canMove before opening another screen. In that case the list keeps
            // its scroll position while the page is paused; otherwise it jumps back to the top.
            if (RecipeManager.canMove) {
                if (detailsRecycler.computeVerticalScrollOffset() != 0) detailsRecycler.scrollToPosition(
                    0
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The adapter is a single lazy instance on the fragment, so the rows it holds outlive a
        // recreated view, and onViewCreated simply attaches the same adapter again.
        if (mealsPending) {
            buildMeals()
            mealsPending = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (item.type > 2) {
            detailsRecycler.layoutManager = LinearLayoutManager(context)
            detailsRecycler.adapter = detailsAdapter
            // Only pages not opened with from equal to "fasting" listen for the bottom of the
            // list.
            if (!"fasting".equals(from)) {
                detailsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(
                        recyclerView: RecyclerView,
                        dx: Int,
                        dy: Int
                    ) {
                        super.onScrolled(recyclerView, dx, dy)
                        // canScrollVertically(1) returning false means the list cannot move
                        // further down, so its end is on screen. RecipeManager.canReport is
                        // cleared before reporting, so both events go out once while it stays
                        // false.
                        if (!detailsRecycler.canScrollVertically(1)) {
                            if (RecipeManager.canReport) {
                                RecipeManager.canReport = false
                                Analytics.reportCustomEvent("食谱_一周餐谱详情底部_展示")
                                Analytics.reportFirebaseEvent("Dietary.week.end.IM")
                            }
                        }
                    }
                })
            }
        }
    }

    /**
     * The new day is also written into the arguments, so a recreated fragment restores this day
     * rather than the one it was created with. Rows are rebuilt at once through detailsAdapter,
     * for day types 3 and above only.
     */
    fun updateData(data: WeekRecipeBean) {
        item = data
        requireArguments().putSerializable("item", data)
        buildMeals()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A single meal card serves breakfast, lunch and dinner rows alike. Its title, icon and
     * calorie range follow the row's type, and its macronutrient rings show the meal's gram
     * shares.
     */
    inner class BreakfastHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<WeekDetailsItemBean>(
            parent,
            R.layout.item_recipe_recommend_breakfast
        ) {
        private val titleView: TextView = itemView.findViewById(R.id.breakfastTitle)
        private val iconView: ImageView = itemView.findViewById(R.id.breakfastIcon)
        private val caloriesView: TextView = itemView.findViewById(R.id.breakfastCalories)
        private val foodRecycler: RecyclerView = itemView.findViewById(R.id.foodRecycler)
        private var foodAdapter: SimpleBaseAdapter<RecipesBean>? = null
        private val fatRing: RecommendCircleView = itemView.findViewById(R.id.fatRing)
        private val carbohydrateRing: RecommendCircleView = itemView.findViewById(R.id.carbohydrateRing)
        private val proteinRing: RecommendCircleView = itemView.findViewById(R.id.proteinRing)

        private val fatNumView: TextView = itemView.findViewById(R.id.fatNum)
        private val carbohydrateNumView: TextView = itemView.findViewById(R.id.carbohydrateNum)
        private val proteinNumView: TextView = itemView.findViewById(R.id.proteinNum)

        private val fatInfoView: TextView = itemView.findViewById(R.id.fatInfo)
        private val carbohydrateInfoView: TextView = itemView.findViewById(R.id.carbohydrateInfo)
        private val proteinInfoView: TextView = itemView.findViewById(R.id.proteinInfo)
        private val recommendView: TextView = itemView.findViewById(R.id.breakfastRecommend)

        /**
         * Each card owns its own food adapter and horizontal list, created once per holder and
         * refilled on every bind.
         */
        init {
            foodAdapter = object : SimpleBaseAdapter<RecipesBean>() {
                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): BaseHolderSelfBind<RecipesBean> {
                    return FoodHolder(parent)
                }
            }
            foodRecycler.layoutManager =
                LinearLayoutManager(this@WeekPagerFragment.context, RecyclerView.HORIZONTAL, false)
            foodRecycler.adapter = foodAdapter
        }

        override fun bindData(bean: WeekDetailsItemBean?) {
            super.bindData(bean)
            val item = mData ?: return
            recommendView.visible()
            // Day type 4 shows a fixed range of 150~250 kcal instead of the plan's per-meal
            // bounds.
            if (this@WeekPagerFragment.item.type == 4) {
                recommendView.text = "Recommend:150~250kcal"
            } else {
                recommendView.text =
                    "Recommend:" + getStartHeat(item.type ?: 0) + "~" + getEndHeat(item.type ?: 0) + "kcal"
            }
            // 0 is Breakfast, 1 is Lunch, and any other value, null included, is Dinner.
            titleView.text = when (item.type) {
                0 -> {
                    "Breakfast"
                }
                1 -> {
                    "Lunch"
                }
                else -> {
                    "Dinner"
                }
            }
            when (item.type) {
                0 -> {
                    iconView.setBackgroundResource(R.mipmap.recipe_recommend_breakfirst)
                }
                1 -> {
                    iconView.setBackgroundResource(R.mipmap.recipe_recommend_lunch)
                }
                2 -> {
                    iconView.setBackgroundResource(R.mipmap.recipe_recommend_dinner)
                }
            }

            // Percentages are shares of grams, not of calories. createMealItem always sets the
            // three totals, so the !! hold for meal rows. Protein is the remainder, so the three
            // labels add to 100, or all show 0 with no grams. Example: fat 20 g, carbs 50 g,
            // protein 30 g gives 20.0%, 50.0% and 30.0%.
            val totalInGram =
                item.totalCarbohydrate!! + item.totalProtein!! + item.totalFat!!
            caloriesView.text = "${item.totalHeat?.toInt()}kcal"
            foodAdapter?.addAllData(item.dietList, true)

            // Each share is rounded to one decimal by formatting with Locale.US, which keeps a dot
            // as the decimal separator so toFloat can parse it back. Protein is computed from the
            // two values that are already rounded.
            val fatPrecent =
                String.format(Locale.US, "%.1f", if (totalInGram > 0f) item.totalFat!! / totalInGram * 100 else 0f).toFloat()
            val carbohycrateResent =
                String.format(Locale.US, "%.1f", if (totalInGram > 0f) item.totalCarbohydrate!! / totalInGram * 100 else 0f)
                    .toFloat()
            val proteinPrecent =
                String.format(
                    Locale.US,
                    "%.1f",
                    if (totalInGram > 0f) 100f - fatPrecent - carbohycrateResent else 0f
                ).toFloat()

            fatNumView.text = "${fatPrecent}%"
            carbohydrateNumView.text = "${carbohycrateResent}%"
            proteinNumView.text = "${proteinPrecent}%"

            fatInfoView.text = "fats ${item.totalFat?.toInt()}g"
            carbohydrateInfoView.text = "carbs ${item.totalCarbohydrate?.toInt()}g"
            proteinInfoView.text = "protein ${item.totalProtein?.toInt()}g"

            // The rings receive the same rounded percentages shown in the labels above.
            fatRing.bindData(fatPrecent, 0)
            carbohydrateRing.bindData(carbohycrateResent, 1)
            proteinRing.bindData(proteinPrecent, 2)

            foodAdapter?.addAllData(item.dietList, true)
        }
    }

    /**
     * Summary card: a donut chart of the day's grams per nutrient, gram labels to one decimal, and
     * the total calories as a whole number.
     */
    inner class PieHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<WeekDetailsItemBean>(
            parent,
            R.layout.item_recipe_recommend_piechart
        ) {
        val pieChart: PieChart = itemView.findViewById(R.id.materialPieView)
        private val totalCalorieView: TextView = itemView.findViewById(R.id.totalCalorie)
        private val fatInfoView: TextView = itemView.findViewById(R.id.fatInfo)
        private val proteinInfoView: TextView = itemView.findViewById(R.id.proteinInfo)
        private val carbohydrateInfoView: TextView = itemView.findViewById(R.id.carbohydrateInfo)
        private val bottomView: View = itemView.findViewById(R.id.bottomView)
        val mPieConfigUtil by lazy {
            PieStyleConfig(
                pieChart
            )
        }
        private val typeFat by lazy { itemView.context.getString(R.string.customize_nutrition_type_fats) }
        private val typeProtein by lazy { itemView.context.getString(R.string.customize_nutrition_type_protein) }
        private val typeCarbs by lazy { itemView.context.getString(R.string.customize_nutrition_type_carbs) }

        init {
            // Fixes the bottom spacing at 100 dp, converted to pixels by dp2px.
            bottomView.layoutParams.height = 100f.dp2px()
        }

        /**
         * Adds one entry per nutrient with more than 0 g, in the order protein, carbs, fat. Each
         * entry carries its color resource id as data, so the colors list is filled in the same
         * order as the entries.
         */
        private fun bindPieData(bean: WeekDetailsItemBean) {
            // 已分配给前面各项的百分比之和
            var usedPercent = 0f
            val entries = mutableListOf<PieEntry>()
            val colors = mutableListOf<Int>()
            // amount can be zero only when no entry is added, so the division below never runs
            // with a zero divisor.
            val amount = (bean.totalFat ?: 0f) + (bean.totalProtein ?: 0f) + (bean.totalCarbohydrate ?: 0f)
            if ((bean.totalProtein ?: 0f) > 0) {
                entries.add(
                    PieEntry(
                        bean.totalProtein!!,
                        typeProtein,
                        R.color.color_indicator_protein
                    )
                )
            }
            if ((bean.totalCarbohydrate ?: 0f) > 0) {
                entries.add(
                    PieEntry(
                        bean.totalCarbohydrate!!,
                        typeCarbs,
                        R.color.color_indicator_carbs
                    )
                )
            }
            if ((bean.totalFat ?: 0f) > 0) {
                entries.add(
                    PieEntry(
                        bean.totalFat!!,
                        typeFat,
                        R.color.color_indicator_fats
                    )
                )
            }
            val resultEntries = mutableListOf<PieEntry>()
            entries.forEachIndexed { index, pieEntry ->
                if (index == entries.size - 1) {
                    // 最后一项取剩余部分，保证总和为 100
                    pieEntry.y = 100 - usedPercent
                } else {
                    // Entries before the last get their share of the grams as a percent, cut (not
                    // rounded) to one decimal by scaling by 1000, dropping the fraction with toInt
                    // and dividing by 10. Example: 30 g of 110 g gives 272.7, then 272, then 27.2.
                    pieEntry.y = (pieEntry.value / amount * 1000).toInt() / 10f
                    usedPercent += pieEntry.value
                }
                // The cast holds because every entry above is built with an Int color resource id
                // as its data.
                colors.add(itemView.context.resources.getColor(pieEntry.data as Int))
                resultEntries.add(pieEntry)
            }
            mPieConfigUtil.bindData(resultEntries, colors, 0.4f)
        }

        override fun bindData(bean: WeekDetailsItemBean?) {
            super.bindData(bean)
            val item = mData ?: return
            bindPieData(item)
            // Chart styling is reapplied on every bind, after bindPieData has handed the entries
            // and colors to PieStyleConfig.
            pieChart.holeRadius = 61f
            pieChart.clearAnimation()
            pieChart.setExtraOffsets(20f, 15f, 20f, 15f)
            // buildMeals always sets the three totals on the summary row, so these labels show the
            // summed grams to one decimal with a dot separator, for example "fats 12.5g".
            fatInfoView.text = "fats ${
                String.format(
                    Locale.US,
                    "%.1f",
                    item.totalFat
                )
            }" +
                    "g"
            proteinInfoView.text = "protein ${
                String.format(
                    Locale.US,
                    "%.1f",
                    item.totalProtein
                )
            }" +
                    "g"
            carbohydrateInfoView.text = "carbs ${
                String.format(
                    Locale.US,
                    "%.1f",
                    item.totalCarbohydrate
                )
            }" +
                    "g"
            totalCalorieView.text = "${item.totalHeat?.toInt()}"
        }

    }

    /**
     * One food in a meal card's horizontal list, showing its image, name, calories and serving
     * size. Taps lead to the replace screen or the details screen.
     */
    inner class FoodHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<RecipesBean>(
            parent,
            R.layout.item_recipe_recommend_food
        ) {
        val foodImage: ImageView = itemView.findViewById(R.id.foodImg)
        private val nameView: TextView = itemView.findViewById(R.id.foodName)
        private val calorieView: TextView = itemView.findViewById(R.id.foodCalorie)
        val changeButton: ImageView = itemView.findViewById(R.id.changeBtn)

        init {
            // One listener serves the change button, the image and the whole row. Inside the
            // lambda, this is the View receiver, compared against those three views to pick the
            // action.
            setOnClickListener(changeButton, foodImage, itemView) {
                if (fastClickDisable(800)) {
                    return@setOnClickListener
                }
                if (this == foodImage || this == changeButton) {
                    // canMove is cleared before leaving, so onPause keeps the list's scroll
                    // position. dineType takes the meal type that createMealItem stamped on the
                    // food, or 0 if it is null.
                    RecipeManager.apply {
                        canMove = false
                        dineType = mData?.type ?: 0
                    }
                    RecipeWeekReplaceActivity.openWeekReplace(this.context, mData)
                } else if (this == itemView) {
                    // Tapping elsewhere on the row opens details for the food's id and also keeps
                    // the scroll position.
                    RecipeManager.canMove = false
                    RecipeSearchDetailsActivity.openSearchDetails(this.context, mData?.id)
                }
            }
        }

        override fun bindData(bean: RecipesBean?) {
            super.bindData(bean)
            val item = mData ?: return
            changeButton.visible()
            foodImage.load(item.cover_image ?: "") {
                // The same default image shows while loading and when loading fails.
                placeholder(R.mipmap.food_default)
                error(R.mipmap.food_default)
            }
            nameView.text = item.name
            // Calories are cut to a whole number by toInt, then followed by the weight and unit as
            // stored. Example: heat 152, weight 100 and unit g give "152kcal/100g".
            calorieView.text =
                "${item.heat.toInt()}kcal/${item.weight}${item.weight_unit}"
        }
    }
}
