package adapter

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.items.AbstractItem

/**
 * A card of the schedule list: each item names its layout, its view type and its holder.
 */
abstract class CalendarItemView<VH : RecyclerView.ViewHolder> : AbstractItem<VH>()
