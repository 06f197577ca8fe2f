/*
 * Keeps app settings and server-fed configuration in a key-value store through SpBase, with a
 * separate file name outside production so test values stay apart from production ones. Plain
 * values use typed getters with fixed defaults. Structured values are written as JSON strings with
 * fastjson and parsed back into beans or lists on each read. The payment and subscription flags
 * instead come from Firebase Remote Config, which is set up and fetched on first access to
 * mRemoteConfig.
 */
package com.selmero.fasting.base.cache

import com.alibaba.fastjson.JSON
import com.cq.core.utils.SpBase
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.selmero.fasting.bean.AppConfig
import com.selmero.fasting.bean.QQGroupBean
import com.selmero.fasting.bean.TipsCacheBean
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.DrinkRemindItem
import com.selmero.fasting.page.dialog.VipCatBean
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R

object ConfigSetting : SpBase(fileName = if (Api.productionEnvironment()) {
    "tips_setting"
} else {
    "test_tips_setting"
}) {
    // Returns the object itself, so ConfigSetting.instance and ConfigSetting refer to the same
    // store.
    val instance get() = this
    // The key is scoped to the current user's id (0 when nobody is logged in)
    var sceneConfigFileName: String?
        get() = getString("scene_config_file_name_new_${UserCenter.getUser()?.id ?: 0L}", "default")
        set(value) {
            // The key is rebuilt on every write, so the value lands under whichever user is logged
            // in at that moment; for example, user id 42 writes "scene_config_file_name_new_42",
            // and a later read for another user falls back to "default".
            putString("scene_config_file_name_new_${UserCenter.getUser()?.id ?: 0L}", value)
        }

    var showVipPop: Boolean
        get() = getBoolean("show_vip_pop", false)
        set(value) {
            putBoolean("show_vip_pop", value)
        }

    var wxGroup: String?
        get() = getString("wx_group", "")
        set(value) {
            putString("wx_group", value)
        }

    var wechatCode: String?
        get() = getString("wechat_code", "")
        set(value) {
            putString("wechat_code", value)
        }

    // Reads 30 until a value has been stored.
    var fastingRemindPreTime: Int
        get() = getInteger("fasting_remind_pre_time", 30)
        set(value) {
            putInteger("fasting_remind_pre_time", value)
        }

    var eatingRemindPreTime: Int
        get() = getInteger("eating_remind_pre_time", 30)
        set(value) {
            putInteger("eating_remind_pre_time", value)
        }

    var scheduleVip: List<String>?
        get() {
            // A null default lets the getter tell a key that was never written apart from a stored
            // empty list; it returns null only in the first case.
            val str = getString("schedule_vip_config", null)
            return if (str == null) null else JSON.parseArray(
                str,
                String::class.java
            )
        }
        set(value) {
            putString("schedule_vip_config", JSON.toJSONString(value))
        }

    var scheduleCloseVip: List<String>?
        get() {
            val str = getString("schedule_close_vip", null)
            return if (str == null) null else JSON.parseArray(
                str,
                String::class.java
            )
        }
        set(value) {
            putString("schedule_close_vip", JSON.toJSONString(value))
        }

    // Fasting and eating reminders count as enabled until explicitly switched off.
    var fastingRemindOpen: Boolean
        get() = getBoolean("fasting_remind_open", true)
        set(value) {
            putBoolean("fasting_remind_open", value)
        }

    var eatingRemindOpen: Boolean
        get() = getBoolean("eating_remind_open", true)
        set(value) {
            putBoolean("eating_remind_open", value)
        }

    var blindBoxConfig: AppConfig.BlindBoxConfig?
        get() {
            val str = getString("blind_box_config", null)
            // The stored JSON must match the fields of AppConfig.BlindBoxConfig for fastjson to
            // fill the object, since it is re-parsed on every read.
            return if (str == null) null else JSON.parseObject(
                str,
                AppConfig.BlindBoxConfig::class.java
            )
        }
        set(value) {
            putString("blind_box_config", JSON.toJSONString(value))
        }

    var videoShareConfig: AppConfig.VideoShareConfig?
        get() {
            val str = getString("video_share_config", null)
            return if (str == null) null else JSON.parseObject(
                str,
                AppConfig.VideoShareConfig::class.java
            )
        }
        set(value) {
            putString("video_share_config", JSON.toJSONString(value))
        }

    // Follows the same pattern, storing the whole VipCatBean as one JSON string under "vip_cat".
    var vipCate: VipCatBean?
        get() {
            val str = getString("vip_cat", null)
            return if (str == null) null else JSON.parseObject(str, VipCatBean::class.java)
        }
        set(value) {
            putString("vip_cat", JSON.toJSONString(value))
        }

    var qqGroup: QQGroupBean?
        get() {
            val str = getString("qq_group", null)
            return if (str == null) null else JSON.parseObject(str, QQGroupBean::class.java)
        }
        set(value) {
            putString("qq_group", JSON.toJSONString(value))
        }

    // Each read parses a fresh list, so changing the returned list does not change the stored
    // value until it is assigned back through the setter.
    var tipsCache: List<TipsCacheBean>?
        get() {
            val str = getString("tips_cache", null)
            return if (str == null) null else JSON.parseArray(
                str,
                TipsCacheBean::class.java
            )
        }
        set(value) {
            putString("tips_cache", JSON.toJSONString(value))
        }

    var shareTakeDay: Array<String>
        get() {
            // Unlike the other JSON-backed settings, this one defaults to an empty string and
            // returns an empty array, not null, when nothing or only whitespace is stored.
            val str = getString("share_video_day", "")
            if (str.isNullOrBlank()) {
                return arrayOf()
            }
            return JSON.parseObject(str, Array<String>::class.java)
        }
        set(value) {
            putString("share_video_day", JSON.toJSONString(value))
        }

    var drinkRemind: List<DrinkRemindItem>?
        get() {
            val str = getString("drink_remind_config", null)
            return if (str == null) null else JSON.parseArray(
                str,
                DrinkRemindItem::class.java
            )
        }
        set(value) {
            putString("drink_remind_config", JSON.toJSONString(value))
        }

    var hotFoodConfig: List<String>?
        get() {
            val str = getString("hot_food_config", null)
            return if (str == null) null else JSON.parseArray(
                str,
                String::class.java
            )
        }
        set(value) {
            putString("hot_food_config", JSON.toJSONString(value))
        }

    var hotDietConfig: List<String>?
        get() {
            val str = getString("hot_diet_config", null)
            return if (str == null) null else JSON.parseArray(
                str,
                String::class.java
            )
        }
        set(value) {
            putString("hot_diet_config", JSON.toJSONString(value))
        }

    var hotSportConfig: List<String>?
        get() {
            val str = getString("hot_sport_config", null)
            return if (str == null) null else JSON.parseArray(
                str,
                String::class.java
            )
        }
        set(value) {
            putString("hot_sport_config", JSON.toJSONString(value))
        }

    // Built once, on first use, by lazy; every later call reuses the same configured instance.
    val mRemoteConfig: FirebaseRemoteConfig by lazy {
        Firebase.remoteConfig.apply {
            val configSetting = remoteConfigSettings {
                // The Remote Config backend is contacted at most once every 3600 seconds (one
                // hour); fetches within that window use cached values.
                minimumFetchIntervalInSeconds = 3600
                // Inside the settings builder this call resolves to the FirebaseRemoteConfig
                // receiver of apply, loading in-app defaults from the XML resource so the getters
                // have values before any fetch completes.
                setDefaultsAsync(R.xml.remote_config_defaults)
            }
            setConfigSettingsAsync(configSetting)
            // The fetch runs asynchronously and its result is not awaited, so reads right after
            // first use may still see defaults or previously activated values.
            fetchAndActivate()
        }
    }

    // Returns the activated remote value, else the XML default, else false when the key exists in
    // neither.
    fun isForcePay(): Boolean =
        mRemoteConfig.getBoolean("force_pay")

    fun isSubscribe(): Boolean = mRemoteConfig.getBoolean("subscribe")
}
