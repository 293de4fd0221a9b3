/*
 * Builds all its children in code: an optional rule label above a frame that holds a row of 11
 * equal-width bordered cells, with a transparent, cursorless numeric EditText stretched over the
 * row. Every text change goes through the watcher to onContentChanged. That method copies one
 * character into each cell and tells the listener whether the input is complete. setInputResult
 * and setReportRule fill the view from outside, and getEditContent reads the raw text back. Focus
 * is requested on attach so that typing goes to the hidden field.
 */
package com.quariria.info.input_edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quariria.info.model.ReportRule;

/**
 * Phone input of a report: a row of 11 digit cells over one hidden EditText, with the report
 * rule's name above it. The listener hears inputComplete when all cells are filled.
 */
public class VerifyCodeView extends LinearLayout {
    /**
     * MAX sets both the number of cells and the length filter, so the text can never be longer
     * than the row of cells.
     */
    private static final int MAX = 11;

    private TextView tvRule;
    private EditText editText;
    /**
     * One cell per character position; cell i shows the character at index i of the text, or
     * nothing.
     */
    private final TextView[] cells = new TextView[MAX];
    /**
     * Null until set; while it is null, onContentChanged only refreshes the cells.
     */
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to LinearLayout; every child view is created in init.
     */
    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        tvRule = new TextView(context);
        tvRule.setGravity(Gravity.CENTER);
        tvRule.setTextColor(0xff333333);
        tvRule.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRule.setPadding(0, 0, 0, dp(8));
        // Stays hidden until setReportRule gets a non-empty name.
        tvRule.setVisibility(GONE);
        addView(tvRule, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout frame = new FrameLayout(context);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        for (int i = 0; i < MAX; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xff333333);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setStroke(dp(1), 0xffcccccc);
            background.setCornerRadius(dp(3));
            cell.setBackground(background);
            // Width 0 with weight 1 splits the row evenly among the cells, each 40dp high with 2dp
            // side margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1f);
            lp.setMargins(dp(2), 0, dp(2), 0);
            row.addView(cell, lp);
            cells[i] = cell;
        }
        frame.addView(row, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The EditText lies over the cells and takes the input; its own text is not drawn.
        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter also applies to setText, so a longer number passed to setInputResult is cut
        // to MAX characters.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX)});
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setTextColor(Color.TRANSPARENT);
        editText.setCursorVisible(false);
        editText.setPadding(0, 0, 0, 0);
        // Long click is turned off, so a long press does not bring up the field's text selection
        // over the cells.
        editText.setLongClickable(false);
        // MATCH_PARENT makes the field cover the whole row, so a tap on any cell lands on the
        // EditText.
        frame.addView(editText, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText from setInputResult, so a filled-in
                // number also refreshes the cells and calls the listener.
                onContentChanged(s.toString());
            }
        });
    }

    /**
     * Example: content "138" puts 1, 3 and 8 in cells 0 to 2, clears cells 3 to 10, and calls
     * invalidContent because 3 is not 11. Empty content clears every cell and also calls
     * invalidContent.
     */
    private void onContentChanged(String content) {
        for (int i = 0; i < MAX; i++) {
            cells[i].setText(i < content.length() ? String.valueOf(content.charAt(i)) : "");
        }
        if (inputCompleteListener != null) {
            if (content.length() == MAX) {
                inputCompleteListener.inputComplete();
            } else {
                inputCompleteListener.invalidContent();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focus goes to the hidden field each time the view is attached to a window.
        editText.requestFocus();
    }

    /**
     * Shows the project's report rule above the cells.
     */
    public void setReportRule(ReportRule reportRule) {
        // A null rule, a null name or an empty name hides the label instead of showing an empty
        // one.
        if (reportRule != null && reportRule.getName() != null && reportRule.getName().length() > 0) {
            tvRule.setText("报备规则：" + reportRule.getName());
            tvRule.setVisibility(VISIBLE);
        } else {
            tvRule.setVisibility(GONE);
        }
    }

    /**
     * Fills the cells with a number entered before.
     */
    public void setInputResult(String result) {
        // Null is treated as empty text, which clears every cell.
        editText.setText(result == null ? "" : result);
        // Puts the cursor at the end so that further typing appends. The length is read after
        // filtering, so the index is always valid.
        editText.setSelection(editText.getText().length());
    }

    public String getEditContent() {
        return editText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        this.inputCompleteListener = inputCompleteListener;
    }

    /**
     * Rounds to the nearest pixel; for example, 1dp at density 1.5 gives 1.5 + 0.5 = 2.0, which
     * casts to 2.
     */
    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * inputComplete fires when the text reaches 11 characters, and invalidContent fires on every
     * other change, including empty text.
     */
    public interface InputCompleteListener {
        void inputComplete();

        void invalidContent();
    }
}
