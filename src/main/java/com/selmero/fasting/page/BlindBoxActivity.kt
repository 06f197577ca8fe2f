/*
 * Runs a daily blind-box draw screen. It keeps the day's free draws in
 * AppSettings.lastBlindBoxData and charges gold once they are used up. Each draw asks the server
 * for a box, then animates a random pick in the recycler, a shake-and-drop of the chosen box and a
 * result dialog. Control passes from onDrawClick to requestBlindBox, then restartRandom, the
 * recycler's onRandomListener, startDrop's end action and finally onDropClick, whose dialog can
 * start the next draw. The drawing flag blocks overlapping draws, and finished stops drops and
 * dialogs after finish(). onStart mutes the app-wide music and plays this screen's own track, and
 * finish or onDestroy hands the music back.
 */
package com.selmero.fasting.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorCompat
import androidx.core.view.children
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.haibin.calendarview.isToday
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.ActivityManager
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.base.playSound
import com.selmero.fasting.bean.BlindBoxResult
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.BlindBoxGoldDialog
import com.selmero.fasting.page.dialog.BlindBoxResultDialog
import com.selmero.fasting.page.dialog.BlindBoxTypeDialog
import com.selmero.fasting.page.service.MusicControl
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_blind_box.*
import network.messageWord

class BlindBoxActivity : BaseActivity() {
    /**
     * Nine entries with ids 0 to 8, all using the same icon, passed to the recycler through
     * setData as the items the random pick runs over.
     */
    private val blindBoxList by lazy {
        arrayListOf(
            BlindBoxBean(0, R.drawable.blind_box_icon),
            BlindBoxBean(1, R.drawable.blind_box_icon),
            BlindBoxBean(2, R.drawable.blind_box_icon),
            BlindBoxBean(3, R.drawable.blind_box_icon),
            BlindBoxBean(4, R.drawable.blind_box_icon),
            BlindBoxBean(5, R.drawable.blind_box_icon),
            BlindBoxBean(6, R.drawable.blind_box_icon),
            BlindBoxBean(7, R.drawable.blind_box_icon),
            BlindBoxBean(8, R.drawable.blind_box_icon)
        )
    }
    /**
     * Both casts run on first use, so the layout must give these two views an AnimationDrawable as
     * their image or a ClassCastException follows.
     */
    private val topLightAnim by lazy { blindBoxPlayLight.drawable as AnimationDrawable }
    private val bottomLightAnim by lazy { blindBoxDropLight.drawable as AnimationDrawable }
    /**
     * Set in requestBlindBox and cleared on either request failure or when the drop animation
     * ends; onDrawClick ignores clicks while it is true.
     */
    private var drawing = false
    /**
     * Set only in finish(); startDrop and onDropClick then do nothing, and onDestroy skips the
     * music cleanup finish already did.
     */
    private var finished = false
    private var rotateAnimator: ValueAnimator? = null
    private var goldAnimator: ValueAnimator? = null
    private var dropAnimator: ViewPropertyAnimatorCompat? = null
    private var selectedView: View? = null
    private var result: BlindBoxResult.DataBean? = null
    private var musicControl: MusicControl? = null
    private var gold = 0
    /**
     * Captured after layout and written back in resetSelection. Example: if y is 300 at layout and
     * the drop adds 182dp of translationY, setting y to 300 again brings translationY back to 0.
     */
    private var selectedY = 0f
    private var selectedIndex = 0
    private var remainingCount = 0
    private var firstType = ""
    private var secondType = ""
    /**
     * Defaults, replaced in initView by ConfigSetting.blindBoxConfig values when present.
     */
    private var freeCount = 3
    private var price = 100

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blind_box)
        // All five views share one handler and one 800 ms debounce; inside the lambda `this` is
        // the clicked view, which the when compares.
        setOnClickListener(blindBoxBackBtn, blindBoxDrawBtn, blindBoxType, blindBoxSelected, blindBoxGoldView) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            when (this) {
                blindBoxBackBtn -> {
                    finish()
                }
                blindBoxType -> {
                    onTypeClick()
                }
                blindBoxDrawBtn -> {
                    onDrawClick()
                }
                blindBoxSelected -> {
                    onDropClick()
                }
                blindBoxGoldView -> {
                    startActivity(GoldBeyActivity::class.java)
                }
            }

        }
        initView()
        Analytics.reportCustomEvent("食谱盲盒_详情页展示", "展示")
    }

    private fun initView() {
        price = ConfigSetting.blindBoxConfig?.price ?: 100
        freeCount = ConfigSetting.blindBoxConfig?.free ?: 3
        // Keeps the gold field and its label in step with the user record; animateGoldTo counts up
        // from this field.
        UserCenter.observe(this) { user ->
            gold = user?.gold ?: 0
            blindBoxGoldNum.text = "$gold"
        }
        blindBoxType.text = spaceOutLetters(getString(R.string.blind_box_random))
        remainingCount = getRemainingCount()
        // One icon per free draw; updateBloodGroup marks which of them are selected.
        repeat(freeCount) {
            bloodGroup.addView(ImageView(bloodGroup.context).apply {
                setImageResource(R.drawable.blind_box_blood_icon)
            })
        }
        updateBloodGroup()
        // Posted so y is read after layout has placed the view.
        blindBoxSelected.post {
            selectedY = blindBoxSelected.y
        }

        blindBoxRecycler.run {
            // The recycler calls this when its random pick settles, which starts the drop of the
            // selected box.
            onRandomListener = {
                onRandomPicked()
            }
            setData(blindBoxList)
        }
        // Besides updating the labels, this writes a fresh record on a new day or when none
        // exists.
        updateDrawInfo()
        // 开启左右两侧灯补
        startNightLights()
    }

    private fun startNightLights() {
        leftLightGroup.startBlind()
        rightLightGroup.startBlind()
    }

    private fun onDrawClick() {
        if (drawing) {
            return
        }
        val lastBoxData = AppSettings.lastBlindBoxData
        // True only when a record exists with a count of zero, meaning no free draws remain; then
        // the gold balance must cover price first. With a positive count, or no record at all, the
        // request goes straight out.
        val freeDraw = lastBoxData?.count == 0
        if (freeDraw) {
            val gold = UserCenter.user?.gold!!
            if (gold < price) {
                BlindBoxGoldDialog(this) {
                    startActivity(GoldBeyActivity::class.java)
                }.show()
            } else {
                requestBlindBox()
            }

        } else {
            requestBlindBox()
        }
        Analytics.reportCustomEvent("食谱盲盒_抽盒点击", "点击")
    }

    private fun onDropClick() {
        if (finished) {
            return
        }
        // Null until a request succeeds, so the box is inert before the first draw.
        result?.let { result ->
            BlindBoxResultDialog(this, this, result) {
                // A true answer from the dialog starts another draw through the same gold and
                // drawing checks.
                if (it) {
                    onDrawClick()
                }
            }.show()
        }
    }

    private fun onTypeClick() {
        BlindBoxTypeDialog(this, firstType, secondType) { f, s ->
            firstType = if (f?.contains("whenever", true) == false) f else ""
            secondType = if (s?.contains("whatever", true) == false) s else ""
            updateTypeText()
        }.show()
        Analytics.reportCustomEvent("食谱盲盒_筛选条件点击", "点击")
    }

    private fun onRandomPicked() {
        startDrop()
    }

    private fun startDrop() {
        if (finished) {
            return
        }
        // The lights are started here and stopped again in resetSelection before the next pick.
        playSound(R.raw.blind_box_drop)
        visible(blindBoxPlayLight)
        topLightAnim.start()
        bottomLightAnim.start()
        visible(blindBoxDropLight)
        val rotateSpeed = 500L
        // After a 500 ms delay, sways the box from 0 to 5 to -5 degrees and back, twice over,
        // within 500 ms.
        rotateAnimator = ValueAnimator.ofFloat(
            0f,
            5f,
            0f,
            -5f,
            0f,
            5f,
            0f,
            -5f,
            0f
        ).apply {
            startDelay = 500
            duration = rotateSpeed
            addUpdateListener {
                blindBoxSelected.rotation = it.animatedValue as Float
            }
            start()
        }

        // Drops the box 182dp over one second with a bouncing curve. The end action re-enables the
        // draw button, resumes the music and opens the result dialog.
        dropAnimator = ViewCompat.animate(blindBoxSelected)
            .translationY((182f).dp2pxFloat())
            .setDuration(1000)
            .setInterpolator(
                CustomBounceInterpolator()
            )
            .withEndAction {
                drawing = false
                blindBoxDrawBtn.alpha = 1F
                musicControl?.start()
                onDropClick()
            }
        dropAnimator?.start()
    }

    private fun restartRandom() {
        // Resetting first puts the box back in place and switches off the lights before the
        // recycler picks again.
        resetSelection()
        blindBoxRecycler.startRandom()
    }

    private fun resetSelection() {
        // The music pauses during the pick; the drop's end action starts it again.
        musicControl?.pause()
        selectedIndex = 0
        selectedView = null
        blindBoxSelected.y = selectedY

        invisible(blindBoxPlayLight)
        invisible(blindBoxDropLight)
        topLightAnim.stop()
        bottomLightAnim.stop()
    }

    /**
     * With no record this returns freeCount; with today's record it returns the stored count or 0;
     * a record from another day gives freeCount. Example: freeCount 3 and yesterday's count 0 give
     * 3. A missing time counts as now, so such a record is treated as today.
     */
    private fun getRemainingCount(): Int {
        val lastBoxData = AppSettings.lastBlindBoxData
        if (lastBoxData == null) {
            return freeCount
        } else {
            val date = lastBoxData.time ?: System.currentTimeMillis()
            val today = newCalendar(date).isToday()
            val remaining = lastBoxData.count
            val free = today && remaining!! > 0
            if (free) {
                return remaining ?: freeCount
            } else {
                if (today) {
                    return 0
                } else {
                    return freeCount
                }

            }
        }
    }

    private fun updateBloodGroup() {
        val lastBoxData = AppSettings.lastBlindBoxData
        val count: Int = lastBoxData?.count ?: 0
        // Marks the last `count` icons as selected. Example: 3 icons and count 2 give startIndex
        // 1, so icons 1 and 2 are selected. The count is capped at the icon count, and no record
        // means none are selected.
        val startIndex = bloodGroup.childCount - count.coerceAtMost(bloodGroup.childCount)
        bloodGroup.children.forEachIndexed { index, view ->
            view.isSelected = index >= startIndex
        }
    }

    private fun updateTypeText() {
        // A single filter is shown with spaced letters, while two filters are joined with " & "
        // and left unspaced.
        blindBoxType.text = if (firstType.isEmpty() && secondType.isEmpty()) {
            spaceOutLetters(getString(R.string.blind_box_random))
        } else if (firstType.isEmpty()) {
            spaceOutLetters(secondType)
        } else if (secondType.isEmpty()) {
            spaceOutLetters(firstType)
        } else {
            "$firstType & $secondType"
        }
    }

    /**
     * There are three cases. Today with draws left shows the count out of freeCount and hides the
     * price. Today with none left shows the price and gold icon. Another day, or no record, shows
     * a full count and stores a new record with count freeCount and the current time, which is how
     * the daily reset happens.
     */
    private fun updateDrawInfo() {
        blindBoxPrice.text = "$price"
        val lastBoxData = AppSettings.lastBlindBoxData
        if (lastBoxData != null) {
            val today = newCalendar(lastBoxData.time ?: System.currentTimeMillis()).isToday()
            val remaining = lastBoxData.count
            val free = today && remaining!! > 0
            if (free) {
                blindBoxDrawInfo.text =
                    getString(R.string.blind_box_collect) + " ${lastBoxData.count}/${freeCount}"
                gone(blindBoxGoldIcon)
                gone(blindBoxPrice)
            } else {
                if (today) {
                    blindBoxDrawInfo.text = getString(R.string.blind_box_collect)
                    visible(blindBoxGoldIcon)
                    visible(blindBoxPrice)
                } else {
                    blindBoxDrawInfo.text =
                        getString(R.string.blind_box_collect) + " ${freeCount}/${freeCount}"
                    gone(blindBoxGoldIcon)
                    gone(blindBoxPrice)
                    // 新的一天，刷新一下
                    val boxCount = BlindBoxCount()
                    boxCount.count = freeCount
                    boxCount.time = System.currentTimeMillis()
                    AppSettings.lastBlindBoxData = boxCount
                }
            }
        } else {
            blindBoxDrawInfo.text =
                getString(R.string.blind_box_collect) + " ${freeCount}/${freeCount}"
            gone(blindBoxGoldIcon)
            gone(blindBoxPrice)
            val inital = BlindBoxCount()
            inital.count = freeCount
            inital.time = System.currentTimeMillis()
            AppSettings.lastBlindBoxData = inital
        }
    }

    // 在每个字符之间插入空格，再去掉首尾空格
    private fun spaceOutLetters(text: String): String {
        // Replacing the empty string puts a space at every gap, including both ends, which trim
        // removes: "Fish" becomes " F i s h " and then "F i s h".
        return text.replace("", " ").trim()
    }

    override fun onResume() {
        super.onResume()
        musicControl?.start()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume so the screen's track stops while it is in the background.
        musicControl?.pause()
    }

    private fun requestBlindBox() {
        // The button stays dimmed and drawing stays true after a success until the drop animation
        // ends; both failure branches restore them at once.
        drawing = true
        blindBoxDrawBtn.alpha = 0.5f
        Api.openBlindBox(this.firstType, this.secondType).observe(this) { apiResult ->
            val result = apiResult.data
            if (result?.isSuccess == true) {
                val blind = result?.data
                if (blind != null) {
                    // The result must be stored before restartRandom, because the drop's end
                    // action reads it through onDropClick. The server's gold is taken as the new
                    // balance, with null treated as 0.
                    consumeLastBox()
                    animateGoldTo(blind.gold ?: 0)
                    this.result = blind
                    restartRandom()
                } else {
                    getString(R.string.blind_box_find_fail).showToast1(
                        this@BlindBoxActivity
                    )
                    drawing = false
                    blindBoxDrawBtn.alpha = 1F
                }
            } else {
                messageWord(apiResult, getString(R.string.network_error)).showToast1(
                    this@BlindBoxActivity
                )
                drawing = false
                blindBoxDrawBtn.alpha = 1F
            }
        }
    }

    private fun consumeLastBox() {
        // Only a positive count is decremented, so paid draws leave the record as it was. The new
        // time keeps the record counted as today. Example: count 3 becomes 2.
        var count = AppSettings.lastBlindBoxData?.count ?: 0
        if (count > 0) {
            AppSettings.lastBlindBoxData = BlindBoxCount().apply {
                this.count = (count - 1).coerceAtLeast(0)
                this.time = System.currentTimeMillis()
            }
            updateDrawInfo()
            remainingCount = getRemainingCount()
        }
        updateBloodGroup()
    }

    override fun finish() {
        super.finish()
        // Set right after super.finish so a late recycler callback cannot start a drop or a
        // dialog.
        finished = true
        goldAnimator?.cancel()
        rotateAnimator?.cancel()
        dropAnimator?.cancel()
        musicControl?.onDestroy()
        musicControl = null
        topLightAnim.stop()
        bottomLightAnim.stop()
        // Undoes the mute that onStart applied to the app-wide background music.
        ActivityManager.forceDisableBackgroundMusic = false
        ActivityManager.changeBgMusic()
        leftLightGroup.stopBlind()
        rightLightGroup.stopBlind()
    }

    override fun onDestroy() {
        // Covers destruction without finish, such as by the system, so the music is still released
        // and handed back.
        if (!finished) {
            musicControl?.onDestroy()
            musicControl = null
            ActivityManager.forceDisableBackgroundMusic = false
            ActivityManager.changeBgMusic()
        }
        super.onDestroy()
    }

    private fun animateGoldTo(gold: Int) {
        // Counts the label from the current balance to the new one over one second. Only at the
        // end is the balance written to UserCenter, whose observer then updates the gold field.
        goldAnimator = ValueAnimator.ofInt(this.gold, gold).apply {
            duration = 1000
            addUpdateListener {
                blindBoxGoldNum.text = (it.animatedValue as Int).toString()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    UserCenter.setUserInfo(gold = gold)
                }
            })
            start()
        }
    }

    override fun onStart() {
        super.onStart()
        ActivityManager.forceDisableBackgroundMusic = true
        ActivityManager.changeBgMusic()
        // A single MusicControl is kept across stop and start; each onStart sets the track again
        // and plays it.
        if (musicControl == null) {
            musicControl = MusicControl()
        }
        musicControl?.setUrl(R.raw.blind_box_bgm)
        musicControl?.start()
    }
}
