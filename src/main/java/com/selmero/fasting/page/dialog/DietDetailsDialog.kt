/*
 * Shows a details dialog for one DietCollectionEntity: a picture, a name, a macronutrient pie
 * chart, a weight picker (SportUnitView), a horizontal list of serving units, and scaled
 * nutrition, rice and walk figures. The DAO's findAll observer keeps collectedEntityList and the
 * collect button in sync with the stored type-0 rows, so add and delete only write to the database
 * and let the observer refresh the state. A weight change from the picker goes to updateWeight,
 * and a unit tap in PageHolder goes to changeWeight. Both paths set unitWeight and portionRatio,
 * recompute entity.heat and redraw the texts through updateNutritionTexts.
 */
package com.selmero.fasting.page.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.getScreenSize
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.cq.core.views.RoundImageView
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.UnitItem
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietCollectionEntity
import com.selmero.fasting.utils.PieStyleConfig
import com.selmero.fasting.views.SportUnitView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_sport_details1.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The dialog edits the fields of entity in place. The block callback is invoked only with true,
 * and only from the confirm button.
 */
class DietDetailsDialog(context: Context, var entity: DietCollectionEntity? = null, var block: ((Boolean) -> Unit)? = null) :
    BaseDialog(context) {
    private val fatLabel by lazy { context.getString(R.string.customize_nutrition_type_fats) }
    private val proteinLabel by lazy { context.getString(R.string.customize_nutrition_type_protein) }
    private val carbsLabel by lazy { context.getString(R.string.customize_nutrition_type_carbs) }
    private val heatUnit by lazy { context.getString(R.string.heat_unit) }
    /**
     * This is lazy because findViewById only works after setContentView, so its first use must
     * come after onCreate has set the layout.
     */
    val mPieConfigUtil: PieStyleConfig by lazy {
        val view = findViewById<PieChart>(R.id.materialPieView)
        PieStyleConfig(view)
    }

    /**
     * This mirrors whether the current foodId appears among the observed type-0 rows, and it is
     * written only by the findAll observer.
     */
    private var collected = false
    private val collectedEntityList = ArrayList<DietCollectionEntity>()
    private val unitItemList = ArrayList<UnitItem>()
    /**
     * This holds the base amount that one of the selected unit stands for. It is 1.0 for "g" and
     * "ml", and otherwise the weight parsed from the unit string.
     */
    private var unitWeight = 1.0f
    /**
     * This multiplies the stored fat, protein and carbohydrate values. It stays 1.0 until
     * updateWeight or a unit change, so the first texts show the stored values unscaled.
     */
    private var portionRatio = 1.0f

    private val unitTextSize = 19.0f
    /**
     * The heat is divided by riceHeat and walkHeat to fill riceNum and walkNum.
     */
    private val riceHeat = 232.0f
    private val walkHeat = 120.0f

    private val adapter by lazy { UnitAdapter() }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sport_details1)
        // Clicks for which fastClickDisable(800) returns true are ignored. The details view and
        // cancel button dismiss without calling block.
        setOnClickListener(detailsView, detailsDialog, collectBtn, cancelBtn, confirmBtn) {
            if (fastClickDisable(800)) return@setOnClickListener
            when (this) {
                detailsView -> {
                    dismiss()
                }

                cancelBtn -> {
                    dismiss()
                }

                confirmBtn -> {
                    block?.invoke(true)
                    dismiss()
                }

                // The collected flag is not flipped here; the findAll observer updates it once the
                // database change arrives.
                collectBtn -> {
                    if (collected) {
                        deleteDietCollection()
                    } else addDietCollection()
                }
            }
        }
        initView()
    }

    private fun addDietCollection() {
        entity?.let {
            // Setting type to 0 makes the saved row pass the observer's type == 0 filter, so it
            // counts as collected.
            it.type = 0
            launch {
                withContext(Dispatchers.IO) {
                    DBDatabase.get().dietCollectionDao.addOrUpdate(it)
                }
                withContext(Dispatchers.Main) {
                    val msg = context.getString(R.string.collect_success)
                    msg.showToast1(context)
                }
            }
        }
    }

    private fun deleteDietCollection() {
        // The row removed is the one stored in the database, looked up by foodId from the observed
        // list. Nothing happens if no row matches.
        val foodId = entity?.foodId ?: 0
        val collectedEntity = findCollectedEntity(foodId)
        collectedEntity ?: return
        launch {
            withContext(Dispatchers.IO) {
                DBDatabase.get().dietCollectionDao.deleteForSafe(collectedEntity)
            }
            withContext(Dispatchers.Main) {
                val msg = context.getString(R.string.cancel_successfully)
                msg.showToast1(context)
            }
        }
    }

    private fun findCollectedEntity(foodId: Long): DietCollectionEntity? {
        return collectedEntityList.find { it.foodId == foodId }
    }

    private fun isFoodCollected(foodId: Long): Boolean {
        return collectedEntityList.any { it.foodId == foodId }
    }

    private fun initView() {
        // The observer runs on each change to the table while the dialog is the lifecycle owner.
        // It rebuilds the type-0 list, recomputes collected and updates the button.
        DBDatabase.get().dietCollectionDao.findAll().observe(this@DietDetailsDialog, Observer { list ->
            collectedEntityList.clear()
            collectedEntityList.addAll(list.filter { it.type == 0 })
            val foodId = entity?.foodId ?: 0
            collected = isFoodCollected(foodId)
            updateCollectButton()
        })
        entity?.run {
            var position = 0
            // Each unit string must contain "/" or split[1] throws. For example, "150.5/bowl"
            // gives weight 150 (the fraction is dropped) and unit "bowl".
            units?.forEach {
                val unitItem = UnitItem()
                val split = it.split("/")
                unitItem.weight = split[0].split(".")[0].toFloat()
                unitItem.weight_unit = split[1]
                unitItemList.add(unitItem)
                // unitWeight is set only for the unit that matches entity.weight_unit. If none
                // matches, it stays 1.0.
                if (unitItem.weight_unit == weight_unit) {
                    unitWeight = if (type == 1) {
                        unitItem?.weight!!
                    } else if (weight_unit == "ml" || weight_unit == "g") {
                        1.0f
                    }else {
                        unitItem?.weight!!
                    }
                }
            }
            findViewById<RoundImageView>(R.id.foodImg).load(cover_image ?: "") {
                placeholder(R.mipmap.food_default)
                error(R.mipmap.food_default)
            }
            findViewById<TextViewWithFont>(R.id.nameText).text = name
            bindPieChart(this)
            // The picker is set up before its listener is assigned, so setting the default value
            // here cannot call updateWeight.
            updateMarkView()
            findViewById<SportUnitView>(R.id.markView).mListener = {
                updateWeight(it)
            }
            findViewById<RecyclerView>(R.id.unitRecycler).run {
                layoutManager = LinearLayoutManager(this@DietDetailsDialog.context, RecyclerView.HORIZONTAL, false)
                adapter = this@DietDetailsDialog.adapter
                // The data is added before any holder is created, because PageHolder reads
                // unitItemList.size to size itself.
                this@DietDetailsDialog.adapter.addAllData(unitItemList, true)
                //获取当前单位的
                unitItemList.forEachIndexed { index, unitItem ->
                    if (unitItem.weight_unit == weight_unit) {
                        position = index
                    }
                }
                // Position 0 is already visible, so scrolling is done only for later entries.
                if (position > 0) {
                    scrollToPosition(position)
                }
            }
        }
        updateNutritionTexts()
    }

    /**
     * In the first branch, only the unit changed at the same amount, so the ratio and heat are
     * recomputed right away. Otherwise, only the picker range and default are reset, and the texts
     * are not redrawn here.
     */
    private fun changeWeight(unit: String, weight: Float) {
        val isSame = entity?.weight == weight
        if (isSame) { //数量相同，仅更换了单位
            entity?.weight_unit = unit
            entity?.weight = weight
            portionRatio = unitWeight * weight / 100
            entity?.let {
                it.heat = it.oneHeat!! * weight * unitWeight
            }
            updateNutritionTexts()
        } else {
            entity?.weight_unit = unit
            entity?.weight = weight
            updateMarkView()
        }
    }

    /**
     * Count-type foods (type 1) scale by pieces, so 3 pieces with unitWeight 1 give ratio 3. Other
     * types scale per 100 base units, so 2 bowls of 150 give 2 × 150 / 100 = 3. Both paths need a
     * non-null oneHeat.
     */
    private fun updateWeight(weight: Float) {
        entity?.weight = weight
        val isCountType = entity?.type == 1 //获取仅仅是数量
        if (isCountType) {
            portionRatio = weight / unitWeight
            entity?.let {
                it.heat = it.oneHeat!! * weight
            }
        } else {
            portionRatio = unitWeight * weight / 100
            entity?.let {
                it.heat = it.oneHeat!! * weight * unitWeight
            }
        }
        updateNutritionTexts()
    }

    /**
     * Only positive nutrients are added, in the order protein, carbs, fat. A food with all three
     * at zero gets an empty chart, and nutrientGrams is never used as a divisor.
     */
    private fun bindPieChart(entity: DietCollectionEntity) {
        val entries = mutableListOf<PieEntry>()
        val colors = mutableListOf<Int>()
        var valueBefore = 0.0f
        val nutrientGrams: Float = entity.run { (fat ?: 0.0f) + (protein ?: 0.0f) + (carbohydrate ?: 0.0f) }
        if ((entity.protein ?: 0.0f) > 0) {
            entries.add(
                PieEntry(
                    entity.protein!!,
                    proteinLabel,
                    R.color.color_indicator_protein
                )
            )
        }
        if ((entity.carbohydrate ?: 0.0f) > 0) {
            entries.add(
                PieEntry(
                    entity.carbohydrate!!,
                    carbsLabel,
                    R.color.color_indicator_carbs
                )
            )
        }
        if ((entity.fat ?: 0.0f) > 0) {
            entries.add(
                PieEntry(
                    entity.fat!!,
                    fatLabel,
                    R.color.color_indicator_fats
                )
            )
        }
        // Shares are truncated to one decimal, and the last slice takes the remainder so the total
        // is exactly 100. For 10, 20 and 5 g: 28.5, 57.1, then 100 − 85.6 = 14.4.
        val list = entries.mapIndexed { index, pieEntry ->
            if (index == entries.size - 1) {
                pieEntry.y = 100 - valueBefore
            } else {
                // The right side reads the gram value before y is overwritten. PieEntry.value
                // returns y, so the next line adds the new percentage to valueBefore.
                pieEntry.y = ((pieEntry.value / nutrientGrams) * 1000).toInt() / 10.0f
                valueBefore += pieEntry.value
            }
            // The entry's data field carries the colour resource id chosen above.
            val color = context.resources.getColor(pieEntry.data as Int)
            colors.add(color)
            pieEntry
        }
        mPieConfigUtil.bindData(list, colors)
    }

    /**
     * Count types and "g"/"ml" use whole steps from 1 to 10000 with a bold mark every 10. Other
     * units use 0.5 steps up to 100 with a bold mark every 5. entity.weight must not be null.
     */
    private fun updateMarkView() {
        val isCountType = entity?.type == 1 //获取仅仅是数量
        val isMlOrG = entity?.weight_unit == "ml" || entity?.weight_unit == "g" //单位是ml，或者g
        val canUseFloat = !isCountType && !isMlOrG //适用于小数
        val max = if (canUseFloat) 100.0f else 10000.0f
        val fraction = if (canUseFloat) 0.5f else 1.0f
        val boldFraction = if (canUseFloat) 5.0f else 10.0f
        findViewById<SportUnitView>(R.id.markView).setData(1.0f, max, fraction, boldFraction)
        findViewById<SportUnitView>(R.id.markView).setDefaultData(entity?.weight!!)
    }

    /**
     * fat, protein and carbohydrate must be non-null here, and heat falls back to 0. The heat line
     * reads like "<heat><unit>/<weight><weight_unit>".
     */
    private fun updateNutritionTexts() {
        entity?.run {
            findViewById<TextViewWithFont>(R.id.heatText).text =
                RecipeManager.changeNumberDesc(heat ?: 0f) + heatUnit + "/" + weight?.toDecimalOne() + weight_unit
            findViewById<TextViewWithFont>(R.id.fatInfo).text =
                "$fatLabel" + RecipeManager.changeNumberDesc(fat!! * portionRatio, false) + "g"
            findViewById<TextViewWithFont>(R.id.proteinInfo).text =
                "$proteinLabel" + RecipeManager.changeNumberDesc(protein!! * portionRatio, false) + "g"
            findViewById<TextViewWithFont>(R.id.carbohydrateInfo).text =
                "$carbsLabel" + RecipeManager.changeNumberDesc(carbohydrate!! * portionRatio, false) + "g"
            findViewById<TextViewWithFont>(R.id.riceNum).text = RecipeManager.changeNumberDesc((heat ?: 0f) / riceHeat, false)
            findViewById<TextViewWithFont>(R.id.walkNum).text = RecipeManager.changeNumberDesc((heat ?: 0f) / walkHeat, false)
            findViewById<TextViewWithFont>(R.id.unitText).text = weight?.toDecimalOne() + weight_unit
        }
    }

    /**
     * Count-type foods cannot be collected, so the button is hidden for type 1.
     */
    private fun updateCollectButton() {
        entity?.run {
            if (type != 1) {
                findViewById<ImageView>(R.id.collectBtn).visible()
                findViewById<ImageView>(R.id.collectBtn).isSelected = collected
            } else {
                findViewById<ImageView>(R.id.collectBtn).gone()
            }
        }
    }

    /**
     * Each holder sizes itself and handles a tap that switches the entity to its unit.
     */
    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<UnitItem>(parent, R.layout.item_sport_details_unit) {
        private val textView = itemView.findViewById<TextView>(R.id.unitText)!!

        init {
            val width = getScreenSize()[0] - dp2px(20.0f)
            // With more than three units, the width is split into 3.5 slots so half of the fourth
            // item shows. For 1000 px of usable width and 5 units, each item is 285 px wide.
            val count = if (unitItemList.size > 3) 3.5f else unitItemList.size.toFloat()
            val viewWidth = (width / count).toInt()
            val layoutParams = ViewGroup.LayoutParams(viewWidth, dp2px(30.0f))
            itemView.layoutParams = layoutParams
            setOnClickListener(itemView) {
                if (fastClickDisable(800)) return@setOnClickListener
                // Tapping the unit that is already selected does nothing.
                if (entity?.weight_unit == mData?.weight_unit) return@setOnClickListener
                val canIgnore = mData?.weight_unit == "ml" || mData?.weight_unit == "g" //单位是ml，或者g
                // A switch resets the amount to the smallest basis for that unit: 100 for
                // "g"/"ml", or 1 for other units.
                val baseWeight =
                    if (canIgnore) 100.0f else 1.0f //这里先切换为最小可切换的单位基准比重，比如 g ，升等
                // This must be set before changeWeight, whose same-weight branch reads unitWeight
                // right away.
                unitWeight = if (mData?.weight_unit == "ml" || mData?.weight_unit == "g") {
                    1.0f
                } else mData?.weight!!
                changeWeight(mData?.weight_unit!!, baseWeight)
                // All rows are rebound so the highlight moves to the new unit.
                adapter.notifyDataSetChanged()
            }
        }

        override fun bindData(data: UnitItem?) {
            super.bindData(data)
            mData?.run {
                textView.text = weight_unit
                textView.isSelected = weight_unit == entity?.weight_unit
                // The selected unit is drawn at unitTextSize, and the others are 6 smaller.
                textView.textSize =
                    if (weight_unit == entity?.weight_unit) unitTextSize else unitTextSize - 6
            }
        }
    }

    /**
     * Every view type gets a PageHolder.
     */
    private inner class UnitAdapter : SimpleBaseAdapter<UnitItem>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<UnitItem> {
            return PageHolder(parent)
        }
    }
}
