/*
 * Shows one day's diet and exercise analysis: meal calorie bars, a meal-share pie, a nutrient pie
 * and per-nutrient ranking tabs. Two Room LiveData queries (diet and sport, for
 * RecipeManager.dietDate or today) and the UserCenter observer write the shared recommendHeat,
 * foodHeat and sportHeat fields. Each write calls notifyHeat, which refreshes the totals and the
 * meal recommendation bands. Each diet emission also rescales nutrients and rebuilds mAdapterList,
 * both pies and the tab pager. onCreate runs setupCharts before the queries so the pies are styled
 * and the RecyclerView has its adapter before any data arrives.
 */
package com.selmero.fasting.page

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.github.mikephil.charting.data.PieEntry
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.BaseRecyclerAdapter
import com.selmero.fasting.bean.AnalysisItem
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.UnitItem
import com.selmero.fasting.page.fragment.FoodRankPagerFragment
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.PieStyleConfig
import com.selmero.fasting.views.DietAnalysisBarView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.adapter.FoodRankPagerAdapter
import java.text.SimpleDateFormat
import java.util.Locale

class DietSportAnalysisActivity : BaseActivity() {

    //推荐热量
    private var recommendHeat = 0f

    //食物热量
    private var foodHeat = 0f

    //运动热量
    private var sportHeat = 0f

    /**
     * Holds the diet entities from the latest diet emission; it is cleared and refilled on every
     * emission and shared with each FoodRankPagerFragment.
     */
    private val mDiets = arrayListOf<DietSportEntity>()

    /**
     * Four meal rows in the order Breakfast, Lunch, Dinner, Snack, so the index matches
     * getMealRecommendHeat's meal index.
     */
    private val mAdapterList = arrayListOf<AnalysisItem>()

    /**
     * Tab titles; the size also sets how many FoodRankPagerFragment pages setupTabs creates, with
     * the position passed to each page.
     */
    private val mFenXiTypes = arrayOf("Calories","Fats","Protein","Carbs")

    private val mDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.US)
    }

    /**
     * Computed on first access and then fixed, so it is only used when RecipeManager.dietDate is
     * null.
     */
    private val mCurrentDate by lazy {
        mDateFormat.format(newCalendar().time)
    }

    val mHeatPieUtil: PieStyleConfig by lazy {
        PieStyleConfig(findViewById(R.id.heatPieView))
    }

    val mNutrientsPieUtil: PieStyleConfig by lazy {
        PieStyleConfig(findViewById(R.id.nutrientsPieView))
    }

    private val fatsName by lazy {
        getString(R.string.customize_nutrition_type_fats)
    }

    private val proteinName by lazy {
        getString(R.string.customize_nutrition_type_protein)
    }

    private val carbohydrateName by lazy {
        getString(R.string.customize_nutrition_type_carbs)
    }

    private val riceArray by lazy {
        arrayOf(getString(R.string.recipes_breakfast), getString(R.string.recipes_lunch),
            getString(R.string.recipes_dinner),"Snack"
        )
    }

    //分析适配器
    private val mAdapter by lazy {
        object : BaseRecyclerAdapter<AnalysisItem, BaseHolderSelfBindWithId<AnalysisItem>>() {
            override fun viewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBindWithId<AnalysisItem> {
                return PageHolder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sport_analysis)

        // Clicks are ignored while fastClickDisable(800) returns true; otherwise the activity
        // finishes when the receiver is the back button view.
        setOnClickListener(findViewById<ImageView>(R.id.backBtn)){
            if (fastClickDisable(800)){
                return@setOnClickListener
            }else when(this){
                findViewById<ImageView>(R.id.backBtn)->{
                    finish()
                }
            }
        }

        setupCharts()

        //查询当天饮食记录
        getTodayDiet()

        //查询当天运动记录
        getSportRecord()
    }

    /**
     * 设置样式
     * */
    @SuppressLint("NotifyDataSetChanged", "UseCompatLoadingForDrawables")
    private fun setupCharts() {
        mHeatPieUtil.pieView.apply {
            holeRadius = 50f
            setExtraOffsets(20f, 15f, 20f, 15f)
        }

        mNutrientsPieUtil.pieView.apply {
            holeRadius = 50f
            setExtraOffsets(20f, 15f, 20f, 15f)
        }

        // Requires a user with a non-null recommendHeat, since the !! throws otherwise; every
        // change re-derives the meal bands through notifyHeat.
        UserCenter.observe(this) {
            recommendHeat = it?.recommendHeat!!
            notifyHeat()
        }

        findViewById<RecyclerView>(R.id.heatRecycler).apply {
            layoutManager = LinearLayoutManager(this@DietSportAnalysisActivity)
            adapter = mAdapter
        }
    }

    /**
     * Called after any of the three heat fields changes. The remaining figure is recommendHeat
     * plus sportHeat, with foodHeat shown separately.
     */
    private fun notifyHeat() {
        findViewById<TextViewWithFont>(R.id.dietNum).text =
            RecipeManager.changeNumberDesc(foodHeat)
        findViewById<TextViewWithFont>(R.id.surplusNum).text =
            RecipeManager.changeNumberDesc(recommendHeat + sportHeat)
        // The meal bands rest on the same budget, so they follow a user or sport change too.
        mAdapterList.forEachIndexed { index, item ->
            item.minHeat = getMealRecommendHeat(index) - 100
            item.maxHeat = getMealRecommendHeat(index) + 100
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 查询当天饮食记录
     * */
    @SuppressLint("StringFormatInvalid")
    private fun getTodayDiet() {

        //今天摄入热量情况
        val dayDiets = DBDatabase.get().dietSportDao
            .findDayDiet(RecipeManager.dietDate ?: mCurrentDate)
        // Each emission resets foodHeat and mDiets before summing, so repeated emissions do not
        // accumulate; a null heat on any entity throws.
        dayDiets.observe(this) {
            mDiets.clear()

            //今日摄入热量事件
            foodHeat = 0f
            it.forEach { food ->
                foodHeat += food.heat!!
                mDiets.add(food)
            }
            // The order matters: notifyHeat runs before refreshAnalysis, which then rebuilds the
            // rows with the same bands and finally rebuilds the tabs.
            notifyHeat()

            //营养成分分析
            refreshAnalysis(it)

            //营养成分详细描述
            setupTabs()

        }
    }

    private fun getSportRecord(){
        val daySports = DBDatabase.get().dietSportDao
            .findDaySport(RecipeManager.dietDate ?: mCurrentDate)
        // Recomputes sportHeat from zero on every emission. A larger sport total raises the
        // remaining figure and every meal band.
        daySports.observe(this){
            //今日运动事件
            sportHeat = 0f
            it.forEach { food ->
                sportHeat += food.heat!!
            }
            notifyHeat()
        }

    }

    /**
     * 营养成分及各餐热量统计
     * */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun refreshAnalysis(diets: List<DietSportEntity>) {
        //按照质量转换算出克数
        mDiets.forEach { item ->

            //计算质量信息
            val weightFormat = calculateWeightRatio(item)
            //当质量的单位恰好与计量单位相等的时候质量就是摄入的实际量，否则根据标准份数计算得出

            item.fat = item.fat!! * weightFormat
            item.protein = item.protein!! * weightFormat
            item.carbohydrate = item.carbohydrate!! * weightFormat
        }

        //脂肪 蛋白质 碳水
        var fatsZhi = 0f
        var carbohydrateZhi = 0f
        var proteinZhi = 0f

        //各个面板的热量
        //早餐 午餐 晚餐 加餐
        var zaoHeat = 0f
        var zhongHeat = 0f
        var wanHeat = 0f
        var jiaHeat = 0f

        // Meal codes map as 0 to breakfast, 2 to lunch and 4 to dinner; any other code, including
        // null, counts as a snack.
        diets.forEach { heatItem ->
            fatsZhi += heatItem.fat!!
            proteinZhi += heatItem.protein!!
            carbohydrateZhi += heatItem.carbohydrate!!

            when (heatItem.rice) {
                0 -> {//早餐
                    zaoHeat += heatItem.heat!!
                }
                2 -> {//中餐
                    zhongHeat += heatItem.heat!!
                }
                4 -> {//晚餐
                    wanHeat += heatItem.heat!!
                }
                else -> {//加餐
                    jiaHeat += heatItem.heat!!
                }
            }

        }

        // Totals here are grams after scaling; the pie converts them to percentage shares.
        bindNutrientsPie(fatsZhi, carbohydrateZhi, proteinZhi)

        mAdapterList.clear()
        // Builds one AnalysisItem per meal index 0 to 3; addAllData receives the whole list, and
        // the boolean appears to replace the existing rows.
        repeat(4) {
            AnalysisItem().apply {
                name = when (it) {
                    0 -> "Breakfast"
                    1 -> "Lunch"
                    2 -> "Dinner"
                    else -> "Snack"
                }

                heat = when (it) {
                    0 -> zaoHeat
                    1 -> zhongHeat
                    2 -> wanHeat
                    else -> jiaHeat
                }

                minHeat = getMealRecommendHeat(it)- 100

                maxHeat = getMealRecommendHeat(it)+ 100

                mAdapterList.add(this)
            }
        }
        mAdapter.addAllData(mAdapterList, true)

        bindHeatPie(zaoHeat, zhongHeat, wanHeat, jiaHeat)

        findViewById<TextViewWithFont>(R.id.fatInfo).text = "fats${
            String.format(Locale.US, "%.1f", fatsZhi)
        }g"
        findViewById<TextViewWithFont>(R.id.carbohydrateInfo).text = "carbs${
            String.format(Locale.US, "%.1f", carbohydrateZhi)
        }g"
        findViewById<TextViewWithFont>(R.id.proteinInfo).text = "protein${
            String.format(Locale.US, "%.1f", proteinZhi)
        }g"
    }

    /**
     * Derives a portion multiplier from the entity's "weight/unit" strings. Only the integer part
     * before "." is parsed, and the last matching unit wins. Type 1 returns weight / unitWeight;
     * for example, weight 200 with "100/g" gives 2. Other types return weight × ratio / 100, where
     * ratio is 1 for g or ml; for example, 150 g gives 1.5, and 2 pieces of "50.5/piece" give 2 ×
     * 50 / 100 = 1. With no match the ratio stays 1.
     */
    private fun calculateWeightRatio(entity: DietSportEntity?): Float{
        if (entity == null) return 1F
        var ratio = 1F
        entity.units?.iterator()?.apply {
            while (this.hasNext()){
                // Each unit string needs a "/" separator; without one, unitSplit[1] throws
                // IndexOutOfBounds.
                val unitSplit = this.next().split("/")
                val unit = UnitItem()
                unit.weight = unitSplit[0].split(".")[0].toFloat()
                unit.weight_unit = unitSplit[1]
                //计算使用的质量单位系数
                if (unit.weight_unit == entity.weight_unit){
                    // For type 1 the matching unit weight is used even for g or ml, unlike the
                    // other types.
                    if (entity.type == 1) {
                        ratio = unit.weight!!
                        continue
                    }
                    if ("ml" == entity.weight_unit || "g" == entity.weight_unit) {
                        ratio = 1F
                        continue
                    }
                    ratio = unit.weight!!
                }
            }
        }
        return if (entity.type == 1) entity.weight!! / ratio else entity.weight!! * ratio / 100F
    }

    /**
     * 针对早餐，午餐，晚餐建议热量
     * */
    private fun getMealRecommendHeat(rice: Int): Int {
        //总建议摄入
        var heat = (recommendHeat + sportHeat).toDouble()
        //午餐占 40%，其余各餐占 30%
        heat = when (rice) {
            0 -> heat * 0.3
            1 -> heat * 0.4
            else -> heat * 0.3
        }
        return (heat / 100).toInt() * 100
    }

    /**
     * Runs on every diet emission. It sets a fresh pager adapter, and each call adds another
     * tab-selected listener and attaches a new mediator with auto-refresh and smooth scroll on.
     */
    private fun setupTabs() {
        findViewById<ViewPager2>(R.id.viewPager).apply {
            adapter = FoodRankPagerAdapter(this@DietSportAnalysisActivity,
                mutableListOf<FoodRankPagerFragment>().also {
                    repeat(mFenXiTypes.size){ position ->
                        it.add(FoodRankPagerFragment(mDiets,position))
                    }
                })
        }.also {
            findViewById<TabLayout>(R.id.tabLayout).apply {
                addOnTabSelectedListener(TabSelectListener())
                tabMode
            }.also { tabs ->
                TabLayoutMediator(tabs, it,true,
                    true){
                        tab: TabLayout.Tab, position: Int ->
                    tab.setCustomView(R.layout.diet_analysis_tab_item)
                    // Guards the title lookup so a position beyond mFenXiTypes leaves the custom
                    // tab text unset.
                    if (position<mFenXiTypes.size){
                        tab.customView?.findViewById<android.widget.TextView>(R.id.dayNum)?.text = mFenXiTypes[position]
                    }
                }.attach()
            }
        }
    }

    /**
     * 营养成分比率 fats,carbohydrate,protein
     * */
    private fun bindNutrientsPie(fats: Float,
                                 carbohydrate: Float,
                                 protein: Float) {

        // Each entry's data field carries a color resource id, which is resolved to a color int
        // further below.
        val entries = arrayListOf<PieEntry>()
        val pieColors = arrayListOf<Int>()

        val total = fats + carbohydrate + protein

        var sum = 0f //用于保证饼图数据之和为 100 定义一个累加值 小数点保留 1位 不然会出现总和不为100
        // Truncates a share to one decimal place; for example, 1 of 3 gives (333.3).toInt() = 333,
        // so 33.3.
        val getDecimal = { value: Float ->
            (value / total * 1000).toInt() / 10f
        }
        // Zero or negative nutrients get no slice, so with all zero the list stays empty and
        // getDecimal never divides by a zero total.
        if (protein > 0) {
            entries.add(
                PieEntry(
                    protein, proteinName,
                    R.color.color_indicator_protein
                )
            )
        }
        if (carbohydrate > 0) {
            entries.add(
                PieEntry(
                    carbohydrate, carbohydrateName,
                    R.color.color_indicator_carbs
                )
            )
        }
        if (fats > 0) {
            entries.add(
                PieEntry(
                    fats, fatsName,
                    R.color.color_indicator_fats
                )
            )
        }
        val newEntries = arrayListOf<PieEntry>()
        // After y is set, PieEntry.value reads back the percentage, so sum collects the shares
        // already given. The last slice takes 100 minus that sum so the pie totals 100; for
        // example, with 1, 1 and 1 g the slices are 33.3, 33.3 and 33.4.
        entries.forEachIndexed { index, pieEntry ->
            if (index == entries.size - 1) {
                pieEntry.y = 100 - sum
            } else {
                pieEntry.y = getDecimal(pieEntry.value)
                sum += pieEntry.value
            }
            pieColors.add(resources.getColor(pieEntry.data as Int))
            newEntries.add(pieEntry)
        }
        mNutrientsPieUtil.bindData(
            entries = newEntries,
            colors = pieColors,
            centerRadius = 0.4f
        )
    }

    /**
     * 热量比率计算
     * */
    @SuppressLint("UseCompatLoadingForDrawables")
    private fun bindHeatPie(zao: Float, zhong: Float, wan: Float, jia: Float) {
        // Here the data field stores the color int itself, and these colors match the meal bar
        // colors in PageHolder.
        val entries = arrayListOf<PieEntry>()
        val pieColors = arrayListOf<Int>()

        // Only the meals with positive heat enter the pie, so the labels from riceArray always
        // line up with their own meal.
        val total = zao + zhong + wan + jia

        var sum = 0f //用于保证饼图数据之和为 100 定义一个累加值 小数点保留 1位 不然会出现总和不为100
        val getDecimal = { value: Float ->
            (value / total * 1000).toInt() / 10f
        }
        if (zao > 0) {
            entries.add(
                PieEntry(
                    zao, riceArray[0],
                    Color.parseColor("#FFFFDC88")
                )
            )
        }
        if (zhong > 0) {
            entries.add(
                PieEntry(
                    zhong, riceArray[1],
                    Color.parseColor("#FFFF9393")
                )
            )
        }
        if (wan > 0) {
            entries.add(
                PieEntry(
                    wan, riceArray[2],
                    Color.parseColor("#FFCCBFEA")
                )
            )
        }
        if (jia > 0) {
            entries.add(
                PieEntry(
                    jia, riceArray[3],
                    Color.parseColor("#FFADEBA7")
                )
            )
        }
        val newEntries = arrayListOf<PieEntry>()
        // Uses the same last-slice rule as bindNutrientsPie; for example, with 300, 400 and 300
        // kcal the slices are 30.0, 40.0 and 100 − 70 = 30.0.
        entries.forEachIndexed { index, pieEntry ->
            if (index == entries.size - 1) {
                pieEntry.y = 100 - sum
            } else {
                pieEntry.y = getDecimal(pieEntry.value)
                sum += pieEntry.value
            }
            pieColors.add(pieEntry.data as Int)
            newEntries.add(pieEntry)
        }
        mHeatPieUtil.bindData(
            entries = newEntries,
            colors = pieColors,
            centerRadius = 0.4f
        )
    }

    /**
     * Binds one meal row; the icon, bar color and bar visibility are chosen by matching item.name
     * against the fixed English names from refreshAnalysis.
     */
    inner class PageHolder(parent:ViewGroup): BaseHolderSelfBindWithId<AnalysisItem>(parent,
        R.layout.item_sport_analysis) {

        private val riceImg: ImageView = itemView.findViewById(R.id.riceImg)

        private val riceName: TextView = itemView.findViewById(R.id.riceName)

        private val riceRecommend: TextView = itemView.findViewById(R.id.riceRecommend)

        private val riceBar: DietAnalysisBarView = itemView.findViewById(R.id.riceBar)

        @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
        override fun bindData(itemData: AnalysisItem?) {
            super.bindData(itemData)
            mData?.let { item ->
                riceImg.setBackgroundResource(when (item.name) {
                    "Dinner" -> R.mipmap.sport_rice_dinner
                    "Breakfast" -> R.mipmap.sport_rice_fast
                    "Lunch" -> R.mipmap.sport_rice_lunch
                    else -> R.mipmap.sport_rice_add
                })
                // A row without heat throws here, and refreshAnalysis always sets it.
                val riceHeat = item.heat!!
                riceName.text = "${item.name} ${
                    RecipeManager.changeNumberDesc(riceHeat)
                } kcal"

                // Snack gets no color because its bar is hidden below.
                when(item.name){
                    "Lunch" -> {
                        riceBar.setBarColor(Color.parseColor("#FFFF9393"))
                    }
                    "Breakfast" -> {
                        riceBar.setBarColor(Color.parseColor("#FFFFDC88"))
                    }
                    "Dinner" ->{
                        riceBar.setBarColor(Color.parseColor("#FFCCBFEA"))
                    }
                }


                // A null name makes the test false, so that row is treated like Snack and its bar
                // is hidden.
                if (item.name?.contains("Snack") == false) {
                    visible(riceBar)
                    val maxHeat = item.maxHeat!!
                    // Progress is heat over the upper band and capped at 1; for example, 350 of
                    // 700 gives 0.5, and any heat at or above maxHeat fills the bar.
                    riceBar.setProgress(
                        if (riceHeat >= maxHeat.toFloat()) 1f else {
                            riceHeat / maxHeat
                        }
                    )
                    riceRecommend.text =
                        "Recommend：${
                            RecipeManager.changeNumberDesc(
                                item.minHeat!!.toFloat()
                            )
                        }-${
                            RecipeManager.changeNumberDesc(
                                maxHeat.toFloat()
                            )
                        } kcal"
                }else{
                    // The recommend text is cleared because holders are recycled, so a reused row
                    // does not keep a meal band from an earlier binding.
                    gone(riceBar)
                    riceRecommend.text = ""
                }
            }
        }
    }

}
