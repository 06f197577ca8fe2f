/*
 * Shows the supplied bitmap in a dialog next to the current user's name, head view and today's
 * date. Callers chain withPlatformConfig and withResultAction on the dialog, and onCreate then
 * inflates the layout, sets the buttons' visibility from the flags, attaches one click handler to
 * all the views and binds the user info. Saving renders shareView itself through captureShareView
 * rather than using the passed bitmap, and it caches that render on the first save.
 */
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
import com.cq.core.extension.visible
import com.cq.core.utils.format
import com.haibin.calendarview.newCalendar
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.getWeekString
import com.selmero.fasting.utils.saveToDCIM
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_share_data.*

class ShareDataDialog(context: Context, private val activity: Activity? = null, var bitmap: Bitmap) :
    BaseDialog(context, R.style.Dialog_Bottom) {
    private var resultAction: ((Boolean) -> Unit)? = null
    // Holds the first render from captureShareView, and every later save reuses it, so changes
    // made to shareView after the first save never reach a saved image.
    private var cachedBitmap: Bitmap? = null
    // The flags are read only in onCreate, so withPlatformConfig must be called before the dialog
    // is first shown. showGoogle drives googleBtn and showFacebook drives fasebookBtn.
    private var showGoogle = true
    private var showWxCircle = true
    private var showFacebook = true
    private var showXhs = true
    private var showSaveLocal = true

    // Hidden buttons use gone, so they take no layout space; this needs the views from
    // setContentView.
    private fun updateButtonVisibility() {
        if (showGoogle) googleBtn.visible() else googleBtn.gone()
        if (showWxCircle) wxCircleBtn.visible() else wxCircleBtn.gone()
        if (showFacebook) fasebookBtn.visible() else fasebookBtn.gone()
        if (showXhs) xhsBtn.visible() else xhsBtn.gone()
        if (showSaveLocal) saveLocalBtn.visible() else saveLocalBtn.gone()
    }

    // Any argument left out resets its flag to true rather than keeping the earlier setting.
    fun withPlatformConfig(
        wx: Boolean = true,
        wxCircle: Boolean = true,
        qq: Boolean = true,
        xhs: Boolean = true,
        saveLocal: Boolean = true
    ): ShareDataDialog {
        this.showGoogle = wx
        this.showWxCircle = wxCircle
        this.showFacebook = qq
        this.showXhs = xhs
        this.showSaveLocal = saveLocal
        return this
    }

    fun withResultAction(block: (Boolean) -> Unit): ShareDataDialog {
        resultAction = block
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_data)
        shareImg.setImageBitmap(bitmap)
        updateButtonVisibility()
        // The lambda's receiver is the clicked view, which when matches by identity; shareView is
        // registered but has no branch, so a click on it does nothing here.
        setOnClickListener(shareDialog, shareView, googleBtn, wxCircleBtn, fasebookBtn, xhsBtn, saveLocalBtn) {
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                shareDialog -> {
                    dismiss()
                }

                googleBtn, wxCircleBtn, fasebookBtn, xhsBtn -> {
                    // platform buttons have no action here
                }

                // The save runs only when the permission callback gets true; a denial shows no
                // toast.
                saveLocalBtn -> {
                    (ownerActivity as BaseActivity).invokeWithPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { permission ->
                        if (permission) {
                            // This local shadows the constructor bitmap, so the saved image is the
                            // rendered shareView and not the image shown in shareImg.
                            val bitmap = captureShareView()
                            val savePath = saveToDCIM(bitmap, context)
                            (if (savePath != null) "保存成功" else "保存失败").showToast1(context)
                        }
                    }
                }
            }
        }
        bindUserInfo()
    }

    private fun bindUserInfo() {
        val user = UserCenter.user
        // With no user, the name and head views keep their layout contents, while the date is set
        // either way.
        user?.let {
            dataNameText.text = user.name
            dataHeadView.setData(user)
        }
        dataDateText.text = newCalendar().format("MM月dd日") + " " + getWeekString(
            newCalendar()
        )
    }


    /**
     * 截取 ScrollView 的屏幕
     */
    private fun captureShareView(): Bitmap {
        cachedBitmap?.let { return it }
        //获取ScrollView内容的实际高度
        var h = 0f
        val childCount = shareView.childCount
        // The height is the sum of the children's measured heights; for example, children of 400
        // and 600 px give a 1000 px bitmap at shareView's measured width.
        for (i in 0 until childCount) {
            h += shareView.getChildAt(i).measuredHeight.toFloat()
        }
        //创建对应大小的bitmap
        val bitmap = Bitmap.createBitmap(shareView.measuredWidth, h.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE) // 设置背景色为白色
        shareView.draw(canvas) // 使用 ScrollView 本身来递归绘制子视图
        cachedBitmap = bitmap
        return bitmap
    }

}
