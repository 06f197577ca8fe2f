/*
 * Shows a "record" overlay with today's tracking status and entry buttons to each recording page,
 * and reports an analytics event for most button taps. setData stores the host activity, builds
 * the five-cell meal/sport grid and starts one LiveData query per record type for the current day.
 * Each query result marks its button as selected, and the diet/sport result also recomputes
 * calorie totals and the grid flags. showView and playOutAnim fade the overlay in and out, and the
 * shared animating flag keeps a second call from starting while one runs. Every query method
 * returns early until setData has supplied an activity, so nothing is observed before that call.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.ActivityStarter
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.isToday
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.RecipeManager
import com.selmero.fasting.bean.RecordSportBean
import com.selmero.fasting.bean.TipsManager
import com.selmero.fasting.page.BodyRecordActivity
import com.selmero.fasting.page.DietSportActivity
import com.selmero.fasting.page.DrinkingWaterActivity
import com.selmero.fasting.page.GirthActivity
import com.selmero.fasting.page.WeightRecordActivity
import com.selmero.fasting.page.menstruation.MenstruationActivity
import com.selmero.fasting.page.menstruation.MenstruationSettingActivity
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.BodyStateRecordEntity
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.MenstruationRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 记录入口
 */
class RecordView(context: Context, attributeSet: AttributeSet) : ConstraintLayout(context, attributeSet) {
    /**
     * 推荐摄入热量
     */
    private var recommendHeat = 0.0f
    /**
     * 已吃热量
     */
    private var eatenHeat = 0.0f
    /**
     * 运动热量
     */
    private var sportHeat = 0.0f
    /**
     * 是否正在进行显示，隐藏动画
     */
    private var animating = false
    /**
     * 当前 Activity
     */
    private var activity: BaseActivity? = null

    /**
     * 大姨妈 Live Data
     */
    private var menstruationLive: LiveData<MenstruationRecordEntity?>? = null

    /**
     * 饮食 Live Data
     */
    private var dietLive: LiveData<List<DietSportEntity>>? = null

    /**
     * 围度 Live Data
     */
    private var girthLive: LiveData<List<GirthRecordEntity?>?>? = null

    /**
     * 饮水 Live Data
     */
    private var waterLive: LiveData<List<WaterRecordEntity?>?>? = null

    /**
     * 体重 Live Data
     */
    private var weightLive: LiveData<List<WeightRecordEntity>>? = null

    /**
     * 日常 Live Data
     */
    private var bodyLive: LiveData<List<BodyStateRecordEntity>>? = null

    /**
     * 上次记录时间
     * 如果跨天需要直接刷新
     */
    private var lastRecordTime = System.currentTimeMillis()
    /**
     * Inflates the layout into this view and attaches one click handler to seven views; the
     * handler tells them apart by comparing its receiver with each view looked up by id.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.view_record, this, true)
        setOnClickListener(
            findViewById<ImageView>(R.id.recordCloseBtn),
            findViewById<TextViewWithFont>(R.id.weightBtn),
            findViewById<TextViewWithFont>(R.id.waterBtn),
            findViewById<TextViewWithFont>(R.id.dailyBtn),
            findViewById<TextViewWithFont>(R.id.menstruationBtn),
            findViewById<TextViewWithFont>(R.id.weiduBtn),
            findViewById<ConstraintLayout>(R.id.heatView)
        ) {
            // 防止快速按钮响应
            if (fastClickDisable(800)) return@setOnClickListener
            // The branches are checked in order, but the seven views are distinct, so at most one
            // branch matches a given click.
            if (this == findViewById<ImageView>(R.id.recordCloseBtn)) {
                playOutAnim()
            } else if (this == findViewById<ConstraintLayout>(R.id.heatView)) {
                ActivityStarter.startActivity(context, DietSportActivity::class.java)
            } else if (this == findViewById<TextViewWithFont>(R.id.dailyBtn)) {
                // Each entry reports the same custom event name with a per-entry label, plus a
                // Firebase event with its own label.
                Analytics.instance.let {
                    it.reportCustomEvent("记录_功能入口_点击", "日常")
                    it.reportFirebaseEvent("Record.function.CK", "dairy")
                }
                ActivityStarter.startActivity(context, BodyRecordActivity::class.java)
            } else if (this == findViewById<TextViewWithFont>(R.id.weightBtn)) {
                Analytics.instance.let {
                    it.reportCustomEvent("记录_功能入口_点击", "体重")
                    it.reportFirebaseEvent("Record.function.CK", "weight")
                }
                ActivityStarter.startActivity(context, WeightRecordActivity::class.java)
            } else if (this == findViewById<TextViewWithFont>(R.id.waterBtn)) {
                Analytics.instance.let {
                    it.reportCustomEvent("记录_功能入口_点击", "喝水")
                    it.reportFirebaseEvent("Record.function.CK", "drink")
                }
                // Opens the water page with null as the second argument and "record" as the source
                // tag, unlike the other entries, which use ActivityStarter.
                DrinkingWaterActivity.openDrinkingWater(context, null, "record")
            } else if (this == findViewById<TextViewWithFont>(R.id.menstruationBtn)) {
                Analytics.instance.let {
                    it.reportCustomEvent("记录_功能入口_点击", "大姨妈")
                    it.reportFirebaseEvent("Record.function.CK", "men")
                }
                // 判断是展示大姨妈还是设置
                if (AppSettings.menstruationInterval != 0 && AppSettings.menstruationDuration != 0)
                    // Reached only when both the cycle interval and the duration settings are
                    // nonzero; if either is 0, the settings page opens instead.
                    ActivityStarter.startActivity(context, MenstruationActivity::class.java)
                else
                    MenstruationSettingActivity.open(context)
            } else if (this == findViewById<TextViewWithFont>(R.id.weiduBtn)) {
                Analytics.instance.let {
                    it.reportCustomEvent("记录_功能入口_点击", "围度")
                    it.reportFirebaseEvent("Record.function.CK", "cir")
                }
                ActivityStarter.startActivity(context, GirthActivity::class.java)
            }
        }
    }

    /**
     * Re-queries every record type for the current day; each getter replaces only its own
     * LiveData, so the six calls are independent of one another.
     */
    private fun getAllRecord() {
        getDietRecord()
        getMenstruationRecord()
        getGirthRecord()
        getWaterRecord()
        getWeightRecord()
        getBodyRecord()
    }

    /**
     * Every getter follows the same pattern: detach the activity's observers from the previous
     * LiveData, query again with today's "yyyy-MM-dd" string, then observe with the activity as
     * lifecycle owner. Without the removal, an old day's query would keep changing the button.
     */
    private fun getBodyRecord() {
        val ownActivity = this.activity ?: return
        bodyLive?.removeObservers(ownActivity)
        bodyLive = DBDatabase.get().bodyStateDao.getDayDataObs(formatter.format(System.currentTimeMillis()))
        bodyLive?.observe(ownActivity) {
            // Selected when today has at least one entry; a null or empty list clears the
            // selection.
            findViewById<TextViewWithFont>(R.id.dailyBtn).isSelected = !(it.isNullOrEmpty())
        }
    }

    private fun getDietRecord() {
        val ownActivity = this.activity ?: return
        dietLive?.removeObservers(ownActivity)
        dietLive = DBDatabase.get().dietSportDao.findDayObs(formatter.format(System.currentTimeMillis()))
        dietLive?.observe(ownActivity) {
            // Diet and sport entries come through one query; setDietHeat splits them by type.
            setDietHeat(it)
        }
    }

    private fun getGirthRecord() {
        val ownActivity = this.activity ?: return
        girthLive?.removeObservers(ownActivity)
        girthLive = DBDatabase.get().girthRecordDao.getDayDataObs(formatter.format(System.currentTimeMillis()))
        girthLive?.observe(ownActivity) {
            findViewById<TextViewWithFont>(R.id.weiduBtn).isSelected = !(it.isNullOrEmpty())
        }
    }

    private fun getMenstruationRecord() {
        val ownActivity = this.activity ?: return
        menstruationLive?.removeObservers(ownActivity)
        // This query takes the raw current millis rather than a formatted date string, and it
        // emits a single nullable record instead of a list.
        menstruationLive = DBDatabase.get().menstruationCollectionDao.getDayDataObs(System.currentTimeMillis())
        menstruationLive?.observe(ownActivity) {
            // Any non-null record selects the button; null clears it.
            it?.let {
                findViewById<TextViewWithFont>(R.id.menstruationBtn).isSelected = true
            } ?: run {
                findViewById<TextViewWithFont>(R.id.menstruationBtn).isSelected = false
            }
        }
    }

    private fun getWaterRecord() {
        val ownActivity = this.activity ?: return
        waterLive?.removeObservers(ownActivity)
        waterLive = DBDatabase.get().waterDao.getDayDataObs(formatter.format(System.currentTimeMillis()))
        waterLive?.observe(ownActivity) {
            findViewById<TextViewWithFont>(R.id.waterBtn).isSelected = !(it.isNullOrEmpty())
        }
    }

    private fun getWeightRecord() {
        val ownActivity = this.activity ?: return
        weightLive?.removeObservers(ownActivity)
        weightLive = DBDatabase.get().weightDao.getDayDataObs(formatter.format(System.currentTimeMillis()))
        weightLive?.observe(ownActivity) {
            findViewById<TextViewWithFont>(R.id.weightBtn).isSelected = !(it.isNullOrEmpty())
        }
    }

    /**
     * Locale.ENGLISH keeps the formatted date in ASCII digits whatever the device locale is.
     */
    private val formatter: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    }
    /**
     * Clears the totals and all five grid flags so that each emission is recounted from zero.
     * recommendHeat is reloaded from the user in refreshHeatDisplay.
     */
    private fun resetHeat() {
        recommendHeat = 0.0f
        eatenHeat = 0.0f
        sportHeat = 0.0f
        riceList.forEach {
            it.record = false
        }
    }

    /**
     * Five beans whose list index equals their id. bindData maps ids 0–3 to breakfast, lunch,
     * dinner and snack, and id 4 to exercise.
     */
    private val riceList: ArrayList<RecordSportBean> by lazy {
        ArrayList<RecordSportBean>().apply {
            add(RecordSportBean(0, false))
            add(RecordSportBean(1, false))
            add(RecordSportBean(2, false))
            add(RecordSportBean(3, false))
            add(RecordSportBean(4, false))
        }
    }
    /**
     * Adapter whose holders are RicePageHolder, bound to the beans from riceList.
     */
    private val riceAdapter by lazy {
        object : SimpleBaseAdapter<RecordSportBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<RecordSportBean> {
                return RicePageHolder(parent)
            }
        }
    }

    private fun setupRiceRecycler() {
        // The span count equals the list size, so all five cells sit in a single row.
        findViewById<RecyclerView>(R.id.riceRecycler).layoutManager = GridLayoutManager(context, riceList.size)
        findViewById<RecyclerView>(R.id.riceRecycler).adapter = riceAdapter
    }

    private fun showEntryAnimation() {
        // The view becomes visible at alpha 0, and the real start waits for post, so the
        // animations run after the view is laid out.
        visible(this)
        alpha = 0f
        post {
            alpha = 1f
            // The close button turns from 0 to 45 degrees over 500 ms; only this animation's end
            // action clears animating.
            findViewById<ImageView>(R.id.recordCloseBtn).rotation = 0f
            ViewCompat.animate(findViewById<ImageView>(R.id.recordCloseBtn))
                .rotation(45.0f)
                .setDuration(500)
                .withEndAction {
                    animating = false
                }
                .start()
            findViewById<ImageView>(R.id.topView).alpha = 0f
            ViewCompat.animate(findViewById<ImageView>(R.id.topView))
                .alpha(1.0f)
                .setDuration(500)
                .start()
            findViewById<ConstraintLayout>(R.id.heatView).alpha = 0f
            ViewCompat.animate(findViewById<ConstraintLayout>(R.id.heatView))
                .alpha(1.0f)
                .setDuration(500)
                .start()
            findViewById<ImageView>(R.id.recordBgView).alpha = 0f
            ViewCompat.animate(findViewById<ImageView>(R.id.recordBgView))
                .alpha(1.0f)
                .setDuration(500)
                .start()
            findViewById<SurroundViewGroup>(R.id.bottomView).alpha = 1f
            // bottomView runs its own show animation instead of a fade from this view.
            findViewById<SurroundViewGroup>(R.id.bottomView).doShowAnimation()
        }
    }

    /**
     * For sport == 0 the heat adds to eatenHeat and the rice value picks a slot: 0 → breakfast, 2
     * → lunch, 4 → dinner, and any other value, 1 or 3 included, → snack. sport == 1 adds to
     * sportHeat and flags slot 4. Any other sport value is ignored. A null heat on a counted entry
     * throws.
     */
    private fun setDietHeat(list: List<DietSportEntity>?) {
        resetHeat()
        list?.forEach {
            if (it.sport == 0) {
                eatenHeat += it.heat!!
                if (it.rice == 0) {
                    riceList[0].record = true
                } else if (it.rice == 2) {
                    riceList[1].record = true
                } else if (it.rice == 4) {
                    riceList[2].record = true
                } else {
                    riceList[3].record = true
                }
            } else if (it.sport == 1) {
                // 运动
                sportHeat += it.heat!!
                riceList[4].record = true
            }
        }
        // Refreshes the text before handing the grid data to the adapter.
        refreshHeatDisplay()
        riceAdapter.addAllData(riceList, true)
    }

    /**
     * The target is recommendHeat plus 90% of sportHeat, truncated. With 1800 recommended and 200
     * burned, the target is 1980. Eating 1500 leaves 480, shown in green with the can-eat text.
     * Eating 2100 gives -120, shown as 120 in red with the over text. Eating exactly 1980 gives 0,
     * so the full 1980 is shown in yellow. Without a user, recommendHeat is 0.
     */
    private fun refreshHeatDisplay() {
        recommendHeat = UserCenter.getUser()?.recommendHeat ?: 0.0f
        // 推荐热量
        var recommend = (recommendHeat + sportHeat * 0.9).toInt()
        // 推荐饮食量描述。 推荐饮食量-饮食摄入量, 如果为负值则转正数
        var canEat = recommend - eatenHeat.toInt()
        // A difference of zero falls back to the whole target, as in the 1980 example.
        canEat = when {
            canEat > 0 -> canEat
            canEat < 0 -> -canEat
            else -> recommend
        }
        findViewById<TextViewWithFont>(R.id.descText).text = when {
            // eatenHeat is truncated before each comparison, so 1980.7 eaten counts as equal to a
            // target of 1980.
            eatenHeat.toInt() < recommend -> {
                context.getString(R.string.main_record_can_eat)
            }
            eatenHeat.toInt() > recommend -> {
                context.getString(R.string.main_record_eat_over)
            }
            else -> {
                context.getString(R.string.main_record_eat)
            }
        }
        findViewById<TextViewWithFont>(R.id.heatText).text = RecipeManager.changeNumberDesc(canEat.toFloat())
        val textColor = when {
            eatenHeat.toInt() < recommend -> {
                Color.parseColor("#A6C55D")
            }
            eatenHeat.toInt() > recommend -> {
                Color.parseColor("#DE6D6F")
            }
            else -> {
                Color.parseColor("#F9B747")
            }
        }
        findViewById<TextViewWithFont>(R.id.heatText).setTextColor(textColor)
    }

    /**
     * Called from the close animation's end action; it clears the guard and removes the view from
     * layout.
     */
    private fun hideAfterExit(view: RecordView) {
        view.animating = false
        gone(view)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Detaches the activity from all six queries. The LiveData references are kept, so
        // observation resumes only after setData, updateData or a day change in showView calls
        // getAllRecord again.
        activity?.let { act ->
            dietLive?.removeObservers(act)
            menstruationLive?.removeObservers(act)
            girthLive?.removeObservers(act)
            waterLive?.removeObservers(act)
            weightLive?.removeObservers(act)
            bodyLive?.removeObservers(act)
        }
    }

    fun playOutAnim() {
        // Ignored while an entry or exit animation is running, so repeated taps cannot stack
        // animations.
        if (animating) return
        animating = true
        val view = this
        // The close button turns back to 0 degrees, and its end action hides the view. The other
        // views only fade to 0 over the same 500 ms, with no end actions.
        ViewCompat.animate(findViewById<ImageView>(R.id.recordCloseBtn))
            .rotation(0.0f)
            .setDuration(500)
            .withEndAction {
                hideAfterExit(view)
            }
            .start()

        ViewCompat.animate(findViewById<ImageView>(R.id.topView))
            .alpha(0.0f)
            .setDuration(500)
            .start()

        ViewCompat.animate(findViewById<ConstraintLayout>(R.id.heatView))
            .alpha(0.0f)
            .setDuration(500)
            .start()
        ViewCompat.animate(findViewById<ImageView>(R.id.recordBgView))
            .alpha(0.0f)
            .setDuration(500)
            .start()
        ViewCompat.animate(findViewById<SurroundViewGroup>(R.id.bottomView))
            .alpha(0.0f)
            .setDuration(500)
            .start()
    }

    /**
     * Clears any animating flag left over, stores the lifecycle owner that the getters need, then
     * rebuilds the recycler and queries. Calling it again replaces the layout manager and restarts
     * every query.
     */
    fun setData(activity: BaseActivity) {
        animating = false
        this.activity = activity
        setupRiceRecycler()
        getAllRecord()
    }

    /**
     * Toggles the menstruation entry between visible and gone.
     */
    fun showMenstruationButton(show: Boolean) {
        if (show) {
            visible(findViewById<TextViewWithFont>(R.id.menstruationBtn))
        } else {
            gone(findViewById<TextViewWithFont>(R.id.menstruationBtn))
        }
    }

    fun showView() {
        // Returns without reporting if an animation is running, so the impression event fires only
        // for shows that actually start.
        if (animating) return
        Analytics.instance.let {
            it.reportCustomEvent("记录_一级页面_展示")
            it.reportFirebaseEvent("Record.IM")
        }
        animating = true
        // 展示提示
        findViewById<TextView>(R.id.infoText).text = TipsManager.randomTips()
        // 设置日期
        findViewById<TextViewWithFont>(R.id.dateText).text = DateFormatUtils.format(newCalendar(), context.getString(R.string.main_record_date_format)).toString()
        // 展示动画
        showEntryAnimation()
        // 跨天则重新获取记录
        if (!newCalendar(lastRecordTime).isToday()) {
            lastRecordTime = System.currentTimeMillis()
            getAllRecord()
        }
    }

    /**
     * Re-queries every record type, for example after records change outside the observed queries.
     */
    fun updateData() {
        getAllRecord()
    }

    /**
     * Recomputes only the text from the current totals, picking up a changed user recommendation
     * without re-querying.
     */
    fun updateHeat() {
        refreshHeatDisplay()
    }

    /**
     * Inner class, so it can use the enclosing view's context. The id of the bound bean decides
     * both the icon and the label.
     */
    inner class RicePageHolder(parent: ViewGroup) : BaseHolderSelfBindWithId<RecordSportBean>(parent, R.layout.item_records_btn) {
        private val icon = itemView.findViewById<ImageView>(R.id.btnImg)
        private val nameText = itemView.findViewById<TextView>(R.id.nameText)
        private val group = itemView.findViewById<View>(R.id.itemGroup)

        init {
            setOnClickListener(itemView) {
                // 防止快速按钮响应
                if (fastClickDisable(800)) return@setOnClickListener
                // Stores the tapped slot id for the diet page to read; an unbound holder makes
                // this throw. Id 4 is reported as exercise, and every other id as food.
                RecipeManager.clickNum = mData?.id!!
                mData?.let {
                    if (it.id == 4) {
                        Analytics.instance.let {
                            it.reportCustomEvent("记录_功能入口_点击", "运动")
                            it.reportFirebaseEvent("Record.function.CK", "exercise")
                        }
                    } else {
                        Analytics.instance.let {
                            it.reportCustomEvent("记录_功能入口_点击", "饮食")
                            it.reportFirebaseEvent("Record.function.CK", "food")
                        }
                    }
                }
                ActivityStarter.startActivity(context, DietSportActivity::class.java)
            }
        }

        /**
         * Unknown ids fall through to the exercise icon and label; the item group is selected when
         * that slot has a record today.
         */
        override fun bindData(item: RecordSportBean?) {
            super.bindData(item)
            mData?.let {
                val imgResId = when (it.id) {
                    0 -> R.mipmap.record_breakfast_btn
                    1 -> R.mipmap.record_lunch_btn
                    2 -> R.mipmap.record_dinner_btn
                    3 -> R.mipmap.record_extra_btn
                    else -> R.mipmap.record_sport_btn
                }
                val name = when (it.id) {
                    0 -> context.getString(R.string.record_type_breakfast)
                    1 -> context.getString(R.string.record_type_lunch)
                    2 -> context.getString(R.string.record_type_dinner)
                    3 -> context.getString(R.string.record_type_snack)
                    else -> context.getString(R.string.record_type_exercise)
                }
                nameText.text = name
                icon.setBackgroundResource(imgResId)
                group.isSelected = it.record
            }
        }
    }
}
