/*
 * Builds a modal dialog entirely in code, with no layout file. It holds a small white rounded box
 * with a spinning progress bar and a message, and every size is given in dp and turned into pixels
 * with the display density.
 */
package com.ixvinor.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressUtil {

    /**
     * A modal progress dialog with the message, not yet shown: callers show() and dismiss() it.
     */
    public static Dialog createDialog(Context context, String message) {
        float density = context.getResources().getDisplayMetrics().density;
        // The result is truncated, not rounded: at density 2.625, 20 dp gives 52.5, which is
        // stored as 52.
        int padding = (int) (20 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        int size = (int) (32 * density);
        layout.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(0xff333333);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setPadding((int) (12 * density), 0, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Only touches outside the box are ignored; the dialog stays cancelable by other means
        // such as the back key.
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            // The window's own background is cleared, so only the rounded white box shows and no
            // rectangle appears behind its corners.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}
