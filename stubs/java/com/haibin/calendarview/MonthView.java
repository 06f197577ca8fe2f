// Stand-in for CalendarView's MonthView: draws each day of the month through the hooks that the
// app's month views override.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public abstract class MonthView extends BaseMonthView {

    public MonthView(Context context) {
        super(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + i % 7 * mItemWidth;
            int y = getPaddingTop() + i / 7 * mItemHeight;
            boolean isSelected = calendar.isSameDay(mSelectedCalendar);
            boolean hasScheme = calendar.hasScheme();
            if (mConfig != null) mSchemePaint.setColor(mConfig.schemeColorOf(calendar));
            if (isSelected) onDrawSelected(canvas, calendar, x, y, hasScheme);
            if (hasScheme) onDrawScheme(canvas, calendar, x, y);
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** Draws the selection mark of the selected day; returns whether it drew one. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
