// Stand-in for SmartRefreshLayout 1.x: wraps one nested-scrolling child (a RecyclerView or
// NestedScrollView), passes its nested scrolls on to the parent (e.g. a CoordinatorLayout), drags
// the content past the ends and springs it back (over-scroll drag/bounce), and asks for more
// data when the content is scrolled past its end. Pull-to-refresh is not offered.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.ViewCompat;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

/**
 * Takes drags only from its child's nested scrolls and adds no header or footer views. The
 * library's layout also reads raw touches in dispatchTouchEvent and shows header and footer views.
 */
public class SmartRefreshLayout extends FrameLayout implements NestedScrollingParent3 {
    private final NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);
    private final int[] parentConsumed = new int[2];
    private final float maxDrag;
    private boolean enableLoadMore = true;
    private boolean pureScrollMode;
    private boolean overScrollBounce = true;
    private boolean overScrollDrag;
    private OnLoadMoreListener loadMoreListener;
    private boolean loading;
    private float drag;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childHelper.setNestedScrollingEnabled(true);
        // The drag limit is a fixed 120 dp here. The library derives its limits from the header
        // and footer heights and their drag rates.
        maxDrag = 120 * context.getResources().getDisplayMetrics().density;
    }

    /** Pull-to-refresh is not offered, so there is nothing to switch. */
    public void setEnableRefresh(boolean enabled) {
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    /** Only over-scrolling: no refresh and no load-more. */
    public void setEnablePureScrollMode(boolean enabled) {
        pureScrollMode = enabled;
    }

    public void setEnableOverScrollBounce(boolean enabled) {
        overScrollBounce = enabled;
    }

    public void setEnableOverScrollDrag(boolean enabled) {
        overScrollDrag = enabled;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Ends the current load-more after the delay (ms); then it can be asked for again. */
    public void finishLoadMore(int delayed) {
        // Only clears the busy flag after the delay. The library also plays the footer's finish
        // animation.
        postDelayed(() -> loading = false, delayed);
    }

    private void setDrag(float value) {
        drag = Math.max(-maxDrag, Math.min(maxDrag, value));
        if (getChildCount() > 0) getChildAt(0).setTranslationY(drag);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        boolean vertical = (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        if (vertical) childHelper.startNestedScroll(axes, type);
        return vertical;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        childHelper.stopNestedScroll(type);
        if (type == ViewCompat.TYPE_TOUCH && drag != 0 && getChildCount() > 0) {
            drag = 0;
            getChildAt(0).animate().translationY(0).setDuration(250).start();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (drag != 0 && type == ViewCompat.TYPE_TOUCH && (drag > 0) == (dy > 0)) {
            int back = (int) (dy > 0 ? Math.min(dy, drag * 2) : Math.max(dy, drag * 2));
            setDrag(drag - back / 2f);
            consumed[1] += back;
        }
        parentConsumed[0] = 0;
        parentConsumed[1] = 0;
        childHelper.dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null, type);
        consumed[0] += parentConsumed[0];
        consumed[1] += parentConsumed[1];
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type, int[] consumed) {
        parentConsumed[0] = 0;
        parentConsumed[1] = 0;
        childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, null, type,
                parentConsumed);
        consumed[0] += parentConsumed[0];
        consumed[1] += parentConsumed[1];
        int left = dyUnconsumed - parentConsumed[1];
        if (left == 0 || !isEnabled()) return;
        if (left > 0 && enableLoadMore && !pureScrollMode && loadMoreListener != null && !loading) {
            loading = true;
            loadMoreListener.onLoadMore(this);
        }
        if (type == ViewCompat.TYPE_TOUCH && overScrollDrag) {
            setDrag(drag - left / 2f);
            consumed[1] += left;
        } else if (type == ViewCompat.TYPE_NON_TOUCH && overScrollBounce && drag == 0 && getChildCount() > 0) {
            View content = getChildAt(0);
            if (content.getTranslationY() == 0) {
                float to = Math.max(-maxDrag / 3, Math.min(maxDrag / 3, -left * 2f));
                content.animate().translationY(to).setDuration(120)
                        .withEndAction(() -> content.animate().translationY(0).setDuration(200).start()).start();
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
                               int type) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, new int[2]);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }
}
