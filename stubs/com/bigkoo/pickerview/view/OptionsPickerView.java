// Replacement for Android-PickerView's OptionsPickerView (not served for this build): a dialog to pick one item (its toString()).
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int submitColor;
    private final int cancelColor;
    private List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int submitColor, int cancelColor) {
        this.context = context;
        this.listener = listener;
        this.submitColor = submitColor;
        this.cancelColor = cancelColor;
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems != null ? optionsItems : new ArrayList<T>();
        selected = 0;
    }

    /** Opens the dialog; the listener gets the chosen index on 确定 only. */
    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = String.valueOf(items.get(i));
        }
        if (selected >= labels.length) {
            selected = 0;
        }
        // A plain AlertDialog list replaces the library's bottom wheel popup; a tapped row is kept
        // in selected even when the dialog is then cancelled, so the next show() opens on it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setSingleChoiceItems(labels, labels.length > 0 ? selected : -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        selected = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null && selected < items.size()) {
                            // Only one list is shown, so the second and third indexes are always 0
                            // and the view is always null.
                            listener.onOptionsSelect(selected, 0, 0, null);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null) {
            submit.setTextColor(submitColor);
        }
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null) {
            cancel.setTextColor(cancelColor);
        }
    }
}
