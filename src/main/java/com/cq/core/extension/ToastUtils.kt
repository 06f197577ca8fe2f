/*
 * Shows toasts built from custom layouts: each function inflates a layout, sets its text where it
 * has one, places the toast by gravity and offset, and shows it. The showToast1 overloads and the
 * ToastUtils object forward to the CharSequence extension with the short default duration.
 */
package com.cq.core.extension

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.cq.core.R

fun CharSequence.showBottomToast(context: Context) {
    val toast = Toast(context)
    // Inflating with a null parent means the layout root's layout_ attributes are not applied.
    val toastView = LayoutInflater.from(context).inflate(R.layout.toast_bottom, null)
    toastView.findViewById<TextView>(R.id.textView).text = this
    toast.setGravity(Gravity.BOTTOM, 0, dp2px(164f))
    toast.view = toastView
    toast.show()
}

fun CharSequence.showToast1(context: Context, duration: Int = Toast.LENGTH_SHORT) {
    val toast = Toast(context)
    val toastView = LayoutInflater.from(context).inflate(R.layout.toast_withdraw, null)
    toastView.findViewById<TextView>(R.id.textView).text = this
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.duration = duration
    toast.view = toastView
    toast.show()
}

fun showToast1(text: CharSequence, context: Context) = text.showToast1(context)

object ToastUtils {
    fun showToast1(text: CharSequence, context: Context) = text.showToast1(context)
}

fun showLocationFailToast(context: Context) {
    val toast = Toast(context)
    val toastView = LayoutInflater.from(context).inflate(R.layout.toast_location_fail, null)
    // This layout gets no text set, and the positive offset moves the toast 100 pixels below
    // centre.
    toast.setGravity(Gravity.CENTER, 0, 100)
    toast.view = toastView
    toast.show()
}
