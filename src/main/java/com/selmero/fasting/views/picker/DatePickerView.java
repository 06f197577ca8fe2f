/*
 * A date-and-time picker with five NumberPicker wheels (year, month, day, hour, minute) inside a
 * FrameLayout that inflates its own layout. One GregorianCalendar, selectedCalendar, holds the
 * chosen moment. Each wheel's change listener writes its field into that calendar, calls
 * refreshPickers to rebuild every wheel's range and value from it and from minDate/maxDate, and
 * then sends a copy to the listener. Ranges narrow in a cascade: months are limited only in the
 * first or last allowed year, days only when year and month are both at that edge, and so on down
 * to minutes. setDate, setMinDate and setMaxDate each update one calendar and then call
 * refreshPickers.
 */
package com.selmero.fasting.views.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selmero.globleFasting.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerView extends FrameLayout {

    /**
     * hourMode is set to this value in the constructor, so setupPickers takes the 24-hour branch
     * for views built by the shown constructors.
     */
    public static int HOUR_MODE_24 = 1;

    /**
     * Bounds of the selectable range. The fields are final, but setMinDate and setMaxDate change
     * their contents in place.
     */
    private final GregorianCalendar minDate;
    private final GregorianCalendar maxDate;
    /**
     * Starts at the current time. It is the only copy of the chosen moment, and the wheels are
     * redrawn from it.
     */
    private final GregorianCalendar selectedCalendar;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    protected NumberPicker hourPicker;
    protected NumberPicker minutePicker;

    private final double hourMode;
    /**
     * When true, wrapping the month wheel between 12 and 1 also moves the year one step back or
     * forward.
     */
    private boolean monthLinkage;

    // 是否循环显示，true:循环显示，false：有头有尾
    private boolean wrapYear;
    private boolean wrapMonth;
    private boolean wrapDay;

    private DateChangedListener dateChangedListener;

    /**
     * These values are taken once, at construction. The day formatter uses them to label the
     * current date "Today".
     */
    private final int nowYear;
    private final int nowMonth;
    private final int nowDay;
    private final int nowHour;
    private final int nowMinute;

    public interface DateChangedListener {
        void onDateChanged(GregorianCalendar date);
    }

    public DatePickerView(Context context) {
        this(context, null);
    }

    /**
     * The order matters here. Fields are set before inflate, initViews must assign the wheels
     * before setupPickers uses them, and refreshPickers then narrows the broad initial ranges.
     */
    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        hourMode = HOUR_MODE_24;
        // Calendar months are 0-based, so the range runs from Jan 1 1900 at 00:00 to Dec 31 2099
        // (month 11) at 23:59.
        minDate = createCalendar(1900, 0, 1);
        maxDate = new GregorianCalendar(2099, 11, 31, 23, 59);
        selectedCalendar = new GregorianCalendar();
        dateChangedListener = null;
        wrapYear = false;
        wrapMonth = true;
        wrapDay = true;
        // Passing this as the root attaches the layout's children to this view, so the
        // findViewById calls in initViews can find them.
        inflate(context, R.layout.picker_date, this);

        Calendar nowCalendar = new GregorianCalendar();
        nowYear = nowCalendar.get(Calendar.YEAR);
        nowMonth = nowCalendar.get(Calendar.MONTH);
        nowDay = nowCalendar.get(Calendar.DAY_OF_MONTH);
        nowHour = nowCalendar.get(Calendar.HOUR_OF_DAY);
        nowMinute = nowCalendar.get(Calendar.MINUTE);

        initViews();
        setupPickers();
        refreshPickers();
    }

    private void initViews() {
        yearPicker = (NumberPicker) findViewById(R.id.year);
        monthPicker = (NumberPicker) findViewById(R.id.month);
        dayPicker = (NumberPicker) findViewById(R.id.day);
        hourPicker = (NumberPicker) findViewById(R.id.hour);
        minutePicker = (NumberPicker) findViewById(R.id.min);
    }

    /**
     * Sets starting ranges, values, formatters and change listeners. The ranges are replaced by
     * refreshPickers right after the constructor calls this.
     */
    private void setupPickers() {

        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));
        yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(wrapYear);
        yearPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "";
            }
        });

        monthPicker.setMinValue(minDate.get(Calendar.MONTH));
        monthPicker.setMaxValue(12);
        // The wheel shows 1-based months while Calendar uses 0-based ones. For example, Calendar
        // month 2 is shown as 3.
        monthPicker.setValue(1 + selectedCalendar.get(Calendar.MONTH));
        monthPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "";
            }
        });
        monthPicker.setWrapSelectorWheel(wrapMonth);

        dayPicker.setMinValue(minDate.get(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(31);
        dayPicker.setValue(selectedCalendar.get(Calendar.DAY_OF_MONTH));
        dayPicker.setWrapSelectorWheel(wrapDay);
        dayPicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // The month is compared with nowMonth + 1 because the wheel is 1-based. If the
                // current month index is 2, the wheel must read 3 for the label to apply.
                if (yearPicker.getValue() == nowYear && monthPicker.getValue() == nowMonth + 1 && value == nowDay)
                    return "Today";
                return value + "";
            }
        });

        // Both branches format hours with an "h" suffix. Only the source field and the upper bound
        // differ.
        if (hourMode == HOUR_MODE_24) {
            hourPicker.setMinValue(minDate.get(Calendar.HOUR_OF_DAY));
            hourPicker.setMaxValue(23);
            hourPicker.setValue(selectedCalendar.get(Calendar.HOUR_OF_DAY));
            hourPicker.setWrapSelectorWheel(true);
            hourPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + "h";
                }
            });
        } else {
            hourPicker.setMinValue(minDate.get(Calendar.HOUR));
            hourPicker.setMaxValue(12);
            hourPicker.setValue(selectedCalendar.get(Calendar.HOUR));
            hourPicker.setWrapSelectorWheel(true);
            hourPicker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + "h";
                }
            });
        }

        minutePicker.setMinValue(minDate.get(Calendar.MINUTE));
        minutePicker.setMaxValue(59);
        minutePicker.setWrapSelectorWheel(true);
        minutePicker.setValue(selectedCalendar.get(Calendar.MINUTE));
        minutePicker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value + "min";
            }
        });

        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal, boolean isScrollChange) {
                // The day is parked at 1 before the year changes, so a lenient calendar cannot
                // roll into the next month. Then the old day is clamped to the new month's length.
                // For example, day 29 of a leap-year February becomes min(29, 28) = 28 in a common
                // year.
                int day = selectedCalendar.get(GregorianCalendar.DAY_OF_MONTH);
                selectedCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
                selectedCalendar.set(GregorianCalendar.YEAR, newVal);
                selectedCalendar.set(GregorianCalendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));

                refreshPickers();

                notifyDateChanged();
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal, boolean isScrollChange) {
                // Same parking step as for the year. Moving from day 31 of January to month index
                // 1 gives min(31, 28 or 29). Setting the month directly would land on February 31,
                // which rolls into March.
                int day = selectedCalendar.get(GregorianCalendar.DAY_OF_MONTH);
                selectedCalendar.set(GregorianCalendar.DAY_OF_MONTH, 1);
                selectedCalendar.set(GregorianCalendar.MONTH, newVal - 1);
                selectedCalendar.set(GregorianCalendar.DAY_OF_MONTH, Math.min(day, selectedCalendar.getActualMaximum(GregorianCalendar.DAY_OF_MONTH)));

                // The year moves only on the exact 1→12 or 12→1 jumps, which a wrapping wheel
                // makes when it crosses its ends.
                if (monthLinkage) {
                    if (oldVal == 1 && newVal == 12)
                        selectedCalendar.set(GregorianCalendar.YEAR, selectedCalendar.get(GregorianCalendar.YEAR) - 1);
                    else if (oldVal == 12 && newVal == 1)
                        selectedCalendar.set(GregorianCalendar.YEAR, selectedCalendar.get(GregorianCalendar.YEAR) + 1);
                }

                refreshPickers();

                notifyDateChanged();
            }
        });
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal, boolean isScrollChange) {
                // The day wheel's range was bounded to the current month by refreshPickers, so
                // newVal is a valid day of that month.
                selectedCalendar.set(GregorianCalendar.DAY_OF_MONTH, newVal);

                refreshPickers();

                notifyDateChanged();
            }
        });
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal, boolean isScrollChange) {
                selectedCalendar.set(GregorianCalendar.HOUR_OF_DAY, newVal);

                refreshPickers();

                notifyDateChanged();
            }
        });
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal, boolean isScrollChange) {
                selectedCalendar.set(GregorianCalendar.MINUTE, newVal);

                refreshPickers();

                notifyDateChanged();
            }
        });

    }

    private GregorianCalendar createCalendar(int year, int month, int day) {
        return new GregorianCalendar(year, month, day);
    }

    /**
     * The wheels are rebuilt top-down. Each wheel's bounds depend on whether every wheel above it
     * sits at its own min or max. For example, with minDate at 2020-03-15 10:30 and a selection in
     * March 2020, the day minimum is 15; the hour minimum is 10 only on day 15, and 0 on other
     * days.
     */
    private void refreshPickers() {

        yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxDate.get(Calendar.YEAR));

        boolean isMinYear = yearPicker.getValue() == yearPicker.getMinValue();
        boolean isMaxYear = yearPicker.getValue() == yearPicker.getMaxValue();

        // In the first allowed year the months start at minDate's month plus 1; otherwise they
        // start at the actual minimum 0 plus 1, which is 1. The maximum follows the same rule,
        // capped at 12.
        monthPicker.setMinValue(1 + (isMinYear ? minDate.get(Calendar.MONTH) : selectedCalendar.getActualMinimum(Calendar.MONTH)));
        monthPicker.setMaxValue(1 + (isMaxYear ? maxDate.get(Calendar.MONTH) : selectedCalendar.getActualMaximum(Calendar.MONTH)));
        monthPicker.setValue(1 + selectedCalendar.get(Calendar.MONTH));

        boolean isMinMonth = monthPicker.getValue() == monthPicker.getMinValue();
        boolean isMaxMonth = monthPicker.getValue() == monthPicker.getMaxValue();

        dayPicker.setMinValue(isMinYear && isMinMonth ? minDate.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMinimum(Calendar.DAY_OF_MONTH));
        dayPicker.setMaxValue(isMaxYear && isMaxMonth ? maxDate.get(Calendar.DAY_OF_MONTH) : selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        // The shown day is clamped into [min, max]. For example, a stored day of 31 with a maximum
        // of 30 is shown as 30.
        dayPicker.setValue(Math.max(Math.min(dayPicker.getMaxValue(), selectedCalendar.get(Calendar.DAY_OF_MONTH)), dayPicker.getMinValue()));

        boolean isMinDay = dayPicker.getValue() == dayPicker.getMinValue();
        boolean isMaxDay = dayPicker.getValue() == dayPicker.getMaxValue();

        // The hour range narrows only when year, month and day are all at the edge of the allowed
        // range. Otherwise it spans 0 to 23.
        hourPicker.setMinValue(isMinYear && isMinMonth && isMinDay ? minDate.get(Calendar.HOUR_OF_DAY) : 0);
        hourPicker.setMaxValue(isMaxYear && isMaxMonth && isMaxDay ? maxDate.get(Calendar.HOUR_OF_DAY) : 23);
        // The shown hour is raised to the lower bound if it is below it.
        hourPicker.setValue(Math.max(hourPicker.getMinValue(), selectedCalendar.get(Calendar.HOUR_OF_DAY)));

        boolean isMinHour = hourPicker.getValue() == hourPicker.getMinValue();
        boolean isMaxHour = hourPicker.getValue() == hourPicker.getMaxValue();

        // The same rule is applied one level deeper: the minute bounds narrow only when all four
        // wheels above are at the matching edge.
        minutePicker.setMinValue(isMinYear && isMinMonth && isMinDay && isMinHour ? minDate.get(Calendar.MINUTE) : 0);
        minutePicker.setMaxValue(isMaxYear && isMaxMonth && isMaxDay && isMaxHour ? maxDate.get(Calendar.MINUTE) : 59);
        minutePicker.setValue(Math.max(minutePicker.getMinValue(), selectedCalendar.get(Calendar.MINUTE)));
    }

    /**
     * Returns a new calendar with the same instant, so changes by the caller do not reach
     * selectedCalendar.
     */
    public GregorianCalendar getDate() {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(this.selectedCalendar.getTimeInMillis());
        return cal;
    }

    /**
     * Each listener call gets a fresh copy of the selection. Without a listener this does nothing.
     */
    protected void notifyDateChanged() {
        if (dateChangedListener != null) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.setTimeInMillis(this.selectedCalendar.getTimeInMillis());

            dateChangedListener.onDateChanged(cal);
        }
    }

    /**
     * Turns on or off the year change that happens when the month wheel wraps between 12 and 1.
     */
    public void monthLinkageYear(boolean linkage) {
        monthLinkage = linkage;
    }

    /**
     * 设置选中的时间
     */
    public void setDate(Calendar date) {
        // A null date keeps the current selection, but the wheels are still refreshed.
        if (date != null)
            selectedCalendar.setTimeInMillis(date.getTimeInMillis());

        refreshPickers();
    }

    public void setDateChangedListener(DateChangedListener dateChangedListener) {
        this.dateChangedListener = dateChangedListener;
    }

    /**
     * 设置最大时间
     */
    public void setMaxDate(Calendar date) {
        // Copies the instant into the existing maxDate, so date must not be null. The refresh then
        // re-derives every wheel's range against the new bound.
        this.maxDate.setTimeInMillis(date.getTimeInMillis());

        refreshPickers();
    }

    /**
     * 设置最小时间
     */
    public void setMinDate(Calendar date) {
        // Copies the instant into the existing minDate, so date must not be null. The wheels are
        // then rebuilt against the new lower bound.
        this.minDate.setTimeInMillis(date.getTimeInMillis());

        refreshPickers();
    }

    /**
     * 设置显示了几个滚轮
     */
    public void setPickerShownWheel(boolean showYear, boolean showMonth, boolean showDay, boolean showHour, boolean showMinute) {
        // GONE also removes a wheel from the layout. Hidden wheels are still updated by
        // refreshPickers, and their fields stay in selectedCalendar.
        yearPicker.setVisibility(showYear ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility(showMonth ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(showDay ? View.VISIBLE : View.GONE);
        hourPicker.setVisibility(showHour ? View.VISIBLE : View.GONE);
        minutePicker.setVisibility(showMinute ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置各滚轮是否循环显示，true:循环显示，false：有头有尾
     *默认：year = false, month = day = true
     */
    public void setPickerWheel(boolean wrapYear, boolean wrapMonth, boolean wrapDay) {
        // The flags are stored and applied to the wheels at once. This overrides the defaults set
        // in the constructor.
        this.wrapYear = wrapYear;
        this.wrapMonth = wrapMonth;
        this.wrapDay = wrapDay;

        yearPicker.setWrapSelectorWheel(wrapYear);
        monthPicker.setWrapSelectorWheel(wrapMonth);
        dayPicker.setWrapSelectorWheel(wrapDay);
    }

}
