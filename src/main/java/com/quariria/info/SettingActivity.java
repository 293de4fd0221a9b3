/*
 * Settings screen showing the cache size and app version, with buttons for feedback, identity
 * verification, the blocked list, password change, cache clearing and logout. The user is read
 * from UserSingle once, in onCreate. Feedback, verification and logout first check for a user id
 * and otherwise go to LoginActivity and close this screen. After verification returns RESULT_OK,
 * the user is fetched again and stored in UserSingle.
 */
package com.quariria.info;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SharedPreferencesUtils;
import com.quariria.info.utils.SystemUtils;

import qiu.niorgai.StatusBarCompat;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Used as the request code in the verification branch of onClick, and matched in
	 * onActivityResult.
	 */
	private static final int REQUEST_CODE_IDENTIFY = 5001;
	private User user;
	private TextView tv_cache,tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.theme));
		// Read only once, so later changes in UserSingle do not update this field while the screen
		// is open.
		user = UserSingle.getInstance().getUser(this);

		initBase();
		initView();
	}

	private void initView() {
		tv_cache = findViewById(R.id.tv_cache);
		tv_cache.setText(MyUtils.getCacheSize(this));
		tv_version = findViewById(R.id.tv_version);
		tv_version.setText(""+ SystemUtils.getVersion());
		findViewById(R.id.btn_feedback).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
		findViewById(R.id.btn_renzheng).setOnClickListener(this);
		findViewById(R.id.btn_pingbi_list).setOnClickListener(this);
		findViewById(R.id.btn_modify_psd).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, such as a cancelled verification, triggers no refresh.
		if(resultCode == RESULT_OK){
			switch (requestCode){
				case REQUEST_CODE_IDENTIFY:
					if(user != null && user.getId() != null){
						getUserInfo(user.getId());
					}
					break;
				default:
					break;
			}
		}
	}

	private void getUserInfo(String id) {
		// The callback's parameter shadows the field, so only UserSingle gets the new user; the
		// field keeps the one read in onCreate.
		MyUtils.getUserInfo(this,id,new MyUtils.UserCallback() {
			@Override
			public void callback(User user) {
				if(user != null){
					UserSingle.getInstance().setUser(SettingActivity.this,user);
				}
			}
		});
	}

	@Override
	public void onClick(View p1) {
		switch(p1.getId()){
			case R.id.btn_clear:
				// The size is read again right after clearing, so the label shows the size left
				// afterwards.
				MyUtils.clearAllCache(this);
				tv_cache.setText(MyUtils.getCacheSize(this));
				break;
			case R.id.btn_feedback:
				if(user == null || user.getId() == null){
					startActivity(new Intent(this,LoginActivity.class));
					finish();
				} else {
					startActivity(new Intent(this, FeedbackActivity.class));
				}
				break;
			case R.id.btn_modify_psd:
				// Opens the register screen with extra "type" set to 1 for the password-change
				// flow.
				startActivity(new Intent(this, RegisterActivity.class).putExtra("type",1));
				break;
			case R.id.btn_renzheng:
				if(user == null || user.getId() == null){
					startActivity(new Intent(this,LoginActivity.class));
					finish();
				} else {
					// stay open so the identification result reaches onActivityResult
					startActivityForResult(new Intent(this,IdentifyActivity.class),REQUEST_CODE_IDENTIFY);
				}
				break;
			case R.id.btn_pingbi_list:
				startActivity(new Intent(this, MyFobiddenActivity.class));
				break;
			case R.id.btn_logout:
				if(user == null || user.getId() == null){
					startActivity(new Intent(this,LoginActivity.class));
					finish();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("退出登录吗？")
							.setCancelable(true)
							.setPositiveButton("确定", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialogInterface, int i){
									// Logout runs 500 ms after the confirm button is pressed, not
									// immediately.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											UserSingle.getInstance().setUser(SettingActivity.this,null);
											UserSingle.getInstance().clear(SettingActivity.this);
											// The saved "USERID", "NAME" and "PASS" entries are
											// overwritten with empty strings, not removed.
											SharedPreferencesUtils.getInstance().setString("USERID","");
											SharedPreferencesUtils.getInstance().setString("NAME","");
											SharedPreferencesUtils.getInstance().setString("PASS","");
											Intent intent = new Intent(SettingActivity.this,LoginActivity.class);
											// CLEAR_TASK together with NEW_TASK starts
											// LoginActivity in a fresh task and drops every
											// activity below it, so Back cannot return to a
											// logged-in screen.
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											startActivity(intent);
										}
									},500);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialogInterface, int i){

								}
							});

					builder.show();
				}
				break;
		}
	}
}
