// Stand-in for CalendarView's WeekBar: one row with the short names of the week days.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.text.DateFormatSymbols;

public class WeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
    private int weekStart = java.util.Calendar.SUNDAY;

    public WeekBar(Context context) {
        this(context, null);
    }

    public WeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF999999);
        paint.setTextSize(CalendarUtil.dpToPx(context, 12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setup(CalendarConfig config) {
        weekStart = config.getWeekStart();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) CalendarUtil.dpToPx(getContext(), 32);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float baseLine = getHeight() / 2f - (fm.ascent + fm.descent) / 2f;
        for (int i = 0; i < 7; i++) {
            int day = (weekStart - 1 + i) % 7 + 1;
            canvas.drawText(names[day], getPaddingLeft() + w * i + w / 2, baseLine, paint);
        }
    }
}
