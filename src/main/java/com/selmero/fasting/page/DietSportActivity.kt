/*
 * Shows one day's diet and exercise records for the current user. It loads them off the main
 * thread, sums calories eaten and burned, and shows a summary ring, a row of record-type buttons
 * and one list that switches between the meal view and the sport view. onCreate wires the clicks,
 * initView sets the date to today and attaches the adapters, and then the day load and the history
 * load run. Every reload goes through getDayDietSport, which a date change, an add event and a
 * delete all call. DietRecordHelper's shared fields carry the chosen date and meal type to the add
 * screen.
 */
package com.selmero.fasting.page

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R as FastingR
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.BaseRecyclerAdapter
import com.selmero.fasting.bean.DietRecordHelper
import com.selmero.fasting.bean.RecordTypeBean
import com.selmero.fasting.bean.changeDietSport1
import com.selmero.fasting.bean.changeDietSport2
import com.selmero.fasting.event.DietSportAddEvent
import com.selmero.fasting.page.dialog.CalendarDialog
import com.selmero.fasting.page.dialog.DietDetailsDialog
import com.selmero.fasting.page.dialog.DietSnapSelectDialog
import com.selmero.fasting.page.dialog.ShareDietDialog
import com.selmero.fasting.page.dialog.SportDetailsDialog2
import com.selmero.fasting.page.dialog.SportQuestionDialog
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.formatTime2
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.SportCircleView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.topdate.TopDateView
import com.selmero.globleFasting.R
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity keeps the day's state in its own fields, and the adapters and holders read those
 * fields directly, so the fields must be updated before a list is pushed to an adapter.
 */
class DietSportActivity : BaseActivity() {

    /**
     * Holds the shown day as "yyyy-MM-dd", the pattern that formatter parses. initView sets it
     * before any load, and getDayDietSport appends " 00:00:00" to it to find the start of the day.
     */
    internal var dietDate: String? = null
    /**
     * Comes from the observed user in initView and is used with sportHeat for the surplus, the
     * share dialog and the per-meal budgets.
     */
    private var recommendHeat: Float = 0.0F//建议摄入热量
    /**
     * Sum of heat over the intake records of the first day query. Each load resets it to 0 before
     * summing.
     */
    internal var dietHeat: Float = 0.0F//饮食摄入热量
    /**
     * Sum of heat over the records of the second, sport-only day query. Each load resets it to 0
     * before summing.
     */
    internal var sportHeat: Float = 0.0F//运动消耗热量

    //分类热量
    private var breakfastHeat: Float = 0.0F
    private var lunchHeat: Float = 0.0F
    private var dinnerHeat: Float = 0.0F
    private var snackHeat: Float = 0.0F

    /**
     * The analysis button opens DietSportAnalysisActivity only while this flag is true.
     */
    internal var hasAnalysis = false
    /**
     * Selects which list the shared dietAdapter indexes and which view types it reports.
     * toggleRecordTab flips it.
     */
    internal var isDietTab = true
    /**
     * Holds only the day's records whose sport is null or 0. The share button checks it for
     * emptiness, and buildShareText groups it by meal.
     */
    internal val dietEntities = ArrayList<DietSportEntity>()//全部饮食数据
    /**
     * Holds title rows followed by their records, or a single row named "none" when the day has no
     * intake.
     */
    internal val dietItems = ArrayList<DietSportEntity>()//饮食展示列表
    /**
     * Holds the day's sport rows in reverse order, or a single row named "none" when there are
     * none.
     */
    internal val sportItems = ArrayList<DietSportEntity>()//运动展示列表
    /**
     * Serializes getDayDietSport runs, so one run's reset and summing of the shared heat fields
     * and button flags cannot interleave with another's.
     */
    private val dayLoadLock = Mutex()
    /**
     * Uses the default locale. It parses dietDate and produces the "yyyy-MM-dd" keys that are
     * compared with today.
     */
    private val formatter by lazy {
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    }
    /**
     * Computed on first access and cached by lazy. BottomHolder compares it with dietDate to allow
     * sport entry.
     */
    internal val today by lazy { formatter.format(newCalendar().time) }
    /**
     * Six titles indexed by rice value 0–5, where each meal is followed by its snack.
     * groupDietByType uses the index as the rice value, and DietHolder2 matches titles against
     * entries 0, 2 and 4.
     */
    private val titleList by lazy {
        arrayOf(
            getString(R.string.record_type_breakfast),
            getString(R.string.record_type_breakfast_snack),
            getString(R.string.record_type_lunch),
            getString(R.string.record_type_lunch_snack),
            getString(R.string.record_type_dinner),
            getString(R.string.record_type_dinner_snack)
        )
    }//饮食分类

    /**
     * Five buttons with ids 0, 1, 2, 3 and 9. Each id goes unchanged to onRecordTypeClick, where 9
     * falls into the sport branch. getDayDietSport sets the record flags by list index, not by id.
     */
    internal val dietBottomList by lazy {
        arrayListOf(RecordTypeBean(0), RecordTypeBean(1),
            RecordTypeBean(2), RecordTypeBean(3), RecordTypeBean(9))
    }//底部按钮列表

    /**
     * surplus is the recommended intake plus 90% of the burned calories, truncated to Int. The
     * three branches compare the truncated intake with it and derive the remaining amount, the
     * ring rate, the colour and the texts.
     */
    internal fun refreshHeatSummary() {
        //红字、热字色、动力条、摄入/消耗/结余
        val surplus = (this.recommendHeat + (this.sportHeat * 0.9)).toInt()
        //动力值 饮食比建议少-剩余/建议，否则为100
        val rate: Float

        //结余 饮食与建议的差值，相等时为建议值
        val real: Int = when {
            // Example: recommendHeat 1500 and sportHeat 200 give a surplus of 1680. An intake of
            // 1200 then gives a rate of 480 / 1680 × 100 ≈ 28.6, shows 480, and picks type 0.
            dietHeat.toInt() < surplus -> {
                rate = ((surplus - dietHeat) / surplus) * 100
                surplus - dietHeat.toInt()
            }

            // Example: an intake of 1800 against a surplus of 1680 shows the excess of 120, fills
            // the ring to 100 and picks type 2.
            dietHeat.toInt() > surplus -> {
                rate = 100f
                dietHeat.toInt() - surplus
            }

            else -> {
                // When the intake equals the surplus, the shown number is the whole surplus rather
                // than 0.
                rate = 100f
                surplus
            }
        }

        //0-比建议少，1-和建议一致，2-比建议多
        val type = when {
            // This second `when` repeats the same comparisons to get the type code, which later
            // picks the colour, the title, the description and the ring style.
            dietHeat.toInt() < surplus -> {
                //绿色
                findViewById<TextViewWithFont>(FastingR.id.surplusNum).setTextColor(Color.parseColor("#FFA6C55D"))
                0
            }

            dietHeat.toInt() > surplus -> {
                //红色
                findViewById<TextViewWithFont>(FastingR.id.surplusNum).setTextColor(Color.parseColor("#FFFFA7A9"))
                2
            }

            else -> {
                //橙色
                findViewById<TextViewWithFont>(FastingR.id.surplusNum).setTextColor(Color.parseColor("#FFF4AF52"))
                1
            }
        }

        //饮食、运动、结余、动力条
        findViewById<TextViewWithFont>(FastingR.id.dietNum).text = DietRecordHelper.changeNumberDesc(dietHeat)
        findViewById<TextViewWithFont>(FastingR.id.sportNum).text = DietRecordHelper.changeNumberDesc(sportHeat)
        findViewById<TextViewWithFont>(FastingR.id.surplusNum).text = DietRecordHelper.changeNumberDesc(real.toFloat())
        // The title text follows the type code: 0 for under budget, 1 for exactly on budget,
        // anything else for over budget.
        findViewById<TextViewWithFont>(FastingR.id.surplusTitle).text = when (type) {
            0 -> {
                getString(R.string.main_record_can_eat)
            }

            1 -> {
                getString(R.string.diet_sport_page_have_eaten)
            }

            else -> {
                getString(R.string.diet_sport_page_overeaten)
            }
        }

        //结余提示
        findViewById<TextViewWithFont>(FastingR.id.caloriesDesc).text = when (type) {
            0 -> {
                getString(R.string.diet_sport_page_desc_1)
            }

            1 -> {
                getString(R.string.diet_sport_page_desc_2)
            }

            else -> {
                // The over-budget description appends the budget itself (surplus), not the excess
                // shown in surplusNum.
                getString(R.string.diet_sport_page_desc_3) + surplus + getString(R.string.heat_unit)
            }
        }

        //设置动力条
        findViewById<SportCircleView>(FastingR.id.heatCircle).bindData(rate, type)
    }

    //查看运动详情
    internal fun sportClick(entity: DietSportEntity?) {
        // The `!!` throws on null. DietHolder3 only calls this from inside getMData()?.let. The
        // dialog's callback is empty.
        SportDetailsDialog2(this, entity!!.changeDietSport2()) {
        }.show()
    }

    //更新饮食
    internal fun updateDietList(list: ArrayList<DietSportEntity>) {
        // An empty list becomes a single "none" row, which getItemViewType maps to the empty-state
        // holder. Otherwise groupDietByType adds titles and records. The adapter is refreshed only
        // while the diet tab shows, and toggleRecordTab pushes the list when the user switches.
        dietItems.clear()
        if (list.isEmpty()) {
            dietItems.add(DietSportEntity().apply {
                name = "none"
            })
        } else {
            groupDietByType(list)
        }
        if (isDietTab) {
            dietAdapter.addAllData(dietItems, true)
        }
    }

    //更新运动
    internal fun updateSportList(list: ArrayList<DietSportEntity>) {
        // Sport rows get no titles, so the sport tab uses only view types 1 and 3.
        sportItems.clear()
        if (list.isEmpty()) {
            sportItems.add(DietSportEntity().apply {
                name = "none"
            })
        } else {
            list.forEach {
                sportItems.add(it)
            }
            // Example: input [a, b, c] is shown as [c, b, a].
            sportItems.reverse()
        }
        if (!isDietTab) {
            dietAdapter.addAllData(sportItems, true)
        }
    }

    //记录类型点击
    internal fun onRecordTypeClick(type: Int) {
        // Maps a button id to the meal type stored in DietRecordHelper.dietType before
        // DietSportAddActivity starts. Ids 0, 1 and 2 map to 0, 2 and 4, id 3 asks for the snack
        // first, and any other id (the sport button's 9) maps to 6.
        if (type == 3) {
            //加餐，弹窗
            DietSnapSelectDialog(this) {
                // The snack dialog's choice 0, 1 or 2 maps to the odd types 1, 3 or 5. Any other
                // choice also maps to 1.
                DietRecordHelper.dietType = when (it) {
                    0 -> {
                        1
                    }

                    1 -> {
                        3
                    }

                    2 -> {
                        5
                    }

                    else -> {
                        1
                    }
                }
                this.startActivity(DietSportAddActivity::class.java)
            }.show()
        } else {
            DietRecordHelper.dietType = when (type) {
                0 -> {
                    //早
                    0
                }

                1 -> {
                    //午
                    2
                }

                2 -> {
                    //晚
                    4
                }

                else -> {
                    //运动
                    6
                }
            }
            //跳转录入页面
            this.startActivity(DietSportAddActivity::class.java)
        }
    }

    //修改日期
    internal fun changeDate(date: String) {
        // Scrolls to the top first so the new day is not shown part-way down. The `!!` calls throw
        // if the date does not parse with the "yyyy-MM-dd" pattern.
        findViewById<CustomScrollView>(FastingR.id.scrollView).scrollTo(0, 0)
        DietRecordHelper.dietDate = date

        dietDate = date
        // Relabels the header from the parsed day before getDayDietSport reloads with the new
        // dietDate.
        findViewById<TextViewWithFont>(FastingR.id.dayText).text = newCalendar(formatter.parse(dietDate!!)?.time!!).formatTime2()
        getDayDietSport()
    }

    //记录切换
    private fun toggleRecordTab() {
        // The flag must flip before addAllData, because getItemViewType reads isDietTab to choose
        // which list to index. A stale flag would index the wrong list.
        isDietTab = !isDietTab
        if (isDietTab) {
            //改为饮食
            findViewById<FrameLayout>(FastingR.id.listGroupView).setBackgroundResource(R.mipmap.sport_record_bg1)
        } else {
            //改为运动
            findViewById<FrameLayout>(FastingR.id.listGroupView).setBackgroundResource(R.mipmap.sport_record_bg2)
        }
        findViewById<TextViewWithFont>(FastingR.id.dietRecord).isSelected = isDietTab
        findViewById<TextViewWithFont>(FastingR.id.sportRecord).isSelected = !isDietTab
        // The tab indicators and the list both follow the new flag. The background image changes
        // above.
        if (isDietTab) {
            dietAdapter.addAllData(dietItems, true)
        } else {
            dietAdapter.addAllData(sportItems, true)
        }
    }

    //查看饮食详情
    internal fun dietClick(entity: DietSportEntity?) {
        // The `!!` throws on null. The entity is converted with changeDietSport1, and the dialog's
        // callback is empty.
        DietDetailsDialog(this, entity!!.changeDietSport1()) {

        }.show()
    }

    private fun getAllDietSport() {
        // The history list is read on the IO dispatcher. The launch then resumes and passes it to
        // the top date strip with type 0 and an empty callback.
        launch {
            val recipeList = withContext(Dispatchers.IO) { DietRecordHelper.getRecipeHistoryList() }
            findViewById<TopDateView>(FastingR.id.topDate).setTopData(0, this@DietSportActivity, recipeList) {
            }
        }
    }

    /**
     * Holds the record-type buttons. Each row is a BottomHolder, whose selected state mirrors the
     * record flags that getDayDietSport sets.
     */
    internal val bottomAdapter by lazy {
        object : BaseRecyclerAdapter<RecordTypeBean, BottomHolder>() {
            override fun viewHolder(parent: ViewGroup, viewType: Int) = BottomHolder(parent)
        }
    }

    /**
     * changeHasData is true only when called after an add event or a delete, and then the user's
     * hasRecordData flag is rewritten. Date changes and the first load leave it untouched.
     */
    internal fun getDayDietSport(changeHasData: Boolean = false) {
        // These lists are local to this call, so each run builds its own result even when the
        // locked sections queue up.
        val dietData = ArrayList<DietSportEntity>()
        val sportData = ArrayList<DietSportEntity>()
        launch {
            // Everything inside runs under the mutex, so a second call waits until this one has
            // finished its reset, its queries and its hand-off to updateDayView.
            dayLoadLock.withLock {
            // Clears every button flag before the records set them again, so a deleted meal no
            // longer shows as recorded.
            this@DietSportActivity.dietBottomList.forEach {
                it.record = false
            }
            withContext(Dispatchers.IO) {
                // The `!!` throws when there is no logged-in user.
                val user = UserCenter.getUser()!!
                // startTime is the first millisecond of the shown day, built from dietDate.
                val startTime = (dietDate + " 00:00:00").yearTime2Millis()
                // Adding 86,400,000 ms minus 1 makes the range cover exactly one 24-hour span,
                // both ends included.
                val endTime = startTime + 86400000 - 1
                // Records from this query split by sport. Null or 0 counts as intake and goes into
                // dietHeat and dietEntities. Other records join sportData but are not added to
                // sportHeat.
                val dietEntityList = SportData.dietSportDao().findAllRecordByTime(user.id, startTime, endTime)
                //饮食（热量、哪几餐）
                this@DietSportActivity.dietHeat = 0f
                this@DietSportActivity.dietEntities.clear()
                dietEntityList.forEach {
                    // Only rice values 0–5 flag a button. Even values map to the meal buttons at
                    // indices 0–2 of dietBottomList (rice / 2), odd values to the snack button at
                    // index 3, so the sport button is never flagged here.
                    if (it.rice != null && it.rice!! < 6) {
                        val button = if (it.rice!! % 2 == 0) it.rice!! / 2 else 3
                        if (!this@DietSportActivity.dietBottomList[button].record) {
                            this@DietSportActivity.dietBottomList[button].record = true
                        }
                    }
                    // The `!!` on heat throws if an intake record has no heat.
                    if (it.sport == null || it.sport == 0) {
                        this@DietSportActivity.dietEntities.add(it)
                        this@DietSportActivity.dietHeat += it.heat!!
                        dietData.add(it)
                    } else {
                        sportData.add(it)
                    }
                }

                //运动
                this@DietSportActivity.sportHeat = 0f
                // Every record from this query joins sportData and adds to sportHeat, so sportData
                // can hold sport rows from both queries.
                val sportEntityList = SportData.dietSportDao().findAllSportRecordByTime(user.id, startTime, endTime)
                sportEntityList.forEach {
                    this@DietSportActivity.sportHeat += it.heat!!
                    sportData.add(it)
                }
            }
            withContext(Dispatchers.Main) {
                //是否有数据
                if (changeHasData) {
                    // Sets hasRecordData from the shown day only: true if either list got any
                    // record, and false otherwise.
                    UserCenter.getUser()?.let { user ->
                        user.hasRecordData = !(dietData.isEmpty() && sportData.isEmpty())
                        UserCenter.refreshUser()
                    }
                }
                // This refreshes the summary after both lists are rebuilt, because the summary reads
                // dietHeat and sportHeat, which the IO block has just reset and summed.
                updateDayView(this@DietSportActivity, dietData, sportData, changeHasData)
            }
            }
        }
    }

    //计算记录天数
    private fun calcDayCount(createTime: String, end: Long): Int {
        // Counts days inclusively between the account creation day and end. An empty createTime
        // gives 1.
        var day = 1
        // formatter.parse throws on text that does not match "yyyy-MM-dd". The current time is
        // used only when it returns null.
        if (createTime.isNotEmpty()) {
            val time = formatter.parse(createTime)
            val startTime = time?.time ?: System.currentTimeMillis()
            // abs makes the order irrelevant, and integer division drops partial days. Example: 36
            // hours apart gives a daySpace of 1 and a result of 2, and 10 hours apart gives 0 and
            // a result of 1.
            val daySpace = abs(end - startTime) / 1000 / 60 / 60 / 24
            day = if (daySpace.toInt() != 0) {
                day + daySpace.toInt()
            } else {
                day
            }
        }
        return day
    }

    //饮食分类集合
    private fun groupDietByType(list: List<DietSportEntity>) {
        // One bucket per rice value 0–5. The `!!` on rice throws if rice is null, and a rice value
        // outside 0–5 is out of range for the array.
        val dietData = Array<ArrayList<DietSportEntity>>(6) { ArrayList() }
        // Heat goes to breakfast, lunch or dinner for rice 0, 2 or 4. Any other rice value counts
        // as a snack.
        list.forEach { data ->
            //热量集合
            when (data.rice) {
                0 -> {
                    this.breakfastHeat += data.heat!!
                }

                2 -> {
                    this.lunchHeat += data.heat!!
                }

                4 -> {
                    this.dinnerHeat += data.heat!!
                }

                else -> {
                    this.snackHeat += data.heat!!
                }
            }

            //分类集合
            dietData[data.rice!!].add(data)
        }
        // index follows the bucket position, so each title gets titleList[index] and rice = index.
        // Empty buckets still advance it.
        var index = 0
        dietData.forEach { list ->
            if (list.size > 0) {
                val weight_unit = titleList[index]
                var heat = 0f
                list.forEach {
                    heat += it.heat!!
                }
                // The title row carries its title text in weight_unit, which DietHolder2 reads
                // back. Its heat is the bucket total. Example: breakfast records of 200 and 150
                // give a title with heat 350, followed by those two records.
                dietItems.add(DietSportEntity().apply {
                    this.name = "title"
                    this.rice = index
                    this.heat = heat
                    this.weight_unit = weight_unit
                })
                list.forEach {
                    dietItems.add(it)
                }
            }
            index++
        }
    }

    //计算餐的推荐摄入量
    private fun calcMealBudget(type: Int): Int {
        // Type 1 (lunch) gets 40% of the recommended intake plus the full burned calories, and
        // every other type gets 30%.
        val sum = this.recommendHeat + this.sportHeat
        val value: Double
        value = if (type == 1) {
            sum * 0.4 / 100
        } else {
            sum * 0.3 / 100
        }
        // Truncating before multiplying rounds down to whole hundreds. Example: 1500 + 200 = 1700
        // gives 500 for type 0 (5.1 → 5) and 600 for type 1 (6.8 → 6).
        return value.toInt() * 100
    }

    //按餐及运动分类集合
    private fun groupSportByType(dietData: List<DietSportEntity>): Array<ArrayList<DietSportEntity>> {
        // Buckets 0–2 hold the even rice values 0, 2 and 4 (rice / 2). Bucket 3 holds every odd
        // rice value (snacks). Bucket 4 holds records whose sport is neither null nor 0.
        val sportData = Array<ArrayList<DietSportEntity>>(5) { ArrayList() }
        // The `!!` on rice throws for an intake record without a rice value.
        dietData.forEach { data ->
            if (data.sport == null || data.sport == 0) {
                //分类集合
                val rice = data.rice!!
                // Example: rice 4 goes to bucket 2 and rice 5 goes to bucket 3.
                if (rice % 2 == 0) {
                    sportData[data.rice!! / 2].add(data)
                } else {
                    sportData[3].add(data)
                }
            } else {
                sportData[4].add(data)
            }
        }
        return sportData
    }

    //分享文案
    private fun buildShareText(): String {
        // Builds the share text: the date and day-count header, the intake total, one line for
        // each non-empty meal bucket, then the burned total and the sport line, then a fixed
        // closing text.
        val str = java.lang.StringBuilder()
        val dayTimeStamp = formatter.parse(dietDate!!)?.time!!
        val calendar = newCalendar(dayTimeStamp)
        val user = UserCenter.getUser()
        val createTime = user?.createTime ?: ""
        // The day count runs from the user's createTime up to the shown day. With no user it falls
        // back to an empty string, which gives 1.
        val days = calcDayCount(createTime, calendar.timeInMillis)
        str.append("📆" + calendar.format("yyyy/MM/dd") + " | 第$days" + "天✅" + "\n\n")
        //饮食
        str.append("🥗今日饮食：${DietRecordHelper.changeNumberDesc(dietHeat)}千卡" + "\n")
        // dietEntities holds only intake records, so the last bucket starts empty and then takes
        // the shown sport rows, leaving out the "none" placeholder.
        val dietData = groupSportByType(this.dietEntities)
        dietData[dietData.size - 1].addAll(sportItems.filter { it.name != "none" })
        var index = 0
        dietData.forEach {
            // The last (sport) bucket is skipped here and printed in the sport section below.
            if (it.isNotEmpty() && index != (dietData.size - 1)) {
                it.forEachIndexed { position, diet ->
                    if (position == 0) {
                        when (index) {
                            0 -> {
                                str.append("早餐：")
                            }

                            1 -> {
                                str.append("午餐：")
                            }

                            2 -> {
                                str.append("晚餐：")
                            }

                            else -> {
                                str.append("加餐：")
                            }
                        }
                    }
                    // The first record of a bucket is preceded by its meal label, where bucket 3
                    // gets the snack label. Records are joined with "+", and a newline follows the
                    // last one.
                    str.append(diet.name + diet.weight?.toDecimalOne() + "" + diet.weight_unit)
                    if (position != (it.size - 1)) {
                        str.append("+")
                    } else {
                        str.append("\n")
                    }
                }
            }
            index++
        }
        str.append("\n")

        //运动
        str.append("😇今日运动消耗：${DietRecordHelper.changeNumberDesc(sportHeat)}千卡" + "\n")
        // With no sport rows this loop adds nothing, and only the following blank line is written.
        dietData[dietData.size - 1].forEachIndexed { index, diet ->
            str.append(diet.name + diet.weight?.toDecimalOne() + "" + diet.weight_unit)
            if (index != (dietData[dietData.size - 1].size - 1)) {
                str.append("+")
            } else {
                str.append("\n")
            }
        }
        str.append("\n")

        str.append(
            "改变，从现在开始" + "\n" + "\n" +
                    "#柠檬轻断食"
        )

        return str.toString()
    }

    /**
     * dietDate must be set before the header label, DietRecordHelper.dietDate and the first load,
     * all of which read it.
     */
    private fun initView() {
        dietDate = today
        findViewById<TextViewWithFont>(FastingR.id.dayText).text = newCalendar(formatter.parse(dietDate!!)?.time!!).formatTime2()
        // Runs on each user change. The `!!` throws if the user or its recommendHeat is null. The
        // summary is redrawn with the current heat totals.
        UserCenter.observe(this) { user ->
            //建议摄入热量监听
            recommendHeat = user?.recommendHeat!!
            refreshHeatSummary()
        }

        // The span equals the button count (5), so all the buttons sit in one row.
        findViewById<RecyclerView>(FastingR.id.bottomRecycler).layoutManager = GridLayoutManager(this, this.dietBottomList.size)
        findViewById<RecyclerView>(FastingR.id.bottomRecycler).adapter = bottomAdapter
        findViewById<RecyclerView>(FastingR.id.dietRecycler).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(FastingR.id.dietRecycler).adapter = dietAdapter
        val lineWidth = dp2pxFloat(2f)
        val lineColor = Color.parseColor("#FFFFD4D5")
        val lineStart = dp2pxFloat(13f)
        val lineEnd = dp2pxFloat(13f)
        val dashIntervals = floatArrayOf(dp2pxFloat(2f), dp2pxFloat(2f))
        // Draws a dashed line below every title row, extended 13 dp past the row on each side.
        findViewById<RecyclerView>(FastingR.id.dietRecycler).addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val paint = Paint().apply {
                style = Paint.Style.STROKE
                strokeWidth = lineWidth
                color = lineColor
                pathEffect = DashPathEffect(dashIntervals, 0f)
            }

            // onDrawOver paints after the children, so the line is drawn on top of the rows.
            override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                super.onDrawOver(canvas, parent, state)
                //标题下方的虚线
                parent.children.forEach {
                    // Title rows are recognised by their holder type, which the adapter picks for
                    // rows named "title".
                    if (parent.getChildViewHolder(it) is DietHolder2) {
                        val top = it.y + it.height
                        val path = Path()
                        // x and y include any running translation, so the line follows a row while
                        // it moves.
                        path.moveTo(it.x - lineStart, top)
                        path.lineTo(it.x + it.width + lineEnd, top)
                        canvas.drawPath(path, paint)
                    }
                }
            }
        })

        // The date is shared with DietRecordHelper so that it matches this screen when the add
        // screen is opened.
        DietRecordHelper.dietDate = dietDate
        findViewById<TextViewWithFont>(FastingR.id.dietRecord).isSelected = isDietTab
        // -1 means no record type was requested. Any other value opens the add flow right away as
        // if that button had been tapped. onDestroy resets it to -1.
        if (DietRecordHelper.clickNum != -1) {
            onRecordTypeClick(DietRecordHelper.clickNum)
        }
    }

    /**
     * Runs on the main thread and reloads the day with changeHasData set, so the user's
     * hasRecordData is recomputed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAddDiet(event: DietSportAddEvent) {
        getDayDietSport(true)
    }

    /**
     * The layout must be set before any findViewById. initView must run before getDayDietSport,
     * which needs dietDate to build the day's time range.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sport)
        //饮食运动详情展示
        Analytics.reportCustomEvent("记录_饮食运动详情页_展示")
        Analytics.reportFirebaseEvent("Rdetails.IM")

        // One handler serves all eight views. The receiver `this` is compared by equality against
        // each view to pick the branch.
        setOnClickListener(
            findViewById<ImageView>(FastingR.id.backBtn),
            findViewById<TextViewWithFont>(FastingR.id.dietRecord),
            findViewById<TextViewWithFont>(FastingR.id.sportRecord),
            findViewById<ImageView>(FastingR.id.helpBtn),
            findViewById<TextViewWithFont>(FastingR.id.dietAnalyse),
            findViewById<TextViewWithFont>(FastingR.id.dayText),
            findViewById<ImageView>(FastingR.id.dayArrow),
            findViewById<ImageView>(FastingR.id.dietShareBtn)
        ) {
            // When fastClickDisable(800L) returns true, the click is dropped before any branch
            // runs.
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            when (this) {
                this@DietSportActivity.findViewById<ImageView>(FastingR.id.backBtn) -> {
                    finish()
                }

                this@DietSportActivity.findViewById<ImageView>(FastingR.id.helpBtn) -> {
                    SportQuestionDialog(this@DietSportActivity).show()
                }

                this@DietSportActivity.findViewById<TextViewWithFont>(FastingR.id.dietRecord) -> {
                    // Toggling only when the other tab is active keeps a repeat tap from flipping
                    // back to the other list.
                    if (!isDietTab) {
                        toggleRecordTab()
                        //饮食切换事件
                        Analytics.reportCustomEvent("记录_饮食运动详情页功能_点击", "饮食记录");
                        Analytics.reportFirebaseEvent("Rdetails.function.CK", "food")
                    }
                }

                this@DietSportActivity.findViewById<TextViewWithFont>(FastingR.id.sportRecord) -> {
                    if (isDietTab) {
                        toggleRecordTab()
                        //运动记录切换事件
                        Analytics.reportCustomEvent("记录_饮食运动详情页功能_点击", "运动记录");
                        Analytics.reportFirebaseEvent("Rdetails.function.CK", "exercise")
                    }
                }

                this@DietSportActivity.findViewById<TextViewWithFont>(FastingR.id.dietAnalyse) -> {
                    // Without hasAnalysis the tap does nothing and reports no event.
                    if (hasAnalysis) {
                        //饮食分析事件
                        Analytics.reportCustomEvent("记录_饮食运动详情页功能_点击", "饮食分析");
                        Analytics.reportFirebaseEvent("Rdetails.function.CK", "analysis")
                        this@DietSportActivity.startActivity(DietSportAnalysisActivity::class.java)
                    }
                }

                this@DietSportActivity.findViewById<TextViewWithFont>(FastingR.id.dayText),
                this@DietSportActivity.findViewById<ImageView>(FastingR.id.dayArrow) -> {
                    // The calendar opens on the current dietDate. The picked date goes through
                    // changeDate, which reloads the day.
                    CalendarDialog(this@DietSportActivity, 0, dietDate) {
                        changeDate(it)
                    }.show()
                }

                this@DietSportActivity.findViewById<ImageView>(FastingR.id.dietShareBtn) -> {
                    //分享
                    Analytics.reportCustomEvent("饮食运动_分享点击", "点击")
                    // Sharing needs at least one intake record, so a day with only sport rows
                    // shows the toast instead.
                    if (dietEntities.isEmpty()) {
                        "要先添加记录哦~".showToast1(this@DietSportActivity)
                    } else {
                        // The budget passed to the dialog uses the same formula as
                        // refreshHeatSummary. If the date parse returns null, the current time is
                        // used.
                        ShareDietDialog(
                            this@DietSportActivity,
                            this@DietSportActivity,
                            dietHeat,
                            sportHeat,
                            (recommendHeat + (sportHeat * 0.9)).toInt(),
                            formatter.parse(dietDate!!)?.time ?: System.currentTimeMillis(),
                            buildShareText(),
                            dietEntities
                        ).show()
                    }
                }
            }
        }

        initView()
        getDayDietSport()
        getAllDietSport()
    }

    override fun onDestroy() {
        // Clears the requested record type so a later visit does not open the add flow by itself.
        DietRecordHelper.clickNum = -1
        super.onDestroy()
    }

    /**
     * One adapter serves both tabs. getItemViewType reads dietItems or sportItems by isDietTab, so
     * the data handed to addAllData must be the list for the current tab.
     */
    private val dietAdapter by lazy {
        object : BaseRecyclerAdapter<DietSportEntity, RecyclerView.ViewHolder>() {
            override fun viewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                return when (viewType) {
                    1 -> DietHolder1(parent)
                    2 -> DietHolder2(parent)
                    else -> DietHolder3(parent)
                }
            }

            /**
             * On the diet tab, "none" maps to 1 (empty state), "title" to 2 (header) and anything
             * else to 3 (record). The sport tab never yields 2.
             */
            override fun getItemViewType(position: Int): Int = when (this@DietSportActivity.isDietTab) {
                true -> {
                    if (this@DietSportActivity.dietItems[position].name == "none") {
                        1
                    } else {
                        if (this@DietSportActivity.dietItems[position].name == "title") {
                            2
                        } else {
                            3
                        }
                    }
                }

                else -> {
                    if (this@DietSportActivity.sportItems[position].name == "none") {
                        1
                    } else {
                        3
                    }
                }
            }
        }
    }

    /**
     * Shows one record-type button with an icon, a name and a selected state.
     */
    inner class BottomHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<RecordTypeBean>(parent, R.layout.item_records_btn) {
        private val iconImage: ImageView = itemView.findViewById(R.id.btnImg)
        private val nameText: TextView = itemView.findViewById(R.id.nameText)
        private val itemGroup: View = itemView.findViewById(R.id.itemGroup)

        init {
            setOnClickListener(itemView) {
                // Ids below 8 (the four meal buttons) work on any day, but the sport button (id 9)
                // works only when the shown day is today. Otherwise a toast is shown.
                if (this@BottomHolder.getMData()!!.id < 8 || today == dietDate) {
                    onRecordTypeClick(this@BottomHolder.getMData()!!.id)
                } else {
                    getString(R.string.after_now).showToast1(this@DietSportActivity)
                }
            }
        }

        override fun bindData(bean: RecordTypeBean?) {
            super.bindData(bean)
            getMData()?.let {
                val activity = this@DietSportActivity
                // Ids 0–3 pick the meal and snack icons, and any other id (9) gets the sport icon.
                // The name below follows the same mapping.
                val icon = when (it.id) {
                    0 -> {
                        R.mipmap.record_breakfast_btn
                    }

                    1 -> {
                        R.mipmap.record_lunch_btn
                    }

                    2 -> {
                        R.mipmap.record_dinner_btn
                    }

                    3 -> {
                        R.mipmap.record_extra_btn
                    }

                    else -> {
                        R.mipmap.record_sport_btn
                    }
                }
                nameText.text = when (it.id) {
                    0 -> {
                        activity.getString(R.string.record_type_breakfast)
                    }

                    1 -> {
                        activity.getString(R.string.record_type_lunch)
                    }

                    2 -> {
                        activity.getString(R.string.record_type_dinner)
                    }

                    3 -> {
                        activity.getString(R.string.record_type_snack)
                    }

                    else -> {
                        activity.getString(R.string.record_type_exercise)
                    }
                }
                iconImage.setBackgroundResource(icon)
                // The selected state mirrors the record flag set during the day load, so a meal
                // that has records is highlighted.
                itemGroup.isSelected = it.record
            }
        }
    }

    //没有数据
    inner class DietHolder1(parent: ViewGroup) : BaseHolderSelfBindWithId<DietSportEntity>(parent, R.layout.item_sport_record1)

    //餐、加餐标题栏
    inner class DietHolder2(parent: ViewGroup) : BaseHolderSelfBindWithId<DietSportEntity>(parent, R.layout.item_sport_record2) {
        private val riceImage = itemView.findViewById<ImageView>(R.id.riceImg)
        private val riceName = itemView.findViewById<TextView>(R.id.riceName)
        private val riceHeat = itemView.findViewById<TextView>(R.id.riceHeat)
        private val riceRecommend = itemView.findViewById<TextView>(R.id.riceRecommend)

        /**
         * Title rows carry their title text in weight_unit, so the icon is chosen by comparing it
         * with titleList entries 0, 2 and 4. All other titles get the snack icon.
         */
        override fun bindData(bean: DietSportEntity?) {
            super.bindData(bean)
            getMData()?.let {
                val activity = this@DietSportActivity
                val imageRes = when (it.weight_unit) {
                    activity.titleList[0] -> {
                        R.mipmap.record_diet_breakfirst
                    }

                    activity.titleList[2] -> {
                        R.mipmap.record_diet_lunch
                    }

                    activity.titleList[4] -> {
                        R.mipmap.record_diet_dinner
                    }

                    else -> {
                        R.mipmap.record_diet_snack
                    }
                }
                val recommend = run {
                    // Breakfast maps to budget type 0, lunch to 1, and everything else to 2, which
                    // calcMealBudget treats like breakfast.
                    val status = if (it.weight_unit == activity.titleList[0]) 0 else {
                        if (it.weight_unit == activity.titleList[2]) 1 else 2
                    }
                    val value = activity.calcMealBudget(status)
                    // The range is the budget minus 100, floored at 0, up to 200 above that start.
                    // Example: a budget of 500 shows 400–600, and budgets of 0 or 100 show 0–200.
                    val start = run { if (value - 100 <= 0) 0 else value - 100 }
                    val end = start + 200
                    Pair(start, end)
                }
                riceImage.setBackgroundResource(imageRes)
                riceName.text = it.weight_unit
                riceHeat.text = DietRecordHelper.changeNumberDesc(it.heat!!) +
                    activity.getString(R.string.heat_unit)
                // Snack titles are recognised by their text and show no recommended range.
                riceRecommend.text = if (it.weight_unit?.contains("Snack", true) == true || it.weight_unit?.contains("加餐") == true) {
                    //加餐无需提示
                    ""
                } else {
                    activity.getString(R.string.diet_sport_recommend) +
                        DietRecordHelper.changeNumberDesc(recommend.first.toFloat()) + "-" +
                        DietRecordHelper.changeNumberDesc(recommend.second.toFloat()) +
                        activity.getString(R.string.heat_unit)
                }
            }
        }
    }

    //记录项
    inner class DietHolder3(parent: ViewGroup) : BaseHolderSelfBindWithId<DietSportEntity>(parent, R.layout.item_sport_record3) {
        private val foodImage = itemView.findViewById<ImageView>(R.id.foodImg)
        private val foodName = itemView.findViewById<TextView>(R.id.foodName)
        private val foodWeight = itemView.findViewById<TextView>(R.id.foodWeight)
        val deleteButton = itemView.findViewById<FrameLayout>(R.id.deleteBtn)
        private val foodLine = itemView.findViewById<ImageView>(R.id.foodLine)

        init {
            // Tapping the row opens details, while the delete button removes the record.
            setOnClickListener(itemView, deleteButton) {
                when (this) {
                    itemView -> {
                        //查看详情
                        getMData()?.let { data ->
                            val activity = this@DietSportActivity
                            if (activity.isDietTab) {
                                //查看饮食详情
                                activity.dietClick(data)
                            } else {
                                //查看运动详情
                                activity.sportClick(data)
                            }
                        }
                    }
                    else -> {
                        //删除记录后重新加载
                        getMData()?.let { data ->
                            launch {
                                // The delete runs on IO, and the day then reloads with
                                // changeHasData set so the totals, the flags and the user's
                                // hasRecordData follow.
                                withContext(Dispatchers.IO) { SportData.dietSportDao().delete(data) }
                                getDayDietSport(true)
                            }
                        }
                    }
                }
            }
        }

        override fun bindData(bean: DietSportEntity?) {
            super.bindData(bean)
            getMData()?.let {
                val activity = this@DietSportActivity
                // A missing cover image loads an empty string. The placeholder and error images
                // depend on the current tab.
                foodImage.load(if (activity.isDietTab) {
                    it.cover_image ?: ""
                } else {
                    it.cover_image ?: ""
                }) {
                    if (!activity.isDietTab) {
                        placeholder(R.mipmap.sport_default)
                        error(R.mipmap.sport_default)
                    } else {
                        placeholder(R.mipmap.food_default)
                        error(R.mipmap.food_default)
                    }
                }
                foodName.text = it.name
                // Shows the heat with its unit, then a slash, then the weight with one decimal and
                // its unit.
                foodWeight.text = "${DietRecordHelper.changeNumberDesc(it.heat!!) + activity.getString(R.string.heat_unit)}/${
                    it.weight?.toDecimalOne()
                }${it.weight_unit}"
                val dataList = if (activity.isDietTab) {
                    activity.dietItems
                } else {
                    activity.sportItems
                }
                // The divider is hidden on the last row of the current tab's list, found with
                // indexOf, which matches the first equal entry.
                if (dataList.indexOf(it) == dataList.size - 1) {
                    foodLine.gone()
                } else {
                    foodLine.visible()
                }
            }
        }
    }
}
