/*
 * Shows fasting schedules fetched from the server, grouped into daily, weekly and custom sections,
 * with a row for the user's saved schedule on top when one exists. onCreate fills the header
 * texts, attaches the adapter, sets click routing and the app bar listener, then starts
 * requestScheduleData. Its observer builds the rows through buildAdapterItems and then may show a
 * one-time guide. Taps open a detail screen chosen by the item's class and, for custom items, by
 * the schedule's type code. A FinishActivityEvent tagged "list_activity" closes the page.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.logD
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.google.android.material.appbar.AppBarLayout
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.FastItemAdapter
import com.mikepenz.fastadapter.diff.FastAdapterDiffUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.ScheduleResult
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.holder.HolderScheduleCustom
import com.selmero.fasting.page.holder.HolderScheduleDay
import com.selmero.fasting.page.holder.HolderScheduleWeek
import com.selmero.fasting.page.holder.ItemMySchedule
import com.selmero.fasting.page.holder.ItemScheduleTitle
import com.selmero.fasting.page.scheduleDetailpage.CasualCustomActivity
import com.selmero.fasting.page.scheduleDetailpage.DayScheduleActivity
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveScheduleActivity
import com.selmero.fasting.page.scheduleDetailpage.HourCustomActivity
import com.selmero.fasting.page.scheduleDetailpage.HourScheduleActivity
import com.selmero.fasting.page.scheduleDetailpage.MyScheduleActivity
import com.selmero.fasting.page.scheduleDetailpage.WeekCustomActivity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.StrokeText
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.guide.ScheduleListGuide
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.abs

class ScheduleListActivity: BaseActivity() {

    /**
     * One adapter holds every row kind (saved-schedule row, section titles and the three schedule
     * kinds), so the click listener must tell them apart by class.
     */
    val mFastAdapter: FastItemAdapter<IItem<out RecyclerView.ViewHolder>> by lazy {
        FastItemAdapter()
    }
    private val TAG = "ScheduleListActivity11111111"
    /**
     * Set when the request starts and used only to log how long the request and the list build
     * took.
     */
    var start = 0L
    /**
     * Read once, on first use, because of lazy; a schedule saved later while this page is open
     * does not add the top row.
     */
    val mySaveSchedule: ScheduleImpl? by lazy {
        AppSettings.getSchedule(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_schedule)

        Analytics.reportCustomEvent("计划_列表_展示")
        Analytics.reportFirebaseEvent("List.IM")

        // "%,d" groups digits with the locale's separator, e.g. 1234567 becomes "1,234,567" in
        // English locales.
        findViewById<TextViewWithFont>(R.id.fastingSuccessUserCount).text = String.format("%,d", AppSettings.successFastingCount)

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mFastAdapter
        // The recommended length in days is divided by 7, e.g. 84 gives 12 weeks; when there is no
        // recommendation or no day value, 18 is shown.
        val planWeeks = AppSettings.recommendData?.day?.div(7) ?: 18

        findViewById<StrokeText>(R.id.scheduleWeekView).text =
            getString(com.selmero.globleFasting.R.string.schedule_list_weeks, planWeeks.toString())

        // The listener returns false, so the click is never reported as consumed.
        mFastAdapter.onClickListener = { view, adapter, item, position ->
            when (item) {
                is ItemMySchedule -> {
                    MyScheduleActivity.openDetail(this)
                }
                is HolderScheduleDay -> {
                    val custom = item
                    // A schedule without an id opens no detail screen.
                    custom.scheduleItem.id?.let {
                        HourScheduleActivity.openDetail(this, it, custom.scheduleItem.difficulty)
                    }
                    // This check runs even when no detail screen was opened. When both start, the
                    // VIP page is launched second, so it appears above the detail screen.
                    if (custom.scheduleItem.need_vip && !UserCenter.isVip()) {
                        VipPage.open(this, "计划列表页")
                    }
                }
                is HolderScheduleWeek -> {
                    val custom = item
                    custom.scheduleItem.id?.let {
                        DayScheduleActivity.openDetail(this, it)
                    }
                }
                is HolderScheduleCustom -> {
                    val custom = item
                    // Only types 3, 4 and 5 lead anywhere. Any other type shown in the custom
                    // section does nothing when tapped.
                    when (custom.scheduleItem.type) {
                        3 -> {
                            custom.scheduleItem.id?.let {
                                CasualCustomActivity.openCasualCustom(this, it)
                            }
                        }
                        4 -> {
                            custom.scheduleItem.id?.let {
                                HourCustomActivity.openHourCustom(this, it)
                            }
                        }
                        5 -> { //按周 自定义
                            custom.scheduleItem.id?.let {
                                WeekCustomActivity.openActivity(this, it)
                            }
                        }
                        else -> {
                        }
                    }
                }
            }

            false
        }

        // Runs after the adapter is attached, so the rows built from the response go straight into
        // the visible list.
        requestScheduleData()

        setOnClickListener(
            findViewById<ImageView>(R.id.backIcon),
            findViewById<TextViewWithFont>(R.id.selectButtonView)
        ) {
            if (fastClickDisable(800)) return@setOnClickListener
            // The branch is picked by comparing `this` with the two views looked up again by id,
            // so the comparison depends on findViewById returning the same instances as those
            // passed in above.
            when(this) {
                this@ScheduleListActivity.findViewById<ImageView>(R.id.backIcon) -> {
                    finish()
                }
                this@ScheduleListActivity.findViewById<TextViewWithFont>(R.id.selectButtonView) -> {
                    // Logged-out users go to login. Logged-in users with no recommendation go to
                    // NewGuideActivity, and the rest go to the exclusive schedule screen.
                    if (UserCenter.isLogin()) {
                        if (AppSettings.recommendData == null) {
                            startActivity(this@ScheduleListActivity, NewGuideActivity::class.java)
                        } else {
                            startActivity(this@ScheduleListActivity, ExclusiveScheduleActivity::class.java)
                        }
                    } else {
                        startActivity(this@ScheduleListActivity, LoginActivity::class.java)
                    }
                }
            }
        }

        findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableLoadMore(false)
        // With refresh and load-more off, pure scroll mode with bounce and drag leaves only the
        // elastic over-scroll effect.
        findViewById<SmartRefreshLayout>(R.id.refreshView).setEnablePureScrollMode(true)
        findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableOverScrollBounce(true)
        findViewById<SmartRefreshLayout>(R.id.refreshView).setEnableOverScrollDrag(true)
        // Fires on every app bar offset change, so the refresh view's enabled state follows the
        // collapse position as the user scrolls.
        findViewById<AppBarLayout>(R.id.appBarLayout).addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            updateRefreshEnabled(appBarLayout, verticalOffset)
        })
    }

    /**
     * Row order is fixed: the optional saved-schedule row, the daily title and type 1 items, the
     * weekly title and type 2 items, then the custom title and everything else. Each title is
     * added even when its section has no items. FastAdapterDiffUtil.set replaces the adapter
     * content with this list by diffing, rather than clearing it.
     */
    private fun buildAdapterItems(list: java.util.ArrayList<ScheduleResult.Item>) {
        val items = mutableListOf<IItem<out RecyclerView.ViewHolder>>()

        mySaveSchedule?.let {
            items.add(ItemMySchedule())
        }

        //day type 1
        val dayTitle = getString(com.selmero.globleFasting.R.string.schedule_list_daily_title)
        val dayDesc = getString(com.selmero.globleFasting.R.string.schedule_list_daily_desc)
        items.add(ItemScheduleTitle(dayTitle, dayDesc))

        list.filter { it.type == 1 }.forEach {
            items.add(HolderScheduleDay(it))
        }

        //week type 2
        val weekTitle = getString(com.selmero.globleFasting.R.string.schedule_list_week_title)
        val weekDesc = getString(com.selmero.globleFasting.R.string.schedule_list_week_desc)
        items.add(ItemScheduleTitle(weekTitle, weekDesc))

        list.filter { it.type == 2 }.forEach {
            items.add(HolderScheduleWeek(it))
        }

        //自定义 other types
        val customTitle = getString(com.selmero.globleFasting.R.string.schedule_list_custom_title)
        val customDesc = getString(com.selmero.globleFasting.R.string.schedule_list_custom_desc)
        items.add(ItemScheduleTitle(customTitle, customDesc))

        // Catches every type other than 1 and 2, including types the click listener ignores.
        list.filter { it.type != 1 && it.type != 2 }.forEach {
            items.add(HolderScheduleCustom(it))
        }

        FastAdapterDiffUtil.set(mFastAdapter.itemAdapter, items)
    }

    private fun updateRefreshEnabled(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val refreshView = findViewById<SmartRefreshLayout>(R.id.refreshView)
        // 获取AppBarLayout的高度
        val appBarHeight = findViewById<AppBarLayout>(R.id.appBarLayout).height
        val absVerticalOffset = abs(verticalOffset)

        // 判断AppBarLayout是否在滑动中
        val isAppBarOnTop = absVerticalOffset in 1 until appBarHeight
        // 当AppBarLayout在滑动中时，禁用SmartRefreshLayout的刷新功能
        refreshView.setEnabled(!isAppBarOnTop)
    }

    /**
     * The result is observed with this activity as owner. Each emission logs timings and rebuilds
     * the rows only when body, data and items are all non-null. Loading is hidden and the guide is
     * considered even when no list arrived.
     */
    private fun requestScheduleData() {
        start = System.currentTimeMillis()
        logD(TAG, "requeststartd:")
        showLoading(getString(com.selmero.globleFasting.R.string.loading))
        Api.getScheduleList().observe(this@ScheduleListActivity, {
            logD(TAG, "requestend:${System.currentTimeMillis() - start}")
            it.body?.data?.items?.let { list ->
                buildAdapterItems(list)
                logD(TAG, "setAdapter:${System.currentTimeMillis() - start}")
            }
            // 800 is passed to hideLoading.
            hideLoading(800)

            showGuideIfNeeded()
        })
    }

    /**
     * The guide is skipped when the intent sets disable_guide, when ScheduleManager has a schedule
     * in use, or when the stored flag is already set.
     */
    private fun showGuideIfNeeded() {
        if (intent.getBooleanExtra("disable_guide", false) == true) {
            return
        }
        if (ScheduleManager.mUsingPlane != null) {
            return
        }
        if (AppSettings.getBoolean("schedule_list_guide", false)) {
            return
        }
        // The flag is stored before the guide is shown, so the guide is never shown again, even if
        // this first showing is closed at once.
        AppSettings.putBoolean("schedule_list_guide", true)
        ScheduleListGuide(this).show()
    }

    /**
     * Delivered on the main thread, so finish is called on the UI thread. Events with any other
     * tag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun activityFinish(event: FinishActivityEvent) {
        if (event.tag == "list_activity") {
            finish()
        }
    }
}
