package com.selmero.fasting.bean

import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity

/**
 * The diet page's view of the shared record state, which lives in RecipeManager.
 */
object DietRecordHelper {
    var dietType by RecipeManager::dietType
    var dietDate by RecipeManager::dietDate
    var clickNum by RecipeManager::clickNum

    fun changeNumberDesc(num: Float) = RecipeManager.changeNumberDesc(num)

    /**
     * One diet/sport record per recorded day, for the top date strip.
     */
    fun getRecipeHistoryList(): List<DietSportEntity> = DBDatabase.get().dietSportDao.findAll()
}
