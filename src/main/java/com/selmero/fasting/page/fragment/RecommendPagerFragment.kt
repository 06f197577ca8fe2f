/*
 * Shows one day's recommended recipe as a vertical list: a card for each meal present, then one
 * pie-chart card summing those meals' nutrients, then one card per knowledge tip from the diet
 * data. The two constructor values are stored in arguments and read back in onCreate. The rows are
 * built once, on the first onResume, by loadDetails, which turns each meal's food list into a row
 * bean through createMealBean and hands all rows to a lazily created adapter. The adapter picks a
 * holder from each row's type, and the meal card nests a horizontal food list that uses
 * FoodHolder. Tapping a food clears RecipeManager.canMove and opens that food's details, and
 * onPause returns the list to the top only while canMove is true.
 */
package com.selmero.fasting.page.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import coil.load
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseFragment
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.FoodBean
import com.selmero.fasting.bean.RecipeDetailsBean
import com.selmero.fasting.bean.RecipeDetailsItemBean
import com.selmero.fasting.bean.RecipeListBean
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.cm2in
import com.selmero.fasting.page.RecipeSearchDetailsActivity
import com.selmero.fasting.utils.PieStyleConfig
import com.selmero.fasting.views.RecommendCircleView
import com.selmero.fasting.views.RecyclerViewAtViewPager2
import kotlinx.android.synthetic.main.fragment_recipe_details.*
import java.util.Locale

/**
 * Both constructor parameters have defaults, which gives the class a no-argument constructor.
 */
class RecommendPagerFragment(var item: RecipeDetailsBean.DetailsItem = RecipeDetailsBean.DetailsItem(), var dietData:RecipeListBean.RecipeListItem? = null) : BaseFragment() {

    // The system recreates a fragment through its no-argument constructor and hands these
    // arguments back to it.
    init {
        arguments = Bundle().apply {
            putSerializable("item", item)
            putSerializable("dietData", dietData)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Overwrites the constructor values with the ones held in arguments, so a recreated
        // fragment works from the stored objects; the casts rely on the keys written in init.
        item = requireArguments().getSerializable("item") as RecipeDetailsBean.DetailsItem
        dietData = requireArguments().getSerializable("dietData") as RecipeListBean.RecipeListItem?
        super.onCreate(savedInstanceState)
    }

    /**
     * Rows in display order. getItemViewType reads row types from this list directly, so it must
     * match what was handed to the adapter.
     */
    private val detailList = arrayListOf<RecipeDetailsItemBean>()
    /**
     * Cleared after the first load so later onResume calls don't rebuild the list; a new fragment
     * instance starts with it true again.
     */
    private var pendingLoad: Boolean = true  // 标记是否需要加载
    private val detailsAdapter by lazy {
        object : SimpleBaseAdapter<RecipeDetailsItemBean>() {
            /**
             * A position past detailList, or a row with a null type, falls back to type 0, which
             * is a meal card.
             */
            override fun getItemViewType(position: Int): Int {
                return if (position < detailList.size) {
                    detailList[position].type ?: 0
                } else 0
            }

            /**
             * Type 3 is the pie row and 4 a tip row; 0, 1, 2 and any other value get a meal card,
             * whose title then reads as dinner for anything other than 0 or 1.
             */
            override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseHolderSelfBind<RecipeDetailsItemBean> {
                return when (viewType) {
                    3 -> {
                        PieHolder(viewGroup)
                    }

                    4 -> {
                        TipsHolder(viewGroup)
                    }

                    else -> {
                        BreakfastHolder(viewGroup)
                    }
                }
            }
        }
    }


    /**
     * Rebuilds detailList from scratch, using index to count rows as they are added, so each row's
     * id equals its position. Example: breakfast and dinner present, lunch null, two tips gives
     * meal ids 0 and 1, pie id 2, tip ids 3 and 4.
     */
    private fun loadDetails() {
        detailList.apply {
            clear()
        }
        var index = 0
        item.let { detailItem ->
            detailItem.breakfirst?.let {
                // The second argument is the meal type, 0 breakfast, 1 lunch, 2 dinner; it later
                // chooses the card's title and icon.
                var bean = createMealBean(it, 0, index)
                detailList.add(bean)
                index++
            }
            detailItem.lunch?.let {
                var bean = createMealBean(it, 1, index)
                detailList.add(bean)
                index++
            }
            detailItem.dinner?.let {
                var bean = createMealBean(it, 2, index)
                detailList.add(bean)
                index++
            }
        }
        // These sums run over the meal rows only, because the pie row is appended after the loop;
        // a null total counts as 0.
        var totalHeat: Float = 0f
        var totalC: Float = 0f
        var totalF: Float = 0f
        var totalP: Float = 0f
        for (it in detailList) {
            totalC += it.totalCarbohydrate ?: 0f
            totalF += it.totalFat ?: 0f
            totalP += it.totalProtein ?: 0f
            totalHeat += it.totalHeat ?: 0f
        }
        // The pie row is always added, even when no meal is present, in which case all four totals
        // are 0.
        var pieItem = RecipeDetailsItemBean().apply {
            type = 3
            id = index
            this.totalHeat = totalHeat
            totalCarbohydrate = totalC
            totalFat = totalF
            totalProtein = totalP
        }
        detailList.add(pieItem)
        index++
        dietData?.knowledges?.let {
            it.forEach { knowledge ->
                val bean = RecipeDetailsItemBean()
                bean.apply {
                    type = 4
                    id = index
                    this.knowledge = knowledge
                }
                detailList.add(bean)
                index++
            }
        }
        detailsAdapter.addAllData(detailList, true)
    }

    /**
     * Sums heat, carbohydrate, fat and protein over the meal's foods, skipping null fields.
     * Example: foods {heat 200, fat 5} and {heat 150, protein 10} give heat 350, fat 5, protein
     * 10, carbohydrate 0. All four totals on the returned bean are therefore non-null, which the
     * meal card's !! relies on.
     */
    private fun createMealBean(data: ArrayList<FoodBean>, type: Int, index: Int): RecipeDetailsItemBean {
        var totalP = 0f
        var totalC = 0f
        var totalF = 0f
        var totalHeat = 0f
        data.forEach { detailsItem ->
            detailsItem.apply {
                heat?.let {
                    totalHeat += it
                }
                carbohydrate?.let {
                    totalC += it
                }
                fat?.let {
                    totalF += it
                }
                protein?.let {
                    totalP += it
                }
            }
        }
        return RecipeDetailsItemBean().apply {
            dietList = data
            this.type = type
            this.id = index
            // The unit comes from the first food only; an empty food list takes the literal
            // fallback.
            weight_unit = if (data.size > 0) data[0].weight_unit else "克"
            this.totalHeat = totalHeat
            this.totalCarbohydrate = totalC
            this.totalFat = totalF
            this.totalProtein = totalP
        }
    }

    /**
     * While RecipeManager.canMove is true, leaving the page puts the list back at its first row.
     * FoodHolder clears the flag before opening a food's details, so the scroll position is kept
     * for that trip.
     */
    override fun onPause() {
        super.onPause()
        if (RecipeManager.canMove) {
            // The offset check skips the scroll call when the list is already at the top.
            if (detailsRecycler.computeVerticalScrollOffset() != 0) {
                detailsRecycler.scrollToPosition(0)
            }
        }
    }

    /**
     * The rows are therefore built when the page first resumes, not when its view is created.
     */
    override fun onResume() {
        super.onResume()
        if (pendingLoad) {
            loadDetails()
            pendingLoad = false
        }
    }

    /**
     * The adapter is attached empty here; loadDetails fills it later, in onResume.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        detailsRecycler.layoutManager = LinearLayoutManager(context)
        detailsRecycler.adapter = detailsAdapter
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_recipe_details
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Meal card for types 0, 1 and 2, and for any other type except 3 and 4: title, icon,
     * calories, the meal's foods in a horizontal list, and three rings showing each macro's share
     * by weight.
     */
    inner class BreakfastHolder(viewGroup: ViewGroup) : BaseHolderSelfBindWithId<RecipeDetailsItemBean>(viewGroup, R.layout.item_recipe_recommend_breakfast) {
        private val titleView: TextView = itemView.findViewById<TextView>(R.id.breakfastTitle)
        private val breakfastIcon: ImageView = itemView.findViewById<ImageView>(R.id.breakfastIcon)
        private val caloriesView: TextView = itemView.findViewById<TextView>(R.id.breakfastCalories)
        private val foodRecycler: RecyclerViewAtViewPager2 = itemView.findViewById<RecyclerViewAtViewPager2>(R.id.foodRecycler)
        private val fatRing: RecommendCircleView = itemView.findViewById<RecommendCircleView>(R.id.fatRing)
        private val carbRing: RecommendCircleView = itemView.findViewById<RecommendCircleView>(R.id.carbohydrateRing)
        private val proteinRing: RecommendCircleView = itemView.findViewById<RecommendCircleView>(R.id.proteinRing)
        private val fatNum: TextView = itemView.findViewById<TextView>(R.id.fatNum)
        private val carbNum: TextView = itemView.findViewById<TextView>(R.id.carbohydrateNum)
        private val proteinNum: TextView = itemView.findViewById<TextView>(R.id.proteinNum)
        private val fatInfo: TextView = itemView.findViewById<TextView>(R.id.fatInfo)
        private val carbInfo: TextView = itemView.findViewById<TextView>(R.id.carbohydrateInfo)
        private val proteinInfo: TextView = itemView.findViewById<TextView>(R.id.proteinInfo)
        private val recommendView: TextView = itemView.findViewById<TextView>(R.id.breakfastRecommend)
        private var foodAdapter: SimpleBaseAdapter<FoodBean>?

        init {

            // Each card holder owns its own food adapter, created once and refilled on every bind.
            foodAdapter = object : SimpleBaseAdapter<FoodBean>() {
                override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BaseHolderSelfBind<FoodBean> {
                    return FoodHolder(viewGroup)
                }
            }
            foodRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            foodRecycler.adapter = foodAdapter
        }

        @SuppressLint("SetTextI18n")
        override fun bindData(bean: RecipeDetailsItemBean?) {
            super.bindData(bean)
            mData?.let {
                // The recommend label is hidden on every bind.
                recommendView.gone()
                //标题
                titleView.text = when (it.type) {
                    0 -> {
                        getString(R.string.record_type_breakfast)
                    }

                    1 -> {
                        getString(R.string.record_type_lunch)
                    }

                    else -> {
                        getString(R.string.record_type_dinner)
                    }
                }
                // Unlike the title, the icon is set only for 0, 1 and 2, so any other type keeps
                // whatever background the view already had.
                when (it.type) {
                    0 -> {
                        breakfastIcon.setBackgroundResource(R.mipmap.recipe_recommend_breakfirst)
                    }

                    1 -> {
                        breakfastIcon.setBackgroundResource(R.mipmap.recipe_recommend_lunch)
                    }

                    2 -> {
                        breakfastIcon.setBackgroundResource(R.mipmap.recipe_recommend_dinner)
                    }
                }
                //卡路里
                val totalInGram = it.totalCarbohydrate!! + it.totalProtein!! + it.totalFat!!
                caloriesView.text = getString(R.string.recipe_detail_calories, "${it.totalHeat?.toInt()}")
                foodAdapter?.addAllData(it.dietList, true)
                //圈
                val fatRate = if (totalInGram > 0) String.format(Locale.US, "%.1f", (it.totalFat!! / totalInGram) * 100).toFloat() else 0f
                val carbRate = if (totalInGram > 0) String.format(Locale.US, "%.1f", (it.totalCarbohydrate!! / totalInGram) * 100).toFloat() else 0f
                val proteinRate = if (totalInGram > 0) String.format(Locale.US, "%.1f", (100 - fatRate - carbRate)).toFloat() else 0f
                fatNum.text = "${fatRate}%"
                carbNum.text = "${carbRate}%"
                proteinNum.text = "${proteinRate}%"
                //信息
                fatInfo.text = "${getString(R.string.customize_nutrition_type_fats)} ${it.totalFat?.toInt()}g"
                carbInfo.text = "${getString(R.string.customize_nutrition_type_carbs)} ${it.totalCarbohydrate?.toInt()}g"
                proteinInfo.text = "${getString(R.string.customize_nutrition_type_protein)} ${it.totalProtein?.toInt()}g"
                // The second argument differs for each nutrient: 0 for fat, 1 for carbohydrate, 2
                // for protein.
                fatRing.bindData(fatRate, 0)
                carbRing.bindData(carbRate, 1)
                proteinRing.bindData(proteinRate, 2)
            }

        }


    }


    /**
     * Summary card for the type 3 row: a donut of the day's protein, carbohydrate and fat, with
     * gram labels and total calories.
     */
    inner class PieHolder(viewGroup: ViewGroup) : BaseHolderSelfBindWithId<RecipeDetailsItemBean>(viewGroup, R.layout.item_recipe_recommend_piechart) {
        lateinit var pieChart: PieChart
        private val totalCalorieView: TextView
        private val fatInfoView: TextView
        private val proteinInfoView: TextView
        private val carbInfoView: TextView
        private val bottomView: View

        //饼状图
        val mPieConfigUtil by lazy { PieStyleConfig(pieChart) }
        /**
         * These labels are loaded lazily and reused as the pie entry labels.
         */
        private val typeFat by lazy { context2.getString(R.string.customize_nutrition_type_fats) }
        private val typeProtein by lazy { context2.getString(R.string.customize_nutrition_type_protein) }
        private val typeCarbs by lazy { context2.getString(R.string.customize_nutrition_type_carbs) }

        init {
            //饼状
            pieChart = itemView.findViewById(R.id.materialPieView)
            totalCalorieView = itemView.findViewById<TextView>(R.id.totalCalorie)
            fatInfoView = itemView.findViewById<TextView>(R.id.fatInfo)
            proteinInfoView = itemView.findViewById<TextView>(R.id.proteinInfo)
            carbInfoView = itemView.findViewById<TextView>(R.id.carbohydrateInfo)
            bottomView = itemView.findViewById(R.id.bottomView)
            // A missing dietData or knowledges list counts as no tips. The gap
            // below the chart is 5dp when tip rows follow and 50dp when the chart is the last row.
            val size = dietData?.knowledges?.size ?: 0
            if (size > 0) {
                val bottomParam = bottomView.layoutParams
                bottomParam.height = dp2px(5f)
            } else {
                val bottomParam = bottomView.layoutParams
                bottomParam.height = dp2px(50f)
            }
        }

        /**
         * Adds one entry for each nutrient with a positive total, in the order protein,
         * carbohydrate, fat, and carries the color resource id as the entry's data. Colors are
         * resolved in the same order, so they line up with the entries. With no positive nutrient
         * the list stays empty and nothing is divided.
         */
        private fun fillPieEntries(bean: RecipeDetailsItemBean) {
            val data: ArrayList<PieEntry> = arrayListOf()
            val dataColor = mutableListOf<Int>()
            val totalInGram = (bean.totalFat ?: 0f) + (bean.totalProtein ?: 0f) + (bean.totalCarbohydrate ?: 0f)
            var total = 0f
            if ((bean.totalProtein ?: 0f) > 0) {
                data.add(PieEntry(bean.totalProtein!!, typeProtein, R.color.color_indicator_protein))
            }
            if ((bean.totalCarbohydrate ?: 0f) > 0) {
                data.add(PieEntry(bean.totalCarbohydrate!!, typeCarbs, R.color.color_indicator_carbs))
            }
            if ((bean.totalFat ?: 0f) > 0) {
                data.add(PieEntry(bean.totalFat!!, typeFat, R.color.color_indicator_fats))
            }
            val resultData = ArrayList<PieEntry>(data.size)
            data.forEachIndexed { index, pieEntry ->
                if (index == (data.size - 1)) {
                    pieEntry.y = 100 - total
                } else {
                    // Multiplying by 1000, truncating and dividing by 10 keeps one decimal without
                    // rounding: 10 of 60 grams gives 166.6, then 166, then 16.6.
                    pieEntry.y = ((pieEntry.value / totalInGram * 1000).toInt()) / 10f
                    total = total + pieEntry.value
                }
                // The cast holds because every entry above was built with an Int color id as its
                // data.
                dataColor.add(context2.resources.getColor(pieEntry.data as Int))
                resultData.add(pieEntry)
            }
            // Entries, their matching colors and 0.4f are passed together to the chart config.
            mPieConfigUtil.bindData(resultData, dataColor, 0.4f)
        }

        /**
         * Gram labels use one decimal with Locale.US so the decimal separator stays a dot; total
         * calories are truncated to an integer.
         */
        override fun bindData(bean: RecipeDetailsItemBean?) {
            super.bindData(bean)
            mData?.let {
                //===========================================饼状图
                fillPieEntries(it)
                pieChart.holeRadius = 61f
                pieChart.setExtraOffsets(20f, 15f, 20f, 15f)
                fatInfoView.text = "${getString(R.string.customize_nutrition_type_fats)} ${String.format(Locale.US, "%.1f", it.totalFat)}g"
                proteinInfoView.text = "${getString(R.string.customize_nutrition_type_protein)} ${String.format(Locale.US, "%.1f", it.totalProtein)}g"
                carbInfoView.text = "${getString(R.string.customize_nutrition_type_carbs)} ${String.format(Locale.US, "%.1f", it.totalCarbohydrate)}g"
                totalCalorieView.text = "${it.totalHeat?.toInt()}"
            }
        }

    }

    /**
     * Row for a type 4 bean, showing the knowledge title and content; a bean without knowledge
     * leaves whatever text a previous bind set.
     */
    inner class TipsHolder(viewGroup: ViewGroup) : BaseHolderSelfBindWithId<RecipeDetailsItemBean>(viewGroup, R.layout.item_recipe_recommend_tips) {
        private val titleView: TextView
        private val infoView: TextView

        init {
            titleView = itemView.findViewById<TextView>(R.id.tipsTitle)
            infoView = itemView.findViewById<TextView>(R.id.tipsInfo)
        }

        override fun bindData(bean: RecipeDetailsItemBean?) {
            super.bindData(bean)
            mData?.let {
                it.knowledge?.let {
                    titleView.text = it.title
                    infoView.text = it.content
                }
            }
            cm2in(0f)
        }

    }

    /**
     * One food in a meal card's horizontal list: image, name, and calories for the stated serving
     * weight.
     */
    inner class FoodHolder(viewGroup: ViewGroup) : BaseHolderSelfBindWithId<FoodBean>(viewGroup, R.layout.item_recipe_recommend_food) {
        private val foodImage: ImageView = itemView.findViewById<ImageView>(R.id.foodImg)
        private val nameView: TextView = itemView.findViewById<TextView>(R.id.foodName)
        private val calorieView: TextView = itemView.findViewById<TextView>(R.id.foodCalorie)
        private val changeButton: ImageView = itemView.findViewById<ImageView>(R.id.changeBtn)

        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(800L)) return@setOnClickListener
                // canMove is cleared before opening details so that onPause does not scroll this
                // page back to the top.
                RecipeManager.canMove = false
                // The bound food's id is passed on; it is null when no data has been bound.
                RecipeSearchDetailsActivity.openSearchDetails(context, mData?.id)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bindData(bean: FoodBean?) {
            super.bindData(bean)
            mData?.let {
                // The change button is hidden on every bind.
                changeButton.gone()
                foodImage.load(it.cover_image ?: "") {
                    // food_default is shown while the image loads and when the load fails.
                    placeholder(R.mipmap.food_default)
                    error(R.mipmap.food_default)
                }
                nameView.text = "${it.name.toString()}"
                // Example: heat 120.7, weight 100, unit g gives 120, then the heat unit string,
                // then /100g.
                calorieView.text = "${it.heat?.toInt()}${getString(R.string.heat_unit)}/${it.weight}${it.weight_unit}"
            }
        }


    }

}
