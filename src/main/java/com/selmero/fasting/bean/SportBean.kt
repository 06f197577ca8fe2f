/*
 * Converts between diet records, sport records, saved diet and sport collection entries, search
 * results and sport items by copying fields into a new object. Sport records reuse the diet
 * `foodId` slot for the sport id, and the `sport` flag on `DietSportEntity` tells the two apart (0
 * for food, 1 for sport). The conversions that take a date parse it with the shared formatter and
 * store both epoch millis and a re-formatted day string.
 */
package com.selmero.fasting.bean

import com.haibin.calendarview.cloneTime
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.room.entity.DietCollectionEntity
import com.selmero.fasting.room.entity.DietSportEntity
import com.selmero.fasting.room.entity.SportCollectionEntity
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * One lazily built formatter serves both parsing and formatting, so `createDate` always comes out
 * in the same `yyyy-MM-dd` pattern that callers pass in.
 */
private val formatter by lazy {
    SimpleDateFormat(
        "yyyy-MM-dd",
        Locale.ENGLISH
    )
}

/**
 * Builds a dated food record from a saved diet entry, adding the caller's `rice` value and marking
 * it as food.
 */
fun DietCollectionEntity.changeDietCollection(date: String, rice: Int): DietSportEntity {
    val entity = this
    // `SimpleDateFormat.parse` throws a `ParseException` on text that does not match the pattern,
    // and the `!!` turns a null result into an exception.
    val findDate = formatter.parse(date)!!
    val calendar: Calendar = newCalendar()
    calendar.time = findDate
    calendar.cloneTime()

    val item = DietSportEntity()
    item.createTime = calendar.timeInMillis
    // The day string is rebuilt from the calendar's millis rather than copied from `date`, so it
    // reflects the calendar state after `cloneTime()`.
    item.createDate = formatter.format(calendar.timeInMillis)

    //递交了id
    item.foodId = entity.foodId
    item.name = entity.name
    item.cover_image = entity.cover_image
    item.heat = entity.heat
    item.weight = entity.weight
    item.carbohydrate = entity.carbohydrate
    item.protein = entity.protein
    item.fat = entity.fat
    item.weight_unit = entity.weight_unit
    item.units = entity.units
    item.type = entity.type
    item.oneHeat = entity.oneHeat
    // 0 marks a food record; the sport overload below sets 1.
    item.sport = 0
    item.rice = rice
    return item
}

/**
 * Turns a dated food record back into a saved diet entry, dropping `createTime`, `createDate`,
 * `sport` and `rice`.
 */
fun DietSportEntity.changeDietSport1(): DietCollectionEntity {
    val item = this
    //向下转换
    val entity = DietCollectionEntity()
    entity.foodId = item.foodId
    entity.name = item.name
    entity.cover_image = item.cover_image
    entity.weight = item.weight
    entity.weight_unit = item.weight_unit
    entity.heat = item.heat
    entity.carbohydrate = item.carbohydrate
    entity.fat = item.fat
    entity.protein = item.protein
    entity.units = item.units
    entity.type = item.type
    entity.oneHeat = item.oneHeat
    return entity
}

/**
 * `foodId` moves into `sportId`, and the nutrient fields are not carried over because the sport
 * entry is built without them.
 */
fun DietSportEntity.changeDietSport2(): SportCollectionEntity {
    val item = this
    //向下转换
    val entity = SportCollectionEntity()
    entity.sportId = item.foodId
    entity.name = item.name
    entity.cover_image = item.cover_image
    entity.weight = item.weight
    entity.weight_unit = item.weight_unit
    entity.heat = item.heat
    entity.type = item.type
    entity.oneHeat = item.oneHeat
    return entity
}

/**
 * Each unit becomes a `quantity/name` string, so quantity 1 and name `bowl` give `1/bowl`; null
 * `units` leaves an empty list.
 */
fun RecipeSearchDetailsBean.SearchItem.changeSearch1(): DietCollectionEntity {
    val item = this
    val units_list = ArrayList<String>()
    item.units?.forEach {
        units_list.add("${it.quantity}/${it.name}")
    }
    val entity = DietCollectionEntity()
    entity.foodId = item.id   //food_id
    entity.name = item.name
    entity.cover_image = item.cover_image
    entity.weight = item.weight?.toFloat()
    entity.weight_unit = item.weight_unit
    entity.heat = item.heat?.toFloat()
    entity.carbohydrate = item.carbohydrate
    entity.fat = item.fat
    entity.protein = item.protein
    entity.units = units_list
    entity.type = 2
    // A missing heat is treated as 0, as the line above tolerates null. Example: heat 250
    // gives oneHeat 2.5.
    entity.oneHeat = (item.heat ?: 0).toFloat() / 100f
    return entity
}

/**
 * Builds a sport collection entry from a search item, with `type` fixed at 2 as in
 * `changeSearch1`.
 */
fun RecipeSearchDetailsBean.SearchItem.changeSearch2(): SportCollectionEntity {
    val item = this
    val units_list = ArrayList<String>()
    item.units?.forEach {
        units_list.add("${it.quantity}/${it.name}")
    }
    val entity = SportCollectionEntity()
    entity.sportId = item.id   //food_id
    entity.name = item.name
    entity.cover_image = item.cover_image
    entity.weight = item.weight?.toFloat()
    entity.weight_unit = item.weight_unit
    entity.heat = item.heat?.toFloat()
    entity.type = 2
    // Dividing by 60 gives calories per minute, matching the 60-minute basis set in
    // `changeSportItem2`; heat 300 gives `oneHeat` 5.
    entity.oneHeat = (item.heat ?: 0).toFloat() / 60f
    return entity
}

/**
 * Copies the sport id into `foodId`, so a sport entry can be held as a diet entry; the nutrient
 * fields keep the defaults of a fresh `DietCollectionEntity`.
 */
fun SportCollectionEntity.changeSportCollection(): DietCollectionEntity {
    val item = this
    val entity = DietCollectionEntity()
    entity.foodId = item.sportId   // sport_id
    entity.name = item.name
    entity.cover_image = item.cover_image
    entity.weight = item.weight
    entity.weight_unit = item.weight_unit
    entity.heat = item.heat
    entity.type = item.type
    entity.oneHeat = item.oneHeat
    return entity
}

/**
 * Calories come from `RecipeManager.getSportConsume`, with a missing `mets` passed as 0. They are
 * then stated per 60 minutes, so heat 240 gives `oneHeat` 4 per minute.
 */
fun SportItem.changeSportItem1(): SportCollectionEntity {
    val item = this
    val heat = RecipeManager.getSportConsume(item.mets ?: 0f)
    val entity = SportCollectionEntity()
    entity.sportId = item.id   // sport_id
    entity.name = item.name
    entity.cover_image = item.img
    entity.weight = 60f
    entity.weight_unit = "min"
    entity.heat = heat
    entity.type = 2
    entity.oneHeat = heat / 60f
    return entity
}

/**
 * Heat is truncated by `toInt()`, so 245.7 becomes 245. The item uses the same 60-minute weight
 * that `changeSearch2` later divides by.
 */
fun SportItem.changeSportItem2(): RecipeSearchDetailsBean.SearchItem {
    val item = this
    val heat = RecipeManager.getSportConsume(item.mets ?: 0f)
    val item1 = RecipeSearchDetailsBean.SearchItem()
    item1.id = item.id   // sport_id
    item1.name = item.name
    item1.cover_image = item.img
    item1.weight = 60
    item1.weight_unit = "min"
    item1.heat = heat.toInt()
    return item1
}

/**
 * Returns a new instance carrying the same field values as this entry.
 */
fun DietCollectionEntity.cloneDietCollection(): DietCollectionEntity {
    val item = this
    val entity = DietCollectionEntity()
    entity.foodId = item.foodId
    entity.name = item.name
    entity.cover_image = item.cover_image
    entity.weight = item.weight
    entity.weight_unit = item.weight_unit
    entity.heat = item.heat
    entity.carbohydrate = item.carbohydrate
    entity.fat = item.fat
    entity.protein = item.protein
    entity.units = item.units
    entity.type = item.type
    entity.oneHeat = item.oneHeat
    return entity
}

fun SportCollectionEntity.cloneSportCollection(): SportCollectionEntity {
    val item = this
    val entity = SportCollectionEntity()
    entity.sportId = item.sportId
    entity.name = item.name
    entity.cover_image = item.cover_image
    entity.weight = item.weight
    entity.weight_unit = item.weight_unit
    entity.heat = item.heat
    entity.type = item.type
    entity.oneHeat = item.oneHeat
    return entity
}

/**
 * This is the sport counterpart of `changeDietCollection`: it sets the same date fields, sets
 * `sport` to 1, and leaves `rice` and the nutrient fields unset.
 */
fun SportCollectionEntity.changeSportCollection(date: String): DietSportEntity {
    val entity = this
    val findDate = formatter.parse(date)!!
    val calendar: Calendar = newCalendar()
    calendar.time = findDate
    calendar.cloneTime()

    val item = DietSportEntity()
    item.createTime = calendar.timeInMillis
    item.createDate = formatter.format(calendar.timeInMillis)

    //递交了id
    item.foodId = entity.sportId
    item.name = entity.name
    item.cover_image = entity.cover_image
    item.heat = entity.heat
    item.weight = entity.weight
    item.weight_unit = entity.weight_unit
    item.type = entity.type
    item.sport = 1
    item.oneHeat = entity.oneHeat
    return item
}
