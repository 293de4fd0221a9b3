// Replacement for Android-PickerView's TimePickerView (not served for this build): a dialog with a DatePicker held to the range.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {

    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean outSideCancelable;
    private final Calendar startDate;
    private final Calendar endDate;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean outSideCancelable,
                          Calendar startDate, Calendar endDate) {
        this.context = context;
        this.listener = listener;
        this.outSideCancelable = outSideCancelable;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** Opens the dialog at today (held to the range); 确定 calls the listener with the chosen day. */
    public void show() {
        // This stub has no setDate, so the picker always opens on today pulled into the range; for
        // example, a today after endDate opens on endDate.
        final Calendar initial = Calendar.getInstance();
        if (startDate != null && initial.before(startDate)) {
            initial.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && initial.after(endDate)) {
            initial.setTimeInMillis(endDate.getTimeInMillis());
        }
        // A platform DatePicker in a dialog replaces the library's wheel panel, so only year,
        // month and day can be picked, whatever setType asked for.
        final DatePicker picker = new DatePicker(context);
        if (startDate != null) {
            picker.setMinDate(startDate.getTimeInMillis());
        }
        if (endDate != null) {
            picker.setMaxDate(endDate.getTimeInMillis());
        }
        picker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        picker.clearFocus(); // commits a typed-in value
                        Calendar chosen = (Calendar) initial.clone();
                        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        if (listener != null) {
                            listener.onTimeSelect(chosen.getTime(), null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        dialog.show();
    }
}
