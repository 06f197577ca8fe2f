/*
 * Shows a data page: a weight header with start, current and goal values and a progress bar, BMI,
 * body-fat and metabolism figures, and four charts fed by Room LiveData queries for weight, water,
 * fasting and girth records. onCreate sends taps on each weight row to a WeightSelectDialog, opens
 * the health page or starts a share. It then calls observeUser, which binds the user profile to
 * the header, and initData, which clears the chart helpers and subscribes to the database. A new
 * current weight is written as a dated record on the IO dispatcher, and the refresh event is then
 * posted on the main thread. Sharing draws the scroll view into a bitmap while the pen icons and
 * arrows are hidden.
 */
package com.selmero.fasting.page.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import app.tasks.TaskManager
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.invisible
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.toDecimalOne
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.cm2in
import com.selmero.fasting.bean.getBmiColor
import com.selmero.fasting.bean.getBmiDesc
import com.selmero.fasting.bean.transWeightFloat
import com.selmero.fasting.bean.weightUnitString
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.dialog.ShareDataDialog
import com.selmero.fasting.page.dialog.WeightSelectDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.data.FastingChartHelper
import com.selmero.fasting.views.data.GirthChartHelper
import com.selmero.fasting.views.data.WaterChartHelper
import kotlinx.android.synthetic.main.activity_data.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.ceil

class DataActivity : BaseActivity() {
    /**
     * A fixed English locale keeps the day key in plain yyyy-MM-dd form whatever the device locale
     * is; saveWeight uses it for the record's day.
     */
    private val formatter: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data)
        Analytics.reportCustomEvent("数据_详情页_展示")
        Analytics.reportFirebaseEvent("Data.IM")
        dataScrollView.setOnScrollListener(BottomScrollListener())
        setOnClickListener(
            dataBackBtn,
            weightStartNum,
            weightStartUnit,
            weightStartPen,
            weightCurrentNum,
            weightCurrentUnit,
            weightCurrentPen,
            weightEndNum,
            weightEndUnit,
            weightEndPen,
            healthView,
            dataShareBtn
        ) {
            // Taps that come within 800 ms of the last accepted tap are dropped, so a double tap
            // cannot open two dialogs.
            if (fastClickDisable(800L)) {
                return@setOnClickListener
            }
            // Inside this block the receiver is the clicked view, so the number, unit and pen
            // views of one weight row all lead to the same dialog.
            if (this == dataBackBtn) {
                finish()
            } else if (this == weightStartNum || this == weightStartUnit || this == weightStartPen) {
                // The dialog opens at 60 when there is no user. A start weight below the goal is
                // refused with a toast: with a goal of 55, picking 50 saves nothing.
                WeightSelectDialog(this@DataActivity, UserCenter.user?.begin_weight ?: 60f, context.getString(R.string.data_page_modify_start_title)) {
                    if (it < (UserCenter.user?.target_weight ?: 60f)) {
                        context.getString(R.string.data_start_weight_lower_toast).showToast1(this@DataActivity)
                    } else {
                        UserCenter.setUserInfo(begin_weight = it)
                        UserCenter.uploadUserInfoToService()
                    }
                }.show()
            } else if (this == weightCurrentNum || this == weightCurrentUnit || this == weightCurrentPen) {
                // A new current weight goes to the profile and the server, and is also stored as a
                // weight record through saveWeight; no range check is made against start or goal.
                WeightSelectDialog(this@DataActivity, UserCenter.user?.weight ?: 60f, context.getString(R.string.data_page_modify_current_title)) {
                    UserCenter.setUserInfo(weight = it)
                    UserCenter.uploadUserInfoToService()
                    saveWeight(it)
                }.show()
            } else if (this == weightEndNum || this == weightEndUnit || this == weightEndPen) {
                WeightSelectDialog(this@DataActivity, UserCenter.user?.target_weight ?: 60f, context.getString(R.string.data_page_modify_goal_title)) {
                    // A goal above the start weight is refused: with a start of 70, picking 72
                    // only shows the toast. Only this branch calls holderWeight.updateData after
                    // saving.
                    if (it > (UserCenter.user?.begin_weight ?: 60f)) {
                        context.getString(R.string.data_page_modify_goal_above_toast).showToast1(this@DataActivity)
                    } else {
                        UserCenter.setUserInfo(target_weight = it)
                        UserCenter.uploadUserInfoToService()
                        holderWeight.updateData()
                    }
                }.show()
            } else if (this == healthView) {
                Analytics.reportCustomEvent("数据_BMI值点击", "点击")
                startActivity(DataHealthActivity::class.java)
            } else if (this == dataShareBtn) {
                Analytics.reportCustomEvent("数据_分享点击", "点击")
                shareScreenshot()
            }
        }
        // observeUser runs before initData, so the header binding is registered before the chart
        // queries start.
        observeUser()
        initData()
        TaskManager.finishTask("data", true)
    }

    private fun shareScreenshot() {
        // The pen icons and chart arrows are hidden while the page is drawn into the bitmap and
        // shown again after the share dialog is created.
        this.setArrowsHidden(true)
        // The bitmap height is the sum of the children's measured heights less 40 dp. For example,
        // children of 2000 px at 3x density give 2000 minus 120, which is 1880 px.
        val height = (0 until dataScrollView.childCount).sumOf { dataScrollView.getChildAt(it).measuredHeight }
        val bitmap = Bitmap.createBitmap(dataScrollView.measuredWidth, height - dp2px(40f), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The canvas is filled with white first, so transparent parts of the layout come out white
        // in the image.
        canvas.drawColor(0xFFFFFFFF.toInt())
        dataScrollView.draw(canvas)
        ShareDataDialog(this, this, bitmap).show()
        // The bitmap has already been drawn, so the icons can be shown again as soon as the dialog
        // is shown.
        this.setArrowsHidden(false)
    }


    class BottomScrollListener : CustomScrollView.ScrollListener {
        override fun onScroll(scrollY: Int, isBottom: Boolean) {
            // Reported only when the scroll reaches the bottom of the content.
            if (isBottom) {
                Analytics.reportCustomEvent("数据_详情页_底部展示")
                Analytics.reportFirebaseEvent("Data.down.IM")
            }
        }
    }

    private fun initData() {
        // The helpers are cleared before the observers attach. Water, fasting and girth are called
        // on their type names, so their data is not tied to this activity and would otherwise
        // carry over from an earlier one.
        holderWeight.mWeightChartHelper.clearData()
        WaterChartHelper.clearData()
        FastingChartHelper.clearData()
        GirthChartHelper.clearData()
        // Each new emission of weight records is grouped by FastingStatistics using the weight
        // chart's current typeNumber and dayNumber before it reaches the holder.
        DBDatabase.get().weightDao.getAllData().observe(this) {
            holderWeight.setData(FastingStatistics.cateWeightRecordData(it, holderWeight.mWeightChartHelper.typeNumber, holderWeight.mWeightChartHelper.dayNumber))
        }
        DBDatabase.get().waterDao.getAllDataByDay().observe(this) {
            holderWater.setData(it)
        }
        DBDatabase.get().biGuDao.findAllObs().observe(this) {
            // A null result becomes an empty list, so the fasting holder never receives null.
            holderFasting.setData(it ?: arrayListOf())
        }
        DBDatabase.get().girthRecordDao.getAllDataObs().observe(this) {
            // When height is shown in feet, each girth is changed from cm to inches and rounded
            // up: 80 cm gives 31.496, which becomes 32. The emitted entities are changed in place.
            if (AppSettings.heightUnitWithFT) {
                it.forEach { entity ->
                    entity.girthNumber = ceil(cm2in(entity.girthNumber)).toFloat()
                }
            }
            holderGirth.setData(it)
        }
    }

    private fun observeUser() {
        UserCenter.observe(this) {
            // A null user leaves every header field as it was.
            if (null != it) {
                weightStartNum.text = it.begin_weight.transWeightFloat().toDecimalOne()
                weightStartUnit.text = weightUnitString()
                weightCurrentNum.text = it.weight.transWeightFloat().toDecimalOne()
                weightCurrentUnit.text = weightUnitString()
                weightEndNum.text = it.target_weight.transWeightFloat().toDecimalOne()
                weightEndUnit.text = weightUnitString()
                // A current weight equal to the start weight also counts as lost, so it gets the
                // lost label and the green color.
                val lost = it.weight <= it.begin_weight
                weightChangeType.text = getString(if (lost) R.string.data_page_lost else R.string.data_page_raise)
                weightChangeText.text = abs(it.weight - it.begin_weight).transWeightFloat().toDecimalOne()
                weightChangeUnit.text = weightUnitString().lowercase()
                weightCurrentNum.setTextColor(if (lost) Color.parseColor("#A6C55D") else Color.parseColor("#DD714A"))
                // Progress is only set while the current weight is below the start weight;
                // otherwise it is reset to 0.
                if (it.weight < it.begin_weight) {
                    // With start 80, goal 60 and current 70, progress is (10 / 20) × 100, which is
                    // 50. At or below the goal it is 100. A start equal to the goal always takes
                    // the 100 branch here, so the division never has a zero divisor.
                    setWeightProgress(if (it.weight <= it.target_weight) {
                        100
                    } else {
                        (((it.begin_weight - it.weight) / (it.begin_weight - it.target_weight)) * 100).toInt()
                    })
                } else {
                    setWeightProgress(0)
                }
                val bmi = it.bmiNum
                bmiNum.text = bmi.toDecimalOne()
                bmiNum.setTextColor(getBmiColor(bmi))
                bmiDesc.text = getBmiDesc(bmi, this)
                bodyFatNum.text = it.bodyFatNum.toDecimalOne()
                // Metabolism is shown with toString, without the one-decimal formatting used by
                // the other figures.
                metabolismNum.text = it.metabolismNum.toString()
            }
        }
    }

    private fun setWeightProgress(progress: Int) {
        weightProgress.progress = progress
    }

    private fun saveWeight(curWeight: Float) {
        // The database write is finished before the main-thread block runs, so listeners of
        // RefreshRecord already see the new record.
        launch {
            withContext(Dispatchers.IO) {
                // Day, time and millis all come from one calendar snapshot, so the three fields of
                // the record agree with each other.
                val dateCal = newCalendar()
                val day = formatter.format(dateCal.timeInMillis)
                val curTime = dateCal.timeInMillis
                val time = dateCal.format( "HH:mm:ss")
                val record = WeightRecordEntity(curWeight, day, time, curTime)
                DBDatabase.get().weightDao.addOrUpdate(record)
            }
            withContext(Dispatchers.Main) {
                EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                TaskManager.finishTask("Weight")
                TaskManager.finishTask("weight", true)
            }
        }
    }

    private fun setArrowsHidden(hidden: Boolean) {
        // invisible keeps each view's space in the layout, so hiding the icons does not move the
        // content that the screenshot captures.
        if (hidden) {
            weightStartPen.invisible()
            weightCurrentPen.invisible()
            weightEndPen.invisible()
            weightChartArrow.invisible()
            weightDetailArrow.invisible()
            waterChartArrow.invisible()
            waterDetailArrow.invisible()
            fastingChartArrow.invisible()
            fastingDetailArrow.invisible()
        } else {
            weightStartPen.visible()
            weightCurrentPen.visible()
            weightEndPen.visible()
            weightChartArrow.visible()
            weightDetailArrow.visible()
            waterChartArrow.visible()
            waterDetailArrow.visible()
            fastingChartArrow.visible()
            fastingDetailArrow.visible()
        }
    }
}
