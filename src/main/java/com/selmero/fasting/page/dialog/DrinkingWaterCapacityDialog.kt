/*
 * Shows six cup sizes in a three-column grid and passes the chosen millilitres to listener. The
 * five fixed sizes return at once. The sixth cell holds the stored custom size; tapping it opens
 * DrinkingWaterCapacityCustomDialog, whose answer is saved to AppSettings.waterCustom before it is
 * passed on. The cancel button and capacityView close the dialog without a result.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings

/**
 * Cup size picker: a fixed size is handed back at once; the last item asks for a custom size
 * (stored in AppSettings.waterCustom) and hands that back.
 */
class DrinkingWaterCapacityDialog(
    context: Context,
    var currentNum: Int = 100,
    var listener: ((currentNum: Int) -> Unit)? = null
) : BaseDialog(context) {

    /**
     * AppSettings.waterCustom is read when the dialog is constructed, so the sixth cell shows the
     * value stored at that moment.
     */
    private val items = arrayListOf(
        CapacityItem(0, 100, R.drawable.data_water_color),
        CapacityItem(1, 200, R.drawable.data_water_color),
        CapacityItem(2, 250, R.drawable.data_water_color),
        CapacityItem(3, 300, R.drawable.data_water_color),
        CapacityItem(4, 500, R.drawable.data_water_color),
        CapacityItem(5, AppSettings.waterCustom, R.drawable.data_water_color)
    )

    private val mAdapter by lazy {
        object : SimpleBaseAdapter<CapacityItem>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<CapacityItem> {
                return CapacityHolder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_drinking_water_capacity)
        findViewById<RecyclerView>(R.id.capacityRecycler).layoutManager = GridLayoutManager(context, 3)
        findViewById<RecyclerView>(R.id.capacityRecycler).adapter = mAdapter
        mAdapter.addAllData(items, true)
        setOnClickListener(
            findViewById(R.id.drinkingWaterCapacityCancelBtn),
            findViewById(R.id.capacityView),
        ) {
            if (fastClickDisable(800L)) return@setOnClickListener
            dismiss()
        }
    }

    private fun onItemClick(item: CapacityItem) {
        // The custom cell is recognised by holding the last index, 5. The custom dialog starts
        // from currentNum. Its answer is stored as an Int, handed on, and then this dialog closes.
        // For example, an answer of 350.0 stores and reports 350.
        if (item.index == items.last().index) {
            DrinkingWaterCapacityCustomDialog(context, currentNum.toFloat()) {
                AppSettings.waterCustom = it.toInt()
                listener?.invoke(it.toInt())
                dismiss()
            }.show()
        } else {
            listener?.invoke(item.value)
            dismiss()
        }
    }

    /**
     * Inner, so a tap can reach onItemClick and binding can compare against currentNum.
     */
    inner class CapacityHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<CapacityItem>(parent, R.layout.item_drinking_water_capacity) {
        private val capacityImg: ImageView = itemView.findViewById(R.id.capacityImg)
        private val capacityText: TextView = itemView.findViewById(R.id.capacityText)

        init {
            setOnClickListener(itemView) {
                if (fastClickDisable(800L)) return@setOnClickListener
                // Until bindData has run, mData is null and a tap does nothing.
                mData?.let { onItemClick(it) }
            }
        }

        override fun bindData(data: CapacityItem?) {
            super.bindData(data)
            mData?.apply {
                capacityImg.setImageResource(img)
                // A custom size not set yet (-1) shows the custom label.
                capacityText.text = if (value < 0) context.getString(R.string.water_capacity_custom) else "${value}ml"
                // Every cell whose value equals currentNum is selected. With currentNum 250 that
                // is the 250 ml cell. A currentNum matching no cell selects none.
                itemView.isSelected = value == currentNum
            }
        }
    }
}
