// Stand-in for CalendarView's CalendarItemView: one month card of the vertical calendar list.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public abstract class CalendarItemView extends FrameLayout {

    public CalendarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void bindMonth(Month month);

    public abstract void setUP(CalendarConfig config);

    public abstract void updateSelect(Calendar calendar);

    /** Re-reads the calendar's colours into the card's month view. */
    public void updateStyle() {
        View view = findViewWithTag("month_view");
        if (view instanceof BaseMonthView) ((BaseMonthView) view).refreshMonth();
    }
}
