/*
 * Runs a verification form in two variants, picked by the "mode" extra: "zhongjie" sets identity 1
 * and shows the zhiwei and mendian rows, while "daili" sets identity 2 and shows the
 * business-license row instead. Picture buttons check permissions, open the picture picker, upload
 * the pick through MyImageUtils and keep the returned path for submission. The company and shop
 * fields post each edit to lookup endpoints and show the results in anchored dropdown popups. A
 * choice in the company list records an id that later shop lookups send as "Cid". Submit validates
 * the fields in a fixed order and posts everything to the audit endpoint, finishing with RESULT_OK
 * when the server code is 200.
 */
package com.quariria.info;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.util.ProgressUtil;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dict;
import com.quariria.info.model.DictListResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyImageUtils;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SoftKeyBoardListener;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import qiu.niorgai.StatusBarCompat;

/**
 * Receives permission results through EasyPermissions and handles clicks on every button
 * registered in initView.
 */
public class ConfirmActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks, View.OnClickListener {

    /**
     * All three picture buttons pass this same permission request code, so onPermissionsGranted
     * tells them apart by mRequestCode rather than by requestCode.
     */
    public static final int RC_CAMERA_AND_PHOTOS01 = 4001;
    public static final int RC_CAMERA_AND_PHOTOS02 = 4002;

    /**
     * 图片选择最大数量
     */
    public static final int MAX_NUM = 1;


    //控件
    private View btn_touxiang;
    private View btn_yingyezhizhao;
    private View btn_mingpian;
    private View layout_zhiwei, layout_yingyezhizhao, layout_mendian, layout_company;
    private ImageView attar_mingpian, img_yingyezhizhao, attar_image;
    private TextView btn_position, btn_gender;
    private EditText edit_name, edit_company_name, edit_shop_name;

    /**
     * Read from the launching Intent with no default, so onCreate expects the extra to be present.
     */
    private String mode;
    private TextView title;
    /**
     * 1 for "zhongjie", 2 for "daili"; sent to both the company lookup and the submit request, and
     * value 2 turns on the extra submit checks.
     */
    private int mIdentity;//身份

    private String companyName, shopName, dailiName, mPosition;
    private List<LocalMedia> paths = new ArrayList<>();
    /**
     * Empty until an upload callback fills them, so an empty string is what the submit checks
     * treat as "not uploaded yet".
     */
    private String cardPath = "", bussnessPath = "", headImgPath = "";// 名片,营业执照,头像的网络地址
    /**
     * Stays -1 until a picture button sets 1001, 1002 or 1003; onPermissionsGranted skips
     * reopening the picker while it is -1.
     */
    private int mRequestCode = -1;//当前选择的是什么

    private ListView listview04, listview05;
    private PopupWindow popupWindow04, popupWindow05;    //弹出框
    private CommonAdapter<Dict> commonAdapter04, commonAdapter05;
    private List<Dict> data04 = new ArrayList<>(), data05 = new ArrayList<>();
    private View layout_content;
    private ScrollView scrollview;
    /**
     * Set to 1 by every callback of the matching TextWatcher and never cleared here, so once the
     * user has typed in a field, every keyboard hide moves focus to that field's layout.
     */
    private int inputIsCompany = 0;
    private int inputIsMendian = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.theme));
        initBase();

        scrollview = findViewById(R.id.scrollview);
        title = findViewById(R.id.title);
        layout_zhiwei = findViewById(R.id.layout_zhiwei);
        layout_yingyezhizhao = findViewById(R.id.layout_yingyezhizhao);
        layout_mendian=findViewById(R.id.layout_mendian);
        layout_company = findViewById(R.id.layout_company);

        //区分身份
        mode = getIntent().getStringExtra("mode");
        // For example, mode "daili" gives title "总代认证", mIdentity 2, and hides layout_zhiwei and
        // layout_mendian. Any other mode leaves mIdentity at 0 and every layout as inflated.
        if (mode.equals("zhongjie")) {
            title.setText("中介认证");
            mIdentity = 1;
            layout_zhiwei.setVisibility(View.VISIBLE);
            layout_yingyezhizhao.setVisibility(View.GONE);
            layout_mendian.setVisibility(View.VISIBLE);
        } else if (mode.equals("daili")) {
            title.setText("总代认证");
            mIdentity = 2;
            layout_zhiwei.setVisibility(View.GONE);
            layout_yingyezhizhao.setVisibility(View.VISIBLE);
            layout_mendian.setVisibility(View.GONE);
        }

        // initView must run before the keyboard listener is registered, because both callbacks use
        // layout_content, which initView looks up.
        initView();

        //键盘监听
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            // Showing layout_content when the keyboard opens gives the form room to scroll the
            // edited field above the keyboard.
            @Override
            public void keyBoardShow(int height) {
                layout_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void keyBoardHide(int height) {
                layout_content.setVisibility(View.GONE);
                // Making the container focusable and requesting focus pulls focus off the
                // EditText. Its focus listener then hides layout_content again. showPop turns
                // focusability back off while the dropdown is shown.
                if (inputIsCompany == 1) {
                    //设置成这样子之后EditText就失去焦点了
                    layout_company.setFocusable(true);
                    layout_company.setFocusableInTouchMode(true);
                    layout_company.requestFocus();
                    layout_company.requestFocusFromTouch();
                }
                 // The same focus move for the shop field. When both flags are set, layout_mendian
                 // requests focus last and ends up holding it.
                 if (inputIsMendian == 1) {
                    //设置成这样子之后EditText就失去焦点了
                     layout_mendian.setFocusable(true);
                     layout_mendian.setFocusableInTouchMode(true);
                     layout_mendian.requestFocus();
                     layout_mendian.requestFocusFromTouch();
                }
            }
        });
    }

    /**
     * 初始化视图信息
     */
    private void initView() {
        // Hidden at first; the keyboard listener and the two focus listeners toggle it as input
        // starts and stops.
        layout_content = findViewById(R.id.layout_content);
        layout_content.setVisibility(View.GONE);
        attar_image = findViewById(R.id.attar_image);
        attar_mingpian = findViewById(R.id.attar_mingpian);
        img_yingyezhizhao = findViewById(R.id.img_yingyezhizhao);
        btn_touxiang = findViewById(R.id.btn_touxiang);
        btn_mingpian = findViewById(R.id.btn_mingpian);
        btn_yingyezhizhao = findViewById(R.id.btn_yingyezhizhao);

        // Each button is looked up again here, and every click goes to the shared onClick switch,
        // keyed by view id.
        findViewById(R.id.btn_touxiang).setOnClickListener(this);
        findViewById(R.id.btn_mingpian).setOnClickListener(this);
        findViewById(R.id.btn_yingyezhizhao).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        edit_name = findViewById(R.id.edit_name);
        edit_company_name = findViewById(R.id.edit_company_name);
        edit_shop_name = findViewById(R.id.edit_shop_name);
        btn_position = findViewById(R.id.btn_position);
        btn_position.setOnClickListener(this);
        btn_gender = findViewById(R.id.btn_gender);
        btn_gender.setOnClickListener(this);

        // The popups must exist before the text watchers can fire, because the watchers dismiss
        // them and trigger lookups that show them.
        initPop04();
        initPop05();

        //焦点监听
        edit_company_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            // On gaining focus the scroll is posted rather than run at once, so it runs on a later
            // message-loop pass after layout_content has become visible. layout_company's top then
            // reflects the new layout.
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_content.setVisibility(View.VISIBLE);
                    scrollview.post(new Runnable() {
                        public void run() {
                            int top = layout_company.getTop();
                            scrollview.smoothScrollTo(0, top);
                        }
                    });
                } else {
                    layout_content.setVisibility(View.GONE);
                }
            }
        });

        //输入框监听
        edit_company_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputIsCompany = 1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputIsCompany = 1;
            }

            // A blank field, even one holding only spaces after trim, closes both dropdowns after
            // 100 ms. A non-blank value starts a company lookup.
            @Override
            public void afterTextChanged(Editable s) {
                inputIsCompany = 1;
                String inString = s.toString().trim();
                if (inString == null || inString.length() <= 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popupWindow04.dismiss();
                        }

                    }, 100);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popupWindow05.dismiss();
                        }

                    }, 100);
                } else {
                    // When an item click in the company list calls setText with the chosen name,
                    // this watcher fires again. The equality check stops that echo from sending a
                    // new lookup and reopening the list.
                    if (!inString.equals(mSelectContent)) {
                        getName(inString);
                    }
                }
            }
        });

        //焦点监听
        edit_shop_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    layout_content.setVisibility(View.VISIBLE);
                    scrollview.post(new Runnable() {
                        public void run() {
                            int top = layout_mendian.getTop();
                            scrollview.smoothScrollTo(0, top);
                        }
                    });
                } else {
                    layout_content.setVisibility(View.GONE);
                }
            }
        });

        //输入框监听
        edit_shop_name.addTextChangedListener(new TextWatcher() {
            // Every text callback marks the shop field as edited, so keyBoardHide moves focus to
            // layout_mendian.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                inputIsMendian= 1;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputIsMendian=1;
            }

            @Override
            public void afterTextChanged(Editable s) {
                inputIsMendian = 1;
                String inString = s.toString().trim();
                // Only the shop dropdown is closed here; a blank shop name leaves the company
                // dropdown as it is.
                if (inString == null || inString.length() <= 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            popupWindow05.dismiss();
                        }

                    }, 100);
                } else {
                    // Passes mSelectCid, which is the id recorded by the last company choice or
                    // exact company match, or "" if none has happened yet.
                    if (!inString.equals(mSelectMendianContent)) {
                        getMendianName(inString,mSelectCid);
                    }
                }
            }
        });
    }

    //权限检查
    private void checkCameraAndPhotosPermission(int permission, int requestCode) {
        // Camera plus both storage permissions are required together; if any one is missing, the
        // whole set is requested again.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openPicturePick(1, requestCode);
        } else {
            // The request code passed here comes back in onPermissionsGranted, but the picker is
            // reopened there with mRequestCode.
            EasyPermissions.requestPermissions(this, "图片需要拍照权限和浏览相册权限", permission, permissions);
        }
    }

    //打开图片选择
    private void openPicturePick(int maxNum, int requestCode) {
        // Multiple selection mode is set, but maxSelectNum caps the pick at maxNum, which is 1 at
        // every call site, so at most one image comes back under requestCode.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .previewImage(true)// 是否可预览图片
                .selectionMode(PictureConfig.MULTIPLE)//PictureConfig.SINGLE 单选;PictureConfig.MULTIPLE 或 不写 多选
                .isCamera(true)// 是否显示拍照按钮
                .compress(true)// 是否压缩
                .maxSelectNum(maxNum)//最大多选数量
                .forResult(requestCode);//结果码
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result so EasyPermissions can dispatch to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Reopens the picker for whichever button started the request, using the code that onClick
        // stored before asking.
        if (mRequestCode != -1) {
            openPicturePick(1, mRequestCode);
        }
    }

    /**
     * Only a toast is shown; mRequestCode keeps its value, so the next tap on a picture button
     * stores a fresh code and asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Toast.makeText(this, "请先设置权限(拍照和相册)", Toast.LENGTH_SHORT).show();
    }

    //图片选取结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks fail the RESULT_OK check and leave every stored path and image
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            //名片
            if (requestCode == 1001) {
                // Only the card branch swaps its placeholder button for the image view; the
                // license and avatar branches load straight into views that are already visible.
                btn_mingpian.setVisibility(View.GONE);
                attar_mingpian.setVisibility(View.VISIBLE);
                // 图片、视频、音频选择结果回调
                paths.clear();
                // paths is shared by all three request codes, so it is cleared before each fill
                // and holds only the latest pick.
                paths.addAll(PictureSelector.obtainMultipleResult(data));
                // The upload runs before the preview loads, so the preview shows the server's copy
                // rather than the local file.
                MyImageUtils.uploadFiles(paths, ConfirmActivity.this, new MyImageUtils.imageCallback() {
                    @Override
                    public void callback(String s) {
                        cardPath = s;
                        //如果是网络路径直接显示，否则添加域名路径
                        if (cardPath.startsWith("http") | cardPath.startsWith("www")) {
                            // Returned values beginning with "http" or "www" load as they are; any
                            // other value, such as a relative path, is appended to the app host
                            // before loading.
                            Glide.with(ConfirmActivity.this).load(cardPath).into(attar_mingpian);
                        } else
                            Glide.with(ConfirmActivity.this).load("http://www.app.example" + cardPath).into(attar_mingpian);
                    }

                    @Override
                    public void callback2(List<String> s) {
                    }
                });

            }
            //营业执照
            if (requestCode == 1002) {
                // Business-license pick: same flow as the card, storing the result in
                // bussnessPath, which is needed for submission when mIdentity is 2.
                paths.clear();
                paths.addAll(PictureSelector.obtainMultipleResult(data));
                MyImageUtils.uploadFiles(paths, ConfirmActivity.this, new MyImageUtils.imageCallback() {
                    @Override
                    public void callback(String s) {
                        bussnessPath = s;
                        //如果是网络路径直接显示，否则添加域名路径
                        if (bussnessPath.startsWith("http") | bussnessPath.startsWith("www")) {
                            Glide.with(ConfirmActivity.this).load(bussnessPath).into(img_yingyezhizhao);
                        } else
                            Glide.with(ConfirmActivity.this).load("http://www.app.example" + bussnessPath).into(img_yingyezhizhao);
                    }

                    @Override
                    public void callback2(List<String> s) {
                    }
                });
            }

            //头像
            if (requestCode == 1003) {
                // Avatar pick: same flow, storing headImgPath, which submit requires for both
                // identities.
                paths.clear();
                paths.addAll(PictureSelector.obtainMultipleResult(data));
                MyImageUtils.uploadFiles(paths, ConfirmActivity.this, new MyImageUtils.imageCallback() {
                    @Override
                    public void callback(String s) {
                        headImgPath = s;
                        //如果是网络路径直接显示，否则添加域名路径
                        if (headImgPath.startsWith("http") | headImgPath.startsWith("www")) {
                            Glide.with(ConfirmActivity.this).load(headImgPath).into(attar_image);
                        } else
                            Glide.with(ConfirmActivity.this).load("http://www.app.example" + headImgPath).into(attar_image);
                    }

                    @Override
                    public void callback2(List<String> s) {
                    }
                });
            }
        }
    }

    /**
     * Index from the latest picker choice, read back immediately in OpenFilter's listener to fetch
     * the chosen text.
     */
    private int selectedPosition;

    // click event
    @Override
    public void onClick(View v) {
        // Picture cases store their request code before the permission check, because the
        // permission callback reads that field.
        switch (v.getId()) {
            //头像
            case R.id.btn_touxiang:
                mRequestCode = 1003;
                checkCameraAndPhotosPermission(RC_CAMERA_AND_PHOTOS01, mRequestCode);
                break;
            //职位
            case R.id.btn_position:
                // The shared list field is refilled for each picker; OpenFilter receives the same
                // object, so its listener reads whichever entries were loaded last.
                list.clear();
                list.add("业务员");
                list.add("店长");
                list.add("总经理");
                OpenFilter(list, btn_position);
                break;
            //性别
            case R.id.btn_gender:
                list.clear();
                list.add("男");
                list.add("女");
                OpenFilter(list, btn_gender);
                break;
            //名片
            case R.id.btn_mingpian:
                mRequestCode = 1001;
                checkCameraAndPhotosPermission(RC_CAMERA_AND_PHOTOS01, mRequestCode);
                break;
            //营业执照
            case R.id.btn_yingyezhizhao:
                mRequestCode = 1002;
                checkCameraAndPhotosPermission(RC_CAMERA_AND_PHOTOS01, mRequestCode);
                break;
            //提交
            case R.id.btn_submit:
                // All text fields are trimmed, so a field holding only spaces counts as empty in
                // the checks below.
                companyName = edit_company_name.getText().toString().trim();
                shopName=edit_shop_name.getText().toString().trim();
                dailiName = edit_name.getText().toString().trim();
                String position = btn_position.getText().toString().trim();

                //未选择职位时置空
                if (position == null || position.equals("")) {
                    // A blank position resets any earlier mapping, so the request sends "" for
                    // position.
                    mPosition = null;
                }

                //用户名不能为空
                if (dailiName == null || dailiName.length() == 0) {
                    // Checks stop at the first failure in this order: name, gender, avatar, then,
                    // when mIdentity is 2, company name, card image and license image.
                    MyUtils.showMyToast(this, "用户名必须填写", 500);
                    return;
                }

                //必须选择性别,否则不允许提交
                if (gender == -1) {
                    // gender stays -1 until a choice of "男" or "女" in the gender picker sets 1 or
                    // 2.
                    MyUtils.showMyToast(this, "请选择性别", 500);
                    return;
                }

                //头像不能为空
                if (headImgPath == null || headImgPath.length() == 0) {
                    // headImgPath is only set by a finished avatar upload, so a pick whose upload
                    // has not yet returned still fails here.
                    MyUtils.showMyToast(this, "头像不能为空", 500);
                    return;
                }

                //职位
                if (position.equals("业务员")) {
                    // Maps picker text to the code sent to the server, for example "店长" becomes
                    // "2". Text outside the three options leaves mPosition unchanged.
                    mPosition = "1";
                }
                if (position.equals("店长")) {
                    mPosition = "2";
                }
                if (position.equals("总经理")) {
                    mPosition = "3";
                }

                //总代必传公司名称和营业执照和名片
                if (mIdentity == 2) {
                    // Only mIdentity 2 needs these three; for mIdentity 1 the company name and
                    // both images may be empty.
                    if (companyName == null || companyName.equals("")) {
                        MyUtils.showMyToast(this, "总代必须填写公司名称", 500);
                        return;
                    } else {
                        if (cardPath == null || cardPath.equals("")) {
                            MyUtils.showMyToast(this, "总代名片图不能为空", 500);
                            return;
                        } else {
                            if (bussnessPath == null || bussnessPath.equals("")) {
                                MyUtils.showMyToast(this, "总代营业执照不能为空", 500);
                                return;
                            }
                        }
                    }
                }

                //若可以正常提交,会执行接口
                submitConfirm();
                // submitConfirm runs only once every applicable check has passed.
                break;
            default:
                break;
        }
    }

    //定义用来标识选中了哪一项内容
    private String mSelectContent = "";
    /**
     * Recorded by a company list click or an exact name match in getName, then sent as "Cid" by
     * getMendianName.
     */
    private String mSelectCid = "";
    /**
     * Set by a shop list click, so the setText echo from that click does not send a new shop
     * lookup.
     */
    private String mSelectMendianContent = "";

    //定义用来标识位当前的编辑状态 0未编辑 1以编辑
    private int editMode = 0;

    //性别 -1未选择 1男 2女
    private int gender = -1;

    //公司下拉列表
    private void initPop04() {
        //加载布局
        View popupView = View.inflate(this, R.layout.pop_new03, null);
        // The popup is sized in dp rather than from the screen metrics, for example 250 by 200 dp
        // converted through MyUtils.dp2px.
        int ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int ScreenHeight = getResources().getDisplayMetrics().heightPixels;

        int width = MyUtils.dp2px(this, 250);
        int height = MyUtils.dp2px(this, 200);
        popupWindow04 = new PopupWindow(popupView, width, height, true);

        // The popup is created focusable and then switched off, so the company EditText keeps
        // focus and the keyboard stays up while suggestions are shown.
        popupWindow04.setFocusable(false);
        popupWindow04.setOutsideTouchable(false);

        // data04 is the adapter's backing list; getName refills it in place and calls
        // notifyDataSetChanged instead of creating a new adapter.
        listview04 = popupView.findViewById(R.id.list);

        commonAdapter04 = new CommonAdapter<Dict>(this, data04, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder holder, Dict item) {
                holder.setText(R.id.name, item.getName());
            }
        };
        listview04.setAdapter(commonAdapter04);

        listview04.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first and then calling setText means the watcher's echo finds
                // mSelectContent already equal to the text and sends no new lookup.
                popupWindow04.dismiss();
                Dict mdb = data04.get(position);
                mSelectContent = mdb.getName();
                // This is the id later sent as "Cid" by shop lookups.
                mSelectCid=mdb.getId();//获取选中编号
                edit_company_name.setText(mSelectContent);
                // Puts the cursor after the inserted name so further typing appends to it.
                edit_company_name.setSelection(mSelectContent.length());
                editMode = 1;
            }
        });

        // Keeps isPopShow in step with the window whichever path dismisses it: blank input, an
        // item click, an exact match or an empty result.
        popupWindow04.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopShow = 0;
            }
        });
        // Turning clipping off lets the popup extend past the screen edges instead of being pushed
        // back inside them.
        popupWindow04.setClippingEnabled(false);
    }

    //门店下拉列表
    private void initPop05() {
        //加载布局
        View popupView = View.inflate(this, R.layout.pop_new03, null);
        int ScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int ScreenHeight = getResources().getDisplayMetrics().heightPixels;

        int width = MyUtils.dp2px(this, 250);
        int height = MyUtils.dp2px(this, 200);
        // Same construction as the company popup, anchored below layout_mendian in showMendianPop.
        popupWindow05 = new PopupWindow(popupView, width, height, true);

        // Switched off for the same reason as the company popup, so the shop EditText keeps its
        // keyboard input.
        popupWindow05.setFocusable(false);
        popupWindow05.setOutsideTouchable(false);

        listview05 = popupView.findViewById(R.id.list);

        commonAdapter05 = new CommonAdapter<Dict>(this, data05, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder holder, Dict item) {
                holder.setText(R.id.name, item.getName());
            }
        };
        listview05.setAdapter(commonAdapter05);

        listview05.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the company list, a shop choice records no id; only the name is kept, to
                // suppress the setText echo lookup.
                popupWindow05.dismiss();
                Dict mdb = data05.get(position);
                mSelectMendianContent = mdb.getName();
                edit_shop_name.setText(mSelectMendianContent);
                edit_shop_name.setSelection(mSelectMendianContent.length());
                editMode = 1;
            }
        });

        // Resets isMendianPopShow however the shop popup is closed.
        popupWindow05.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isMendianPopShow = 0;
            }
        });
        popupWindow05.setClippingEnabled(false);
    }


    //列表接口
    private void getName(final String name) {
        // District comes from the stored user and falls back to "" when there is no user or no
        // district.
        User user = UserSingle.getInstance().getUser(ConfirmActivity.this);
        String mDistrict = "";
        if (user != null && user.getDistrict() != null) {
            mDistrict = user.getDistrict();
        }
        // Tagged with the activity, so requests can be matched to this screen through OkGo's tag.
        OkGo.<String>post("https://www.app.example/public/api/user/linkage_company")
                .tag(ConfirmActivity.this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("identity", mIdentity)
                .params("name", name)
                .params("district", mDistrict)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is parsed twice, first for the code and then as a list. A
                        // non-200 code shows the server message, and the list is left as it was.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            DictListResponse dictListResponse = new Gson().fromJson(response.body(), DictListResponse.class);
                            // A null or empty list empties the dropdown and closes it, so old
                            // suggestions never stay visible under new text.
                            if (dictListResponse.getData() != null && dictListResponse.getData().size() > 0) {
                                // The popup is shown before the list is refilled; the adapter's
                                // notifyDataSetChanged then updates the rows on screen.
                                showPop();
                                data04.clear();
                                data04.addAll(dictListResponse.getData());
                                commonAdapter04.notifyDataSetChanged();

                                // An exact name match means the typed text already names a
                                // company. For example, typing a full name the server returns
                                // closes the list and records that company's id without a click.
                                for (Dict dict : dictListResponse.getData()) {
                                    if (dict.getName().equals(name)) {
                                        popupWindow04.dismiss();
                                        // 记录被选中的id
                                        mSelectCid=dict.getId();
                                    }
                                }
                            } else {
                                data04.clear();
                                commonAdapter04.notifyDataSetChanged();
                                popupWindow04.dismiss();
                            }
                        } else {
                            // A null message still produces a toast, because concatenating with ""
                            // turns it into the text "null".
                            Toast.makeText(ConfirmActivity.this, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network and HTTP failures only show the generic error string; the
                        // dropdown and its data stay unchanged.
                        Toast.makeText(ConfirmActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //列表接口
    private void getMendianName(final String name,String cid) {
        // Same district fallback as getName.
        User user = UserSingle.getInstance().getUser(ConfirmActivity.this);
        String mDistrict = "";
        if (user != null && user.getDistrict() != null) {
            mDistrict = user.getDistrict();
        }
        // Sends the company id received as cid under "Cid", plus the typed name and district.
        OkGo.<String>post("https://www.app.example/public/api/user/linkage_shop")
                .tag(ConfirmActivity.this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("Cid", cid)
                .params("name", name)
                .params("district", mDistrict)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            DictListResponse dictListResponse = new Gson().fromJson(response.body(), DictListResponse.class);
                            // Same refill, show and empty-result handling as the company lookup,
                            // applied to data05 and the shop popup.
                            if (dictListResponse.getData() != null && dictListResponse.getData().size() > 0) {
                                showMendianPop();
                                data05.clear();
                                data05.addAll(dictListResponse.getData());
                                commonAdapter05.notifyDataSetChanged();

                                // An exact match closes the shop list but, unlike getName, records
                                // nothing.
                                for (Dict dict : data05) {
                                    if (dict.getName().equals(name)) {
                                        popupWindow05.dismiss();
                                    }
                                }
                            } else {
                                data05.clear();
                                commonAdapter05.notifyDataSetChanged();
                                popupWindow05.dismiss();
                            }
                        } else {
                            Toast.makeText(ConfirmActivity.this, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(ConfirmActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Set to 1 when a popup is shown and back to 0 by that popup's dismiss listener.
     */
    private int isPopShow = 0;
    private int isMendianPopShow = 0;

    public void showPop() {
        isPopShow = 1;
        // Drops the list 6 dp below the company layout. Calling it while the popup is already
        // showing does not re-anchor it.
        popupWindow04.showAsDropDown(layout_company, 0, MyUtils.dp2px(this, 6), 5);
        // Stops the container from taking focus while the list is open; keyBoardHide turns
        // focusability back on when the keyboard closes.
        layout_company.setFocusable(false);
        layout_company.setFocusableInTouchMode(false);
    }

    /**
     * Shop counterpart of showPop, anchored below layout_mendian.
     */
    public void showMendianPop() {
        isMendianPopShow = 1;
        popupWindow05.showAsDropDown(layout_mendian, 0, MyUtils.dp2px(this, 6), 5);
        layout_mendian.setFocusable(false);
        layout_mendian.setFocusableInTouchMode(false);
    }

    private void submitConfirm() {
        // The dialog is shown before the request and dismissed in both onSuccess and onError, so
        // the user cannot resubmit while a request is in flight.
        final Dialog dialog = ProgressUtil.createDialog(this, "正在提交认证...");
        HttpParams params = new HttpParams();
        dialog.show();
        // Reads the stored user for its id; the request assumes a user is logged in.
        User user = UserSingle.getInstance().getUser(ConfirmActivity.this);
        // The values sent here are the ones read and checked in onClick; the image fields carry
        // the paths returned by the uploads.
        OkGo.<String>post("https://www.app.example/public/api/user/audit_info")
                .tag(this)
                .params("userId", user.getId())
                .params("identity", mIdentity + "")
                .params("company", companyName + "")
                .params("shop",shopName+"")
                .params("position", mPosition == null ? "" : mPosition)
                .params("cardImg", cardPath + "")
                .params("businessImg", bussnessPath + "")
                .params("userName", dailiName + "")
                .params("gender", gender + "")
                .params("headImg", headImgPath + "")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        // When the HTTP status is not a success code, only the dialog is closed;
                        // nothing else is shown.
                        if (response.getRawResponse().isSuccessful()) {
                            try {
                                // optInt gives 0 when "code" is absent, so a body without it falls
                                // into the failure branch and shows the message.
                                int code = new JSONObject(response.body()).optInt("code");
                                String message = null;
                                // optString returns "" rather than null for a missing key, so the
                                // branch always runs and message is never left null.
                                if (new JSONObject(response.body()).optString("message") != null) {
                                    message = new JSONObject(response.body()).optString("message");
                                }
                                if (code == 200) {
                                    MyUtils.showMyToast(ConfirmActivity.this, message + "", 500);
                                    // RESULT_OK lets the calling screen know verification was
                                    // submitted before this activity closes.
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    MyUtils.showMyToast(ConfirmActivity.this, message + "", 500);
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON shows the generic error instead of
                                // a server message.
                                e.printStackTrace();
                                Toast.makeText(ConfirmActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Closes the progress dialog before showing the generic error, so the form
                        // can be submitted again.
                        dialog.dismiss();
                        Toast.makeText(ConfirmActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * A single list is reused by both pickers; onClick clears and refills it before each
     * OpenFilter call.
     */
    private ArrayList<String> list = new ArrayList<>();

    /**
     * Shows a one-level picker over list. The chosen text is written into btn_text, where onClick
     * later reads it as the position or gender.
     */
    private void OpenFilter(final ArrayList<String> list, final TextView btn_text) {
        OptionsPickerView pvOptions = null;
        // A new picker is built on every call, so its items always match the current contents of
        // list.
        pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 is the index in the first (only) wheel, for example 1 in the gender
                // list means "女".
                selectedPosition = options1;
                btn_text.setText(list.get(selectedPosition) + "");
                // Gender is derived from the chosen text, not from which button opened the picker.
                // Position options never match these two strings, so a position choice leaves
                // gender alone.
                if (list.get(selectedPosition).equals("男")) {
                    gender = 1;
                }
                if (list.get(selectedPosition).equals("女")) {
                    gender = 2;
                }
            }
        })
                .build();
        // The picker takes the same list object the listener reads, so list must not change while
        // the picker is open.
        pvOptions.setPicker(list);//一级选择器
        pvOptions.show();
    }
}
