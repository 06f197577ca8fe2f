/*
 * Lets the user pick up to three recipes for one meal of today's schedule (breakfast, lunch or
 * dinner) and writes that choice back to the schedule. An app-wide FoodViewModel fills a
 * three-column grid of recipes. Tapping a cell adds a copy of that recipe to the current meal's
 * list, and the three selection slots and the calorie gauge are then redrawn from that list. The
 * tabs switch which list of mSelectFood is current, and each list keeps its picks while another
 * tab is shown. Confirm copies only the current meal's list into day 0 of ScheduleManager's
 * schedule, saves it and posts FoodChangeEvent.
 */
package com.selmero.fasting.page

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.BaseApplication
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.bean.RecipesBean
import com.selmero.fasting.bean.ScheduleRecipeGroupsBean
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.FoodChangeEvent
import com.selmero.fasting.viewModel.FoodViewModel
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_food.*
import org.greenrobot.eventbus.EventBus

/**
 * 饮食
 */
class FoodActivity : BaseActivity() {
    /**
     * Grid adapter whose cells are Holder instances; Holder is an inner class so its click handler
     * can reach the current selection.
     */
    val mAdapter by lazy {
        object : SimpleBaseAdapter<RecipesBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<RecipesBean> {
                return Holder(parent)
            }
        }
    }

    /**
     * Picks for all three meals, each starting empty; they are kept across tab switches, so going
     * back to a tab shows its earlier picks.
     */
    val mSelectFood by lazy {
        ScheduleRecipeGroupsBean().apply {
            breakfirst = arrayListOf()
            lunch = arrayListOf()
            dinner = arrayListOf()
        }
    }

    var mCurrentType = 0//0 早餐 1 午餐 2 晚餐


    /**
     * Set only by selectMealType to one of mSelectFood's lists, so adding to or removing from it
     * edits that meal's picks directly.
     */
    var mCurrentSelectList: ArrayList<RecipesBean>? = null

    /**
     * Sums heat × num over the current picks and truncates the result to Int. For example, heat
     * 120 with num 2 plus heat 85.5 with num 1 gives 325.5, shown as 325. A null or empty list
     * gives 0.
     */
    private fun updateHeat() {
        var heat = 0f
        mCurrentSelectList?.forEach {
            heat += it.heat!! * it.num!!
        }
        heatView.setCurrent(heat.toInt())
    }

    private var mFoodItems: ArrayList<RecipesBean>? = null

    /**
     * Replaces the grid's contents; does nothing until the view model has delivered items.
     */
    private fun showFoodItems() {
        mAdapter.addAllData(mFoodItems ?: return, isClear = true)
    }

    val foodViews by lazy {
        arrayOf(
            foodSelect1,
            foodSelect2,
            foodSelect3
        )
    }

    /**
     * Slot i shows item i of the current list, or null once the list is shorter than three, which
     * clears that slot.
     */
    private fun refreshFoodViews() {
        foodViews.forEachIndexed { index, foodSelectView ->
            foodSelectView.setData(mCurrentSelectList?.getOrNull(index))
        }
        updateHeat()
    }


    val foodTypeViews by lazy {
        arrayOf(
            tab1,
            tab2,
            tab3
        )
    }

    /**
     * Tabs are styled first, then the gauge range is set for the new type, then the current list
     * is switched and the views are redrawn. A type outside 0..2 gets breakfast's range but leaves
     * the list unchanged.
     */
    private fun selectMealType(type: Int) {
        mCurrentType = type
        foodTypeViews.forEachIndexed { index, textView ->
            if (type == index) {
                textView.isSelected = true
                textView.textSize = 19f
                textView.setPadding(0, 0, 0, 0)
            } else {
                textView.setPadding(0, 5f.dp2px(), 0, 0)
                textView.textSize = 15f
                textView.isSelected = false
            }
        }
        heatView.setRange(getCalorieMin(), getCalorieMax())
        when (mCurrentType) {
            0 -> {
                if (mSelectFood.breakfirst == null) {
                    mSelectFood.breakfirst = arrayListOf()
                }
                mCurrentSelectList = mSelectFood.breakfirst
                refreshFoodViews()
            }
            1 -> {
                if (mSelectFood.lunch == null) {
                    mSelectFood.lunch = arrayListOf()
                }
                mCurrentSelectList = mSelectFood.lunch
                refreshFoodViews()
            }
            2 -> {
                if (mSelectFood.dinner == null) {
                    mSelectFood.dinner = arrayListOf()
                }
                mCurrentSelectList = mSelectFood.dinner
                refreshFoodViews()
            }
        }
    }

    private fun initViews() {
        // Three columns, matching the three-item cap and the position % 3 check in Decoration.
        recyclerView.layoutManager = GridLayoutManager(this@FoodActivity, 3)
        recyclerView.adapter = mAdapter
        recyclerView.addItemDecoration(Decoration(this))
        arrayOf<View>(
            confirmButton,
            backIcon,
            tab1,
            tab2,
            tab3
        ).setOnClickListener {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            when (this) {
                confirmButton -> {
                    val scheduleManager = ScheduleManager.instance
                    // Only today's entry (day 0) is updated. If the schedule or that day is
                    // missing, nothing is saved, but the screen still closes.
                    val foods = scheduleManager.mSchedule?.getDayFood(0)
                    val activity = this@FoodActivity
                    if (foods != null)
                        when (activity.mCurrentType) {
                            0 -> {
                                // An empty meal blocks confirmation with a toast and keeps the
                                // screen open; each meal type repeats this same check.
                                if (activity.mSelectFood.breakfirst.isNullOrEmpty()) {
                                    "至少要选择一种食物哟".showToast1(activity)
                                    return@setOnClickListener
                                }
                                foods?.breakfirst = activity.mSelectFood.breakfirst
                                scheduleManager.save()
                                // Tells subscribers that the saved meal plan changed.
                                EventBus.getDefault().post(FoodChangeEvent())
                            }
                            1 -> {
                                if (activity.mSelectFood.lunch.isNullOrEmpty()) {
                                    "至少要选择一种食物哟".showToast1(activity)
                                    return@setOnClickListener
                                }
                                foods?.lunch = activity.mSelectFood.lunch
                                scheduleManager.save()
                                EventBus.getDefault().post(FoodChangeEvent())
                            }
                            2 -> {
                                if (activity.mSelectFood.dinner.isNullOrEmpty()) {
                                    "至少要选择一种食物哟".showToast1(activity)
                                    return@setOnClickListener
                                }
                                foods?.dinner = activity.mSelectFood.dinner
                                scheduleManager.save()
                                EventBus.getDefault().post(FoodChangeEvent())
                            }
                        }
                    finish()
                }
                backIcon -> finish()
                tab1 -> {
                    selectMealType(0)
                }
                tab2 -> {
                    selectMealType(1)
                }
                tab3 -> {
                    selectMealType(2)
                }
            }
        }
        // Applies the starting tab from the intent. This must run before any grid tap so that
        // mCurrentSelectList is set.
        selectMealType(mCurrentType)
        foodViews.forEach {
            // A slot reports a changed count. At 0 its item is dropped from the current list, then
            // the slots and the gauge are redrawn.
            it.listener = {
                if (it.num == 0) {
                    mCurrentSelectList?.remove(it)
                }
                refreshFoodViews()
            }
            // Decides whether a slot may decrease. It refuses, with a toast, only when the current
            // list holds a single item whose num is 1, so a meal can never drop to zero foods.
            it.moveAble = {
                (mCurrentSelectList?.size ?: 0 > 1 || it.num > 1).also {
                    if (!it) {
                        "最少需要选1种食物哦~".showToast1(this@FoodActivity)
                    }
                }
            }
        }
    }


    /**
     * The view model comes from the application's store, so this is the same instance any activity
     * gets through getAppViewModel.
     */
    private fun observeViewModel() {
        getAppViewModel<FoodViewModel>().apply {
            foodItems.observe(this@FoodActivity) {
                mFoodItems = it
                showFoodItems()
            }
        }
    }

    /**
     * Upper bound of the gauge for the current meal, read from the plan; 500 when the schedule,
     * its data or the plan is missing. Type 2 reads the supper fields.
     */
    fun getCalorieMax(): Int {
        return when (mCurrentType) {
            1 -> ScheduleManager.instance.mSchedule?.mData?.plan?.lunch_end_heat ?: 500
            2 -> ScheduleManager.instance.mSchedule?.mData?.plan?.supper_end_heat ?: 500
            else -> ScheduleManager.instance.mSchedule?.mData?.plan?.breakfast_end_heat ?: 500
        }
    }

    /**
     * Lower bound, found the same way, with a default of 200.
     */
    fun getCalorieMin(): Int {
        return when (mCurrentType) {
            1 -> ScheduleManager.instance.mSchedule?.mData?.plan?.lunch_start_heat ?: 200
            2 -> ScheduleManager.instance.mSchedule?.mData?.plan?.supper_start_heat ?: 200
            else -> ScheduleManager.instance.mSchedule?.mData?.plan?.breakfast_start_heat ?: 200
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_food)
        // The "index" extra picks the starting tab (0, 1 or 2), and 0 is used when it is absent.
        mCurrentType = intent.getIntExtra("index", 0)
        initViews()
        observeViewModel()
    }


    inner class Holder(parent: ViewGroup) : BaseHolderSelfBindWithId<RecipesBean>(parent, R.layout.holder_recipes_bean) {
        val nameView: TextView = itemView.findViewById(R.id.nameView)
        val foodIconView: ImageView = itemView.findViewById(R.id.foodIconView)
        val calView: TextView = itemView.findViewById(R.id.calView)

        init {
            arrayOf<View>(itemView).setOnClickListener {
                if (fastClickDisable(800)) {
                    return@setOnClickListener
                }
                val bean = mData ?: return@setOnClickListener
                // A recipe already in the current list, matched by id, is rejected rather than
                // added twice.
                if (mCurrentSelectList?.firstOrNull { it.id == bean.id } != null) {
                    "你已选择过此食物".showToast1(context)
                    return@setOnClickListener
                }
                // The limit of three matches the three slot views.
                if ((mCurrentSelectList?.size ?: 0) >= 3) {
                    "最多只能选3种食物哦~".showToast1(context)
                    return@setOnClickListener
                }
                // A clone with num = 1 is added, not the grid's own bean; if there is no current
                // list, nothing is added.
                mCurrentSelectList?.add(bean.cloneBean().apply { num = 1 })
                refreshFoodViews()
            }
        }

        override fun bindData(bean: RecipesBean?) {
            super.bindData(bean)
            val data = mData ?: return

            nameView.text = data.name
            foodIconView.load(data.cover_image ?: "") {
                placeholder(R.mipmap.food_default)
                error(R.mipmap.food_default)
            }
            // For example, heat 120, weight 100 and unit g give "120千卡/100g"; a null field prints
            // as "null".
            calView.text = "${data.heat}千卡/${data.weight}${data.weight_unit}"
        }
    }


    /**
     * Draws a divider image under each row of the three-column grid.
     */
    class Decoration(context: Context) : RecyclerView.ItemDecoration() {
        val drawable: Drawable by lazy {
            context.resources.getDrawable(R.mipmap.food_list_diver)
        }
        val rect = Rect()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // The negative side offsets let each cell spread 1.5dp into its neighbours, and the
            // 37dp bottom offset leaves room for the divider.
            outRect.set((-1.5f).dp2px(), 0, (-1.5f).dp2px(), 37f.dp2px())
        }

        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            parent.children.forEach {
                val position = parent.getChildAdapterPosition(it)
                // Only the first cell of each row draws, giving one divider per row. A child
                // without an adapter position (-1) is skipped, because -1 % 3 is -1.
                if (position % 3 == 0) {
                    // Starts as a zero-size rect at the parent's horizontal centre on the row's
                    // bottom edge. The negative inset grows it to parent.width + 25dp wide and the
                    // image's height. For example, with width 1080px and 25dp = 75px, the
                    // half-width is 577, so left is -37 and right is 1117. The rect is then
                    // shifted 5dp right and 3dp down.
                    rect.set(parent.width / 2, it.bottom, parent.width / 2, it.bottom)
                    rect.inset(
                        -(parent.width + 25f.dp2px()) / 2,
                        -drawable.intrinsicHeight / 2,
                    )
                    rect.offset(5f.dp2px(), 3f.dp2px())
                    drawable.bounds = rect
                    drawable.draw(c)
                }
            }
        }
    }
}

/**
 * The process-wide ViewModel of type T, from the application's store.
 */
inline fun <reified T : ViewModel> Activity.getAppViewModel(): T =
    (application as BaseApplication).getAppViewModelProvider().get(T::class.java)
