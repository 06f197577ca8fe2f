/*
 * Shows a caller-supplied bitmap in a dialog and lets the user save that same bitmap through
 * saveToDCIM after the owner activity grants the storage permission. Callers chain
 * withPlatformConfig and withResultAction before the dialog is first shown, because onCreate reads
 * the visibility flags only once, after inflating the layout. One throttled click handler serves
 * every registered view, and tapping taskShareDialog dismisses the dialog.
 */
package com.selmero.fasting.page.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.visible
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.utils.saveToDCIM
import com.selmero.globleFasting.R
import kotlinx.android.synthetic.main.dialog_task_share.*

class ShareImageDialog(context: Context, private val activity: Activity? = null, var bitmap: Bitmap) :
    BaseDialog(context, R.style.Dialog_Bottom) {
    private var resultAction: ((Boolean) -> Unit)? = null
    // These flags apply only when onCreate runs. showGoogle controls googleBtn and showFacebook
    // controls fasebookBtn.
    private var showGoogle = true
    private var showWxCircle = true
    private var showFacebook = true
    private var showXhs = true
    private var showSaveLocal = true

    // This runs inside onCreate because the synthetic button views exist only after
    // setContentView.
    private fun updateButtonVisibility() {
        if (showGoogle) googleBtn.visible() else googleBtn.gone()
        if (showWxCircle) wxCircleBtn.visible() else wxCircleBtn.gone()
        if (showFacebook) fasebookBtn.visible() else fasebookBtn.gone()
        if (showXhs) xhsBtn.visible() else xhsBtn.gone()
        if (showSaveLocal) saveLocalBtn.visible() else saveLocalBtn.gone()
    }

    // Parameter wx sets showGoogle and qq sets showFacebook, and any argument left out resets its
    // flag to true.
    fun withPlatformConfig(
        wx: Boolean = true,
        wxCircle: Boolean = true,
        qq: Boolean = true,
        xhs: Boolean = true,
        saveLocal: Boolean = true
    ): ShareImageDialog {
        this.showGoogle = wx
        this.showWxCircle = wxCircle
        this.showFacebook = qq
        this.showXhs = xhs
        this.showSaveLocal = saveLocal
        return this
    }

    fun withResultAction(block: (Boolean) -> Unit): ShareImageDialog {
        resultAction = block
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_task_share)
        shareImageView.setImageBitmap(bitmap)
        updateButtonVisibility()
        // The receiver is the clicked view, and fastClickDisable(800L) filters out clicks that
        // come too quickly; taskShareView is registered but matches no branch.
        setOnClickListener(taskShareDialog, taskShareView, googleBtn, wxCircleBtn, fasebookBtn, xhsBtn, saveLocalBtn) {
            if (fastClickDisable(800L)) return@setOnClickListener
            when (this) {
                taskShareDialog -> {
                    dismiss()
                }

                googleBtn, wxCircleBtn, fasebookBtn, xhsBtn -> {
                    // platform buttons have no action here
                }

                // The save goes through the owner activity's permission request, and only a true
                // result writes the file, while a denial does nothing.
                saveLocalBtn -> {
                    (ownerActivity as BaseActivity).invokeWithPermission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)) { permission ->
                        if (permission) {
                            // Unlike ShareDataDialog, this saves the constructor bitmap directly,
                            // with no render or cache, and a null path from saveToDCIM selects the
                            // failure toast.
                            val savePath = saveToDCIM(bitmap, context)
                            (if (savePath != null) "保存成功" else "保存失败").showToast1(context)
                        }
                    }
                }
            }
        }
    }
}
