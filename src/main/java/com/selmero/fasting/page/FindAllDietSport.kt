/*
 * Suspending fetch of all diet-sport records through the shared database DAO.
 */
package com.selmero.fasting.page

import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.room.entity.DietSportEntity

internal suspend fun findAllDietSport(): List<DietSportEntity> =
  DBDatabase.get().dietSportDao.findAll()
