/*
 * Runs a nine-page onboarding questionnaire in which every page wraps the same container and only
 * one page is shown at a time. The start and back buttons, the system back key and the last page's
 * own start button move currentPage through goNext and goBack, which pass the leaving index to
 * switchToPage. handlePage then adjusts the shared buttons, replays the pen animation and carries
 * earlier answers forward, such as gender into the default height and weight into the water
 * target. Past the last page the answers go to GuideActivityStep2, and the activity closes on a
 * FinishActivityEvent tagged guide.
 */
package com.selmero.fasting.page

import android.animation.ObjectAnimator
import android.graphics.Path
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.startAlphaAnimation
import com.cq.core.extension.visible
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.guide.BaseInfoGuide
import com.selmero.fasting.views.guide.InfoGuideAchieve
import com.selmero.fasting.views.guide.InfoGuideAge
import com.selmero.fasting.views.guide.InfoGuideExpert
import com.selmero.fasting.views.guide.InfoGuideGender
import com.selmero.fasting.views.guide.InfoGuideHeight
import com.selmero.fasting.views.guide.InfoGuideLetHelp
import com.selmero.fasting.views.guide.InfoGuideTargetWeight
import com.selmero.fasting.views.guide.InfoGuideTips
import com.selmero.fasting.views.guide.InfoGuideWeightCurrent
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class NewGuideActivity : BaseActivity() {
    /**
     * Each page is built on first access and looks up addGuideView, so none may be touched before
     * setContentView in onCreate.
     */
    private val tipsGuide: InfoGuideTips by lazy { InfoGuideTips(findViewById(R.id.addGuideView)) }
    private val achieveGuide: InfoGuideAchieve by lazy {
        InfoGuideAchieve(
            findViewById(
                R.id.addGuideView
            )
        )
    }
    private val expertGuide: InfoGuideExpert by lazy {
        InfoGuideExpert(
            findViewById(
                R.id.addGuideView
            )
        )
    }
    private val letHelpGuide: InfoGuideLetHelp by lazy {
        InfoGuideLetHelp(
            findViewById(
                R.id.addGuideView
            )
        )
    }
    private val genderGuide: InfoGuideGender by lazy { InfoGuideGender(findViewById(R.id.addGuideView)) }
    private val ageGuide: InfoGuideAge by lazy { InfoGuideAge(findViewById(R.id.addGuideView)) }
    private val heightGuide: InfoGuideHeight by lazy { InfoGuideHeight(findViewById(R.id.addGuideView)) }
    private val weightCurrentGuide: InfoGuideWeightCurrent by lazy {
        InfoGuideWeightCurrent(
            findViewById(
                R.id.addGuideView
            )
        )
    }
    private val targetWeightGuide: InfoGuideTargetWeight by lazy {
        InfoGuideTargetWeight(findViewById(R.id.addGuideView)).apply {
            // The last page hides the shared start button and calls goNext through its own button
            // instead, which ends the questionnaire.
            onStartClickListener = {
                goNext()
            }
        }
    }
    /**
     * The array order is the page order; currentPage indexes into it.
     */
    private val guidePages: Array<BaseInfoGuide> by lazy {
        arrayOf(
            tipsGuide,
            achieveGuide,
            expertGuide,
            letHelpGuide,
            genderGuide,
            ageGuide,
            heightGuide,
            weightCurrentGuide,
            targetWeightGuide
        )
    }
    /**
     * Stays within 0 to guidePages.size - 1; goBack at 0 finishes the activity and goNext at the
     * end launches the next step rather than incrementing.
     */
    private var currentPage = 0


    /**
     * Callers move currentPage to the destination before calling, so leavingIndex is the page
     * being left and is hidden, while the page at currentPage is shown. isBack is true when
     * stepping backward.
     */
    private fun switchToPage(leavingIndex: Int) {
        val leavingPage = guidePages.getOrNull(leavingIndex)
        val shownPage = guidePages.getOrNull(currentPage)
        val isBack = leavingIndex > currentPage
        handlePage(leavingPage, shownPage, isBack)
        leavingPage?.hide(isBack)
        shownPage?.show(isBack)
    }

    /**
     * The start button text and the pen follow the destination, shownPage.
     */
    private fun handlePage(
        leavingPage: BaseInfoGuide?,
        shownPage: BaseInfoGuide?,
        isBack: Boolean
    ) {
        // Branches compare the destination page by identity, so the first matching branch wins.
        if (shownPage === tipsGuide) {
            findViewById<TextViewWithFont>(R.id.startButton)
                .setText(getString(com.selmero.globleFasting.R.string.guide_tips_start_button_word))
            // Only the first page hides the back button, and stepping forward to achieveGuide
            // shows it again.
            findViewById<ImageView>(R.id.lastButton).gone()
        } else if (shownPage === achieveGuide) {
            findViewById<TextViewWithFont>(R.id.startButton)
                .setText(getString(com.selmero.globleFasting.R.string.info_guide_page_next))
            findViewById<ImageView>(R.id.lastButton).visible()
            startPenAnimation()
        } else if (shownPage === expertGuide) {
            findViewById<TextViewWithFont>(R.id.startButton)
                .setText(getString(com.selmero.globleFasting.R.string.info_guide_page_next))
            startPenAnimation()
        } else if (shownPage === letHelpGuide) {
            findViewById<TextViewWithFont>(R.id.startButton)
                .setText(getString(com.selmero.globleFasting.R.string.guide_inter_tips_next_button))
            startPenAnimation()
        } else if (shownPage === genderGuide) {
            findViewById<TextViewWithFont>(R.id.startButton)
                .setText(getString(com.selmero.globleFasting.R.string.info_guide_page_next))
            startPenAnimation()
        }else if (shownPage === ageGuide){
            startPenAnimation()
        } else if (shownPage === heightGuide) {
            val isFemale = genderGuide.isWoman
            // The default is set again every time the height page is shown, from the gender page's
            // current answer: 160 for a woman, otherwise 170.
            heightGuide.setDefaultHeight(if (isFemale) 160f else 170f)
            startPenAnimation()
        } else if (shownPage === weightCurrentGuide && isBack) {
            findViewById<HMShadowFrameLayout>(R.id.startButtonGroup).startAlphaAnimation(0f, 1f) {
                duration = 300
                startOffset = 500
            }
            weightCurrentGuide.postDelayed({
                startPenAnimation()
            }, 300)
        } else if (shownPage === weightCurrentGuide) {
            startPenAnimation()

        } else if (shownPage === targetWeightGuide) {
            // The water target is weight times 30, truncated, rounded down to a multiple of 10 and
            // capped at 5000. For example, 65.5 gives 1965 and then 1960, while 170 gives 5100 and
            // is capped to 5000.
            var limitWater: Int = (weightCurrentGuide.weight * 30).toInt()
            limitWater -= limitWater % 10
            if (limitWater >= 5000) {
                limitWater = 5000
            }
            AppSettings.waterTarget = limitWater
            // Refreshes the widget so it shows the new water target.
            WidgetTimerHelper.instance.updateWatter()
            findViewById<HMShadowFrameLayout>(R.id.startButtonGroup).gone()
            findViewById<ImageView>(R.id.infoGuidePen1).gone()
            targetWeightGuide.setData(
                heightGuide.heightValue, weightCurrentGuide.weight
            )
        }
    }

    private fun initView() {
        setOnClickListener(
            arrayOf(
                findViewById(R.id.startButton),
                findViewById<View>(R.id.lastButton)
            )
        ) {
            if (fastClickDisable(800L)) return@setOnClickListener
            // Inside the listener, this is the clicked view, matched by identity against the two
            // buttons.
            if (this === this@NewGuideActivity.findViewById<View>(R.id.startButton)) {
                goNext()
            } else if (this === this@NewGuideActivity.findViewById<View>(R.id.lastButton)) {
                goBack()
            }
        }
        //默认 展示第一页，隐藏所有
        guidePages.forEach {
            it.gone()
        }
        guidePages.firstOrNull()?.show()
    }

    private fun goBack() {
        // Stepping back from the first page leaves the questionnaire.
        if (currentPage == 0) {
            finish()
            return
        }
        // Decrementing first means switchToPage sees the destination in currentPage and the old
        // index as its argument, so isBack comes out true.
        currentPage--
        switchToPage(currentPage + 1)
    }

    private fun goNext() {
        // Only on the last page are the answers gathered from every page and handed to the next
        // step under the "data" extra.
        if (currentPage >= guidePages.size - 1) {
            val data = UserBaseInfo(
                beginWeight = weightCurrentGuide.weight,
                targetWeight = targetWeightGuide.weight,
                height = heightGuide.heightValue,
                cause = achieveGuide.getSelect(),
                attempt = expertGuide.desc,
                gender = genderGuide.desc,
                birthday = ageGuide.birth.toString()
            )
            startActivity(GuideActivityStep2::class.java) {
                putExtra("data", data)
            }
            // The activity is not finished here; pressing back in the next step returns to the
            // last page.
            return
        }
        // The postfix increment passes the old index as the leaving page, and currentPage already
        // holds the new index when switchToPage runs.
        switchToPage(currentPage++)
    }

    private fun startPenAnimation() {
        findViewById<ImageView>(R.id.infoGuidePen1).visible()
        findViewById<ImageView>(R.id.infoGuidePen1).clearAnimation()
        val width: Int = findViewById<View>(R.id.infoGuideGroup).width
        val height: Int = findViewById<View>(R.id.infoGuideGroup).height
        val path = Path()
        // The pen zigzags from one full group size up and left, alternating between x = 0 and near
        // -width as it moves down, and ends at its laid-out position. With a 1000 by 500 group it
        // visits (-1000,-500), (0,-400), (-900,-300), (0,-200), (-800,-100) and (0,0).
        path.moveTo(width * -1f, height * -1f)
        path.lineTo(width * -0f, height * -0.8f)
        path.lineTo(width * -0.9f, height * -0.6f)
        path.lineTo(width * -0f, height * -0.4f)
        path.lineTo(width * -0.8f, height * -0.2f)
        path.lineTo(0f, 0f)
        // Animating translationX and translationY along the path moves both axes together over
        // 1200 ms.
        ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.infoGuidePen1),
            "translationX", "translationY", path
        ).apply {
            duration = 1200
            start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishActivityEvent) {
        // Only events tagged "guide" close this activity, and other tags are ignored.
        if (event.tag == "guide"){
            finish()
        }
    }

    override fun onBackPressed() {
        // The system back key follows the same page-stepping rules as the back button.
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_new_guide)
        initView()
    }
}
