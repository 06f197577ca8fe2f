/*
 * Supplies a base activity plus sound and language helpers that live outside any single activity.
 * BaseActivity sets up the status bar before super.onCreate, then registers with EventBus and
 * applies the stored language; onDestroy cancels its main-thread coroutine scope and unregisters.
 * Every setContentView variant places the content inside one WindowRootView. A lazily built
 * loading dialog is driven through showLoading and hideLoading. The top-level playSound,
 * releaseSoundId and stopSound share one SoundPool and three collections: resource ids mapped to
 * sample ids, the samples that have finished loading, and callbacks waiting for a load to finish.
 */
package com.selmero.fasting.base

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.media.SoundPool
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import com.gyf.immersionbar.ImmersionBar
import com.tbruyelle.rxpermissions3.RxPermissions
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.EnvironmentSettings
import com.selmero.fasting.page.dialog.LoadingDialog
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.WindowRootView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import notification.NotificationHelper
import org.greenrobot.eventbus.EventBus
import java.util.Locale

open class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Main-dispatcher scope behind coroutineContext; it is cancelled in onDestroy, so coroutines
     * launched from this activity stop with it.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    val rxPermissions by lazy {
        RxPermissions(this)
    }

    val mWindowRootView by lazy {
        WindowRootView(this)
    }

    protected val mImmersionBar by lazy {
        ImmersionBar.with(this)
    }

    /**
     * Subclasses return false to skip all ImmersionBar setup in onCreate.
     */
    open fun useImmerseToolbar() = true

    /**
     * Only consulted when the device supports dark status bar text; true asks for dark text.
     */
    open fun statusBarDartFont() = true

    private var darkFontEnabled = false

    /**
     * Status bar setup runs before super.onCreate; EventBus registration and the language update
     * run after it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Android 8.0 上将屏幕方向重置为未指定
            resetScreenOrientation()
        }
        if (useImmerseToolbar()) {
            if (ImmersionBar.isSupportStatusBarDarkFont()) {
                darkFontEnabled = statusBarDartFont()
                mImmersionBar.statusBarDarkFont(darkFontEnabled)
            } else {
                //不支持修改状态栏字体颜色的，使用此方式
                mImmersionBar.statusBarAlpha(0.3f)
            }
            mImmersionBar.init()
        }
        super.onCreate(savedInstanceState)
        try {
            // Wrapped because EventBus rejects subscribers that have no @Subscribe methods, which
            // a plain subclass may lack; onDestroy undoes the registration.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Any value other than "en" makes setLanguage fall back to the device default locale.
        setLanguage(this, if (EnvironmentSettings.englishEnvironment) "en" else "ch")
    }

    override fun onDestroy() {
        scope.cancel()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    private fun resetScreenOrientation() {
        try {
            // Uses reflection to read the framework's private ActivityInfo and clear its requested
            // orientation; on any failure the orientation is left as it was.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val mActivityInfo = field.get(this) as ActivityInfo
            mActivityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        Analytics.postActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        Analytics.postActivityResume(this)
    }

    override fun setContentView(view: View?) {
        // All three overloads empty the shared root first, so repeated calls replace the content
        // instead of stacking it, then install the root as the real content view.
        mWindowRootView.removeAllViews()
        mWindowRootView.addView(view)
        super.setContentView(mWindowRootView)
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        mWindowRootView.removeAllViews()
        mWindowRootView.addView(view, params)
        super.setContentView(mWindowRootView)
    }

    override fun setContentView(layoutResID: Int) {
        mWindowRootView.removeAllViews()
        LayoutInflater.from(this).inflate(layoutResID, mWindowRootView)
        super.setContentView(mWindowRootView)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * The observer gets one Boolean from RxPermissions, true only when every requested permission
     * is granted.
     */
    fun invokeWithPermission(permissions: Array<String>, observer: (Boolean) -> Unit) {
        rxPermissions
            .request(*permissions)
            .subscribe(observer)

        NotificationHelper
    }

    fun hideSoftInput() {
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (currentFocus != null) {
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }
    }

    fun keepScreenOn(on: Boolean) {
        if (on) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * Created on first use; its lambda forwards to onLoadingDismiss, which subclasses override.
     */
    val loading by lazy {
        LoadingDialog(this) {
            onLoadingDismiss()
        }
    }

    open fun onLoadingDismiss() {

    }

    fun showLoading(message: String? = null) {
        // Calling again while the dialog is visible only swaps the message, so it is never shown
        // twice.
        if (loading.isShowing) {
            loading.setMessage(message)
        } else {
            loading.setMessage(message)
            loading.show()
        }
    }

    fun isLoding() = loading.isShowing

    fun hideLoading(delay: Long = 0, next: Runnable? = null) {
        // Does nothing when the dialog is not showing, and next is not run in that case.
        if (loading.isShowing) {
            try {
                loading.delayDismiss(next, delay)
            } catch (e: Exception) {

            }
        }
    }
}

/**
 * One pool with at most six simultaneous streams. Each finished load is recorded and played at
 * once at full volume. Every callback queued for that sample then gets the same stream id and is
 * removed from the queue.
 */
val mSoundPool: SoundPool by lazy {
    SoundPool.Builder().apply {
        setMaxStreams(6)
    }.build().apply {
        // 音效加载完成后立即播放，并通知等待该音效的回调
        setOnLoadCompleteListener { pool, sampleId, _ ->
            loadedSoundIds.add(sampleId)
            val streamId = pool.play(sampleId, 1f, 1f, 1, 0, 1f)
            val callbacks = soundCallbacks.filter { it.soundId == sampleId }
            callbacks.forEach { it.callback(streamId) }
            soundCallbacks.removeAll(callbacks)
        }
    }
}

// 资源 id -> SoundPool 中的音效 id
private val soundIdMap = HashMap<Int, Int>()

// 已加载完成的音效 id
private val loadedSoundIds = HashSet<Int>()

// 等待音效加载完成后执行的回调
private val soundCallbacks = ArrayList<SoundPollWrapper>()

fun Context.playSound(soundRes: Int, force: Boolean = false, callback: ((Int) -> Unit)? = null) {
    // force plays even when the sound setting is off.
    if (!force && !AppSettings.soundOpen) {
        return
    }
    // There are three cases. A loaded sample plays now. A sample still loading only queues the
    // callback, because the load listener plays it once. An unknown resource starts a load, and
    // its completion plays it. For example, two quick calls for a new resource give one load and
    // one playback, and both callbacks receive that stream id.
    val soundId = soundIdMap[soundRes]
    if (soundId != null && loadedSoundIds.contains(soundId)) {
        val streamId = mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        callback?.invoke(streamId)
    } else if (soundId != null) {
        if (callback != null) {
            soundCallbacks.add(SoundPollWrapper(callback, soundId))
        }
    } else {
        val loadedId = mSoundPool.load(this, soundRes, 1)
        if (callback != null) {
            soundCallbacks.add(SoundPollWrapper(callback, loadedId))
        }
        soundIdMap[soundRes] = loadedId
    }
}

fun releaseSoundId(soundRes: Int) {
    // Unloads the sample and forgets it, so the next playSound for this resource loads it again.
    if (soundIdMap.containsKey(soundRes)) {
        mSoundPool.unload(soundIdMap.getValue(soundRes))
        loadedSoundIds.remove(soundIdMap.getValue(soundRes))
        soundIdMap.remove(soundRes)
    }
}

fun setLanguage(context: Context, language: String = "en") {
    val resources = context.resources
    val configuration = resources.configuration
    val displayMetrics = resources.displayMetrics
    // Only "en" forces English; other values use Locale.getDefault(). The change is written into
    // the context's Resources configuration.
    if (language == "en") {
        configuration.setLocale(Locale.ENGLISH)
    } else {
        configuration.setLocale(Locale.getDefault())
    }
    resources.updateConfiguration(configuration, displayMetrics)
}

fun stopSound(streamId: Int) {
    // streamId is the value returned by play, the same value passed to playSound callbacks.
    mSoundPool.stop(streamId)
}
