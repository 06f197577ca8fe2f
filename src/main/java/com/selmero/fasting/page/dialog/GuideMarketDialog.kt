/*
 * Asks the user to visit the app store page for this app. Cancel, confirm and the background root
 * share one click handler. It first drops any click the 800 ms throttle rejects, then tells the
 * views apart by identity.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.utils.MarketUtils
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog

/**
 * 引导去应用商店
 */
class GuideMarketDialog(context: Context) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_guide_market)

        setOnClickListener(findViewById(R.id.cancelButton), findViewById(R.id.confirmButton), findViewById<FrameLayout>(R.id.dialogRoot)){
            if (fastClickDisable(800)){
                return@setOnClickListener
            }else{
                when(this){
                    this@GuideMarketDialog.findViewById<FrameLayout>(R.id.dialogRoot), this@GuideMarketDialog.findViewById<ImageView>(R.id.cancelButton)->dismiss()

                    this@GuideMarketDialog.findViewById<ImageView>(R.id.confirmButton)->{
                        // Inside the handler, this is the clicked view, so its context is used.
                        // The store page opened is the one for this app's own package name.
                        MarketUtils.openMarket(this.context, this.context.packageName, false)
                        // Dismiss follows the store call whether or not the store could be opened.
                        dismiss()
                    }
                }

            }
        }

    }
}
