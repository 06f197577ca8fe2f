/*
 * Global UI and string helpers built on the application context held in AppContextHolder: screen
 * and status bar sizes, dp/sp/px conversion, running code on the main thread, bulk click
 * listeners, a click throttle, and string trimming and hashing. Helpers that read
 * AppContextHolder.APP_CONTEXT need the application's onCreate to have run first. JvmName
 * overloads give Java callers distinct names for the same conversion or listener setup.
 */
package com.cq.core.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.cq.core.utils.HexUtils
import java.lang.ref.SoftReference
import java.nio.charset.Charset
import java.security.MessageDigest

/**
 * Main-thread handler held behind a SoftReference; postOnUiThread recreates it whenever the
 * reference is null or cleared.
 */
var mHandler: SoftReference<Handler>? = null
/**
 * A private preferences file named after the package plus "_app_setting", opened on first access,
 * which must come after APP_CONTEXT is set.
 */
val appSetting: SharedPreferences by lazy {
    AppContextHolder.APP_CONTEXT.getSharedPreferences(AppContextHolder.APP_CONTEXT.packageName + "_app_setting", Context.MODE_PRIVATE)
}

fun getStatusBarHeight(): Int {
    val resources = AppContextHolder.APP_CONTEXT.resources
    val resourceId =
        resources.getIdentifier("status_bar_height", "dimen", "android")
    var statusBarHeight = resources.getDimensionPixelSize(resourceId)
    // A non-positive size falls back to 20dp converted through the application's density.
    if (statusBarHeight <= 0) {
        statusBarHeight = dp2px(20f)
    }

    return statusBarHeight
}

/**
 * 获得屏幕宽高（像素）
 */
fun getScreenSize(context: Context = AppContextHolder.APP_CONTEXT): IntArray {
    val widthHeight = IntArray(2)
    val resources = context.resources
    val resourceId: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    var result = 0
    if (resourceId > 0) {
        result = resources.getDimensionPixelSize(resourceId)
    }
    KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME)
    val wm = context
        .getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val display = wm.defaultDisplay

    display.getMetrics(DisplayMetrics())
    val displaySize = Point()
    // getRealSize gives the full display in pixels with system bars included; index 0 holds the
    // width and index 1 the height.
    display.getRealSize(displaySize)
    widthHeight[0] = displaySize.x
    widthHeight[1] = displaySize.y
    return widthHeight
}
/**
 * Uses the system display metrics rather than a context, so the result follows the system font
 * scale; 14f at scaled density 2 gives 28f.
 */
val Float.sp: Float
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics
    )
fun dp2px(context: Context, dp: Float): Int {
    val scale = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at density
    // 2.75 is 27.5 + 0.5, giving 28.
    return (dp * scale + 0.5f).toInt()
}
fun dp2pxFloat(context: Context, dp: Float): Float {
    val scale = context.resources.displayMetrics.density
    // The same 0.5 is added without truncation, so the result sits half a pixel above dp times
    // density.
    return dp * scale + 0.5f
}
fun px2dp(px: Float): Int {
    val scale = AppContextHolder.APP_CONTEXT.resources.displayMetrics.density
    // Reverse conversion with the same rounding: 28px at density 2.75 is 10.18 + 0.5, truncated to
    // 10.
    return (px / scale + 0.5f).toInt()
}
fun dp2px(dp: Float): Int {
    val scale = AppContextHolder.APP_CONTEXT.resources.displayMetrics.density
    return (dp * scale + 0.5f).toInt()
}
fun dp2pxFloat(dp: Float): Float {
    val scale = AppContextHolder.APP_CONTEXT.resources.displayMetrics.density
    return dp * scale + 0.5f
}
/**
 * These extension forms only forward to the top-level conversions, and the JvmName values keep
 * their JVM signatures apart.
 */
@JvmName("dp2pxOf")
fun Context.dp2px(dp: Float) = dp2px(this, dp)
@JvmName("dp2pxFloatOf")
fun Context.dp2pxFloat(dp: Float) = dp2pxFloat(this, dp)
@JvmName("dp2pxOf")
fun Float.dp2px() = dp2px(this)
@JvmName("dp2pxFloatOf")
fun Float.dp2pxFloat() = dp2pxFloat(this)
@JvmName("dp2pxOf")
fun Int.dp2px() = dp2px(toFloat())
fun Int.px2dp() = px2dp(toFloat())

fun postOnUiThread(block: () -> Unit) {
    if (Looper.getMainLooper() == Looper.myLooper()) {
        // On the main looper the block runs synchronously before this call returns; from any other
        // thread it is queued and runs later.
        block.invoke()
    } else {
        if (mHandler?.get() == null) {
            mHandler = SoftReference(Handler(Looper.getMainLooper()))
        }
        mHandler?.get()?.post { block.invoke() }
    }
}

fun TextView.setFont(fontRes: Int) {
    typeface = ResourcesCompat.getFont(context, fontRes)
}

/**
 * 设置点击监听
 */
@SuppressLint("ClickableViewAccessibility")
fun setOnClickListener(v: Array<View?>, listener: View.OnClickListener) {
    v.forEach {
        it?.setOnClickListener(listener)
    }
}

@SuppressLint("ClickableViewAccessibility")
fun setOnClickListener(
    vararg v: View?,
    callback: View.() -> Unit
) {
    // One listener is shared by all the views, and the clicked view becomes the receiver of
    // callback; null entries are skipped.
    val listener = View.OnClickListener {
        callback(it)
    }
    v.forEach {
        it?.setOnClickListener(listener)
    }
}

@JvmName("setOnClickListener1")
@SuppressLint("ClickableViewAccessibility")
fun setOnClickListener(
    views: Array<View>?,
    block: View.() -> Unit
) {
    val listener = View.OnClickListener {
        block(it)
    }
    // A null array attaches nothing.
    views?.forEach {
        it.setOnClickListener(listener)
    }
}

@JvmName("setOnClickListenerOf")
fun Array<out View?>.setOnClickListener(callback: View.() -> Unit) = setOnClickListener(*this, callback = callback)

@JvmName("setOnClickListenerVararg1")
fun setOnClickListener1(vararg v: View?, callback: View.() -> Unit) = setOnClickListener(*v, callback = callback)

@JvmName("setOnClickListenerArray1")
fun <T : View> setOnClickListener1(v: Array<T>, callback: T.() -> Unit) = v.setOnClickListener1(callback)

/**
 * The clicked view of the array is the receiver of callback.
 */
@Suppress("UNCHECKED_CAST")
@JvmName("setOnClickListenerOf1")
fun <T : View> Array<T>.setOnClickListener1(callback: T.() -> Unit) {
    val listener = View.OnClickListener {
        // The cast to T holds because this listener is attached only to this array's elements.
        callback(it as T)
    }
    forEach { it.setOnClickListener(listener) }
}

/**
 * 防快速点击
 * true 短时间内重复点击
 * false 正常点击
 */
fun fastClickDisable(time: Long = 250) = System.currentTimeMillis().let {
    (it - AppContextHolder.lastClickTime).apply { if (this > time) AppContextHolder.lastClickTime = it } < time
}

/**
 * fastClickDisable returns true when the gap since AppContextHolder.lastClickTime is below the
 * window, and it stores the current time only when the gap exceeds the window. With 250 and a
 * stored 1000, a click at 1100 gives a gap of 100, so it returns true and keeps 1000. A click at
 * 1300 gives 300, so it stores 1300 and returns false.
 */
@JvmName("fastClickDisableOf")
fun Long.fastClickDisable() = fastClickDisable(this)

@SuppressLint("ClickableViewAccessibility")
fun setOnLongClickListener(
    v: Array<View?>,
    block: (View) -> Boolean
) {
    // The block's Boolean becomes the long-click result, which tells the view whether the event
    // was consumed.
    val listener = View.OnLongClickListener {
        block(it)
    }
    v.forEach {
        it?.setOnLongClickListener(listener)
    }
}


fun String.subZeroAndDot(): String {
    var s = this
    // Only strings with a dot after the first character are trimmed, so "100" keeps its zeros
    // while "12.500" becomes "12.5".
    if (s.indexOf(".") > 0) {
        s = s.replace(("0+?\$").toRegex(), "")//去掉多余的0
        // Dropping the dot left by the previous step turns "3.00", already cut to "3.", into "3".
        s = s.replace(("[.]\$").toRegex(), "")//如最后一位是.则去掉
    }
    return s
}
fun String.toMd5(): String {
    var md5 = ""
    try {
        // The string is hashed as UTF-8 bytes; if any step throws, the trace is printed and the
        // empty string is returned.
        val digest = MessageDigest.getInstance("MD5")
        md5 = HexUtils.byteArrayToHexString(digest.digest(this.toByteArray(Charset.forName("UTF-8"))))
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return md5
}
