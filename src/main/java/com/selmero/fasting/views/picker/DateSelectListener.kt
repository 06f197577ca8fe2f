package com.selmero.fasting.views.picker

interface DateSelectListener<T> {
    fun onCancel(): Boolean

    /**
     * Returns true when the picked value is accepted and the picker may close.
     */
    fun onSelected(t: T?): Boolean

    fun onDateChange(t: T?)
}
