/*
 * Asks how a schedule change should be saved. saveOnce reports true to listener, saveToMySchedule
 * reports false, and closeBtn or a tap on dialogRoot only dismiss without calling listener.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_confir_modify.*

class SaveScheduleConfirmDialog(context: Context,var listener:((isOnce:Boolean)->Unit)?=null):BaseDialog(context) {



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confir_modify)


        // Taps that fastClickDisable(800) flags are ignored.
        setOnClickListener(dialogRoot,saveOnce,saveToMySchedule,closeBtn) {
            if(fastClickDisable(800))return@setOnClickListener
            when(this){
                closeBtn,dialogRoot->dismiss()
                saveOnce->{
                    // listener is nullable, so without one each save button only dismisses.
                    listener?.invoke(true)
                    dismiss()
                }
                saveToMySchedule->{
                    listener?.invoke(false)
                    dismiss()
                }
            }
        }

    }
}
