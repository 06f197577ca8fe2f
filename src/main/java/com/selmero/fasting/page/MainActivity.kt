/*
 * Runs the home screen: a horizontally scrolling decorated scene whose roles open feature pages
 * when tapped, framed by tab, top and right button groups, a record panel, a pull-down share panel
 * and a story panel. A lazily built SceneManager reports edit, tap and long-press actions back
 * through one callback. The editMode flag, set by that callback or the story button, decides
 * whether taps navigate, what back does, and which way animateEditMode slides the surrounding
 * views. First-run guides sit in a stack and are shown one at a time while the activity is
 * resumed, and EventBus handlers refresh the scene and the share panel.
 */
package com.selmero.fasting.page

import android.Manifest
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import com.airbnb.lottie.LottieAnimationView
import com.cq.core.extension.ActivityStarter
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startScaleAnimation
import com.cq.core.extension.visible
import com.cq.core.utils.DateFormatUtils
import com.cq.core.utils.ScreenUtils
import com.cq.core.views.StatusBarLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ScheduleManager
import com.selmero.fasting.event.ManueRecordChangeEvent
import com.selmero.fasting.event.MusicEvent
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.event.WeightUnitEvent
import com.selmero.fasting.page.data.DataActivity
import com.selmero.fasting.page.dialog.ConfirmDialog
import com.selmero.fasting.page.dialog.NormalDialog
import com.selmero.fasting.page.dialog.WeightSelectDialog
import com.selmero.fasting.page.widget.CalorieWidget
import com.selmero.fasting.page.widget.RecipesWidget
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.MainRootView
import com.selmero.fasting.views.MenuExpandView
import com.selmero.fasting.views.RecordView
import com.selmero.fasting.views.ShareUserView
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.UserHeadView
import com.selmero.fasting.views.game.MainStoryView
import com.selmero.fasting.views.game.Scene
import com.selmero.fasting.views.game.SceneConfigManager
import com.selmero.fasting.views.game.SceneManager
import com.selmero.fasting.views.game.UnLimitView
import com.selmero.fasting.views.game.scene.MusicLottieRoleView
import com.selmero.fasting.views.guide.GuideBase
import com.selmero.fasting.views.guide.MainGuide1
import com.selmero.fasting.views.guide.MainGuide2
import com.selmero.fasting.views.guide.MainGuide3
import com.selmero.fasting.views.guide.MainGuide4
import app.tasks.TaskManager
import java.util.Stack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : BaseActivity() {
    val analytics: FirebaseAnalytics by lazy {
        Firebase.analytics
    }
    /**
     * Read lazily from the launching intent's "from" extra, so it is null when that extra is
     * absent.
     */
    val last_page: String? by lazy {
        intent.getStringExtra("from")
    }

    /**
     * Lazy, so the scene view lookup happens on first use. That first use is
     * sceneManager.initScene() in onCreate, after setContentView, so the view exists. Every scene
     * action comes back through this single callback as a type and a role, which may be null.
     */
    private val sceneManager: SceneManager by lazy {
        SceneManager(this, findViewById<Scene>(R.id.sceneView)) { type, role ->
            when (type) {
                // Enters edit mode only when not already editing and a role is given, then
                // animates the frame out. While already editing, the same action collapses the
                // story panel. When not editing and the role is null, nothing happens.
                SceneManager.ACTION_EDIT_MODE -> {
                    if (!editMode && role != null) {
                        editMode = true
                        animateEditMode()
                    } else if (editMode) {
                        findViewById<MainStoryView>(R.id.storyGroup).changeStatus(MainStoryView.STATUS_CLISP, true)
                    }
                }
                SceneManager.ACTION_CLICK -> {
                    // Taps are ignored while editing. editMode stays true until clearEditFlag runs
                    // in a posted runnable after exitEditMode, so taps in that gap are ignored
                    // too.
                    if (editMode) {
                        return@SceneManager
                    }
                    // The music role opens its editor and still continues into the catId analytics
                    // and routing below, so both can run for one tap.
                    if (role is MusicLottieRoleView) {
                        MusicEditActivity.open(this)
                    }
                    // Picks the analytics event from catId. Ids 7 and 8 have their own events, and
                    // 5, 1, 2, 3 and 6 count as interactive furniture with the config name. Every
                    // other id, including a null role whose catId() is null, is reported as
                    // ordinary furniture.
                    when (role?.catId()) {
                        7 -> {
                            Analytics.reportCustomEvent("首页_猫咪_点击")
                            Analytics.reportFirebaseEvent("Home.cat.CK")
                        }
                        8 -> {
                            Analytics.reportCustomEvent("首页_人_点击")
                            Analytics.reportFirebaseEvent("Home.people.CK")
                        }
                        5, 1, 2, 3, 6 -> {
                            Analytics.reportCustomEvent("首页_互动家具_点击", role?.mConfig?.name)
                            Analytics.reportFirebaseEvent("Home.interaction.CK", role?.mConfig?.name)
                        }
                        else -> {
                            Analytics.reportCustomEvent("首页_普通家具_点击", role?.mConfig?.name)
                            Analytics.reportFirebaseEvent("Home.furniture.CK", role?.mConfig?.name)
                        }
                    }
                    // Only ids 2, 5, 3, 11 and 13 open something; any other id is only reported.
                    // Id 13 opens the blind box page without clearing the hot-badge flag, which
                    // the blindBoxEnter button does clear.
                    when (role?.catId()) {
                        2 -> {
                            //喝水
                            ActivityStarter.startActivity(this, DrinkingWaterActivity::class.java)
                        }
                        5 -> {
                            ActivityStarter.startActivity(this, RecipeActivity::class.java)
                        }
                        3 -> {
                            //体重
                            var weight = UserCenter.getUser()?.weight ?: 0f
                            // A missing user or a stored weight of 0 gives the dialog 60 as its
                            // starting value. The picked value goes to saveWeight.
                            if (weight == 0f) weight = 60f
                            WeightSelectDialog(this, weight) { selectedWeight -> saveWeight(selectedWeight) }.show()
                        }
                        11 -> {
                            ActivityStarter.startActivity(this, DietSportActivity::class.java)
                        }
                        13 -> {
                            ActivityStarter.startActivity(this, BlindBoxActivity::class.java)
                        }
                    }
                }
                SceneManager.ACTION_LONG_CLICK -> {

                }
            }
        }
    }
    private val TAG = "MainActivity"
    /**
     * Starts expanded. Flipped by topExpandBtn, which also sets the button's rotation to 0 when
     * expanded and 180 when collapsed.
     */
    private var topExpanded: Boolean = true
    /**
     * Set to true by the scene's edit action and by storyEnter. It goes back to false only in
     * clearEditFlag, which animateEditMode then reads to pick a direction.
     */
    var editMode: Boolean = false
    /**
     * Filled only while "main_guide_is_show" is false. Each add(0, …) inserts at the bottom, so
     * the stack ends as [4, 3, 2, 1] with MainGuide1 on top. pop then returns guides 1, 2, 3, 4 in
     * that order.
     */
    private val guideStack: Stack<GuideBase> by lazy {
        Stack<GuideBase>().apply {
            if (!AppSettings.getBoolean("main_guide_is_show", false)) {
                add(0, MainGuide1(this@MainActivity))
                add(0, MainGuide2(this@MainActivity))
                add(0, MainGuide3(this@MainActivity))
                add(0, MainGuide4(this@MainActivity))
            }
        }
    }
    /**
     * Non-null while a guide is on screen, which keeps showNextGuide from stacking a second one.
     */
    private var currentGuide: GuideBase? = null



    /**
     * initService runs before the layout is set and needs no views. sceneManager.initScene must
     * follow setContentView because the manager looks up the scene view when first created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initService()
        setContentView(com.selmero.globleFasting.R.layout.layout_main)

        Analytics.reportFirebaseEvent("首页_展示")
        Analytics.reportCustomEvent("Home.IM")
        sceneManager.initScene()
        initView()
        initStoryView()
        bindData()
        // Posted so the scroll runs after layout, when the scene root and the scroll view have
        // real widths; before layout the width would be 0.
        findViewById<HorizontalScrollView>(R.id.scrollView).post {
            centerScroll()
        }
        showBlindBoxHotAnim()
        findViewById<Button>(R.id.testButton).setOnClickListener {
            onTestButtonClick(it)
        }
    }

    private fun onTestButtonClick(view: View?) {
    }

    /**
     * With no plan in use, the user goes to the plan list first; otherwise straight to the running
     * fasting page.
     */
    private fun openFastingPage() {
        if (ScheduleManager.mUsingPlane == null) {
            ActivityStarter.startActivity(this, ScheduleListActivity::class.java)
        } else {
            ActivityStarter.startActivity(this, FastingActivity::class.java)
        }
    }

    private fun resumeGuideQueue() {
        showNextGuide()
    }

    /**
     * Updates and uploads the profile weight at once. It then writes a weight record on the IO
     * dispatcher, taking the date, the time and the millis from one calendar so all three match.
     * Only after that write returns are RecordEvent posted and the tasks finished, so listeners
     * reload data that already includes the new record.
     */
    fun saveWeight(weight: Float) {
        UserCenter.setUserInfo(weight = weight)
        UserCenter.uploadUserInfoToService()
        launch {
            withContext(Dispatchers.IO) {
                val calendar = newCalendar()

                DBDatabase.get().weightDao.addOrUpdate(
                    WeightRecordEntity(
                        weight,
                        DateFormatUtils.format(calendar, "yyyy-MM-dd"),
                        DateFormatUtils.format(calendar, "HH:mm:ss"),
                        calendar.timeInMillis
                    )
                )
            }
            EventBus.getDefault().post(RecordEvent("RefreshRecord"))
            TaskManager.finishTask("Weight")
            TaskManager.finishTask("weight", true)
        }
    }

    private var lastBackTime: Long = 0
    /**
     * Back is handled in priority order: close the record panel, then close the share panel, then
     * leave edit mode, then the two-press exit. Each earlier case returns before the later ones.
     */
    override fun onBackPressed() {
        if (findViewById<RecordView>(R.id.mainRecordView).isVisible) {
            findViewById<RecordView>(R.id.mainRecordView).playOutAnim()
            return
        }

        if (findViewById<ShareUserView>(R.id.mainShareView).isVisible) {
            findViewById<ShareUserView>(R.id.mainShareView).playOutAnim()
            return
        }
        if (editMode) {
            confirmExitEdit()
            return
        }
        val current = System.currentTimeMillis()
        // Double-press exit. lastBackTime starts at 0, so the first press always shows the toast.
        // Example: a press at 10000 ms sets lastBackTime. A press at 10500 is not past 10800, so
        // the activity finishes. A press at 10900 shows the toast again.
        if (current > (lastBackTime + 800)) {
            getString(com.selmero.globleFasting.R.string.exit_app_toast).showToast1(this)
            lastBackTime = current
            return
        }
        super.onBackPressed()
    }

    /**
     * Stops the drag gesture and the drop-down touch from opening the share panel twice. It is
     * reset by the dismiss callback registered in bindData.
     */
    private var shareViewShowing: Boolean = false
    private fun showShareView() {
        if (editMode) return
        if (shareViewShowing) return
        shareViewShowing = true
        findViewById<ShareUserView>(R.id.mainShareView).showView()
    }

    /**
     * Does nothing unless the activity is resumed, no guide is showing and the stack is not empty.
     * The persisted flag is set as soon as the first guide shows, so guides still in the stack are
     * not rebuilt on a later launch.
     */
    private fun showNextGuide() {
        if (lifecycle.currentState != Lifecycle.State.RESUMED) return

        if (currentGuide != null) return

        if (guideStack.isEmpty()) return

        AppSettings.putBoolean("main_guide_is_show", true)
        currentGuide = guideStack.pop()
        // When a guide is dismissed, the next one is tried 400 ms later. If the activity is not
        // resumed by then, the chain stops until onResume tries again.
        currentGuide?.addDismissListener {
            currentGuide = null
            findViewById<Scene>(R.id.sceneView).postDelayed({
                showNextGuide()
            }, 400)
        }

        currentGuide?.show()
    }

    /**
     * While the hot flag is set, the badge pulses between normal size and 1.3x forever, reversing
     * every 500 ms around a pivot near its lower-left. clearAnimation first drops any pulse
     * already running. Otherwise the badge is hidden.
     */
    private fun showBlindBoxHotAnim() {
        if (AppSettings.mainBlindBoxHotEnter) {
            //执行动画
            findViewById<ImageView>(R.id.blindBoxEnterHot).apply {
                clearAnimation()
            }.startScaleAnimation(toX = 1.3f, toY = 1.3f, pivotXValue = 0.2f, pivotYValue = 0.8f) {
                duration = 500
                repeatCount = -1
                repeatMode = Animation.REVERSE
            }
        } else {
            findViewById<ImageView>(R.id.blindBoxEnterHot).gone()
        }
    }

    private fun openStore() {
        ActivityStarter.startActivity(this, StoreActivity::class.java)
    }

    /**
     * The observer may get a null user. In that case the gold count shows 0 and the menstruation
     * button is hidden.
     */
    private fun bindData() {
        UserCenter.observe(this) { user ->
            findViewById<TextViewWithFont>(R.id.goldCountView).setText((user?.gold ?: 0).toString())
            if (user?.isWoman == true) {
                //女
                findViewById<RecordView>(R.id.mainRecordView).showMenstruationButton(true)
            } else {
                findViewById<RecordView>(R.id.mainRecordView).showMenstruationButton(false)
            }
            findViewById<RecordView>(R.id.mainRecordView).updateHeat()
            findViewById<UserHeadView>(R.id.headView).setData(user)
        }
        UserCenter.onUserChange().observe(this) {
            findViewById<RecordView>(R.id.mainRecordView).updateData()
            findViewById<ShareUserView>(R.id.mainShareView).updateData("all")
        }
        // The callback passed here is what resets shareViewShowing, so the panel can be opened
        // again after it closes.
        findViewById<ShareUserView>(R.id.mainShareView).setData(this) {
            shareViewShowing = false
        }
        findViewById<RecordView>(R.id.mainRecordView).setData(this)
    }

    /**
     * The direction comes from editMode, not from a parameter; expand only matters when entering.
     * Entering slides the tab group and the drop-down out by their height and the side groups out
     * by their width, all over 300 ms. Leaving animates every translation back to 0.
     */
    fun animateEditMode(expand: Boolean = false) {
        if (editMode) {
            ViewCompat.animate(findViewById<ConstraintLayout>(R.id.tabGroup))
                .translationY(findViewById<ConstraintLayout>(R.id.tabGroup).height.toFloat()).setDuration(300).start()
            ViewCompat.animate(findViewById<StatusBarLayout>(R.id.rightGroup))
                .translationX(findViewById<StatusBarLayout>(R.id.rightGroup).width.toFloat()).setDuration(300).start()
            ViewCompat.animate(findViewById<StatusBarLayout>(R.id.topGroup))
                .translationX(-findViewById<StatusBarLayout>(R.id.topGroup).width.toFloat()).setDuration(300).start()
            findViewById<MainStoryView>(R.id.storyGroup).changeStatus(
                if (expand) {
                    MainStoryView.STATUS_EXPAND
                } else
                    MainStoryView.STATUS_CLISP, true
            )

            ViewCompat.animate(findViewById<LottieAnimationView>(R.id.dropDownView))
                .translationY(-findViewById<LottieAnimationView>(R.id.dropDownView).height.toFloat()).setDuration(300).start()

            findViewById<TextViewWithFont>(R.id.resetScene).visible()
        } else {
            ViewCompat.animate(findViewById<ConstraintLayout>(R.id.tabGroup))
                .translationY(0f).setDuration(300).start()
            ViewCompat.animate(findViewById<StatusBarLayout>(R.id.rightGroup))
                .translationX(0f).setDuration(300).start()
            ViewCompat.animate(findViewById<StatusBarLayout>(R.id.topGroup))
                .translationX(0f).setDuration(300).start()
            ViewCompat.animate(findViewById<LottieAnimationView>(R.id.dropDownView))
                .translationY(0f).setDuration(300).start()
            findViewById<TextViewWithFont>(R.id.resetScene).gone()
            findViewById<MainStoryView>(R.id.storyGroup).changeStatus(MainStoryView.STATUS_HIDE, true)
        }
    }

    /**
     * The confirmation dialog is shown only when the scene has changed, and its boolean result is
     * passed on as editDone. With no changes, edit mode is left with editDone false.
     */
    private fun confirmExitEdit() {
        if (sceneManager.isChange()) {
            ConfirmDialog(this, confirmListener = {
                exitEditMode(it)
            }).show()
        } else {
            exitEditMode(false)
        }
    }

    /**
     * The scene leaves edit mode first. The flag is cleared in a posted runnable on the next pass
     * of the main queue, so scene taps arriving in between are still ignored. The decorate task is
     * finished only when editDone is true.
     */
    private fun exitEditMode(editDone: Boolean) {
        sceneManager.exitEditMode(editDone)
        findViewById<Scene>(R.id.sceneView).post {
            clearEditFlag()
        }
        if (editDone) {
            TaskManager.finishTask("decorate", true)
        }
    }

    /**
     * The guard keeps a repeated clear from replaying the exit animation.
     */
    private fun clearEditFlag() {
        if (editMode) {
            editMode = false
            animateEditMode()
        }
    }

    private fun initStoryView() {
        findViewById<MainStoryView>(R.id.storyGroup).apply {
            // A false result takes the same path as back, which may show the confirm dialog. A
            // true result exits at once with editDone true.
            finishListener = {
                if (!it) {
                    confirmExitEdit()
                } else {
                    exitEditMode(it)
                }
            }
            selectListener = setSelectListener@{
                // VIP-only items open the VIP page for non-VIP users and are not added to the
                // scene.
                if (it.needVip) {
                    if (!UserCenter.isVip()) {
                        VipPage.open(this@MainActivity, "个人仓库")
                        return@setSelectListener
                    }
                }
                sceneManager.addRole(it)
            }
            expandListener = {
                sceneManager.exitSelect()
            }
        }
        // The scene layout is reset only when the dialog returns true.
        setOnClickListener(findViewById<TextViewWithFont>(R.id.resetScene)) {
            NormalDialog(
                this@MainActivity,
                context.getString(com.selmero.globleFasting.R.string.reset_scene_confirm_dialog_title),
                context.getString(com.selmero.globleFasting.R.string.reset_scene_confirm_dialog_desc),
                confirmListener = {
                    if (it) {
                        SceneConfigManager.resetScene()
                    }
                }
            ).show()
        }
    }

    /**
     * Refreshes the widgets and uploads user info with an empty callback. Calendar reminders are
     * refreshed only if the calendar write permission is already granted; nothing here asks for
     * it.
     */
    private fun initService() {
        RecipesWidget.freshRecipes()
        WidgetTimerHelper.checkWidgetTimer()
        CalorieWidget.freshCalorie()
        UserCenter.uploadUserInfo {

        }
        if (rxPermissions.isGranted(Manifest.permission.WRITE_CALENDAR)) {
            ScheduleManager.firstFreshRemind()
        }
    }

    private fun initView() {
        // The share panel can open two ways: a downward move on the root view, or releasing a
        // touch on the drop-down animation.
        findViewById<MainRootView>(R.id.rootView).downMoveListener = {
            showShareView()
        }
        findViewById<LottieAnimationView>(R.id.dropDownView).setOnTouchListener { _, motionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    showShareView()
                }
            }
            // Every event is consumed, so the view keeps getting the whole gesture through to UP
            // or CANCEL.
            return@setOnTouchListener true
        }

        setOnClickListener(
            findViewById<ImageView>(R.id.tabRecipe),
            findViewById<ImageView>(R.id.tabFasting),
            findViewById<ImageView>(R.id.tabRecord),
            findViewById<ImageView>(R.id.tabData),
            findViewById<ImageView>(R.id.marketEnter),
            findViewById<ImageView>(R.id.tabMe),
            findViewById<ImageView>(R.id.storyEnter),
            findViewById<FrameLayout>(R.id.goldGroupView),
            findViewById<ImageView>(R.id.taskEnter),
            findViewById<ImageView>(R.id.blindBoxEnter),
            findViewById<ImageView>(R.id.topExpandBtn),
            findViewById<UserHeadView>(R.id.headView),
        ) {
            // When fastClickDisable(800) returns true, the click is dropped before any routing.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // Inside the listener, this is the clicked view. It is matched by equality against
            // each view looked up again here; headView and tabMe share one branch.
            when (this) {
                this@MainActivity.findViewById<ImageView>(R.id.tabRecipe) -> {
                    ActivityStarter.startActivity(this@MainActivity, RecipeActivity::class.java)
                    Analytics.reportCustomEvent("首页_tab_点击", "食谱")
                    Analytics.reportFirebaseEvent("Home.tab.CK", "dietary")
                }
                this@MainActivity.findViewById<ImageView>(R.id.tabRecord) -> {
                    this@MainActivity.findViewById<RecordView>(R.id.mainRecordView).showView()
                    Analytics.reportCustomEvent("首页_tab_点击", "记录")
                    Analytics.reportFirebaseEvent("Home.tab.CK", "record")
                }
                this@MainActivity.findViewById<ImageView>(R.id.tabData) -> {
                    ActivityStarter.startActivity(this@MainActivity, DataActivity::class.java)
                    Analytics.reportCustomEvent("首页_tab_点击", "数据")
                    Analytics.reportFirebaseEvent("Home.tab.CK", "data")
                }
                this@MainActivity.findViewById<ImageView>(R.id.tabFasting) -> {
                    openFastingPage()
                    Analytics.reportCustomEvent("首页_tab_点击", "断食")
                    Analytics.reportFirebaseEvent("Home.tab.CK", "fasting")
                }
                this@MainActivity.findViewById<UserHeadView>(R.id.headView),
                this@MainActivity.findViewById<ImageView>(R.id.tabMe) -> {
                    ActivityStarter.startActivity(this@MainActivity, MeActivity::class.java)
                    Analytics.reportCustomEvent("首页_tab_点击", "个人中心")
                    Analytics.reportFirebaseEvent("Home.tab.CK", "personal")
                }
                this@MainActivity.findViewById<ImageView>(R.id.marketEnter) -> {
                    openStore()
                    Analytics.reportCustomEvent("首页_功能入口_点击", "商店")
                    Analytics.reportFirebaseEvent("Home.function.CK", "store")
                }
                this@MainActivity.findViewById<ImageView>(R.id.storyEnter) -> {
                    // The flag is set before animateEditMode because that method reads it. Passing
                    // true opens the story panel expanded rather than collapsed.
                    editMode = true
                    animateEditMode(true)
                    sceneManager.setEditMode()
                    Analytics.reportCustomEvent("首页_功能入口_点击", "仓库")
                    Analytics.reportFirebaseEvent("Home.function.CK", "warehouse")
                }
                this@MainActivity.findViewById<FrameLayout>(R.id.goldGroupView) -> {
                    ActivityStarter.startActivity(this@MainActivity, GoldBeyActivity::class.java)
                }
                this@MainActivity.findViewById<ImageView>(R.id.blindBoxEnter) -> {
                    // Clears the stored hot flag, so showBlindBoxHotAnim hides the badge on later
                    // launches too.
                    AppSettings.mainBlindBoxHotEnter = false
                    this@MainActivity.findViewById<ImageView>(R.id.blindBoxEnterHot).clearAnimation()
                    this@MainActivity.findViewById<ImageView>(R.id.blindBoxEnterHot).gone()
                    ActivityStarter.startActivity(this@MainActivity, BlindBoxActivity::class.java)
                    Analytics.reportCustomEvent("首页_功能入口_点击", "盲盒")
                    Analytics.reportFirebaseEvent("Home.function.CK", "box")
                }
                this@MainActivity.findViewById<ImageView>(R.id.topExpandBtn) -> {
                    topExpanded = !topExpanded
                    this@MainActivity.findViewById<ImageView>(R.id.topExpandBtn).rotation = if (topExpanded) {
                        0f
                    } else {
                        180f
                    }
                    this@MainActivity.findViewById<MenuExpandView>(R.id.topExpandView).setExpand(topExpanded)
                }
            }
        }
    }

    /**
     * Scrolls so the middle of the scene sits in the middle of the screen. Example: a 3000 px
     * scene on a 1080 px screen scrolls to (3000 − 1080) / 2 = 960. HorizontalScrollView clamps a
     * negative value from a narrower scene to the start.
     */
    private fun centerScroll() {
        findViewById<HorizontalScrollView>(R.id.scrollView).scrollTo((findViewById<UnLimitView>(R.id.sceneRootView).width - ScreenUtils.getScreenWidth(
            this
        )) / 2, 0)


    }

    /**
     * EventBus delivers these on the main thread, so the scene manager can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onManeRecordChange(event: ManueRecordChangeEvent) {
        sceneManager.bindSchedule()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicStatusChange(event: MusicEvent) {
        sceneManager.changeMusicStatus()
    }

    /**
     * The 200 ms delay gives the screen time to settle first. showNextGuide checks the resumed
     * state again, so a quick pause in between shows nothing.
     */
    override fun onResume() {
        super.onResume()
        if (guideStack.isNotEmpty()) {
            findViewById<MainRootView>(R.id.rootView).postDelayed({
                resumeGuideQueue()
            }, 200)
        }
    }

    /**
     * Only the weight part of the share panel is refreshed, so the new unit shows there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshWeightUnit(event: WeightUnitEvent) {
        findViewById<ShareUserView>(R.id.mainShareView).updateData("weight")
    }

    /**
     * Releases the scene manager, which onCreate has already created.
     */
    override fun onDestroy() {
        super.onDestroy()
        sceneManager.releaseManager()
    }

}
