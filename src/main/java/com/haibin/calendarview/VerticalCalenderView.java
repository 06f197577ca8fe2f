/*
 * A vertical RecyclerView listing one Month entry for each calendar month between the configured
 * minimum and maximum, rendered by VerticalCalendarAdapter. setup must run first, since
 * populateMonths, scrolling and month-change reporting all read calendarConfig. populateMonths
 * rebuilds the adapter's list in place, and the other methods refresh, recompute diffs or scroll
 * over that same list, where position 0 is the minimum month. Scrolling reports the first visible
 * month to the config's monthChangeListener.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

public class VerticalCalenderView extends RecyclerView {

    private VerticalCalendarAdapter adapter;

    private CalendarConfig calendarConfig;

    public VerticalCalenderView(Context context) {
        this(context, null);
    }

    public VerticalCalenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        adapter = new VerticalCalendarAdapter(context);
        setLayoutManager(new LinearLayoutManager(context, VERTICAL, false));
        setAdapter(adapter);

        // From API 23 every scroll change reports the month; older versions report only when the
        // scroll state changes, such as when scrolling starts or stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setOnScrollChangeListener(new OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    LinearLayoutManager manager = (LinearLayoutManager)
                            getLayoutManager();
                    // The topmost partly visible month is reported, even when most of it is
                    // scrolled off.
                    int position = manager.findFirstVisibleItemPosition();
                    Month month = adapter.getItems().get(position);
                    dispatchMonthChange(month);
                }
            });
        }else {
            setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
                    int position = manager.findFirstVisibleItemPosition();
                    Month month = adapter.getItems().get(position);
                    dispatchMonthChange(month);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }
    }

    private void dispatchMonthChange(Month month) {
        // setup must have been called; the listener itself may be absent.
        if (calendarConfig.monthChangeListener != null
        ) {
            calendarConfig.monthChangeListener.onMonthChange(month.getYear(), month.getMonth());
        }
    }

    final void populateMonths() {
        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();

        // number of months from the minimum to the maximum month, inclusive
        int total = (calendarConfig.getMaxYear() - calendarConfig.getMinYear()) * 12 - calendarConfig.getMinYearMonth() + 1
                + calendarConfig.getMaxYearMonth();
        // Calendar months are 0-based, hence the -1, and the loop adds 1 back when reading them.
        // Example: minimum March 2020 and maximum February 2021 give 1 * 12 - 3 + 1 + 2 = 12
        // months.
        minCalendar.set(calendarConfig.getMinYear(), calendarConfig.getMinYearMonth()-1, calendarConfig.getMinYearDay());
        maxCalendar.set(calendarConfig.getMaxYear(), calendarConfig.getMaxYearMonth()-1, calendarConfig.getMaxYearDay());

        List<Month> items = adapter.getItems();
        // Rebuilt in place, so the adapter keeps the same list object.
        items.clear();


        // Each pass records minCalendar's month and then advances it by one; add carries December
        // into the next year and clamps a day such as the 31st, so no month is skipped.
        while (total > 0) {
            int count = CalendarUtil.getMonthDaysCount(minCalendar.get(Calendar.YEAR),
                    minCalendar.get(Calendar.MONTH));

            Month month = new Month();
            month.setDiff(CalendarUtil.getMonthViewStartDiff(minCalendar.get(Calendar.YEAR),
                    minCalendar.get(Calendar.MONTH) + 1, calendarConfig.getWeekStart()));
            month.setCount(count);
            month.setMonth(minCalendar.get(Calendar.MONTH) + 1);
            month.setYear(minCalendar.get(Calendar.YEAR));
            minCalendar.add(Calendar.MONTH, 1);
            total--;
            items.add(month);
        }

        notifyAdapter();
    }


    void notifyAdapter() {
        if (getAdapter() == null) {
            return;
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * populateMonths clears the list again itself, so this rebuilds everything from the current
     * config.
     */
    void resetItems() {
        adapter.getItems().clear();
        populateMonths();
    }

    void refresh() {
        notifyAdapter();
    }

    void notifySelectionChanged() {
        if (getAdapter() != null) {
            // The payload reaches the adapter's onBindViewHolder with payloads, allowing a partial
            // rebind of every month.
            getAdapter().notifyItemRangeChanged(
                    0,
                    getAdapter().getItemCount(),
                    "fresh_select"
            );
        }
    }

    void updateMonthViews() {
        // Only attached children are refreshed; off-screen months are not touched here.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i).findViewWithTag("month_view");
            if (view instanceof BaseMonthView) {
                ((BaseMonthView) view).refreshMonth();
            }
        }
    }

    void scrollToCurrent(boolean smoothScroll) {
        // Same counting as populateMonths: minimum March 2020 and current January 2021 give 12 + 1
        // - 3 = 10, the index of January 2021.
        int position = (calendarConfig.getCurrentDay().getYear()- calendarConfig.getMinYear()) * 12 +
                calendarConfig.getCurrentDay().getMonth() - calendarConfig.getMinYearMonth();

        if (smoothScroll) {
            smoothScrollToPosition(position);
        } else {
            scrollToPosition(position);
        }
    }

    final void updateDiffs() {
        // Recomputes each month's diff for the current week start, so a change to it needs no list
        // rebuild.
        for (Month month : adapter.getItems()) {
            month.setDiff(CalendarUtil.getMonthViewStartDiff(month.getYear(),
                    month.getMonth(), calendarConfig.getWeekStart()));
        }
        notifyAdapter();
    }

    void setCurrentItem(int currentItem) {
        scrollToPosition(currentItem);
    }

    final void setup(CalendarConfig config) {
        this.calendarConfig = config;
        adapter.setup(calendarConfig);
    }

    public void updateStyle() {
        // Every attached child must be a CalendarItemView, otherwise the cast throws
        // ClassCastException.
        for (int i = 0; i < getChildCount(); i++) {
            ((CalendarItemView)getChildAt(i)).updateStyle();
        }
    }

}
