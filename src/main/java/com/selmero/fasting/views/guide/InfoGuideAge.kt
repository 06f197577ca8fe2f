/*
 * Shows a year-of-birth page in the guide, where a NumberPicker limited to 1900–2010 holds the
 * year, starting at 1998. Setting birth writes both the field and the picker, while changes made
 * on the picker update only the field. show fades the page's three views in one after another and
 * reports the page view unless it is silent.
 */
package com.selmero.fasting.views.guide

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.cq.core.extension.startAlphaAnimation
import com.selmero.fasting.R
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.picker.NumberPicker

class InfoGuideAge(parentView: ViewGroup) : BaseInfoGuide(parentView)  {

    override fun getContentView(): Int {
        return com.selmero.globleFasting.R.layout.new_info_guide_page_5
    }

    private var birthValue = 1998

    var birth: Int
        get() = birthValue
        set(value) {
            birthValue = value
            // No range check is done here, so a year outside 1900–2010 goes straight to the
            // picker.
            findViewById<NumberPicker>(R.id.numberView).value = birthValue
        }

    override fun onCreate() {
        findViewById<NumberPicker>(R.id.numberView).minValue = 1900
        findViewById<NumberPicker>(R.id.numberView).maxValue = 2010
        // The range is set before the value, so the stored year is applied against 1900–2010
        // rather than against whatever range the picker had before.
        findViewById<NumberPicker>(R.id.numberView).value = birth
        findViewById<NumberPicker>(R.id.numberView).wrapSelectorWheel = true
        findViewById<NumberPicker>(R.id.numberView).setTextColor(Color.parseColor("#909090"))
        findViewById<NumberPicker>(R.id.numberView).setOnValueChangedListener(::onBirthPicked)
    }

    // Stores the picked year without writing it back to the picker
    private fun onBirthPicked(picker: NumberPicker, oldVal: Int, newVal: Int, fromUser: Boolean) {
        birthValue = newVal
    }

    override fun show(silent: Boolean) {
        super.show(silent)
        for ((index, view) in arrayOf<View>(findViewById(R.id.titleView), findViewById(R.id.contentGroup), findViewById(R.id.descView)).withIndex()) {
            view.startAlphaAnimation(from = 0f, to = 1f) {
                // The three views start at 200, 400 and 600 ms, each fading over 300 ms. fillAfter
                // keeps them fully visible after the animation ends.
                startOffset = 200L * (index + 1)
                duration = 300
                fillAfter = true
            }
        }

        // A silent show still animates but reports no events.
        if (!silent) {
            Analytics.apply {
                reportCustomEvent("引导_4年龄_展示")
                reportFirebaseEvent("Guide4.IM")
            }
        }
    }

}
