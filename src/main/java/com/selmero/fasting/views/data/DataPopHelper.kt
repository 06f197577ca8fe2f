/*
 * Shows a dropdown PopupWindow that lists strings in a RecyclerView and reports which one the user
 * taps. The window, list and divider are built once in the constructor. Each show call replaces
 * the list contents, sets the preselected value and the listener, and anchors the popup to a view.
 * Taps on a row go to selectItem, which moves the highlight and notifies the listener. The popup
 * stays open until dismiss is called or it is closed from outside.
 */
package com.selmero.fasting.views.data

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.views.decoration.DashDivDecoration
import com.selmero.globleFasting.R

class DataPopHelper(var context: Context) {

    var popupView: PopupWindow

    /**
     * Declared before init so the adapter can be attached there. PopupPageHolder is inner so that
     * rows can read this helper's selectedValue and call selectItem.
     */
    private val popupAdapterLazy = lazy {
        object : SimpleBaseAdapter<String>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return PopupPageHolder(parent)
            }
        }
    }
    private val popupAdapter by popupAdapterLazy

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.popup_data, null)
        popupView = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupView.isOutsideTouchable = true

        val recycler:RecyclerView = view.findViewById(R.id.popupRecycler)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = popupAdapter
        recycler.addItemDecoration(
            DashDivDecoration(
                color = Color.parseColor("#FFD8D8D8"),
                leftPadding = 8f,
                rightPadding = 8f,
            )
        )
    }

    fun show(view: View, popList: ArrayList<String>, defaultSelect: String, onSelectListener: ((String) -> Unit)? = null) {
        this.onSelectListener = onSelectListener
        selectedValue = defaultSelect
        //填充adapter
        popupAdapter.addAllData(popList, true)
        // Drops the popup below the anchor, shifted horizontally by 10dp.
        popupView.showAsDropDown(view, 10f.dp2px(), 0, 5)
    }

    private var onSelectListener: ((String) -> Unit)? = null
    private var selectedValue: String? = null
    /**
     * Null values and re-taps on the current value are ignored, so the listener fires only on a
     * real change. Otherwise the old and new rows are found by their position in the adapter data
     * and redrawn, then the new value is passed on.
     */
    internal fun selectItem(e: String?) {
        if (e == null) return
        if (selectedValue != null && selectedValue == e) {
            return
        }
        val oldP = popupAdapter.data.indexOf(selectedValue)
        selectedValue = e
        val newP = popupAdapter.data.indexOf(selectedValue)
        popupAdapter.notifyItemChanged(oldP)
        popupAdapter.notifyItemChanged(newP)
        onSelectListener?.invoke(selectedValue!!)
    }

    fun dismiss(){
        popupView.dismiss()
    }

    inner class PopupPageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.item_popup_data) {

        private val label: TextView = itemView.findViewById(R.id.popupDataInfo)

        init {
            setOnClickListener(itemView) {
                // Taps that fastClickDisable(200) rejects are dropped, so a rapid double tap does
                // not select twice.
                if (fastClickDisable(200)) return@setOnClickListener
                selectItem(mData)
            }
        }

        override fun bindData(e: String?) {
            super.bindData(e)
            label.text = e
            // Only the row equal to selectedValue is marked as selected.
            label.isSelected = selectedValue != null && e == selectedValue
        }

    }

}
