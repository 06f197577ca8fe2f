/*
 * Keeps one in-memory list of typed messages and hands out random ones by type. On first use the
 * list is loaded from the ConfigSetting cache, or seeded with built-in messages that are then
 * written back to it. getFastingOrEatingWord filters by type, skips entries stamped as shown
 * today, picks one at random, stamps it with the current time and stores the whole list in the
 * cache again. randomTips draws from the tips and others types without checking or stamping show
 * times.
 */
package com.selmero.fasting.bean

import com.haibin.calendarview.isToday
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.cache.ConfigSetting

object TipsManager {

    val TYPE_DRINK = 1
    val TYPE_FASTING_LONG = 2
    val TYPE_FASTING_SHORT = 3
    val TYPE_EATING_LONG = 4
    val TYPE_EATING_SHORT = 5
    val TYPE_TIPS = 6
    val TYPE_OTHERS = 7

    /**
     * Entries' showTime is changed in place when picked, and this same list is what gets written
     * back to the cache.
     */
    private val tips: ArrayList<TipsCacheBean> = ArrayList()

    init {
        ConfigSetting.apply {
            // Any non-null cached list is used as is, so the defaults below are added only when no
            // cache exists; an empty cached list leaves no tips at all.
            tipsCache?.apply {
                tips.addAll(this)
            } ?: run {
                tips.add(TipsCacheBean(TYPE_DRINK,"It's your drinking time."))
                tips.add(TipsCacheBean(TYPE_DRINK,"Better to drink now!"))
                tips.add(TipsCacheBean(TYPE_DRINK,"Have you drink water today?"))

                tips.add(TipsCacheBean(TYPE_FASTING_LONG,"Hang in there! You fasted half of the time."))
                tips.add(TipsCacheBean(TYPE_FASTING_LONG,"You fasted half of the time. Do Not eat any snacks!"))
                tips.add(TipsCacheBean(TYPE_FASTING_LONG,"You're so incredible!"))

                tips.add(TipsCacheBean(TYPE_FASTING_SHORT,"Your fast is close to an end. "))
                tips.add(TipsCacheBean(TYPE_FASTING_SHORT,"It's almost time for meals."))
                tips.add(TipsCacheBean(TYPE_FASTING_SHORT,"Hang in there! You almost reach your goal."))

                tips.add(TipsCacheBean(TYPE_EATING_LONG,"Don't binge eating."))
                tips.add(TipsCacheBean(TYPE_EATING_LONG,"Do Not overeat."))
                tips.add(TipsCacheBean(TYPE_EATING_LONG,"The healthier, the prettier."))

                tips.add(TipsCacheBean(TYPE_EATING_SHORT,"It's almost time for fasting."))
                tips.add(TipsCacheBean(TYPE_EATING_SHORT,"Better to drink some water before eating."))
                tips.add(TipsCacheBean(TYPE_EATING_SHORT,"Low-calorie foods are better choices."))

                tips.add(TipsCacheBean(TYPE_TIPS,"Enough water helps increase metabolism."))
                tips.add(TipsCacheBean(TYPE_TIPS,"Have you weighed today?"))
                tips.add(TipsCacheBean(TYPE_TIPS,"Remember to check out recipes before eating."))
                tips.add(TipsCacheBean(TYPE_TIPS,"Eat at certain times."))

                tips.add(TipsCacheBean(TYPE_OTHERS,"Eat to live, not live to eat."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"I eat low-calorie cat food today."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Do not binge as a way of the problem."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Tomorrow I'd like to have a piece of boiled chicken breast."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Go from fat to fit."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Better body, better life."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Every little helps."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Have faith in yourself."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Better late than never."))
                tips.add(TipsCacheBean(TYPE_OTHERS,"Go for it!"))
                // Storing the seeded defaults lets later loads take the cached branch above.
                tipsCache = tips
            }
        }
    }

    /**
     * Returns null when the type has no entries or all of them were shown today; e.g. three drink
     * tips with one stamped this morning leave two candidates.
     */
    fun getFastingOrEatingWord(type: Int) : String? {
        // One calendar is reused to test each entry's stamp against today.
        val calendar = newCalendar()
        val collection = ArrayList<TipsCacheBean>()
        for (item in tips) {
            if (item.type == type) {
                // a tip already shown today is skipped
                item.showTime?.apply {
                    calendar.timeInMillis = this
                    if (!calendar.isToday()) {
                        collection.add(item)
                    }
                } ?: run {
                    collection.add(item)
                }
            }
        }
        // Only the chosen entry is stamped, and the whole list is stored again so the new stamp is
        // kept in the cache.
        return collection.randomOrNull()?.let {
            it.showTime= System.currentTimeMillis()
            ConfigSetting.tipsCache = tips
            it.word
        }
    }

    /**
     * Ignores showTime and neither stamps nor saves, so the same message can repeat; returns null
     * only when neither of the two types has entries.
     */
    fun randomTips() : String? {
        val collection = ArrayList<TipsCacheBean>()
        for (item in tips) {
            if (item.type == TYPE_TIPS || item.type == TYPE_OTHERS) {
                collection.add(item)
            }
        }
        return collection.randomOrNull()?.word
    }
}
