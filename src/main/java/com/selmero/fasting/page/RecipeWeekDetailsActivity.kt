/*
 * Shows a week of recipe days as swipeable pages with date tabs, lets the user record the shown
 * day's meals with one tap, and shows whether that day is already recorded. onCreate wires the
 * clicks and a page callback, then loadWeekList fills weekList, adds one trailing page and builds
 * one fragment per entry. Each page change updates the header and dayNumber, then calls
 * checkHasRecord. The shown day is identified by buildRecordTag, which joins the plan name with
 * dayNumber. checkHasRecord and recordMeals compare that tag before and after their database work,
 * so a result for a page the user has left is dropped.
 */
package com.selmero.fasting.page

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import app.tasks.TaskManager
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.isToday
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.RecipesBean
import com.selmero.fasting.bean.WeekRecipeBean
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.WeekFoodEvent
import com.selmero.fasting.page.fragment.WeekPagerFragment
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.formatTime
import com.selmero.fasting.utils.getWeekString
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.adapter.WeekPagerAdapter
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecipeWeekDetailsActivity : BaseActivity() {

    /**
     * Read lazily from the launching intent; a missing "from" extra becomes an empty string, which
     * takes the non-fasting branches in onCreate and onClickRecord.
     */
    private val fromSource by lazy { intent.getStringExtra("from") ?: "" }
    /**
     * The fixed English locale keeps parsing of the stored yyyy-MM-dd dates independent of the
     * device language; SimpleDateFormat is not thread-safe, and these formatters are only used
     * from main-thread code here.
     */
    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    private val shortDateFormat = SimpleDateFormat("MM/dd", Locale.ENGLISH)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.ENGLISH)
    /**
     * Computed once on first use, so it keeps the first day seen while the activity stays open; it
     * is only used as the fallback for entries whose date is null.
     */
    private val todayDate: String by lazy { isoDateFormat.format(System.currentTimeMillis()) }

    /**
     * One fragment per weekList entry, built only on the first load; later loads keep these
     * fragments and push new data only into the current one.
     */
    private var pagerFragments = ArrayList<WeekPagerFragment>()
    private var weekList = ArrayList<WeekRecipeBean>()
    /**
     * Index of the selected page, set in onPageSelected; onClickRecord and reloads read the day at
     * this index.
     */
    private var currentPosition = 0
    /**
     * 1-based schedule day of the selected page and part of the record tag; it stays 0 until the
     * first onPageSelected.
     */
    private var dayNumber = 0
    /**
     * Public so recordMeals can set it after saving; onClickRecord uses it to choose between a
     * toast and saving.
     */
    var hasRecord = false
    /**
     * Lets the fasting tip show on its own only for the first page selected.
     */
    private var isFirstLoad = true

    companion object {
        /**
         * pageIndex is the page to open, passed as the "index" extra.
         */
        fun openWeekDetails(context: Context, pageIndex: Int, from: String = "") {
            // onCreate reads these extras back: "index" picks the initial page and "from" becomes
            // fromSource.
            startActivity(context, RecipeWeekDetailsActivity::class.java) {
                putExtra("index", pageIndex)
                putExtra("from", from)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recipe_week_details)
        // Only the exact value "fasting" counts as coming from the plan details; any other value,
        // including empty, reports the week recipe events.
        if (fromSource == "fasting") {
            Analytics.reportCustomEvent("计划详情_饮食推荐_食谱详情页_展示")
            Analytics.reportFirebaseEvent("Details.dietary.IM")
        } else {
            Analytics.reportCustomEvent("食谱_一周餐谱详情_展示")
            Analytics.reportFirebaseEvent("Dietary.week.IM")
        }

        // One listener serves all four views. 800L.fastClickDisable() is checked first, and when
        // it returns true the click is ignored; otherwise the clicked view is matched against
        // fresh findViewById lookups.
        val clickListener: (View) -> Unit = onClickListener@{ view ->
            if (800L.fastClickDisable()) return@onClickListener else when (view) {
                findViewById<ImageView>(R.id.backBtn) -> finish()
                findViewById<ImageView>(R.id.fastingBtn) -> {
                    // The fasting button toggles the tip, and clicking the tip itself only hides
                    // it.
                    if (!findViewById<TextViewWithFont>(R.id.fastingTip).isVisible) {
                        findViewById<TextViewWithFont>(R.id.fastingTip).visible()
                    } else findViewById<TextViewWithFont>(R.id.fastingTip).gone()
                }

                findViewById<TextViewWithFont>(R.id.fastingTip) -> findViewById<TextViewWithFont>(R.id.fastingTip).gone()
                findViewById<TextViewWithFont>(R.id.recordBtn) -> {
                    onClickRecord()
                }
            }
        }
        arrayOf(
            findViewById<ImageView>(R.id.backBtn), findViewById<ImageView>(R.id.fastingBtn),
            findViewById<TextViewWithFont>(R.id.fastingTip),
            findViewById<TextViewWithFont>(R.id.recordBtn)
        ).setOnClickListener(clickListener)
        findViewById<ViewPager2>(R.id.viewPager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // A position with no weekList entry only hides the fasting button, leaving the
                    // header, the record state and the RecipeManager fields unchanged.
                    if (position < weekList.size) {
                        RecipeManager.canMove = true
                        RecipeManager.weekId = position
                        currentPosition = position
                        val type = weekList[position].type
                        // Type 2 gets the off-day label and type 4 the fasting-day label; other
                        // types get an empty label.
                        findViewById<TextViewWithFont>(R.id.weekType).text = when (type) {
                            2 -> {
                                "（off day）"
                            }

                            4 -> {
                                "（fasting day）"
                            }

                            else -> ""
                        }
                        // Only type 2 gets the first color; every other type gets the second, even
                        // when its label is empty.
                        val color =
                            if (type == 2) Color.parseColor("#7CA51B") else Color.parseColor("#FFBA48")
                        findViewById<TextViewWithFont>(R.id.weekType).setTextColor(color)
                        // Parses the page date, falling back to today when it is null, or to epoch
                        // 0 when parsing gives null. For example, if interval gives 2 from the
                        // schedule start, calcDayNumber returns 3 and the header reads Day3.
                        dayNumber = calcDayNumber(
                            isoDateFormat.parse(
                                weekList[position].date ?: getTodayDate()
                            )?.time ?: 0
                        )
                        findViewById<TextView>(R.id.totalDay).text = "Day$dayNumber"
                        // The fasting button appears only on type 3 pages. The record group is
                        // hidden on type 1, the type loadWeekList gives its trailing page.
                        if (type == 3) {
                            findViewById<ImageView>(R.id.fastingBtn).visible()
                        } else findViewById<ImageView>(R.id.fastingBtn).gone()
                        if (type == 1) {
                            findViewById<HMShadowFrameLayout>(R.id.recordAllGroup).gone()
                        } else findViewById<HMShadowFrameLayout>(R.id.recordAllGroup).visible()
                        // Any open tip is closed on a page switch, before the first-load check
                        // below may reopen it.
                        if (findViewById<TextViewWithFont>(R.id.fastingTip).isVisible) findViewById<TextViewWithFont>(
                            R.id.fastingTip
                        ).gone()
                        // Only the first selected page can auto-show the tip, and only if its type
                        // is 3. The delayed call hides the tip after 3000 ms whatever the user did
                        // with it meanwhile.
                        if (isFirstLoad && weekList.size > 0) {
                            isFirstLoad = false
                            if (weekList[position].type == 3) {
                                findViewById<TextViewWithFont>(R.id.fastingTip).visible()
                                Handler(Looper.getMainLooper()).postDelayed({
                                    findViewById<TextViewWithFont>(R.id.fastingTip).gone()
                                }, 3000)
                            }
                        }
                        // Must run after dayNumber is updated, because the tag it checks is built
                        // from dayNumber.
                        checkHasRecord()
                    } else findViewById<ImageView>(R.id.fastingBtn).gone()
                }
            })
        // With a plan in use, the tip shows the start and the end, where end is start plus
        // totalTime. Each is shown as formatTime's text followed by HH:mm. Without a plan, the tip
        // keeps the text it already has.
        val plan = ScheduleManager.mUsingPlane
        if (plan != null) {
            val start = newCalendar(plan.scheduleStartTime)
            val end = newCalendar(plan.scheduleStartTime + plan.totalTime)
            findViewById<TextViewWithFont>(R.id.fastingTip).text =
                "You're fasting now.\nFasting duration: \n${formatTime(start)} ${timeFormat.format(plan.scheduleStartTime)}~${formatTime(end)} ${timeFormat.format(plan.scheduleStartTime + plan.totalTime)}"
        }
        val pageIndex = intent.getIntExtra("index", 0)
        // Posted so it runs after loadWeekList below has set the adapter; a direct call here would
        // come before any adapter exists.
        findViewById<ViewPager2>(R.id.viewPager).post {
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(pageIndex, true)
        }
        // The initial load reads RecipeManager.getWeekList(); only the event reload passes true to
        // use newWeekList.
        loadWeekList(false)
        RecipeManager.canReport = true
        TaskManager.finishTask("recipe", true)
    }

    private fun loadWeekList(isReset: Boolean) {
        // Taken before clearing, so only a call that starts with an empty list builds fragments
        // and the adapter.
        val firstLoad = weekList.size == 0
        weekList.clear()
        (if (isReset) RecipeManager.newWeekList else RecipeManager.getWeekList()).forEach {
            weekList.add(it)
        }
        // The trailing page is added only when the source list has entries. Its date is the last
        // entry's date plus one day, or today plus one day when that date is null.
        if (weekList.size > 0) {
            // Trailing page for the day after the last listed day
            val addLast = WeekRecipeBean()
            // Type 1 makes onPageSelected hide the record group on this page.
            addLast.type = 1
            addLast.date = isoDateFormat.format(
                newCalendar(
                    isoDateFormat.parse(
                        weekList.last().date ?: getTodayDate()
                    )?.time ?: 0
                ).apply {
                    // Adding one to DAY_OF_WEEK moves the date forward one day, rolling into the
                    // next month or year as needed.
                    add(Calendar.DAY_OF_WEEK, 1)
                }.timeInMillis
            )
            weekList.add(addLast)
        }
        if (firstLoad) {
            // Fragments are built in list order, so fragment i starts with weekList[i].
            weekList.forEach {
                pagerFragments.add(WeekPagerFragment(fromSource, it))
            }
            val pager = findViewById<ViewPager2>(R.id.viewPager)
            pager.adapter = WeekPagerAdapter(this, pagerFragments)
            setupTabs()
        } else {
            // On later loads the adapter and fragments stay as they are, and only the fragment at
            // currentPosition receives its reloaded bean.
            if (currentPosition < weekList.size) {
                pagerFragments[currentPosition].updateData(weekList[currentPosition])
            }
        }
    }

    private fun setupTabs() {
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        tabLayout.addOnTabSelectedListener(TabSelectionListener())
        // One tab per pager page, built from the custom layout. Each tab shows its date as MM/dd
        // and either "Today" or getWeekString's text; the two true flags are autoRefresh and
        // smoothScroll.
        TabLayoutMediator(tabLayout, findViewById<ViewPager2>(R.id.viewPager), true, true) { tab, i ->
            tab.setCustomView(R.layout.item_recipe_week_day)
            // Tabs with no weekList entry keep the bare custom layout.
            if (i < weekList.size) {
                tab.customView?.findViewById<TextView>(R.id.dateNum)?.let {
                    it.text =
                        shortDateFormat.format(isoDateFormat.parse(weekList[i].date ?: getTodayDate())
                            ?: getTodayDate())
                }
                tab.customView?.findViewById<TextView>(R.id.dayNum)?.let {
                    val isToday =
                        isoDateFormat.parse(weekList[i].date ?: getTodayDate())?.let { date -> isToday(date) } == true
                    it.text =
                        if (isToday) "Today" else getWeekString(
                            newCalendar(
                                isoDateFormat.parse(
                                    weekList[i].date ?: getTodayDate()
                                )?.time ?: 0
                            )
                        )
                }
            }
        }.attach()
    }

    /**
     * The query runs on Dispatchers.IO. The tag is taken before the query and checked again after
     * it, so a slow result for a page the user has swiped away from cannot restyle the button for
     * the new page.
     */
    private fun checkHasRecord() {
        launch {
            val tag = buildRecordTag()
            val found = withContext(Dispatchers.IO) {
                queryRecord(this@RecipeWeekDetailsActivity)
            } != null
            if (tag != buildRecordTag()) return@launch
            hasRecord = found
            // A recorded day gets the unselected button style, and an unrecorded day gets the
            // active style.
            if (hasRecord) {
                findViewById<TextViewWithFont>(R.id.recordBtn).setTextColor(Color.parseColor("#88898B"))
                findViewById<TextViewWithFont>(R.id.recordBtn).setBackgroundResource(R.drawable.recipe_recommend_record_btn_unselect)
            } else {
                findViewById<TextViewWithFont>(R.id.recordBtn).setTextColor(Color.parseColor("#2D0000"))
                findViewById<TextViewWithFont>(R.id.recordBtn).setBackgroundResource(R.drawable.recipe_recommend_record_btn)
            }
        }
    }

    /**
     * For a non-fasting source, analytics fire on every tap before the check. An already recorded
     * day only shows a toast; otherwise the selected day's allowed meals are turned into records
     * and saved.
     */
    private fun onClickRecord() {
        if (fromSource != "fasting") {
            Analytics.reportCustomEvent("食谱_一周餐谱详情_一键记录_点击")
            Analytics.reportFirebaseEvent("Dietary.record.CK")
        }
        if (hasRecord) {
            getString(R.string.recipe_is_record).showToast1(this)
        } else {
            if (currentPosition < weekList.size) {
                val records = ArrayList<DietSportEntity>()
                // Plan meal slots 0, 1 and 2 are stored with rice values 0, 2 and 4. A meal is
                // included only when canShowMeal returns true; with no schedule, data or plan the
                // comparison fails, and that meal is left out.
                if (ScheduleManager.mSchedule?.mData?.plan?.canShowMeal(0) == true) {
                    weekList[currentPosition].breakfirst?.forEach {
                        buildDietEntity(it, 0).let { convert -> records.add(convert) }
                    }
                }
                if (ScheduleManager.mSchedule?.mData?.plan?.canShowMeal(1) == true) {
                    weekList[currentPosition].lunch?.forEach {
                        buildDietEntity(it, 2).let { convert -> records.add(convert) }
                    }
                }
                if (ScheduleManager.mSchedule?.mData?.plan?.canShowMeal(2) == true) {
                    weekList[currentPosition].dinner?.forEach {
                        buildDietEntity(it, 4).let { convert -> records.add(convert) }
                    }
                }
                // Saving and the follow-up UI update happen in recordMeals.
                launch {
                    recordMeals(records, this@RecipeWeekDetailsActivity)
                }
            }
        }
    }

    /**
     * Copies a recipe item into a diet record dated today, storing the meal slot in rice and the
     * current tag in recipes so queryRecord can find it later. The unit text uses 100 for "ml" or
     * "g" and 1 otherwise: "g" gives "100/g", and "piece" gives "1/piece".
     */
    private fun buildDietEntity(bean: RecipesBean, mealTime: Int): DietSportEntity {
        val isLiquid = bean.weight_unit == "ml" || bean.weight_unit == "g"
        val weight = if (isLiquid) 100 else 1

        return DietSportEntity().apply {
            // Must use the same yyyy-MM-dd pattern that queryRecord uses for its lookup.
            createDate = newCalendar().format("yyyy-MM-dd")
            createTime = System.currentTimeMillis()
            foodId = bean.id
            name = bean.name
            cover_image = bean.cover_image
            heat = bean.heat
            this@apply.weight = bean.weight.toFloat()
            carbohydrate = bean.carbohydrate
            fat = bean.fat
            protein = bean.protein
            weight_unit = bean.weight_unit
            units = arrayListOf("$weight/${bean.weight_unit}")
            type = 2
            sport = 0
            rice = mealTime
            recipes = buildRecordTag()
            // Heat per unit of weight; for example, heat 200 at weight 100 gives 2.
            oneHeat = bean.heat / bean.weight
        }
    }

    /**
     * Returns 1 when there is no schedule start; otherwise it returns interval's result plus one,
     * so a zero interval gives Day1.
     */
    private fun calcDayNumber(startTime: Long): Int {
        val scheduleStart = ScheduleManager.mSchedule?.mStartTime ?: return 1
        return interval(
            newCalendar(startTime),
            scheduleStart,
            Calendar.DATE
        ).toInt() + 1
    }

    /**
     * Joins the plan name and dayNumber with a slash, so plan "X" on Day3 gives "X/3"; with no
     * plan, the name part becomes the text "null".
     */
    internal fun buildRecordTag(): String {
        return "${ScheduleManager.mSchedule?.mData?.plan?.name}/$dayNumber"
    }

    private @JvmName("getTodayDateOf") fun getTodayDate(): String {
        return todayDate
    }

    /**
     * EventBus delivers this on the main thread; it reloads from newWeekList and refreshes only
     * the current page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshWeekFood(event: WeekFoodEvent) {
        loadWeekList(true)
        Analytics.reportCustomEvent("食谱_一周餐谱更换食物_成功")
        Analytics.reportFirebaseEvent("Dietary.foodchange.SUC")
    }
}

/**
 * Today's record of the plan day on show (same recipes tag as buildDietEntity), or null.
 */
internal fun queryRecord(activity: RecipeWeekDetailsActivity): DietSportEntity? =
    DBDatabase.get().dietSportDao.getDayRecipesDiet(newCalendar().format("yyyy-MM-dd"), activity.buildRecordTag())

/**
 * Stores the day's meals, then marks the page as recorded if that day is still on show.
 */
internal suspend fun recordMeals(records: List<DietSportEntity>, activity: RecipeWeekDetailsActivity) {
    // Taken from the first record so it names the day shown at click time; an empty list falls
    // back to the current tag.
    val tag = records.firstOrNull()?.recipes ?: activity.buildRecordTag()
    // Only the write runs on Dispatchers.IO; the rest resumes in the caller's coroutine context.
    withContext(Dispatchers.IO) {
        DBDatabase.get().dietSportDao.addOrUpdate(records)
    }
    // The button is restyled only if the same day is still shown, as in checkHasRecord, but the
    // success toast appears either way.
    if (tag == activity.buildRecordTag()) {
        activity.hasRecord = true
        activity.findViewById<TextViewWithFont>(R.id.recordBtn).setTextColor(Color.parseColor("#88898B"))
        activity.findViewById<TextViewWithFont>(R.id.recordBtn).setBackgroundResource(R.drawable.recipe_recommend_record_btn_unselect)
    }
    activity.getString(R.string.record_success).showToast1(activity)
}
