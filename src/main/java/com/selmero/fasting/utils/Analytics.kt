/*
 * Sends app events to two places: the app's own report endpoint, as a one-item ReportData list
 * passed to Api.addReport, and Firebase Analytics. The Once methods build a key from the event
 * name and key and store it in an in-memory list. A repeat call with the same name and key is then
 * dropped until clearAnalytics empties the list. Custom keys carry a "custom_" prefix, so they
 * never match Firebase keys. The Firebase methods catch any Exception and only print it, so a
 * logging failure does not reach the caller.
 */
package com.selmero.fasting.utils

import android.app.Activity
import android.os.Bundle
import com.cq.core.extension.Logger
import com.cq.core.utils.AppIntentUtils
import com.cq.core.extension.AppContextHolder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.selmero.fasting.bean.ReportData
import com.selmero.fasting.http.Api

object Analytics {
    val instance get() = this
    /**
     * Created on first access, which happens in the first Firebase report call.
     */
    private val firebaseAnalytics by lazy { Firebase.analytics }
    /**
     * Keys already sent by the Once methods. It lives only in memory for the life of the process,
     * and contains scans it one entry at a time.
     */
    private val mAnalyticsList by lazy { ArrayList<String>() }

    // 渠道
    val channel by lazy { AppIntentUtils.getChannel(AppContextHolder.APP_CONTEXT) ?: "" }

    fun postActivityResume(activity: Activity?) {
    }

    fun postActivityPause(activity: Activity?) {
    }

    fun clearAnalytics() {
        mAnalyticsList.clear()
    }

    fun isAnalytics(key: String?): Boolean {
        return mAnalyticsList.contains(key)
    }

    fun putAnalytics(key: String) {
        mAnalyticsList.add(key)
    }

    /**
     * 上报数据
     */
    fun reportCustomEvent(name: String, key: String? = null) {
        Logger.logI("Analytics", "reportCustomEvent: eventID = $name, key = $key")
        val reportList = arrayListOf<ReportData>()
        // A null key is sent as an empty string.
        reportList.add(ReportData(name, key ?: ""))
        Api.addReport(reportList)
    }

    /**
     * 上报数据(仅记录一次)
     */
    fun reportCustomEventOnce(name: String, key: String? = null) {
        // A null key is written as the text null, e.g. name start with a null key gives
        // custom_start_null.
        val onceKey = "custom_" + name + "_" + key
        Logger.logI("Analytics", "reportCustomEventOnce: eventID = $name, key = $key")
        if (isAnalytics(onceKey)) return
        putAnalytics(onceKey)
        val reportList = arrayListOf<ReportData>()
        reportList.add(ReportData(name, key ?: ""))
        Api.addReport(reportList)
    }

    /**
     * 上报数据
     */
    fun reportFireBaseEvent(name: String, setParams: ((params: Bundle) -> Unit)? = null) {
        try {
            // Unlike reportFirebaseEvent, the name goes to Firebase unchanged and the caller's
            // lambda fills the Bundle. With no lambda the event is sent with no parameters.
            val bundle = if (setParams != null) Bundle().also(setParams) else null
            Logger.logI("Analytics", "reportFireBaseEvent: eventID = $name, key = ${setParams?.toString()}")
            firebaseAnalytics.logEvent(name, bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportTwoEvent(name: String, key: String? = null) {
        reportCustomEvent(name, key)
        reportFirebaseEvent(name, key)
    }

    fun reportFirebaseEvent(name: String, key: String? = null) {
        Logger.logI("Analytics", "reportFirebaseEvent: eventID = $name, key = $key")
        try {
            val bundle = if (key != null) Bundle().apply { putString("event_param", key) } else null
            // Dots become underscores and letters become lower case, e.g. Home.Click becomes
            // home_click. The key, if given, travels as event_param.
            firebaseAnalytics.logEvent(name.replace(".", "_").lowercase(), bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun reportFirebaseOnce(name: String, key: String? = null) {
        val onceKey = name + "_" + key
        if (!isAnalytics(onceKey)) {
            reportFirebaseEvent(name, key)
            // The key is stored after the send attempt, while reportCustomEventOnce stores it
            // before sending; either way a second identical call sends nothing.
            putAnalytics(onceKey)
        }
    }
}
