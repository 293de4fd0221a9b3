/*
 * Lets the user type a reason and hands it back to the calling screen: a non-blank trimmed text is
 * returned as the "content" extra with RESULT_OK and the screen closes, while blank input only
 * shows a toast and keeps the screen open.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * 下架申请原因
 */

public class ReasonActivity extends BaseActivity implements View.OnClickListener {

    private EditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason);
        initBase();
        editContent = findViewById(R.id.editContent);
        findViewById(R.id.btnSubmit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            // Trimming means input made only of spaces counts as empty and is rejected below.
            String content = editContent.getText().toString().trim();
            if (content == null | content.length() == 0 | content.equals("")) {
                Toast.makeText(this, "下架原因不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("content", content);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
