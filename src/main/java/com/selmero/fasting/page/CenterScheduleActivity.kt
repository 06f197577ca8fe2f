/*
 * Presents a schedule hub screen with three controls: back, view schedule, and reset schedule. A
 * single click handler serves all three, drops a tap when fastClickDisable(800) returns true, and
 * then routes by which view was tapped. Viewing the schedule depends on login state and on whether
 * AppSettings holds recommendation data. Resetting asks for confirmation in a GeneralDialog before
 * opening NewGuideActivity.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveScheduleActivity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.shadow.HMShadowFrameLayout

class CenterScheduleActivity :  BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_center_schedule)

        // Inside this listener `this` is the tapped view, so the when compares it with fresh
        // lookups of the same ids, and the activity must be named as this@CenterScheduleActivity.
        setOnClickListener(findViewById(R.id.centerScheduleBackBtn),
            findViewById<HMShadowFrameLayout>(R.id.centerScheduleCheckBtn),
            findViewById<HMShadowFrameLayout>(R.id.centerScheduleCustomBtn)
        ){
            if(fastClickDisable(800))return@setOnClickListener
            when(this){
                findViewById<ImageView>(R.id.centerScheduleBackBtn) -> finish()
                findViewById<HMShadowFrameLayout>(R.id.centerScheduleCheckBtn) ->{
                    // Login is checked first, so a logged-out user goes to login even when
                    // recommendData is set. A logged-in user with null recommendData goes to the
                    // guide, and everyone else opens the exclusive schedule.
                    if (!UserCenter.isLogin()){
                        this@CenterScheduleActivity.startActivity(
                            LoginActivity::class.java
                        )
                    }else if (AppSettings.recommendData == null) {
                        this@CenterScheduleActivity.startActivity(
                            NewGuideActivity::class.java
                        )
                    } else {
                        this@CenterScheduleActivity.startActivity(
                            ExclusiveScheduleActivity::class.java
                        )
                    }
                }
                findViewById<HMShadowFrameLayout>(R.id.centerScheduleCustomBtn) ->{
                    // On confirmation the user is sent back through the guide to rebuild the schedule
                    GeneralDialog(this@CenterScheduleActivity,context.getString(com.selmero.globleFasting.R.string.me_schedule_center_reset_toast)){changeFlag->
                        if (changeFlag){
                            // This activity is not finished, so going back from the guide returns
                            // to this screen.
                            val intent = Intent(this@CenterScheduleActivity, NewGuideActivity::class.java)
                            startActivity(intent)
                        }
                    }.show()
                }
            }
        }
    }
}
