/*
 * Asks the launcher to pin a home-screen widget for a given provider class, gating the request by
 * platform version and launcher shortcut permission. autoAddWidget is the entry point: below
 * Android O it shows a toast and reports false. Otherwise addWidget decides whether permission
 * must be obtained first, and realAddWidget sends the pin request through AppWidgetManager. Above
 * API 30, or on HarmonyOS, the request goes straight through; on API 26 to 30 the shortcut type
 * from ShortcutChecker picks between a runtime permission request and a dialog leading to
 * permission settings.
 */
@file:JvmName("MeActivityKt")

package com.selmero.fasting.page

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import com.cq.core.extension.showToast1
import com.cq.core.utils.SystemUtils
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.ShortcutChecker
import com.selmero.globleFasting.R

@RequiresApi(Build.VERSION_CODES.O)
private fun addWidget(context: Context, clazz: Class<*>, activity: BaseActivity, success: ((Boolean) -> Unit)?){
    val sdkCode = Build.VERSION.SDK_INT
    // Above API 30 the shortcut permission is not checked at all.
    if (!(sdkCode <= 30)) {
        realAddWidget(context, clazz, success)
        return
    }
    if (SystemUtils.isHarmonyOs()) {
        realAddWidget(context, clazz, success)
        return
    }
    val shortType = ShortcutChecker.getShortType(context)
    // shortcut types 0 and 2 send the user to the permission settings instead of a runtime request
    if (shortType != 0 && shortType != 2){
        // Requests both launcher shortcut permissions at runtime. If they are granted, the pin
        // request proceeds; if not, a dialog offers the settings page, and success is not invoked
        // on that path.
        activity.invokeWithPermission(arrayOf("com.android.launcher.permission.INSTALL_SHORTCUT","com.android.launcher.permission.UNINSTALL_SHORTCUT")){
            if (it){
                realAddWidget(context, clazz, success)
            }else{
                GeneralDialog(context,"Need home screen shortcuts permission.") {
                    if (it) {
                        SystemUtils.startPermissionSettingActivity(context)
                    }
                }.show()
            }
        }
    }else{
        // No runtime request is made here, and success is never invoked on this branch.
        GeneralDialog(context, context.getString(R.string.widget_page_need_permission)) {
            if (it) {
                SystemUtils.startPermissionSettingActivity(context)
            }
        }.show()
    }
}

fun autoAddWidget(context: Context, activity: BaseActivity, clazz: Class<*>, function: ((Boolean) -> Unit)? = null){
    Analytics.reportCustomEvent("我的_组件入口","点击")

    val sdkCode = Build.VERSION.SDK_INT
    // requestPinAppWidget exists only from API 26, so older devices get a toast and a false
    // callback.
    if(sdkCode < Build.VERSION_CODES.O){
        context.getString(R.string.me_page_not_support_add_widget).showToast1(context)
        function?.invoke(false)
    }else{

        addWidget(context, clazz, activity, function)

    }

}

@RequiresApi(Build.VERSION_CODES.O)
fun realAddWidget(context: Context, clazz: Class<*>, function: ((Boolean) -> Unit)? = null){
    val mAppWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    val myProvider = ComponentName(context, clazz)
    // This is false when the default launcher cannot pin widgets, and then no request is sent.
    val result: Boolean = mAppWidgetManager.isRequestPinAppWidgetSupported
    if (result) {
        // The callback intent targets clazz itself as a broadcast with request code 0, so the
        // provider receives it when pinning succeeds.
        val intent = Intent(context, clazz)
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used there
        // and FLAG_ONE_SHOT on older versions.
        val successCallback = if(Build.VERSION.SDK_INT >= 31){
            PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }else{
            PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_ONE_SHOT
            )
        }
        // The Boolean from requestPinAppWidget and any thrown exception are only logged, never
        // passed to the callback.
        try {
            Log.d("WIDGET", "realAddWidget:" + mAppWidgetManager.requestPinAppWidget(
                myProvider,
                null ,
                successCallback))
        }catch (e:Exception){
            Log.d("WIDGET", "realAddWidget: " + e.message)
        }
    }

    // The callback receives true once this point is reached, whether or not pinning was supported
    // or the request succeeded.
    function?.invoke(true)
}
