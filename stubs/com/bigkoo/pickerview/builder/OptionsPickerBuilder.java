// Replacement for Android-PickerView's OptionsPickerBuilder (not served for this build): configures a one-list OptionsPickerView.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {

    private static final int DEFAULT_BUTTON_COLOR = 0xFF057DFF;

    private final Context context;
    private final OnOptionsSelectListener listener;
    private int submitColor = DEFAULT_BUTTON_COLOR;
    private int cancelColor = DEFAULT_BUTTON_COLOR;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public OptionsPickerBuilder setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return this;
    }

    public OptionsPickerBuilder setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /**
     * Only the listener and the two button colours reach the view; the library builder's other
     * picker options do not exist in this stub.
     */
    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(context, listener, submitColor, cancelColor);
    }
}
