/*
 * Shows a guide step with a back icon, a next button and an animated line. Back closes this
 * screen, while next opens GuideActivityStep3 with this screen's extras and then closes this one.
 * After layout, the line is revealed by a two-second clip animation, and then two indicators fade
 * in one after the other.
 */
package com.selmero.fasting.page

import android.os.Bundle
import androidx.core.view.ViewCompat
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.utils.Analytics
import kotlinx.android.synthetic.main.activity_guide_step_2.*

class GuideActivityStep2 : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide_step_2)

        setOnClickListener(backIcon, nextButton) {
            if (fastClickDisable(800)) return@setOnClickListener
            if (this == backIcon) {
                finish()
            } else if (this == nextButton) {
                startActivity(GuideActivityStep3::class.java) {
                    putExtras(intent)
                }
                finish()
            }
        }
        // Posted so the animation starts only after the view has been laid out.
        lineView.post {
            startLineAnimation()
        }

        Analytics.reportCustomEvent("引导_7完成后合理规划影响_展示")
        Analytics.reportFirebaseEvent("Guide7.end.IM")
    }

    private fun startLineAnimation() {
        lineView.visible()
        lineView.startClipAnimation(2000L){
            ViewCompat.animate(indicatorGreen).alpha(1f).setDuration(500).start()
            // Green reaches full opacity 500 ms after the line animation ends. Yellow waits those
            // 500 ms, then fades in over 500 ms, finishing at 1000 ms.
            ViewCompat.animate(indicatorYellow).alpha(1f).setStartDelay(500).setDuration(500).start()
        }
    }
}
