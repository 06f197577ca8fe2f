/*
 * Walks the user through seven onboarding pages in a ViewPager2 whose swiping is turned off: goal,
 * experience, gender, birth year, height, current weight and target weight. Each page is an inner
 * view holder that reads and writes the activity's own fields, so answers outlive holder rebinding
 * and every page can see the others' values. Page changes happen only in goNext and goBack, which
 * jump without smooth scrolling and then post a payload refresh so the new page can replay its
 * entry animation. Arriving on the last page also sets a water target. Confirming that page packs
 * the answers into UserBaseInfo and opens GuideActivityStep2.
 */
package com.selmero.fasting.page

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.startAlphaAnimation
import com.cq.core.extension.toDecimalOne
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.kg2lb
import com.selmero.fasting.event.FinishActivityEvent
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.views.picker.NumberPicker
import com.selmero.fasting.views.selector.HeightSelectView
import com.selmero.fasting.views.selector.WeightSelectDialogView
import com.selmero.fasting.views.selector.WeightSelectView
import kotlinx.android.synthetic.main.activity_info_guide.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.pow

class InfoGuideActivity : BaseActivity() {

    /**
     * Steps one page back with no scroll animation. On the first page it calls
     * super.onBackPressed, because this class overrides onBackPressed to call goBack, and calling
     * the override here would recurse forever.
     */
    private fun goBack() {
        if (pagerView.currentItem > 0) {
            pagerView.setCurrentItem(pagerView.currentItem - 1, false)
            postCurrentPageRefresh()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Advances one page or, when already on the last page, builds the result and opens the next
     * screen. Every start button, the activity's and each page's, funnels into this method.
     */
    private fun goNext() {
        if (pagerView.currentItem < mPagerAdapter.itemCount - 1) {
            pagerView.setCurrentItem(pagerView.currentItem + 1, false)
            postCurrentPageRefresh()
            // The index is read after the move, so this block runs on arrival at index 6, the
            // target weight page. Example: humanWeight 60.5 gives 1815, which rounds down to 1810;
            // a weight of 200 gives 6000, which is capped to 5000.
            if (pagerView.currentItem == 6) {
                // water target from body weight, rounded down to a multiple of 10 and capped at 5000
                var count = (humanWeight * 30).toInt()
                count -= count % 10
                if (count >= 5 * 1000) {
                    count = 5000
                }
                AppSettings.waterTarget = count
                WidgetTimerHelper.instance.updateWatter()
                // PageTargetWeight.bindPayloads reacts to any payload, so this notification and
                // the posted refresh both make it recompute and animate.
                mPagerAdapter.notifyItemChanged(6, "show_animation")
            }
        }else if (pagerView.currentItem == mPagerAdapter.itemCount - 1){
            // Turns the stored card index into a label. Any index outside 0..3 becomes an empty
            // string.
            val target = when(pageOneSelect){
                0 -> "Lose weight"
                1 -> "Brighten skin"
                2 -> "Be healthy"
                3 -> "Detoxification"
                else -> ""
            }
            val experience = when(pageTwoSelect){
                0 -> "I'm a novice"
                1 -> "Have a few times"
                2 -> "Master"
                else -> ""
            }
            // humanHeight!! throws if the height was never confirmed, or if it was cleared by a
            // unit switch and not confirmed again.
            val data = UserBaseInfo(
                humanWeight,
                humanTargetWeight,
                humanHeight!!,
                target,
                experience,
                if (isGirl) "female" else "male",
                birthday = birthYear.toString()
            )
            startActivity(GuideActivityStep2::class.java) {
                putExtra("data", data)
            }
        }
    }

    /**
     * Selected goal card index on PageAchieve, 0 to 3, starting at the first card.
     */
    var pageOneSelect = 0

    /**
     * Selected experience card index on PageExperience, 0 to 2.
     */
    var pageTwoSelect = 0

    private fun initViews() {
        // One listener serves both header buttons. Clicks are ignored while fastClickDisable(800)
        // reports a recent click.
        setOnClickListener(backIcon, startButton) {
            if (!fastClickDisable(800)) {
                if (this == backIcon) {
                    goBack()
                } else if (this == startButton) {
                    goNext()
                }
            }
        }
        // With swiping off, pages change only through goNext and goBack, so the checks and side
        // effects tied to the buttons cannot be skipped by dragging.
        pagerView.isUserInputEnabled = false
        pagerView.adapter = mPagerAdapter
        // Keeps up to three pages on each side built, so their holders exist before they are
        // shown. PageTargetWeight only computes in bindPayloads, so building it early does not
        // touch humanHeight.
        pagerView.offscreenPageLimit = 3
        pagerView.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Shows the position as one-based against the total, for example position 0 reads
                // "1/7".
                indicatorView.text = "${position + 1}/${mPagerAdapter.itemCount}"
            }
        })
        // Posted so the notification runs after the pager has had a chance to lay out and bind the
        // first page.
        postCurrentPageRefresh()
    }

    private fun postCurrentPageRefresh() {
        pagerView.post {
            refreshCurrentPage()
        }
    }

    private fun refreshCurrentPage() {
        // Sends the animation payload to the page now showing. Holders that override bindPayloads
        // decide what to do with it.
        mPagerAdapter.notifyItemChanged(pagerView.currentItem, animationPayload)
    }


    /**
     * Set from the height selector only when the height page's start button is pressed. It is
     * reset to null whenever the height unit is switched.
     */
    var humanHeight: Float? = null

    var isGirl = true
    var humanWeight = 60.5f
    var humanTargetWeight = 50.0f
    var birthYear = 1998
    /**
     * getItemViewType returns the position, so each of the seven positions gets its own view type
     * and its own holder class.
     */
    val mPagerAdapter by lazy {
        object : SimpleBaseAdapter<String>() {
            override fun getItemViewType(position: Int): Int {
                return position
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<String> {
                return when (viewType) {
                    0 -> PageAchieve(parent)
                    1 -> PageExperience(parent)
                    2 -> PageGender(parent)
                    3 -> PageAge(parent)
                    4 -> PageHeight(parent)
                    5 -> PageCurrentWeight(parent)
                    6 -> PageTargetWeight(parent)
                    else -> PageTargetWeight(parent)
                }
            }

            override fun getItemCount(): Int {
                return 7
            }
        }
    }

    /**
     * PageAchieve compares the first payload to this exact string before it animates.
     */
    private val animationPayload = "do animation"

    /**
     * Four goal cards, each made of an image and a label. The choice is stored in the activity's
     * pageOneSelect.
     */
    inner class PageAchieve(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.info_guide_page_achieve) {

        val cardTitle = itemView.findViewById<View>(R.id.cardTitle)
        val cardSelect1 = itemView.findViewById<ImageView>(R.id.cardImg1)
        val cardSelect2 = itemView.findViewById<ImageView>(R.id.cardImg2)
        val cardSelect3 = itemView.findViewById<ImageView>(R.id.cardImg3)
        val cardSelect4 = itemView.findViewById<ImageView>(R.id.cardImg4)
        val cardWordView1 = itemView.findViewById<TextView>(R.id.cardWord1)
        val cardWordView2 = itemView.findViewById<TextView>(R.id.cardWord2)
        val cardWordView3 = itemView.findViewById<TextView>(R.id.cardWord3)
        val cardWordView4 = itemView.findViewById<TextView>(R.id.cardWord4)

        val cardImgs by lazy {
            arrayOf(cardSelect1, cardSelect2, cardSelect3, cardSelect4)
        }

        val cardWords by lazy {
            arrayOf(cardWordView1, cardWordView2, cardWordView3, cardWordView4)
        }

        /**
         * The selected card gets full opacity and a selected label; the other three drop to 0.5
         * alpha.
         */
        private fun refreshCardState() {
            for (index in 0 until 4) {
                val isSelect = index == pageOneSelect
                cardWords[index].isSelected = isSelect
                cardImgs[index].alpha = if (isSelect) {
                    1f
                } else {
                    0.5f
                }
            }
        }

        /**
         * Redraws only when the choice actually changes.
         */
        fun selectCard(index: Int) {
            if (pageOneSelect != index) {
                pageOneSelect = index
                refreshCardState()
            }
        }

        init {
            cardImgs.setOnClickListener1 {
                selectCard(cardImgs.indexOf(this))
            }
            cardWords.setOnClickListener1 {
                selectCard(cardWords.indexOf(this))
            }
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            refreshCardState()
        }

        override fun bindPayloads(data: String?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            // Only the first payload is checked. The title fades in at once and each card follows
            // 200 ms later than the one before it, so card index 3 starts at 800 ms.
            if (payloads.firstOrNull() == animationPayload) {
                doAlphaAnimation(cardTitle, 0L)
                cardImgs.forEachIndexed { index, imageView ->
                    doAlphaAnimation(imageView, 200L * (index + 1))
                }
                cardWords.forEachIndexed { index, view ->
                    doAlphaAnimation(view, 200L * (index + 1))
                }
            }
        }
    }

    /**
     * Fades a view from transparent to opaque over 300 ms, starting after the given offset.
     */
    fun doAlphaAnimation(view: View, offset: Long) {
        view.startAlphaAnimation(0f, 1f) {
            duration = 300L
            startOffset = offset
        }
    }

    /**
     * Three experience cards. The choice is stored in pageTwoSelect and shown by a selected state
     * plus a check mark that scales in or out.
     */
    inner class PageExperience(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.info_guide_page_experience) {

        val card1 = itemView.findViewById<ImageView>(R.id.cardPink)
        val card2 = itemView.findViewById<ImageView>(R.id.cardYellow)
        val card3 = itemView.findViewById<ImageView>(R.id.cardGreen)

        val cardSelect1 = itemView.findViewById<ImageView>(R.id.cardSelect1)
        val cardSelect2 = itemView.findViewById<ImageView>(R.id.cardSelect2)
        val cardSelect3 = itemView.findViewById<ImageView>(R.id.cardSelect3)
        val cardSelectRight1 = itemView.findViewById<ImageView>(R.id.cardSelectRight1)
        val cardSelectRight2 = itemView.findViewById<ImageView>(R.id.cardSelectRight2)
        val cardSelectRight3 = itemView.findViewById<ImageView>(R.id.cardSelectRight3)
        val startButton = itemView.findViewById<TextView>(R.id.startButton)
        val cards by lazy {
            arrayOf(card1, card2, card3)
        }
        val cardSelects by lazy {
            arrayOf(cardSelect1, cardSelect2, cardSelect3)
        }
        val cardSelectRights by lazy {
            arrayOf(cardSelectRight1, cardSelectRight2, cardSelectRight3)
        }

        /**
         * Animates the check mark on every card toward scale 1 when selected or 0 when not, over
         * 350 ms.
         */
        fun refreshCardScale() {
            for (index in 0 until 3) {
                val isSelect = index == pageTwoSelect
                cardSelects[index].isSelected = isSelect
                ViewCompat.animate(cardSelectRights[index])
                    .scaleX(if (isSelect) 1f else 0f)
                    .setDuration(350)
                    .start()
                ViewCompat.animate(cardSelectRights[index])
                    .scaleY(if (isSelect) 1f else 0f)
                    .setDuration(350)
                    .start()
            }
        }

        /**
         * On rebind the stored choice is applied instantly, with no animation.
         */
        override fun bindData(data: String?) {
            super.bindData(data)
            // apply data
            for (index in 0 until 3) {
                val isSelect = index == pageTwoSelect
                cardSelects[index].isSelected = isSelect

                cardSelectRights[index].scaleY = if (isSelect) 1f else 0f
                cardSelectRights[index].scaleX = if (isSelect) 1f else 0f
            }
        }

        /**
         * Card clicks are ignored for 800 ms after a recent click, and a click on the current card
         * does nothing.
         */
        init {
            cards.setOnClickListener1 {
                if (!fastClickDisable(800)) {
                    val index = cards.indexOf(this)
                    if (pageTwoSelect != index) {
                        pageTwoSelect = index
                        refreshCardScale()
                    }
                }
            }

            setOnClickListener(startButton) {
                goNext()
            }

        }
    }

    /**
     * Gender choice stored in isGirl. The unselected side fades to 0.4 alpha.
     */
    inner class PageGender(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.info_guide_page_gender) {

        val boyView = itemView.findViewById<View>(R.id.boyView)
        val girlView = itemView.findViewById<View>(R.id.girlView)

        val startButton = itemView.findViewById<TextView>(R.id.startButton)

        private fun refreshGenderAlpha() {
            ViewCompat.animate(boyView).alpha(if (isGirl) .4f else 1f).start()
            // The girl view alone uses an overshoot interpolator, so its fade bounces slightly
            // past its end value.
            ViewCompat.animate(girlView)
                .alpha(if (isGirl) 1f else .4f)
                .setInterpolator(OvershootInterpolator())
                .start()
        }

        /**
         * Sets the alphas directly on bind, so a rebound page shows the stored choice without
         * animating.
         */
        override fun bindData(data: String?) {
            super.bindData(data)
            if (isGirl) {
                girlView.alpha = 1f
                boyView.alpha = .4f
            } else {
                girlView.alpha = .4f
                boyView.alpha = 1f
            }
        }

        init {
            setOnClickListener(boyView, girlView) {
                when (this) {
                    boyView -> isGirl = false
                    girlView -> isGirl = true
                }
                refreshGenderAlpha()
            }
            setOnClickListener(startButton) {
                goNext()
            }
        }
    }

    /**
     * Birth year picker limited to 1900–2010 with wrap-around. Every scroll writes straight into
     * birthYear.
     */
    inner class PageAge(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.info_guide_page_age) {

        val numberView = itemView.findViewById<NumberPicker>(R.id.numberView)
        val startButton = itemView.findViewById<TextView>(R.id.startButton)

        init {
            numberView.minValue = 1900
            numberView.maxValue = 2010
            numberView.value = birthYear
            numberView.wrapSelectorWheel = true
            numberView.setTextColor(Color.parseColor("#909090"))

            numberView.setOnValueChangedListener { _, _, newVal, _ ->
                birthYear = newVal
            }

            setOnClickListener(startButton) {
                goNext()
            }
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            // Restores the picker from birthYear when the holder is bound again.
            numberView.value = birthYear
        }
    }

    /**
     * One tick of a height ruler. Values divisible by 5 get a longer line: 170 draws 36 dp and 171
     * draws 24 dp, both converted to pixels.
     */
    inner class Holder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<Int>(parent, R.layout.item_guide_height) {
        val mLineVieew = itemView.findViewById<View>(R.id.lineView)
        override fun bindData(data: Int?) {
            super.bindData(data)
            getMData()?.let {
                // Stores the bound value on the view so code outside the holder can read it back
                // from itemView.
                itemView.tag = data
                mLineVieew.layoutParams.width = if (it % 5 == 0) {
                    36f.dp2px()
                } else {
                    24f.dp2px()
                }
                mLineVieew.requestLayout()
            }
        }
    }

    /**
     * Height in feet or centimetres. The selector value is copied into humanHeight only when start
     * is pressed.
     */
    inner class PageHeight(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.info_guide_page_height) {

        val startButton = itemView.findViewById<TextView>(R.id.startButton)
        val heightUniteFt = itemView.findViewById<TextView>(R.id.heightUniteFt)
        val heightUniteCm = itemView.findViewById<TextView>(R.id.heightUniteCm)

        val mHeightSelector = itemView.findViewById<HeightSelectView>(R.id.mHeightSelector)

        init {
            setOnClickListener(startButton) {
                humanHeight = mHeightSelector.getValue()
                goNext()
            }

            setOnClickListener(heightUniteFt, heightUniteCm) {
                // Clears the stored height on any unit switch, so a value read in the old unit is
                // never carried forward.
                humanHeight = null
                if (this == heightUniteFt) {
                    AppSettings.heightUnitWithFT = true
                    bindRuler()
                }
                else if (this == heightUniteCm) {
                    AppSettings.heightUnitWithFT = false
                    bindRuler()
                }
            }
            // The 175.0 default is applied once, when the holder is created.
            mHeightSelector.setDefaultValue(175.0f)
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            bindRuler()
        }

        /**
         * Syncs the selector's unit and the two unit labels to AppSettings.heightUnitWithFT, the
         * shared setting that also persists the choice.
         */
        fun bindRuler(){
            with(AppSettings) {
                mHeightSelector.setHeightType(heightUnitWithFT)
                if (heightUnitWithFT) {
                    heightUniteFt.isSelected = true
                    heightUniteCm.isSelected = false
                } else {
                    heightUniteFt.isSelected = false
                    heightUniteCm.isSelected = true
                }
            }
        }
    }

    /**
     * Current weight. Unlike the height page, humanWeight is updated on every selector change
     * rather than only on start.
     */
    inner class PageCurrentWeight(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.info_guide_page_current_weight) {

        val startButton = itemView.findViewById<TextView>(R.id.startButton)

        val weightUniteKg = itemView.findViewById<TextView>(R.id.weightUniteKg)
        val weightUniteLb = itemView.findViewById<TextView>(R.id.weightUniteLb)

        val mStartWeightSelector =
            itemView.findViewById<WeightSelectView>(R.id.mStartWeightSelector)

        /**
         * Syncs the unit labels and the selector's unit to AppSettings.weightUnitWithKg.
         */
        fun bindRuler(){
            with(AppSettings) {
                if (weightUnitWithKg) {
                    weightUniteKg.isSelected = true
                    weightUniteLb.isSelected = false
                } else {
                    weightUniteKg.isSelected = false
                    weightUniteLb.isSelected = true
                }
                mStartWeightSelector.setWeightType(weightUnitWithKg)
            }
        }

        init {
            mStartWeightSelector.setWeightType(AppSettings.weightUnitWithKg)
            mStartWeightSelector.setDefaultValue(humanWeight)
            mStartWeightSelector.setOnValueChangeListener { data, _ ->
                humanWeight = data
            }

            setOnClickListener(startButton) {
                goNext()
            }

            // Unit switches update the shared setting first and then redraw. The stored
            // humanWeight is not changed by a switch.
            setOnClickListener(weightUniteKg, weightUniteLb) {
                if (this == weightUniteKg) {
                    AppSettings.weightUnitWithKg = true
                    bindRuler()
                }
                else if (this == weightUniteLb) {
                    AppSettings.weightUnitWithKg = false
                    bindRuler()
                }

            }
        }

        override fun bindData(data: String?) {
            super.bindData(data)
            bindRuler()
        }
    }

    /**
     * Shows the BMI and a healthy weight range, suggests a target weight, and checks the confirmed
     * target against the current weight.
     */
    inner class PageTargetWeight(parent: ViewGroup) :
        BaseHolderSelfBindWithId<String>(parent, R.layout.info_guide_page_target_weight) {

        val item1 = itemView.findViewById<View>(R.id.item1)
        val item2 = itemView.findViewById<View>(R.id.item2)
        val item3 = itemView.findViewById<View>(R.id.item3)

        val bmiView = itemView.findViewById<TextView>(R.id.bmiView)
        val weightRange = itemView.findViewById<TextView>(R.id.weightRange)

        val startButton = itemView.findViewById<TextView>(R.id.startButton)

        val mWeightSelector = itemView.findViewById<WeightSelectDialogView>(R.id.mWeightSelector)

        /**
         * Takes the selector's value as the target and blocks going on with a toast when it is not
         * below the current weight, for example when target and current are both 60.5.
         */
        private fun validateTargetWeight(): Boolean{
            humanTargetWeight = mWeightSelector.getValue()
            return if (humanTargetWeight >= humanWeight){
                "target can't higher than current weight".showToast1(this@InfoGuideActivity)
                false
            }else{
                true
            }
        }

        /**
         * Treats humanHeight as centimetres. Example: height 175 gives 1.75² = 3.0625 and weight
         * 60.5 gives a BMI near 19.8. The range is 18.5×3.0625 ≈ 56.66 to 24.9×3.0625 ≈ 76.26, so
         * the 40% point ≈ 64.50 is above 60.5 and drops to 55.5. The label reads "56~77kg".
         */
        fun bindData() {
            val height = humanHeight!!
            val scaleForBmi = height / 100f
            val bmi = humanWeight / scaleForBmi.pow(2).toFloat()
            val normalBmi = 18.5f
            val higherBmi = 24.9f
            val normalWRange = normalBmi * scaleForBmi.pow(2).toFloat()
            val higherWRange = higherBmi * scaleForBmi.pow(2).toFloat()
            bmiView.text = bmi.toDecimalOne()
            humanTargetWeight = normalWRange + (higherWRange - normalWRange) * .4f
            // A suggestion above the current weight becomes current minus 5, so the default target
            // starts below where the user is now.
            if (humanTargetWeight > humanWeight) {
                humanTargetWeight = humanWeight - 5
            }
            // The suggestion never goes under 20.
            humanTargetWeight = max(humanTargetWeight, 20.0f)
            mWeightSelector.setDefaultValue(humanTargetWeight)
            mWeightSelector.setWeightType(AppSettings.weightUnitWithKg)
            if (AppSettings.weightUnitWithKg) {
                weightRange.setText("${floor(normalWRange).toInt()}~${ceil(higherWRange).toInt()}kg")
            } else {
                // The range is computed in kg and only converted for the pound label. It is
                // rounded outward, floor for the low end and ceil for the high end.
                weightRange.setText("${floor(normalWRange.kg2lb()).toInt()}~${ceil(higherWRange.kg2lb()).toInt()}lb")
            }
        }

        /**
         * Resets all three items to invisible, then fades them in over 500 ms each, starting at 0,
         * 300 and 600 ms.
         */
        fun showAnimation() {
            item1.alpha = 0f
            item2.alpha = 0f
            item3.alpha = 0f
            ViewCompat.animate(item1)
                .alpha(1f)
                .setDuration(500L)
                .start()

            ViewCompat.animate(item2)
                .alpha(1f)
                .setStartDelay(300L)
                .setDuration(500L)
                .start()

            ViewCompat.animate(item3)
                .alpha(1f)
                .setStartDelay(600L)
                .setDuration(500L)
                .start()
        }

        /**
         * Does not inspect the payload, so every payload notification recomputes the values and
         * replays the animation.
         */
        override fun bindPayloads(data: String?, payloads: List<Any>) {
            super.bindPayloads(data, payloads)
            bindData()
            showAnimation()
        }

        init {
            setOnClickListener(startButton) {
                if (validateTargetWeight()){
                    goNext()
                }
            }
        }
    }

    /**
     * Closes the guide only for events tagged "guide"; events with other tags are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun finishEvent(event: FinishActivityEvent){
        if (event.tag == "guide"){
            finish()
        }
    }

    /**
     * The system back action steps back through the pages instead of leaving at once.
     */
    override fun onBackPressed() {
        goBack()
    }

    /**
     * The layout must be set before initViews, because initViews reaches pagerView and the buttons
     * through synthetic view properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_info_guide)
        initViews()
    }

}
