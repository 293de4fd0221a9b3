/*
 * Collects house search filters (area, price range, type and tag) into one BaseQueryModel and
 * hands it back to the caller. The area is chosen on SelectAreaActivity, which is launched after
 * the query is put into ModelSingle. When that screen returns, the province, city and county
 * fields of the same query are joined into an id path and a display name. Price comes from a fixed
 * list that is parsed into min and max, while the type and tag lists are loaded from the server
 * and picked as Dict values. Submit stores the query in ModelSingle and finishes with RESULT_OK.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.quariria.info.model.BaseQueryModel;
import com.quariria.info.model.Dict;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class HouseFilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the area screen; onActivityResult only reacts to results carrying this
     * code.
     */
    private static final int REQUST_CODE_AREA_FILER = 3007;
    private TextView btn_area;
    private TextView btn_price;
    private TextView btn_type;
    private TextView btn_tags;

    /**
     * Filter state shared by every picker; it is created once in onCreate, so each choice adds to
     * it until submit.
     */
    private BaseQueryModel query;
    /**
     * Area ids joined by '|', from the widest level that is set to the narrowest.
     */
    private String mArea = "";
    private String areaName = "";
    private String mType;
    private String mTags;
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Index of the last price option picked.
     */
    private int selectedPosition = 0;
    private String max;
    private String min;
    /**
     * Id of the last Dict picked in either dictionary picker; it is copied into mType or mTags
     * depending on the mode.
     */
    private String SelectPropertyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_filter);
        initBase();
        query = new BaseQueryModel();
        initView();
    }

    private void initView() {
        btn_area = findViewById(R.id.btn_area);
        btn_price = findViewById(R.id.btn_price);
        btn_type = findViewById(R.id.btn_type);
        btn_tags = findViewById(R.id.btn_tags);

        btn_area.setOnClickListener(this);
        btn_price.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_tags.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
       // Cancelled results, or results with any other request code, leave the area unchanged.
       if(resultCode==RESULT_OK){
            if(requestCode==REQUST_CODE_AREA_FILER){
                // Both strings are rebuilt from scratch each time, so a deeper choice made earlier
                // does not linger; the name ends as the most specific level present.
                mArea = "";
                areaName = "";
                if (query.province != null) {
                    mArea += query.province.getId() + "|";
                    areaName = query.province.getName();
                }
                if (query.city != null) {
                    mArea += query.city.getId() + "|";

                    areaName = query.city.getName();
                }
                if (query.county != null) {

                    mArea  += query.county.getId() + "|";
                    areaName = query.county.getName();
                }
                // Drops the trailing '|', e.g. province 11 and city 1101 give '11|1101|' and then
                // '11|1101'.
                mArea = mArea.substring(0,mArea.length()-1);
                btn_area.setText(areaName);
                query.areaName = areaName;
                query.mArea = mArea;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit://提交
                // Publishes the query before finishing, so the caller can read it once it gets
                // RESULT_OK.
                ModelSingle.getInstance().setMode3(query);
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.btn_area:
                // The area screen gets this same query object, and its province, city and county
                // fields are read back in onActivityResult.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, SelectAreaActivity.class), REQUST_CODE_AREA_FILER);
                break;
            case R.id.btn_price:
                // The shared list is refilled on each click; the labels must match the parsing in
                // openFilter, which splits on '~' and strips '万'.
                list.clear();
                list.add("全部");
                list.add("0~50万");
                list.add("50~100万");
                list.add("100~500万");
                list.add("500~1000万");
                list.add("1000~2000万");
                list.add("2000万以上");
                openFilter(list, btn_price);
                break;
            case R.id.btn_type:
                // Type options come from the server; a null or empty result shows a toast instead
                // of an empty picker.
                MyUtils.getDictList(this, "/fit/get_type", new MyUtils.LoadCallback() {
                    @Override
                    public void callback(List list) {
                        if (list != null && list.size() != 0) {
                            openDictPicker(list, btn_type, 1);
                        } else {
                            Toast.makeText(HouseFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btn_tags:
                MyUtils.getDictList(this, "/fit/get_label", new MyUtils.LoadCallback() {
                    @Override
                    public void callback(List list) {
                        if (list != null && list.size() != 0) {
                            openDictPicker(list, btn_tags, 2);
                        } else {
                            Toast.makeText(HouseFilterActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * Shows a single-column picker over server Dict items. Mode 1 stores the choice as the house
     * type and mode 2 as the tag; any other mode only updates the button text and
     * SelectPropertyId.
     */
    private void openDictPicker(final List<Dict> data, final TextView btn_obj, final int mode) {
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                Dict value = data.get(options1);
                btn_obj.setText("" + value.getName());
                SelectPropertyId = value.getId();
                if (mode == 1) {
                    mType = SelectPropertyId;
                    query.mType = value;
                } else if (mode == 2) {
                    mTags = SelectPropertyId;
                    query.mTags = value;
                }
            }
        })
                .setSubmitColor(getResources().getColor(R.color.theme))
                .setCancelColor(getResources().getColor(R.color.theme))
                .build();


        pvNoLinkOptions.setPicker(data);
        pvNoLinkOptions.show();
    }

    /**
     * Shows a single-column picker over the price labels and turns the chosen label into min and
     * max strings on the query.
     */
    private void openFilter(final ArrayList<String> list, final TextView btn_text) {
        //条件选择器
        OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                selectedPosition = options1;
                btn_text.setText("" + list.get(selectedPosition));

                String val = list.get(selectedPosition);
                // A range such as '50~100万' splits into '50' and '100万', giving min '50' and max
                // '100'; the check needs the '~' to come after the first character.
                if (val.lastIndexOf("~") > 0) {
                    String[] temp = val.split("~");
                    min = temp[0];
                    max = temp[1].replace("万", "");
                    query.min = min;
                    query.max = max;
                } else if (val.equals("全部")) {
                    min = "";
                    max = "";
                    query.min = min;
                    query.max = max;
                } else if (val.equals("2000万以上")) {
                    min = "2000";
                    max = "0";
                    query.min = min;
                    query.max = max;
                }
            }
        }).build();

        pvNoLinkOptions.setPicker(list);
        pvNoLinkOptions.show();
    }

}
