/*
 * Shows the activity_text layout on creation and does nothing else.
 */
package com.selmero.fasting.test

import android.os.Bundle

import com.selmero.fasting.base.BaseActivity
import com.selmero.globleFasting.R

class TestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)

    }
}
