/*
 * Suspending wrapper over biGuDao.findByTimeNew that passes its nullable result to the caller
 * unchanged.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.biGuDao
import com.selmero.fasting.room.entity.FastingRecordEntity

/**
 * 获取最近一条断食记录
 */
suspend fun findLastFastingRecord(): FastingRecordEntity? {
    return biGuDao.findByTimeNew()
}
