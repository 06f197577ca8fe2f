// Stand-in for CalendarView's shared settings and state (range, selection, schemes, listeners),
// handed to the month views, week bars and the vertical month list.
package com.haibin.calendarview;

import java.util.HashMap;
import java.util.Map;

public class CalendarConfig {
    CalendarView calendarView;
    CalendarView.OnMonthChangeListener monthChangeListener;
    CalendarView.OnCalendarSelectListener selectListener;
    CalendarView.OnCalendarInterceptListener interceptListener;

    final Map<String, Calendar> schemeDates = new HashMap<>();
    Calendar selectedCalendar;
    boolean needJudgeInRange = true;
    int selectedThemeColor = 0x80FFB3C1;
    int schemeThemeColor = 0xFFFF99AA;
    int itemHeight;
    String monthViewClass;
    String itemViewClass;

    private int minYear = 1971, minYearMonth = 1, minYearDay = 1;
    private int maxYear = 2055, maxYearMonth = 12, maxYearDay = 31;
    private final Calendar currentDay = new Calendar();

    CalendarConfig() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        currentDay.setYear(now.get(java.util.Calendar.YEAR));
        currentDay.setMonth(now.get(java.util.Calendar.MONTH) + 1);
        currentDay.setDay(now.get(java.util.Calendar.DAY_OF_MONTH));
        currentDay.setCurrentDay(true);
        currentDay.setCurrentMonth(true);
    }

    public int getMinYear() { return minYear; }
    public int getMinYearMonth() { return minYearMonth; }
    public int getMinYearDay() { return minYearDay; }
    public int getMaxYear() { return maxYear; }
    public int getMaxYearMonth() { return maxYearMonth; }
    public int getMaxYearDay() { return maxYearDay; }

    /** Weeks start on Sunday. */
    public int getWeekStart() { return java.util.Calendar.SUNDAY; }

    public Calendar getCurrentDay() { return currentDay; }

    void setRange(int minYear, int minYearMonth, int minYearDay,
                  int maxYear, int maxYearMonth, int maxYearDay) {
        this.minYear = minYear;
        this.minYearMonth = minYearMonth;
        this.minYearDay = minYearDay;
        this.maxYear = maxYear;
        this.maxYearMonth = maxYearMonth;
        this.maxYearDay = maxYearDay;
    }

    boolean isInRange(Calendar c) {
        int v = c.getYear() * 10000 + c.getMonth() * 100 + c.getDay();
        return v >= minYear * 10000 + minYearMonth * 100 + minYearDay
                && v <= maxYear * 10000 + maxYearMonth * 100 + maxYearDay;
    }

    /** Month index counted from the range's first month. */
    int monthIndex(int year, int month) {
        return (year - minYear) * 12 + month - minYearMonth;
    }

    int monthCount() {
        return monthIndex(maxYear, maxYearMonth) + 1;
    }

    /** Copies the scheme marks stored for the day onto it (or clears them). */
    void mergeScheme(Calendar c) {
        Calendar s = schemeDates.get(c.toString());
        c.setScheme(s == null ? null : s.getScheme());
        c.setSchemeColor(s == null ? 0 : s.getSchemeColor());
        c.setSchemes(s == null ? null : s.getSchemes());
    }

    int schemeColorOf(Calendar c) {
        return c.getSchemeColor() != 0 ? c.getSchemeColor() : schemeThemeColor;
    }
}
