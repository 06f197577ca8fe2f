/*
 * Ties an indicator view to a ViewPager2 but draws nothing itself. attachPagerView registers a
 * page-change callback that redraws when a page is selected, and an adapter data observer that
 * re-measures when items change. Subclasses read the current page and page count through the
 * PageIndicator methods, which read straight from the pager, and draw in onDraw. Detaching the
 * view from its window unregisters both listeners.
 */
package com.selmero.fasting.views.pagerIndicator

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

open class BaseIndicatorView(context: Context, attributeSet: AttributeSet?) : View(context, attributeSet), PageIndicator {

    var pager2: ViewPager2? = null

    /**
     * Adapter the data observer was registered on, kept so that detaching unregisters from that
     * same adapter even if the pager's adapter is replaced later.
     */
    private var registeredAdapter: RecyclerView.Adapter<*>? = null

    /**
     * Lazy, so the callback object is built only once a pager is attached; selecting a page only
     * redraws, because the page count and so the size stay the same.
     */
    private val pageChangeCallBackDelegate = lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                invalidate()
            }
        }
    }

    /**
     * Insert, remove and full-change events re-measure, since the page count sets the measured
     * width; item moves and range changes are not overridden here.
     */
    private val dataObserverDelegate = lazy {
        object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                requestLayout()
            }

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                super.onItemRangeInserted(positionStart, itemCount)
                requestLayout()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                super.onItemRangeRemoved(positionStart, itemCount)
                requestLayout()
            }
        }
    }

    private val dataObserver: RecyclerView.AdapterDataObserver by dataObserverDelegate
    private val pageChangeCallBack: ViewPager2.OnPageChangeCallback by pageChangeCallBackDelegate

    /**
     * The adapter must already be set on the pager: the observer goes on whatever adapter it holds
     * now, and a null adapter means no data observer is registered.
     */
    open fun attachPagerView(viewPager2: ViewPager2) {
        pager2 = viewPager2
        pager2?.registerOnPageChangeCallback(pageChangeCallBack)
        registeredAdapter = pager2?.adapter
        registeredAdapter?.registerAdapterDataObserver(dataObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pager2?.let {
            it.unregisterOnPageChangeCallback(pageChangeCallBack)
        }
        registeredAdapter?.unregisterAdapterDataObserver(dataObserver)
        registeredAdapter = null
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
    }

    override fun getCurrentPosition(): Int {
        return pager2?.currentItem ?: 0
    }

    override fun getTotalPageCount(): Int {
        // Reads the pager's current adapter, so this is 0 with no pager or no adapter.
        return pager2?.adapter?.itemCount ?: 0
    }
}
