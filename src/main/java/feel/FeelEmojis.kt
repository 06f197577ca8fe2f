package feel

import com.selmero.fasting.bean.BodyRecordData
import com.selmero.fasting.bean.MoodData

object FeelEmojis {
    /**
     * The mood for a stored feel state; a state without a mood (-1) shows the first one.
     */
    fun getFeelEmoji(feelState: Int): MoodData {
        val moods = BodyRecordData.moodArrayList
        return moods.getOrNull(feelState) ?: moods[0]
    }
}
