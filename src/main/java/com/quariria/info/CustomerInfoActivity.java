/*
 * Shows one customer's record fetched from the client_info endpoint and lets the viewer act on it
 * according to how the screen was opened. onCreate reads the customerId, mode and aid extras, then
 * requests the record, and onResume requests it again, so the record is fetched on first show and
 * each time the screen returns. Each successful response stores the record in customerInfo and the
 * poster's id in customerPosterId, then initView binds every view and, when the record has
 * applications, initList fills the list from data. onClick reads customerInfo, and its listeners
 * are attached only inside initView, after a record has arrived.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.Apply;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.CustomerInfo;
import com.quariria.info.model.CustomerInfoResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import qiu.niorgai.StatusBarCompat;

/**
 * 客户信息
 */
public class CustomerInfoActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout btn_apply;
    private LinearLayout btn_callphone;
    private User user;
    private View btn_agent_info;
    private View layout_title;
    private CircleImageView touxiang;
    private LinearLayout layout_yuyue;
    private TextView customer_name;
    private TextView txt_nickname;
    private TextView txt_type;
    private TextView txt_area;
    private TextView txt_remark;
    private TextView txt_min;
    private TextView txt_max;
    private TextView txt_phone;
    /**
     * Sent as the Aid parameter. It is set only when mode is "order" and the aid extra is
     * non-empty; otherwise it stays null.
     */
    private String mAid;
    private TextView item_company;
    private View layout_house_name;

    private TextView txt_house_name;

    private ListView listView;
    /**
     * Backing list for commonAdapter. It is cleared and refilled from each response that carries
     * applications, and item click handlers read it by position.
     */
    private List<Apply> data = new ArrayList<>();
    private CommonAdapter<Apply> commonAdapter;
    private String customerId; //客户ID

    /**
     * Stays empty unless the launching intent supplies a mode extra. An empty mode shows
     * layout_yuyue and hides the call button; any other value does the reverse.
     */
    private String mode = "";

    /**
     * Null until the first successful response. Every click handler reads it.
     */
    private CustomerInfo customerInfo;
    private String customerPosterId; //客户发帖人的ID，验证是否是自己的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);

        // Read once. Its id is sent with each request and compared with customerPosterId to spot
        // the viewer's own customers.
        user = UserSingle.getInstance().getUser(this);

        layout_title = findViewById(R.id.layout_title);

        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.theme));

        customerId = getIntent().getStringExtra("customerId");

        layout_yuyue = findViewById(R.id.layout_yuyue);

        layout_house_name = findViewById(R.id.layout_house_name);
        // Stays hidden until initView finds a project name in order mode.
        layout_house_name.setVisibility(View.GONE);


        layout_yuyue.setVisibility(View.VISIBLE);

        // Keeping the empty-string default when the extra is absent lets the later mode.equals
        // calls run without a null mode.
        if(getIntent().getStringExtra("mode")!=null){
            mode = getIntent().getStringExtra("mode");
        }

        if(mode.equals("order")){ //客户订单
            String aid = getIntent().getStringExtra("aid");
            if(aid!=null&&aid.length()>0){
                mAid = aid;
            }
        }

        // This fetch runs here and again in onResume, which follows onCreate. Each response
        // rebuilds the views.
        getCustomerInfo(customerId);

        initBase();
    }

    /**
     * Posts the customer id, the viewer's id and mAid. The body is parsed twice: first as
     * BaseResponse to check the code, then as CustomerInfoResponse for the payload. Code 200 with
     * data updates the state and rebuilds the views. Any other code shows the server message as a
     * toast, and a transport error shows error_500.
     */
    private void getCustomerInfo(String id){
        String identify = user.getId();
        // tag(this) labels the request with this activity in OkGo.
        PostRequest request = (PostRequest) OkGo.<String>post("https://www.api-host.example/public/api/client/client_info")
                .tag(this)
                .params("id",id)
                .params("userId",identify)
                .params("Aid",mAid);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseResponse res = new Gson().fromJson(response.body(),BaseResponse.class);
                if(res.getCode() == 200){

                    CustomerInfoResponse response1 = new Gson().fromJson(response.body(),CustomerInfoResponse.class);
                    if(response1.getData()!=null){
                        customerInfo = response1.getData();

                        if(customerInfo!=null){
                            // If the record has no userId, customerPosterId keeps its value from
                            // an earlier response.
                            if(customerInfo.getUserId()!=null){
                                customerPosterId = customerInfo.getUserId();
                            }
                        }

                        initView();
                    }

                }else{
                    Toast.makeText(CustomerInfoActivity.this,""+res.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(CustomerInfoActivity.this,R.string.error_500,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs after each successful fetch, so it looks up views and attaches listeners again each
     * time. It must not run before customerInfo is set. Visibility of btn_apply is decided in
     * steps, and each later step overrides the earlier ones.
     */
    private void initView(){
        btn_agent_info = findViewById(R.id.btn_agent_info);

        txt_house_name = findViewById(R.id.txt_house_name);
        // The project row appears only in order mode with a non-empty apply_project.
        if(mode.equals("order")){
            if(customerInfo.getApply_project()!=null&&customerInfo.getApply_project().length()>0){
                layout_house_name.setVisibility(View.VISIBLE);
                txt_house_name.setText(""+customerInfo.getApply_project());
            }else{
                layout_house_name.setVisibility(View.GONE);
            }
        }else{
            layout_house_name.setVisibility(View.GONE);
        }

        btn_callphone = findViewById(R.id.btn_callphone);
        txt_phone = findViewById(R.id.txt_phone);

        btn_apply = findViewById(R.id.btn_apply);
        btn_apply.setOnClickListener(this);

        if(customerInfo.getPhone()!=null&&customerInfo.getPhone().length()>0){
            txt_phone.setText(customerInfo.getPhone());
        }

        btn_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.callPhone(CustomerInfoActivity.this,customerInfo.getPhone());
            }
        });

        // Only identity 2 gets btn_apply here, and the next two checks can still hide it.
        if(user.getIdentity()==2){
            btn_apply.setVisibility(View.VISIBLE);
        }else{
            btn_apply.setVisibility(View.GONE);
        }

        //隐藏自己的客户
        if(user!=null){
            // A customer posted by the viewer never shows btn_apply.
            if(user.getId().equals(customerPosterId)){
                btn_apply.setVisibility(View.GONE);
            }
        }

        // Any non-empty mode overrides the checks above. For example, mode "order" with identity 2
        // still ends with btn_apply hidden and the call button shown.
        if(mode!=null&&!mode.equals("")){
            btn_callphone.setVisibility(View.VISIBLE);
            btn_apply.setVisibility(View.GONE);
            layout_yuyue.setVisibility(View.GONE);
        }else{
            btn_callphone.setVisibility(View.GONE);
            layout_yuyue.setVisibility(View.VISIBLE);
        }


        // is_apply only sets whether btn_apply takes clicks and how it looks, not whether it is
        // visible. Any non-zero value disables it with the font_9 colour.
        if(customerInfo.getIs_apply() == 0){ //0:没预约
            btn_apply.setEnabled(true);
            btn_apply.setBackground(getDrawable(R.color.theme));
        }else{
            btn_apply.setEnabled(false);
            btn_apply.setBackground(getDrawable(R.color.font_9));
        }

        txt_area = findViewById(R.id.txt_area);
        if(customerInfo.getArea()!=null){
            txt_area.setText(""+customerInfo.getArea());
        }

        txt_remark = findViewById(R.id.txt_remark);
        if(customerInfo.getRemark()!=null){
            txt_remark.setText(""+customerInfo.getRemark());
        }

        txt_min = findViewById(R.id.txt_min);
        // min and max are written without the null checks the other fields get.
        txt_min.setText(""+customerInfo.getMin());

        txt_max = findViewById(R.id.txt_max);
        txt_max.setText(""+customerInfo.getMax());

        customer_name = findViewById(R.id.customer_name);
        if(customerInfo.getClientName()!=null){
            customer_name.setText(customerInfo.getClientName());
        }

        txt_type = findViewById(R.id.txt_type);
        if(customerInfo.getType()!=null){
            txt_type.setText(""+customerInfo.getType());
        }

        txt_nickname = findViewById(R.id.txt_nickname);
        if(customerInfo.getUserName()!=null){
            txt_nickname.setText(""+customerInfo.getUserName());
        }

        item_company = findViewById(R.id.item_company);
        if(customerInfo.getCompany()!=null){
            item_company.setText(""+customerInfo.getCompany());
        }

        touxiang = findViewById(R.id.touxiang);

        // The avatar is loaded only when the path has a dot after its first character. A path
        // starting with http or www is used as is; anything else gets the site host prepended, so
        // "/img/a.jpg" becomes the host followed by "/img/a.jpg". Otherwise no load is made.
        if(customerInfo.getHeadImg()!=null){
            if(customerInfo.getHeadImg().lastIndexOf(".")>0){
                if(customerInfo.getHeadImg().startsWith("http")|customerInfo.getHeadImg().startsWith("www")){
                    Glide.with(this).load(customerInfo.getHeadImg()).into(touxiang);
                }else{
                    Glide.with(this).load("http://www.api-host.example"+customerInfo.getHeadImg()).into(touxiang);
                }
            }
        }

        // If the record has no applications, data and the list keep whatever an earlier response
        // put there.
        if(customerInfo.getAll_apply()!=null&&customerInfo.getAll_apply().size()>0){
            data.clear();
            data.addAll(customerInfo.getAll_apply());
            initList();
        }

        // This is the same view as btn_agent_info above, and its clicks go to onClick.
        findViewById(R.id.btn_agent_info).setOnClickListener(this);

    }

    /**
     * Builds a new adapter over data on every call and sets it on the list. Repeated fetches
     * therefore replace the adapter instead of notifying the old one.
     */
    private void initList(){
        listView = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<Apply>(this,data,R.layout.item_apply_info) {
            @Override
            public void convert(ViewHolder holder, Apply apply) {
                View item = holder.getConvertView().findViewById(R.id.item);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the tag set on the item below. It is read at
                        // click time, so it matches the row currently bound to this view.
                        int position = (int)view.getTag();
                        Apply temp = data.get(position);

                        // The viewer's own customer always opens the house page. For another
                        // poster's customer, identity 2 gets a toast instead, and any other
                        // identity opens the same page with the same extras.
                        if(user.getId().equals(customerPosterId)){
                            startActivity(new Intent(CustomerInfoActivity.this, HouseInfoActivity.class)
                                    .putExtra("id","" +temp.getPid())
                                    .putExtra("aid","" +temp.getAid())
                                    .putExtra("cid",customerInfo.getId())
                                    .putExtra("mode","apply"));
                        }else{
                            if(user!=null){
                                if(user.getIdentity() == 2){
                                    Toast.makeText(CustomerInfoActivity.this,"只有总代和自己发布的用户可以查看楼盘",Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            startActivity(new Intent(CustomerInfoActivity.this, HouseInfoActivity.class)
                                    .putExtra("id","" +temp.getPid())
                                    .putExtra("aid","" +temp.getAid())
                                    .putExtra("cid",customerInfo.getId())
                                    .putExtra("mode","apply"));
                        }
                    }
                });
                item.setTag(holder.getPosition());

                if(apply.getLoupan()!=null){
                    holder.setText(R.id.house,""+apply.getLoupan());
                }

                final ImageView headView = holder.getConvertView().findViewById(R.id.head_cover);
                // No dot after the first character, or a null or empty path, gets the house03
                // placeholder. An http or www path loads directly, and a path starting with / gets
                // the site host prepended. A dotted path matching none of these gets no load call.
                if(apply.getpImg()!=null&&apply.getpImg().length()>0){
                    if(apply.getpImg().lastIndexOf(".")>0){
                        if(apply.getpImg().startsWith("http")|apply.getpImg().startsWith("www")){
                            Glide.with(CustomerInfoActivity.this).setDefaultRequestOptions(MyApplication.touxiangImageOptions).load(apply.getpImg()).into(headView);
                        }else if(apply.getpImg().startsWith("/")){
                            Glide.with(CustomerInfoActivity.this).setDefaultRequestOptions(MyApplication.touxiangImageOptions).load("http://www.api-host.example"+apply.getpImg()).into(headView);
                        }
                    }else{
                        Glide.with(CustomerInfoActivity.this).setDefaultRequestOptions(MyApplication.touxiangImageOptions).load(getResources().getDrawable(R.mipmap.house03)).into(headView);
                    }

                }else{
                    Glide.with(CustomerInfoActivity.this).setDefaultRequestOptions(MyApplication.touxiangImageOptions).load(getResources().getDrawable(R.mipmap.house03)).into(headView);
                }

            }
        };

        listView.setAdapter(commonAdapter);

    }

    @Override
    public void onClick(View view) {
        // Both cases read customerInfo, which is safe only because these listeners are attached in
        // initView after a fetch succeeds.
        switch (view.getId()){
            case R.id.btn_agent_info:
                // Passes the poster's id, name, company and avatar path from the record, not those
                // of the signed-in user.
                startActivity(new Intent(this,AgentInfoActivity.class)
                        .putExtra("id",customerInfo.getUserId())
                        .putExtra("nickname",customerInfo.getUserName())
                        .putExtra("company",customerInfo.getCompany())
                        .putExtra("img",customerInfo.getHeadImg()));
                break;
            case R.id.btn_apply:
                // Opens the house list with the customer record's id.
                startActivity(new Intent(this, HouseListActivity.class).putExtra("id",customerInfo.getId()));

                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, including the one straight after onCreate, so the views match
        // the server each time the screen returns to the foreground.
        getCustomerInfo(customerId);
    }

    @Override
    public void onBackPressed() {
        // Only delegates; there is no extra handling.
        super.onBackPressed();
    }
}
