/*
 * Displays one product's name, description and image and lets the user claim it with a button.
 * onCreate fills the views from bean and routes taps on the take button to collectProduct.
 * collectProduct needs a non-null bean id, sends the claim through Api.takeProduct and observes
 * the result with the dialog as owner. On success it refreshes GoodsManager and closes the dialog;
 * on failure it shows a message and stays open.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import coil.load
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.http.Api
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.normal.LimitAspectImageView
import network.messageWord

class VipCatDialog (
    context: Context,
    var bean: VipCatBean
): BaseDialog(context) {

    private fun collectProduct() {
        val productId = bean.id
        // A null id sends no request and shows no loading state, only the failure toast.
        if (productId!= null) {
            showLoading("collecting...")
            Api.takeProduct(productId)
                .observe(this){
                    // A missing data object or success flag counts as failure.
                    var success = it.data?.isSuccess?:false
                    if (success) {
                        "Collected successfully! Check out more surprises in the shot!".showToast1(context)
                        GoodsManager.freshGoods()
                        dismiss()
                    } else {
                        messageWord(it, "Failed to collect").showToast1(context)
                    }
                    // Runs after both outcomes, so every showLoading above is matched.
                    hideLoading()
                }
        } else {
            "Failed to collect".showToast1(context)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_vip_cat)
        findViewById<TextViewWithFont>(R.id.nameView).text = bean.name
        findViewById<TextViewWithFont>(R.id.descView).text = bean.desc
        val imgView = findViewById<LimitAspectImageView>(R.id.imgView)
        imgView.load(bean.img)
        setOnClickListener(findViewById<TextViewWithFont>(R.id.takeButton)) {
            // When fastClickDisable flags a repeat tap, the tap is dropped so no second claim
            // starts.
            if (fastClickDisable()){
                return@setOnClickListener
            }
            collectProduct()
        }
    }

}
