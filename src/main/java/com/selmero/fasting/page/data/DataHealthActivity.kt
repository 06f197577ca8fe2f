/*
 * Shows the user's BMI, body fat and metabolism figures, and re-binds them each time UserCenter
 * reports a non-null user. It also offers back, height-edit and share actions. onCreate sets the
 * layout, wires all three buttons through one debounced listener and starts observing, and the
 * observer passes each user to bindHealthData. The height button opens a popup built on first use,
 * whose edit entry opens ChangeHeightDialog to store and upload a new height. Sharing draws the
 * whole scroll view into a bitmap and passes it to ShareUserInfoDialog.
 */
package com.selmero.fasting.page.data

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.toDecimalOne
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.bean.getBmiColor
import com.selmero.fasting.bean.getBmiDesc
import com.selmero.fasting.page.dialog.ChangeHeightDialog
import com.selmero.fasting.page.dialog.ShareUserInfoDialog
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.Analytics
import com.selmero.fasting.views.BmiInfoView
import com.selmero.fasting.views.BodyFatInfoView
import com.selmero.fasting.views.CustomScrollView
import com.selmero.fasting.views.TextViewWithFont

class DataHealthActivity: BaseActivity() {

    /**
     * The popup is built by showHeightPopup and set back to null on dismiss or on an edit click,
     * so the next tap builds a fresh one.
     */
    private var heightPopup: PopupWindow? = null

    private fun bindHealthData(user: User) {
        // One BMI value sets the number, the description, both text colours and the BmiInfoView
        // curNum, so all of them agree.
        val bmiNum = user.bmiNum
        findViewById<TextViewWithFont>(R.id.healthBmiNum).text = bmiNum.toDecimalOne()
        findViewById<TextViewWithFont>(R.id.healthBmiNum).setTextColor(bmiNum.getBmiColor())
        findViewById<TextViewWithFont>(R.id.healthBmiDesc).text = bmiNum.getBmiDesc(this)
        findViewById<TextViewWithFont>(R.id.healthBmiDesc).setTextColor(bmiNum.getBmiColor())
        findViewById<BmiInfoView>(R.id.healthBmiView).curNum = bmiNum
        val bodyFatNum = user.bodyFatNum
        findViewById<TextViewWithFont>(R.id.bodyFatNum).text = bodyFatNum.toDecimalOne()
        findViewById<BodyFatInfoView>(R.id.bodyFatView).curNum = bodyFatNum
        findViewById<TextViewWithFont>(R.id.metabolismNum).text = user.metabolismNum.toString()
    }

    // Renders the full scroll content (not only the visible part) into one bitmap for sharing
    private fun shareHealthCard() {
        // The bitmap height is the sum of the children's measured heights, not the scroll view's
        // own height, so content outside the visible area is included. For example, children of
        // 900 and 600 px give a bitmap 1500 px tall.
        var total = 0f
        for (i in 0 until findViewById<CustomScrollView>(R.id.healthScrollView).childCount) {
            findViewById<CustomScrollView>(R.id.healthScrollView).getChildAt(i).apply {
                total += this.measuredHeight
            }
        }
        val bitmap = Bitmap.createBitmap(findViewById<CustomScrollView>(R.id.healthScrollView).measuredWidth, total.toInt(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        findViewById<CustomScrollView>(R.id.healthScrollView).draw(canvas)
        ShareUserInfoDialog(this, this, bitmap, isHealthData = true).show()
    }

    private fun showHeightDialog() {
        // The default of 170 is used when there is no user or no height, so the dialog always
        // opens with a starting value.
        val height = UserCenter.getUser()?.height ?: 170f
        val dialog = ChangeHeightDialog(this, height){
            // The callback receives the chosen height, stores it in UserCenter, then uploads the
            // user info.
            UserCenter.setUserInfo(height = it)
            UserCenter.uploadUserInfoToService()
        }
        dialog.show()
    }

    private fun observeUser() {
        UserCenter.observe(this) { onUserChanged(it) }
    }

    private fun onUserChanged(user: User?) {
        // A null user is ignored, so the values already shown stay on screen.
        user?.let {
            bindHealthData(it)
        }
    }

    private fun showHeightPopup() {
        // The popup is inflated and configured only when none is held, and an existing instance is
        // shown again as it is.
        if (null == heightPopup) {
            val view: View = LayoutInflater.from(this).inflate(com.selmero.globleFasting.R.layout.popup_height, null)
            // The popup is 119 by 75 dp, converted to pixels.
            heightPopup = PopupWindow(view, 119f.dp2px(), 75f.dp2px())
            heightPopup?.isOutsideTouchable = true
            val heightEditBtn = view.findViewById<TextView>(com.selmero.globleFasting.R.id.heightChangeBtn)
            heightEditBtn.text = getString(com.selmero.globleFasting.R.string.health_edit_height_title)
            setOnClickListener(heightEditBtn) {
                // When fastClickDisable(200) returns true, the tap is dropped before any dialog
                // opens.
                if (fastClickDisable(200)) {
                    return@setOnClickListener
                }
                showHeightDialog()
                heightPopup?.dismiss()
                // Clearing the field here, as the dismiss listener also does, makes the next
                // button tap inflate a new popup.
                heightPopup = null
            }
            heightPopup?.setOnDismissListener { clearHeightPopup() }
        }
        // The popup is placed below dataHeightBtn, shifted 10 dp to the left, with Gravity.RIGHT
        // alignment.
        heightPopup?.showAsDropDown(findViewById(R.id.dataHeightBtn), (-10f).dp2px(), 0, Gravity.RIGHT)
    }

    private fun clearHeightPopup() {
        heightPopup = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_data_health)
        // One listener serves all three buttons. Inside it, `this` is the clicked view, and it is
        // compared with each looked-up button to choose the action.
        setOnClickListener(findViewById<ImageView>(R.id.healthBackBtn), findViewById<ImageView>(R.id.dataHeightBtn), findViewById<ImageView>(R.id.healthShareBtn)) {
            // When fastClickDisable(800) returns true, the click is skipped, so repeated taps do
            // not open several popups or shares.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            when (this) {
                this@DataHealthActivity.findViewById<ImageView>(R.id.healthBackBtn) -> finish()
                this@DataHealthActivity.findViewById<ImageView>(R.id.dataHeightBtn) -> showHeightPopup()
                this@DataHealthActivity.findViewById<ImageView>(R.id.healthShareBtn) -> {
                    // The share click is reported before the bitmap is built.
                    Analytics.reportCustomEvent("数据_BMI分享点击", "点击")
                    shareHealthCard()
                }
            }
        }
        // Observing starts after setContentView, because bindHealthData looks up views in this
        // layout.
        observeUser()
    }

}
