/*
 * Guesses whether the app may place launcher shortcuts by trying one vendor-specific check after
 * another, each returning 0 for denied, 1 for allowed or 2 for unknown. Every check first tests
 * the device vendor through DeviceUtils and returns 2 on other devices, so getShortType keeps the
 * first answer other than 2. The Huawei and Xiaomi checks call system methods through reflection,
 * while the vivo and OPPO checks read content providers. Any thrown error is printed and reported
 * as 2.
 */
package com.selmero.fasting.utils

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Binder
import android.text.TextUtils
import com.cq.core.utils.DeviceUtils
import java.lang.reflect.Method

object ShortcutChecker {

    fun getShortType(context: Context): Int {
        // 0 没有权限 1 有权限 2 不能判断是否有权限
        var shortType = getHuaWeiShortType(context)
        // Only a result of exactly 2 moves on to the next vendor, so the Xiaomi value 5 is
        // returned as it stands.
        if (shortType == 2) {
            shortType = getXiaoMiShortType(context)
        }
        if (shortType == 2) {
            shortType = getViVoShortType(context)
        }
        if (shortType == 2) {
            shortType = getOppoShortType(context)
        }
        return shortType
    }

    /**
     * 华为桌面小图标权限检测
     */
    fun getHuaWeiShortType(context: Context?): Int {
        return try {
            if (!DeviceUtils.isEMUI()) return 2
            // The broadcast action launchers use for adding shortcuts; the permission manager is
            // asked whether this app may send it.
            val intent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            //先获取HwPermissionManager的Class
            val clazz = Class.forName("com.huawei.hsm.permission.PermissionManager")
            //取得canSendBroadcast 方法
            val method: Method? =
                clazz.getMethod("canSendBroadcast", Context::class.java, Intent::class.java)
            if (method != null) {
                //调用 canSendBroadcast 获取 true or false（ 是否允许）
                val invoke = method.invoke(clazz, context, intent)
                // A non-Boolean result makes this cast throw, which the catch turns into 2.
                if (invoke as Boolean) {
                    1
                } else {
                    0
                }
            } else {
                2
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            2
        }
    }

    /**
     * 小米桌面小图标权限检测
     */
    fun getXiaoMiShortType(context: Context): Int {
        var shortType = 2
        try {
            if (!DeviceUtils.isMIUI()) return 2
            val systemService = context.getSystemService(Context.APP_OPS_SERVICE)
            if (systemService == null) {
                shortType = 2
            } else {
                val clazz: Class<*> = systemService.javaClass
                val method: Method? = clazz.getMethod(
                    "checkOp",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                )
                if (method == null) {
                    shortType = 2
                } else {
                    val invoke = method.invoke(
                        systemService,
                        10017,
                        Binder.getCallingUid(),
                        context.packageName
                    )
                    // checkOp's result is mapped: 0 becomes 1 (allowed), 5 is passed through
                    // unchanged, and any other value becomes 0.
                    shortType = when (invoke as Int) {
                        0 -> {
                            1
                        }
                        5 -> {
                            5
                        }
                        else -> {
                            0
                        }
                    }
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            shortType = 2
        }
        return shortType
    }

    /**
     * vivo手机桌面小图标权限检测
     */
    fun getViVoShortType(context: Context): Int {
        var shortType = 2
        try {
            if (!DeviceUtils.isVivo()) return 2
            // Set to 0 once the device is known to be vivo, so a null cursor or no matching row
            // gives 0 instead of 2.
            shortType = 0
            val contentResolver = context.contentResolver
            val uri = Uri.parse("content://com.bbk.launcher2.settings/favorites?notify=true")
            // Matches launcher rows whose title is the app label and whose itemType is "30".
            val selection = "title = ? and itemType = ? "
            val selectionArgs = arrayOf("柠檬轻断食", "30")
            // 获取相关信息
            val query: Cursor? = contentResolver.query(uri, null, selection, selectionArgs, null)
            while (query != null && query.moveToNext()) {

                // 取数据
                val shortcutPermission =
                    query.getInt(query.getColumnIndex("shortcutPermission"))
                // Any matching row with shortcutPermission 16 gives 1 at once, while rows with
                // other values leave 0.
                if (shortcutPermission == 16) {
                    shortType = 1
                    // Early returns close the cursor themselves, since the close after the loop is
                    // skipped.
                    query.close()
                    return shortType
                } else {
                    shortType = 0
                }
            }
            query?.close()
        } catch (th: Throwable) {
            th.printStackTrace()
            shortType = 2
        }
        return shortType
    }

    /**
     * OPPO手机桌面小图标权限检测
     */
    fun getOppoShortType(context: Context): Int {
        try {
            if (!DeviceUtils.isOppo()) return 2
            val newUri =
                Uri.parse("content://settings/secure/launcher_shortcut_permission_settings")
            val query: Cursor? = context.contentResolver.query(newUri, null, null, null, null)
            while (query != null && query.moveToNext()) {
                // 取数据
                val string = query.getString(query.getColumnIndex("value"))
                if (!TextUtils.isEmpty(string)) {
                    // The value text is searched for a fixed package name followed by ", 1"
                    // (enabled) or ", 0" (disabled), and the first row holding either decides.
                    if (string.contains("com.yuanlue.huan, 1")) {
                        // 开启状态
                        query.close()
                        return 1
                    } else if (string.contains("com.yuanlue.huan, 0")) {
                        // 关闭状态
                        query.close()
                        return 0
                    }
                }
            }
            query?.close()
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        // Reached when no row names that package, the cursor is null, or an error was caught.
        return 2
    }
}
