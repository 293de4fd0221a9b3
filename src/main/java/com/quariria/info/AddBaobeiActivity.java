/*
 * Collects a report for a project (company name, customer name, customer phone, viewing date and
 * remark), posts it as form fields and closes the screen on success. onCreate loads the current
 * user and any ReportRule kept in ModelSingle, then reads the project id, project name and remark
 * hint from the launching Intent. The phone number is not typed into the form: it is entered
 * through a VerifyCodeView popup. The viewing date comes from a year/month/day picker, and both
 * inputs write their result into TextViews. onClick reads every field back from the views and
 * checks them in a fixed order before it calls saveBaobei.
 */
package com.quariria.info;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.ixvinor.util.StringUtil;
import com.google.gson.Gson;
import com.quariria.info.input_edit.VerifyCodeView;
import com.quariria.info.model.BaobeiDetail;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.ReportRule;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.Calendar;
import java.util.Date;

/*
* 添加报备
* */
public class AddBaobeiActivity extends BaseActivity implements View.OnClickListener {
    private EditText edit_company_name;
    private EditText edit_customer_name;
    private TextView tv_customer_phone;
    private EditText edit_remark;
    private View btn_submit;
    private User user;
    /**
     * Filled from the views in onClick just before validation, so they hold the last submitted
     * values; customer_phone is also set by the popup and used to pre-fill it when it is opened
     * again.
     */
    private String company_name,customer_name,customer_phone,remark,look_time;
    TimePickerView pvTime;
    /**
     * pId and pName come from the launching Intent; pId is posted as Pid, while pName is only
     * shown in tv_house_name.
     */
    private String baobeiId,pId,pName;

    private TextView tv_look_time,tv_house_name;
    private VerifyCodeView verifyCodeView;
    private ReportRule reportRule;//下发的报备规则
    private BaobeiDetail baobeiDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_baobei);
        // The user is kept for user.getId(), which saveBaobei posts as userId.
        user = UserSingle.getInstance().getUser(this);
        // The rule is optional; when none is stored, the phone popup is shown without
        // setReportRule.
        if(ModelSingle.getInstance().getMode3()!=null){
            reportRule = (ReportRule) ModelSingle.getInstance().getMode3();
        }
        // initView has to run before the Intent extras below are applied, because they write into
        // tv_house_name and edit_remark.
        initBase();
        initView();

        if(getIntent().getStringExtra("pId") != null){
            pId = getIntent().getStringExtra("pId");
        }
        if(getIntent().getStringExtra("pName") != null){
            pName = getIntent().getStringExtra("pName");
            tv_house_name.setText(pName);
        }
        if(getIntent().getStringExtra("remark") != null){
            remark = getIntent().getStringExtra("remark");
            Log.i("报备规则","这里显示的备注===="+remark);
            // The remark extra only becomes the hint. The remark field is overwritten with the
            // typed text on submit, so an untouched box still fails the empty-remark check.
            edit_remark.setHint(remark);
        }
    }

    private void initView() {
        edit_company_name = findViewById(R.id.edit_company_name);
        edit_customer_name = findViewById(R.id.edit_customer_name);
        tv_customer_phone = findViewById(R.id.tv_customer_phone);
        tv_customer_phone.setOnClickListener(this);
        edit_remark = findViewById(R.id.edit_remark);
        tv_look_time = findViewById(R.id.tv_look_time);
        tv_house_name = findViewById(R.id.tv_house_name);
        tv_look_time.setOnClickListener(this);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);
    }

    private void saveBaobei() {
        // Disabled for the whole request so repeated taps cannot post twice; the failure paths
        // turn it back on, and success finishes the screen instead.
        btn_submit.setEnabled(false);
        OkGo.<String>post("https://www.app-server.example/public/api/report/add_report")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("userId", user.getId())
                .params("Pid", pId)
                .params("company", company_name)
                .params("client_name", customer_name)
                .params("client_phone", customer_phone)
                .params("lookTime",look_time)
                .params("remark", remark)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        // Only code 200 in the parsed body counts as success; any other code shows
                        // the server message, and a transport failure goes to onError instead.
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(AddBaobeiActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            btn_submit.setEnabled(true);
                            Toast.makeText(AddBaobeiActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        btn_submit.setEnabled(true);
                        Toast.makeText(AddBaobeiActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //选择带看日期
    private void openDatePicker() {
        Date date = Calendar.getInstance().getTime();
        Calendar nowCal = Calendar.getInstance();
        // Adding zero days leaves nowCal at the current moment, which becomes the earliest
        // selectable date.
        nowCal.add(Calendar.DAY_OF_MONTH,0);//今天

        Calendar nextYearCal = Calendar.getInstance();
        // Together with nowCal this limits the choice to a one-year window starting today.
        nextYearCal.add(Calendar.YEAR,1);//明年
        //时间选择器
        pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The chosen day is kept only as yyyy-MM-dd text in tv_look_time, which onClick
                // later reads as look_time.
                tv_look_time.setText(StringUtil.getDateFormat(date,"yyyy-MM-dd"));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setOutSideCancelable(false)//点击外面不消失
                .setRangDate(nowCal, nextYearCal)
                .build();
        // A new picker is built on each tap and replaces the previous one in pvTime.
        pvTime.show();
    }

    private void showPopwindow() {
        ViewGroup parent = findViewById(android.R.id.content);
        // The first child of the content frame is the activity's root layout; it anchors the popup
        // and is made non-focusable below.
        final View contentView = parent.getChildAt(0);
        final View popView = View.inflate(this,R.layout.pop_input_phone,null);
        MyUtils.showSoftware(this);//显示键盘
        // Full-screen and focusable, so the popup takes key input away from the form beneath it.
        final PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        verifyCodeView = popView.findViewById(R.id.verify_code_view);
        if(reportRule!= null){
            verifyCodeView.setReportRule(reportRule);
        }
        // Re-opening the popup pre-fills it with the number already entered.
        if(customer_phone!=null && customer_phone.length()>0){
            verifyCodeView.setInputResult(customer_phone);
        }
        //输入完成监听
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                // The finished number is copied to both tv_customer_phone and customer_phone, and
                // the popup closes 500 ms later rather than at once.
                String content = verifyCodeView.getEditContent();
                tv_customer_phone.setText(content);
                customer_phone = content;
                verifyCodeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popWindow.dismiss();
                    }
                },500);
            }
            @Override
            public void invalidContent() {

            }
        });
        //监听事件
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Tapping the layout_content area closes the popup without changing the
                    // number.
                    case R.id.layout_content:
                        popWindow.dismiss();
                        break;
                }
            }
        };
        // 设置按钮监听
        popView.findViewById(R.id.layout_content).setOnClickListener(listener);
        //弹出窗后背景半透明
        popWindow.setBackgroundDrawable(new ColorDrawable(0xbbf0f1f2));
        popWindow.setClippingEnabled(false);
        //设置PopUpWindow的弹出位置,居中显示,有虚拟导航栏时向上偏移导航栏高度
        int y = 0;
        int navigationBarHeight = 0;
        if(MyUtils.checkDeviceHasNavigationBar(this)){
            navigationBarHeight = MyUtils.getNavigationBarHeight(this);//获取底部bar的高度
        }
        // The centered popup is shifted up by the navigation bar height: for a 48 px bar y becomes
        // -48, and with no bar it stays 0.
        y = -navigationBarHeight;
        popWindow.showAtLocation(contentView, Gravity.CENTER, 0 , y);
        //主界面不获取焦点
        contentView.setFocusable(false);
        contentView.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                company_name = edit_company_name.getText().toString().trim();
                customer_name = edit_customer_name.getText().toString().trim();
                customer_phone = tv_customer_phone.getText().toString().trim();
                remark = edit_remark.getText().toString().trim();
                look_time = tv_look_time.getText().toString().trim();
                // Checks run in field order and stop at the first empty value, each with its own
                // toast; because the values were trimmed, whitespace-only input counts as empty.
                if (company_name == null || company_name.length() == 0) {
                    Toast.makeText(this, "公司名称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (customer_name == null || customer_name.length() == 0) {
                    Toast.makeText(this, "客户姓名不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (customer_phone == null || customer_phone.length() == 0) {
                    Toast.makeText(this, "客户电话不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (look_time == null || look_time.length() == 0) {
                    Toast.makeText(this, "请选择带看时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (remark == null || remark.length() == 0) {
                    Toast.makeText(this, "报备备注不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only reached when all five values are non-empty.
                saveBaobei();
                break;

            case R.id.tv_customer_phone:
                showPopwindow();
                break;

            case R.id.tv_look_time:
                openDatePicker();
                break;


        }
    }

}
