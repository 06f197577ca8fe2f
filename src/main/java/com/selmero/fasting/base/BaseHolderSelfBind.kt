/*
 * Holder that keeps the item it was last bound to in mData.
 */
package com.selmero.fasting.base

import android.view.View

abstract class BaseHolderSelfBind<T>(view: View) : BaseHolder(view) {

    @get:JvmName("mData")
    var mData: T? = null

    fun getMData(): T? = mData

    open fun bindData(data: T?) {
        mData = data
    }

    /**
     * Does nothing by default, so payload updates have no effect unless a subclass overrides this.
     */
    open fun bindPayloads(data: T?, payloads: List<Any>) {

    }
}
