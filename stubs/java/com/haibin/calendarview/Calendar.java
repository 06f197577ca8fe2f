// Stand-in for CalendarView's Calendar: one day (1-based month) with its scheme marks.
package com.haibin.calendarview;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class Calendar {
    private int year;
    private int month;
    private int day;
    private boolean currentMonth;
    private boolean currentDay;
    private String scheme;
    private int schemeColor;
    private List<Scheme> schemes;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public boolean isCurrentMonth() { return currentMonth; }
    public void setCurrentMonth(boolean currentMonth) { this.currentMonth = currentMonth; }
    public boolean isCurrentDay() { return currentDay; }
    public void setCurrentDay(boolean currentDay) { this.currentDay = currentDay; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }
    public List<Scheme> getSchemes() { return schemes; }
    public void setSchemes(List<Scheme> schemes) { this.schemes = schemes; }

    public void addScheme(Scheme item) {
        if (schemes == null) schemes = new ArrayList<>();
        schemes.add(item);
    }

    /** A day put into the scheme map carries a scheme text or a scheme list. */
    public boolean hasScheme() {
        // An empty scheme text counts as a scheme here; the library checks the text with
        // TextUtils.isEmpty, so there it does not.
        return scheme != null || (schemes != null && !schemes.isEmpty());
    }

    /** Local midnight of this day. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** Days from other to this day: positive when this day is later. */
    public int differ(Calendar other) {
        return (int) (epochDay() - other.epochDay());
    }

    private long epochDay() {
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis() / 86400000L;
    }

    /**
     * equals is not overridden here, so two objects for the same day are not equal, unlike the
     * library, whose equals compares year, month and day.
     */
    boolean isSameDay(Calendar other) {
        return other != null && year == other.year && month == other.month && day == other.day;
    }

    /** Key of the day in the scheme map, e.g. "20240305". */
    @Override
    public String toString() {
        return year + (month < 10 ? "0" : "") + month + (day < 10 ? "0" : "") + day;
    }

    public static class Scheme {
        private int type;
        private int schemeColor;
        private String scheme;
        private Object obj;

        public Scheme(int type, int schemeColor, String scheme) {
            this.type = type;
            this.schemeColor = schemeColor;
            this.scheme = scheme;
        }

        public int getType() { return type; }
        public int getSchemeColor() { return schemeColor; }
        public String getScheme() { return scheme; }
        public Object getObj() { return obj; }
        public void setObj(Object obj) { this.obj = obj; }
    }
}
