/*
 * Sets the unit and default weight of WeightSelectDialogView, then reads its whole and tenth
 * NumberPickers and the kg value it reports. A user scroll is imitated by assigning the wheel's
 * value and calling its change listener from the shadow by hand. An assigned value does not notify
 * the listener on Android's NumberPicker.
 */
package com.selmero.fasting.views.selector

import com.selmero.fasting.views.picker.NumberPicker
import com.selmero.globleFasting.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 13's weight wheel: its bounds in kg and lb, the lb it shows and the kg it reports. */
@RunWith(RobolectricTestRunner::class)
class WeightSelectorRulesTest {
    @Test
    fun wheelShowsPoundsAndReportsKilograms() {
        val view = WeightSelectDialogView(RuntimeEnvironment.getApplication(), null)
        val whole = view.findViewById<NumberPicker>(R.id.weightPart1)
        val tenth = view.findViewById<NumberPicker>(R.id.weightPart2)
        var reported = 0f
        view.setOnValueChangeListener { reported = it }
        view.setWeightType(false)
        view.setDefaultValue(70f)
        // 70 kg × 2.2046 is about 154.32 lb, so the whole wheel shows 154 and the tenth wheel 3.
        assertEquals(listOf(88, 1110, 154, 3), listOf(whole.minValue, whole.maxValue, whole.value, tenth.value))

        whole.value = 150 // as a scroll of the wheel by the user
        shadowOf(whole).onValueChangeListener.onValueChange(whole, 154, 150)
        // 150.3 lb ÷ 2.2046 is about 68.17 kg.
        assertEquals(68.17f, reported, 0.01f) // 150.3 lb
        assertEquals(reported, view.getValue())

        view.setWeightType(true)
        // Back in kg, the reported 68.17 reads as 68 and 2 on the wheels.
        assertEquals(listOf(40, 500, 68, 2), listOf(whole.minValue, whole.maxValue, whole.value, tenth.value))
    }

    @Test
    fun aWeightBelowTheWheelKeepsTheWheelInItsBounds() {
        val view = WeightSelectDialogView(RuntimeEnvironment.getApplication(), null)
        val whole = view.findViewById<NumberPicker>(R.id.weightPart1)
        view.setWeightType(true)
        view.setDefaultValue(30f)
        // 30 kg lies below the 40 kg floor of the wheel. The wheel stays in range while getValue
        // still returns the 30 that was set.
        assertTrue(whole.value in 40..500)
        assertEquals(30f, view.getValue())
    }

    @Test
    fun aWeightThatRoundsUpToTheNextUnitShowsThatUnit() {
        val view = WeightSelectDialogView(RuntimeEnvironment.getApplication(), null)
        view.setWeightType(true)
        view.setDefaultValue(70.96f)
        // 70.96 rounds at one decimal to 71.0, so the wheels read 71 and 0, not 70 and 10.
        assertEquals(listOf(71, 0), listOf(view.findViewById<NumberPicker>(R.id.weightPart1).value, view.findViewById<NumberPicker>(R.id.weightPart2).value))
    }
}
