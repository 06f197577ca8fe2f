// Stand-in for Android-PickerView's WheelView: a vertical, non-cyclic wheel of the adapter's
// items. It is dragged or flung, settles on the nearest item and reports that item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * setCyclic ignores its argument, so this wheel never wraps round. Android-PickerView's WheelView,
 * by contrast, loops its items after setCyclic(true).
 */
public class WheelView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private int textColorCenter = 0xFF2A2A2A;
    private int textColorOut = 0xFFA8A8A8;
    private int itemsVisible = 7;
    private boolean alphaGradient;
    private float lineSpacingMultiplier = 1.6f;
    private int currentItem;
    private float position;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * getResources().getDisplayMetrics().density);
        dividerPaint.setColor(0xFFD5D5D5);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                position = clamp(position + dy);
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                scroller.fling(0, (int) position, 0, (int) -vy, 0, 0, 0, (int) maxPosition());
                postInvalidateOnAnimation();
                return true;
            }
        });
    }

    /** Only a non-cyclic wheel is offered. */
    public void setCyclic(boolean cyclic) {
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        textColorCenter = color;
        invalidate();
    }

    public void setTextColorOut(int color) {
        textColorOut = color;
        invalidate();
    }

    public void setItemsVisibleCount(int count) {
        itemsVisible = count;
        requestLayout();
    }

    /** Fades the items towards the wheel's edges. */
    public void setAlphaGradient(boolean alphaGradient) {
        this.alphaGradient = alphaGradient;
        invalidate();
    }

    public void setLineSpacingMultiplier(float multiplier) {
        lineSpacingMultiplier = multiplier;
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
    }

    /** Text size in dp. */
    public void setTextSize(float size) {
        paint.setTextSize(size * getResources().getDisplayMetrics().density);
        requestLayout();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(currentItem);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** The selected index, kept inside the adapter's items. */
    public int getCurrentItem() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        return Math.max(0, Math.min(currentItem, count - 1));
    }

    public void setCurrentItem(int index) {
        scroller.forceFinished(true);
        currentItem = index;
        position = clamp(getCurrentItem() * itemHeight());
        invalidate();
    }

    private float itemHeight() {
        return paint.getTextSize() * lineSpacingMultiplier;
    }

    private float maxPosition() {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        return Math.max(0, count - 1) * itemHeight();
    }

    private float clamp(float value) {
        return Math.max(0, Math.min(value, maxPosition()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (itemHeight() * itemsVisible);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean flung = gestures.onTouchEvent(event) && event.getActionMasked() == MotionEvent.ACTION_UP;
        int action = event.getActionMasked();
        if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) settle();
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        if (scroller.computeScrollOffset()) {
            position = clamp(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
        if (scroller.isFinished()) settle();
    }

    /** Snaps to the nearest item, then reports it once the wheel stands still on it. */
    private void settle() {
        float h = itemHeight();
        int index = Math.round(position / h);
        float target = index * h;
        if (Math.abs(target - position) >= 1) {
            scroller.startScroll(0, (int) position, 0, Math.round(target - position), 200);
            postInvalidateOnAnimation();
            return;
        }
        position = target;
        invalidate();
        if (index != currentItem) {
            currentItem = index;
            if (listener != null) listener.onItemSelected(index);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) return;
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int first = Math.max(0, (int) ((position - centerY) / h) - 1);
        int last = Math.min(adapter.getItemsCount() - 1, (int) ((position + centerY) / h) + 1);
        for (int i = first; i <= last; i++) {
            float offset = i * h - position;
            float distance = Math.abs(offset) / centerY;
            paint.setColor(Math.abs(offset) < h / 2 ? textColorCenter : textColorOut);
            if (alphaGradient) paint.setAlpha((int) (255 * Math.max(0f, 1f - distance)));
            float baseLine = centerY + offset - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(adapter.getItem(i)), getWidth() / 2f, baseLine, paint);
        }
    }
}
