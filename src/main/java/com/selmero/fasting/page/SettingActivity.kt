/*
 * Settings screen whose buttons open info pages, clear local data, start account cancellation or
 * log out. Eight views share one click handler, and every click passes the same 800 ms
 * fastClickDisable check before a branch is picked by view identity. UserCenter updates decide
 * whether the exit button is shown. Clearing data first asks for confirmation, then empties the
 * Room tables on Dispatchers.IO and switches to the main dispatcher to post ClearDataEvent, clear
 * AppSettings and log out. Logging out first checks SyncService for unsynced data on IO and, if
 * there is any, asks the user whether to back up first.
 */
package com.selmero.fasting.page

import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.ClearDataEvent
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.page.dialog.NormalDialog
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.web.WebPageLauncher
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_setting.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class SettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // The callback reruns onUserUpdated on each user update, so button visibility follows
        // login state for as long as the observer is registered.
        UserCenter.observe(this) { user ->
            onUserUpdated(user)
        }
        setOnClickListener(
            settingBackBtn, settingAboutBtn,
            settingAgreementBtn, settingPrivacyBtn, settingStatementBtn, settingClearBtn,
            settingCancelBtn, settingExitBtn
        ) {
            // When fastClickDisable(800L) reports true, the click is dropped before any branch
            // runs, so no page, dialog or coroutine starts from it.
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            // Inside this lambda `this` is the clicked view, so activity calls must use
            // this@SettingActivity.
            when (this) {
                settingBackBtn -> {
                    this@SettingActivity.finish()
                }

                settingAboutBtn -> {
                    this@SettingActivity.startActivity(AboutUsActivity::class.java)
                }

                settingAgreementBtn -> {
                    WebPageLauncher.newBuilder()
                        .setFixTitle(false)
                        .setTitle(getString(R.string.terms_of_use))
                        .setUrl("https://www.app-site.example/htmls/term.html")
                        .show(this@SettingActivity)
                }

                settingPrivacyBtn -> {
                    WebPageLauncher.newBuilder()
                        .setFixTitle(false)
                        .setTitle(getString(R.string.privacy_policy))
                        .setUrl("https://www.app-site.example/htmls/privacy.html")
                        .show(this@SettingActivity)
                }

                settingStatementBtn -> {
                    WebPageLauncher.newBuilder()
                        .setFixTitle(false)
                        .setTitle(getString(R.string.more_setting_item_disclaimers))
                        .setUrl("https://www.app-site.example/htmls/mzsm.html")
                        .show(this@SettingActivity)
                }


                settingClearBtn -> {
                    GeneralDialog(this@SettingActivity, "确认删除所有数据？", "所有数据都会被清除， 确定删除吗？") {
                        // Only a true result from the dialog clears data and closes the screen;
                        // false leaves everything unchanged.
                        if (it) {
                            "clear data success".showToast1(this@SettingActivity)
                            // clearAllData launches a coroutine and returns, so table clearing
                            // continues after finish() is called.
                            clearAllData()
                            onDataCleared()
                            finish()
                        }
                    }.show()
                }

                settingCancelBtn -> {
                    // Both analytics events are reported before the cancel-account screen opens.
                    Analytics.reportCustomEvent("个人中心_账号注销入口_点击")
                    Analytics.reportFirebaseEvent("personal.log.CK")
                    this@SettingActivity.startActivity(CancelAccountActivity::class.java)
                }

                settingExitBtn -> {
                    // The unsynced-data query runs on Dispatchers.IO, and the rest of this block
                    // resumes in the activity's coroutine scope, where the dialog and activity
                    // starts happen.
                    this@SettingActivity.launch {
                        var hasUnSyncData = withContext(Dispatchers.IO) {
                            SyncService.hasUnSyncData()
                        }
                        // With nothing left to sync, logout is immediate and LoginActivity opens
                        // with the ACTION_TO_FINISH action before this screen finishes.
                        if (!hasUnSyncData) {
                            UserCenter.logOut()
                            this@SettingActivity.startActivity(
                                LoginActivity::class.java
                            ) {
                                putExtra("action", LoginActivity.ACTION_TO_FINISH)
                            }
                            finish()
                        } else {
                            NormalDialog(
                                this@SettingActivity,
                                getString(R.string.user_info_page_backup_tips),
                                getString(R.string.user_info_page_backup_desc),
                                getString(R.string.user_info_button_back_up),
                                getString(R.string.more_setting_item_log_out)
                            ) {
                                // A true result logs out exactly like the no-unsynced-data path;
                                // false opens SyncCenterActivity and keeps this screen open.
                                if (it) {
                                    UserCenter.logOut()
                                    this@SettingActivity.startActivity(
                                        LoginActivity::class.java
                                    ) {
                                        putExtra("action", LoginActivity.ACTION_TO_FINISH)
                                    }
                                    finish()
                                } else {
                                    this@SettingActivity.startActivity(SyncCenterActivity::class.java)
                                }
                            }.show()
                        }
                    }
                }
            }
        }
    }

    fun onDataCleared() {

    }

    /**
     * The cancel button is always shown, while the exit button's visibility is read from
     * UserCenter.isRealLogin() on each update.
     */
    private fun onUserUpdated(user: User?) {
        settingCancelBtn.visible()
        if (UserCenter.isRealLogin()) {
            settingExitBtn.visible()
        } else {
            settingExitBtn.gone()
        }
    }

    /**
     * 清除所有数据
     */
    fun clearAllData() {
        // This is reset synchronously, so recommendData is already null while the tables are still
        // being cleared.
        AppSettings.recommendData = null
        this.launch {
            // 清除数据库表
            withContext(Dispatchers.IO) {
                try {
                    // Room does not allow clearAllTables on the main thread, which is why this
                    // runs inside the IO context.
                    DBDatabase.get().clearAllTables()
                    // The event, settings reset and logout run on the main dispatcher after the
                    // tables are emptied, so subscribers see the cleared database.
                    withContext(Dispatchers.Main) {
                        EventBus.getDefault().post(ClearDataEvent())
                        AppSettings.clearData()
                        UserCenter.logOut()
                        LoginActivity
                    }
                } catch (e: Exception) {
                    // If the first attempt throws, clearing is run once more and the same
                    // main-thread steps follow; an exception from this second call is not caught
                    // here.
                    DBDatabase.get().clearAllTables()
                    withContext(Dispatchers.Main) {
                        EventBus.getDefault().post(ClearDataEvent())
                        AppSettings.clearData()
                        UserCenter.logOut()
                    }
                }
            }
        }
    }
}
