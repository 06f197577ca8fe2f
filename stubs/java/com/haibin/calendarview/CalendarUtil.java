// Stand-in for CalendarView's CalendarUtil: the date and size helpers the calendar uses.
package com.haibin.calendarview;

import android.content.Context;

public final class CalendarUtil {
    private CalendarUtil() {
    }

    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Days in the month; month counted as java.util.Calendar does (0 = January). */
    public static int getMonthDaysCount(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    /**
     * Days of the previous month before the 1st of year/month (1-based month) in a week row that
     * starts on weekStart (java.util.Calendar.SUNDAY .. SATURDAY).
     */
    public static int getMonthViewStartDiff(int year, int month, int weekStart) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return (c.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
    }
}
