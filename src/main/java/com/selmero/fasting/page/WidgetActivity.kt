/*
 * Shows a two-page pager of widget previews with a matching pair of tabs, and turns a tap on a
 * preview into a request to add that home-screen widget. Swiping the pager and tapping a tab both
 * go through selectTab, so the tab highlight follows the current page either way. Each page holder
 * maps its eight preview buttons to widget classes and hands them to addWidget, which shows a tips
 * dialog when the add callback reports true.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.setOnClickListener1
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.page.dialog.AddWidgetTipsDialog
import com.selmero.fasting.page.dialog.ManualAddWidgetDialog
import com.selmero.fasting.page.widget.AppWidget
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.page.widget.FastingDoughuntWidget
import com.selmero.fasting.page.widget.FastingWidget1
import com.selmero.fasting.page.widget.FastingWidget1Big
import com.selmero.fasting.page.widget.FastingWidget2
import com.selmero.fasting.page.widget.FastingWidget2Big
import com.selmero.fasting.page.widget.RecipesWidget
import com.selmero.fasting.views.TextViewWithFont

class WidgetActivity: BaseActivity() {

    // One page per view type: page 0 and page 1 use different layouts
    val mAdapter by lazy {
        object : SimpleBaseAdapter<Int>(){
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<Int> {
                if (viewType == 0) {
                    return PageHolder(
                        LayoutInflater.from(this@WidgetActivity).inflate(com.selmero.globleFasting.R.layout.widget_activity_page2, parent, false)
                    )
                } else {
                    return PageHolder(
                        LayoutInflater.from(this@WidgetActivity).inflate(com.selmero.globleFasting.R.layout.widget_activity_page3, parent, false)
                    )
                }
            }

            /**
             * Fixed at two pages to match the two entries in tabViews, so changing one needs the
             * other changed too.
             */
            override fun getItemCount(): Int = 2

            /**
             * Using the position as the view type sends page 0 to widget_activity_page2 and page 1
             * to widget_activity_page3 in onCreateViewHolder.
             */
            override fun getItemViewType(position: Int): Int = position
        }
    }

    /**
     * Lazy, so the lookups run only after setContentView in onCreate; array order is the tab
     * index, so tabSelect2 is index 0 and tabSelect3 is index 1.
     */
    private val tabViews by lazy {
        arrayOf<TextViewWithFont>(findViewById(R.id.tabSelect2), findViewById(R.id.tabSelect3))
    }

    /**
     * Starts at -1 so the first selectTab(0) is not swallowed by the same-index guard.
     */
    private var selectedIndex = -1
    private fun selectTab(index: Int) {
        // Returning early on the current index also ends the round trip where a tab click moves
        // the pager, whose onPageSelected calls selectTab again with the same index.
        if (selectedIndex == index) return
        selectedIndex = index

        // The selected tab is marked and set to text size 17; every other tab is unmarked and set
        // to 13.
        tabViews.forEachIndexed { i, tv ->
            if (selectedIndex == i) {
                tv.isSelected = true
                tv.textSize = 17f
            } else {
                tv.textSize = 13f
                tv.isSelected = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_widget)

        findViewById<ViewPager2>(R.id.pagerView).adapter = mAdapter
        // Keeps the tab row in step when the user swipes the pager instead of tapping a tab.
        findViewById<ViewPager2>(R.id.pagerView).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectTab(position)
            }
        })

        tabViews.setOnClickListener1 {
            // indexOf(this) finds which tab was tapped; for example, tabSelect3 gives 1, which
            // highlights the second tab and scrolls the pager to the page3 layout with animation.
            selectTab(tabViews.indexOf(this))
            this@WidgetActivity.findViewById<ViewPager2>(R.id.pagerView).setCurrentItem(tabViews.indexOf(this), true)
        }
        // Sets the initial highlight directly rather than relying on a page callback.
        selectTab(0)

        setOnClickListener(findViewById<ImageView>(R.id.backBtn), findViewById<ImageView>(R.id.helpButton)) {
            // While fastClickDisable(800) returns true the tap is dropped, so quick repeated taps
            // on back or help do nothing.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            when (this) {
                this@WidgetActivity.findViewById<ImageView>(R.id.backBtn) -> {
                    finish()
                }
                this@WidgetActivity.findViewById<ImageView>(R.id.helpButton) -> {
                    // Opens the manual add dialog with the bundled guide video path.
                    ManualAddWidgetDialog(context, "video/guide_add_widget.mp4").show()
                }
            }
        }
    }


    /**
     * Inner so the click handler can reach the activity's addWidget. Both page layouts are
     * inflated into this holder, so each must contain all eight ids, because a missing one would
     * fail the non-null ImageView field assignment.
     */
    inner class PageHolder(view: View) : BaseHolderSelfBind<Int>(view) {
        val widgetBtn1: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetBtn1)
        val widgetBtn2: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetBtn2)
        val widgetBtn6: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetBtn6)
        val widgetBtn7: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetBtn7)
        val widgetFasting1: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetFasting1)
        val widgetFasting2: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetFasting2)
        val widgetFasting3: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetFasting3)
        val widgetFasting4: ImageView = itemView.findViewById(com.selmero.globleFasting.R.id.widgetFasting4)
        init {
            // Each preview button adds its matching widget provider
            setOnClickListener(widgetBtn1, widgetBtn2, widgetBtn6, widgetBtn7,
                widgetFasting1, widgetFasting2, widgetFasting3, widgetFasting4
            ) {
                // Applies the same 800 throttle as the toolbar buttons, here to preview taps.
                if (fastClickDisable(800)) {
                    return@setOnClickListener
                }
                if (this == widgetBtn1) {
                    addWidget(AppWidget::class.java)
                } else if (this == widgetBtn2) {
                    addWidget(FastingDoughuntWidget::class.java)
                } else if (this == widgetBtn6) {
                    addWidget(CalorieWidget::class.java)
                } else if (this == widgetBtn7) {
                    addWidget(RecipesWidget::class.java)
                } else if (this == widgetFasting1) {
                    addWidget(FastingWidget1::class.java)
                } else if (this == widgetFasting2) {
                    addWidget(FastingWidget2::class.java)
                } else if (this == widgetFasting3) {
                    addWidget(FastingWidget1Big::class.java)
                } else if (this == widgetFasting4) {
                    addWidget(FastingWidget2Big::class.java)
                }
            }
        }
    }

    /**
     * Hands the widget class to autoAddWidget with this activity passed twice; the tips dialog
     * appears only when the callback's flag is true, and nothing is shown otherwise.
     */
    internal fun addWidget(cls: Class<*>) {
        autoAddWidget(this, this, cls) {
            if (it) {
                AddWidgetTipsDialog(this).show()
            }
        }
    }
}
