/*
 * Keeps three search histories (recipe, diet and sport) in LiveData. They are restored from
 * AppSettings JSON when the object is first used, and each update writes them back to both
 * LiveData and settings. It also builds a week of meal plans from ScheduleManager day food,
 * stepping a shared calendar so each entry gets its own date and day type, and caches that week.
 * updateWeekData depends on dineType and weekId being set first, and replaces matching foods in
 * both the schedule and the cached week.
 */
package com.selmero.fasting.bean

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.alibaba.fastjson.JSON
import com.cq.core.extension.interval
import com.cq.core.extension.toDecimalOne
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.user.UserCenter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.pow

object RecipeManager { //膳食历史管理，以及食谱数据管理

    private val searchLiveData: MutableLiveData<MutableList<RecipeSearchBean>> = MutableLiveData()
    private val dietSearchLiveData: MutableLiveData<List<RecipeSearchBean>?> = MutableLiveData()
    private val sportSearchLiveData: MutableLiveData<MutableList<RecipeSearchBean>> = MutableLiveData()
    /**
     * Meal slot index: 0 is breakfast, 1 is lunch, and any other value is dinner;
     * convertFoodToRecipe stores it plus one as the recipe type.
     */
    var dineType = 0
    private var weekList = ArrayList<WeekRecipeBean>()
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, turning the Sunday-first calendar into
     * Monday-first numbers: Sunday (1) gives 7, Monday (2) gives 1, Wednesday (4) gives 3.
     */
    private val weekdayOrder = arrayOf(7, 1, 2, 3, 4, 5, 6)
    /**
     * The last entry, ten, doubles as the tens marker in numToCharacter.
     */
    private val chineseNumerals = arrayOf(
        "零", "一", "二", "三", "四", "五",
        "六", "七", "八", "九", "十"
    )
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
    /**
     * Shared cursor: getWeekList resets it to today and advances it, and toWeekRecipeBean reads
     * it, so week entries are dated correctly only while getWeekList is building them.
     */
    private var calendar: Calendar = newCalendar()
    var canMove = true
    var canReport = true
    var clickNum = -1
    /**
     * Used by updateWeekData both as the schedule day index and as the position in the cached week
     * list.
     */
    var weekId = 0
    var dietType = 0
    /**
     * Cached at init and possibly null; getSportConsume tries the user again when it is missing.
     */
    private var beginWeight: Float? = null
    var dietDate:String? = null

    /**
     * For each history, a missing or blank setting starts an empty list; otherwise the stored JSON
     * array is parsed into beans.
     */
    init {
        if (AppSettings.recipeHistory.isNullOrBlank()) {
            searchLiveData.value = ArrayList()
        } else {
            searchLiveData.value =
                JSON.parseArray(AppSettings.recipeHistory, RecipeSearchBean::class.java)
        }

        if (AppSettings.dietHistory.isNullOrBlank()) {
            dietSearchLiveData.value = ArrayList()
        } else {
            dietSearchLiveData.value =
                JSON.parseArray(AppSettings.dietHistory, RecipeSearchBean::class.java)
        }

        if (AppSettings.sportHistory.isNullOrBlank()) {
            sportSearchLiveData.value = ArrayList()
        } else {
            sportSearchLiveData.value =
                JSON.parseArray(AppSettings.sportHistory, RecipeSearchBean::class.java)
        }

        beginWeight = UserCenter.getUser()?.begin_weight
    }

    fun observeSearch(owner: LifecycleOwner?, observer: Observer<MutableList<RecipeSearchBean>>) {
        // owner must be non-null, or the !! throws before any observer is registered.
        searchLiveData.observe(owner!!, observer)
    }

    fun observeDietSearch(owner: LifecycleOwner?, observer: Observer<List<RecipeSearchBean>?>) {
        dietSearchLiveData.observe(owner!!, observer)
    }
    fun observeSportSearch(owner: LifecycleOwner?, observer: Observer<MutableList<RecipeSearchBean>>) {
        sportSearchLiveData.observe(owner!!, observer)
    }

    /**
     * A missing id becomes 0, while a missing heat or weight throws through !!. The type is
     * dineType + 1, so breakfast is 1, and num always starts at 1.
     */
    private fun convertFoodToRecipe(data: FoodBean): RecipesBean {
        val result = RecipesBean()
        result.id = data.id ?: 0
        result.name = data.name
        result.carbohydrate = data.carbohydrate
        result.cover_image = data.cover_image
        result.fat = data.fat
        result.heat = data.heat!!
        result.protein = data.protein
        result.weight_unit = data.weight_unit
        result.weight = data.weight!!
        result.type = dineType + 1
        result.num = 1

        return result
    }

    /**
     * The cast is needed because this LiveData is declared as a read-only List. It returns the
     * very list the LiveData holds, so updateDietSearch edits it in place.
     */
    private fun getDietHistoryList() = dietSearchLiveData.value as MutableList<RecipeSearchBean>?

    private fun getRecipeHistoryList() = searchLiveData.value

    private fun getSportHistoryList() = sportSearchLiveData.value

    private fun getDayType(time: Long): Int {//3：当天且正在断食，4：当日计划结束时间为0，5：其他
        val day = interval(
            newCalendar(time),
            newCalendar(),
            Calendar.DATE
        ).toInt()//判断哪天是当前scheduleDay
        val daySchedule = ScheduleManager.instance.mSchedule?.getDaySchedule(day)

        // The zero end-time check runs first, so such a day returns 4 even while fasting. The day
        // index is whatever interval gives between the given time and now.
        return if (daySchedule != null && daySchedule.mEndTime == 0L) {
            4
        } else {

            if (day == 0 && ScheduleManager.instance.mUsingPlane?.isFasting == true) {//是断食日
                3
            } else {
                5
            }
        }
    }

    fun baseOnLengthSubString(desc: String, maxLength: Int): String {//根据长度截取字符串，一个英文字母等于半个长度
        var num = 0F
        var result = ""
        for (i in desc.indices) {
            val c = desc[i]
            // Characters are appended while the running width is still below maxLength, so the
            // last one may overshoot it. For example, "abcdef" with maxLength 2 keeps "abcd",
            // totals 3 and returns "abcd···". Digits and other non-Latin characters count as width
            // 1.
            if (num < maxLength) {
                result += c
            }
            val charWidth =
                if (c in 'a'..'z') {
                    0.5F
                } else {
                    if (c in 'A'..'Z') 0.5F else 1F
                }
            num += charWidth
        }
        if (num > maxLength) {
            result += "···"
        }
        return result
    }

    fun Float.changeNumberDesc(isInt: Boolean = true) = changeNumberDesc(this, isInt)

    @JvmName("changeNumberDescOf") fun changeNumberDesc(num: Float, isInt: Boolean = true): String {
        // Below 10^4 the value is shown as is. Larger values are scaled by 10^4, 10^6 or 10^8 with
        // a suffix; for example, 12345 becomes toDecimalOne(1.2345) followed by "w".
        return if (num < 10F.pow(4)) {
            if (isInt) num.toInt().toString() else toDecimalOne(num)
        } else if (num < 10F.pow(6)) {
            toDecimalOne(num / 10F.pow(4)) + "w"
        } else if (num < 10F.pow(8)) {
            toDecimalOne(num / 10F.pow(6)) + "m"
        } else {
            toDecimalOne(num / 10F.pow(8)) + "e"
        }

    }

    /**
     * Only the recipe history is cleared; its LiveData then holds an empty list.
     */
    fun clearHistory() {
        saveRecipeHistory(ArrayList())
    }

    /**
     * Builds the week only when the cache is empty; otherwise it returns the cached list, which
     * keeps its dates until getWeekList runs again.
     */
    val newWeekList: ArrayList<WeekRecipeBean> get() {
        return if (weekList.size == 0) getWeekList() else weekList
    }

    fun getSportConsume(mets: Float): Float {
        // beginWeight is read again from the user when missing; without it the result is 0.
        // E.g. 4 with weight 60: 4 * 3.5 * 60 / 200 * 60 = 252.
        beginWeight = beginWeight ?: UserCenter.getUser()?.begin_weight
        val weight = beginWeight ?: return 0F
        return (mets * 3.5 * weight / 200 * 60).toFloat()
    }

    fun getWeekList(): ArrayList<WeekRecipeBean> {
        calendar = newCalendar()//创建今天日历
        val result = ArrayList<WeekRecipeBean>()//一周列表
        // DAY_OF_WEEK is 1 to 7, so index is normally 0 to 6; the guard only clamps values below
        // zero.
        var index = calendar.get(Calendar.DAY_OF_WEEK) - 1
        if (index < 0) {
            index = 0
        }
        // temp is the number of days through Sunday: 7 on Monday and 1 on Sunday. cur and the
        // calendar advance only when getDayFood returns a day.
        var temp =8 - weekdayOrder[index]
        var cur = 0
        while (temp>0){
            ScheduleManager.instance.mSchedule?.getDayFood(cur)?.let {
                result.add(toWeekRecipeBean(it))
                calendar.add(Calendar.DATE, 1)
                cur++
            }
            temp--
        }

        // On Saturday or Sunday, seven more days are appended, so a Saturday can yield 2 + 7 = 9
        // entries.
        if(weekdayOrder[index] >= 6){
            for (i in 0 until 7) {//创建一周内容
                ScheduleManager.instance.mSchedule?.getDayFood(cur)?.let {
                    result.add(toWeekRecipeBean(it))
                    calendar.add(Calendar.DATE, 1)
                    cur++
                }
            }
        }
        // Cached for newWeekList and for the weekList edits in updateWeekData.
        weekList = result
        return result
    }

    /**
     * For example, 7 gives 七, 10 gives 十, 15 gives 十五, 20 gives 二十 and 23 gives 二十三; the tens
     * digit is dropped when it is 1.
     */
    fun numToCharacter(num: Int): String {
        return if (num < 10) chineseNumerals[num]
        else {
            val high = num / 10
            val bottom = num % 10

            val b = chineseNumerals[chineseNumerals.size - 1]

            when {
                (high == 1 && bottom == 0) -> {
                    b
                }
                high == 1 -> {
                    b + chineseNumerals[bottom]
                }
                bottom == 0 -> {
                    chineseNumerals[high] + b
                }
                else -> {
                    chineseNumerals[high] + b + chineseNumerals[bottom]
                }
            }

        }
    }

    /**
     * A null value is stored as an empty string, which init treats as blank, so the next start
     * loads an empty list. The same holds for the two save functions below.
     */
    private fun saveDietHistory(value: MutableList<RecipeSearchBean>?) {
        dietSearchLiveData.value = value
        AppSettings.dietHistory = if (value == null) {
            ""
        } else {
            JSON.toJSONString(value)
        }
    }

    private fun saveRecipeHistory(value: MutableList<RecipeSearchBean>?) {
        searchLiveData.value = value
        AppSettings.recipeHistory = if (value == null) {
            ""
        } else {
            JSON.toJSONString(value)
        }
    }
    private fun saveSportHistory(value: MutableList<RecipeSearchBean>?) {
        sportSearchLiveData.value = value
        AppSettings.sportHistory = if (value == null) {
            ""
        } else {
            JSON.toJSONString(value)
        }
    }


    /**
     * Removes only the first entry with the same content, then puts the new entry at the front.
     * Since the list then holds at most 21 entries, removing index 20 caps it at 20. setValue
     * still notifies observers even though the list object is the same one.
     */
    fun updateDietSearch(content: String) {
        val list = getDietHistoryList()
        list ?: return
        for (i in list) {
            if (i.content == content) {
                list.remove(i)
                break
            }
        }
        list.add(0, RecipeSearchBean().apply { this.content = content })
        if (list.size > 20) {
            list.removeAt(20)
        }
        saveDietHistory(list)
    }

    /**
     * Unlike diet and sport, this copies the list, so observers get a new instance and the old
     * list is left untouched.
     */
    fun updateRecipeSearch(content: String) {
        val list = getRecipeHistoryList()
        list ?: return
        val newList = ArrayList(list)
        val item = newList.find { it.content == content }
        if (item != null) {
            newList.remove(item)
        }
        newList.add(0, RecipeSearchBean().apply { this.content = content })
        if (newList.size > 20) {
            newList.removeAt(20)
        }
        saveRecipeHistory(newList)
    }
    /**
     * Behaves like updateDietSearch: the current list is edited in place, moved to the front and
     * capped at 20.
     */
    fun updateSportSearch(content: String) {
        val list = getSportHistoryList()
        list ?: return
        for (i in list) {
            if (i.content == content) {
                list.remove(i)
                break
            }
        }
        list.add(0, RecipeSearchBean().apply { this.content = content })
        if (list.size > 20) {
            list.removeAt(20)
        }
        saveSportHistory(list)
    }

    /**
     * 如果修改了食谱，需要更新数据
     */
    fun updateWeekData(foodName: String, data: FoodBean) {
        // weekId is used directly as the schedule day index. Every food whose name matches is
        // replaced, not just the first.
        val daySchedule = ScheduleManager.instance.mSchedule?.getDayFood(weekId)

        if (daySchedule != null) {
            val col = when (dineType) {
                0 -> {
                    daySchedule.breakfirst
                }
                1 -> {
                    daySchedule.lunch
                }
                else -> {
                    daySchedule.dinner
                }
            }
            var index = 0
            col?.forEach { item ->
                if (item.name == foodName) {
                    // Each match gets its own new RecipesBean from the current dineType.
                    col[index] = convertFoodToRecipe(data)
                }
                index++
            }

            // The schedule is saved and the widget refreshed only when the schedule day exists.
            ScheduleManager.instance.save()
            WidgetTimerHelper.instance.updateRecipes()
        }


        if (weekId < weekList.size) {//判断用户没有越界

            // The cached week is edited separately, so newWeekList shows the change without a
            // rebuild.
            val week = weekList[weekId]
            val col = when (dineType) {
                0 -> week.breakfirst
                1 -> week.lunch
                else -> week.dinner
            }
            var index = 0
            col?.forEach { item ->
                if (item.name == foodName) {
                    col[index] = convertFoodToRecipe(data)
                }
                index++
            }
        }


    }

    private fun toWeekRecipeBean(
        bean: ScheduleRecipeGroupsBean,
    ): WeekRecipeBean {
        val result = WeekRecipeBean()
        result.day = bean.day
        // Both the type and the date come from the shared calendar, so this must run before
        // getWeekList advances it to the next day.
        result.type = getDayType(calendar.timeInMillis)
        result.breakfirst = bean.breakfirst
        result.lunch = bean.lunch
        result.dinner = bean.dinner
        result.phase = bean.phase
        result.date = dateFormat.format(calendar.timeInMillis)

        return result
    }
}
