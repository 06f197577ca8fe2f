// Stand-in for CalendarView's Month: one month of the vertical list (1-based month).
package com.haibin.calendarview;

public class Month {
    private int year;
    private int month;
    private int diff;
    private int count;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    /** Days of the previous month shown before the 1st. */
    public int getDiff() { return diff; }
    public void setDiff(int diff) { this.diff = diff; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
}
