/*
 * A numeric keypad that edits whichever EditText is bound to it. Its twelve keys (ten digits, a
 * decimal point and delete) share one click handler, and each click vibrates, then inserts at or
 * deletes before the bound field's cursor. Keys only edit text after bindEditText has been called;
 * before that a click just vibrates. setKeyBg and showDivLine only restyle the inflated layout.
 */
package com.selmero.fasting.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener1
import com.cq.core.extension.visible
import com.selmero.fasting.R
import vibration.vibrate

class NumberKeyboard(context: Context, attributes: AttributeSet?) :
    FrameLayout(context, attributes) {
    /**
     * Resolved on first access, which happens in init after inflation; the children these ids
     * refer to exist only once the layout has been inflated.
     */
    val keys by lazy {
        arrayOf(
            findViewById<TextViewWithFont>(R.id.key0),
            findViewById<TextViewWithFont>(R.id.key1),
            findViewById<TextViewWithFont>(R.id.key2),
            findViewById<TextViewWithFont>(R.id.key3),
            findViewById<TextViewWithFont>(R.id.key4),
            findViewById<TextViewWithFont>(R.id.key5),
            findViewById<TextViewWithFont>(R.id.key6),
            findViewById<TextViewWithFont>(R.id.key7),
            findViewById<TextViewWithFont>(R.id.key8),
            findViewById<TextViewWithFont>(R.id.key9),
            findViewById<TextViewWithFont>(R.id.keyPoint),
            findViewById<FrameLayout>(R.id.keyDelete),
        )
    }

    var mEditText: EditText? = null

    init {
        LayoutInflater.from(context).inflate(com.selmero.globleFasting.R.layout.number_keyboard, this, true)
        // The lambda's receiver is the clicked key, so findViewById below looks up on that key
        keys.setOnClickListener1 {
            //体验振动
            vibrate(50)
            //没有绑定输入框
            val editText = mEditText ?: return@setOnClickListener1
            val editable = editText.editableText
            val editStart = editText.selectionStart
            // On a single key, findViewById returns that key only when its own id matches and null
            // otherwise, so each branch below matches just the key whose id it names.
            when (this) {
                // Digit keys insert their own label at the cursor, e.g. pressing 7 with "12" and
                // the cursor at 1 gives "172".
                findViewById<TextViewWithFont>(R.id.key0),
                findViewById<TextViewWithFont>(R.id.key1),
                findViewById<TextViewWithFont>(R.id.key2),
                findViewById<TextViewWithFont>(R.id.key3),
                findViewById<TextViewWithFont>(R.id.key4),
                findViewById<TextViewWithFont>(R.id.key5),
                findViewById<TextViewWithFont>(R.id.key6),
                findViewById<TextViewWithFont>(R.id.key7),
                findViewById<TextViewWithFont>(R.id.key8),
                findViewById<TextViewWithFont>(R.id.key9)
                -> editable.insert(editStart, (this as TextView).text)

                findViewById<TextViewWithFont>(R.id.keyPoint)
                -> {
                    val text = (this as TextView).text
                    //如果为空
                    if (editable.isNullOrBlank()) {
                        return@setOnClickListener1
                    }
                    editable.insert(editStart, text)
                }

                findViewById<FrameLayout>(R.id.keyDelete)
                -> {
                    //光标不在第一个位置,且有文本
                    if (editStart > 0 && !editable.isNullOrEmpty()) {
                        // Removes the one character before the cursor, e.g. "12.5" with the cursor
                        // at 4 becomes "12.".
                        editable.delete(editStart - 1, editStart)
                    }
                }
            }
        }
    }

    fun bindEditText(editText: EditText) {
        this.mEditText = editText
    }

    /**
     * Applies the same background resource to all twelve keys, the delete key included.
     */
    fun setKeyBg(res: Int) {
        keys.forEach {
            it.setBackgroundResource(res)
        }
    }

    fun showDivLine(show: Boolean) {
        if (show) {
            findViewById<View>(R.id.divLine).visible()
        } else {
            findViewById<View>(R.id.divLine).gone()
        }
    }
}
