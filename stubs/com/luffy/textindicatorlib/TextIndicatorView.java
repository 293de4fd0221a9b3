// Replacement for TextIndicatorView (not served for this build): shows the whole text in one TextView.
package com.luffy.textindicatorlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TextIndicatorView extends LinearLayout {

    public TextView txtContent;

    public TextIndicatorView(Context context) {
        this(context, null);
    }

    public TextIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        txtContent = new TextView(context);
        addView(txtContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        txtContent.setText(content);
    }
}
