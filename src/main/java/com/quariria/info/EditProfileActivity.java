/*
 * Lets the signed-in user complete their profile (nickname, user name, gender and avatar) and
 * posts it to the perfect_info endpoint. onCreate binds the views and then asynchronously fetches
 * the current user to prefill the form. The avatar URL is held in mHeadUrl. It is set either from
 * the fetched profile or by the upload callback after a photo is picked, and save() will not post
 * without it. Gender stays as the button's text ("男" or "女") until save() maps it to 1 or 2. On a
 * 200 response the screen returns RESULT_OK and finishes.
 */
package com.quariria.info;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyImageUtils;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SharedPreferencesUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class EditProfileActivity extends BaseActivity implements View.OnClickListener {

    public static final int RC_LOCATION = 4002;
    /**
     * User id read from the "USERID" preference in onCreate; the same value is used for the
     * profile fetch and for the save request.
     */
    private String userId;

    private ImageView btn_select_photo;
    private TextView btn_gender;
    private EditText edit_nickname;
    private EditText edit_user_name;

    private User mUser;
    /**
     * Avatar value sent as headImg. It stays null until the profile fetch or a photo upload fills
     * it, and save() rejects null or empty.
     */
    private String mHeadUrl;
    /**
     * Set only inside save() from the gender button text: 1 for "男", 2 for "女".
     */
    private int mGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        userId = SharedPreferencesUtils.getInstance().getString("USERID");
        initBase();
        // Views must be bound before getUserInfo, because its callback writes straight into them.
        initView();

        MyUtils.getUserInfo(this, userId, new MyUtils.UserCallback() {
            @Override
            public void callback(User user) {
                // Each field is filled only when the stored value is non-empty, so the layout's
                // own text or hint stays otherwise. A gender other than 1 or 2, including -1,
                // leaves the button untouched.
                if (user != null) {
                    mUser = user;
                    if (mUser.getNickName() != null && !mUser.getNickName().equals("")) {
                        edit_nickname.setText(mUser.getNickName());
                    }
                    if (mUser.getUserName() != null && !mUser.getUserName().equals("")) {
                        edit_user_name.setText(mUser.getUserName());
                    }
                    if (mUser.getGender() != -1) {
                        if (mUser.getGender() == 1) {
                            btn_gender.setText("男");
                        } else if (mUser.getGender() == 2) {
                            btn_gender.setText("女");
                        }
                    }
                    if (mUser.getHeadImg() != null && !mUser.getHeadImg().equals("")) {
                        mHeadUrl = mUser.getHeadImg();
                        // Only values with a dot after the first character are shown. "http"/"www"
                        // values load as-is, and values starting with "/" get the API host
                        // prefixed; e.g. "/upload/a.jpg" has its last dot at index 9 and is loaded
                        // with the prefix. Other forms are not displayed but still kept in
                        // mHeadUrl, so save() accepts them.
                        if (mHeadUrl.lastIndexOf(".") > 0) {
                            if (mHeadUrl.startsWith("http")
                                    | mHeadUrl.startsWith("www")) {
                                Glide.with(EditProfileActivity.this).load(mHeadUrl).into(btn_select_photo);
                            } else if (mHeadUrl.startsWith("/")) {
                                Glide.with(EditProfileActivity.this).load("http://www.api-host.example" + mHeadUrl).into(btn_select_photo);
                            }
                        }
                    }
                }
            }
        });
    }

    private void initView() {
        btn_select_photo = findViewById(R.id.btn_select_photo);
        btn_gender = findViewById(R.id.btn_gender);
        edit_nickname = findViewById(R.id.edit_nickname);
        edit_user_name = findViewById(R.id.edit_user_name);

        btn_select_photo.setOnClickListener(this);
        btn_gender.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View V) {
        switch (V.getId()) {
            case R.id.btn_select_photo:
                openPicturePick(this);
                break;
            case R.id.btn_gender:
                // The shared option list is cleared before refilling so repeated taps do not pile
                // up duplicate entries; openFilter then writes the picked label into btn_gender.
                list.clear();
                list.add("男");
                list.add("女");

                openFilter(list, btn_gender);
                break;
            case R.id.btn_submit:
                save();
                break;
        }
    }


    /**
     * 打开相册选择一张头像图片
     *
     * @param context
     */
    private void openPicturePick(Activity context) {
        // Request code 188 must match the check in onActivityResult. Multiple mode with
        // maxSelectNum(1) still yields at most one image.
        PictureSelector.create(context)
                .openGallery(PictureMimeType.ofImage())
                .previewImage(true)// 是否可预览图片
                .selectionMode(PictureConfig.MULTIPLE)// 多选模式
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .maxSelectNum(1)// 最大图片选择数量
                .forResult(188);//图片
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for code 188 are handled, and index 0 is the single picked
        // image.
        if (resultCode == RESULT_OK) {
            if (requestCode == 188) {
                //图片
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                if (localMedia.get(0).getCompressPath() != null) {
                    // The preview shows the local compressed file at once, while mHeadUrl changes
                    // only when the upload callback fires. Saving before then sends the previous
                    // avatar value, or stops at the empty check.
                    Glide.with(this).load(localMedia.get(0).getCompressPath()).into(btn_select_photo);
                    MyImageUtils.uploadFiles(localMedia, this, new MyImageUtils.imageCallback() {
                        @Override
                        public void callback(String s) {
                            mHeadUrl = s;
                        }

                        // This screen reacts only to the single-URL callback above.
                        @Override
                        public void callback2(List<String> s) {

                        }
                    });
                }
            }
        }
    }

    private void save() {
        // Checks run in order (avatar, user name, nickname, gender), and the first failure shows a
        // toast and stops. Fields are trimmed first, so whitespace-only input counts as empty.
        if (mHeadUrl == null || mHeadUrl.equals("")) {
            MyUtils.showMyToast(this, "头像不能为空", 500);
            return;
        }
        String nickname = edit_nickname.getText().toString().trim();
        String userName = edit_user_name.getText().toString().trim();
        if (userName == null || userName.equals("")) {
            MyUtils.showMyToast(this, "用户名不能为空", 500);
            return;
        }
        if (nickname == null || nickname.equals("")) {
            MyUtils.showMyToast(this, "昵称不能为空", 500);
            return;
        }
        String gender = btn_gender.getText().toString().trim();
        if (gender == null || gender.equals("")) {
            MyUtils.showMyToast(this, "请选择性别", 500);
            return;
        }
        // The button text is the label chosen in the picker, e.g. "女" gives mGender = 2.
        if (gender.equals("男")) {
            mGender = 1;
        }
        if (gender.equals("女")) {
            mGender = 2;
        }

        UserSingle.getInstance().getUser(this);
        // tag(this) groups the request under this activity for OkGo's tag-based handling.
        OkGo.<String>post("https://www.api-host.example/public/api/user/perfect_info").tag(this)
                .params("userId", userId)
                .params("userName", userName)
                .params("nickName", nickname)
                .params("gender", mGender)
                .params("headImg", mHeadUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any code other than 200 shows the server message and keeps the form open
                        // for correction.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            MyUtils.showMyToast(EditProfileActivity.this, "资料完善成功", 500);
                            EditProfileActivity.this.setResult(RESULT_OK);
                            EditProfileActivity.this.finish();
                        } else {
                            Toast.makeText(EditProfileActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(EditProfileActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Index of the last option chosen in openFilter's picker.
     */
    private int selectedPosition;

    /**
     * Builds a single-level options picker over the given list. options1 indexes into that list,
     * and the other two levels are ignored. The chosen text goes into btn_text, e.g. picking index
     * 1 of ["男","女"] sets "女".
     */
    private void openFilter(ArrayList<String> list, TextView btn_text) {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectedPosition = options1;
                btn_text.setText("" + list.get(selectedPosition));

            }
        }).build();
        pvOptions.setPicker(list);
        pvOptions.show();
    }

    /**
     * Backing list for the picker, refilled by onClick before each openFilter call.
     */
    private ArrayList<String> list = new ArrayList<>();

}
