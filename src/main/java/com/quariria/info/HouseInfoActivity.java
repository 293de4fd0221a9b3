/*
 * Shows one property project fetched from the server and lets the user act on it, with the actions
 * offered depending on the intent's "mode" extra. onCreate finds the views, picks which action bar
 * or contact block is visible for that mode, and builds one adapter per data list before getInfo
 * posts the project id. The getInfo callback refills those lists in place, notifies their
 * adapters, fills the text views and shows or hides each image section, and it also runs from
 * onResume so the page reloads whenever it returns to the front. Clicks go through onClick to
 * server posts (applyResponse, postHouse, addToHouse, collect) or to other screens; postHouse and
 * collect call getInfo again on success. Two popups (agent list and top menu) read the agent list
 * and the cached collect flag, and the agent popup's vertical offset uses the navigation-bar flag
 * that onWindowFocusChanged records.
 */
package com.quariria.info;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.ImageDisplayActivity;
import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.util.DimenUtils;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.ixvinor.widgets.listview.ListViewForScrollView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.Agency;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dynamic;
import com.quariria.info.model.HouseInfo;
import com.quariria.info.model.HouseInfoResponse;
import com.quariria.info.model.HouseType;
import com.quariria.info.model.Label;
import com.quariria.info.model.ReportRule;
import com.quariria.info.model.SimpleContent;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.view.CopyButtonLibrary;
import com.quariria.info.view.GlideImageLoader;
import com.luffy.textindicatorlib.TextIndicatorView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class HouseInfoActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Request code handed to EasyPermissions.requestPermissions in checkLocationPermission; the
     * permission callbacks below receive it but do not check it.
     */
    public static final int RC_LOCATION = 4002;
    /**
     * Project id from the "id" extra; getInfo runs only when it is non-null, and it is also sent
     * as "id" or "Pid" by the edit, shelf, join, collect and report requests.
     */
    private String houseId;
    /**
     * Set only in "apply" mode from the "cid" extra; in every other mode it stays null and is
     * still passed as "Cid" by getInfo and applyResponse.
     */
    private String cId;
    /**
     * Set only in "apply" mode from the "aid" extra, so outside that mode it stays null when
     * getInfo and applyResponse send it as "Aid".
     */
    private String aId;
    /**
     * 项目图片视频轮播图
     */
    private Banner banner;
    /**
     * Rows behind commonAdapter05; getInfo replaces them only when the response carries a
     * non-empty dynamic list, so an empty list keeps the previous rows.
     */
    private List<Dynamic> data5 = new ArrayList<>();
    /**
     * Rows behind commonAdapter04, refilled by getInfo only from a non-empty label list.
     */
    private List<Label> data4 = new ArrayList<>();
    /**
     * Images handed to the banner by initViewpager; getInfo stores copies with "-mini" removed
     * from the image path, leaving other entries as received.
     */
    private List<SimpleContent> mBannerList = new ArrayList<>();
    /**
     * Agents from the last response, replaced only when the response has at least one;
     * showPopwindow's adapter reads this same list and its click handler indexes into it.
     */
    private List<Agency> mAgencyList = new ArrayList<>();

    /**
     * Computed once in initView as screen width divided by ratio; for a 1080 px wide screen 1080 /
     * 1.7778 is about 607.49, and the int cast keeps 607.
     */
    int videoHeight = 0;
    /**
     * Width-to-height ratio used for videoHeight; 16 / 9 is 1.7778.
     */
    float ratio = 1.7778F;
    /**
     * Looked up with the same id as mTextIndicatorView, so both fields refer to one view; the copy
     * button reads its txtContent.
     */
    private TextIndicatorView textIndicatorView;
    /**
     * Each tap builds a new CopyButtonLibrary over the indicator text, see initView.
     */
    private TextView btn_copy;
    //项目名称
    private TextView house_name;
    //佣金
    private TextView yongjin;
    //成交周期
    private TextView deadTime;
    //装修
    private TextView fitment;
    //地址
    private TextView tv_address;
    //公司
    private TextView campany;
    //房源户型描述数量
    private TextView house_type_count;
    //房源描述列表
    private HorizontalListView listView01;
    //到访指南
    private HorizontalListView listView02;
    //视频列表
    private HorizontalListView listView03;
    //合同报备
    private HorizontalListView listView06;
    //户型列表
    private ListViewForScrollView listView07;

    /**
     * Adapter over data1; getInfo clears and refills data1 and then calls notifyDataSetChanged on
     * this adapter.
     */
    private CommonAdapter<SimpleContent> commonAdapter01;
    /**
     * Adapter over data2, refreshed by getInfo the same way as commonAdapter01.
     */
    private CommonAdapter<SimpleContent> commonAdapter02;
    /**
     * Adapter over data3; its rows start PlayVideoActivity, see initList03.
     */
    private CommonAdapter<SimpleContent> commonAdapter03;
    /**
     * Adapter over data4, the label strip.
     */
    private CommonAdapter<Label> commonAdapter04;
    /**
     * Adapter over data5, the project update list.
     */
    private CommonAdapter<Dynamic> commonAdapter05;
    /**
     * Adapter over data6; it reuses the item02 row layout also used by commonAdapter02.
     */
    private CommonAdapter<SimpleContent> commonAdapter06;
    /**
     * Adapter over data7, one row per house type with price and area ranges.
     */
    private CommonAdapter<HouseType> commonAdapter07;
    //项目动态
    private ListView list_dynamic;
    //标签列表
    private HorizontalListView itemlistview;
    /**
     * Section containers for data1, data2, data3 and data6; getInfo shows a section only when its
     * list is non-empty and hides it otherwise, together with the matching view_0N divider.
     */
    private LinearLayout layout01, layout02, layout03, layout06;
    /**
     * Image list of the description section; its size is written into house_type_count, so three
     * images show "(3)".
     */
    private List<SimpleContent> data1 = new ArrayList<>();
    private List<SimpleContent> data2 = new ArrayList<>();
    private List<SimpleContent> data3 = new ArrayList<>();
    private List<SimpleContent> data6 = new ArrayList<>();
    /**
     * House type rows, replaced only when the response's type list is non-empty.
     */
    private List<HouseType> data7 = new ArrayList<>();

    /**
     * Read once in onCreate; getInfo falls back to an empty userId when it is null, but
     * applyResponse, postHouse, addToHouse and collect call user.getId() directly, so those
     * actions need a logged-in user.
     */
    private User user;
    /**
     * Last parsed project; null until the first successful getInfo, which is why the report button
     * checks it before reading title, id and report rule.
     */
    private HouseInfo houseInfo;
    /**
     * item is the view whose focus is turned off after the agent popup opens; item01, item02 and
     * item03 are the three action bars chosen by mode, and at most one is visible at a time.
     */
    private View item, item01, item02, item03;
    private View layout_content;
    private View btn_call;
    private TextView connect_name;
    private TextView connect_phone;
    private String connectName;
    private String connectPhone;
    /**
     * Contact name shown in the contact block; taken from the "username" extra in "order" and
     * "message" modes and overwritten by a non-empty apply_userName from the response.
     */
    private String mConnectUserName;
    /**
     * Number dialled by btn_call; taken from the "userphone" extra or a non-empty apply_phone from
     * the response, and null if neither supplied one.
     */
    private String mConnectPhone;
    /**
     * Both start as empty strings so tv_address never shows the text null; both are passed to
     * MapActivity as "address" and "area".
     */
    private String addressDetail = "";
    private String addressArea = "";
    /**
     * Sent to AgentCompanyActivity as "name" and "mCid"; both are copied from every parsed
     * response even when null.
     */
    private String mCompanyName;
    private String mCid;
    /**
     * Intent "mode" value; onCreate uses it for the initial bars and getInfo uses it again to
     * adjust them from server status.
     */
    private String mode;

    /**
     * Dividers toggled together with layout01, layout02, layout03 and layout06.
     */
    private View view_01;
    private View view_02;
    private View view_03;
    private View view_06;

    private TextView tv_report, tv_report_remark;
    private View item_content;
    private LinearLayout root;
    /**
     * Filled only when the report button is tapped; getInfo uses a local of the same name, so this
     * field keeps its earlier value, or null, when the project has no report rule.
     */
    private ReportRule reportRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the mode switch below, because the switch changes visibility of
        // the views it looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_info);
        user = UserSingle.getInstance().getUser(this);
        initBase();
        initView();

        // A null or unrecognised mode skips every branch and keeps initView's defaults, with
        // item01 visible and the other two bars hidden.
        mode = getIntent().getStringExtra("mode");
        if (mode != null) {
            // "apply" opens on the approve/reject bar; getInfo later switches it by apply_status.
            if (mode.equals("apply")) {
                item01.setVisibility(View.GONE);
                item02.setVisibility(View.VISIBLE);
                item03.setVisibility(View.GONE);
                layout_content.setVisibility(View.GONE);
                // aid and cid are read only in this mode, so approving or rejecting works only
                // when the caller sends them.
                if (getIntent().getStringExtra("aid") != null) {
                    aId = getIntent().getStringExtra("aid");
                }
                if (getIntent().getStringExtra("cid") != null) {
                    cId = getIntent().getStringExtra("cid");
                }

            } else if (mode.equals("edit")) {
                item01.setVisibility(View.GONE);
                item02.setVisibility(View.GONE);
                item03.setVisibility(View.VISIBLE);
                layout_content.setVisibility(View.GONE);
            } else if (mode.equals("normal")) {
                item01.setVisibility(View.VISIBLE);
                item02.setVisibility(View.GONE);
                item03.setVisibility(View.GONE);
                layout_content.setVisibility(View.GONE);
            } else if (mode.equals("order")) {
                if (getIntent().getStringExtra("username") != null) {
                    mConnectUserName = getIntent().getStringExtra("username");
                    connect_name.setText(mConnectUserName);
                }
                if (getIntent().getStringExtra("userphone") != null) {
                    mConnectPhone = getIntent().getStringExtra("userphone");
                    connect_phone.setText(mConnectPhone);
                }
                item01.setVisibility(View.GONE);
                item02.setVisibility(View.GONE);
                item03.setVisibility(View.GONE);
                layout_content.setVisibility(View.VISIBLE);
            } else if (mode.equals("message")) {
                if (getIntent().getStringExtra("username") != null) {
                    mConnectUserName = getIntent().getStringExtra("username");
                    connect_name.setText(mConnectUserName);
                }
                if (getIntent().getStringExtra("userphone") != null) {
                    mConnectPhone = getIntent().getStringExtra("userphone");
                    connect_phone.setText(mConnectPhone);
                }
                item01.setVisibility(View.GONE);
                item02.setVisibility(View.GONE);
                item03.setVisibility(View.GONE);
                layout_content.setVisibility(View.GONE);
            }

        }
        // Every adapter is built here, before any request, because the getInfo callback calls
        // notifyDataSetChanged on them.
        initList01();
        initList02();
        initList03();
        initList04();
        initList05();
        initList06();
        initList07();

        // Without an "id" extra no request is made and every list stays empty.
        houseId = getIntent().getStringExtra("id");
        if (houseId != null) {
            getInfo();
        }
    }

    @Override
    protected void onResume() {
        // onResume also follows onCreate on first launch, so opening the page sends getInfo twice
        // and whichever response arrives last sets the screen.
        super.onResume();
        //修改信息后，返回当前页面，重新加载数据
        if (houseId != null) {
            getInfo();
        }

    }

    /**
     * Binds each update row's content and create time; the rows change only when getInfo refills
     * data5.
     */
    private void initList05() {
        list_dynamic = findViewById(R.id.list_dynamic);
        commonAdapter05 = new CommonAdapter<Dynamic>(HouseInfoActivity.this, data5, R.layout.item_dynamic) {
            @Override
            public void convert(ViewHolder holder, Dynamic dynamic) {
                holder.setText(R.id.content, dynamic.getContent());
                holder.setText(R.id.create_time, dynamic.getCreateTime());
            }
        };
        list_dynamic.setAdapter(commonAdapter05);

    }


    /**
     * Shows each label's name in the horizontal strip above the project details.
     */
    private void initList04() {
        itemlistview = findViewById(R.id.itemlistview);
        commonAdapter04 = new CommonAdapter<Label>(HouseInfoActivity.this, data4, R.layout.item_title_item) {
            @Override
            public void convert(ViewHolder holder, Label label) {
                holder.setText(R.id.title_name, label.getLabel_name().toString());
            }
        };
        itemlistview.setAdapter(commonAdapter04);
    }

    /**
     * Called each time getInfo receives a non-empty top image list, so the banner is set up and
     * started again on every refresh with the refreshed mBannerList.
     */
    private void initViewpager() {
        banner = this.findViewById(R.id.banner);
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(mBannerList);
        banner.setBannerStyle(2);
        banner.setIndicatorGravity(7);
        banner.start();
    }

    /**
     * Posts the project id, user id and the apply-mode ids as form fields; all screen content
     * below comes from this one request.
     */
    private void getInfo() {
        // Stays empty when there is no user or the user has no id, so the request still goes out.
        String userId = "";
        if (user != null && user.getId() != null) {
            userId = user.getId();
        }
        OkGo.<String>post("https://www.estate-api.example" + "/public/api/project/project_info")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("id", houseId)
                .params("userId", userId)
                .params("Cid", cId)
                .params("Aid", aId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Parsed twice: first as BaseResponse just to read the code, then, only
                        // for code 200, as HouseInfoResponse to get the data.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            HouseInfoResponse houseInfoResponse = new Gson().fromJson(response.body(), HouseInfoResponse.class);
                            // A response with no data leaves the whole screen unchanged.
                            if (houseInfoResponse.getData() != null) {
                                houseInfo = houseInfoResponse.getData();

                                if (houseInfo != null) {
                                    //项目轮播图
                                    if (houseInfo.getTopImg() != null) {
                                        // Cleared only when topImg is present; the banner is
                                        // rebuilt only when that list has at least one item.
                                        mBannerList.clear();
                                        List<SimpleContent> topImg = houseInfo.getTopImg();
                                        if (topImg != null && topImg.size() > 0) {
                                            for (SimpleContent simpleContent : topImg) {
                                                //如果是mini图，取普通图
                                                if (simpleContent.getImg().lastIndexOf("-mini") > 0) {
                                                    String imgPath = simpleContent.getImg().replace("-mini", "");
                                                    SimpleContent simpleContent1 = new SimpleContent();
                                                    simpleContent1.setImg(imgPath);
                                                    simpleContent1.setTitle(simpleContent.getTitle());
                                                    simpleContent1.setVideo(simpleContent.getVideo());
                                                    mBannerList.add(simpleContent1);
                                                } else {
                                                    mBannerList.add(simpleContent);
                                                }
                                            }
                                            initViewpager();
                                        }
                                    }
                                    //带看人信息
                                    if (houseInfo.getApply_userName() != null && houseInfo.getApply_userName().length() > 0) {
                                        mConnectUserName = houseInfo.getApply_userName();
                                        connect_name.setText(mConnectUserName);
                                    }
                                    if (houseInfo.getApply_phone() != null && houseInfo.getApply_phone().length() > 0) {
                                        mConnectPhone = houseInfo.getApply_phone();
                                        connect_phone.setText(mConnectPhone);
                                    }

                                    // In "apply" mode, status 0 keeps the approve/reject bar, 1
                                    // shows the contact block instead, 2 hides both, and any other
                                    // value leaves the views as they were.
                                    if ("apply".equals(mode)) {//报备
                                        if (houseInfo.getApply_status() == 0) {//待审核
                                            item02.setVisibility(View.VISIBLE);
                                            layout_content.setVisibility(View.GONE);
                                        } else if (houseInfo.getApply_status() == 1) {//审核成功
                                            item02.setVisibility(View.GONE);
                                            layout_content.setVisibility(View.VISIBLE);
                                        } else if (houseInfo.getApply_status() == 2) {//审核失败
                                            item02.setVisibility(View.GONE);
                                            layout_content.setVisibility(View.GONE);
                                        }
                                    }
                                    // In "edit" mode the edit bar stays only for is_admin 1; any
                                    // value other than 0 or 1 leaves it unchanged.
                                    if ("edit".equals(mode)) {//编辑
                                        if (houseInfo.getIs_admin() == 0) {
                                            item03.setVisibility(View.GONE);
                                        } else if (houseInfo.getIs_admin() == 1) {
                                            item03.setVisibility(View.VISIBLE);
                                        }
                                    }


                                    //经纪人
                                    if (houseInfo.getAgency() != null && houseInfo.getAgency().size() > 0) {
                                        mAgencyList.clear();
                                        mAgencyList.addAll(houseInfo.getAgency());
                                    }

                                    if (houseInfo.getTitle() != null) {
                                        house_name.setText(houseInfo.getTitle());
                                    }
                                    // When the rule exists but has no remark, the remark line
                                    // shows "--"; when the rule is absent, both report texts keep
                                    // their previous values.
                                    if (houseInfo.getReport_rule() != null) {
                                        ReportRule reportRule = houseInfo.getReport_rule();
                                        if (reportRule != null && reportRule.getName() != null) {
                                            tv_report.setText(reportRule.getName());
                                        }
                                        if (reportRule != null && reportRule.getReport_remark() != null) {
                                            tv_report_remark.setText("备注：" + reportRule.getReport_remark());
                                        } else {
                                            tv_report_remark.setText("备注：--");
                                        }
                                    }
                                    //项目标签
                                    if (houseInfo.getLabel() != null && houseInfo.getLabel().size() > 0) {
                                        data4.clear();
                                        data4.addAll(houseInfo.getLabel());
                                        commonAdapter04.notifyDataSetChanged();
                                    }

                                    // Cached for later taps: is_collect chooses the menu label and
                                    // request in showTopPop, and shelf chooses the branch for
                                    // btn_action.
                                    is_collect = houseInfo.getIs_collect();
                                    shelf = houseInfo.getShelf();
                                    // Only 0 and 1 change the status label; other values leave its
                                    // previous text.
                                    if (shelf == 0) {//下架
                                        shelf_status.setText("下架");
                                    } else if (shelf == 1) {//上架
                                        shelf_status.setText("上架");
                                    }

                                    List<HouseType> labelList = houseInfo.getType();
                                    if (labelList != null && labelList.size() > 0) {
                                        data7.clear();
                                        data7.addAll(houseInfo.getType());
                                        commonAdapter07.notifyDataSetChanged();
                                    }
                                    if (houseInfo != null && houseInfo.getCommission() != null) {
                                        yongjin.setText(houseInfo.getCommission());
                                    }
                                    if (houseInfo != null && houseInfo.getDealTime() != null) {
                                        deadTime.setText(houseInfo.getDealTime());
                                    }
                                    if (houseInfo != null && houseInfo.getFitment() != null) {
                                        fitment.setText(houseInfo.getFitment());
                                    }
                                    if (houseInfo != null && houseInfo.getAddress() != null) {
                                        addressDetail = houseInfo.getAddress();
                                    }
                                    if (houseInfo != null && houseInfo.getArea() != null) {
                                        addressArea = houseInfo.getArea();
                                    }
                                    // Area and detail are joined with no separator, so area "East"
                                    // and detail "12 Road" display as "East12 Road".
                                    tv_address.setText(addressArea + addressDetail);
                                    if (houseInfo != null && houseInfo.getCampany() != null) {
                                        campany.setText(houseInfo.getCampany());
                                    }

                                    // Copied without null checks, unlike the text views above, so
                                    // AgentCompanyActivity can receive null extras.
                                    mCompanyName = houseInfo.getCampany();
                                    mCid = houseInfo.getCid();
                                    //动态列表
                                    if (houseInfo.getDynamic() != null && houseInfo.getDynamic().size() > 0) {
                                        data5.clear();
                                        data5.addAll(houseInfo.getDynamic());
                                        commonAdapter05.notifyDataSetChanged();
                                    }

                                    // The selling text is set now and again 3000 ms later, when
                                    // root is also made visible; the delayed runnable reads the
                                    // houseInfo field when it runs, so it uses whichever response
                                    // is latest at that moment, and every response schedules one
                                    // more run.
                                    mTextIndicatorView.setContent(houseInfo.getSelling());
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            mTextIndicatorView.setContent(houseInfo.getSelling());
                                            root.setVisibility(View.VISIBLE);
                                        }
                                    }, 3000);

                                    //房源描述
                                    if (houseInfo.getIntroduceImg() != null && houseInfo.getIntroduceImg().size() > 0) {
                                        layout01.setVisibility(View.VISIBLE);
                                        view_01.setVisibility(View.VISIBLE);
                                        data1.clear();
                                        data1.addAll(houseInfo.getIntroduceImg());
                                        commonAdapter01.notifyDataSetChanged();
                                        // Shows the image count in brackets, for example "(2)" for
                                        // two description images.
                                        house_type_count.setText("(" + data1.size() + ")");
                                    } else {
                                        layout01.setVisibility(View.GONE);
                                        view_01.setVisibility(View.GONE);
                                    }
                                    //到访指南
                                    if (houseInfo.getPublicityImg() != null && houseInfo.getPublicityImg().size() > 0) {
                                        layout02.setVisibility(View.VISIBLE);
                                        view_02.setVisibility(View.VISIBLE);
                                        data2.clear();
                                        data2.addAll(houseInfo.getPublicityImg());
                                        commonAdapter02.notifyDataSetChanged();
                                    } else {
                                        layout02.setVisibility(View.GONE);
                                        view_02.setVisibility(View.GONE);
                                    }
                                    //房源视频
                                    if (houseInfo.getVideo() != null && houseInfo.getVideo().size() > 0) {
                                        layout03.setVisibility(View.VISIBLE);
                                        view_03.setVisibility(View.VISIBLE);
                                        data3.clear();
                                        data3.addAll(houseInfo.getVideo());
                                        commonAdapter03.notifyDataSetChanged();
                                    } else {
                                        layout03.setVisibility(View.GONE);
                                        view_03.setVisibility(View.GONE);
                                    }

                                    //合同报备
                                    if (houseInfo.getContractImg() != null && houseInfo.getContractImg().size() > 0) {
                                        layout06.setVisibility(View.VISIBLE);
                                        view_06.setVisibility(View.VISIBLE);
                                        data6.clear();
                                        data6.addAll(houseInfo.getContractImg());
                                        commonAdapter06.notifyDataSetChanged();
                                    } else {
                                        layout06.setVisibility(View.GONE);
                                        view_06.setVisibility(View.GONE);
                                    }
                                } else {
                                    layout01.setVisibility(View.GONE);
                                    layout02.setVisibility(View.GONE);
                                    layout03.setVisibility(View.GONE);
                                    layout06.setVisibility(View.GONE);

                                    view_01.setVisibility(View.GONE);
                                    view_02.setVisibility(View.GONE);
                                    view_03.setVisibility(View.GONE);
                                    view_06.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // For any code other than 200, the server message is shown and nothing
                            // on screen is changed.
                            Toast.makeText(HouseInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(HouseInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //更多菜单
    private ImageView btn_menu_more;
    //上下架状态
    private TextView shelf_status;
    /**
     * 0 means not collected and 1 means collected; showTopPop reads it, and only a later getInfo
     * updates it.
     */
    private int is_collect;
    /**
     * Defaults to 0 before the first response, so tapping btn_action that early opens
     * ReasonActivity instead of taking the listing down.
     */
    private int shelf;

    /**
     * Looks up the shared views and wires click handling; every listed button is routed to this
     * activity's onClick.
     */
    private void initView() {
        view_01 = findViewById(R.id.view_01);
        view_02 = findViewById(R.id.view_02);
        view_03 = findViewById(R.id.view_03);
        view_06 = findViewById(R.id.view_06);

        tv_report = findViewById(R.id.tv_report);
        tv_report_remark = findViewById(R.id.tv_report_remark);
        item_content = findViewById(R.id.content);
        textIndicatorView = findViewById(R.id.textIndicatorView);
        btn_copy = findViewById(R.id.btn_copy);
        btn_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CopyButtonLibrary copyBtn = new CopyButtonLibrary(HouseInfoActivity.this, textIndicatorView.txtContent);
                copyBtn.init();
            }
        });
        item = findViewById(R.id.item);
        findViewById(R.id.btn_add_to).setOnClickListener(this);
        connect_name = findViewById(R.id.connect_name);
        connect_phone = findViewById(R.id.connect_phone);
        btn_call = findViewById(R.id.btn_call);
        // Dials mConnectPhone as it is at tap time, which may still be null if neither the extras
        // nor the response provided a number.
        btn_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.callPhone(HouseInfoActivity.this, mConnectPhone);
            }
        });
        layout_content = findViewById(R.id.layout_content);

        btn_menu_more = findViewById(R.id.btn_menu_more);
        shelf_status = findViewById(R.id.shelf_status);
        root = findViewById(R.id.root);
        // Starting state before the mode switch in onCreate: only the normal action bar is
        // visible.
        item01 = findViewById(R.id.item01);
        item02 = findViewById(R.id.item02);
        item03 = findViewById(R.id.item03);
        item01.setVisibility(View.VISIBLE);
        item02.setVisibility(View.GONE);
        item03.setVisibility(View.GONE);

        mTextIndicatorView = findViewById(R.id.textIndicatorView);

        layout01 = findViewById(R.id.layout01);
        layout02 = findViewById(R.id.layout02);
        layout03 = findViewById(R.id.layout03);
        layout06 = findViewById(R.id.layout06);
        // Reads the default display's metrics to size video height from the screen width.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width minus a 0 dp margin converted by DimenUtils, divided by ratio and truncated to
        // int.
        videoHeight = (int) ((dm.widthPixels - DimenUtils.dip2px(HouseInfoActivity.this, 0)) / ratio);


        house_name = findViewById(R.id.house_name);

        yongjin = findViewById(R.id.yongjin);
        deadTime = findViewById(R.id.deadTime);
        fitment = findViewById(R.id.fitment);
        tv_address = findViewById(R.id.tv_address);
        campany = findViewById(R.id.campany);

        house_type_count = findViewById(R.id.house_type_count);
        //播放视频
        findViewById(R.id.btn_play_video).setOnClickListener(this);
        //地图
        findViewById(R.id.btn_map).setOnClickListener(this);
        //代办公司
        findViewById(R.id.btn_agent_company).setOnClickListener(this);
        //项目动态
        findViewById(R.id.btn_more).setOnClickListener(this);
        //菜单
        findViewById(R.id.btn_menu_more).setOnClickListener(this);
        //驳回
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        //同意
        findViewById(R.id.btn_ok).setOnClickListener(this);
        //编辑
        findViewById(R.id.btn_edit).setOnClickListener(this);
        //上架/下架
        findViewById(R.id.btn_action).setOnClickListener(this);
        //报备
        findViewById(R.id.btn_baobei).setOnClickListener(this);
    }

    /**
     * Description images: each row shows its title only when it is non-empty and loads an image
     * only when the path has a "." after its first character.
     */
    private void initList01() {
        listView01 = findViewById(R.id.list01);
        commonAdapter01 = new CommonAdapter<SimpleContent>(HouseInfoActivity.this, data1, R.layout.item01) {
            @Override
            public void convert(ViewHolder holder, SimpleContent simpleContent) {
                if (simpleContent.getTitle() != null && !simpleContent.getTitle().equals("")) {
                    holder.setText(R.id.name, simpleContent.getTitle());
                    holder.setVisible(R.id.name, true);
                } else {
                    holder.setVisible(R.id.name, false);
                }
                holder.setText(R.id.name, simpleContent.getTitle());
                ImageView photo = holder.getView(R.id.iv_photo);
                if (simpleContent.getImg() != null && simpleContent.getImg().lastIndexOf(".") > 0) {
                    String img = "";
                    //如果是mini图，取普通图
                    if (simpleContent.getImg().lastIndexOf("-mini") > 0) {
                        img = simpleContent.getImg().replace("-mini", "");
                    } else {
                        img = simpleContent.getImg();
                    }

                    // Paths starting with "http" or "www" are loaded as given; any other path is
                    // treated as relative and prefixed with the server host, so "/up/a.png" loads
                    // from the host root.
                    if (img.startsWith("http") | img.startsWith("www")) {
                        Glide.with(HouseInfoActivity.this).load(img).into(photo);
                    } else {
                        Glide.with(HouseInfoActivity.this).load("http://www.estate-api.example" + img).into(photo);
                    }
                }
            }
        };
        listView01.setAdapter(commonAdapter01);
        // Tapping a row builds the full-size URL list for all description images, applying the
        // same "-mini" removal and host prefix, and opens the viewer at the tapped position with
        // "local" false.
        listView01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //大图预览
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < data1.size(); i++) {
                    String imgUrl = data1.get(i).getImg();
                    // Entries with a null or empty image path are left out of the viewer list.
                    if (imgUrl != null && !imgUrl.equals("")) {
                        //处理-mini
                        if (imgUrl.lastIndexOf("-mini") > 0) {
                            imgUrl = imgUrl.replace("-mini", "");
                        }
                        //处理完成后 是" http "开头 或者 "www"开头的完整地址
                        if (imgUrl.startsWith("http")
                                | imgUrl.startsWith("www")) {

                            images.add(imgUrl);
                        }
                        //相对路径，补全域名
                        else {
                            images.add("http://www.estate-api.example" + imgUrl);
                        }
                    }
                }
                startActivity(new Intent(HouseInfoActivity.this, ImageDisplayActivity.class)
                        .putStringArrayListExtra("images", images)
                        .putExtra("local", false)
                        .putExtra("index", position));
            }
        });
    }

    /**
     * Visit guide images, rendered and previewed the same way as the description images but from
     * data2 with the item02 layout.
     */
    private void initList02() {
        listView02 = findViewById(R.id.list02);
        commonAdapter02 = new CommonAdapter<SimpleContent>(HouseInfoActivity.this, data2, R.layout.item02) {
            @Override
            public void convert(ViewHolder holder, SimpleContent simpleContent) {
                if (simpleContent.getTitle() != null && !simpleContent.getTitle().equals("")) {
                    holder.setText(R.id.name, simpleContent.getTitle());
                    holder.setVisible(R.id.name, true);
                } else {
                    holder.setVisible(R.id.name, false);
                }
                ImageView photo = holder.getView(R.id.iv_photo);
                if (simpleContent.getImg() != null && simpleContent.getImg().lastIndexOf(".") > 0) {
                    String img = "";
                    //如果是mini图，取普通图
                    if (simpleContent.getImg().lastIndexOf("-mini") > 0) {
                        img = simpleContent.getImg().replace("-mini", "");
                    } else {
                        img = simpleContent.getImg();
                    }
                    if (img.startsWith("http") | img.startsWith("www")) {
                        Glide.with(HouseInfoActivity.this).load(img).into(photo);
                    } else {
                        Glide.with(HouseInfoActivity.this).load("http://www.estate-api.example" + img).into(photo);
                    }
                }
            }
        };
        listView02.setAdapter(commonAdapter02);
        listView02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //大图预览
                ArrayList<String> images = new ArrayList<>();
                // Builds the viewer list from data2, skipping empty paths and prefixing relative
                // ones with the server host.
                for (int i = 0; i < data2.size(); i++) {
                    String imgUrl = data2.get(i).getImg();
                    if (imgUrl != null && !imgUrl.equals("")) {
                        //处理-mini
                        if (imgUrl.lastIndexOf("-mini") > 0) {
                            imgUrl = imgUrl.replace("-mini", "");
                        }
                        //处理完成后 是" http "开头 或者 "www"开头的完整地址
                        if (imgUrl.startsWith("http")
                                | imgUrl.startsWith("www")) {

                            images.add(imgUrl);
                        }
                        //相对路径，补全域名
                        else {
                            images.add("http://www.estate-api.example" + imgUrl);
                        }
                    }
                }
                startActivity(new Intent(HouseInfoActivity.this, ImageDisplayActivity.class)
                        .putStringArrayListExtra("images", images)
                        .putExtra("local", false)
                        .putExtra("index", position));
            }
        });
    }

    /**
     * Video rows: each shows an optional title and a cover image, with the same "-mini" removal
     * and host prefix as the image lists.
     */
    private void initList03() {
        listView03 = findViewById(R.id.list03);
        commonAdapter03 = new CommonAdapter<SimpleContent>(HouseInfoActivity.this, data3, R.layout.item03) {
            @Override
            public void convert(ViewHolder holder, SimpleContent simpleContent) {
                if (simpleContent.getTitle() != null && !simpleContent.getTitle().equals("")) {
                    holder.setText(R.id.name, simpleContent.getTitle());
                    holder.setVisible(R.id.name, true);
                } else {
                    holder.setVisible(R.id.name, false);
                }
                //封面图
                ImageView img_cover = holder.getView(R.id.img_cover);
                if (simpleContent.getImg() != null && simpleContent.getImg().lastIndexOf(".") > 0) {
                    String urlPath = "";
                    //如果是mini图，取普通图
                    if (simpleContent.getImg().lastIndexOf("-mini") > 0) {
                        urlPath = simpleContent.getImg().replace("-mini", "");
                    } else {
                        urlPath = simpleContent.getImg();
                    }
                    if (urlPath.startsWith("http") | urlPath.startsWith("www")) {
                        Glide.with(HouseInfoActivity.this).load(urlPath).into(img_cover);
                    } else {
                        Glide.with(HouseInfoActivity.this).load("http://www.estate-api.example" + urlPath).into(img_cover);
                    }
                }
                //播放视频
                View item_content = holder.getView(R.id.content);
                // The click handler reads the row position from the view tag, so it always opens
                // the video for the row the view is currently bound to.
                item_content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        SimpleContent simpleContent = data3.get(position);
                        // The original image path, with "-mini" kept, is passed as "imgPath" along
                        // with the video URL.
                        startActivity(new Intent(HouseInfoActivity.this, PlayVideoActivity.class)
                                .putExtra("imgPath", simpleContent.getImg())
                                .putExtra("url", simpleContent.getVideo()));
                    }
                });
                // The tag is set on every convert call, so a recycled row view carries its new
                // position.
                item_content.setTag(holder.getPosition());
            }
        };
        listView03.setAdapter(commonAdapter03);
    }

    /**
     * Contract images, rendered and previewed exactly like the visit guide images but from data6.
     */
    private void initList06() {
        listView06 = findViewById(R.id.list06);
        commonAdapter06 = new CommonAdapter<SimpleContent>(HouseInfoActivity.this, data6, R.layout.item02) {
            @Override
            public void convert(ViewHolder holder, SimpleContent simpleContent) {
                if (simpleContent.getTitle() != null && !simpleContent.getTitle().equals("")) {
                    holder.setText(R.id.name, simpleContent.getTitle());
                    holder.setVisible(R.id.name, true);
                } else {
                    holder.setVisible(R.id.name, false);
                }
                ImageView photo = holder.getView(R.id.iv_photo);
                if (simpleContent.getImg() != null && simpleContent.getImg().lastIndexOf(".") > 0) {
                    String img = "";
                    //如果是mini图，取普通图
                    if (simpleContent.getImg().lastIndexOf("-mini") > 0) {
                        img = simpleContent.getImg().replace("-mini", "");
                    } else {
                        img = simpleContent.getImg();
                    }
                    if (img.startsWith("http") | img.startsWith("www")) {
                        Glide.with(HouseInfoActivity.this).load(img).into(photo);
                    } else {
                        Glide.with(HouseInfoActivity.this).load("http://www.estate-api.example" + img).into(photo);
                    }
                }
            }
        };
        listView06.setAdapter(commonAdapter06);
        listView06.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //大图预览
                ArrayList<String> images = new ArrayList<>();
                // Builds the viewer list from data6 with the same skipping and host prefix rules.
                for (int i = 0; i < data6.size(); i++) {
                    String imgUrl = data6.get(i).getImg();
                    if (imgUrl != null && !imgUrl.equals("")) {
                        //处理-mini
                        if (imgUrl.lastIndexOf("-mini") > 0) {
                            imgUrl = imgUrl.replace("-mini", "");
                        }
                        //处理完成后 是" http "开头 或者 "www"开头的完整地址
                        if (imgUrl.startsWith("http")
                                | imgUrl.startsWith("www")) {

                            images.add(imgUrl);
                        }
                        //相对路径，补全域名
                        else {
                            images.add("http://www.estate-api.example" + imgUrl);
                        }
                    }
                }
                startActivity(new Intent(HouseInfoActivity.this, ImageDisplayActivity.class)
                        .putStringArrayListExtra("images", images)
                        .putExtra("local", false)
                        .putExtra("index", position));
            }
        });

    }

    /**
     * Recreated each time showPopwindow runs, bound to the popup's list and to mAgencyList.
     */
    private ListView listView;
    private CommonAdapter<Agency> commonAdapter;

    /**
     * 户型
     */
    private void initList07() {
        // The list view found under list_labels holds the house type rows.
        listView07 = findViewById(R.id.list_labels);
        commonAdapter07 = new CommonAdapter<HouseType>(HouseInfoActivity.this, data7, R.layout.item_house_type) {
            @Override
            public void convert(ViewHolder holder, HouseType houseType) {
                // Average price gets a per-square-metre unit suffix; the other fields go through
                // "" + so numeric values become text, and a null value becomes the text null.
                holder.setText(R.id.junjia, houseType.getPrice() + "元/平");
                holder.setText(R.id.min_price, "" + houseType.getMin());
                holder.setText(R.id.max_price, "" + houseType.getMax());
                holder.setText(R.id.tv_min_area, "" + houseType.getMin_area());
                holder.setText(R.id.tv_max_area, "" + houseType.getMax_area());
                holder.setText(R.id.house_type, "" + houseType.getType_name());
            }
        };
        listView07.setAdapter(commonAdapter07);
    }

    /**
     * 代办同意或者拒绝
     */
    private void applyResponse(int status) {
        OkGo.<String>post("https://www.estate-api.example" + "/public/api/client/dispose_apply")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", user.getId())
                .params("Cid", cId)
                .params("Aid", aId)
                .params("status", status)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(HouseInfoActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(HouseInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(HouseInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 上架/下架
     */
    private void postHouse(int isShelf) {
        OkGo.<String>post("https://www.estate-api.example" + "/public/api/project/shelf_project")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("cause", "" + reason)
                .params("Pid", houseId)
                .params("status", isShelf)
                .params("userId", user.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(HouseInfoActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                            getInfo();
                        } else {
                            Toast.makeText(HouseInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(HouseInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Last text returned by ReasonActivity; it persists between taps and is sent as "cause" by
     * postHouse.
     */
    private String reason;
    /**
     * Ties the ReasonActivity result back to postHouse(1) in onActivityResult.
     */
    private static final int REQUEST_CODE_REASON = 3004;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_REASON) {
            reason = data.getStringExtra("content");
            postHouse(1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //地图
            case R.id.btn_map:
                checkLocationPermission();
                break;
            case R.id.btn_agent_company:
                startActivity(new Intent(HouseInfoActivity.this, AgentCompanyActivity.class)
                        .putExtra("name", mCompanyName)
                        .putExtra("mCid", mCid));
                break;

            //不同意
            case R.id.btn_cancel:
                applyResponse(2);
                break;
            //同意
            case R.id.btn_ok:
                applyResponse(1);
                break;
            //编辑
            case R.id.btn_edit:
                startActivity(new Intent(HouseInfoActivity.this, HouseEditActivity.class)
                        .putExtra("houseid", houseId));
                break;
            //上架/下架
            case R.id.btn_action:
                // The direction follows the cached shelf value: 1 takes the listing down at once,
                // while 0 first asks for a reason; any other value does nothing.
                if (shelf == 1) {
                    postHouse(0);
                } else if (shelf == 0) {
                    startActivityForResult(new Intent(HouseInfoActivity.this, ReasonActivity.class), REQUEST_CODE_REASON);
                }
                break;
            //添加经纪人房源
            case R.id.btn_add_to:
                showPopwindow();
                break;
            //菜单
            case R.id.btn_menu_more:
                showTopPop();
                break;
            //项目动态
            case R.id.btn_more:
                startActivity(new Intent(this, HouseDynamicActivity.class)
                        .putExtra("houseId", houseId));
                break;
            //报备
            case R.id.btn_baobei:
                // Title and id default to empty strings when the project has not loaded yet.
                String pName = (houseInfo != null && houseInfo.getTitle() != null) ? houseInfo.getTitle() : "";
                String pId = (houseInfo != null && houseInfo.getId() != null) ? houseInfo.getId() : "";
                String remakr = "";
                // The remark sent is the rule's remark as is and may be null; without a rule it
                // stays empty.
                if (houseInfo != null && houseInfo.getReport_rule() != null) {
                    reportRule = houseInfo.getReport_rule();
                    Log.i("报备规则", "1报备规则===========" + reportRule.getName() + "2报备备注===========" + reportRule.getReport_remark());
                    remakr = reportRule.getReport_remark();
                }
                // Passes the rule through the ModelSingle singleton rather than the intent; if
                // this project has no rule, the field's earlier value, possibly null, is passed.
                ModelSingle.getInstance().setMode3(reportRule);
                startActivity(new Intent(HouseInfoActivity.this, AddBaobeiActivity.class)
                        .putExtra("pName", pName)
                        .putExtra("pId", pId)
                        .putExtra("remark", remakr));
                break;
        }
    }

    //弹窗界面
    private View popView;

    /**
     * Builds a new bottom popup on each call, listing the project's agents with call buttons and
     * an add-to-project button.
     */
    private void showPopwindow() {
        View view = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        popView = View.inflate(this, R.layout.pop_user_list, null);
        int width = this.getResources().getDisplayMetrics().widthPixels;
        int popWidth = 0;
        int popHeight = 0;
        popWidth = popView.getMeasuredWidth();
        popHeight = popView.getMeasuredHeight();

        // Base upward offset of 50 dp, used in the vertical position chosen below.
        int shadowHeight = MyUtils.dp2px(HouseInfoActivity.this, 50);


        //设置Popwindow的宽和高
        final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        //设置各个控件的点击响应
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.btn_add_to_house) {
                    //添加客户房源
                    if (user != null && user.getIdentity() == 2) {
                        addToHouse();
                    }
                }
            }
        };
        listView = popView.findViewById(R.id.list);
        // Adapter over mAgencyList; each row's phone button closes the popup and dials that
        // agent's number.
        commonAdapter = new CommonAdapter<Agency>(HouseInfoActivity.this, mAgencyList, R.layout.item_user_list02) {
            @Override
            public void convert(ViewHolder holder, Agency agency) {
                View phone = holder.getConvertView().findViewById(R.id.btn01);
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        popWindow.dismiss();
                        String phoneStr = mAgencyList.get(position).getPhone();
                        MyUtils.callPhone(HouseInfoActivity.this, phoneStr);
                    }
                });
                // The position tag is refreshed on every bind so recycled rows dial the right
                // agent.
                phone.setTag(holder.getPosition());
                View line = holder.getConvertView().findViewById(R.id.line);
                // The divider is hidden on any row whose userId equals the last agent's userId:
                // for agents A, B, C only C loses it, but if A shared C's id, A would lose it too.
                if (mAgencyList.get(mAgencyList.size() - 1).getUserId().equals(agency.getUserId())) {
                    line.setVisibility(View.GONE);
                } else {
                    line.setVisibility(View.VISIBLE);
                }


                if (agency.getUserName() != null) {
                    holder.setText(R.id.name, "" + agency.getUserName());
                }
                if (agency.getPhone() != null) {
                    holder.setText(R.id.phone, "" + agency.getPhone());
                }
            }
        };
        listView.setAdapter(commonAdapter);

        popView.findViewById(R.id.btn_add_to_house).setOnClickListener(listener);

        //设置PopupWindow的背景
        ColorDrawable dw = new ColorDrawable(0xBBF0F1F2);
        int[] location = new int[2];
        View parent = item;
        parent.getLocationOnScreen(location);
        popWindow.setBackgroundDrawable(dw);
        popWindow.setClippingEnabled(false);

        // Vertical offset from the bottom: 0 before any focus change has been seen, 50 dp without
        // a navigation bar, and 50 dp plus the bar height with one; if dp2px gives 150 px and the
        // bar is 144 px, the popup sits 294 px up.
        int popViewHeight = 0;
        if (isNavigationBarExist == -1) {
            //尚未检测导航栏，偏移为0
        } else if (isNavigationBarExist == 0) {//没有虚拟导航栏
            popViewHeight = shadowHeight;
        } else if (isNavigationBarExist == 1) {//有虚拟导航栏
            popViewHeight = shadowHeight + getNavigationBarHeight();
        }

        //设置Popwindow显示位置
        popWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, popViewHeight);

        // Focus is turned off on item after the popup is shown.
        parent.setFocusable(false);
        parent.setFocusableInTouchMode(false);
    }

    // 虚拟导航栏名称
    private static final String NAVIGATION = "navigationBarBackground";
    // 虚拟导航栏是否存在
    private int isNavigationBarExist = -1;//默认为-1。0,不存在，1，存在

    /**
     * 检查DecorView中是否存在虚拟导航栏
     *
     * @param activity 当前的 Activity
     */
    public static boolean isNavigationBarExist(Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                if (vp.getChildAt(i).getId() != -1) {
                    String id = activity.getResources().getResourceEntryName(vp.getChildAt(i).getId());
                    if (NAVIGATION.equals(id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 窗口获得或失去焦点时，记录虚拟导航栏是否存在
     *
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on both gaining and losing focus, so the cached flag is refreshed before most popup
        // openings.
        super.onWindowFocusChanged(hasFocus);
        boolean isExist = isNavigationBarExist(this);
        if (isExist) {
            isNavigationBarExist = 1;
        } else {
            isNavigationBarExist = 0;
        }
    }

    /**
     * @return 导航栏高度
     */
    private int getNavigationBarHeight() {
        // Reads the platform dimension "navigation_bar_height" from the android package and
        // returns it in pixels.
        Resources resources = this.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    /**
     * 验证读取GPS的权限
     */
    private void checkLocationPermission() {
        // All five permissions must already be granted to open the map directly; otherwise
        // EasyPermissions asks for them with a rationale message.
        String[] perms = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            startActivity(new Intent(HouseInfoActivity.this, MapActivity.class)
                    .putExtra("address", addressDetail)
                    .putExtra("area", addressArea));
        } else {
            EasyPermissions.requestPermissions(this, "查看地图需要定位权限", RC_LOCATION, perms);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startActivity(new Intent(HouseInfoActivity.this, MapActivity.class)
                .putExtra("address", addressDetail)
                .putExtra("area", addressArea));
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "请先设置权限", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding the result to EasyPermissions is what makes it call onPermissionsGranted or
        // onPermissionsDenied above.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 经济人添加房源
     */

    private void addToHouse() {
        // Adds the current user to this project; on code 200 it shows the server message and
        // closes the page, otherwise it shows the message and stays.
        OkGo.<String>post("https://www.estate-api.example" + "/public/api/project/join_project")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("Pid", houseId)
                .params("userId", user.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(HouseInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(HouseInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(HouseInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 收藏、取消收藏
     */

    private void collect(String path) {
        // path is appended after "/public/api"; showTopPop passes either the collect or the
        // uncollect path, and success calls getInfo so is_collect is refreshed from the server.
        OkGo.<String>post("https://www.estate-api.example" + "/public/api" + path)
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("id", houseId)
                .params("userId", user.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(HouseInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            getInfo();
                        } else {
                            Toast.makeText(HouseInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(HouseInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Kept as a field so the menu's click listener can dismiss it.
     */
    private PopupWindow popWindow01;
    /**
     * Receives the selling text in getInfo, now and again after the 3000 ms delay.
     */
    private TextIndicatorView mTextIndicatorView;

    /**
     * Builds a new dropdown menu on each call, with a collect toggle labelled from the cached
     * is_collect and a feedback entry.
     */
    private void showTopPop() {
        View view = View.inflate(this, R.layout.pop_menu, null);
        popWindow01 = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        popWindow01.setFocusable(true);
        popWindow01.setOutsideTouchable(false);
        //设置各个控件的点击响应
        final TextView btn_shoucang = view.findViewById(R.id.btn_shoucang);
        if (is_collect == 0) {
            btn_shoucang.setText("收藏楼盘");
        } else if (is_collect == 1) {
            btn_shoucang.setText("取消收藏");
        }

        View btn_report = view.findViewById(R.id.btn_report);
        final View layout_main = view.findViewById(R.id.layout_main);
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.btn_shoucang) {
                    // The label is flipped immediately, but is_collect changes only after a
                    // successful request and the getInfo that follows, so a second tap before then
                    // sends the same request again.
                    if (is_collect == 0) {
                        btn_shoucang.setText("取消收藏");
                        collect("/project/project_collect");
                    } else if (is_collect == 1) {
                        btn_shoucang.setText("收藏楼盘");
                        collect("/project/project_uncollect");
                    }
                    popWindow01.dismiss();

                } else if (id == R.id.btn_report) {
                    // Opens feedback for this project and closes the menu.
                    startActivity(new Intent(HouseInfoActivity.this, HouseFeedbackActivity.class)
                            .putExtra("houseid", houseId));
                    popWindow01.dismiss();
                }
            }
        };
        btn_shoucang.setOnClickListener(listener);
        btn_report.setOnClickListener(listener);

        popWindow01.setClippingEnabled(false);

        // Runs after layout only to log the measured sizes of the menu and the anchor; it does not
        // change the position.
        layout_main.post(new Runnable() {
            @Override
            public void run() {
                int view_width = MyUtils.getViewHeight(layout_main, false);
                int arrow_icon_width = MyUtils.getViewHeight(btn_menu_more, false);
                Log.i("弹窗宽度", "view_width====" + view_width + " , " + "arrow_icon_width====" + arrow_icon_width);
            }
        });
        // Drops the menu below btn_menu_more, shifted 30 dp left and 5 dp up, with gravity 0.
        popWindow01.showAsDropDown(btn_menu_more,
                -MyUtils.dp2px(HouseInfoActivity.this, 30),
                -MyUtils.dp2px(HouseInfoActivity.this, 5),
                0);
        // Focus is turned off on the menu button after the popup is shown.
        btn_menu_more.setFocusable(false);
        btn_menu_more.setFocusableInTouchMode(false);
    }


}
