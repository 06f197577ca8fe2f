/*
 * Debug screen that shows the version, channel and current user, and toggles the stored test and
 * English environment flags. When the DebugDB class is on the classpath, it shows a local Wi-Fi
 * URL for browsing the database, which can be opened or copied. onCreate restores the switch
 * states from EnvironmentSettings before wiring the clicks. The address text doubles as the guard
 * for the open and copy buttons.
 */
package com.selmero.fasting.test

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Bundle

import com.cq.core.extension.ToastUtils
import com.cq.core.extension.setOnClickListener
import com.cq.core.utils.AppIntentUtils
import com.cq.core.utils.ClipboardUtils
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.EnvironmentSettings
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_test_info.*

class TestPage : BaseActivity() {
    fun getAddressLog(context: Context, port: Int): String {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ipAddress = wifiInfo.ipAddress
        // ipAddress holds the first octet in its lowest byte, so shifting by 0, 8, 16 and 24 and
        // masking with 0xff yields the octets in order: 0x0100A8C0 becomes 192.168.0.1.
        val ipString = String.format(
            "%d.%d.%d.%d",
            ipAddress and 0xff, ipAddress shr 8 and 0xff,
            ipAddress shr 16 and 0xff, ipAddress shr 24 and 0xff
        )
        return "http://$ipString:$port"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_info)
        // Switch states mirror the stored flags so the screen opens showing the current settings.
        switcherView.isSelected = EnvironmentSettings.testEnvironment
        englishSwitcher.isSelected = EnvironmentSettings.englishEnvironment

        setOnClickListener(
            backBtn,
            testDBView, copyAddress, switcherView, englishSwitcher
        ) {
            // Inside this lambda, this is the clicked view, which is compared against each button.
            when (this) {
                backBtn -> finish()
                testDBView -> {
                    val addr = testDBView.text.toString()
                    // The text is an http URL only after the port lookup succeeded; otherwise it
                    // holds a message and the click is ignored.
                    if (!addr.startsWith("http")) {
                        return@setOnClickListener
                    }
                    val intent = Intent("android.intent.action.VIEW")
                    intent.data = Uri.parse(addr)
                    startActivity(intent)
                }
                copyAddress -> {
                    val addr = testDBView.text.toString()
                    if (!addr.startsWith("http")) {
                        return@setOnClickListener
                    }
                    ClipboardUtils.clip(this@TestPage, addr)
                }
                switcherView -> {
                    // Flips the stored flag and mirrors it on the switch; the toast asks the user
                    // to fully quit and reopen the app.
                    EnvironmentSettings.testEnvironment = !EnvironmentSettings.testEnvironment
                    switcherView.isSelected = EnvironmentSettings.testEnvironment
                    ToastUtils.showToast1("切换完成,请大退后重新进入app", this@TestPage)
                }
                englishSwitcher -> {
                    EnvironmentSettings.englishEnvironment = !EnvironmentSettings.englishEnvironment
                    englishSwitcher.isSelected = EnvironmentSettings.englishEnvironment
                    ToastUtils.showToast1("切换完成,请大退后重新进入app", this@TestPage)
                }
            }
        }
        versionView.text = "1.1.3    1013"
        channelView.text = AppIntentUtils.getChannel(this)
        userInfo.text = UserCenter.user?.toString() ?: "暂无数据"

        try {
            // Class.forName throws when the class is absent, landing in the catch below, which
            // shows the unsupported message.
            Class.forName("com.amitshekhar.DebugDB")
            val id = resources.getIdentifier(
                "PORT_NUMBER",
                "string", packageName
            )
            // A non-numeric PORT_NUMBER falls back to 8080, while a missing resource (id 0) shows
            // the unsupported message and returns from onCreate.
            val portNumber: Int = if (id > 0) {

                try {
                    Integer.valueOf(getString(id))
                } catch (e: NumberFormatException) {
                    8080
                }
            } else {
                testDBView.text = "此版本不支持远程浏览数据库"
                return
            }
            testDBView.text = getAddressLog(this, portNumber)
            testDBView.linksClickable = true
        } catch (e: Exception) {
            testDBView.text = "此版本不支持远程浏览数据库"
        }


    }


}
