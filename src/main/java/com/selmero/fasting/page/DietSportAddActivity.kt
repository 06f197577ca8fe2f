/*
 * Lets the user pick foods, or exercises when RecipeManager.dietType is 6, for one record slot and
 * date, gathers them in a bottom basket list, and stores them in the database in one batch. Items
 * arrive through the SportAddEvent and DietAddEvent subscribers. They go into addList, and in
 * exercise mode also into sportList at the same index. Each change hands the whole list to
 * pageAdapter and calls refreshSummary. The basket RecyclerView and its dietMask are shown and
 * hidden together. Saving runs the DAO write on the IO dispatcher, then posts events and finishes
 * on the main thread.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import coil.load

import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.changeDietCollection
import com.selmero.fasting.bean.changeSportCollection
import com.selmero.fasting.bean.cloneDietCollection
import com.selmero.fasting.bean.cloneSportCollection
import com.selmero.fasting.event.DietAddEvent
import com.selmero.fasting.event.DietSportAddEvent
import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.event.SportAddEvent
import com.selmero.fasting.page.dialog.DietDetailsDialog
import com.selmero.fasting.page.dialog.SportDetailsDialog2
import com.selmero.fasting.page.fragment.DietPagerFragment
import com.selmero.fasting.page.fragment.SportPagerFragment
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietCollectionEntity
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.SportCollectionEntity
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.adapter.DietPagerAdapter
import com.selmero.fasting.views.adapter.SportPagerAdapter
import com.selmero.fasting.views.shadow.HMShadowFrameLayout

import app.tasks.TaskManager

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DietSportAddActivity : BaseActivity() {

    /**
     * The order here is the tab order, and each index 0 to 2 is also passed to the pager fragment
     * created for that tab in initViews.
     */
    private val tabTitles by lazy {
        arrayOf(
            getString(R.string.diet_sport_add_tab_common),
            getString(R.string.diet_sport_add_tab_favorites),
            getString(R.string.diet_sport_add_tab_customize)
        )
    }

    private val dietFragments by lazy {
        ArrayList<DietPagerFragment>()
    }

    private val sportFragments by lazy {
        ArrayList<SportPagerFragment>()
    }

    /**
     * Holds the basket rows as shown, and it is what gets saved in diet mode. In exercise mode,
     * entry i is the changeSportCollection form of sportList[i], so every add, delete or edit must
     * change both lists at the same index.
     */
    val addList by lazy {
        ArrayList<DietCollectionEntity>()
    }

    /**
     * Filled only in exercise mode, because addDiet never touches it. In that mode saveDietRecord
     * stores these entries rather than addList.
     */
    val sportList by lazy {
        ArrayList<SportCollectionEntity>()
    }

    private val dateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }

    /**
     * Formatted once, on first access, and then kept. A save made after midnight still uses the
     * day on which this field was first read.
     */
    private val today by lazy {
        dateFormat.format(newCalendar().time)
    }

    /**
     * getDietTitle indexes this array directly with RecipeManager.dietType. The order therefore
     * fixes the meaning of 0 to 6, with 6 as exercise, and any value outside 0..6 throws there.
     */
    private val recordTypeTitles by lazy {
        arrayOf(
            getString(R.string.record_type_breakfast),
            getString(R.string.record_type_breakfast_snack),
            getString(R.string.record_type_lunch),
            getString(R.string.record_type_lunch_snack),
            getString(R.string.record_type_dinner),
            getString(R.string.record_type_dinner_snack),
            getString(R.string.record_type_exercise)
        )
    }

    //加入
    private val pageAdapter by lazy {
        // Row adapter for the basket. Every change replaces all its data with addList through
        // addAllData(addList, true) rather than inserting single rows.
        object : SimpleBaseAdapter<DietCollectionEntity>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<DietCollectionEntity> {
                return PageHolder(parent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sport_add)
        // One handler serves all five views. Its receiver is the clicked view, which is matched
        // against each view by reference in turn.
        setOnClickListener(
            findViewById<ImageView>(R.id.backBtn),
            findViewById<FrameLayout>(R.id.searchBtn),
            findViewById<HMShadowFrameLayout>(R.id.bottomView),
            findViewById<ImageView>(R.id.dietMask),
            findViewById<TextViewWithFont>(R.id.addBtn)
        ) {
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            if (this == this@DietSportAddActivity.findViewById<ImageView>(R.id.backBtn)) {
                finish()
            } else if (this == this@DietSportAddActivity.findViewById<FrameLayout>(R.id.searchBtn)) {
                this@DietSportAddActivity.startActivity(DietSportSearchActivity::class.java)
            } else if (this == this@DietSportAddActivity.findViewById<ImageView>(R.id.dietMask)) {
                this@DietSportAddActivity.findViewById<ImageView>(R.id.dietMask).gone()
                this@DietSportAddActivity.findViewById<RecyclerView>(R.id.dietRecycler).gone()
            }else if (this == this@DietSportAddActivity.findViewById<HMShadowFrameLayout>(R.id.bottomView)) {
                // The bottom bar toggles the basket. If the basket is open it is closed; otherwise
                // it opens only when at least one item has been added.
                if (this@DietSportAddActivity.findViewById<ImageView>(R.id.dietMask).visibility == View.VISIBLE) {
                    this@DietSportAddActivity.findViewById<ImageView>(R.id.dietMask).gone()
                    this@DietSportAddActivity.findViewById<RecyclerView>(R.id.dietRecycler).gone()
                } else if (addList.size > 0) {
                    this@DietSportAddActivity.findViewById<ImageView>(R.id.dietMask).visible()
                    this@DietSportAddActivity.findViewById<RecyclerView>(R.id.dietRecycler).visible()
                }
            } else if (this == this@DietSportAddActivity.findViewById<TextViewWithFont>(R.id.addBtn)) {
                //保存记录
                saveDietRecord()
            }
        }

        // initViews must run before initTabs, since TabLayoutMediator.attach throws when the
        // ViewPager2 has no adapter yet.
        initViews()
        initTabs()
        refreshSummary()
    }

    override fun onBackPressed() {
        // If the basket is open, back closes it and stays on the page; only a closed basket lets
        // back leave the activity.
        if (findViewById<RecyclerView>(R.id.dietRecycler).visibility == View.VISIBLE) {
            findViewById<ImageView>(R.id.dietMask).gone()
            findViewById<RecyclerView>(R.id.dietRecycler).gone()
        } else {
            super.onBackPressed()
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.riceIcon).setImageResource(getRiceIconRes())
        findViewById<TextViewWithFont>(R.id.addName).text = getDietTitle()
        findViewById<TextViewWithFont>(R.id.titleText).text =
            getString(R.string.diet_sport_title_add) + " " + getDietTitle()
        // Mode 6 gets the exercise search hint, SportPagerFragment pages and SportPagerAdapter.
        // Every other type gets the diet hint and diet pages, with one fragment per tab title
        // either way.
        if (RecipeManager.dietType == 6) {
            findViewById<TextView>(R.id.searchDesc).text =
                getString(R.string.add_diet_search_exercise_hint)
            for (i in tabTitles.indices) {
                sportFragments.add(SportPagerFragment(i))
            }
            findViewById<ViewPager2>(R.id.viewPager).adapter = SportPagerAdapter(this, sportFragments)
        } else {
            findViewById<TextView>(R.id.searchDesc).text =
                getString(R.string.add_diet_search_hint)
            for (i in tabTitles.indices) {
                dietFragments.add(DietPagerFragment(i))
            }
            findViewById<ViewPager2>(R.id.viewPager).adapter = DietPagerAdapter(this, dietFragments)
        }
        findViewById<RecyclerView>(R.id.dietRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.dietRecycler).adapter = pageAdapter
    }

    private fun initTabs() {
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(DayTabListener())
        // The two true flags are autoRefresh and smoothScroll, so tabs are rebuilt when the pager
        // adapter changes. Each tab uses the item_sport_day layout, and the position check skips
        // titles for pages beyond the title array.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabLayout),
            findViewById<ViewPager2>(R.id.viewPager), true, true
        ) { tab, position ->
            tab.setCustomView(R.layout.item_sport_day)
            if (position < tabTitles.size) {
                (tab.customView?.findViewById(R.id.dayNum) as TextView?)?.text = tabTitles[position]
            }
        }.attach()
    }

    /**
     * A selected tab shows its title at 15sp with the arrow. An unselected tab drops to 13sp and
     * hides the arrow with invisible, not gone, so the arrow still keeps its space.
     */
    class DayTabListener : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab?) {
            (tab?.customView?.findViewById(R.id.dayNum) as TextView?)?.textSize = 15f
            tab?.customView?.findViewById<ImageView>(R.id.tabArrow)?.let {
                it.visible()
            }
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            (tab?.customView?.findViewById(R.id.dayNum) as TextView?)?.textSize = 13f
            tab?.customView?.findViewById<ImageView>(R.id.tabArrow)?.let {
                it.invisible()
            }
        }

        override fun onTabReselected(tab: TabLayout.Tab?) {
        }
    }

    /**
     * Appends to sportList and to addList together, keeping entry i in both lists for the same
     * exercise.
     */
    private fun addSport(sportBean: SportCollectionEntity) {
        sportList.add(sportBean)
        addList.add(sportBean.changeSportCollection())
        pageAdapter.addAllData(addList, true)
        refreshSummary()
    }

    /**
     * Appends only to addList, so in diet mode sportList stays empty.
     */
    private fun addDiet(dietBean: DietCollectionEntity) {
        addList.add(dietBean)
        pageAdapter.addAllData(addList, true)
        refreshSummary()
    }

    /**
     * With nothing selected, nothing is written; instead a toast asks for an exercise or a food
     * depending on the mode.
     */
    private fun saveDietRecord() {
        if (addList.size == 0) {
            val text = if (RecipeManager.dietType == 6) {
                R.string.diet_sport_select_exercise_toast
            } else {
                R.string.diet_sport_select_food_toast
            }
            getString(text).showToast1(this)
            return
        }
        launch {
            withContext(Dispatchers.IO) {
                val sportCollectionList = arrayListOf<DietSportEntity>()
                // Exercise rows are built from sportList with only the date. Diet rows are built
                // from addList with the date plus dietType as the meal slot. Both use
                // RecipeManager.dietDate when it is set, otherwise today.
                if (RecipeManager.dietType == 6) {
                    sportList.forEach {
                        sportCollectionList.add(
                            it.changeSportCollection(
                                RecipeManager.dietDate ?: today
                            )
                        )
                    }
                    DBDatabase.get().dietSportDao.addOrUpdate(sportCollectionList)
                } else {
                    addList.forEach {
                        sportCollectionList.add(
                            it.changeDietCollection(
                                RecipeManager.dietDate ?: today,
                                RecipeManager.dietType
                            )
                        )
                    }
                    DBDatabase.get().dietSportDao.addOrUpdate(sportCollectionList)
                }
            }

            // Runs only after the IO write has finished. It reports analytics, shows a toast,
            // posts the add and share events, refreshes the calorie widget, and completes both
            // task names before finishing the activity.
            withContext(Dispatchers.Main) {
                Analytics
                    .reportCustomEvent("记录_记录按钮_点击", if (RecipeManager.dietType == 6) {
                        "运动"
                    } else {
                        "饮食"
                    })
                Analytics.reportFirebaseEvent("Record.bottom.CK", if (RecipeManager.dietType == 6) {
                    "exercise"
                } else {
                    "food"
                })
                getString(R.string.diet_sport_add_success_toast).showToast1(this@DietSportAddActivity)
                EventBus.getDefault().post(DietSportAddEvent())
                EventBus.getDefault().post(MainShareEvent("diet"))
                CalorieWidget.freshCalorie()
                // This compares the date the rows were stored under with today's formatted string,
                // so it is true only when the records were saved for today.
                if ((RecipeManager.dietDate ?: today) == today) {
                    EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                }
                TaskManager.finishTask("Diet")
                TaskManager.finishTask("diet", true)
                finish()
            }
        }
    }

    /**
     * Breakfast, lunch, dinner and exercise (0, 2, 4, 6) have their own icons. The snack slots 1,
     * 3 and 5, and any other value, fall back to the generic add icon.
     */
    private fun getRiceIconRes(): Int {
        return when (RecipeManager.dietType) {
            0 -> R.mipmap.sport_rice_fast
            2 -> R.mipmap.sport_rice_lunch
            4 -> R.mipmap.sport_rice_dinner
            6 -> R.mipmap.sport_rice_sport
            else -> R.mipmap.sport_rice_add
        }
    }

    private fun getDietTitle(): String {
        return recordTypeTitles[RecipeManager.dietType]
    }

    /**
     * An inner class, so the rows can read and change the activity's addList, sportList and views
     * directly.
     */
    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<DietCollectionEntity>(parent, R.layout.item_sport_bottom) {

        private val coverImage: ImageView = itemView.findViewById(R.id.foodImg)
        private val nameText: TextView = itemView.findViewById(R.id.foodName)
        private val weightText: TextView = itemView.findViewById(R.id.foodWeight)
        private val deleteButton: ImageView = itemView.findViewById(R.id.foodDelete)

        init {
            setOnClickListener(deleteButton, itemView) {
                if (fastClickDisable(800L)) {
                    return@setOnClickListener
                }
                if (this == itemView) {
                    // The row is located by indexOf on its bound object instead of an adapter
                    // position. If the object is no longer in addList, the result is -1 and
                    // nothing opens.
                    val index = addList.indexOf(mData)
                    if (index != -1) {
                        openItem(index)
                    }
                } else if (this == deleteButton) {
                    val index = addList.indexOf(mData)
                    // In exercise mode the same index is removed from sportList as well, so the
                    // two lists stay aligned for openItem and saving.
                    if (index != -1 && index < addList.size) {
                        addList.removeAt(index)
                        if (RecipeManager.dietType == 6) {
                            sportList.removeAt(index)
                        }
                        pageAdapter.addAllData(addList, true)
                        // Deleting the last item closes the basket, since there is nothing left to
                        // show.
                        if (addList.size == 0) {
                            this@DietSportAddActivity.findViewById<ImageView>(R.id.dietMask).gone()
                            this@DietSportAddActivity.findViewById<RecyclerView>(R.id.dietRecycler).gone()
                        }
                        refreshSummary()
                    }
                }
            }
        }

        override fun bindData(data: DietCollectionEntity?) {
            super.bindData(data)
            mData?.let {
                // The same image serves as placeholder and error image, picked by mode; a null
                // cover_image is passed as an empty string.
                val defaultPlaceholder = if (RecipeManager.dietType == 6) {
                    R.mipmap.sport_default
                } else {
                    R.mipmap.food_default
                }
                coverImage.load(it.cover_image.orEmpty()) {
                    placeholder(defaultPlaceholder)
                    error(defaultPlaceholder)
                }
                nameText.text = it.name!!
                // The text is the weight after toDecimalOne, then weight_unit, a slash, the heat
                // formatted by changeNumberDesc, a space and the heat unit. For weight 150, unit
                // "g" and heat 200, it reads 150 formatted, then "g/", then 200 formatted, then
                // the unit.
                weightText.text =
                    "${it.weight?.toDecimalOne()}${it.weight_unit}/${RecipeManager.changeNumberDesc(
                        it.heat!!
                    )} ${getString(R.string.heat_unit)}"
                deleteButton.visible()
            }
        }
    }

    /**
     * position is an index into addList and, in exercise mode, into sportList as well; an
     * out-of-range position does nothing.
     */
    fun openItem(position: Int) {
        if (RecipeManager.dietType == 6) {
            if (position < sportList.size) {
                // The dialog works on the object returned by cloneSportCollection, and that object
                // is written back at position only when the callback reports changed.
                val item = sportList[position].cloneSportCollection()
                SportDetailsDialog2(this, item) { changed ->
                    if (changed) {
                        // Both lists are replaced at the same position, keeping the exercise and
                        // its basket row in step.
                        sportList[position] = item
                        addList[position] = item.changeSportCollection()
                        pageAdapter.addAllData(addList, true)
                        refreshSummary()
                    }
                }.show()
            }
        } else {
            if (position < addList.size) {
                // As in exercise mode, the dialog gets the cloneDietCollection result, and it
                // replaces the row only when changed is true.
                val item = addList[position].cloneDietCollection()
                DietDetailsDialog(this, item) { changed ->
                    if (changed) {
                        addList[position] = item
                        pageAdapter.addAllData(addList, true)
                        refreshSummary()
                    }
                }.show()
            }
        }
    }

    /**
     * Rebuilds the bottom bar from addList: the count badge, the total heat, and the add button's
     * selected state. For two rows with heat 120 and 80.5, it shows badge 2 and passes 200.5 to
     * changeNumberDesc. With an empty list the badge is hidden, its text is empty, the total is 0
     * and the button is not selected.
     */
    fun refreshSummary() {
        if (addList.size > 0) {
            findViewById<ImageView>(R.id.addBg).visible()
        } else {
            findViewById<ImageView>(R.id.addBg).gone()
        }
        findViewById<TextView>(R.id.addNum).text = if (addList.size > 0) {
            addList.size.toString()
        } else {
            ""
        }
        var temp = 0f
        // Every row must have a non-null heat, since each one is added into the total with !!.
        addList.forEach {
            temp += it.heat!!
        }
        findViewById<TextView>(R.id.addHeat).text =
            RecipeManager.changeNumberDesc(temp) + getString(R.string.heat_unit)
        findViewById<TextViewWithFont>(R.id.addBtn).isSelected = addList.size > 0
    }


    /**
     * EventBus ThreadMode.MAIN delivers on the main thread, so the list and adapter changes in
     * addSport and addDiet happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddSport(event: SportAddEvent) {
        addSport(event.entity)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddDiet(event: DietAddEvent) {
        addDiet(event.entity)
    }
}
