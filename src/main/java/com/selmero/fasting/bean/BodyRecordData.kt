/*
 * Singleton with a fixed list of seven MoodData entries, each pairing an index with an emoji
 * mipmap and a feeling string.
 */
package com.selmero.fasting.bean

import com.selmero.globleFasting.R

object BodyRecordData {
    /**
     * Returns the object itself.
     */
    val instance get() = this
    /**
     * Built on first access, then reused; each entry's first argument equals its list position (0
     * to 6).
     */
    val moodArrayList by lazy {
        arrayListOf(
            MoodData(0, R.mipmap.ic_em1, R.string.feel_good),
            MoodData(1, R.mipmap.ic_em2, R.string.feel_energetic),
            MoodData(2, R.mipmap.ic_em3, R.string.feel_happy),
            MoodData(3, R.mipmap.ic_em4, R.string.feel_upset),
            MoodData(4, R.mipmap.ic_em5, R.string.feel_anxious),
            MoodData(5, R.mipmap.ic_em6, R.string.feel_tired),
            MoodData(6, R.mipmap.ic_em7, R.string.feel_out)
        )
    }
}
