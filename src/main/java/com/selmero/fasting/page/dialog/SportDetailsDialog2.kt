/*
 * Shows one sport collection entry's cover, name and heat for a chosen weight, lets the user
 * change that weight through a SportUnitView, and toggles whether the entry is saved as a
 * collection row. onCreate wires the click handling first. It then observes every collection row
 * in the database, keeps only the type-0 rows, and derives the collected flag and the collect
 * button state from them. Finally it fills the views once through refreshViews. Weight changes
 * write straight into the passed-in entity. Database writes run on Dispatchers.IO and toasts on
 * Dispatchers.Main.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.UnitItem
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.SportCollectionEntity
import com.selmero.fasting.views.SportUnitView
import com.selmero.fasting.views.TextViewWithFont

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The entity object is mutated in place by updateWeight and addSportCollection, so the caller sees
 * the new weight, heat and type; block is only ever invoked with true, from the confirm button.
 */
class SportDetailsDialog2(context: Context, var entity: SportCollectionEntity? = null, var block: ((Boolean) -> Unit)? = null) : BaseDialog(context) {
    /**
     * This flag is not flipped by the add or delete calls themselves; it is recomputed when the
     * database observer emits again after a write.
     */
    private var collected = false
    /**
     * Holds only type-0 rows from the latest observer emission, scanned linearly by
     * findCollectionEntity and containsSportId.
     */
    private val collectedEntities = ArrayList<SportCollectionEntity>()
    /**
     * refreshViews appends to this list on every call, so a second call would show the unit twice.
     */
    private val unitItems = ArrayList<UnitItem>()

    val heatUnit: String by lazy {
        context.getString(com.selmero.globleFasting.R.string.heat_unit)
    }

    private val mAdapter by lazy {
        object : SimpleBaseAdapter<UnitItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<UnitItem> {
                return PageHolder(parent)
            }
        }
    }

    private fun addSportCollection() {
        entity?.let { e ->
            e.type = 0
            // The toast is shown only after addOrUpdate returns, because both steps run in order
            // inside one coroutine.
            launch {
                withContext(Dispatchers.IO) {
                    DBDatabase.get().sportCollectionDao.addOrUpdate(e)
                }
                withContext(Dispatchers.Main) {
                    context.getString(com.selmero.globleFasting.R.string.collect_success).showToast1(context)
                }
            }
        }
    }

    private fun updateWeight(weight: Float) {
        entity?.weight = weight
        // Heat is oneHeat times weight, for example 2.5 × 4 = 10; oneHeat must be non-null or the
        // !! throws.
        entity?.heat = entity?.oneHeat!! * weight

        entity?.let { e ->
            findViewById<TextViewWithFont>(R.id.heatText).text = "${RecipeManager.changeNumberDesc(e.heat!!)}${heatUnit}/${e.weight?.toDecimalOne()}${e.weight_unit}"
            findViewById<TextViewWithFont>(R.id.unitText).text = "${e.weight?.toDecimalOne()}${e.weight_unit}"
        }
    }

    private fun deleteSportCollection() {
        // The row deleted is the stored one matched by sportId, not the dialog's own object; a
        // null sportId is looked up as 0, and with no match nothing is deleted and no toast is
        // shown.
        val entity = findCollectionEntity(entity?.sportId ?: 0L)
        if (entity != null) {
            launch {
                withContext(Dispatchers.IO) {
                    DBDatabase.get().sportCollectionDao.deleteForSafe(entity)
                }
                withContext(Dispatchers.Main) {
                    context.getString(com.selmero.globleFasting.R.string.cancel_successfully).showToast1(context)
                }
            }
        }
    }

    /**
     * Returns the first row whose sportId matches.
     */
    private fun findCollectionEntity(id: Long): SportCollectionEntity? {
        collectedEntities.forEach { e ->
            if (e.sportId == id) {
                return e
            }
        }
        return null
    }

    private fun refreshViews() {
        entity?.let { e ->
            findViewById<RoundImageView>(R.id.foodImg).apply {
                // A null cover is passed as an empty string; the sport_default image covers both
                // the loading and the failure cases.
                load(e.cover_image ?: "") {
                    placeholder(com.selmero.globleFasting.R.mipmap.sport_default)
                    error(com.selmero.globleFasting.R.mipmap.sport_default)
                }
            }
            findViewById<TextViewWithFont>(R.id.nameText).text = e.name
            // A null heat is shown as 0.
            findViewById<TextViewWithFont>(R.id.heatText).text = "${RecipeManager.changeNumberDesc(e.heat ?: 0f)}${heatUnit}/${e.weight?.toDecimalOne()}${e.weight_unit}"
            findViewById<TextViewWithFont>(R.id.unitText).text = "${e.weight?.toDecimalOne()}${e.weight_unit}"

            unitItems.add(UnitItem().also {
                it.weight = e.weight
                it.weight_unit = e.weight_unit
            })
            // The second argument is 10000 for type-1 entries and 1000 for all others.
            findViewById<SportUnitView>(R.id.markView).setData(1.0f, if (e.type == 1) 10000.0f else 1000.0f, 1.0f)
            // Weight must be non-null here.
            findViewById<SportUnitView>(R.id.markView).setDefaultData(e.weight!!)
            // Every value from the view goes through updateWeight, which rewrites weight, heat and
            // both texts.
            findViewById<SportUnitView>(R.id.markView).mListener = { res ->
                updateWeight(res)
            }

            findViewById<RecyclerView>(R.id.unitRecycler).apply {
                layoutManager = LinearLayoutManager(this@SportDetailsDialog2.context, LinearLayoutManager.HORIZONTAL, false)
                adapter = this@SportDetailsDialog2.mAdapter
            }
            mAdapter.addAllData(unitItems, true)

        }
    }

    private fun containsSportId(id: Long): Boolean {
        collectedEntities.forEach { e ->
            if (e.sportId == id) {
                return true
            }
        }
        return false
    }

    private fun updateCollectButton() {
        entity?.let {
            // Type-1 entries get no collect button; for other types the selected state mirrors
            // collected.
            if (it.type != 1) {
                findViewById<ImageView>(R.id.collectBtn).visible()
                findViewById<ImageView>(R.id.collectBtn).isSelected = collected
            } else {
                findViewById<ImageView>(R.id.collectBtn).gone()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_sport_details2)
        // The detailsDialog view has no branch in the when below, so a tap on it is taken by this
        // listener but does nothing.
        setOnClickListener(findViewById<FrameLayout>(R.id.detailsView), findViewById<ConstraintLayout>(R.id.detailsDialog), findViewById<ImageView>(R.id.collectBtn),
                findViewById<TextViewWithFont>(R.id.cancelBtn), findViewById<TextViewWithFont>(R.id.confirmBtn)) {
            // When fastClickDisable(800L) returns true, the click is dropped.
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            // Here `this` is the clicked view, compared with each view looked up again by id.
            when (this) {
                findViewById<FrameLayout>(R.id.detailsView) -> {
                    dismiss()
                }
                findViewById<TextViewWithFont>(R.id.cancelBtn) -> {
                    dismiss()
                }
                findViewById<TextViewWithFont>(R.id.confirmBtn) -> {
                    block?.invoke(true)
                    dismiss()
                }
                findViewById<ImageView>(R.id.collectBtn) -> {
                    if (collected) {
                        deleteSportCollection()
                    } else {
                        addSportCollection()
                    }
                }
            }
        }
        // Tied to the dialog's lifecycle, and fires again after each add or delete, which keeps
        // collected and the button in step with the table.
        DBDatabase.get().sportCollectionDao.findAll().observe(this) { list ->
            collectedEntities.clear()
            list.forEach { e ->
                if (e.type == 0) {
                    collectedEntities.add(e)
                }
            }
            collected = containsSportId(entity?.sportId ?: 0L)
            updateCollectButton()
        }
        // Runs once, after the observer is registered; it does not read collectedEntities.
        refreshViews()
    }

    inner class PageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<UnitItem>(parent, com.selmero.globleFasting.R.layout.item_sport_details_unit) {
        private val unitText: TextView

        init {
            unitText = itemView.findViewById(com.selmero.globleFasting.R.id.unitText)

            // Each unit cell is the screen width minus 20dp, for example 1080 − 60 = 1020 px at
            // density 3.
            val viewWidth = getScreenSize()[0] - dp2px(20f)
            itemView.layoutParams = ViewGroup.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        override fun bindData(entity: UnitItem?) {
            super.bindData(entity)
            // Reads mData after the super call; every item is drawn selected at 24sp.
            mData?.let { d ->
                unitText.text = d.weight_unit
                unitText.isSelected = true
                unitText.textSize = 24f
            }
        }
    }
}
