package com.selmero.fasting.bean

/**
 * The diet page's record buttons use the same id/record pair as RecordSportBean.
 */
typealias RecordTypeBean = RecordSportBean
