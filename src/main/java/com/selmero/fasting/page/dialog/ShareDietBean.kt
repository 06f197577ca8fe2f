/*
 * Pairs a name with a mutable list of DietSportEntity records.
 */
package com.selmero.fasting.page.dialog

import com.selmero.fasting.room.entity.DietSportEntity
import java.util.ArrayList

data class ShareDietBean(var name: String, var dietList: ArrayList<DietSportEntity>)
