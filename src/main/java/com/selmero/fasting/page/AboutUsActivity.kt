/*
 * Shows the about-us screen, whose back button closes it, and opens a test page after a quick run
 * of taps on the company name, counted in two fields by onSecretTap.
 */
package com.selmero.fasting.page

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cq.core.extension.startActivity
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.test.TestPage

class AboutUsActivity : BaseActivity() {

    //2秒内连续点击公司名进入测试界面
    var count = 0
    var startClick = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_about_us)

        setOnClickListener(findViewById<ImageView>(R.id.aboutUsBackBtn)) {
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            when (this) {
                this@AboutUsActivity.findViewById<ImageView>(R.id.aboutUsBackBtn) -> {
                    this@AboutUsActivity.finish()
                }
            }
        }

        findViewById<TextView>(R.id.companyName).setOnClickListener { onSecretTap(it) }


    }

    /**
     * The first tap records startClick; five taps within 2000 ms of it bring count to 5, and the
     * following tap opens TestPage and resets count.
     */
    private fun onSecretTap(view: View) {
        if (count == 0) {
            startClick = System.currentTimeMillis()
        }
        if (count == 5) {
            //执行进入哪个界面
            startActivity(TestPage::class.java)
            count = 0
            return
        }
        // A tap past the window resets count without being counted, so the next tap starts a fresh
        // window.
        if (System.currentTimeMillis() - startClick > 2000) {
            count = 0
            return
        }
        count++
    }
}
