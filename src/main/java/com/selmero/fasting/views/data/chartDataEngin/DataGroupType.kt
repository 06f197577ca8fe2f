package com.selmero.fasting.views.data.chartDataEngin

/**
 * How chart entries are grouped.
 */
enum class DataGroupType {
    GROUP_BY_DAY
}
