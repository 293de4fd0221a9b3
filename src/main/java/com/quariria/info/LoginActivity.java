/*
 * Checks the phone number and password typed on the login screen and passes them to MyUtils.login.
 * Two more buttons open RegisterActivity with a 'type' extra of 0 or 1.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.githang.statusbar.StatusBarCompat;
import com.quariria.info.utils.MyUtils;

public class LoginActivity extends Base01Activity implements View.OnClickListener {


    private EditText editPhone;
    private EditText editPassword;
    private String phone;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Sets the status bar to the theme colour; unlike the other screens, no initBase call is
        // made here.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.theme));
        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        findViewById(R.id.btn_forgot).setOnClickListener(this);
        editPhone = findViewById(R.id.phone);
        editPassword = findViewById(R.id.password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                phone = editPhone.getText().toString();
                // Only the length is checked: exactly 11 characters are required, so a
                // 10-character entry such as '1380013800' fails here.
                if (phone.length() != 11) {
                    Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                password = editPassword.getText().toString();
                // Any non-empty password passes; only the empty case is stopped.
                if (password.length() <= 0) {
                    Toast.makeText(this, "请输入正确密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts the login with the checked values; this screen does nothing further after
                // the call.
                MyUtils.login(this, phone, password);
                break;
            case R.id.btn_register:
                // Register and forgot-password open the same RegisterActivity and are told apart
                // only by the 'type' extra: 0 here and 1 below.
                startActivity(new Intent(this, RegisterActivity.class).putExtra("type", 0));
                break;
            case R.id.btn_forgot:
                startActivity(new Intent(this, RegisterActivity.class).putExtra("type", 1));
                break;
        }
    }
}
