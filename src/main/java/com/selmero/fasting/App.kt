/*
 * Application entry point that sets the UI language from the environment setting and publishes
 * itself as APP_CONTEXT. It then loads the user, starts the Facebook SDK and registers the
 * activity tracker. The companion holds process-wide state: the context, the music flag that
 * ActivityManager reads, lazily loaded fonts and access to a lazily created ProxyServer.
 */
package com.selmero.fasting

import android.app.Application
import android.content.Context
import android.graphics.Typeface
import androidx.core.graphics.TypefaceCompat
import com.cq.core.BaseApplication
import com.cq.core.extension.AppContextHolder
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.selmero.fasting.base.cache.EnvironmentSettings
import com.selmero.fasting.base.setLanguage
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import proxy.ProxyServer

class App : BaseApplication() {
    private val tag = "App"


    override fun onCreate() {
        super.onCreate()
        setLanguage(this, if (EnvironmentSettings.englishEnvironment) "en" else "ch")
        // This must run before typeface_b or typeface_n is read, since reading the lateinit value
        // earlier throws.
        APP_CONTEXT = this
        UserCenter.getUser()
        AppContextHolder.APP_CONTEXT
        // 初始化 Facebook SDK
        try {
            FacebookSdk.sdkInitialize(this)
            AppEventsLogger.activateApp(this)
        } catch (e: Exception) {
            // Without a Facebook app id the SDK throws; the app runs on without it.
            e.printStackTrace()
        }
        ActivityManager.setUp(this)
        initPreApplication()

    }

    companion object{
        lateinit var APP_CONTEXT: Application

        /**
         * ActivityManager reads this; true picks the default melody when no track is selected and
         * lets musicOpen stop playback.
         */
        var enableMusic = true

        /**
         * The !! makes the first access throw if the font file cannot be loaded.
         */
        val typeface_b: Typeface by lazy {  TypefaceCompat.createFromResourcesFontFile(
            APP_CONTEXT, APP_CONTEXT.resources, R.font.yams_b, "", Typeface.NORMAL)!! }
        
        val typeface_n: Typeface by lazy {  TypefaceCompat.createFromResourcesFontFile(
            APP_CONTEXT, APP_CONTEXT.resources, R.font.yams_m, "", Typeface.NORMAL)!! }

        /**
         * Works only when the registered application class is App, because of the cast.
         */
        fun getProxy(context: Context): ProxyServer {
            return (context.applicationContext as App).proxy
        }
    }

    /**
     * The ProxyServer is constructed with this application only when proxy or getProxy is first
     * used.
     */
    private val proxyLazy = lazy {
        ProxyServer(
            this
        )
    }

    val proxy: ProxyServer by proxyLazy

}
