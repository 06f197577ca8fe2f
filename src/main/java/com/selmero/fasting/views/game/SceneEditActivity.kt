/*
 * Displays the scene_edit layout and adds no behavior beyond what BaseActivity already provides.
 */
package com.selmero.fasting.views.game

import android.os.Bundle
import com.selmero.fasting.base.BaseActivity
import com.selmero.globleFasting.R

class SceneEditActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.scene_edit)
    }
}
