/*
 * Check box that, when inflated from XML, takes its default look from the radio button style
 * attribute instead of the check box one.
 */
package com.quariria.info.view;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.quariria.info.R;

public class RoundCheckBox extends AppCompatCheckBox {
    /**
     * Null attrs go to AppCompatCheckBox's two-argument constructor, which applies the check box
     * style, not the radio style.
     */
    public RoundCheckBox(Context context) {
        super(context, null);
    }

    public RoundCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs, R.attr.radioButtonStyle);
    }

    public RoundCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
