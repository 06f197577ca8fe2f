/*
 * Runs startup work behind the splash screen and routes the user onward. onCreate records
 * startTime and calls handNext, which updates launch counters, initializes the application, fires
 * config, feedback, fasting-count and product requests, and creates notification channels.
 * checkLoginAndNavigate sends logged-out users to login. Logged-in users reach MainActivity if
 * recommendData is set, otherwise NewGuideActivity, and startTime keeps the splash up for at least
 * two seconds. The dialog from showPrivacyTwo either resumes handNext or closes the activity.
 */
package com.selmero.fasting.page

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import com.cq.core.extension.startActivity
import com.cq.core.utils.AppUtils
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.http.Api
import com.selmero.fasting.http.AppNotifyConfig
import com.selmero.fasting.initApplication
import com.selmero.fasting.page.dialog.PrivacyDialog1
import com.selmero.fasting.user.UserCenter
import app.tasks.TaskManager
import notification.NotificationHelper
import unnamed.GooglePayManager

class SplashActivity : BaseActivity() {

    /**
     * Set in onCreate before any startup work, so the two-second minimum is measured from that
     * instant.
     */
    var startTime: Long = 0

    private fun navigateAfterSplash() {
        AppSettings.recommendData ?.let {
            // keep the splash visible for at least two seconds
            val duration = System.currentTimeMillis() - startTime
            // Example: if 600 ms have passed, navigation is posted 1400 ms later; at 2000 ms or
            // more it happens at once.
            if (duration < 2000) {
                findViewById<View>(R.id.topView).postDelayed({
                    navigateToMain(this)
                }, 2000 - (duration))
            } else {
                startActivity(MainActivity::class.java)
                finish()
            }
        } ?: kotlin.run {
            startActivity(NewGuideActivity::class.java)
            finish()
        }
    }

    private fun navigateToMain(splashActivity: SplashActivity) {
        splashActivity.startActivity(MainActivity::class.java)
        finish()
    }

    private fun createNotificationChannels() {
        NotificationHelper.createNotificationChannel(
            AppNotifyConfig.notifyChannelDownload,
            "Download",
            "download channel",
            this
        )
        NotificationHelper.createNotificationChannel(
            AppNotifyConfig.notifyChannelTimeWidget,
            "LemonFast Widget",
            "Fast widget time update",
            this
        )

        NotificationHelper.createNotificationChannel(
            AppNotifyConfig.notifyChannelMessage,
            "Message",
            "Simple message",
            this
        )
    }

    private fun checkLoginAndNavigate() {
        if (!UserCenter.isLogin()) {
            LoginActivity.open(this, LoginActivity.ACTION_TO_MAIN, true)
            finish()
        } else {
            navigateAfterSplash()
        }
    }

    internal fun handNext(privacyAccepted: Boolean) {
        AppSettings.run {
            // Only a first launch on version code 9 or higher stores can_finish as false. oldUser
            // is computed before startCount increments, so a first launch is never old. Later
            // launches are old only if can_finish was not stored false, for example when the first
            // launch ran a version code below 9.
            if (startCount == 0 && AppUtils.getVersionCode(this@SplashActivity) >= 9) {
                putBoolean("can_finish", false)
            }
            TaskManager.oldUser = startCount > 0 && getBoolean("can_finish", true)
            startCount ++
        }

        initApplication()
        // 2. config
        Api.config()
        ConfigSetting.mRemoteConfig.fetchAndActivate()

        // 4. UserCenter
        checkLoginAndNavigate()
        // 5. feedback
        Api.updateFeedBack()
        // 6. successfastingcount
        Api.successFastingCount()

        GooglePayManager.freshProductDetail()
        // POST_NOTIFICATIONS is a runtime permission from Android 13 on, so there the channels are
        // created only once it is granted; older versions create them directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            invokeWithPermission(arrayOf(Manifest.permission.POST_NOTIFICATIONS)) { allowed ->
                if (allowed) {
                    createNotificationChannels()
                }
            }
        } else {
            createNotificationChannels()
        }
    }

    internal fun showPrivacyTwo() {
        PrivacyDialog1(this).apply {
            block = { status: Boolean ->
                if (status) {
                    handNext(true)
                    AppSettings.showPrivacyGuide = false
                } else {
                    finish()
                }
            }
            show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        setContentView(com.selmero.globleFasting.R.layout.layout_splash)
        Environment.getExternalStorageDirectory()

        handNext(true)
    }
}
