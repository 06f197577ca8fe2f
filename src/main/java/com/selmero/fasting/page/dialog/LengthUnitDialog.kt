/*
 * Lets the user pick the height unit, and writes it to AppSettings.heightUnitWithFT only on
 * confirm. While the dialog is open, the choice lives in withFT, which starts from the stored
 * setting. refreshSelectState mirrors withFT onto the two option views so exactly one of them is
 * selected. Every click passes an 800 ms throttle before it is matched to a view.
 */
package com.selmero.fasting.page.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseDialog
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.views.TextViewWithFont

/**
 * 身高单位选择
 */
class LengthUnitDialog(context: Context, private var listener:((Boolean)->Unit)?=null) : BaseDialog(context) {
    /**
     * Pending choice: true selects lengthUnitSelect1 and false selects lengthUnitSelect0.
     */
    var withFT = true

    private fun refreshSelectState(){
        findViewById<TextViewWithFont>(R.id.lengthUnitSelect0).isSelected = !withFT
        findViewById<TextViewWithFont>(R.id.lengthUnitSelect1).isSelected = withFT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.dialog_select_length_unit)

        withFT = AppSettings.heightUnitWithFT

        refreshSelectState()
        // unitDialog is registered here but matches no branch below, so clicking it does nothing.
        // closeView and unitView dismiss without saving.
        setOnClickListener(findViewById(R.id.closeView), findViewById(R.id.confirmButton), findViewById(R.id.lengthUnitSelect0), findViewById(R.id.lengthUnitSelect1), findViewById<ConstraintLayout>(R.id.unitView), findViewById<ConstraintLayout>(R.id.unitDialog)){
            if (fastClickDisable(800)){
                return@setOnClickListener
            }else{
                when(this){
                    this@LengthUnitDialog.findViewById<ImageView>(R.id.closeView),  this@LengthUnitDialog.findViewById<ConstraintLayout>(R.id.unitView)-> dismiss()

                    this@LengthUnitDialog.findViewById<TextViewWithFont>(R.id.confirmButton)->{
                        // Saves and notifies only on a real change. For example, with true stored,
                        // tapping option 0 and then confirm writes false and calls listener(true).
                        // Tapping option 0, then option 1, then confirm just dismisses.
                        if (AppSettings.heightUnitWithFT != withFT){
                            AppSettings.heightUnitWithFT = withFT
                            listener?.invoke(true)
                        }
                        dismiss()
                    }

                    this@LengthUnitDialog.findViewById<TextViewWithFont>(R.id.lengthUnitSelect0)->{
                        withFT = false
                        refreshSelectState()
                    }

                    this@LengthUnitDialog.findViewById<TextViewWithFont>(R.id.lengthUnitSelect1)->{
                        withFT = true
                        refreshSelectState()
                    }

                }
            }
        }

        refreshSelectState()

    }

}
