package com.selmero.fasting.page.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.getWeekString
import com.selmero.fasting.utils.saveToDCIM
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_share_user_info.*

/**
 * Shows the card a screen hands over and saves it to the gallery. For data screens
 * (isHealthData) the user's head, name, date and the title sit above the card and are saved with
 * it; offset is the margin (px) kept around the card. The result action gets whether a save
 * succeeded, when the dialog goes away.
 */
class ShareUserInfoDialog(
    context: Context,
    private val activity: Activity? = null,
    var bitmap: Bitmap,
    private val offset: Int = 0,
    private val title: String = "",
    private val isHealthData: Boolean = false
) : BaseDialog(context, R.style.Dialog_Bottom) {
    private var resultAction: ((Boolean) -> Unit)? = null
    private var saved = false

    fun withResultAction(block: (Boolean) -> Unit): ShareUserInfoDialog {
        resultAction = block
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_user_info)
        shareInfoImg.setImageBitmap(bitmap)
        shareInfoCard.setPadding(offset, offset, offset, offset)
        if (isHealthData) {
            UserCenter.user?.let {
                shareInfoName.text = it.name
                shareInfoHead.setData(it)
            }
            shareInfoDate.text = newCalendar().format("MM月dd日") + " " + getWeekString(newCalendar())
            shareInfoTitle.text = title
        } else {
            shareInfoHeader.gone()
            shareInfoTitle.gone()
        }
        setOnDismissListener { resultAction?.invoke(saved) }
        // shareInfoView has no branch, so taps on the card do not reach the root, which dismisses.
        setOnClickListener(shareInfoDialog, shareInfoView, googleBtn, wxCircleBtn, fasebookBtn, xhsBtn, saveLocalBtn) {
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                shareInfoDialog -> {
                    dismiss()
                }

                googleBtn, wxCircleBtn, fasebookBtn, xhsBtn -> {
                    // platform buttons have no action here
                }

                saveLocalBtn -> {
                    (ownerActivity as BaseActivity).invokeWithPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { permission ->
                        if (permission) {
                            saved = saveToDCIM(captureCard(), context) != null
                            (if (saved) "保存成功" else "保存失败").showToast1(context)
                        }
                    }
                }
            }
        }
    }

    /** The handed bitmap as it is, or for data screens the drawn card with its header. */
    private fun captureCard(): Bitmap {
        if (!isHealthData) return bitmap
        val card = Bitmap.createBitmap(shareInfoCard.width, shareInfoCard.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(card)
        canvas.drawColor(Color.WHITE)
        shareInfoCard.draw(canvas)
        return card
    }
}
