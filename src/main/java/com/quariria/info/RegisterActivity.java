/*
 * Drives one form used either for sign-up (type 0) or for password recovery (type 1), chosen by
 * the "type" intent extra and applied to the title, hints and agreement row in initView. The user
 * picks an area through SelectBelongCityActivity, whose choice is read back from the ModelSingle
 * singleton in onActivityResult. sendCode requests a code and, on success, starts a background
 * thread that feeds a 60-second countdown to the handler. btn_next validates the fields in order
 * before register posts them, and mDict is the state linking the area picker, that validation and
 * the request.
 */
package com.quariria.info;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.util.ProgressUtil;
import com.ixvinor.util.StringUtil;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dict;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

public class RegisterActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Read from the "type" extra in onCreate, defaulting to 0; any value other than 0 or 1 leaves
     * the title, hints and button text as the layout sets them.
     */
    int type = 0;//0注册页面,1找回密码

    private TextView tv_select_areas;
    private TextView btn_next;
    private TextView btn_agreement;
    private CheckBox btnCheck;
    private EditText editPhone;
    private EditText editCode;
    private EditText editPassword;
    private TextView btnGetCode;
    /**
     * Request code passed to startActivityForResult for the area picker and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_HOME_AREA = 9477;
    // 所属地区
    private Dict mDict;// 地区
    /**
     * Created on the main thread, so messages sent from the countdown thread are handled there and
     * may update the button views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The thread sends what values 60 down to 1, so code runs 59 down to 0: the first tick
            // after one second shows "剩余59s", and the last one (what 1, code 0) restores the label
            // and re-enables the button.
            int code = msg.what - 1;
            if (code == 0) {
                btnGetCode.setText("获取验证码");
                btnGetCode.setEnabled(true);
            } else {
                int m = code / 60;
                int s = code % 60;
                btnGetCode.setText(String.valueOf("剩余" + s + "s"));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.theme));
        type = getIntent().getIntExtra("type", 0);
        initView();
    }

    private void initView() {
        tv_select_areas = findViewById(R.id.tv_select_areas);
        tv_select_areas.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        btnCheck = findViewById(R.id.btn_check);
        editPhone = findViewById(R.id.phone);
        editCode = findViewById(R.id.code);
        btnGetCode = findViewById(R.id.btn_get_code);
        btn_agreement = findViewById(R.id.btn_agreement);
        editPassword = findViewById(R.id.password);

        TextView title = findViewById(R.id.title);
        // Underline and anti-aliasing make the agreement text look like a link.
        btn_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        btn_agreement.getPaint().setAntiAlias(true);//抗锯齿
        if (type == 1) {
            title.setText("找回密码");
            findViewById(R.id.layout_agreement).setVisibility(View.INVISIBLE);
            editPassword.setHint("输入新密码");
            btn_next.setText("提交");
        } else if (type == 0) {
            title.setText("注册账号");
            findViewById(R.id.layout_agreement).setVisibility(View.VISIBLE);
            btn_agreement.setOnClickListener(this);
            editPassword.setHint("输入密码");
            btn_next.setText("立即注册");
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        final String phone = editPhone.getText().toString();
        // Only the length is checked here, e.g. "13800000000" passes.
        if (phone.length() != 11) {
            Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog stays up until one of the two callbacks dismisses it.
        final Dialog dialog = ProgressUtil.createDialog(RegisterActivity.this, "请求中...");
        dialog.show();
        // Both branches call the same endpoint with the same parameter; they differ only in the
        // text of the error toast.
        if (type == 1) {//找回密码
            OkGo.<String>get("https://www.backend.example/public/api/note/send")
                    .tag(this)
                    .params("phone", phone)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            dialog.dismiss();
                            BaseResponse response1 = new Gson().fromJson(response.body(), BaseResponse.class);
                            // Only code 200 starts the countdown; any other code shows the
                            // server's message and leaves the button enabled so the user can ask
                            // again.
                            if (response1.getCode() == 200) {
                                // Disabled here and re-enabled by the handler when the countdown
                                // reaches 0, which blocks repeat requests in the meantime.
                                btnGetCode.setEnabled(false);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Sleeps before each send, so 60 messages arrive one
                                        // second apart; the loop ends once i drops from 1 to 0.
                                        int i = 60;
                                        do {
                                            SystemClock.sleep(1000);
                                            Message msg = Message.obtain();
                                            msg.what = i;
                                            i--;
                                            handler.sendMessage(msg);
                                        } while (i != 0);
                                    }
                                }.start();
                            } else {
                                Toast.makeText(RegisterActivity.this, "" + response1.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            dialog.dismiss();
                            Toast.makeText(RegisterActivity.this, "服务器错误", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            OkGo.<String>get("https://www.backend.example/public/api/note/send").tag(this).params("phone", phone).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    dialog.dismiss();
                    BaseResponse response1 = new Gson().fromJson(response.body(), BaseResponse.class);
                    if (response1.getCode() == 200) {
                        // Same countdown as in the recovery branch: 60 one-second ticks, after
                        // which the handler re-enables the button.
                        btnGetCode.setEnabled(false);
                        new Thread() {
                            @Override
                            public void run() {
                                int i = 60;
                                do {
                                    SystemClock.sleep(1000);
                                    Message msg = Message.obtain();
                                    msg.what = i;
                                    i--;
                                    handler.sendMessage(msg);
                                } while (i != 0);
                            }
                        }.start();
                    } else {
                        Toast.makeText(RegisterActivity.this, "" + response1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dialog.dismiss();
                    Toast.makeText(RegisterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_HOME_AREA) {
                // The picked area arrives through the ModelSingle singleton rather than the result
                // intent; only its name and id are copied into mDict, which is created on first
                // use.
                if (ModelSingle.getInstance().getHomeArea() != null) {
                    Dict d1 = (Dict) ModelSingle.getInstance().getHomeArea();
                    if (mDict == null) {
                        mDict = new Dict();
                    }
                    mDict.setName(d1.getName());
                    mDict.setId(d1.getId());
                    tv_select_areas.setText(mDict.getName());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agreement://用户协议
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            case R.id.back://返回
                finish();
                break;
            case R.id.btn_next://立即注册
                String phone = editPhone.getText().toString().trim();
                String code = editCode.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                // Checks run in the order area, phone, code, password, and the first failure shows
                // its toast and returns, so each tap shows at most one message.
                if (mDict==null||mDict.getName() == null ) {
                    Toast.makeText(this, "请选择地区", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (code.length() == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(password)) {
                    Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Sign-up additionally requires the agreement checkbox to be ticked before
                // register is called.
                if (type == 0) {
                    if (!btnCheck.isChecked()) {
                        Toast.makeText(this, "用户必须同意注册许可协议", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    register(phone, code, password);
                } else if (type == 1) {
                    finish();
                }
                break;
            case R.id.btn_get_code://发送验证码
                sendCode();

                break;
            case R.id.tv_select_areas://地区
                // The result is handled in onActivityResult under REQUEST_CODE_SELECT_HOME_AREA.
                startActivityForResult(new Intent(this, SelectBelongCityActivity.class), REQUEST_CODE_SELECT_HOME_AREA);
                break;
        }
    }

    private void register(final String phone, final String code, final String password) {
        final Dialog dialog = ProgressUtil.createDialog(RegisterActivity.this, "请求中...");
                        // mDict is non-null here because onClick returns early when no area is
                        // chosen; its id goes out as district, the code as "num" and the password
                        // as "passWord".
                        OkGo.<String>post("https://www.backend.example/public/api/user/register")//请求注册
            .tag(this)
            .params("phone", phone)   //输入的手机号
            .params("num", code)   //输入的验证码
            .params("passWord", password)    //输入的密码
            .params("district", mDict.getId())   // 选择的地区
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    dialog.dismiss();
                    BaseResponse response1 = new Gson().fromJson(response.body(), BaseResponse.class);
                    // On code 200 the same phone and password are handed to MyUtils.login; any
                    // other code shows the server's message.
                    if (response1.getCode() == 200) {
                        MyUtils.login(RegisterActivity.this, phone, password);
                    } else {
                        Toast.makeText(RegisterActivity.this, "" + response1.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    dialog.dismiss();
                    Toast.makeText(RegisterActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
    }
}
