/*
 * Lets the user pick a day and a weight value, then stores it as a weight record in the Room
 * database. onCreate sets curDate to today, fills the header and weight unit, loads every record
 * into the top date strip, and loads the chosen day's weight into the selector. Choosing a day in
 * the strip or the calendar dialog goes through showDate, which reloads that day's value. curDate
 * and recordCreateTime are shared state: showDate and getDayWeightRecord set them, and saveWeight
 * reads them. Saving writes the entity on the IO dispatcher, then on the main thread shows a
 * toast, marks the day, reports events and closes the screen.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.utils.format
import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.RecordEvent
import com.selmero.fasting.page.dialog.CalendarDialog
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.utils.formatTime2
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.selector.WeightSelectDialogView
import com.selmero.fasting.views.topdate.TopDateView
import app.tasks.TaskManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGView
import org.greenrobot.eventbus.EventBus

// 体重记录
class WeightRecordActivity : BaseActivity() {

    /**
     * Day strings in this yyyy-MM-dd form are used as DAO query keys, as strip keys and for
     * comparison with today.
     */
    private val formatter by lazy { SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH) }
    /**
     * Computed once on first use, so it keeps the day on which the screen first read it.
     */
    private val today by lazy { formatter.format(newCalendar().time) }

    /**
     * Selected day; every later curDate!! depends on onCreate setting it before any load or save.
     */
    private var curDate: String? = null
    /**
     * Creation time of the stored record for curDate, or null when that day has none.
     */
    private var recordCreateTime: Long? = null

    // ====== 日期选中 ======
    private fun showDate(selectDate: String) {
        curDate = selectDate
        findViewById<TextViewWithFont>(R.id.dayText).text =
            formatTime2(newCalendar(formatter.parse(curDate!!)?.time!!))
        getDayWeightRecord()
    }

    private fun getAllWeightRecord() {
        launch {
            val list = withContext(Dispatchers.IO) {
                DBDatabase.get().weightDao.getAllDataByDaySync()
            }
            // Taps on a day in the strip are routed back into showDate, which reloads that day's
            // weight.
            findViewById<TopDateView>(R.id.topDate).setTopData(2, this@WeightRecordActivity, list) {
                showDate(it)
            }
        }
    }

    // ====== 加载已有记录 ======
    private fun getDayWeightRecord() {
        launch {
            val entity = withContext(Dispatchers.IO) {
                DBDatabase.get().weightDao.getDayData(curDate!!)
            }

            // For today, the selector starts from the profile weight even if a record exists,
            // because saveWeight keeps the profile in step. Other days use the stored record and
            // fall back to the profile. 60f is used when there is no user.
            val weight = when {
                curDate == today -> UserCenter.getUser()?.weight ?: 60f
                entity != null -> entity.weight
                else -> UserCenter.getUser()?.weight ?: 60f
            }
            // Kept so that re-saving a past day can build its new createTime from the old one.
            recordCreateTime = entity?.createTime

            findViewById<WeightSelectDialogView>(R.id.mWeightSelector).setDefaultValue(weight)
        }
    }

    // ====== 刷新顶部、设置体重单位 ======
    private fun updateHeader() {
        findViewById<TextViewWithFont>(R.id.dayText).text = formatter.parse(curDate!!)?.time!!.let { time ->
            formatTime2(newCalendar(time))
        }
        findViewById<WeightSelectDialogView>(R.id.mWeightSelector).setWeightType(AppSettings.weightUnitWithKg)
    }

    // ====== 保存体重 ======
    private fun saveWeight() {
        val weightSelectDialogView = findViewById<WeightSelectDialogView>(R.id.mWeightSelector)

        val weight = weightSelectDialogView.getValue()

        // 今天需要同步改用户资料
        if (curDate == today ) {
            UserCenter.setUserInfo(weight = weight)
            UserCenter.uploadUserInfoToService()
        }

        launch {
            withContext(Dispatchers.IO) {
                val date = formatter.parse(curDate ?: today)
                val calendar = newCalendar()
                calendar.time = date!!
                calendar.cloneTime()
                // Today uses the current time. A past day with a record uses the old time plus
                // one, so a stored 1000 becomes 1001. A past day with no record uses the
                // calendar's millis.
                val createTime = if (curDate == today) {
                    System.currentTimeMillis()
                } else {
                    recordCreateTime?.let { it + 1 } ?: calendar.timeInMillis
                }
                val entity = WeightRecordEntity(
                    weight,
                    curDate ?: today,
                    calendar.format("HH:mm:ss"),
                    createTime
                )
                DBDatabase.get().weightDao.addOrUpdate(entity)
            }
            // The UI steps run only after the database write has finished.
            withContext(Dispatchers.Main) {
                getString(com.selmero.globleFasting.R.string.save_success).showToast1(this@WeightRecordActivity)
                // Marks the day in the strip as having data; the screen closes right after this.
                findViewById<TopDateView>(R.id.topDate).changeTopHasData(curDate!!, true)
                if (curDate == today) {
                    // Only today's record triggers the refresh event, matching the profile update
                    // above.
                    EventBus.getDefault().post(RecordEvent("RefreshRecord"))
                }
                Analytics.reportCustomEvent("记录_记录按钮_点击", "体重")
                Analytics.reportFirebaseEvent("Record.bottom.CK","weight")
                TaskManager.finishTask("Weight")
                TaskManager.finishTask("weight", true)
                finish()
            }
        }
    }

    /**
     * Every exit path, including a save, passes through here, so the cat animation is always
     * stopped.
     */
    override fun finish() {
        super.finish()
        (findViewById<PAGView>(R.id.catView).stop())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_weight_record)

        setOnClickListener(
            findViewById<ImageView>(R.id.backBtn),
            findViewById<TextViewWithFont>(R.id.dayText),
            findViewById<ImageView>(R.id.dayArrow),
            findViewById<TextViewWithFont>(R.id.cancelBtn),
            findViewById<TextViewWithFont>(R.id.confirmBtn)
        ) {
            // The throttle check runs before the dispatch, so all five views share it.
            if (fastClickDisable(800L)) return@setOnClickListener
            // Inside this lambda, this is the clicked view, matched by identity against each
            // lookup.
            when (this) {
                this@WeightRecordActivity.findViewById<ImageView>(R.id.backBtn),
                this@WeightRecordActivity.findViewById<TextViewWithFont>(R.id.cancelBtn) -> finish()
                this@WeightRecordActivity.findViewById<TextViewWithFont>(R.id.dayText),
                this@WeightRecordActivity.findViewById<ImageView>(R.id.dayArrow) -> openCalendarDialog()
                this@WeightRecordActivity.findViewById<TextViewWithFont>(R.id.confirmBtn) -> saveWeight()
            }
        }

        // Must come before updateHeader, which parses curDate with !!.
        curDate = today
        updateHeader()
        getAllWeightRecord();
        showDate(today)

        findViewById<PAGView>(R.id.catView).setPath("assets://pags/weightCat.pag")
        findViewById<PAGView>(R.id.catView).setRepeatCount(0)
        findViewById<PAGView>(R.id.catView).play()


    }

    private fun openCalendarDialog() {
        // The picked date updates both the strip selection and the loaded weight.
        CalendarDialog(this, 2, curDate) { date ->
            findViewById<TopDateView>(R.id.topDate).changeTopSelect(date)
            showDate(date)
        }.show()
    }
}
