// Stand-in for CalendarView's CalendarView. Two layouts: a week bar over one month view of the
// class named by app:month_view, moved by scrollToPre/scrollToNext/scrollToCalendar; or, with
// app:calendar_item_view set, a vertical list of month cards of that class. It keeps the range,
// the selected day and the scheme marks, and reports taps, selections and month changes.
// Attributes (declare them in the app's attrs.xml): month_view, calendar_item_view (string),
// calendar_height (dimension).
package com.haibin.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarInterceptListener {
        /** Returns true to refuse the day. */
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private final CalendarConfig config = new CalendarConfig();
    private VerticalCalenderView verticalView;
    private MonthView monthView;
    private int showYear;
    private int showMonth;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        config.calendarView = this;
        config.itemHeight = (int) CalendarUtil.dpToPx(context, 56);
        TypedArray a = styled(context, attrs, "month_view");
        if (a != null) {
            config.monthViewClass = a.getString(0);
            a.recycle();
        }
        a = styled(context, attrs, "calendar_item_view");
        if (a != null) {
            config.itemViewClass = a.getString(0);
            a.recycle();
        }
        a = styled(context, attrs, "calendar_height");
        if (a != null) {
            config.itemHeight = a.getDimensionPixelSize(0, config.itemHeight);
            a.recycle();
        }
        Calendar today = config.getCurrentDay();
        config.selectedCalendar = newDay(today.getYear(), today.getMonth(), today.getDay());
        if (config.itemViewClass != null) {
            verticalView = new VerticalCalenderView(context);
            verticalView.setup(config);
            addView(verticalView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            verticalView.populateMonths();
            verticalView.scrollToCurrent(false);
        } else {
            LinearLayout box = new LinearLayout(context);
            box.setOrientation(LinearLayout.VERTICAL);
            WeekBar weekBar = new WeekBar(context);
            weekBar.setup(config);
            box.addView(weekBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            try {
                // With no month_view attribute, monthViewClass stays null and Class.forName throws
                // a NullPointerException, which this catch does not handle; the library falls back
                // to its DefaultMonthView.
                monthView = (MonthView) Class.forName(config.monthViewClass)
                        .getConstructor(Context.class).newInstance(context);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            monthView.setup(config);
            box.addView(monthView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(box, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            showIndex(config.monthIndex(today.getYear(), today.getMonth()));
        }
    }

    private static TypedArray styled(Context context, AttributeSet attrs, String name) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        return attrs == null || id == 0 ? null : context.obtainStyledAttributes(attrs, new int[]{id});
    }

    private Calendar newDay(int year, int month, int day) {
        Calendar c = new Calendar();
        c.setYear(year);
        c.setMonth(month);
        c.setDay(day);
        c.setCurrentMonth(true);
        c.setCurrentDay(c.isSameDay(config.getCurrentDay()));
        config.mergeScheme(c);
        return c;
    }

    private int currentIndex() {
        if (monthView != null) return config.monthIndex(showYear, showMonth);
        return ((LinearLayoutManager) verticalView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    /** Shows the month at the index (clamped into the range); a horizontal change is reported. */
    private void showIndex(int index) {
        index = Math.max(0, Math.min(index, config.monthCount() - 1));
        int months = config.getMinYearMonth() - 1 + index;
        int year = config.getMinYear() + months / 12;
        int month = months % 12 + 1;
        if (monthView == null) {
            verticalView.setCurrentItem(index);
            return;
        }
        boolean changed = year != showYear || month != showMonth;
        showYear = year;
        showMonth = month;
        monthView.initMonthWithDate(year, month);
        monthView.setSelectedCalendar(config.selectedCalendar);
        if (changed && config.monthChangeListener != null) {
            config.monthChangeListener.onMonthChange(year, month);
        }
    }

    private void select(Calendar calendar) {
        config.selectedCalendar = calendar;
        if (monthView != null) {
            monthView.setSelectedCalendar(calendar);
            monthView.invalidate();
        } else {
            verticalView.notifySelectionChanged();
        }
    }

    /** A tap on a day of a month view. */
    void onCalendarClick(Calendar calendar) {
        OnCalendarInterceptListener intercept = config.interceptListener;
        if (intercept != null && intercept.onCalendarIntercept(calendar)) {
            intercept.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (config.needJudgeInRange && !config.isInRange(calendar)) {
            if (config.selectListener != null) config.selectListener.onCalendarOutOfRange(calendar);
            return;
        }
        select(calendar);
        if (monthView != null && (calendar.getYear() != showYear || calendar.getMonth() != showMonth)) {
            showIndex(config.monthIndex(calendar.getYear(), calendar.getMonth()));
        }
        if (config.selectListener != null) config.selectListener.onCalendarSelect(calendar, true);
    }

    private void refreshViews() {
        if (monthView != null) {
            monthView.refreshMonth();
        } else {
            verticalView.updateMonthViews();
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        config.selectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        config.interceptListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        config.monthChangeListener = listener;
    }

    /** When true, a tap on a day outside the range is reported as out of range, not selected. */
    public void setNeedJudgeInRange(boolean needJudgeInRange) {
        config.needJudgeInRange = needJudgeInRange;
    }

    public boolean getNeedJudgeInRange() {
        return config.needJudgeInRange;
    }

    /** Months are 1-based. */
    public void setRange(int minYear, int minYearMonth, int minYearDay,
                         int maxYear, int maxYearMonth, int maxYearDay) {
        if (monthView != null) {
            config.setRange(minYear, minYearMonth, minYearDay, maxYear, maxYearMonth, maxYearDay);
            showIndex(config.monthIndex(showYear, showMonth));
            return;
        }
        List<Month> items = ((VerticalCalendarAdapter) verticalView.getAdapter()).getItems();
        int first = currentIndex();
        Month shown = first >= 0 && first < items.size() ? items.get(first) : null;
        config.setRange(minYear, minYearMonth, minYearDay, maxYear, maxYearMonth, maxYearDay);
        verticalView.populateMonths();
        if (shown == null) {
            verticalView.scrollToCurrent(false);
        } else {
            showIndex(config.monthIndex(shown.getYear(), shown.getMonth()));
        }
    }

    /** Selects the day (1-based month) and shows its month. */
    public void scrollToCalendar(int year, int month, int day) {
        // There is no range or intercept check here, so any day is selected and reported; the
        // library ignores a day outside the range and lets the intercept listener refuse it.
        Calendar calendar = newDay(year, month, day);
        select(calendar);
        showIndex(config.monthIndex(year, month));
        if (config.selectListener != null) config.selectListener.onCalendarSelect(calendar, false);
    }

    public void scrollToPre() {
        int index = currentIndex();
        if (index > 0) showIndex(index - 1);
    }

    public void scrollToNext() {
        int index = currentIndex();
        if (index >= 0 && index < config.monthCount() - 1) showIndex(index + 1);
    }

    /** The selected day with its current scheme marks; null before any selection. */
    public Calendar getSelectedCalendar() {
        if (config.selectedCalendar != null) config.mergeScheme(config.selectedCalendar);
        return config.selectedCalendar;
    }

    public void setThemeColor(int selectedThemeColor, int schemeColor) {
        config.selectedThemeColor = selectedThemeColor;
        config.schemeThemeColor = schemeColor;
        if (monthView != null) {
            monthView.refreshMonth();
        } else {
            verticalView.updateStyle();
        }
    }

    /** Replaces all scheme marks; keys are Calendar.toString() of the days. */
    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        config.schemeDates.clear();
        config.schemeDates.putAll(schemeDates);
        refreshViews();
    }

    public void addSchemeDate(Map<String, Calendar> schemeDates) {
        config.schemeDates.putAll(schemeDates);
        refreshViews();
    }

    public void addSchemeDate(Calendar calendar) {
        // A day is stored even when it carries no scheme, and a null calendar throws here; the
        // library returns early for a null day or for one whose hasScheme() is false.
        config.schemeDates.put(calendar.toString(), calendar);
        refreshViews();
    }

    public void clearSchemeDate() {
        config.schemeDates.clear();
        refreshViews();
    }
}
