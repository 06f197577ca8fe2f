/*
 * Converts between metric and imperial units and formats the values for display. Weights come in
 * as kilograms. The transWeight functions read AppSettings.weightUnitWithKg on every call and
 * convert to pounds only when it is false, so their output follows the current setting. The file
 * also maps a BMI to fixed Chinese labels and a fasting duration to a 0–99 scale string.
 */
package com.selmero.fasting.bean

import android.content.Context
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.toDecimalOne
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.globleFasting.R
import java.util.Locale

/**
 * Branches are checked top to bottom over closed ranges, so a shared boundary such as 23.9 takes
 * the earlier label. Unlike getBmiDesc, the second band ends at 23.9, and there is an extra
 * cut-off at 39.9.
 */
fun Float.getBMIDesc(): String {
    return when {
        this < 18.5f -> {
            "体重过轻"
        }

        this in 18.5f..23.9f -> {
            "正常体重"
        }

        this in 23.9f..29.9f -> {
            "超重"
        }

        this in 29.9f..34.9f -> {
            "重度超重"
        }

        this in 34.9f..39.9f -> {
            "严重超重"
        }

        else -> {
            "极度超重"
        }
    }
}

/**
 * Maps fasting hours piecewise onto a 0–99 scale: 6 h → 14, 18 h → 55, 30 h → 86, 40 h → 94.
 * Exactly 12 h hits the first branch (20). Over 48 h, or negative input, gives 99.
 */
fun Long.fastingRangeScale(): String {
    // Long division truncates to whole minutes before the float step: 90,059,000 ms becomes 1500
    // min, then 25.0 h.
    val dur = this / 1000 / 60 / 60f
    val x = when (dur) {
        in 0f..12f -> {
            dur + 8f
        }
        in 12f..24f -> {
            // Exactly 24 h also lands here and gives 80, the value the next band starts from.
            // Likewise 36 h gives 92, so the scale is continuous above 12 h.
            30f + (dur - 12f) * 50f / 12f
        }
        in 24f..36f -> {
            80f + dur - 24f
        }
        in 36f..48f -> {
            92f + (dur - 36f) * .5f
        }
        else -> {
            99f
        }
    }
    return toDecimalOne(x)
}

/**
 * Splits a length in inches into truncated feet and inches, so 70.5 gives 5'10". With subZeroFt,
 * values under 12 print inches only, for example 8".
 */
fun Float.inchFormat2Part(subZeroFt: Boolean = false): String {
    return if( subZeroFt && this < 12f ){
        "${(this%12).toInt()}\""
    } else{
        "${(this / 12).toInt()}'${(this % 12).toInt()}\""
    }
}

@JvmName("inchFormat2PartOf") fun inchFormat2Part(value: Float, subZeroFt: Boolean = false) = value.inchFormat2Part(subZeroFt)

/**
 * value kg
 */
fun Float.transWeightFloat(): Float =
    if (AppSettings.weightUnitWithKg) this else this.kg2lb()

@JvmName("transWeightFloatOf") fun transWeightFloat(value: Float) = value.transWeightFloat()


/**
 * Locale.ENGLISH keeps a dot as the decimal separator. In pound mode, 70f prints as 154.3 lb.
 */
fun Float.transWeightString(stringFormat: String = "%.1f") =
    if (AppSettings.weightUnitWithKg) {
        String.format(Locale.ENGLISH, "$stringFormat kg", this)
    } else {
        String.format(Locale.ENGLISH, "$stringFormat lb", this.kg2lb())
    }

@JvmName("transWeightStringOf") fun transWeightString(value: Float, stringFormat: String = "%.1f") = value.transWeightString(stringFormat)

fun Float.transWeightString2(stringFormat: String = "%.1f") =
    if (AppSettings.weightUnitWithKg) {
        String.format(Locale.ENGLISH, stringFormat, this)
    } else {
        String.format(Locale.ENGLISH, stringFormat, this.kg2lb())
    }

fun weightUnitString(context: Context = AppContextHolder.APP_CONTEXT) =
    if (AppSettings.weightUnitWithKg) {
        context.getString(R.string.weight_unit_text_kg)
    } else {
        context.getString(R.string.weight_unit_text_lb)
    }


/**
 * ft = cm / 30.48;
 * in = cm / 2.54;
 * lb = kg * 2.2046225;
 */
fun Float.cm2ft() = this / 30.48f

fun Float.ft2cm() = this * 30.48f

fun Float.cm2in() = this / 2.54f

fun Float.in2cm() = this * 2.54f

fun Float.kg2lb() = this * 2.2046225f

fun Float.lb2kg() = this / 2.2046225f

fun ft2cm(value: Number) = value.toFloat().ft2cm()

@JvmName("cm2inOf") fun cm2in(value: Float) = value.cm2in()

fun in2cm(value: Number) = value.toFloat().in2cm()

@JvmName("kg2lbOf") fun kg2lb(value: Float) = value.kg2lb()

@JvmName("lb2kgOf") fun lb2kg(value: Float) = value.lb2kg()
