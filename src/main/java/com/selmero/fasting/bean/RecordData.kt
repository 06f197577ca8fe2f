/*
 * Collects one day's weight, water, diet, sport, body-state and girth records, keyed by a
 * yyyy-MM-dd date string. It reports whether the day has data and whether it lies in the future.
 */
package com.selmero.fasting.bean

import com.selmero.fasting.room.entity.BodyStateRecordEntity
import com.selmero.fasting.room.entity.DietRecordEntity
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.GirthRecordEntity
import com.selmero.fasting.room.entity.WaterRecordEntity
import com.selmero.fasting.room.entity.WeightRecordEntity

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 饮食记录相关数据
 */
data class RecordData(val date:String,
                           var weightEntity: WeightRecordEntity?,
                           var waterEntity: WaterRecordEntity?,
                           var dietList: ArrayList<DietRecordEntity>?,
                           var sportList: ArrayList<DietSportEntity>?,
                           var bodyStateList: ArrayList<BodyStateRecordEntity>?,
                           var girthList: ArrayList<GirthRecordEntity>?){
    /**
     * Returns false only when weight is absent, water is absent or zero ml, and the sport, diet
     * and body-state lists are all null or empty; girthList is not checked.
     */
    fun hasData():Boolean{
        if (weightEntity==null) {
            if (waterEntity==null || waterEntity?.waterml==0) {
                if (sportList.isNullOrEmpty() && dietList.isNullOrEmpty() && bodyStateList.isNullOrEmpty()) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Parsed once on first access; a date not in yyyy-MM-dd form makes parse throw.
     */
    val time:Long by lazy {
        val sdf = SimpleDateFormat("yyyy-MM-dd",Locale.CHINA)
        sdf.parse(date).time
    }

    /**
     * Fixed at first access, so it does not change as time passes.
     */
    val isOutToady:Boolean by lazy {
        time > System.currentTimeMillis()
    }
}
