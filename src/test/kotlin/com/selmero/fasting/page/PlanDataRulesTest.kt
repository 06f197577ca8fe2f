package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.schedule.ExclusiveData
import com.selmero.fasting.page.data.DataFastingRecordActivity
import com.selmero.fasting.page.data.FastingStatistics
import com.selmero.fasting.page.scheduleDetailpage.ExclusiveResultActivity
import com.selmero.fasting.room.entity.FastingRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity
import com.selmero.fasting.user.User
import com.selmero.fasting.views.picker.DatePickerDialog
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** Rules of jobs 3 and 21: BMI and body fat from the answers, the day counts of the records, the duration split. */
@RunWith(RobolectricTestRunner::class)
class PlanDataRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val hour = 3600000L

    private fun at(day: Int, h: Int, month: Int = Calendar.MARCH) = Calendar.getInstance().apply { set(2024, month, day, h, 0, 0) }.timeInMillis

    @Test
    fun resultShowsBmiOfTheAnswersAndBodyFatFollowsBmiAndAge() {
        AppSettings.recommendData = ExclusiveData(1, 70f, 70f, 60f, 0.8f, 91, 175f, "1990")
        val result = Launcher.start(Intent(app, ExclusiveResultActivity::class.java))
        assertEquals("22.9", result.findViewById<TextView>(R.id.bmiCountView).text.toString())
        assertEquals(app.getString(R.string.bmi_level_normal), result.findViewById<TextView>(R.id.bmiDescView).text.toString())
        val man = User().apply { gender = "male"; birthday = "1990"; weight = 70f; height = 175f }
        val age = Calendar.getInstance().get(Calendar.YEAR) - 1990
        assertEquals(1.2f * man.bmiNum + 0.23f * age - 16.2f, man.bodyFatNum, 0.01f)
    }

    @Test
    fun fastsAreSplitOverTheirDaysAndWeightsAveragedPerDay() {
        val night = FastingRecordEntity().apply { fasting = 1; startTime = at(4, 22); endTime = at(5, 6) }
        val notFast = FastingRecordEntity().apply { fasting = 0; startTime = at(5, 8); endTime = at(5, 20) }
        assertEquals(listOf(2f, 6f), FastingStatistics.cateDurationTime(listOf(night, notFast)).map { it.hour })
        assertEquals(0, FastingStatistics.cateDurationTime(emptyList()).size)
        val weights = listOf(60f, 62f, 70f).mapIndexed { i, w -> WeightRecordEntity(w, "", "", at(4 + i / 2, 9 + i)) }
        assertEquals(listOf(61f, 70f), FastingStatistics.cateWeightRecordData(weights, 4, 0).map { it.weight })
        assertEquals(listOf(1, 2, 2), listOf(FastingStatistics.getDiffDays(at(4, 1), at(4, 23)),
            FastingStatistics.getDiffDays(at(4, 23), at(5, 1)), FastingStatistics.getDiffMonth(at(31, 1, Calendar.JANUARY), at(1, 1, Calendar.FEBRUARY))))
        assertEquals(listOf("1", "30"), FastingStatistics.getHHmmArray(90 * 60000L)!!.toList())
    }

    @Test
    fun aFutureEndTimeIsRefusedAndTheDurationStays() {
        val now = System.currentTimeMillis()
        val fast = FastingRecordEntity().apply { fasting = 1; startTime = now - 5 * hour - 1800000; endTime = now - 4 * hour }
        val record = Launcher.start(Intent(app, DataFastingRecordActivity::class.java).putExtra("data", fast))
        fun shown() = listOf(R.id.fastingHour, R.id.fastingMinute, R.id.endTime).map { record.findViewById<TextView>(it).text.toString() }
        val before = shown()
        assertEquals(listOf("1", "30"), before.take(2))
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        record.findViewById<View>(R.id.endTime).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.setDate(Calendar.getInstance().apply { add(Calendar.DATE, 1) })
        picker.findViewById<View>(R.id.confirmButton).performClick()
        assertEquals(app.getString(R.string.modify_time_future_toast),
            ShadowToast.getLatestToast().view!!.findViewById<TextView>(com.cq.core.R.id.textView).text.toString())
        assertEquals(before, shown())
        assertEquals(0.5f, record.findViewById<View>(R.id.fatingRecordConfirmBtn).alpha)
    }
}
