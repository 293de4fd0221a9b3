/*
 * Shows the profile screen. When the view is first built it reads the cached user, sets the login
 * mode and which rows are visible, and then refreshes the name, company and avatar from the
 * server, again on every onResume. Tapping the avatar while logged in opens an image picker whose
 * result returns in onActivityResult with request code 188. The image is previewed and uploaded,
 * then save posts the new avatar URL, and on code 200 getUserInfo reloads the user and writes it
 * back to UserSingle. Most menu rows open a screen when the cached user has an id, and otherwise
 * open login and close the host activity.
 */
package com.quariria.info.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.EditProfileActivity;
import com.quariria.info.IdentifyActivity;
import com.quariria.info.LoginActivity;
import com.quariria.info.MyCompany02Activity;
import com.quariria.info.MyCompanyActivity;
import com.quariria.info.MyCustomerActivity;
import com.quariria.info.MyFavorActivity;
import com.quariria.info.MyHouseActivity;
import com.quariria.info.MyOrderActivity;
import com.quariria.info.MyReportActivity;
import com.quariria.info.MyUpdateActivity;
import com.quariria.info.R;
import com.quariria.info.SettingActivity;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyImageUtils;
import com.quariria.info.utils.MyUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyFragment extends Fragment implements View.OnClickListener{
    private View rootview;
    public static final int RC_LOCATION = 4002;
    /**
     * Set in onCreateView the first time the view is built, which exposes this fragment through a
     * static field.
     */
    public static MyFragment instance;
    private CircleImageView touxiang;
    /**
     * Holds either "haslogin" or "unlogin". It is set in onCreateView from whether the cached user
     * is null, and the avatar and edit-profile clicks branch on it.
     */
    private String mode = "unlogin"; //模式分为 登录后  登录前
    private TextView txt_nickname;
    private TextView txt_company_name;
    /**
     * The cached user read in onCreateView and replaced by getUserInfo. Null means no logged-in
     * user, and most clicks in onClick test it.
     */
    private User user;
    private TextView btn_confirm;
    /**
     * Assigned only in initView when the user has an id. Until then getUserInfo queries with a
     * null id.
     */
    private String userId;
    private String mHeadImg;

    private View item_house;
    private View line_house;
    private LinearLayout layout_weirenzheng;
    /**
     * Starts as the cached head image and is replaced by the uploaded URL. save refuses to post
     * when it is null or empty.
     */
    private String mHeadUrl;

    /**
     * Runs after rootview is inflated and user is loaded, because it reads both. The company label
     * stays hidden unless the fetched user has a non-empty company.
     */
    private void initView() {
        touxiang= rootview.findViewById(R.id.touxiang);
        touxiang.setOnClickListener(this);
        txt_company_name=rootview.findViewById(R.id.txt_company_name);
        txt_company_name.setVisibility(View.GONE);
        txt_nickname=rootview.findViewById(R.id.txt_nickname);
        // 编辑资料
        // 注册点击事件
        rootview.findViewById(R.id.btn_edit_profile).setOnClickListener(this);



        // 判断用户登录状态
        if(user!=null&&user.getId()!=null) {
            // The server fetch happens only for a user with an id, so a logged-out screen keeps
            // the layout's default texts.
            userId = user.getId();

           MyUtils.getUserInfo(getActivity(), userId, new MyUtils.UserCallback() {
               @Override
               public void callback(User user) {
                   if (user != null){
                       // A non-empty userName is shown; an empty one falls back to the phone
                       // passed through replay4Phone. A null userName leaves the label unchanged.
                       if (user.getUserName()!=null){
                           if (!user.getUserName().equals("")){
                               txt_nickname.setText(user.getUserName());
                           }else {
                               txt_nickname.setText(MyUtils.replay4Phone(user.getPhone()));
                           }
                       }
                       if (user.getCompany()!=null&&!user.getCompany().equals(""))
                       {
                           txt_company_name.setVisibility(View.VISIBLE);
                           txt_company_name.setText(user.getCompany());
                       }

                       // The getActivity check skips Glide when the callback arrives after the
                       // fragment has detached.
                       if (getActivity() != null && user.getHeadImg() != null && !user.getHeadImg().equals("")) {
                           String imgUrl = user.getHeadImg();
                           // Loads only values that contain a dot after the first character.
                           // Values starting with http or www are loaded as they are, values
                           // starting with "/" get the API host prepended, and anything else, such
                           // as "img/a.png", is not loaded.
                           if (imgUrl.lastIndexOf(".") > 0) {
                               if (imgUrl.startsWith("http") | imgUrl.startsWith("www")) {
                                   Glide.with(getActivity())
                                           .load(imgUrl)
                                           .into(touxiang);
                               } else if (imgUrl.startsWith("/")) {
                                   Glide.with(getActivity())
                                           .load("http://www.api-host.example" + imgUrl)
                                           .into(touxiang);
                               }
                           }
                       }
                   }
               }
           });

        }
        // All of these rows are handled by the switch in onClick.
        rootview.findViewById(R.id.item_customer).setOnClickListener(this);
        // 订单列表
        rootview.findViewById(R.id.item_order).setOnClickListener(this);
        rootview.findViewById(R.id.item_update).setOnClickListener(this);
        rootview.findViewById(R.id.item_company).setOnClickListener(this);
        rootview.findViewById(R.id.item_favor).setOnClickListener(this);
        rootview.findViewById(R.id.setting).setOnClickListener(this);
        rootview.findViewById(R.id.item_report).setOnClickListener(this);


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled picker leaves the avatar as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // This request code matches the forResult call in openPicturePick.
                case 188: {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selection is used, because maxSelectNum is 1. Nothing happens
                    // when no compressed path exists.
                    if (selectList.get(0).getCompressPath() != null) {
                        // The local file is shown right away, before the upload finishes.
                        Glide.with(MyFragment.this)
                                .load(selectList.get(0).getCompressPath())
                                .into(touxiang);
                        MyImageUtils.uploadFiles(selectList, getActivity(), new MyImageUtils.imageCallback() {
                            @Override
                            public void callback(String imgUrl) {
                                // The single-file callback supplies the uploaded URL, which save
                                // then posts.
                                mHeadUrl = imgUrl;
                                save();
                            }
                            @Override
                            public void callback2(List<String> imgUrl) {

                            }
                        });

                    }
                }
                break;
            }
        }

    }

    /**
     * Posts the user's current name, nickname and gender with the new headImg, so it reads fields
     * of user. It is reached only from the avatar flow, which runs when mode is "haslogin".
     */
    private void save() {
        if (mHeadUrl == null || mHeadUrl.equals("")) {
            MyUtils.showMyToast(getActivity(), "头像不能为空", 500);
        } else {
                // Tagging the request with this fragment lets OkGo cancel requests by that tag.
                OkGo.<String>post("https://www.api-host.example/public/api/user/perfect_info")
                        .tag(this)
                        .params("userId", user.getId())
                        .params("userName", user.getUserName())
                        .params("nickName", user.getNickName())
                        .params("gender", user.getGender())
                        .params("headImg", mHeadUrl)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                // Skips the response if the fragment has detached, because
                                // getActivity would then be null.
                                if (getActivity() == null) return;
                                // The body is parsed as BaseResponse, and a code of 200 counts as
                                // success. Any other code shows the server message as a toast.
                                BaseResponse data = new Gson().fromJson(response.body(), BaseResponse.class);
                                if (data.getCode() == 200) {
                                    // 更换user
                                    getUserInfo();

                                } else {
                                    Toast.makeText(getActivity(), "" + data.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                            @Override
                            public void onError(Response<String> response) {
                                if (getActivity() == null) return;
                                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        });


        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.touxiang:
                // When logged in this opens the picker; when logged out it opens login and
                // finishes the host activity.
                if (mode.equals("haslogin")) {
                    openPicturePick();
                } else if (mode.equals("unlogin")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
            case R.id.layout_weirenzheng:
                if (user != null && user.getId() != null) {
                    startActivity(new Intent(getActivity(),IdentifyActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
//                我的房源
            case R.id.item_house:
                if (user != null && user.getId() != null) {
                    startActivity(new Intent(getActivity(),MyHouseActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
//                编辑资料
            case R.id.btn_edit_profile:


                // Edit profile branches on mode, whereas the other rows check the user id.
                if (mode.equals("unlogin")) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else {
                    startActivity(new Intent(getActivity(), EditProfileActivity.class));
                }

                break;
//           客户信息
            case R.id.item_customer:
                if (user != null && user.getId() != null) {

                    startActivity(new Intent(getActivity(), MyCustomerActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }


                break;
            case R.id.item_report:
                // Report and settings check login through MyUtils.checkLogin instead of the cached
                // user, and they do not finish the activity.
                if (!MyUtils.checkLogin(getActivity())){

                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else{

                    startActivity(new Intent(getActivity(), MyReportActivity.class));
                }
                break;
//        我的收藏
            case R.id.item_favor:
                if (user != null && user.getId() != null) {

                    startActivity(new Intent(getActivity(), MyFavorActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
//            我的订单
            case R.id.item_order:
                if (user != null && user.getId() != null) {
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
            case R.id.item_update:
                if (user != null && user.getId() != null) {

                    startActivity(new Intent(getActivity(), MyUpdateActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }


                break;
//         我的公司

            case R.id.item_company:
                // Routing requires audit 1. Identity 2 opens MyCompany02Activity. Identity 1 with
                // position 3 opens MyCompanyActivity, and any other position opens
                // MyCompany02Activity. Any other identity does nothing. For example, identity 1
                // with position 2 opens MyCompany02Activity, and audit 0 shows the pending toast.
                if (user != null && user.getId() != null) {
                    if (user.getAudit()==1) {
                        if (user.getIdentity() ==2) {
                            startActivity(new Intent(getActivity(), MyCompany02Activity.class));
                        } else if (user.getIdentity() ==1){
                            if (user.getPosition()==3) {
                                startActivity(new Intent(getActivity(), MyCompanyActivity.class));
                            }else{
                                startActivity(new Intent(getActivity(), MyCompany02Activity.class));
                            }
                        }
                    } else {
                        MyUtils.showMyToast(getActivity(), "该用户还在审核中。。。", 800);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;

//                设置
            case R.id.setting:
                if (!MyUtils.checkLogin(getActivity())){

                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), SettingActivity.class));

                }
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Everything inside this block runs only the first time, because later calls reuse
        // rootview.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_my, null);

            // 判断用户登录状态
            user = UserSingle.getInstance().getUser(getActivity());

            line_house = rootview.findViewById(R.id.line_house);

            layout_weirenzheng = rootview.findViewById(R.id.layout_weirenzheng);
            layout_weirenzheng.setOnClickListener(this);
            layout_weirenzheng.setVisibility(View.GONE);
            item_house = rootview.findViewById(R.id.item_house);
            item_house.setOnClickListener(this);
            instance=MyFragment.this;
            if (user != null) {
                // Identity 1 hides the house row and its divider, and any other identity shows
                // them. With no user, the layout defaults stay.
                if (user.getIdentity() ==1) {
                    item_house.setVisibility(View.GONE);
                    line_house.setVisibility(View.GONE);
                }else {
                    item_house.setVisibility(View.VISIBLE);
                    line_house.setVisibility(View.VISIBLE);
                }
            }

            if (user != null){
//               判断是否有头像url
                mHeadUrl = user.getHeadImg();
            }
//             判断 用户登录状态
            if (user != null) {

//               判断模式
                mode = "haslogin";
                // Audit 1 keeps the verification row hidden and audit 0 shows it. Any other value
                // leaves it hidden from the GONE set above.
                if (user.getAudit()==1){
                    layout_weirenzheng.setVisibility(View.GONE);
                }else {
                    if (user.getAudit ()== 0) {
                        layout_weirenzheng.setVisibility(View.VISIBLE);
                    }
                }
               
            } else {
                mode = "unlogin";
                layout_weirenzheng.setVisibility(View.GONE);
            }

            // Called last, because initView reads user and the views set up above.
            initView();

        }
        // Detaches the kept view from its previous container so it can be added to the new one.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }

        return rootview;
    }
    private void openPicturePick() {
        // Opens the gallery for images only, with the camera allowed, compression on and at most
        // one pick. The result returns to onActivityResult as code 188.
        PictureSelector.create(MyFragment.this)
                .openGallery(PictureMimeType.ofImage())
                .previewImage(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .compress(true)
                .maxSelectNum(1)
                .forResult(188);
    }

    public void getUserInfo(){
//        设置延时50毫秒
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                MyUtils.getUserInfo(getActivity(), userId, new MyUtils.UserCallback() {
                    @Override
                    public void callback(User user) {
                        if (user != null){
//                                更新user
                            UserSingle.getInstance().setUser(getActivity(),user);
                            MyFragment.this.user = user;
                            if (user.getUserName()!=null){
                                if (!user.getUserName().equals("")){
                                    txt_nickname.setText(user.getUserName());
                                }else {
                                    txt_nickname.setText(MyUtils.replay4Phone(user.getPhone()));
                                }
                            }
                            if (user.getCompany()!=null&&!user.getCompany().equals("")){

                                txt_company_name.setText(user.getCompany());

                            }
//                                   判断身份
                            if (user.getAudit()==0){
                                txt_company_name.setVisibility(View.GONE);
                                layout_weirenzheng.setVisibility(View.VISIBLE);
                            }else {
                                txt_company_name.setVisibility(View.VISIBLE);
                                layout_weirenzheng.setVisibility(View.GONE);
                            }
                            if (getActivity() != null && user.getHeadImg() != null && !user.getHeadImg().equals("")) {
                                String imgUrl = user.getHeadImg();

                                // Same URL rule as in initView: a dot after the first character,
                                // then a full address or a host-relative path.
                                if (imgUrl.lastIndexOf(".") > 0) {
                                    if (imgUrl.startsWith("http") | imgUrl.startsWith("www")) {
                                        Glide.with(getActivity())
                                                .load(imgUrl)
                                                .into(touxiang);
                                    } else if (imgUrl.startsWith("/")) {
                                        Glide.with(getActivity())
                                                .load("http://www.api-host.example" + imgUrl)
                                                .into(touxiang);
                                    }
                                }
                            }


                        }
                    }
                });
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreateView, so this fetch
        // and the one in initView can both run.
        getUserInfo();
    }
}
