/*
 * Adapter over one list: positions are bound through the holder's bindData, and partial updates
 * through bindPayloads. Every mutating method calls notifyDataSetChanged.
 */
package com.selmero.fasting.base

import androidx.recyclerview.widget.RecyclerView

/**
 * 使用<T>直接支持多种类型
 */
abstract class SimpleBaseAdapter<T> : RecyclerView.Adapter<BaseHolderSelfBind<T>>() {

    private var _data: ArrayList<T> = arrayListOf()
    /**
     * The getter returns the live list, and the setter swaps it in without notifying the adapter.
     */
    var data
        get() = _data
        set(value) {
            _data = value
        }

    override fun getItemCount(): Int {
        return _data.size
    }

    override fun onBindViewHolder(holder: BaseHolderSelfBind<T>, position: Int) {
        // getOrNull passes null for a position outside the list instead of throwing.
        holder.bindData(_data.getOrNull(position))
    }

    override fun onBindViewHolder(holder: BaseHolderSelfBind<T>, position: Int, payloads: MutableList<Any>) {
        val data = _data.getOrNull(position)
        // An empty payload list means a full rebind.
        if (payloads.isEmpty())
            onBindViewHolder(holder, position)
        else
            holder.bindPayloads(data, payloads)
    }

    /**
     * 此方法会通知整个列表刷新，性能较差
     */
    fun addAllData(listData: ArrayList<T>?,isClear:Boolean = false) {
        // Clearing happens first, so addAllData(null, true) just empties the list.
        if (isClear) _data.clear()
        listData?.apply {
            if (isNotEmpty())
                _data.addAll(this)
        }
        notifyDataSetChanged()
    }

    fun addData(item: T) {
        _data.add(item)
        notifyDataSetChanged()
    }

    fun addData(item: T, index: Int) {
        // With 3 items, indexes 0 to 3 are accepted and 3 appends. Any other index drops the item,
        // but the list is still refreshed.
        if (index in 0.._data.size)
            _data.add(index, item)
        notifyDataSetChanged()
    }

    /**
     * 清除本地数据且通知刷新
     */
    fun clearData() {
        _data.clear()
        notifyDataSetChanged()
    }
}
