/*
 * Keeps the app's settings and cached state in one SharedPreferences-backed store whose file name
 * depends on whether Api reports production, so test and production values live in separate files.
 * Most members are properties whose getter reads one key with a default and whose setter writes it
 * back through SpBase. Structured values such as plans, schedules, task lists and counts are
 * stored as fastjson strings and parsed again on every read, so each read returns a new object and
 * changes persist only when assigned back. Several keys embed the current UserCenter user id,
 * which makes those values per-user, and the user must be known before they are read or written.
 * clearData removes every key in the file at once.
 */
package com.selmero.fasting.base.cache

import com.alibaba.fastjson.JSON
import com.cq.core.extension.isToday
import com.cq.core.extension.logD
import com.cq.core.utils.SpBase
import com.selmero.fasting.bean.TaskListResult
import com.selmero.fasting.bean.schedule.CustomDaySchedule
import com.selmero.fasting.bean.schedule.CustomHourSchedule
import com.selmero.fasting.bean.schedule.CustomNoPlaneSchedule
import com.selmero.fasting.bean.schedule.ExclusiveData
import com.selmero.fasting.bean.schedule.FastingPlane
import com.selmero.fasting.bean.schedule.ScheduleDay
import com.selmero.fasting.bean.schedule.ScheduleHour
import com.selmero.fasting.bean.schedule.ScheduleImpl
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.BlindBoxCount
import com.selmero.fasting.page.dialog.CountCache
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.task.FinishedDailyBean
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.game.SceneConfigManager
import java.util.Date

object AppSettings : SpBase(if (Api.productionEnvironment()) "app_setting" else "test_app_setting") {

    /**
     * Uses commit, so the clear is written synchronously before returning; afterwards every
     * getter, including the per-user ones, falls back to its default.
     */
    fun clearData() {
        getPreferences().edit().clear().commit()
    }

    var UUID: String
        get() = getString("uuid", "")
        set(value) = putString("uuid", value)

    /**
     * Returns null only when the key was never written; saving null stores an empty string rather
     * than removing the key, so the parser then receives "" instead of being skipped.
     */
    val currentPlane: FastingPlane?
        get() = getString("current_fasting_plane", null)?.run { JSON.parseObject(this, FastingPlane::class.java) }

    fun saveCurrentPlane(currentPlane: FastingPlane?) {
        putString("current_fasting_plane", currentPlane?.run { JSON.toJSONString(this) } ?: "")
    }

    /**
     * Each isMyPlane flag has its own pair of keys, one holding the JSON and one holding the
     * concrete class name that saveSchedule recorded. The name is compared against five known
     * classes to pick the parse target. For example, saveSchedule(aScheduleDay, true) writes
     * "current_schedule_true" and "current_schedule_type_true", and getSchedule(true) matches the
     * ScheduleDay name and parses into ScheduleDay. Any other name, including the "" written for a
     * null schedule, leaves the result null.
     */
    fun getSchedule(isMyPlane: Boolean = false): ScheduleImpl? {
        val cls = getString("current_schedule_type_$isMyPlane", "")
        var cur: ScheduleImpl? = null
        getString("current_schedule_$isMyPlane", null)?.run {
            if (cls == ScheduleHour::class.java.name) {
                cur = JSON.parseObject(this, ScheduleHour::class.java)
            } else if (cls == CustomNoPlaneSchedule::class.java.name) {
                cur = JSON.parseObject(this, CustomNoPlaneSchedule::class.java)
            } else if (cls == CustomHourSchedule::class.java.name) {
                cur = JSON.parseObject(this, CustomHourSchedule::class.java)
            } else if (cls == CustomDaySchedule::class.java.name) {
                cur = JSON.parseObject(this, CustomDaySchedule::class.java)
            } else if (cls == ScheduleDay::class.java.name) {
                cur = JSON.parseObject(this, ScheduleDay::class.java)
            }
        }
        return cur
    }

    fun saveSchedule(c: ScheduleImpl?, isMyPlane: Boolean = false) {
        putString("current_schedule_$isMyPlane", c?.run { JSON.toJSONString(this) } ?: "")
        // The runtime class name is stored, so a new ScheduleImpl subtype needs its own branch in
        // getSchedule, and renaming a listed class makes stored schedules read back as null.
        putString("current_schedule_type_$isMyPlane", c?.run { javaClass.name } ?: "")
    }

    /**
     * Until something is written, these weight getters return 60, 75 and 65 respectively.
     */
    var currentWeight: Float
        get() = getFloat("current_weight", 60f)
        set(value) = putFloat("current_weight", value)

    var beginWeight: Float
        get() = getFloat("begin_weight", 75f)
        set(value) = putFloat("begin_weight", value)

    var targetWeight: Float
        get() = getFloat("target_weight", 65f)
        set(value) = putFloat("target_weight", value)

    var weeklyTarget: Float
        get() = getFloat("weekly_target", 1f)
        set(value) = putFloat("weekly_target", value)

    /**
     * Height is stored as an Int with a default of 160, while the weights are stored as Floats.
     */
    var currentHeight: Int
        get() = getInteger("current_height", 160)
        set(value) = putInteger("current_height", value)

    /**
     * Height defaults to the feet unit (true) and weight defaults to not kg (false), so a fresh
     * install starts with both of these settings.
     */
    var heightUnitWithFT: Boolean
        get() = getBoolean("height_unit_with_ft", true)
        set(value) = putBoolean("height_unit_with_ft", value)

    var weightUnitWithKg: Boolean
        get() = getBoolean("weight_unit_with_kg", false)
        set(value) = putBoolean("weight_unit_with_kg", value)

    var fastingReminder: Boolean
        get() = getBoolean("fasting_reminder", true)
        set(value) = putBoolean("fasting_reminder", value)
    var drinkingReminder: Boolean
        get() = getBoolean("drinking_reminder", true)
        set(value) = putBoolean("drinking_reminder", value)
    var dietReminder: Boolean
        get() = getBoolean("diet_reminder", true)
        set(value) = putBoolean("diet_reminder", value)

    /**
     * Start and end times are stored as "HH:mm" strings without any validation here, so the code
     * that consumes them must parse them.
     */
    var drinkingStartTime: String
        get() = getString("drinking_start_time", "08:00")
        set(value) = putString("drinking_start_time", value)
    var drinkingEndTime: String
        get() = getString("drinking_end_time", "22:00")
        set(value) = putString("drinking_end_time", value)
    var drinkingDurationTime: Int
        get() = getInteger("drinking_duration_time", 1)
        set(value) = putInteger("drinking_duration_time", value)

    var musicOpen: Boolean
        get() = getBoolean("music_open", true)
        set(value) = putBoolean("music_open", value)
    var soundOpen: Boolean
        get() = getBoolean("sound_open", true)
        set(value) = putBoolean("sound_open", value)
    var needShowGuide: Boolean
        get() = getBoolean("need_show_guide", true)
        set(value) = putBoolean("need_show_guide", value)
    var timerWidgetDaemonServiceOpen: Boolean
        get() = getBoolean("timer_widget_daemon_service_open", false)
        set(value) = putBoolean("timer_widget_daemon_service_open", value)
    /**
     * Both widget-tip counters start at 0 and are changed only by whoever writes them.
     */
    var tipsPYDetailAddWidgetCount: Int
        get() = getInteger("tip_py_detail_widget_count", 0)
        set(value) = putInteger("tip_py_detail_widget_count", value)
    var tipsAddWidgetCount: Int
        get() = getInteger("tip_add_py_widget_count", 0)
        set(value) = putInteger("tip_add_py_widget_count", value)
    var fastingTipsShowen: Boolean
        get() = getBoolean("fasting_tips_showen", false)
        set(value) = putBoolean("fasting_tips_showen", value)

    var deviceToken: String
        get() = getString("deviceToken", "")
        set(value) = putString("deviceToken", value)

    var fastingGuideIsShow: Boolean
        get() = getBoolean("fasting_guide_showen", false)
        set(value) = putBoolean("fasting_guide_showen", value)

    var guideMarketIsShow: Boolean
        get() = getBoolean("guide_market_is_show", false)
        set(value) = putBoolean("guide_market_is_show", value)

    var config: String
        get() = getString("global_config", "")
        set(value) = putString("global_config", value)

    /**
     * The default is built on every read from the scene music root path plus a fixed file name, so
     * it follows whatever root path SceneConfigManager reports at that moment.
     */
    var selectMusic: String?
        get() = getString("select_bg_music", SceneConfigManager.getSceneMusicRootPath() + "Melody.mp3")
        set(value) = putString("select_bg_music", value)

    /**
     * The key embeds the user id through a string template, so with no user it becomes
     * "finish_daily_task_for_null". When parsing gives null, a fresh bean stamped with the current
     * time and an empty list is returned without being saved.
     */
    var finishedDailyTask: FinishedDailyBean
        get() {
            return JSON.parseObject(
                getString("finish_daily_task_for_${UserCenter.getUser()?.id}", null),
                FinishedDailyBean::class.java
            )?.apply { finishedArray = obtainFinishedList() } ?: FinishedDailyBean().apply {
                time = System.currentTimeMillis()
                finishedArray = ArrayList()
            }
        }
        set(value) {
            // Logs the id that the key is about to be built from, which is the same id the getter
            // uses.
            logD("AppSetting", UserCenter.getUser()?.id?.toString())
            putString(
                "finish_daily_task_for_${UserCenter.getUser()?.id}", JSON.toJSONString(value)
            )
        }

    var finishedGuideTask: ArrayList<String>
        get() {
            // A missing key gives "", and a null parse result falls back to an empty list. The
            // result is a fresh ArrayList copy, so adding to it changes nothing until it is
            // assigned back.
            return getString("finish_guide_task_for_${UserCenter.getUser()?.id}", "").run {
                JSON.parseArray(this, String::class.java)?.run { ArrayList(this) } ?: arrayListOf()
            }
        }
        set(value) {
            putString("finish_guide_task_for_${UserCenter.getUser()?.id}", JSON.toJSONString(value))
        }

    var dietHistory: String?
        get() = getString("diet_history", null)
        set(value) = putString("diet_history", value)

    var sportHistory: String?
        get() = getString("sport_history", null)
        set(value) = putString("sport_history", value)

    var recipeHistory: String?
        get() = getString("recipe_history", null)
        set(value) = putString("recipe_history", value)

    var userAgent: String
        get() = getString("user_agent", "")
        set(value) = putString("user_agent", value)

    /**
     * An Int flag that defaults to 0, not a Boolean.
     */
    var isRealLogin: Int
        get() = getInteger("is_real_login_wx", 0)
        set(value) = putInteger("is_real_login_wx", value)

    var weightGoals: Boolean
        get() = getBoolean("weight_goals", true)
        set(value) = putBoolean("weight_goals", value)
    var weightLog: Boolean
        get() = getBoolean("weight_log", true)
        set(value) = putBoolean("weight_log", value)
    var weightEat: Boolean
        get() = getBoolean("weight_eat", true)
        set(value) = putBoolean("weight_eat", value)
    var weightAvg: Boolean
        get() = getBoolean("weight_avg", true)
        set(value) = putBoolean("weight_avg", value)

    var shareShowWeight: Boolean
        get() = getBoolean("share_show_weight", true)
        set(value) = putBoolean("share_show_weight", value)

    var showPrivacyGuide: Boolean
        get() = getBoolean("need_show_privacy", true)
        set(value) = putBoolean("need_show_privacy", value)

    // Changing the daily water target also triggers a sync of the water data
    var waterTarget: Int
        get() = getInteger("water_target", 2000)
        set(value) {
            // The value is written before syncWaterDay runs, so anything that sync reads from this
            // store already sees the new target.
            putInteger("water_target", value)
            SyncService.syncWaterDay()
        }
    var waterStep: Int
        get() = getInteger("water_step_count", 100)
        set(value) = putInteger("water_step_count", value)
    /**
     * -1 is returned until a custom amount is saved, which keeps "unset" apart from any amount a
     * user could choose.
     */
    var waterCustom: Int
        get() = getInteger("water_custom", -1)
        set(value) = putInteger("water_custom", value)

    var vipPageShow: String?
        get() = getString("vip_page_show_day", null)
        set(value) = putString("vip_page_show_day", value)

    var startCount: Int
        get() = getInteger("start_count", 0)
        set(value) = putInteger("start_count", value)

    var mainTaskHotEnter: Boolean
        get() = getBoolean("main_task_enter_hot", true)
        set(value) = putBoolean("main_task_enter_hot", value)
    var mainMarketHotEnter: Boolean
        get() = getBoolean("main_market_enter_hot", true)
        set(value) = putBoolean("main_market_enter_hot", value)
    var mainStoreHotEnter: Boolean
        get() = getBoolean("main_store_enter_hot", true)
        set(value) = putBoolean("main_store_enter_hot", value)
    var mainBlindBoxHotEnter: Boolean
        get() = getBoolean("main_blind_box_enter_hot", true)
        set(value) = putBoolean("main_blind_box_enter_hot", value)

    var mainVipFirstShowTime: Long
        get() = getLong("main_vip_enter_first_show_time", 0)
        set(value) = putLong("main_vip_enter_first_show_time", value)

    /**
     * Setting true stores the current time and setting false stores 0. The getter reports only
     * whether isToday accepts the stored time, so a close recorded on an earlier day reads as
     * false without any explicit reset.
     */
    var mainEnterIsClose: Boolean
        set(value) {
            if (value) {
                putLong("main_enter_close_time", System.currentTimeMillis())
            } else {
                putLong("main_enter_close_time", 0)
            }
        }
        get() {
            val time = getLong("main_enter_close_time", 0)
            return isToday(Date(time))
        }

    // Only returns the cached count when it was recorded today
    var todayCouponCount: CountCache?
        get() = getString("today_coupon_count", null)?.run {
            // An entry from an earlier day stays in storage and is only filtered out on read; the
            // next write replaces it.
            JSON.parseObject(this, CountCache::class.java)?.takeIf { it.isToday() }
        }
        set(value) {
            putString("today_coupon_count", JSON.toJSONString(value))
        }

    /**
     * Although declared nullable, these feed getters default to "" when the key is absent.
     */
    var feedAdid: String?
        get() = getString("feed_adid", "")
        set(value) = putString("feed_adid", value)
    var feedAdName: String?
        get() = getString("feed_adName", "")
        set(value) = putString("feed_adName", value)
    var feedCid: String?
        get() = getString("feed_cid", "")
        set(value) = putString("feed_cid", value)
    var feedGroup: String?
        get() = getString("feed_group", "")
        set(value) = putString("feed_group", value)

    /**
     * Holds user info as a raw string, with no parsing done here; callers decide its format.
     */
    fun getUserInfo(): String = getString("user_info_data", "")

    fun saveUserInfo(info: String) {
        putString("user_info_data", info)
    }

    var pyHasNewMessage: Boolean
        get() = getBoolean("py_circle_has_new_message", false)
        set(value) = putBoolean("py_circle_has_new_message", value)

    var successFastingCount: Int
        get() = getInteger("fasting_success_count", 3012)
        set(value) = putInteger("fasting_success_count", value)

    /**
     * Any data is stored as JSON. The getter returns null only when the key is absent and
     * otherwise hands the stored text to the parser.
     */
    var recommendData: ExclusiveData?
        get() = getString("recommend", null)?.run { JSON.parseObject(this, ExclusiveData::class.java) }
        set(data) {
            putString("recommend", JSON.toJSONString(data))
        }

    var dailyTaskData: TaskListResult.DataEntity?
        get() = getString("daily_task_data", null)?.run { JSON.parseObject(this, TaskListResult.DataEntity::class.java) }
        set(data) {
            putString("daily_task_data", JSON.toJSONString(data))
        }

    var oaid: String
        get() = getString("oaid", "")
        set(value) = putString("oaid", value)

    var widgetRemindSoundOpen: Boolean
        get() = getBoolean("widget_remind_sound_open", false)
        set(value) = putBoolean("widget_remind_sound_open", value)

    /**
     * Unlike the finished-task keys, a missing user falls back to id 0 here, so data written while
     * logged out lands under "_0".
     */
    var lastBlindBoxData: BlindBoxCount?
        get() = getString("last_blind_box_data_${UserCenter.getUser()?.id ?: 0}", null)?.run {
            JSON.parseObject(this, BlindBoxCount::class.java)
        }
        set(value) {
            putString("last_blind_box_data_${UserCenter.getUser()?.id ?: 0}", JSON.toJSONString(value))
        }

    /**
     * Each sync timestamp is kept per user with the same 0 fallback for a missing user. A result
     * of 0 means no time has been stored under that key.
     */
    var lastSyncFastingTime: Long
        get() {
            return getLong("fasting_last_sync_time_${UserCenter.getUser()?.id ?: 0}", 0)
        }
        set(value) {
            putLong("fasting_last_sync_time_${UserCenter.getUser()?.id ?: 0}", value)
        }

    var lastSyncDietTime: Long
        get() {
            return getLong("diet_last_sync_time_${UserCenter.getUser()?.id ?: 0}", 0)
        }
        set(value) {
            putLong("diet_last_sync_time_${UserCenter.getUser()?.id ?: 0}", value)
        }

    var lastSyncSportTime: Long
        get() {
            return getLong("sport_last_sync_time_${UserCenter.getUser()?.id ?: 0}", 0)
        }
        set(value) {
            putLong("sport_last_sync_time_${UserCenter.getUser()?.id ?: 0}", value)
        }

    var lastSyncDrinkTime: Long
        get() {
            return getLong("drink_last_sync_time_${UserCenter.getUser()?.id ?: 0}", 0)
        }
        set(value) {
            putLong("drink_last_sync_time_${UserCenter.getUser()?.id ?: 0}", value)
        }

    var lastSyncWeightTime: Long
        get() {
            return getLong("weight_last_sync_time_${UserCenter.getUser()?.id ?: 0}", 0)
        }
        set(value) {
            putLong("weight_last_sync_time_${UserCenter.getUser()?.id ?: 0}", value)
        }

    var lastSyncGirthTime: Long
        get() {
            return getLong("girth_last_sync_time_${UserCenter.getUser()?.id ?: 0}", 0)
        }
        set(value) {
            putLong("girth_last_sync_time_${UserCenter.getUser()?.id ?: 0}", value)
        }

    var lastSyncMenstruationTime: Long
        get() {
            return getLong("menstruation_last_sync_time_${UserCenter.getUser()?.id ?: 0}", 0)
        }
        set(value) {
            putLong("menstruation_last_sync_time_${UserCenter.getUser()?.id ?: 0}", value)
        }

    /**
     * Both cycle values default to 0 until written, so callers must handle 0 as "not set".
     */
    var menstruationDuration: Int
        get() = getInteger("menstruation_duration", 0)
        set(value) = putInteger("menstruation_duration", value)

    var menstruationInterval: Int
        get() = getInteger("menstruation_interval", 0)
        set(value) = putInteger("menstruation_interval", value)

    /**
     * Maps to the "auto_record_open" key and defaults to true.
     */
    var manueRecord: Boolean
        get() = getBoolean("auto_record_open", true)
        set(value) = putBoolean("auto_record_open", value)
}
