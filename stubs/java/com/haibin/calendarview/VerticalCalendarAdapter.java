// Stand-in for CalendarView's adapter of the vertical month list: one CalendarItemView per month,
// of the class named by the CalendarView's calendar_item_view attribute.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

class VerticalCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<Month> items = new ArrayList<>();
    private CalendarConfig config;

    VerticalCalendarAdapter(Context context) {
        this.context = context;
    }

    List<Month> getItems() {
        return items;
    }

    void setup(CalendarConfig config) {
        this.config = config;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CalendarItemView view;
        try {
            view = (CalendarItemView) Class.forName(config.itemViewClass)
                    .getConstructor(Context.class, AttributeSet.class).newInstance(context, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setUP(config);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((CalendarItemView) holder.itemView).bindMonth(items.get(position));
        bindSelect(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.contains("fresh_select")) {
            bindSelect(holder);
        } else {
            onBindViewHolder(holder, position);
        }
    }

    private void bindSelect(RecyclerView.ViewHolder holder) {
        if (config.selectedCalendar != null) {
            ((CalendarItemView) holder.itemView).updateSelect(config.selectedCalendar);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
