/*
 * Shows the static menstruation tips layout; the back icon is its only wired control and closes
 * the screen.
 */
package com.selmero.fasting.page.menstruation

import android.os.Bundle
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import kotlinx.android.synthetic.main.activity_menstruation_tips.*

class MenstruationTipsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menstruation_tips)

        setOnClickListener(backIcon){
            finish()
        }
    }

}
