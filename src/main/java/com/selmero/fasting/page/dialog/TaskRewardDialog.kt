/*
 * Shows a task-reward popup and fills one layout from either the guide reward or the daily reward,
 * depending on isGuide. It reports the user's choice through block. onCreate sends five clickable
 * views to a single throttled handler, then subscribes to UserCenter. Because of that, showReward
 * draws the content on every non-null user emission instead of once during creation. showReward
 * works out a category name from the reward data and decides which image, texts and buttons are
 * visible for that category. VIP state is read both when drawing and when the confirm button is
 * pressed.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import coil.imageLoader
import coil.request.ImageRequest
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.visible
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.bean.TaskListResult
import com.selmero.fasting.page.VipPage
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.normal.LimitAspectImageView

/**
 * isGuide == true selects guideData, while false or null selects dailyData, so the unused data
 * object may stay null. block receives false when the dialog is closed through rewardView and true
 * when a button accepts the reward.
 */
class TaskRewardDialog(
    context: Context,
    private val isGuide: Boolean? = null,
    private val guideData: TaskListResult.TaskGuideBean? = null,
    private val dailyData: TaskListResult.TaskDailyBean? = null,
    private var block: ((Boolean) -> Unit)? = null
) : BaseDialog(context, com.selmero.globleFasting.R.style.DialogTheme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_task_reward)

        setOnClickListener(
            findViewById<FrameLayout>(R.id.rewardView),
            findViewById<ConstraintLayout>(R.id.rewardDialog),
            findViewById<TextViewWithFont>(R.id.getBtn),
            findViewById<TextViewWithFont>(R.id.cancelBtn),
            findViewById<TextViewWithFont>(R.id.confirmBtn)
        ) {
            // When fastClickDisable(800) returns true, the click is dropped before any branch
            // runs.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }

            // The receiver is the clicked view, compared with fresh findViewById lookups.
            // rewardDialog is registered but has no branch, so a click on it does nothing here.
            when (this) {
                this@TaskRewardDialog.findViewById<FrameLayout>(R.id.rewardView)-> {
                    block?.invoke(false)
                    dismiss()
                }
                // getBtn and cancelBtn both report true. showReward shows getBtn only for item
                // rewards, and cancelBtn only for gold rewards to non-VIP users.
                this@TaskRewardDialog.findViewById<TextViewWithFont>(R.id.getBtn)-> {
                    block?.invoke(true)
                    dismiss()
                }
                this@TaskRewardDialog.findViewById<TextViewWithFont>(R.id.cancelBtn)-> {
                    block?.invoke(true)
                    dismiss()
                }
                this@TaskRewardDialog.findViewById<TextViewWithFont>(R.id.confirmBtn)-> {
                    // A non-VIP user is sent to VipPage and the dialog stays open. Any later user
                    // update makes the observer redraw with the new VIP state.
                    if (UserCenter.isVip()) {
                        block?.invoke(true)
                        dismiss()
                    } else {
                        VipPage.open(context, "任务结果页")
                    }
                }
            }
        }

        // Each user emission rebuilds the visible views, and a null user is skipped, so nothing is
        // drawn until a non-null user arrives.
        UserCenter.observe(this) {
            onUserChanged(it ?: return@observe)
        }
    }

    private fun onUserChanged(user: User) {
        showReward()
    }

    private fun showReward() {
        // For a product reward, the category used for display comes from the product's main_cate.
        // Example: isGuide false, daily reward.cate "product" and reward.product.cate.main_cate
        // "cat" give name "cat", while a cate of "gold" stays "gold".
        val reward = if (isGuide == true) guideData?.reward_cate else dailyData?.reward?.cate
        // product rewards are told apart by their main category
        val name = if (reward == "product") {
            if (isGuide == true) guideData?.product?.cate?.main_cate else dailyData?.reward?.product?.cate?.main_cate
        } else reward

        // Gold rewards show a bundled coin image and the reward count, and they are accepted
        // through confirmBtn instead of getBtn.
        if (name == "gold") {
            findViewById<LimitAspectImageView>(R.id.rewardImg).apply {
                this.context.imageLoader.enqueue(
                    ImageRequest.Builder(this.context)
                        .data(com.selmero.globleFasting.R.mipmap.task_reward_coin)
                        .target(this)
                        .build()
                )
            }
            findViewById<TextViewWithFont>(R.id.titleText).text = "喵呜～获得了柠檬币"
            findViewById<TextViewWithFont>(R.id.nameText).text = "${if (isGuide == true) guideData?.reward_count else dailyData?.reward?.count}枚噢！！！"

            findViewById<TextViewWithFont>(R.id.getBtn).gone()
            // Only non-VIP users get cancelBtn here, so a VIP user sees confirmBtn alone.
            if (UserCenter.isVip()) {
                findViewById<TextViewWithFont>(R.id.cancelBtn).gone()
            } else {
                findViewById<TextViewWithFont>(R.id.cancelBtn).visible()
            }
            // Every item-specific view is hidden so nothing from an earlier item draw stays
            // visible.
            findViewById<TextViewWithFont>(R.id.confirmBtn).visible()
            findViewById<TextView>(R.id.tipsText).gone()
            findViewById<ImageView>(R.id.FurnitureImg).gone()
            findViewById<TextViewWithFont>(R.id.FurnitureText).gone()

            findViewById<ImageView>(R.id.catImg).gone()
            findViewById<TextViewWithFont>(R.id.catText).gone()

            findViewById<ImageView>(R.id.headImg).gone()
            findViewById<TextViewWithFont>(R.id.headText).gone()

            findViewById<ImageView>(R.id.frameImg).gone()
            findViewById<TextViewWithFont>(R.id.frameText).gone()
        } else {
            // "product" and "cat" read the product object, and every other name, including null,
            // reads the head object. The image loads asynchronously into rewardImg.
            val img = when (name) {
                "product" -> if (isGuide == true) guideData?.product?.img else dailyData?.reward?.product?.img
                "cat" -> if (isGuide == true) guideData?.product?.img else dailyData?.reward?.product?.img
                else -> if (isGuide == true) guideData?.head?.img else dailyData?.reward?.head?.img
            }
            val title = when (name) {
                "product", "cat" -> if (isGuide == true) guideData?.product?.name else dailyData?.reward?.product?.name
                else -> if (isGuide == true) guideData?.head?.name else dailyData?.reward?.head?.name
            }
            val tips = when (name) {
                "product", "cat" -> if (isGuide == true) guideData?.product?.intro else dailyData?.reward?.product?.intro
                else -> if (isGuide == true) guideData?.head?.intro else dailyData?.reward?.head?.intro
            }
            findViewById<LimitAspectImageView>(R.id.rewardImg).apply {
                this.context.imageLoader.enqueue(
                    ImageRequest.Builder(this.context)
                        .data(img)
                        .target(this)
                        .build()
                )
            }
            findViewById<TextViewWithFont>(R.id.titleText).text = title
            findViewById<TextViewWithFont>(R.id.nameText).text = tips
            // Item rewards swap the button set: confirmBtn and cancelBtn are hidden and getBtn
            // alone accepts.
            findViewById<TextViewWithFont>(R.id.confirmBtn).gone()
            findViewById<TextViewWithFont>(R.id.getBtn).visible()
            findViewById<TextViewWithFont>(R.id.cancelBtn).gone()
            // tipsText appears only for the two product-backed names, "cat" and "product".
            if (name == "cat" || name == "product") {
                findViewById<TextView>(R.id.tipsText).visible()
            } else {
                findViewById<TextView>(R.id.tipsText).gone()
            }

            // Each category owns one image and text pair, visible only when name matches exactly.
            // Example: name "head" shows headImg and headText and hides the other three pairs. A
            // null or unknown name shows none.
            if (name == "product") {
                findViewById<ImageView>(R.id.FurnitureImg).visible()
            } else {
                findViewById<ImageView>(R.id.FurnitureImg).gone()
            }
            if (name == "product") {
                findViewById<TextViewWithFont>(R.id.FurnitureText).visible()
            } else {
                findViewById<TextViewWithFont>(R.id.FurnitureText).gone()
            }

            if (name == "cat") {
                findViewById<ImageView>(R.id.catImg).visible()
            } else {
                findViewById<ImageView>(R.id.catImg).gone()
            }
            if (name == "cat") {
                findViewById<TextViewWithFont>(R.id.catText).visible()
            } else {
                findViewById<TextViewWithFont>(R.id.catText).gone()
            }

            if (name == "head") {
                findViewById<ImageView>(R.id.headImg).visible()
            } else {
                findViewById<ImageView>(R.id.headImg).gone()
            }
            if (name == "head") {
                findViewById<TextViewWithFont>(R.id.headText).visible()
            } else {
                findViewById<TextViewWithFont>(R.id.headText).gone()
            }

            // The frame pair follows the same exact-match rule as the other categories.
            if (name == "frame") {
                findViewById<ImageView>(R.id.frameImg).visible()
            } else {
                findViewById<ImageView>(R.id.frameImg).gone()
            }
            if (name == "frame") {
                findViewById<TextViewWithFont>(R.id.frameText).visible()
            } else {
                findViewById<TextViewWithFont>(R.id.frameText).gone()
            }
        }

    }
}
