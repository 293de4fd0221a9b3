/*
 * Lets the user enter a text update and then either hands it back to the caller or posts it for a
 * project, depending on the mode extra. Mode 0 is the default and returns the trimmed text as the
 * "content" result extra. Mode 1 sends the text with the current user id and the houseid extra to
 * the server, and closes the screen on success.
 */
package com.quariria.info;

import android.content.Intent;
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

/*
* 添加工盘动态
* */
public class AddHouseUpdateActivity extends BaseActivity implements View.OnClickListener {

    private EditText editDetails;
    private TextView btnSubmit;
    /**
     * Stays empty when the launcher passes no houseid extra; it is posted as Pid in mode 1.
     */
    private String houseId = "";//工盘ID
    private int mode = 0;//0是返回输入内容  1是工盘动态模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_house_update);

        //模式选择
        mode = getIntent().getIntExtra("mode",0);
        if(getIntent().getStringExtra("houseid") != null){
            houseId =  getIntent().getStringExtra("houseid");
        }
        initBase();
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnSubmit:
                String content = editDetails.getText().toString().trim();
                // Text that is empty after trimming is blocked in both modes, so whitespace-only
                // input never leaves the screen.
                if(content.length() == 0){
                    Toast.makeText(this, "不能发布空动态", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Any mode other than 0 or 1 does nothing once the text passes the check.
                if(mode == 0){
                    Intent intent = new Intent();
                    intent.putExtra("content",content);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if(mode == 1){
                    //工盘动态
                    addHouseUpdate(content);
                }
                break;
        }
    }

    private void addHouseUpdate(String content) {
        if(content.length() == 0){
            Toast.makeText(this, "不能发布空动态", Toast.LENGTH_SHORT).show();
            return;
        }
        // The user id is looked up at send time rather than kept in a field.
        String userId = UserSingle.getInstance().getUser(AddHouseUpdateActivity.this).getId();
        OkGo.<String>post("https://www.app-server.example/public/api/project/project_dynamic")
                .tag(this)
                .params("userId", userId)
                .params("Pid", houseId)
                .params("content", content)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        // On success the screen closes with no result set and no toast; other
                        // codes show the server message and keep the text for another try.
                        if (baseResponse.getCode() == 200) {
                            finish();
                        } else {
                            Toast.makeText(AddHouseUpdateActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(AddHouseUpdateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
