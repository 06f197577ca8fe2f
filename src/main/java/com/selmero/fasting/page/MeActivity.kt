/*
 * Shows the user's profile page: a user observer fills in the name, ID and membership status, a
 * list of clickable rows either opens other screens or flips boolean settings in AppSettings and
 * redraws the matching toggles, and scrolling fades in a tinted title bar. onCreate inflates the
 * layout and registers one shared click handler that dispatches on the clicked view. It then calls
 * setupScrollListener, which attaches the user observer, syncs the unit and sound toggles from
 * AppSettings and installs the scroll listener. Each toggle writes AppSettings first and then
 * re-reads it through an update method, so the views mirror the stored values.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.os.Bundle
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.cq.core.utils.clip
import com.cq.core.utils.formatTime
import com.cq.core.utils.paresDate
import com.selmero.fasting.ActivityManager
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.MusicEvent
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.CustomScrollView
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_me.*
import notification.NotificationHelper
import org.greenrobot.eventbus.EventBus

class MeActivity : BaseActivity() {
    /**
     * Selects exactly one of the two height unit views from the stored flag: the ft view when it
     * is true, the cm view otherwise.
     */
    private fun updateHeightUnit() {
        val flag = AppSettings.heightUnitWithFT

        if (flag) {
            heightUniteFt.isSelected = true
            heightUniteCm.isSelected = false
        } else {
            heightUniteFt.isSelected = false
            heightUniteCm.isSelected = true
        }

    }


    /**
     * Same one-of-two selection for weight: kg when the stored flag is true, lb otherwise.
     */
    private fun updateWeightUnit() {
        val flag = AppSettings.weightUnitWithKg

        if (flag) {
            weightUnitKg.isSelected = true
            weightUnitLb.isSelected = false
        } else {
            weightUnitKg.isSelected = false
            weightUnitLb.isSelected = true
        }
    }


    /**
     * Compared against 255 in the scroll listener's early return.
     */
    var mStatusBarCurrentAlpha = 0
    /**
     * Scroll distance in pixels over which the title bar goes from transparent to fully opaque,
     * computed on first use.
     */
    private val mTotalHeight by lazy {
        dp2px(60f)
    }
    /**
     * RGB channels of the title bar tint, split once so each scroll event only has to supply a new
     * alpha to Color.argb.
     */
    private val mStatusBarColor by lazy {
        var color = Color.parseColor("#FACFCF")
        arrayOf(Color.red(color),Color.green(color),Color.blue(color))
    }

    /**
     * Prefix placed before the formatted expiry date in updateVipInfo.
     */
    val expiryPre by lazy { getString(R.string.me_page_vip_expiry) }


    private fun setupScrollListener(){
        // The observer is tied to this activity and reruns whenever the user changes. With a null
        // user the name is cleared and the ID text reads "ID:null".
        UserCenter.observe(this){ user ->
            headView.setData(user)
            nameText.text = user?.name
            idText.text = "ID:${user?.id}"
            updateVipInfo(user)
        }
        updateWeightUnit()
        updateHeightUnit()
        updateMusicSoundSwitches()
        scrollView.setOnScrollListener(object : CustomScrollView.ScrollListener{
            override fun onScroll(scrollY: Int, isBottom: Boolean) {
                if(scrollY > mTotalHeight && mStatusBarCurrentAlpha >= 255){
                    return
                }
                // Linear fade. For example, with mTotalHeight at 180 px, a scrollY of 90 gives
                // (90/180)*255 = 127, and anything past 180 px is clamped to 255 below.
                // Multiplying by 1.0f forces float division, so partial progress is not truncated
                // to 0.
                var alpha = ((scrollY * 1.0f / mTotalHeight) * 255).toInt()
                if (alpha > 255){
                    alpha = 255
                }
                titleGroup.setBackgroundColor(
                    Color.argb(alpha, mStatusBarColor[0], mStatusBarColor[1], mStatusBarColor[2]))
            }
        })
    }


    private fun updateMusicSoundSwitches(){
        musicSwitch.isSelected = AppSettings.musicOpen
        soundSwitch.isSelected = AppSettings.soundOpen
    }


    /**
     * A null user, or one whose isVip is not true, gets the non-member group. For members, flag
     * picks the plan label, and any unrecognised value falls back to the temporary label.
     */
    private fun updateVipInfo(user: User?) {
        if (user?.isVip == true) {
            noVipGroup.gone()
            isVipGroup.visible()
            vipName.text = when(user.flag){
                "month" -> getString(R.string.me_page_vip_month)
                "quarter" -> getString(R.string.me_page_vip_quarterly)
                "year" -> getString(R.string.me_page_vip_year)
                else -> getString(R.string.me_page_vip_temporary)
            }
            // The stored expiry is parsed as yyyy-MM-dd and shown as MM/dd/yyyy; if parsing yields
            // null, the date part becomes "--".
            expiryDateView.text = "$expiryPre${paresDate(user.vip_expire,"yyyy-MM-dd")?.formatTime("MM/dd/yyyy") ?: "--"}"
        } else {
            noVipGroup.visible()
            isVipGroup.gone()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_me)
        // Every listed view shares one lambda. The 800 ms fastClickDisable guard drops repeated
        // taps before any branch runs.
        setOnClickListener(
            backBtn,
            setBtn,
            headView,
            changeBtn,
            nameText,
            idText,
            vipGroup,
            widgetsBtn,
            musicBtn,
            soundBtn,
            scheduleBtn,
            unitBtn,
            guideBtn,
            unitLengthGroup,
            feedBackBtn,
            unitWeightGroup,
            notificationSettingView,
            syncCenterBtn,
            copyIdView,
        ){
            // "this" is the clicked view
            if(fastClickDisable(800)){
                return@setOnClickListener
            }
            if(this == backBtn){
                finish()
            }else if(this == setBtn){
                startActivity(SettingActivity::class.java)
            }else if(this == headView ||
                    this == changeBtn ||
                    this == nameText ||
                    this == idText){  // 个人信息
                startActivity(UserInfoActivity::class.java)
            }else if(this == vipGroup){   // VIP
                Analytics.reportCustomEvent("个人中心_VIP付费入口_点击")
                Analytics.reportFirebaseEvent("personal.vip.CK")
                VipPage.open(this@MeActivity, "个人中心")
            }
            else if(this == widgetsBtn){   // 插件
                startActivity(WidgetActivity::class.java)
            }
            else if(this == musicBtn){   // 音乐
                // The order here is: flip the stored flag, let ActivityManager apply the
                // background music change, post MusicEvent for other subscribers, then redraw the
                // switches from the new value.
                AppSettings.musicOpen = !AppSettings.musicOpen
                ActivityManager.changeBgMusic()
                EventBus.getDefault().post(MusicEvent())
                updateMusicSoundSwitches()
            }
            else if(this == soundBtn){
                // Sound only changes the stored flag and the switch; no event is posted.
                AppSettings.soundOpen = !AppSettings.soundOpen
                updateMusicSoundSwitches()
            }
            else if(this == scheduleBtn){
                startActivity(CenterScheduleActivity::class.java)
            }
            else if(this == unitWeightGroup){  // 公斤/磅
                AppSettings.weightUnitWithKg = !AppSettings.weightUnitWithKg
                updateWeightUnit()
            }else if(this == unitLengthGroup){
                AppSettings.heightUnitWithFT = !AppSettings.heightUnitWithFT
                updateHeightUnit()
            }else if(this == guideBtn){
            }else if(this == feedBackBtn){  // 反馈
                startActivity(FeedBackActivity::class.java)
            }else if(this == notificationSettingView){
                NotificationHelper.openNotificationSetting(this@MeActivity)
            }
            else if(this == syncCenterBtn){
                startActivity(SyncCenterActivity::class.java)
            }
            else if(this == copyIdView){
                // With no user, or no ID, the copied text falls back to an empty string. The toast
                // reports whether clip returned true.
                val uid = UserCenter.getUser()?.id?.toString() ?: ""
                if (clip(this@MeActivity, uid))
                context.getString(R.string.me_page_toast_clip_id).showToast1(this@MeActivity)
                else
                    context.getString(R.string.me_page_toast_clip_id_fail).showToast1(this@MeActivity)
            }
        }
        // Runs after setContentView because it reads the synthetic view properties, which need the
        // inflated layout.
        setupScrollListener()
    }

}
