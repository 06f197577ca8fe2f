/*
 * Serves a replaceable list of strings to a wheel picker, where indexOf returns -1 for an item not
 * in the list.
 */
package wheel

import com.contrarywind.adapter.WheelAdapter

class ListWheelAdapter(private var items:List<String> = emptyList()):WheelAdapter<String> {
    override fun getItemsCount(): Int = items.size

    fun setList(list:List<String>){
        items = list
    }

    override fun getItem(index: Int): String = items[index]

    override fun indexOf(item: String): Int = items.indexOf(item)
}
