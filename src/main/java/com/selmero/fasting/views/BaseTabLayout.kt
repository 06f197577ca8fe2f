/*
 * Keeps a row of tab views in step with a ViewPager2: subclasses create and bind one view per
 * adapter item, and this class handles selection, scrolling and callbacks. setupViewPager must be
 * called first, because it stores the pager and registers the observers that drive freshTab and
 * page changes. Both paths share selectedIndex, so onSelectListener gets true for a tap and false
 * only for a page change that a tap did not start.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

abstract class BaseTabLayout(context: Context, attributeSet: AttributeSet?) :
    LinearLayout(context, attributeSet) {


    var mPager: ViewPager2? = null

    /**
     * Receives the selected index and whether the selection came from a tab tap.
     */
    var onSelectListener: ((Int, Boolean) -> Unit)? = null
        set(value) {
            field = value

        }

    abstract fun bindView(index: Int, view: View)
    abstract fun createView(index: Int): View
    private var selectedIndex: Int = -1
    fun setupViewPager(pagerView: ViewPager2) {
        this.mPager = pagerView
        // Uses the adapter present at this call, and tabs are rebuilt only on a full onChanged
        // notification.
        pagerView.adapter?.registerAdapterDataObserver(object :
            RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                freshTab()
            }
        })
        pagerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                children.forEachIndexed { i, v ->
                    v.isSelected = position == i
                    if (v.isSelected) {
                        // Assumes this layout sits directly inside a HorizontalScrollView; the
                        // selected tab is scrolled just far enough to show it, aligning its left
                        // edge if it is cut off on the left.
                        val parent =
                            this@BaseTabLayout.parent as HorizontalScrollView
                        val parentScrollX = parent.scrollX
                        if (v.left - parentScrollX < 0) {
                            parent.smoothScrollTo(v.left, 0)
                        } else if (v.right > parentScrollX + parent.width) {
                            parent.smoothScrollTo(v.right - parent.width, 0)
                        }
                    }
                }
                if (selectedIndex != position) {
                    selectedIndex = position
                    onSelectListener?.invoke(position, false)
                }


            }
        })
    }

    /**
     * selectedIndex is updated before setCurrentItem, so the onPageSelected that follows finds it
     * equal and does not report the same page again with false; tapping the current tab still
     * reports it with true.
     */
    internal fun onTabClick(it: View) {
        val index = children.indexOf(it)
        if (selectedIndex != index) {
            selectedIndex = index
            mPager?.setCurrentItem(index, true)
        }
        onSelectListener?.invoke(index, true)
    }

    fun freshTab() {
        // Reuses existing children by position, creates only the missing ones and trims any
        // extras: going from five items to three rebinds children 0 to 2 and removes the last two.
        val itemCount = if (mPager?.adapter == null) 0 else mPager?.adapter!!.itemCount
        if (itemCount == 0) {
            removeAllViews()
            return
        }
        for (i in 0 until itemCount) {
            val child = getChildAt(i)
            val view = child ?: let {
                createView(i).also {
                    addView(it)
                }
            }
            bindView(i, view)
            view.setOnClickListener { onTabClick(it) }
            view.isSelected =
                mPager?.currentItem == i
        }
        if (itemCount < childCount) {
            removeViews(itemCount, childCount - itemCount)
        }
    }
}
