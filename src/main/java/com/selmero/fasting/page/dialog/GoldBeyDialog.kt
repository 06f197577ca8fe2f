/*
 * Shows a purchase offer for one gold package and hands the chosen package back to the caller.
 * onCreate fills in the price, the total gold count and the icon from data. It then sends clicks
 * on the close icon, the background root and the buy group through one handler, which tells them
 * apart by comparing the clicked view. Only the buy path calls result, and only after the 800 ms
 * click throttle lets the click through.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import coil.load
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.bean.GoldConfigResult
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.shadow.HMShadowFrameLayout

class GoldBeyDialog(context: Context, var data: GoldConfigResult.ConfigItemBean, var result:((GoldConfigResult.ConfigItemBean)-> Unit)? = null) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_gold_bey)

        findViewById<TextViewWithFont>(R.id.beyButton).text = "Google Pay ${data.skuDetail?.price}"
        // The free gold is added to the paid count for display, so count 100 with freeCount 20
        // shows "x120".
        findViewById<TextViewWithFont>(R.id.goldCountView).text = "x${data.count + data.freeCount}"

        findViewById<ImageView>(R.id.goldView).load(data.icon){
            // If Coil cannot load data.icon, the bundled gold image is shown instead.
            error(com.selmero.globleFasting.R.mipmap.dialog_bey_gold)
        }

        setOnClickListener(findViewById(R.id.closeIcon), findViewById(R.id.beyButtonGroup), findViewById<FrameLayout>(R.id.dialogRoot)){
            when(this){
                // The close icon and the background dismiss without calling result, so the caller
                // hears nothing when the offer is declined.
                this@GoldBeyDialog.findViewById<FrameLayout>(R.id.dialogRoot), this@GoldBeyDialog.findViewById<HMShadowFrameLayout>(R.id.closeIcon)-> dismiss()

                this@GoldBeyDialog.findViewById<HMShadowFrameLayout>(R.id.beyButtonGroup)->{
                    if (fastClickDisable(800)){
                        return@setOnClickListener
                    }else{
                        result?.invoke(data)
                        dismiss()
                    }
                }
            }
        }

    }
}
