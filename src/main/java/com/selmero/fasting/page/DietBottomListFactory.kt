/*
 * Supplies a new list of five RecordSportBean entries with ids 0 to 4 in order, each built with
 * false as its second argument, so callers never share one list.
 */
package com.selmero.fasting.page

import com.selmero.fasting.bean.RecordSportBean

object DietBottomListFactory : () -> ArrayList<RecordSportBean> {
    override fun invoke(): java.util.ArrayList<RecordSportBean> {
        return ArrayList<RecordSportBean>().apply {
            add(RecordSportBean(0, false))
            add(RecordSportBean(1, false))
            add(RecordSportBean(2, false))
            add(RecordSportBean(3, false))
            add(RecordSportBean(4, false))
        }
    }
}
