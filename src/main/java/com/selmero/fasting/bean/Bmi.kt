/*
 * Classifies a body-mass index into five bands, giving a display color from getBmiColor and a
 * localized label from getBmiDesc. Both use the same strict upper bounds of 18.5, 24, 30 and 34.9,
 * so 24.0 already falls in the third band.
 */
package com.selmero.fasting.bean

import android.content.Context
import android.graphics.Color
import com.selmero.globleFasting.R

fun Float.getBmiColor(): Int{
    return when {
        this < 18.5 -> {
            return Color.parseColor("#C3D7FE")
        }
        this < 24 -> {
            return Color.parseColor("#D2E089")
        }
        this < 30 -> {
            return Color.parseColor("#F6D26C")
        }
        this < 34.9 -> {
            return Color.parseColor("#F6A36C")
        }
        else -> {
            return Color.parseColor("#F67C6C")
        }
    }
}

fun Float.getBmiDesc(context: Context): String =
    when {
        this < 18.5 -> {
            context.getString(R.string.bmi_level_slim)
        }
        this < 24 -> {
            context.getString(R.string.bmi_level_normal)
        }
        this < 30 -> {
            context.getString(R.string.bmi_level_overweight)
        }
        this < 34.9 -> {
            context.getString(R.string.bmi_level_obese)
        }
        else -> {
            context.getString(R.string.bmi_level_severely_ovese)
        }
    }

@JvmName("getBmiColorOf") fun getBmiColor(bmi: Float) = bmi.getBmiColor()

@JvmName("getBmiDescOf") fun getBmiDesc(bmi: Float, context: Context) = bmi.getBmiDesc(context)
