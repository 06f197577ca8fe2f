/*
 * Wraps a date wheel in a dialog whose settings can be chained before or after it is shown. The
 * min and max dates and the five wheel flags are kept in fields and applied to the picker in
 * onCreate. The selection lives in date: the picker's callbacks update it, setDate pushes it back
 * to the wheel, and confirm hands it to the DateSelectListener.
 */
package com.selmero.fasting.views.picker

import android.content.Context
import android.os.Bundle
import com.cq.core.extension.setOnClickListener
import com.selmero.fasting.base.BaseDialog
import com.selmero.globleFasting.R
import java.util.Calendar
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.pop_datepicker.*

class DatePickerDialog(context: Context, var title: String? = null) : BaseDialog(context, R.style.TimePicker),
    DatePickerView.DateChangedListener, Showable {
    // Receives onDateChange, onCancel and onSelected, and onSelected's Boolean result decides
    // whether confirm closes the dialog.
    private var selectListener: DateSelectListener<Calendar>? = null
    private var minDate: Calendar? = null
    private var maxDate: Calendar? = null
    // Flags in the order year, month, day, hour, minute, matching the arguments of
    // setPickerShownWheel.
    private var shownWheel = booleanArrayOf(true, true, true, false, false)
    // The dialog's own Calendar for the selection; setters and callbacks copy the time into it
    // instead of keeping the caller's object.
    private val date: Calendar = GregorianCalendar()

    private fun updatePickerDate() {
        mDatePickerView?.let {
            it.setDate(date)
        }
    }

    private fun notifyDateChanged() {}

    override fun setType(type: Int) {}
    // Dismisses only while showing, so calling it on a closed dialog does nothing.
    override fun hide() {
        if (isShow()) {
            dismiss()
        }
    }

    override fun isShow(): Boolean {
        return isShowing
    }

    override fun show() {
        super.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pop_datepicker)
        val titleVal = title
        if (titleVal != null) {
            titleView.text = titleVal
        }
        // setMinDate, setMaxDate and setPickerWheel reach the picker at once only when
        // mDatePickerView exists; what they stored before is applied here.
        mDatePickerView.monthLinkageYear(true)
        mDatePickerView!!.setDateChangedListener { calendar ->
            date.timeInMillis = calendar.timeInMillis
            notifyDateChanged()
        }
        // Shows year, month and day, and hides hour and minute, unless setPickerWheel chose others.
        mDatePickerView.setPickerShownWheel(shownWheel[0], shownWheel[1], shownWheel[2], shownWheel[3], shownWheel[4])
        minDate?.let { mDatePickerView.setMinDate(it) }
        maxDate?.let { mDatePickerView.setMaxDate(it) }
        updatePickerDate()

        // Close, cancel and timeDialog taps all report onCancel and dismiss. Confirm dismisses
        // only when the listener returns true, so with no listener the result is false and the
        // dialog stays open.
        setOnClickListener(closeBtn, cancelButton, timeDialog, confirmButton) {
            when (this) {
                closeBtn, cancelButton, timeDialog -> {
                    selectListener?.onCancel()
                    dismiss()
                }
                confirmButton -> {
                    val result = selectListener?.onSelected(date) ?: false
                    if (result) {
                        dismiss()
                    }
                }
            }
        }
    }

    // Passes the dialog's own date object rather than the incoming one, so listeners get the same
    // instance that confirm later hands to onSelected.
    override fun onDateChanged(date: GregorianCalendar) {
        this.date.time = date.time
        selectListener?.onDateChange(this.date)
    }

    // Copies the time and syncs the wheel if it already exists; before onCreate, updatePickerDate
    // there applies the stored value.
    fun setDate(cal: Calendar): DatePickerDialog {
        date.timeInMillis = cal.timeInMillis
        updatePickerDate()
        notifyDateChanged()
        return this
    }

    fun setMaxDate(cal: Calendar?): DatePickerDialog {
        maxDate = cal
        mDatePickerView?.setMaxDate(maxDate)
        return this
    }

    fun setMinDate(cal: Calendar?): DatePickerDialog {
        minDate = cal
        mDatePickerView?.setMinDate(minDate)
        return this
    }

    fun setOnSelectListener(listener: DateSelectListener<Calendar>?): DatePickerDialog {
        selectListener = listener
        return this
    }

    fun setPickerWheel(
        year: Boolean,
        month: Boolean,
        day: Boolean,
        hour: Boolean,
        min: Boolean,
    ): DatePickerDialog {
        shownWheel = booleanArrayOf(year, month, day, hour, min)
        mDatePickerView?.setPickerShownWheel(year, month, day, hour, min)
        return this
    }
}
