/*
 * Form for creating or editing a project: title, address, commission, area, unit types, labels,
 * selling text and up to nine images. With a "houseid" extra, getInfo fetches project_info,
 * showInfo fills the form, and the dynamic button is shown. Area, types and labels come from child
 * activities through ModelSingle. The area picker fills the shared query object, and the type and
 * label pickers leave a list that onActivityResult reads back, while the selling text returns as
 * an intent extra. Images are uploaded as soon as they are picked, and postHouse sends the grid's
 * URLs as JSON along with the other fields.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.image_picker.ImagePickerAdapter;
import com.google.gson.Gson;
import com.quariria.info.model.BaseQueryModel;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dict;
import com.quariria.info.model.HouseInfo;
import com.quariria.info.model.HouseInfoResponse;
import com.quariria.info.model.HouseType;
import com.quariria.info.model.Label;
import com.quariria.info.model.SimpleContent;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyImageUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

/*
 * Publishes a project, or edits one (extra "houseid").
 * */
public class HouseEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes let onActivityResult tell the child screens' results apart.
     */
    private static final int REQUEST_CODE_AREA = 9944;
    private static final int REQUEST_CODE_TYPE = 9945;
    private static final int REQUEST_CODE_LABEL = 9946;
    private static final int REQUEST_CODE_SELLING = 9947;
    private static final int REQUEST_CODE_IMAGE = 1001;
    /**
     * Image cap for the grid. The picker may add MAX_NUM minus the current count, e.g. with 4
     * images it allows 5 more.
     */
    public static final int MAX_NUM = 9;
    private String houseId;
    private User user;
    private EditText edit_title, edit_address, edit_commission;
    private TextView btn_area, btn_type, btn_label, btn_selling;
    private View btn_dynamic;
    private ImagePickerAdapter<String> pickAdapter;
    /**
     * Passed to SelectAreaActivity through ModelSingle. Its province, city and county are read
     * back on REQUEST_CODE_AREA.
     */
    private BaseQueryModel query = new BaseQueryModel();
    /**
     * mArea holds area ids joined by "|" and mSelling the selling text. Both start empty and are
     * posted as-is if never set.
     */
    private String mArea = "", mSelling = "";
    // Sent only when picked here; an edit without them keeps the stored ones.
    private List<Dict> mTypes, mLabels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_edit);
        initBase();
        // Cached user whose id is sent by both getInfo and postHouse.
        user = UserSingle.getInstance().getUser(this);
        initView();
        houseId = getIntent().getStringExtra("houseid");
        // No "houseid" means a new project: no prefill, and the dynamic button keeps its layout
        // visibility.
        if(houseId!=null){
            btn_dynamic.setVisibility(View.VISIBLE);
            getInfo();
        }
    }

    private void initView() {
        edit_title = findViewById(R.id.edit_title);
        edit_address = findViewById(R.id.edit_address);
        edit_commission = findViewById(R.id.edit_commission);
        btn_area = findViewById(R.id.btn_area);
        btn_type = findViewById(R.id.btn_type);
        btn_label = findViewById(R.id.btn_label);
        btn_selling = findViewById(R.id.btn_selling);
        btn_dynamic = findViewById(R.id.btn_dynamic);
        btn_area.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_label.setOnClickListener(this);
        btn_selling.setOnClickListener(this);
        btn_dynamic.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);

        GridView gridView = findViewById(R.id.grid);
        pickAdapter = new ImagePickerAdapter<>(this);
        pickAdapter.setMax(MAX_NUM);
        pickAdapter.setAddAble(true);
        pickAdapter.setDeleteAble(true);
        gridView.setAdapter(pickAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell just past the last image is the add tile; e.g. with 3 images, positions
                // 0-2 are images and position 3 opens the picker. Taps on image cells do nothing
                // here.
                if (position == pickAdapter.getPaths().size()) {
                    PictureSelector.create(HouseEditActivity.this)
                            .openGallery(PictureMimeType.ofImage())
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)
                            .compress(true)
                            .maxSelectNum(MAX_NUM - pickAdapter.getPaths().size())
                            .forResult(REQUEST_CODE_IMAGE);
                }
            }
        });
    }

    private void getInfo() {
        OkGo.<String>post("https://www.estate-api.example" + "/public/api/project/project_info")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("id", houseId)
                .params("userId", user.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            // The body is parsed again into the typed response; a null data object
                            // leaves the form empty.
                            HouseInfo houseInfo = new Gson().fromJson(response.body(), HouseInfoResponse.class).getData();
                            if (houseInfo != null) {
                                showInfo(houseInfo);
                            }
                        } else {
                            Toast.makeText(HouseEditActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(HouseEditActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // Fills the form from project_info.
    private void showInfo(HouseInfo houseInfo) {
        edit_title.setText(houseInfo.getTitle());
        edit_address.setText(houseInfo.getAddress());
        edit_commission.setText(houseInfo.getCommission());
        // mArea takes the stored area id, so an edit that never reopens the area picker posts the
        // existing area.
        mArea = houseInfo.getArea_id();
        btn_area.setText(houseInfo.getArea());
        mSelling = houseInfo.getSelling();
        btn_selling.setText(mSelling);
        String types = "";
        if (houseInfo.getType() != null) {
            for (HouseType houseType : houseInfo.getType()) {
                // Each type adds one line ending in "\n", and the trim below drops the final
                // newline.
                types += typeText(houseType.getType_name(), houseType.getPrice(), houseType.getMin(), houseType.getMax());
            }
        }
        btn_type.setText(types.trim());
        String labels = "";
        if (houseInfo.getLabel() != null) {
            for (Label label : houseInfo.getLabel()) {
                labels += label.getLabel_name() + " ";
            }
        }
        btn_label.setText(labels.trim());
        // Cleared first so a repeated fill does not duplicate the server images in the grid.
        pickAdapter.clear();
        if (houseInfo.getTopImg() != null) {
            for (SimpleContent simpleContent : houseInfo.getTopImg()) {
                pickAdapter.addPath(simpleContent.getImg());
            }
        }
    }

    /**
     * Parameters are Object so both HouseType and Dict values can be passed, and concatenation
     * prints them with String.valueOf. E.g. ("A", 12000, 80, 120) gives "A 12000元/m²(总价:80-120万)"
     * followed by a newline.
     */
    private String typeText(String name, Object price, Object min, Object max) {
        return name + " " + price + "元/m²(总价:" + min + "-" + max + "万)\n";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_area:
                // The query object must be registered before the area screen starts so that screen
                // can write into it.
                ModelSingle.getInstance().setModel(query);
                startActivityForResult(new Intent(this, SelectAreaActivity.class), REQUEST_CODE_AREA);
                break;
            case R.id.btn_type:
                startActivityForResult(new Intent(this, SelectLabelsActivity.class), REQUEST_CODE_TYPE);
                break;
            case R.id.btn_label:
                startActivityForResult(new Intent(this, SelectTagsActivity.class).putExtra("mode", "tags"), REQUEST_CODE_LABEL);
                break;
            case R.id.btn_selling:
                // Mode 0 opens the selling-text editor for a result. Mode 1, below, opens the
                // dynamic editor for this houseId without expecting a result.
                startActivityForResult(new Intent(this, AddHouseUpdateActivity.class).putExtra("mode", 0), REQUEST_CODE_SELLING);
                break;
            case R.id.btn_dynamic:
                startActivity(new Intent(this, AddHouseUpdateActivity.class)
                        .putExtra("mode", 1)
                        .putExtra("houseid", houseId));
                break;
            case R.id.btn_submit:
                postHouse();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child screens leave every field as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CODE_AREA) {
            // Ids and names are rebuilt from whichever levels are set, and the trailing separator
            // is cut off. E.g. province id 1 and city id 2 with no county give "1|2|", then "1|2".
            mArea = "";
            String areaName = "";
            if (query.province != null) {
                mArea += query.province.getId() + "|";
                areaName += query.province.getName() + "-";
            }
            if (query.city != null) {
                mArea += query.city.getId() + "|";
                areaName += query.city.getName() + "-";
            }
            if (query.county != null) {
                mArea += query.county.getId() + "|";
                areaName += query.county.getName() + "-";
            }
            mArea = mArea.substring(0, mArea.length() - 1);
            btn_area.setText(areaName.substring(0, areaName.length() - 1));
        } else if (requestCode == REQUEST_CODE_TYPE) {
            // The type screen leaves its chosen List<Dict> in ModelSingle. It replaces mTypes and
            // is sent by postHouse.
            mTypes = (List<Dict>) ModelSingle.getInstance().getModel();
            String types = "";
            for (Dict dict : mTypes) {
                types += typeText(dict.getName(), dict.getPrice(), dict.getMin(), dict.getMax());
            }
            btn_type.setText(types.trim());
        } else if (requestCode == REQUEST_CODE_LABEL) {
            mLabels = (List<Dict>) ModelSingle.getInstance().getModel();
            String labels = "";
            for (Dict dict : mLabels) {
                labels += dict.getName() + " ";
            }
            btn_label.setText(labels.trim());
        } else if (requestCode == REQUEST_CODE_SELLING) {
            // The selling text comes back in the "content" extra.
            mSelling = data.getStringExtra("content");
            btn_selling.setText(mSelling);
        } else if (requestCode == REQUEST_CODE_IMAGE) {
            List<LocalMedia> paths = PictureSelector.obtainMultipleResult(data);
            if (paths.size() > 0) {
                // Picked images are uploaded first, and only the returned URLs are added to the
                // grid, so getPaths holds URLs to post.
                MyImageUtils.uploadFiles01(paths, this, new MyImageUtils.addImgCallback() {
                    @Override
                    public void callback2(List<String> mUrlList) {
                        for (String url : mUrlList) {
                            pickAdapter.addPath(url);
                        }
                    }
                });
            }
        }
    }

    // project/add_project: new, or the edit of houseid.
    private void postHouse() {
        PostRequest<String> request = OkGo.<String>post("https://www.estate-api.example" + "/public/api/project/add_project").tag(this);
        // Sending "id" makes add_project treat the request as an edit of that project; without it
        // a new project is created.
        if (houseId != null) {
            request.params("id", houseId);
        }
        request.params("userId", user.getId())
                .params("title", edit_title.getText().toString().trim())
                .params("area", mArea)
                .params("address", edit_address.getText().toString().trim())
                .params("commission", edit_commission.getText().toString().trim())
                .params("selling", mSelling)
                .params("topImg", new Gson().toJson(pickAdapter.getPaths()));
        // Types are sent as a JSON array of HouseType whose price, min and max are converted to
        // strings; they are omitted when none were picked on this screen.
        if (mTypes != null) {
            List<HouseType> types = new ArrayList<>();
            for (Dict dict : mTypes) {
                HouseType houseType = new HouseType();
                houseType.setType(dict.getId());
                houseType.setPrice("" + dict.getPrice());
                houseType.setMin("" + dict.getMin());
                houseType.setMax("" + dict.getMax());
                types.add(houseType);
            }
            request.params("type", new Gson().toJson(types));
        }
        if (mLabels != null) {
            String labels = "";
            for (Dict dict : mLabels) {
                labels += dict.getId() + ",";
            }
            // Label ids are joined by commas and the trailing comma is removed, e.g. ids 3 and 7
            // give "3,7," and then "3,7".
            request.params("label", labels.substring(0, labels.length() - 1));
        }
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                // The server's message is shown for every response; only code 200 closes the form.
                Toast.makeText(HouseEditActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                if (baseResponse.getCode() == 200) {
                    finish();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(HouseEditActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
