/*
 * Runs a full-screen splash that fetches an opening advert, shows its image, then signs in with
 * saved credentials before opening the main screen. onCreate calls getOpen. Its success callback
 * shows the picture and calls login two seconds later, and its error callback calls login at once.
 * login posts the stored phone and password and saves the returned user. Each of its callbacks
 * then starts MainActivity and finishes this activity. A separate path starts the login screen for
 * a result under REQUEST_CODE_LOGIN, and onActivityResult handles that reply.
 */
package com.quariria.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvinor.util.ProgressUtil;
import com.ixvinor.util.StringUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.LoginResponse;
import com.quariria.info.model.OpenAD;
import com.quariria.info.model.OpenADResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Links the login screen started in onClick to the branch in onActivityResult that goes on to
     * MainActivity.
     */
    public static final int REQUEST_CODE_LOGIN = 3001;
    private ImageView splash_img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the title bar and fullscreen
        // flags are set first for that reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        initView();
        // Sign-in is not called here; it runs only from getOpen's callbacks, so the advert request
        // always finishes or fails first.
        getOpen();
    }

    private void getOpen() {
        // A POST with no parameters. The tag groups this request under the activity in OkGo.
        PostRequest request = OkGo.<String>post("https://www.app-host.example/public/api/advertising/open")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded");
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response.body(), BaseResponse.class);
                // A reply whose code is not 200 shows the server message, but the delayed login
                // below is still scheduled.
                if (baseResponse.getCode() == 200) {
                    OpenADResponse openADResponse = new Gson().fromJson(response.body(), OpenADResponse.class);
                    if (openADResponse.getData() != null) {
                        if (openADResponse != null && openADResponse.getData() != null) {
                            OpenAD openAD = openADResponse.getData();
                            if (openAD.getImg() != null) {
                                // The image is loaded only when the URL has a dot and a "-mini"
                                // marker after its first character, and the marker is removed. For
                                // example, "/up/a-mini.jpg" becomes "/up/a.jpg" and gets the
                                // site's http host prepended. An address starting with "http" or
                                // "www" is loaded as it is.
                                if (openAD.getImg().lastIndexOf(".") > 0) {
                                    String imgUrl = openAD.getImg();
                                    if (imgUrl.lastIndexOf("-mini") > 0) {
                                        imgUrl = imgUrl.replace("-mini", "");
                                        if (imgUrl.startsWith("http") | imgUrl.startsWith("www")) {
                                            Glide.with(SplashActivity.this).load(imgUrl).into(splash_img);
                                        } else {
                                            Glide.with(SplashActivity.this).load("http://www.app-host.example" + imgUrl).into(splash_img);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(SplashActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                // The two-second delay keeps the advert on screen before login moves on to the
                // main screen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login();
                    }
                }, 2000);
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(SplashActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                // On a network failure, login runs at once with no advert delay.
                login();
            }
        });
    }

    private void initView() {
        splash_img = findViewById(R.id.splash_img);

    }

    /**
     * Reads the phone and password saved under "NAME" and "PASS" and posts them whatever they
     * hold. Each callback ends on MainActivity, so the splash never stays open after a reply or an
     * error.
     */
    private void login() {
        String phone = SharedPreferencesUtils.getInstance().getString("NAME");
        String password = SharedPreferencesUtils.getInstance().getString("PASS");
        if (!StringUtil.isEmpty(phone)) {
            if (!StringUtil.isEmpty(password)) {

            }
        }
        // The progress dialog is shown before the request, and each callback dismisses it first.
        final Dialog dialog = ProgressUtil.createDialog(SplashActivity.this, "正在登录...");
        dialog.show();
        PostRequest request = OkGo.<String>post("https://www.app-host.example/public/api/user/login_password")
                .tag(this)
                .params("phone", "" + phone)
                .params("passWord", "" + password);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dialog.dismiss();
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response.body(), BaseResponse.class);
                // With code 200, the returned user replaces the cached one and its id is stored
                // under "USERID". If data is null, both are cleared instead.
                if (baseResponse.getCode() == 200) {
                    LoginResponse loginResponse = new Gson().fromJson(response.body(), LoginResponse.class);
                    if (loginResponse.getData() != null) {
                        User user = loginResponse.getData();
                        if (user != null && !user.equals("")) {
                            UserSingle.getInstance().setUser(SplashActivity.this, loginResponse.getData());
                            SharedPreferencesUtils.getInstance().setString("USERID", user.getId());
                        }
                    } else {
                        UserSingle.getInstance().setUser(SplashActivity.this, null);
                        SharedPreferencesUtils.getInstance().setString("USERID", "");
                    }
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                } else {
                    // When login is refused, the cached user and "USERID" are left unchanged and
                    // the app still opens the main screen.
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                dialog.dismiss();
                // A failed request shows the generic error text and still goes on to the main
                // screen.
                Toast.makeText(SplashActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen started for REQUEST_CODE_LOGIN moves on;
        // other results leave the splash open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGIN:
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The login screen is started for a result so that onActivityResult can continue
                // to MainActivity. The register screen is started without one.
                startActivityForResult(new Intent(SplashActivity.this, LoginActivity.class), REQUEST_CODE_LOGIN);
                break;
            case R.id.btn_register:
                startActivity(new Intent(SplashActivity.this, RegisterActivity.class));
                break;
        }
    }
}
