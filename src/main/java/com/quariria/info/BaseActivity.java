package com.quariria.info;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the screens with the shared title bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Wires the title bar of the content view: R.id.back closes the screen.
     * Layouts without a back view are left as they are.
     */
    protected void initBase() {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
