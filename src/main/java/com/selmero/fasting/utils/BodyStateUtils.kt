/*
 * Holds a fixed table of nine fasting stages and finds the stage for a number of fasting hours.
 * Each stage pairs two hour bounds with an icon, an animated drawable, a title string and a
 * description string. The table is built on first access. findHourStateData hands each entry the
 * hour through isHourIn and returns the first entry that accepts it, or null if none does.
 */
package com.selmero.fasting.utils

import com.selmero.globleFasting.R

/**
 *@Description 身体状态
 *
 */
object BodyStateUtils {
    val instance get() = this

    // 身体状态数据
    val list by lazy {
        // Entries are in ascending order: the second and third arguments run 0 to 4, 4 to 8, and
        // so on up to 72, and the last entry has -1 in third place. Adjacent entries share a
        // boundary value, e.g. 4 ends the first entry and starts the second.
        listOf(
            BodyStateData(
                0, 0, 4,
                R.mipmap.ic_body_state1,
                R.drawable.gif_state1,
                R.string.body_status_1,
                R.string.body_status_desc_1
            ),
            BodyStateData(
                1, 4, 8,
                R.mipmap.ic_body_state2,
                R.drawable.gif_state2,
                R.string.body_status_2,
                R.string.body_status_desc_2
            ),
            BodyStateData(
                2, 8, 12,
                R.mipmap.ic_body_state3,
                R.drawable.gif_state3,
                R.string.body_status_3,
                R.string.body_status_desc_3
            ),
            BodyStateData(
                3, 12, 18,
                R.mipmap.ic_body_state4,
                R.drawable.gif_state6,
                R.string.body_status_4,
                R.string.body_status_desc_4
            ),
            BodyStateData(
                4, 18, 24,
                R.mipmap.ic_body_state5,
                R.drawable.gif_state7,
                R.string.body_status_5,
                R.string.body_status_desc_5
            ),
            BodyStateData(
                5, 24, 48,
                R.mipmap.ic_body_state6,
                R.drawable.gif_state8,
                R.string.body_status_6,
                R.string.body_status_desc_6
            ),
            BodyStateData(
                6, 48, 56,
                R.mipmap.ic_body_state7,
                R.drawable.gif_state9,
                R.string.body_status_7,
                R.string.body_status_desc_7
            ),
            BodyStateData(
                7, 56, 72,
                R.mipmap.ic_body_state10,
                R.drawable.gif_state10,
                R.string.body_status_8,
                R.string.body_status_desc_8
            ),
            BodyStateData(
                8, 72, -1,
                R.mipmap.ic_body_state11,
                R.drawable.gif_state11,
                R.string.body_status_9,
                R.string.body_status_desc_9
            )
        )
    }

    // 当前身体状态
    var currentStateData: BodyStateData? = null
        private set

    // 查找身体状态
    fun findHourStateData(fastingHour: Float): BodyStateData? {
        // find stops at the first match, so an hour that two adjacent entries both accept resolves
        // to the earlier one.
        return list.find { it.isHourIn(fastingHour) }
    }
}
