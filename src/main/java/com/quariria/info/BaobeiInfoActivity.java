/*
 * Shows one report fetched from the server and lets the viewer confirm it, reject it or send
 * feedback on it. onCreate reads the signed-in user and binds the views in initView, then reads
 * the "is_edit" and "id" extras; only when "id" is present does getBaobeiInfo post a request. On a
 * 200 reply it fills the text views and picks which of the three layouts to show from the report
 * status, whether the current user created the report, and the edit flag. Button taps go through
 * onClick, and both submit paths close the screen after a successful reply.
 */
package com.quariria.info;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quariria.info.model.BaobeiDetail;
import com.quariria.info.model.BaobeiDetailResponse;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.view.CopyButtonLibrary;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class BaobeiInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in onCreate; its id is sent with every request and is compared with the report's
     * owner id to decide the layout.
     */
    private User user;
    /**
     * Stays null unless the launching intent carries the extra; it is only consulted for a pending
     * report viewed by someone other than its creator.
     */
    private String is_edit; //判断0是显示，1是编辑
    /**
     * Taken from the "id" extra and sent as the "Rid" parameter by all three requests.
     */
    private String baobeiId;
    private TextView tv_sale_phone;
    private TextView tv_sale_name;
    private View layout01;
    private View layout02;
    private View layout03;
    private TextView tv_result;
    private TextView tv_feedback;
    private TextView tv_remark;
    private TextView tv_look_time;
    private TextView tv_create_time;
    private TextView tv_customer_phone;
    private TextView tv_customer_name;
    private TextView tv_campany;
    private TextView tv_house_name;
    /**
     * Holds the last report parsed from a successful fetch and stays null until then, so a copy
     * tap before the data arrives builds an empty string.
     */
    private BaobeiDetail baobeiDetail; //报备详情
    /**
     * Hidden by initView and shown only for a pending report, viewed by a non-creator in edit
     * mode; its trimmed text is what applyEidt submits.
     */
    private EditText edit_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baobei_info);
        user = UserSingle.getInstance().getUser(BaobeiInfoActivity.this);
        initBase();
        // initView must run after setContentView so findViewById finds the views, and before
        // getBaobeiInfo, whose callback writes into the fields it binds.
        initView();

        if (getIntent().getStringExtra("is_edit") != null) {
            is_edit = getIntent().getStringExtra("is_edit");
        }

        if (getIntent().getStringExtra("id") != null) {
            baobeiId = getIntent().getStringExtra("id");
            // Without an id no request is made, and the screen keeps the default visibility set in
            // initView.
            getBaobeiInfo();
        }
    }

    //获取报备详情数据
    private void getBaobeiInfo() {
        // Falls back to an empty string so the request still goes out when no user or user id is
        // available.
        String userId = "";
        if(user !=null && user.getId()!=null){
            userId = user.getId();
        }
        // Form-encoded POST; tagging it with this activity groups the request under the screen so
        // OkGo can cancel it by tag.
        PostRequest<String> postRequest = OkGo.<String>post("https://www.api-host.example/public/api/report/report_info");
        postRequest.tag(this);
        postRequest.headers("Content-Type", "application/x-www-form-urlencoded");
        postRequest.params("Rid", baobeiId);
        postRequest.params("userId", userId);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is parsed twice: first as BaseResponse to read the code, then as the
                // full detail type only when the code is 200.
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    BaobeiDetailResponse baobeiDetailResponse = new Gson().fromJson(response.body(), BaobeiDetailResponse.class);
                    // If the reply has no data, any previously loaded baobeiDetail is kept.
                    if (baobeiDetailResponse != null && baobeiDetailResponse.getData()!=null) {
                        baobeiDetail = baobeiDetailResponse.getData();
                    }
                    // Each view is set only when its field is non-null, so missing fields keep
                    // whatever text the layout already shows.
                    if(baobeiDetail !=null && baobeiDetail.getProjectname()!=null){
                        tv_house_name.setText(baobeiDetail.getProjectname());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getCompany()!=null){
                        tv_campany.setText(baobeiDetail.getCompany());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getClient_name()!=null){
                        tv_customer_name.setText(baobeiDetail.getClient_name());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getSalesmanName()!=null){
                        tv_sale_name.setText(baobeiDetail.getSalesmanName());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getSalesmanPhone()!=null){
                        tv_sale_phone.setText(baobeiDetail.getSalesmanPhone());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getClient_phone()!=null){
                        tv_customer_phone.setText(baobeiDetail.getClient_phone());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getCreateTime()!=null){
                        tv_create_time.setText(baobeiDetail.getCreateTime());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getLookTime()!=null){
                        tv_look_time.setText(baobeiDetail.getLookTime());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getRemark()!=null){
                        tv_remark.setText(baobeiDetail.getRemark());
                    }
                    if(baobeiDetail !=null && baobeiDetail.getFeedback()!=null){
                        // Feedback goes into both the read-only view and the edit box, so edit
                        // mode starts from the current text.
                        tv_feedback.setText(baobeiDetail.getFeedback());
                        edit_feedback.setText(baobeiDetail.getFeedback());
                    }

                    //判断是否是本人操作
                    if(baobeiDetail!=null){
                        baobeiDetail.getIs_creator();
                        boolean isCreator=false;
                        // The creator test is a string equality between the report's userId and
                        // the signed-in user's id.
                        String baobeiDetailUserId = baobeiDetail.getUserId();
                        String userId = user.getId();
                        if(baobeiDetailUserId.equals(userId)){
                            isCreator=true;
                        }
                        // Status codes: 0 pending, 1 confirmed, 2 rejected. A pending report shows
                        // layout01 to non-creators and only layout02 to its creator. Confirmed and
                        // rejected reports show layout01 with a coloured result label whoever
                        // views them. Any other status leaves the visibility unchanged.
                        if(baobeiDetail.getStatus()==0){ //待处理

                            if (!isCreator){ //不是创建者

                                layout01.setVisibility(View.VISIBLE);
                                layout02.setVisibility(View.GONE );
                                tv_result.setText("报备待处理");
                                tv_result.setTextColor(getResources().getColor(R.color.font_8));

                                // "0" shows the read-only feedback and hides layout03; "1" shows
                                // layout03 and the editor instead. Any other value leaves both as
                                // initView set them.
                                if(is_edit.equals("0")){ //非编辑状态
                                    layout03.setVisibility(View.GONE );
                                    edit_feedback.setVisibility(View.GONE );
                                    tv_feedback.setVisibility(View.VISIBLE);
                                }else  if(is_edit.equals("1")){  //编辑状态
                                    layout03.setVisibility(View.VISIBLE);
                                    edit_feedback.setVisibility(View.VISIBLE );
                                    tv_feedback.setVisibility(View.GONE);
                                }
                            }else if (isCreator){ //是创建者
                                //只能显示反馈没有确认和拒绝按钮
                                layout01.setVisibility(View.GONE );
                                layout02.setVisibility(View.VISIBLE);
                                layout03.setVisibility(View.GONE );
                            }
                        }else if(baobeiDetail.getStatus()== 1){ //已确认
                            if (!isCreator){ //不是创建者
                                layout01.setVisibility(View.VISIBLE);
                                layout02.setVisibility(View.GONE );
                                layout03.setVisibility(View.GONE );
                                tv_result.setText("报备已确认");
                                tv_result.setTextColor(getResources().getColor(R.color.green02));
                            }else if (isCreator){ //是创建者
                                //只能显示反馈没有确认和拒绝按钮
                                layout01.setVisibility(View.VISIBLE);
                                layout02.setVisibility(View.GONE );
                                layout03.setVisibility(View.GONE );
                                tv_result.setText("报备已确认");
                                tv_result.setTextColor(getResources().getColor(R.color.green02));
                            }
                        }else if(baobeiDetail.getStatus()== 2){ //已拒绝
                            if (!isCreator){ //不是创建者
                                layout01.setVisibility(View.VISIBLE);
                                layout02.setVisibility(View.GONE );
                                layout03.setVisibility(View.GONE );
                                tv_result.setText("报备已拒绝");
                                tv_result.setTextColor(getResources().getColor(R.color.red));
                            }else if (isCreator){ //是创建者
                                //只能显示反馈没有确认和拒绝按钮
                                layout01.setVisibility(View.VISIBLE);
                                layout02.setVisibility(View.GONE );
                                layout03.setVisibility(View.GONE );
                                tv_result.setText("报备已拒绝");
                                tv_result.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    }

                } else {
                    // Concatenating with "" means a null message shows as the text "null" instead
                    // of throwing.
                    Toast.makeText(BaobeiInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport or HTTP failures show a generic string resource, and the screen stays
                // open.
                Toast.makeText(BaobeiInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds every view field and routes four buttons to onClick. The starting visibility (layout01
     * shown; layout02, layout03 and the editor hidden) lasts until a report loads.
     */
    private void initView() {
        findViewById(R.id.btn_copy).setOnClickListener(this);

        tv_sale_phone = findViewById(R.id.tv_sale_phone);
        tv_sale_name = findViewById(R.id.tv_sale_name);

        edit_feedback = findViewById(R.id.edit_feedback);
        edit_feedback.setVisibility(View.GONE);

        tv_result = findViewById(R.id.tv_result);

        layout01 = findViewById(R.id.layout01);
        layout02 = findViewById(R.id.layout02);
        layout03 = findViewById(R.id.layout03);
        layout01.setVisibility(View.VISIBLE);
        layout02.setVisibility(View.GONE);
        layout03.setVisibility(View.GONE );



        tv_feedback = findViewById(R.id.tv_feedback);


        tv_remark = findViewById(R.id.tv_remark);
        tv_look_time =findViewById(R.id.tv_look_time);
        tv_create_time =findViewById(R.id.tv_create_time);
        tv_customer_phone = findViewById(R.id.tv_customer_phone);
        tv_customer_name = findViewById(R.id.tv_customer_name);

        tv_campany  = findViewById(R.id.tv_campany);
        tv_house_name =  findViewById(R.id.tv_house_name);

        findViewById(R.id.btn_ok).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_edit_ok).setOnClickListener(this);
    }

    //报备响应
    private void applyResponse(int status) {
        // Sends the chosen status with the user and report ids. On a 200 reply it closes the
        // screen, and BaobeiListActivity reloads page 0 in onResume when it comes back to the
        // front.
        PostRequest<String> postRequest = OkGo.<String>post("https://www.api-host.example/public/api/report/check_report");
        postRequest.tag(this);
        postRequest.headers("Content-Type", "application/x-www-form-urlencoded");
        postRequest.params("userId", user.getId());
        postRequest.params("Rid", baobeiId);
        postRequest.params("status", status);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    Toast.makeText(BaobeiInfoActivity.this, "处理成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(BaobeiInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(BaobeiInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //报备反馈
    private void applyEidt() {
        // Trimming means whitespace-only input, such as "   ", becomes "" and is rejected with a
        // toast before any request is built.
        String feedback = edit_feedback.getText().toString().trim();
        if (feedback == null || feedback.length() == 0) {
            Toast.makeText(this, "反馈不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        PostRequest<String> postRequest = OkGo.<String>post("https://www.api-host.example/public/api/report/report_feedback");
        postRequest.tag(this);
        postRequest.headers("Content-Type", "application/x-www-form-urlencoded");
        postRequest.params("userId", user.getId());
        postRequest.params("Rid", baobeiId);
        postRequest.params("feedback", feedback);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    Toast.makeText(BaobeiInfoActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                    // Closing on success returns to the previous screen. On failure the screen
                    // stays open so the text can be edited and sent again.
                    finish();
                } else {
                    Toast.makeText(BaobeiInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(BaobeiInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cancel button rejects (status 2), ok confirms (status 1), edit-ok submits feedback
        // and copy exports the loaded report.
        switch (v.getId()) {

            case R.id.btn_cancel:
                applyResponse(2); //2拒绝
                break;
            case R.id.btn_ok:
                applyResponse(1); //1确认
                break;
            case R.id.btn_edit_ok:
                applyEidt();
                break;
            case R.id.btn_copy:
                // Builds labelled lines in a fixed order, skipping null fields; every line except
                // the remark ends in a newline. For example, if only the project name and client
                // phone are set, the text is two lines with a trailing newline.
                String text = "";
                if (baobeiDetail != null && baobeiDetail.getProjectname()!=null) {
                    text += "楼盘名称:"+baobeiDetail.getProjectname()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getCompany()!=null) {
                    text += "公司名称:"+baobeiDetail.getCompany()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getClient_name()!=null) {
                    text += "客户名称:"+baobeiDetail.getClient_name()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getClient_phone()!=null) {
                    text += "客户电话:"+baobeiDetail.getClient_phone()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getCreateTime()!=null) {
                    text += "报备日期:"+baobeiDetail.getCreateTime()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getLookTime()!=null) {
                    text += "带看日期:"+baobeiDetail.getLookTime()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getSalesmanName()!=null) {
                    text += "业务员姓名:"+baobeiDetail.getSalesmanName()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getSalesmanPhone()!=null) {
                    text += "业务员电话:"+baobeiDetail.getSalesmanPhone()+"\n";
                }
                if (baobeiDetail != null && baobeiDetail.getRemark()!=null) {
                    text += "备注:"+baobeiDetail.getRemark();
                }

                // The assembled text, possibly empty, is handed to CopyButtonLibrary.
                new CopyButtonLibrary(this, text).init();
                break;
            default:
                break;
        }
    }

}
