/*
 * Keeps a list of every created activity through Application lifecycle callbacks and drives
 * background music from that list. Each resume (except the splash screen) and each pause cancels
 * any pending message and posts a new one a second later on a main-thread handler. A burst of
 * transitions therefore leads to a single changeBgMusic call. That call releases, pauses or
 * (re)starts the shared MusicControl based on the flags, the settings and whether a tracked
 * activity is resumed. Nothing is tracked until setUp registers the callbacks.
 */
package com.selmero.fasting

import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.cq.core.extension.AppContextHolder
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.SplashActivity
import com.selmero.fasting.page.service.MusicControl
import com.selmero.fasting.views.game.SceneConfigManager

object ActivityManager : Application.ActivityLifecycleCallbacks {
    val instance get() = this

    private const val MSG_CHANGE_BG_MUSIC = 0x1

    var forceDisableBackgroundMusic = false

    /**
     * The Handler is built on first use; its callback ignores the message and always runs
     * changeBgMusic, returning true to mark it handled.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) { changeBgMusic(); true } }

    private val handler: Handler by handlerLazy

    /**
     * Created on demand in changeBgMusic and kept across pauses; released by onDestroy and set to
     * null when music is turned off.
     */
    private var musicControl: MusicControl? = null

    fun changeBgMusic() {
        if (forceDisableBackgroundMusic) {
            musicControl?.onDestroy()
            musicControl = null
            return
        }
        // musicOpen being off releases the player only while App.enableMusic is true; with
        // enableMusic false this check is skipped.
        if (!AppSettings.musicOpen && App.enableMusic) {
            musicControl?.onDestroy()
            musicControl = null
            return
        }
        // No activity in the foreground: keep the player, only pause it
        if (!hasResumedActivity()) {
            musicControl?.pause()
            return
        }

        val selectMusic = AppSettings.selectMusic
        if (musicControl == null) {
            musicControl = MusicControl()
        }
        var uri: Uri? = null
        if (!selectMusic.isNullOrBlank()) {
            uri = Uri.parse(selectMusic)
        }
        // The default track is the scene music root path plus "Melody.mp3", and it is used only
        // when enableMusic is on and nothing is selected.
        if (App.enableMusic && selectMusic.isNullOrBlank()) {
            uri = Uri.parse(SceneConfigManager.getSceneMusicRootPath() + "Melody.mp3")
        }
        // With no uri the player is reset instead of started.
        if (uri == null) {
            musicControl?.reset()
        } else {
            musicControl?.setUri(AppContextHolder.APP_CONTEXT, uri)
            musicControl?.start()
        }
    }

    private val activities = ArrayList<Activity>()

    fun finishAll() {
        for (activity in activities) {
            activity.finish()
        }
    }

    /**
     * Returns the live list itself, not a copy.
     */
    fun getList(): ArrayList<Activity> {
        return activities
    }

    /**
     * Only activities that are LifecycleOwners count, so a plain Activity never counts as resumed.
     */
    fun hasResumedActivity(): Boolean = activities.any {
        it is LifecycleOwner && it.lifecycle.currentState == Lifecycle.State.RESUMED
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity !is SplashActivity) {
            handler.removeMessages(MSG_CHANGE_BG_MUSIC)
            // For example, if A pauses and B resumes within a second, A's pending message is
            // removed, so changeBgMusic runs once, about 1000 ms after B resumes, and sees B as
            // resumed.
            handler.sendEmptyMessageDelayed(MSG_CHANGE_BG_MUSIC, 1000)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        handler.removeMessages(MSG_CHANGE_BG_MUSIC)
        handler.sendEmptyMessageDelayed(MSG_CHANGE_BG_MUSIC, 1000)
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    fun setUp(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

}
