/*
 * Shows a finished fasting record passed in the "data" intent extra: its duration, end time and
 * mood, plus weight progress taken from the observed user. The user may edit the end time, share
 * an image or save; saving writes the record on the IO dispatcher, completes tasks and then closes
 * the page. Back navigation always goes through a save prompt, and finish() may chain to
 * ScheduleFinishActivity.
 */
package com.selmero.fasting.page

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import org.greenrobot.eventbus.EventBus
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.interval
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.cq.core.utils.formatTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.event.MainShareEvent
import com.selmero.fasting.page.dialog.GeneralDialog
import com.selmero.fasting.page.dialog.ShareImageDialog
import com.selmero.fasting.page.dialog.StartTimeSelectDialog
import com.selmero.fasting.room.biGuDao
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.activity_fasting_finish.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.tasks.TaskManager
import java.util.Calendar
import java.util.Date

class FastingFinishActivity : BaseActivity() {
    /**
     * Read lazily from the intent; when true, finish() opens ScheduleFinishActivity with the
     * "scheduleStartTime" extra, which falls back to 0 when absent.
     */
    val needShowFinishPage by lazy {
        intent.getBooleanExtra("finish", false)
    }

    override fun finish() {
        // Stops the looping animation before closing, including the early exit from onCreate when
        // the extra is not a FastingRecordEntity.
        pagView.stop()
        if (needShowFinishPage) ScheduleFinishActivity.open(
            this,
            intent.getLongExtra("scheduleStartTime", 0)
        )
        super.finish()
    }

    override fun onBackPressed() {
        showExitDialog()
    }


    lateinit var mData: FastingRecordEntity
    /**
     * Falls back to 60 when there is no user or no weight.
     */
    var weight = UserCenter.user?.weight ?: 60f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fasting_finish)

        // The count is padded with a space on each side for display.
        fastingSuccessUserCount.text = " ${AppSettings.successFastingCount} "
        val data = intent.getSerializableExtra("data")

        // Without a valid record there is nothing to show, so the page closes before mData is
        // assigned; code after this point relies on mData being set.
        if (data !is FastingRecordEntity) {
            finish()
            return
        }
        mData = data

        pagView.setPath("assets://pags/fasting.pag")
        // A repeat count of 0 makes the animation loop until finish() stops it.
        pagView.repeatCount = 0
        pagView.play()


        addObserver()

        refreshDurationViews()

        setOnClickListener(backIcon, shareBtn, completeView, endTimeView, endTimePen) {
            onClick(this)
        }


    }

    private fun refreshDurationViews() {
        // Converts milliseconds to whole seconds; for example 5,400,000 ms gives 5400 s, shown as
        // 1 hour and 30 minutes.
        val timeDuration = (mData.endTime - mData.startTime) / 1000
        hourView.text = (timeDuration / 3600).toInt().toString()
        minView.text = (timeDuration / 60 % 60).toInt().toString()

        endTimeView.text = Date(mData.endTime).formatTime("HH:mm")
        moodCardView.setMoodIndex(mData.feelState)
    }

    private fun updateWeightViews(userInfo: User) {
        // Any missing (non-positive) weight hides the step view, but the line chart below is still
        // fed the values.
        if (userInfo.begin_weight <= 0f || userInfo.weight <= 0f || userInfo.target_weight <= 0f) {
            gone(fastingStepView)
        } else {
            visible(fastingStepView)

            // Step 0..3: how many quarters of the begin/target distance have been lost
            var counts = 0
            val delta = Math.abs(userInfo.begin_weight - userInfo.target_weight)
            // Progress is measured toward the target in either direction; for example begin 80,
            // target 60, current 72 gives delta 20 and temp 8, which is above 5 but not 10, so
            // step 1.
            val temp = if (userInfo.target_weight > userInfo.begin_weight) userInfo.weight - userInfo.begin_weight
            else userInfo.begin_weight - userInfo.weight
            if (temp > 3 * delta / 4) counts = 3
            else if (temp > 2 * delta / 4) counts = 2
            else if (temp > 1 * delta / 4) counts = 1
            fastingStepView.setStep(counts)
        }

        exLineView.setData(
            userInfo.begin_weight,
            userInfo.target_weight,
            userInfo.speed
        )
    }


    private fun showExitDialog() {
        GeneralDialog(
            this,
            "Are you sure you want to save it?",
            resultCallback = {
                if (it) {
                    saveData()
                } else {
                    // Declining the prompt closes the page without saving through the activity's
                    // default back handling.
                    super.onBackPressed()
                }
            }
        ).show()
    }

    private fun showEndTimeDialog() {
        val nowDay = newCalendar()
        val endDay = newCalendar(mData.endTime)
        // Number of days between today and the record's end day, passed on to the picker.
        val daysCount = nowDay.interval(endDay, Calendar.DATE).toInt()
        val dialog = StartTimeSelectDialog(
            this,
            mData.endTime,
            -2,
            daysCount,
            false,
            "Edit ending time"
        )
        dialog.listener = {
            when {
                // A new end time must fall strictly after the start and strictly before now;
                // otherwise a toast is shown and the record is left unchanged.
                it <= mData.startTime -> {
                    "end time can't early than start time".showToast1(this)
                }
                it >= System.currentTimeMillis() -> {
                    "ent time can't over current".showToast1(this)
                }
                else -> {
                    // Only the in-memory record changes here; it is not stored until saveData
                    // runs.
                    mData.endTime = it
                    refreshDurationViews()
                }
            }

            true
        }
        dialog.show()
    }

    private fun saveData() {
        // The mood is copied from the card at save time, so the saved record reflects the user's
        // last choice.
        mData.feelState = moodCardView.getCurrentIndex()
        launch {
            // The database write runs off the main thread; the task updates, event and toast
            // follow only after it returns.
            withContext(Dispatchers.IO) {
                biGuDao.addOrUpdate(mData)
            }
            TaskManager.finishTask("The_first_time")
            // Records with fasting equal to 1 also complete the "forbid" task and notify listeners
            // through a MainShareEvent.
            if (mData.fasting == 1) {
                TaskManager.finishTask("forbid", true)
                EventBus.getDefault().post(MainShareEvent("fasting"))
            }
            getString(R.string.record_success).showToast1(this@FastingFinishActivity)
            finish()
        }
    }

    private fun onClick(v: View) {
        // Clicks within 800 ms of the previous one are ignored.
        if (fastClickDisable(800L)) return
        when (v) {
            backIcon -> {
                showExitDialog()
            }
            shareBtn -> {
                Analytics.reportCustomEvent("断食结果页分享点击", "点击")
                ShareImageDialog(
                    v.context,
                    this,
                    BitmapFactory.decodeResource(v.resources, R.mipmap.share_img)
                ).withResultAction {

                }.show()
                TaskManager.finishTask("share", true)
            }
            completeView -> {
                saveData()
            }
            endTimePen, endTimeView -> {
                showEndTimeDialog()
            }
        }
    }

    private fun addObserver() {
        UserCenter.observe(this) {
            // A null user is skipped, so the weight views keep their last state.
            it?.apply {
                updateWeightViews(it)
            }
        }
    }
}
