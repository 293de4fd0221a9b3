/*
 * Lets the user pick one of two identity types, each of which opens ConfirmActivity with a 'mode'
 * extra of 'daili' or 'zhongjie'. When that screen returns RESULT_OK, this one passes RESULT_OK
 * back to its own caller and closes.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class IdentifyActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_CODE_CONFIRM01 = 3002;
    private static final int REQUEST_CODE_CONFIRM02 = 3003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        initBase();
        initView();
    }

    private void initView() {
        findViewById(R.id.btn_daili).setOnClickListener(this);
        findViewById(R.id.btn_zhongjie).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed confirmations keep this screen open, so another type can be chosen.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CONFIRM01) {
                setResult(RESULT_OK);
                finish();
            }
            if (requestCode == REQUEST_CODE_CONFIRM02) {
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_daili:
                // Both choices use the first request code, so onActivityResult handles them
                // through the same branch.
                startActivityForResult(new Intent(this, ConfirmActivity.class).putExtra("mode", "daili"), REQUEST_CODE_CONFIRM01);
                break;
            case R.id.btn_zhongjie:
                startActivityForResult(new Intent(this, ConfirmActivity.class).putExtra("mode", "zhongjie"), REQUEST_CODE_CONFIRM01);
                break;
        }
    }
}
