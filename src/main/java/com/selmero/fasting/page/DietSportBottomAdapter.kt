/*
 * Adapter for the bottom record-type bar. It creates a DietSportActivity.BottomHolder for every
 * view type, and that holder binds the RecordSportBean items.
 */
package com.selmero.fasting.page

import android.view.ViewGroup
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecordSportBean

class DietSportBottomAdapter(
    private val activity: DietSportActivity
) : SimpleBaseAdapter<RecordSportBean>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseHolderSelfBind<RecordSportBean> {
        return activity.BottomHolder(parent)
    }
}
