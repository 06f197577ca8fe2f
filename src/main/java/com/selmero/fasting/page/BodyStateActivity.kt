/*
 * Lists the fasting body states from BodyStateUtils as tappable rows, and shows one state's gif,
 * title, hour range and description in a detail area that showState fills. openBodyState passes
 * the starting state as the "index" extra. Tapping a row calls showState again, so the detail area
 * always shows the last state chosen.
 */
package com.selmero.fasting.page

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cq.core.extension.startActivity
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.utils.BodyStateData
import com.selmero.fasting.utils.BodyStateUtils
import com.selmero.globleFasting.R

/**
 * 断食身体状态: the body states of BodyStateUtils, opened at the one of the given index; a tap on a
 * row shows that state.
 */
class BodyStateActivity : BaseActivity() {
    companion object {
        /**
         * startActivity here is the core extension. The block adds extras to the launch intent.
         */
        fun openBodyState(context: Context, index: Int) {
            context.startActivity(BodyStateActivity::class.java) {
                putExtra("index", index)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_body_state)
        findViewById<ImageView>(R.id.backIcon).setOnClickListener { finish() }
        val group = findViewById<LinearLayout>(R.id.stateListGroup)
        BodyStateUtils.list.forEach { state ->
            group.addView(TextView(this).apply {
                text = state.getTitle(context)
                // These padding values are raw pixels, not dp.
                setPadding(0, 24, 0, 24)
                setOnClickListener { showState(state) }
            })
        }
        val list = BodyStateUtils.list
        // A missing extra gives index 0. An index out of range falls back to the first state, so
        // the list must not be empty.
        showState(list.getOrNull(intent.getIntExtra("index", 0)) ?: list.first())
    }

    private fun showState(state: BodyStateData) {
        findViewById<ImageView>(R.id.stateImageView).setImageResource(state.gifId)
        findViewById<TextView>(R.id.stateTitleView).text = state.getTitle(this)
        // The last state has no end hour, e.g. "72h+".
        findViewById<TextView>(R.id.stateHourView).text =
            if (state.end == -1) "${state.start}h+" else "${state.start}-${state.end}h"
        findViewById<TextView>(R.id.stateDescView).text = state.getDesc(this)
    }
}
