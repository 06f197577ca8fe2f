/*
 * Keeps the list items in a public ArrayList. Subclasses only create holders through viewHolder.
 * Binding is passed to holders that implement BaseHolderSelfBind; any other holder gets no call
 * here.
 */
package com.selmero.fasting.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Holds the items of a list; holders that are BaseHolderSelfBind get their item bound, others
 * bind themselves.
 */
abstract class BaseRecyclerAdapter<T, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    val data: ArrayList<T> = arrayListOf()

    abstract fun viewHolder(parent: ViewGroup, viewType: Int): VH

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH = viewHolder(parent, viewType)

    override fun getItemCount(): Int = data.size

    /**
     * getOrNull passes null for a position past the list end, so a stale position does not throw.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: VH, position: Int) {
        (holder as? BaseHolderSelfBind<T>)?.bindData(data.getOrNull(position))
    }

    /**
     * isClear replaces the items instead of appending them. A null list with isClear just empties
     * the adapter. Either way the whole list is redrawn through notifyDataSetChanged.
     */
    fun addAllData(listData: List<T>?, isClear: Boolean = false) {
        if (isClear) data.clear()
        listData?.let { data.addAll(it) }
        notifyDataSetChanged()
    }
}
