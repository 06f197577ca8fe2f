/*
 * Shows a guide for adding a widget by hand, with a video from the app's assets and a toggle for
 * the timer widget daemon setting. The video starts in onCreate. The owner can pause and resume it
 * through pauseVideo and resumeVideo, and it is released in dismiss before the dialog closes.
 * Confirm or a tap on the background root calls listener(true) and dismisses, with no click
 * throttle.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.widget.util.WidgetTimerHelper
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.VideoPlayView

class ManualAddWidgetDialog(context: Context, private val fileUrl:String, private val listener:((Boolean)->Unit)?=null) : BaseDialog(context) {

    /**
     * Releasing the player here ties its lifetime to the dialog, whichever path dismisses it.
     */
    override fun dismiss() {
        findViewById<VideoPlayView>(R.id.videoView).release()
        super.dismiss()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_manual_add_widget_guide)

        setOnClickListener(findViewById(R.id.confirmButton), findViewById(R.id.daemonOpen), findViewById<FrameLayout>(R.id.dialogRoot)){
            when(this){
                this@ManualAddWidgetDialog.findViewById<ImageView>(R.id.daemonOpen)->{
                    // Flips the stored setting, shows the new value on the toggle view, then lets
                    // WidgetTimerHelper act on it. The dialog stays open.
                    AppSettings.timerWidgetDaemonServiceOpen = !AppSettings.timerWidgetDaemonServiceOpen
                    this@ManualAddWidgetDialog.findViewById<ImageView>(R.id.daemonOpen).isSelected = AppSettings.timerWidgetDaemonServiceOpen
                    WidgetTimerHelper.checkWidgetTimer()
                }
                this@ManualAddWidgetDialog.findViewById<FrameLayout>(R.id.dialogRoot), this@ManualAddWidgetDialog.findViewById<TextViewWithFont>(R.id.confirmButton)->{
                    listener?.invoke(true)
                    dismiss()
                }
            }
        }

        // fileUrl is an asset path. AssetManager.openFd throws if the asset is missing or stored
        // compressed.
        findViewById<VideoPlayView>(R.id.videoView).setDataSource(context.assets.openFd(fileUrl))
        findViewById<VideoPlayView>(R.id.videoView).start()

        findViewById<ImageView>(R.id.daemonOpen).isSelected = AppSettings.timerWidgetDaemonServiceOpen
    }

    // 暂停
    fun pauseVideo(){
        findViewById<VideoPlayView>(R.id.videoView)?.pause()
    }

    // 恢复
    fun resumeVideo(){
        findViewById<VideoPlayView>(R.id.videoView)?.resume()
    }
}
