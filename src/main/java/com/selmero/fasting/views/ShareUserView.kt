/*
 * Runs a pull-down share panel that shows the user's profile, today's diet and exercise calorie
 * totals, weight progress and a seven-day fasting bar grid. The panel can be swiped away or
 * captured as a bitmap for sharing. setData supplies the activity that owns the Room LiveData
 * observers, binds the user and starts both queries; their callbacks feed sumHeat and
 * buildWeekData, which fill the text views and the grid adapter. showView plays the drop-in
 * animation and re-runs the queries when the last refresh was on an earlier day. The animating
 * flag keeps show, hide and share from overlapping, and the dragging flag links
 * onInterceptTouchEvent to onTouchEvent for the upward dismiss swipe.
 */
package com.selmero.fasting.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.GridLayoutManager
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.toDecimalTwo
import com.cq.core.extension.visible
import com.cq.core.utils.DateFormatUtils
import com.haibin.calendarview.getDayEnd
import com.haibin.calendarview.getDayStart
import com.haibin.calendarview.isToday
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseHolderSelfBind
import com.selmero.fasting.base.BaseHolderSelfBindWithId
import com.selmero.fasting.base.SimpleBaseAdapter
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.FastingHourBean
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.bean.transWeightString
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.page.dialog.ShareUserInfoDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.view_share_user.view.*
import java.util.Calendar
import kotlin.math.abs
import kotlin.math.pow

class ShareUserView : ConstraintLayout {

    /**
     * Lifecycle owner for both LiveData observations; it stays null until setData, so the query
     * methods return early before that call.
     */
    private var activity: BaseActivity? = null
    /**
     * Kept so the previous observer can be removed before a new query replaces it; without that,
     * each refresh would add another observer.
     */
    private var dietLiveData: LiveData<List<DietSportEntity>>? = null
    private var fastingLiveData: LiveData<List<FastingRecordEntity>>? = null
    /**
     * showView re-runs the queries only when this time falls on an earlier day, for example after
     * midnight has passed.
     */
    private var lastRefreshTime = System.currentTimeMillis()
    private var recommendHeat = 0F
    /**
     * Both totals are rebuilt from zero on each diet query emission.
     */
    private var dietHeat = 0F
    private var sportHeat = 0F

    /**
     * Recorded on touch-down during interception; both touch handlers measure upward travel
     * against it.
     */
    private var touchDownY = 0F
    private var touchDownX = 0F

    /**
     * Seven day entries, oldest first, replaced as a whole by buildWeekData.
     */
    private val dataList = arrayListOf<FastingHourBean>()
    private val mAdapter by lazy {
        object : SimpleBaseAdapter<FastingHourBean>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseHolderSelfBind<FastingHourBean> {
                return PageHolder(parent)
            }
        }
    }

    /**
     * Set while a show or hide animation runs; showView, playOutAnim and the share button ignore
     * requests while it is true, and setData clears it.
     */
    private var animating = false

    /**
     * Once an upward drag is detected, every later event is intercepted and handled by
     * onTouchEvent until the gesture ends.
     */
    private var dragging = false
    /**
     * Minimum upward travel, in pixels, before a move counts as a drag.
     */
    private val touchSlop: Int by lazy {
        ViewConfiguration.get(context).scaledPagingTouchSlop
    }

    /**
     * Called with true after the hide animation finishes.
     */
    private var resultListener: ((Boolean) -> Unit)? = null

    val today by lazy { context.getString(R.string.day_of_today) }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.view_share_user, this, true)
        // Inside the handler, this is the clicked view; clicks that fastClickDisable(800) rejects
        // are dropped.
        setOnClickListener(hideBtn, shareBtn, shareDialog, closeView) {
            if (fastClickDisable(800)) return@setOnClickListener

            if (this == hideBtn) {
                // Flips the saved setting; updateHideButton then shows or hides the begin and
                // target weight labels.
                AppSettings.shareShowWeight = !AppSettings.shareShowWeight
                updateHideButton()
            } else if (this == shareBtn) {
                if (!animating) {
                    Analytics.reportCustomEvent("下拉数据页面分享点击", "点击")
                    shareImage()
                }
            } else if (this == shareDialog || this == closeView) {
                // Tapping the backdrop or the close view dismisses the panel the same way a swipe
                // does.
                playOutAnim()
            }
        }
    }

    private fun getDayDietSport() {
        // The query is bound to today's date in yyyy-MM-dd form, so it must be re-run after the
        // day changes.
        val owner = activity ?: return
        dietLiveData?.removeObservers(owner)
        dietLiveData = DBDatabase.get().dietSportDao.findDayObs(DateFormatUtils.format(newCalendar(), "yyyy-MM-dd"))
        dietLiveData?.observe(owner) {
            sumHeat(it)
        }
    }

    private fun getFastingList() {
        val owner = activity ?: return
        fastingLiveData?.removeObservers(owner)
        // Observes every fasting record; buildWeekData keeps only the parts that fall within the
        // last seven days.
        fastingLiveData = DBDatabase.get().biGuDao.findAllObs()
        fastingLiveData?.observe(owner) {
            buildWeekData(it)
        }
    }

    // Abbreviates large values: w = 10^4, m = 10^6, e = 10^8
    private fun formatHeat(num: Float): String {
        // Values under 10^4 are truncated, so 9999.9 shows as 9999; 23456 takes the second branch
        // and is divided to 2.3456 before toDecimalOne formats it and w is appended.
        return when {
            num < 10.0.pow(4).toFloat() -> num.toInt().toString()
            num < 10.0.pow(6).toFloat() -> toDecimalOne(num / 10.0.pow(4).toFloat()) + "w"
            num < 10.0.pow(8).toFloat() -> toDecimalOne(num / 10.0.pow(6).toFloat()) + "m"
            else -> toDecimalOne(num / 10.0.pow(8).toFloat()) + "e"
        }
    }

    private fun shareImage() {
        // Both buttons are hidden so they are not drawn into the capture; hideBtn returns right
        // after the draw, and shareBtn returns through the dialog's result action.
        invisible(shareBtn)
        invisible(hideBtn)

        // The height is reduced by dp2px(20F), which leaves the bottom 20dp of infoView out of the
        // image; infoView must already be measured, because createBitmap rejects a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(infoView.measuredWidth,
                infoView.measuredHeight - dp2px(20F), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        infoView.draw(canvas)

        ShareUserInfoDialog(context, activity, bitmap, 0).withResultAction {
            visible(shareBtn)
        }.show()

        visible(hideBtn)
    }

    private fun daysSinceCreate(createTime: String): Int {
        // An empty creation time counts as day 1; if parsing fails, the current time is used for
        // both ends of the interval.
        if (createTime.isEmpty()) return 1
        val date = DateFormatUtils.paresDate(createTime)
        val calendar = date?.let { newCalendar(it.time) } ?: newCalendar()
        return interval(newCalendar(), calendar, Calendar.DATE).toInt()
    }

    private fun initView() {
        // Rebinds the header, name, day count and weight views on each user emission; a null user
        // is ignored.
        UserCenter.observe {
            it?.let {
                shareHeadView.setData(it)
                nameText.text = it.name
                dayText.text = "${daysSinceCreate(it.createTime)}"
                recommendHeat = it.recommendHeat

                updateWeightViews()
            }
        }

        // Seven columns, so the week fills one row.
        fastingRecycler.layoutManager = GridLayoutManager(context, 7)
        fastingRecycler.adapter = mAdapter

        updateHideButton()
    }

    private fun sumHeat(list: List<DietSportEntity>) {
        // The totals are reset so repeated emissions do not accumulate; sport == 0 counts as diet
        // and any other value as exercise, and a null heat throws.
        sportHeat = 0F
        dietHeat = 0F
        for (it in list) {
            if (it.sport == 0) dietHeat += it.heat!!
            else sportHeat += it.heat!!
        }

        sportText.text = formatHeat(sportHeat)
        dietText.text = formatHeat(dietHeat)
    }

    private fun buildWeekData(list: List<FastingRecordEntity>?) {
        val cal = newCalendar()
        val temp = arrayListOf<FastingHourBean>()
        // Starts six days back, so i = 0 is the oldest day and i = 6 is today.
        cal.add(Calendar.DAY_OF_WEEK, -6)
        for (i in 0 until 7) {
            val dayStart = cal.getDayStart().timeInMillis
            val dayEnd = cal.getDayEnd().timeInMillis
            var hour = 0L
            list?.let {
                for (f in it) {
                    if (f.fasting == 1) {
                        // Only records with fasting == 1 count. A fast that overlaps the day is
                        // clipped to the day's bounds, so a fast from 20:00 to 08:00 adds about 4
                        // hours to the first day and 8 hours to the next.
                        if (f.endTime < dayStart || f.startTime > dayEnd) continue
                        val dealEnd = f.endTime.coerceAtMost(dayEnd)
                        val dealStart = f.startTime.coerceAtLeast(dayStart)
                        hour += (dealEnd - dealStart)
                    }
                }
            }
            // Milliseconds are turned into hours, e.g. 57,600,000 ms becomes 16.0.
            temp.add(FastingHourBean(i, DateFormatUtils.format(cal, "yyyy-MM-dd"), hour.toFloat() / (3600 * 1000)))
            cal.add(Calendar.DAY_OF_WEEK, 1)
        }
        dataList.clear()
        dataList.addAll(temp)
        mAdapter.addAllData(dataList, true)
    }

    private fun updateHideButton() {
        if (AppSettings.shareShowWeight) {
            visible(startText)
            visible(endText)

            hideBtn.setImageResource(R.mipmap.share_user_hide_btn)
        } else {
            gone(startText)
            gone(endText)

            hideBtn.setImageResource(R.mipmap.share_user_hide_btn1)
        }
    }

    private fun updateWeightViews() {
        val user = UserCenter.getUser() ?: return
        val beginWeight = transWeightFloat(user.begin_weight)
        val targetWeight = transWeightFloat(user.target_weight)
        val weight = transWeightFloat(user.weight)

        // Example: begin 80, target 70, current 75 gives a span of 10 and a change of 5, so
        // percent is 0.5 and the text is 50%.
        val detectWeight = abs(targetWeight - beginWeight)
        val weightValue = abs(beginWeight - weight)
        var percent = weightValue / detectWeight
        // The direction depends on whether the target is above or below the start. With begin 80
        // and target 70, a current weight of 82 counts as not started and shows 0%, and 69 counts
        // as reached and shows 100%.
        val reached = if (targetWeight > beginWeight) weight >= targetWeight else weight <= targetWeight
        val notStarted = if (targetWeight > beginWeight) weight <= beginWeight else weight >= beginWeight
        startText.text = transWeightString(user.begin_weight, "%.1f")
        endText.text = transWeightString(user.target_weight, "%.1f")
        progressText.text = if (reached) "100%"
        else if (notStarted) "0%"
        else (percent * 100).toInt().toString() + "%"

        // The label compares only the current and starting weights, whatever the goal; equal
        // weights read as lost.
        weightChangeType.text = if (weight > beginWeight) context.getString(R.string.main_share_view_gained)
        else context.getString(R.string.main_share_view_lost)

        // Clamp to the 0..1 range used by the circle: at or short of the starting weight it is
        // empty, at or past the target it is full.
        percent = when {
            notStarted -> 0F
            reached -> 1F
            else -> percent
        }
        weightCircle.bindData(percent)

        weightText1.text = toDecimalTwo(weightValue)!!
        unitText.text = weightUnitString().lowercase()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    /**
     * dy is positive when the finger moves up; touch-down at y 500 and a move to 450 gives 50,
     * which intercepts if it exceeds the slop and the horizontal travel.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (dragging) return true
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = ev.x
                touchDownY = ev.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = touchDownY - ev.y
                val dx = ev.x - touchDownX
                if (dy > touchSlop && dy > abs(dx)) {
                    dragging = true
                    return true
                }
            }
            else -> {
                // Release or cancel ends any drag state before the next gesture.
                dragging = false
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragging) {
                    val dy = touchDownY - ev.y
                    // Dismisses after 50px of upward travel; repeated moves are ignored by the
                    // animating guard.
                    if (dy > 50F) {
                        playOutAnim()
                    }
                    return true
                }
            }
            else -> {
                // Consumes the release that ends a drag and clears the flag.
                if (dragging) {
                    dragging = false
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    fun playOutAnim() {
        if (animating) return

        animating = true
        // Slides shareView up by its own height over 1000 ms; when the slide ends, the flag is
        // cleared, the listener gets true and the whole view is hidden. The fade below runs from
        // 400 ms to 600 ms, so it finishes first.
        ViewCompat.animate(shareView).translationY(-shareView.height.toFloat()).setInterpolator(
                DecelerateInterpolator(1.5F)
        )
                .setDuration(1000).withEndAction {
                    animating = false
                    resultListener?.invoke(true)
                    gone(this)
                }.start()
        ViewCompat.animate(this).alpha(0F).setStartDelay(400).setDuration(200).withEndAction {
        }.start()
    }

    /**
     * The data queries do nothing until this call supplies the activity.
     */
    fun setData(activity: BaseActivity, listener: ((Boolean) -> Unit)) {
        animating = false
        this.activity = activity
        resultListener = listener

        initView()
        getDayDietSport()
        getFastingList()
    }

    fun showView() {
        if (animating) return

        animating = true
        startShowAnim()

        dateText.text = DateFormatUtils.format(newCalendar(), context.getString(R.string.main_share_view_date_format))
        // Refreshes only when the last refresh fell on an earlier day.
        if (!newCalendar(lastRefreshTime).isToday()) {
            lastRefreshTime = System.currentTimeMillis()
            getDayDietSport()
            getFastingList()
        }
        Analytics.reportCustomEvent("下拉数据页面展示", "展示")
    }

    /**
     * "weight" recomputes only the weight views, "all" re-runs both queries, and any other value
     * is ignored.
     */
    fun updateData(type: String) {
        if (type == "weight") updateWeightViews()
        else if (type == "all") {
            getDayDietSport()
            getFastingList()
        }
    }

    private fun startShowAnim() {
        // The view is made visible but transparent first; post waits for layout so
        // shareView.height is known before the panel is placed one height above its rest position.
        visible(this)
        alpha = 0F

        post {
            shareView.translationY = -shareView.height.toFloat()

            ViewCompat.animate(this).alpha(1F).setStartDelay(0L).setDuration(500L).start()
            ViewCompat.animate(shareView).translationY(0F).setDuration(1000).setInterpolator(
                    OvershootInterpolator(1.3F)
            ).withEndAction {
                animating = false
            }.start()
        }
    }

    /**
     * Removes the observers when the view detaches, so their callbacks stop updating this view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        activity?.let {
            dietLiveData?.removeObservers(it)
            fastingLiveData?.removeObservers(it)
        }
    }

    /**
     * One grid cell per day: a bar scaled by fasting hours and a date label.
     */
    inner class PageHolder(parent: ViewGroup) :
        BaseHolderSelfBindWithId<FastingHourBean>(parent, R.layout.item_share_fasting) {
        private val barChart: ShareBarView = itemView.findViewById(R.id.barChart)
        private val dateText: TextView = itemView.findViewById(R.id.dateText)

        override fun bindData(data: FastingHourBean?) {
            super.bindData(data)
            mData?.let {
                barChart.hour = it.hour

                // An unparseable date falls back to now and is therefore labelled as today.
                val date = DateFormatUtils.paresDate(it.date, "yyyy-MM-dd")
                val cal = date?.let { newCalendar(it.time) } ?: newCalendar()
                // Today shows the localized label in the selected state; other days show MM/dd
                // unselected.
                if (cal.isToday()) {
                    dateText.text = today
                    dateText.isSelected = true
                } else {
                    dateText.text = DateFormatUtils.format(cal, "MM/dd")
                    dateText.isSelected = false
                }
            }
        }
    }
}
