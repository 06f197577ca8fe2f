/*
 * Shows the generated fasting plan built from a cached recommendation and sends the user on from
 * it. onCreate wires the start button, defers the line animation until layout, fills the result
 * views, adds a colored sentence and logs analytics on show and on reaching the bottom. The start
 * button picks its page stack from the VIP state and the force-pay setting. Back is swallowed, so
 * the start button is the way off this page. getMAdapter builds an adapter on demand whose rows
 * are Holder instances.
 */
package com.selmero.fasting.page.scheduleDetailpage

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import coil.load
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startAlphaAnimation
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.base.cache.ConfigSetting
import com.selmero.fasting.bean.SuccessFastingList
import com.selmero.fasting.bean.getBmiColor
import com.selmero.fasting.bean.getBmiDesc
import com.selmero.fasting.bean.transWeightString
import com.selmero.fasting.page.MainActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.BodyFatTableView
import com.selmero.fasting.views.ClipImageView
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.TextViewWithFont
import java.util.Calendar
import coil.transform.RoundedCornersTransformation
import kotlin.math.pow

class ExclusiveResultActivity : BaseActivity() {
    /**
     * AppSettings.recommendData is read only on first access. Later calls return that same value,
     * so changes to the setting after that aren't seen here.
     */
    private val recommendLazy = lazy {
        AppSettings.recommendData
    }
    /**
     * The adapter is built on the first getMAdapter call, and every view holder it creates is a
     * Holder.
     */
    private val adapterLazy = lazy {
        object : SimpleBaseAdapter<SuccessFastingList.FastingSuccessUser>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseHolderSelfBind<SuccessFastingList.FastingSuccessUser> {
                return Holder(parent)
            }

        }
    }

    fun getMAdapter() = adapterLazy.value

    fun getRecommend() = recommendLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exclusive_result_schedule)
        // The border is switched off before fillResultViews sets curNum on the same view.
        findViewById<BodyFatTableView>(R.id.bmiProgressView).showBorder = false
        setOnClickListener(findViewById<TextViewWithFont>(R.id.startButton)) {
            // Returns early when fastClickDisable(800) reports true, so rapid repeat taps don't
            // push the page stack twice.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            Analytics.instance.reportCustomEvent("专属计划_生成专属计划马上开始_点击")
            Analytics.instance.reportFirebaseEvent("Generate.create.start.CK")
            // VIP users get MainActivity under ExclusiveScheduleActivity. Only the schedule intent
            // carries from=guide, and finishing removes this page, so back from the schedule lands
            // on the main page.
            if (UserCenter.isVip()) {
                //已经是VIP，直接跳转
                val intents = arrayOf(
                    Intent(this@ExclusiveResultActivity, MainActivity::class.java),
                    Intent(this@ExclusiveResultActivity, ExclusiveScheduleActivity::class.java).apply {
                        putExtra("from", "guide")
                    })
                startActivities(intents)
                finish()
            } else {
                // Under forced payment only VipPage opens and this activity isn't finished, so
                // leaving the VIP page returns here.
                if (ConfigSetting.instance.isForcePay()) {
                    VipPage.open(this@ExclusiveResultActivity, "guide")
                } else {
                    //首页、新计划页、会员页按顺序压栈
                    val intents = arrayOf(
                        Intent(this@ExclusiveResultActivity, MainActivity::class.java).apply {
                            putExtra("from", "guide")
                        },
                        Intent(this@ExclusiveResultActivity, ExclusiveScheduleActivity::class.java).apply {
                            putExtra("from", "guide")
                        },
                        Intent(this@ExclusiveResultActivity, VipPage::class.java).apply {
                            putExtra("from", "guide")
                        }
                    )
                    startActivities(intents)
                    finish()
                }
            }
        }
        // post runs the animation after lineView is laid out, so the clip animation works on a
        // measured view.
        findViewById<ClipImageView>(R.id.lineView).post {
            doLineAnimation()
        }
        fillResultViews()
        Analytics.instance.reportCustomEvent("专属计划_生成专属计划_展示")
        Analytics.instance.reportFirebaseEvent("Generate.create.IM")
        findViewById<CustomScrollView>(R.id.scrollView).setOnScrollListener(object : CustomScrollView.ScrollListener {
            override fun onScroll(scrollY: Int, isBottom: Boolean) {
                // onScroll reports every scroll position, so these bottom events can fire several
                // times per visit.
                if (isBottom) {
                    Analytics.instance.reportCustomEvent("专属计划_生成专属计划底部_展示")
                    Analytics.instance.reportFirebaseEvent("Generate.create.down.IM")
                }
            }
        })
        val spannableStringBuilder = SpannableStringBuilder(getString(R.string.personal_result_page_card_help_lose_weight_word1))
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the red color on " 6.0kg+ " only, so the second string
        // appended after it stays in the default color.
        spannableStringBuilder.append(" 6.0kg+ ", ForegroundColorSpan(Color.parseColor("#E16264")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.append(getString(R.string.personal_result_page_card_help_lose_weight_word2))
        findViewById<TextViewWithFont>(R.id.card5DescWord).text = spannableStringBuilder
    }

    /**
     * Does nothing when the recommendation is null, and the views then keep their layout defaults.
     */
    private fun fillResultViews() {
        val recommend = getRecommend()
        recommend?.let {
            // Integer division drops leftover days: day 30 gives "4 weeks", and day 6 gives "0
            // weeks".
            findViewById<TextViewWithFont>(R.id.weekCountView).text = "${it.day / 7} weeks"
            findViewById<TextView>(R.id.totalWeekView).text =
                String.format(getString(R.string.personal_result_page_card_goal_word), "${(it.day / 7)}")
            findViewById<TextViewWithFont>(R.id.weightCountView).text = it.speed.transWeightString("%.1f").toString()
            findViewById<TextViewWithFont>(R.id.startWeightView).text = it.startWeight.transWeightString("%.1f")
                .toString()
            findViewById<TextViewWithFont>(R.id.targetWeightText).text = it.endWeight.transWeightString("%.1f")
                .toString()
            // The same Calendar object is formatted first as the start date, then moved forward by
            // the plan's day count and formatted again as the end date. For example, day 30 shows
            // an end date 30 days after the start.
            val instance = newCalendar()
            findViewById<TextViewWithFont>(R.id.startTimeView).text = DateFormatUtils.format(instance, "MMM dd")
                .toString()
            instance.add(Calendar.DATE, getRecommend()?.day ?: 0)
            findViewById<TextViewWithFont>(R.id.endTimeView).text = DateFormatUtils.format(instance, "MMM dd")
                .toString()
            findViewById<TextViewWithFont>(R.id.targetCardWeight).text = " ${it.endWeight.transWeightString("%.1f")}"
            // Height is divided by 100 to get metres before squaring, so it is taken as
            // centimetres. For example, startWeight 65 and height 170 give 65 / 2.89 ≈ 22.49,
            // which toDecimalOne formats for display.
            val bmi = it.startWeight / ((it.height / 100f).pow(2f))
            findViewById<TextViewWithFont>(R.id.bmiCountView).text = bmi.toDecimalOne().toString()
            findViewById<TextView>(R.id.bmiDescView).text = getBmiDesc(bmi, this)
            findViewById<TextView>(R.id.bmiDescView).setTextColor(getBmiColor(bmi))
            findViewById<BodyFatTableView>(R.id.bmiProgressView).curNum = bmi
        }
    }

    override fun onBackPressed() {
        // Back press is ignored on this page
    }

    /**
     * The line image is made visible, then clipped in over 2000 ms. When that finishes, the target
     * weight text and arrow fade from 0 to 1 together over 500 ms each.
     */
    private fun doLineAnimation() {
        findViewById<ClipImageView>(R.id.lineView).visible()
        findViewById<ClipImageView>(R.id.lineView).startClipAnimation(2000) {
            findViewById<TextViewWithFont>(R.id.targetWeightText).startAlphaAnimation(0f, 1f) {
                duration = 500
            }
            findViewById<ImageView>(R.id.targetWeightArrow).startAlphaAnimation(0f, 1f) {
                duration = 500
            }
        }
    }

    /**
     * Inflates exclusive_result_success_user, and the four child views are looked up once per
     * holder rather than on every bind.
     */
    class Holder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<SuccessFastingList.FastingSuccessUser>(
            parent,
            R.layout.exclusive_result_success_user
        ) {
        val headView = itemView.findViewById<ImageView>(R.id.headView)
        val nameView = itemView.findViewById<TextView>(R.id.nameView)
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        val descView = itemView.findViewById<TextView>(R.id.descView)
        /**
         * Reads mData after super.bindData. When it is null the block is skipped, and a recycled
         * row keeps showing its previous user. A failed head image load shows the default head,
         * and the content image gets 7 dp rounded corners.
         */
        override fun bindData(data: SuccessFastingList.FastingSuccessUser?) {
            super.bindData(data)
            mData?.let {
                headView.load(it.head) {
                    error(R.mipmap.default_head_rect_girl)
                }
                nameView.text = it.name
                imageView.load(it.img) {
                    transformations(
                        RoundedCornersTransformation(
                            radius = dp2pxFloat(7f)
                        )
                    )
                }
                descView.text = it.intro
            }

        }

    }
}
