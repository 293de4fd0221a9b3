/*
 * Publishes a new customer with a name, budget range, remark, property type and target area,
 * sending them as query parameters and closing the screen when the server reports success. The
 * property type comes from a dictionary list loaded through MyUtils.getDictList and chosen in a
 * one-column picker, which stores the chosen Dict id in mType. The area is picked in
 * SelectAreaActivity. The BaseQueryModel is handed over through ModelSingle before that screen
 * starts, and on return its province, city and county entries are joined into an id string and a
 * display name. onClick validates the typed fields and both picked values before postNewCustomer
 * runs.
 */
package com.quariria.info;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.ixvinor.util.ProgressUtil;
import com.google.gson.Gson;
import com.quariria.info.model.BaseQueryModel;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dict;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

/*
 * 客户钉盘 - 发布新的客户
 * */
public class AddCustomerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognize the area result.
     */
    private static final int REQUEST_CODE_AREA = 9943;

    private LinearLayout btn_submit;
    private EditText edit_customer_name;
    private EditText edit_remark;
    private String mName,mPhone,mRemark;
    /**
     * Only mArea starts as an empty string; mGender and mType start null, and mType stays null
     * until a property type is picked, which the submit check requires.
     */
    private String mGender,mType,mArea = "";
    /**
     * Id of the chosen property type; it is copied into mType, which is the value that gets
     * posted.
     */
    private String SelectPropertyId;
    /**
     * Set by openFilter to the index of the last option chosen there.
     */
    private int selectedPosition;//选中的位置
    private TextView btn_area,btn_property;
    /**
     * Read once from SharedPreferences under USERID when the activity object is created, before
     * onCreate; it is the id posted with the customer.
     */
    String userId = SharedPreferencesUtils.getInstance().getString("USERID");
    /**
     * Shared with SelectAreaActivity through ModelSingle; its province, city and county fields
     * carry the chosen area back.
     */
    private BaseQueryModel query;
    private EditText edit_min;
    private EditText edit_max;
    private String mMin;
    private String mMax;
    private ArrayList<String> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        initBase();
        initView();
        // query has to exist before the area button is tapped, since that handler hands it over
        // and onActivityResult reads it.
        query = new BaseQueryModel();
    }

    private void initView() {
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setEnabled(true);
        btn_submit.setOnClickListener(this);
        btn_property = findViewById(R.id.btn_property);
        btn_property.setOnClickListener(this);
        edit_customer_name = findViewById(R.id.edit_customer_name);
        edit_min = findViewById(R.id.edit_min);
        edit_max = findViewById(R.id.edit_max);
        edit_remark = findViewById(R.id.edit_remark);
        btn_area = findViewById(R.id.btn_area);
        btn_area.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:
                mName = edit_customer_name.getText().toString().trim();
                mMin = edit_min.getText().toString().trim();
                mMax = edit_max.getText().toString().trim();
                mRemark = edit_remark.getText().toString().trim();
                // Each check stops at the first empty value with a 500 ms toast. Typed fields are
                // trimmed first, and the budgets are only checked for presence; they are never
                // parsed or compared.
                if(mName==null || mName.equals("")){
                    MyUtils.showMyToast(AddCustomerActivity.this,"客户姓名不能为空",500);
                    return;
                }
                if(mName==null || mName.equals("")){
                    MyUtils.showMyToast(AddCustomerActivity.this,"客户姓名不能为空",500);
                    return;
                }
                if(mMin==null || mMin.equals("")){
                    MyUtils.showMyToast(AddCustomerActivity.this,"最低预算不能为空",500);
                    return;
                }
                if(mMax==null || mMax.equals("")){
                    MyUtils.showMyToast(AddCustomerActivity.this,"最高预算不能为空",500);
                    return;
                }
                if(mRemark==null || mRemark.equals("")){
                    MyUtils.showMyToast(AddCustomerActivity.this,"备注不能为空",500);
                    return;
                }
                // mType and mArea are not typed; they are filled only by the property picker and
                // the area screen.
                if(mType==null || mType.equals("")){
                    MyUtils.showMyToast(AddCustomerActivity.this,"物业类型不能为空",500);
                    return;
                }
                if(mArea==null || mArea.equals("")){
                    MyUtils.showMyToast(AddCustomerActivity.this,"目标区域不能为空",500);
                    return;
                }
                // Disabled before posting so a second tap cannot publish twice; postNewCustomer
                // re-enables it on both success and error.
                btn_submit.setEnabled(false);
                postNewCustomer();
                break;
            case R.id.btn_property:
                //获取物业类型数据
                MyUtils.getDictList(AddCustomerActivity.this, "/fit/get_type", new MyUtils.LoadCallback() {
                    @Override
                    public void callback(List list) {
                        // A null or empty list shows a no-data toast instead of an empty picker.
                        if(list != null && list.size() != 0){
                            openDictPicker(list);
                        }else{
                            Toast.makeText(AddCustomerActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                break;

            case R.id.btn_area:
                // Has to be stored before the area screen starts, because the result is read from
                // this same object and not from the returned Intent.
                ModelSingle.getInstance().setModel(query);
                //预选中数据
                Intent intent = new Intent(this, SelectAreaActivity.class);
                // The current id string and name are passed along as extras; both are empty
                // strings before the first choice.
                intent.putExtra("area_id",mArea);
                intent.putExtra("area_name",areaName);
                startActivityForResult(intent,REQUEST_CODE_AREA);
                break;

        }
    }
    /**
     * Display form of the chosen area, built alongside mArea in onActivityResult.
     */
    private String areaName="";
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful area result is handled; on cancel, mArea and areaName keep their
        // earlier values.
        if(resultCode==RESULT_OK && requestCode==REQUEST_CODE_AREA){
            // Levels are appended in order, each followed by a separator, and then the last
            // character is cut. Province 1, city 2 and county 3 give "1|2|3" and a matching
            // three-part name joined by "-"; with only a province set, the result is just its id.
            mArea = "";
            areaName = "";
            if(query.province != null){
                mArea += query.province.getId()+"|";
                areaName += query.province.getName()+"-";
            }
            if(query.city != null){
                mArea += query.city.getId()+"|";
                areaName += query.city.getName()+"-";
            }
            if(query.county != null){
                mArea += query.county.getId()+"|";
                areaName += query.county.getName()+"-";
            }
            // Needs at least one of the three levels to be set, because cutting one character from
            // an empty string throws.
            mArea = mArea.substring(0,mArea.length()-1);
            areaName = areaName.substring(0,areaName.length()-1);
            btn_area.setText(areaName);
        }
    }

    //发布客户
    private void postNewCustomer() {
        final Dialog dialog = ProgressUtil.createDialog(this,"正在发布...");
        // The progress dialog is dismissed in both callbacks, before the response is parsed.
        dialog.show();
        OkGo.<String>get("https://www.app-server.example/public/api/client/issue_client")
                .tag(this)
                .params("userId",userId)//用户ID
                .params("name",mName)//客户姓名
                .params("gender","")
                .params("phone","")
                .params("area",mArea)//目标区域
                .params("type",mType)//物业类型
                .params("min",mMin)//最低预算
                .params("max",mMax)//最高预算
                .params("remark",mRemark)//备注
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dialog.dismiss();
                        btn_submit.setEnabled(true);
                        BaseResponse baseResponse = new Gson().fromJson(response.body(),BaseResponse.class);
                        // Success shows the server message and closes the screen; any other code
                        // shows the message and leaves the form open for another try.
                        if(baseResponse.getCode()==200){
                            MyUtils.showMyToast(AddCustomerActivity.this,""+baseResponse.getMessage(),500);
                            finish();
                        }else {
                            Toast.makeText(AddCustomerActivity.this, ""+baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        dialog.dismiss();
                        btn_submit.setEnabled(true);
                        Toast.makeText(AddCustomerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //选择物业类型
    private void openDictPicker(final List<Dict> data) {
        //条件选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的相关信息：
                Dict baseModel =  data.get(options1);
                // options1 indexes the list passed in, so each picker row maps to the Dict at the
                // same position in data.
                btn_property.setText(baseModel.getName()+"");
                SelectPropertyId = baseModel.getId();
                mType = SelectPropertyId;
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme))
                .setCancelColor(getResources().getColor(R.color.theme))
                .build();
        //设置数据()
        pvOptions.setPicker(data);
        pvOptions.show();
    }

    /**
     * Shows a one-column picker over the given strings, writes the chosen one into btn_text and
     * keeps its index in selectedPosition.
     */
    private void openFilter(final ArrayList<String> list, final TextView btn_text) {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的相关信息：
                selectedPosition = options1;
                btn_text.setText(list.get(selectedPosition)+"");
            }
        }).build();

        pvOptions.setPicker(list);
        pvOptions.show();
    }
}
