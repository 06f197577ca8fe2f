// Stand-in for CalendarView's BaseMonthView: lays out the weeks of one month, keeps the paints
// and cell sizes that month views draw with, and passes a tapped day to the CalendarView.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseMonthView extends View {
    protected CalendarConfig mConfig;
    protected final List<Calendar> mItems = new ArrayList<>();
    protected Calendar mSelectedCalendar;
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    /**
     * Text colours are fixed here; the library reads them from the calendar's colour attributes.
     */
    protected final Paint mCurrentMonthTextPaint = textPaint(0xFF333333);
    protected final Paint mOtherMonthTextPaint = textPaint(0xFFB2B2B2);
    protected final Paint mCurrentDayTextPaint = textPaint(0xFFFF5A5F);
    protected final Paint mSchemeTextPaint = textPaint(0xFF333333);
    protected final Paint mSelectedTextPaint = textPaint(Color.WHITE);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private float downX, downY;

    public BaseMonthView(Context context) {
        this(context, null);
    }

    public BaseMonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = CalendarUtil.dpToPx(context, 14);
        for (Paint p : new Paint[]{mCurrentMonthTextPaint, mOtherMonthTextPaint, mCurrentDayTextPaint,
                mSchemeTextPaint, mSelectedTextPaint}) {
            p.setTextSize(textSize);
        }
        mSelectedPaint.setStyle(Paint.Style.FILL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mItemHeight = (int) CalendarUtil.dpToPx(context, 56);
        if (getTag() == null) setTag("month_view");
        updateBaseLine();
    }

    private static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    private void updateBaseLine() {
        Paint.FontMetrics fm = mCurrentMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
    }

    public void setup(CalendarConfig config) {
        mConfig = config;
        if (config.itemHeight > 0) mItemHeight = config.itemHeight;
        updateBaseLine();
        mSelectedPaint.setColor(config.selectedThemeColor);
        mSchemePaint.setColor(config.schemeThemeColor);
    }

    /** Builds the week rows of year/month (1-based), with the days of the months around it. */
    public void initMonthWithDate(int year, int month) {
        int weekStart = mConfig != null ? mConfig.getWeekStart() : java.util.Calendar.SUNDAY;
        int diff = CalendarUtil.getMonthViewStartDiff(year, month, weekStart);
        int count = CalendarUtil.getMonthDaysCount(year, month - 1);
        // Builds only as many week rows as the month needs, four to six: February with 28 days
        // starting on Sunday gives (0 + 28 + 6) / 7 * 7 = 28 cells. The library's default
        // all-month mode always lays out six rows.
        int cells = (diff + count + 6) / 7 * 7;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, -diff);
        mItems.clear();
        for (int i = 0; i < cells; i++) {
            Calendar day = new Calendar();
            day.setYear(c.get(java.util.Calendar.YEAR));
            day.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            day.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            day.setCurrentMonth(day.getYear() == year && day.getMonth() == month);
            if (mConfig != null) {
                day.setCurrentDay(day.isSameDay(mConfig.getCurrentDay()));
                mConfig.mergeScheme(day);
            }
            mItems.add(day);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        requestLayout();
        invalidate();
    }

    public void setSelectedCalendar(Calendar calendar) {
        mSelectedCalendar = calendar;
    }

    /** Re-reads colours and scheme marks from the calendar and redraws. */
    public void refreshMonth() {
        if (mConfig != null) {
            setup(mConfig);
            for (Calendar day : mItems) mConfig.mergeScheme(day);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
        setMeasuredDimension(width, mItems.size() / 7 * mItemHeight + getPaddingTop() + getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                && mItemWidth > 0 && mConfig != null) {
            int col = (int) ((event.getX() - getPaddingLeft()) / mItemWidth);
            int row = (int) ((event.getY() - getPaddingTop()) / mItemHeight);
            int index = row * 7 + col;
            if (col >= 0 && col < 7 && row >= 0 && index < mItems.size()) {
                mConfig.calendarView.onCalendarClick(mItems.get(index));
            }
        }
        return true;
    }
}
