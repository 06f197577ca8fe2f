/*
 * Shows a list of items in a popup attached to a view and reports the picked item with its
 * position. onCreate fills a RecyclerView through a lazy adapter. Its holders show each item's
 * ItemString and highlight the row equal to defaultSelect. A row click finds the item's index,
 * calls onItemSelectListener and closes the popup. createDefault presets an XPopup builder, lets
 * the caller adjust it, then wraps a new popup.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.AttachPopupView
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupPosition
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.views.decoration.DashDivDecoration
import kotlinx.android.synthetic.main.data_pop_select.view.*

class ItemSelectPop<T : ItemStringProvider>(
    context: Context,
    var defaultSelect: T?,
    var items: ArrayList<T>,
    var onItemSelectListener: ((Int, T) -> Unit)? = null
) : AttachPopupView(context) {

    // Created on first use in onCreate. Each holder it makes is an inner PopupPageHolder, so the
    // holder can read defaultSelect and call dismiss.
    private val popupAdapter by lazy {
        object :SimpleBaseAdapter<T>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<T> {
                return PopupPageHolder(parent)
            }

        }
    }

    override fun getImplLayoutId(): Int {
        return R.layout.data_pop_select
    }

    override fun onCreate() {
        super.onCreate()

        popupRecycler.layoutManager = LinearLayoutManager(context)
        popupRecycler.addItemDecoration(
            DashDivDecoration(
                color = Color.parseColor("#FFD8D8D8"),
                leftPadding = 8f,
                rightPadding = 8f,
            )
        )
        popupRecycler.adapter = popupAdapter
        popupAdapter.addAllData(items, isClear = true)
    }


    inner class PopupPageHolder(parent: ViewGroup)
        : BaseHolderSelfBindWithId<T>(parent, R.layout.item_popup_data) {
        override fun bindData(item: T?) {
            super.bindData(item)
            // The safe call gives null text when mData is null.
            infoView.text = mData?.ItemString()
            // Rows are matched to defaultSelect by equals. The matching row gets 12 sp and is
            // selected. With a null defaultSelect, every row stays at 11 sp and unselected.
            if (defaultSelect != null && defaultSelect == mData) {
                infoView.textSize = 12f
                infoView.isSelected = true
            } else {
                infoView.textSize = 11f
                infoView.isSelected = false
            }
        }

        private val infoView = itemView.findViewById<TextView>(R.id.popupDataInfo)
        init {
            setOnClickListener(itemView) {
                // A click is ignored when fastClickDisable(200L) returns true.
                if (fastClickDisable(200L)) {
                    return@setOnClickListener
                }
                val itemData = mData
                if (itemData != null) {
                    // The index comes from equals on the adapter's data. With duplicate items it
                    // is the position of the first match, and it is -1 if the item is absent.
                    val indexOf = popupAdapter.data.indexOf(itemData)
                    onItemSelectListener?.invoke(indexOf, itemData)
                    dismiss()
                }
            }
        }

    }

    companion object {
        /**
         * Preset builder: attached to atView, no shadow, below and centered, 86 dp wide with 19 dp
         * corners.
         */
        fun createDefault(
            context: Context,
            atView: View,
            defaultSelect: LabeledType?,
            items: ArrayList<LabeledType>,
            config: (XPopup.Builder.() -> Unit)? = null,
            onItemSelectListener: ((Int, LabeledType) -> Unit)? = null
        ): BasePopupView {
            var builder = XPopup.Builder(context)
                .atView(atView)
                .hasShadowBg(false)
                .popupPosition(PopupPosition.Bottom)
                .isCenterHorizontal(true)
                .popupWidth(86f.dp2px())
                .borderRadius(19f.dp2pxFloat())
            // config runs after the presets, so it can override any of them before asCustom wraps
            // the popup.
            config?.invoke(builder)
            return builder.asCustom(ItemSelectPop(context, defaultSelect, items, onItemSelectListener))
        }
    }
}
