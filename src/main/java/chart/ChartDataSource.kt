/*
 * Keeps raw entities and the chart Entry list that a subclass's buildEntries derives from them.
 * Replacing the data or changing the grouping rebuilds entryData and pushes that same list to the
 * one registered observer. The observer also gets the current list as soon as it registers.
 */
package chart

import com.github.mikephil.charting.data.Entry
import com.selmero.fasting.room.entity.BaseEntity
import com.selmero.fasting.views.data.chartDataEngin.DataGroupType

abstract class ChartDataSource<T : BaseEntity> {
    private var observer : ((List<Entry>) -> Unit)? = null
    val entryData = arrayListOf<Entry>()
    var mData = arrayListOf<T>()

    var mGroupType: DataGroupType = DataGroupType.GROUP_BY_DAY
        set(value) {
            // Setting the same group type skips the rebuild.
            if (field == value) {
                return
            }
            field = value
            refresh()
        }

    private fun refresh(){
        updateEntries(buildEntries())
    }

    protected abstract fun buildEntries() : MutableList<Entry>

    private fun updateEntries(list: List<Entry>) {
        entryData.clear()
        entryData.addAll(list)
        observer?.invoke(entryData)
    }

    fun observe(observer: ((List<Entry>) -> Unit)? = null) {
        this.observer = observer
        observer?.invoke(entryData)
    }



    fun putInData(list: List<T>) {
        mData.clear()
        entryData.clear()
        mData.addAll(list)
        refresh()
    }

}
