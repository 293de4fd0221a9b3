/*
 * Collects free-text system feedback and posts it together with the cached user's id. The "mode"
 * extra only chooses the title: 1, also the default, and 2 each set a heading, and any other value
 * keeps the layout's title. Submitting trims the text and rejects empty input before posting. A
 * 200 response shows the server message and closes the screen, while other codes show the message
 * and stay open.
 */
package com.quariria.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import qiu.niorgai.StatusBarCompat;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private EditText editDetails;
    private TextView btnSubmit;
    /**
     * Defaults to 1 and is overwritten from the "mode" extra in onCreate.
     */
    private int mode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback);

        title = findViewById(R.id.title);
        mode = getIntent().getIntExtra("mode", 1);
        if (mode == 1) {
            title.setText("意见反馈");
        } else if (mode == 2) {
            title.setText("添加反馈");
        }

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.theme));
        initBase();
        initView();
    }

    private void initView() {
        editDetails = findViewById(R.id.editDetails);
        btnSubmit = findViewById(R.id.btnSubmit);

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View V) {
        switch (V.getId()) {
            case R.id.btnSubmit:
                saveFeedback();
                break;
        }
    }

    private void saveFeedback() {
        String content = editDetails.getText().toString().trim();
        // Because of the trim, input made only of spaces or newlines is rejected here.
        if (content.length() == 0) {
            Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The user id comes from the UserSingle cache at submit time.
        String userId = UserSingle.getInstance().getUser(this).getId();
        OkGo.<String>post("https://www.api-host.example/public/api/feedback/system_feedback").tag(this)
                .params("userId", userId)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        // Both branches toast the server's message; only the success branch
                        // finishes the activity.
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(FeedbackActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(FeedbackActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(FeedbackActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

}
