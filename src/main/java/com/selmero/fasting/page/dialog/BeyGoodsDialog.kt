/*
 * Shows a purchase dialog for one RoleConfig item: it fills in the name, count, description and
 * image, and sets up the confirm button according to whether the item needs VIP and whether the
 * user already holds the maximum count. Button state is rebuilt by refreshButtons, which runs only
 * through the UserCenter observer registered in onCreate. A confirm tap either dismisses, opens
 * the VIP or gold top-up page, or calls buyGoods. On a successful purchase, buyGoods updates the
 * stored gold, refreshes GoodsManager, runs beySuccess and closes the dialog.
 */
package com.selmero.fasting.page.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import coil.load
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.GoldBeyActivity
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.fasting.views.game.RoleConfig
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_bey_goods.*
import network.messageWord

class BeyGoodsDialog(
    context: Context,
    var mData: RoleConfig,
    var beySuccess: (() -> Unit)? = null
) :
    BaseDialog(context) {

    /**
     * Picks one of four layouts from needVip and isFull, reading only mData and UserCenter. For
     * example, with needVip false, haveCount 2 of 5, an item price of 30 and 20 user gold, it
     * shows the gold icon, sets the button text to "30" and shows topUpWord.
     */
    private fun refreshButtons() {
        val isFull = mData.haveCount >= mData.maxCount

        if (mData.needVip && isFull) {
            visible(vipIndicator)
            vipIndicator.setImageResource(R.mipmap.store_vip_active)

            confirmButtonWord.setText(R.string.got_it)
            gone(topUpWord)
            gone(cancelButtonGroup)
        } else if (mData.needVip && !isFull) {
            gone(topUpWord)

            if (UserCenter.isVip()) {
                gone(vipIndicator)
                confirmButtonWord.setText(R.string.store_page_get)
            } else {
                visible(vipIndicator)
                vipIndicator.setImageResource(R.mipmap.store_vip_active)
                confirmButtonWord.setText("VIP")
            }

        } else if (!mData.needVip && isFull) {
            gone(vipIndicator)
            gone(topUpWord)
            confirmButtonWord.setText(R.string.got_it)
            gone(cancelButtonGroup)
        } else if (!mData.needVip && !isFull) {
            visible(vipIndicator)
            vipIndicator.setImageResource(R.mipmap.gold_single)
            confirmButtonWord.setText(mData.gold.toString())
            // A missing user counts as 0 gold, so any positive price shows the top-up hint.
            if (mData.gold > UserCenter.getUser()?.gold ?: 0) {
                visible(topUpWord)
            } else {
                gone(topUpWord)
            }
        }
    }

    /**
     * The passed user is ignored, and refreshButtons re-reads UserCenter itself.
     */
    private fun onUserChanged(user: User?) {
        refreshButtons()
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_bey_goods)


        //显示名字加个数
        nameView.text = "${mData.name}(${mData.haveCount}/${mData.maxCount})"
        descView.text = mData.intro
        iconView.load(mData.img)

        UserCenter.observe(this) {
            onUserChanged(it)
        }


        setOnClickListener(
            cancelButton, confirmButton, dialogRoot
        ) {
            when (this) {
                dialogRoot, cancelButton -> {
                    dismiss()
                }

                confirmButton -> {
                    // Same order of checks as refreshButtons, so the action matches the button
                    // text: "got it" just dismisses, "VIP" opens VipPage, and the gold price
                    // either opens top-up or buys.
                    if (mData.haveCount >= mData.maxCount) {
                        dismiss()
                        return@setOnClickListener
                    }

                    if (mData.needVip) {
                        if (UserCenter.isVip()) {
                            //是VIP
                            buyGoods()
                        } else {
                            //非VIP
                            VipPage.open(context, "商品弹窗")
                        }
                    } else {
                        //非vip商品，金币不足时打开金币充值界面
                        val gold = UserCenter.getUser()?.gold ?: 0
                        if (gold < mData.gold) {
                            GoldBeyActivity.open(context)
                        } else {
                            buyGoods()
                        }
                    }

                }
            }
        }
    }

    private fun buyGoods() {

        // The purchase result arrives asynchronously through observe, scoped to this dialog.
        val single = Api.beyGoods(mData.id)
        single.observe(this) {

            val data = it.body?.data
            // A null body or null data counts as failure, and the dialog stays open so the user
            // can retry.
            if (data != null) {
                // Only gold is written back from the response, and mData.haveCount is not changed
                // here.
                UserCenter.setUserInfo(gold = data.gold)

                GoodsManager.freshGoods()

                if (mData.needVip) {
                    val text = context.getString(R.string.store_page_get_success_toast)
                    showToast1(text, context)
                } else {
                    val text = context.getString(R.string.store_page_buy_success_toast)
                    showToast1(text, context)
                }

                // The caller's callback runs before dismiss, while the dialog is still showing.
                beySuccess?.invoke()

                dismiss()
            } else {
                val word = context.getString(R.string.store_page_buy_fail_toast)
                // The generic failure text is handed to messageWord together with the response,
                // and the result is shown as the toast.
                showToast1(it.messageWord(word), context)
            }

        }
    }


}
