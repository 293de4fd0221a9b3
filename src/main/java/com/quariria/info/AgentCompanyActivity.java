/*
 * Shows the housing projects of one company, whose id and display name arrive as Intent extras, in
 * a scrolling list. onCreate sets the header text and then calls initList, which fires the OkGo
 * GET through getData before it creates the adapter over the shared data list. The request
 * callback later refills that list and calls notifyDataSetChanged, so it relies on commonAdapter
 * having been assigned by the time the response is delivered. Each row binds a nested horizontal
 * label list, a Glide-loaded cover image and text fields, and opens HouseInfoActivity in "normal"
 * mode when tapped.
 */
package com.quariria.info;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.ixvinor.widgets.listview.ListViewForScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.itheima.roundedimageview.RoundedImageView;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.HouseList;
import com.quariria.info.model.HouseListItem;
import com.quariria.info.model.HouseListResponse;
import com.quariria.info.model.Label;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.view.CornerTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class AgentCompanyActivity extends BaseActivity {
    private ListViewForScrollView listView;
    private CommonAdapter<HouseListItem> commonAdapter;
    /**
     * Backing list handed to commonAdapter; getData changes its contents in place so the adapter
     * keeps reading the same instance.
     */
    private List<HouseListItem> data = new ArrayList<>();
    private CornerTransform transform;
    /**
     * Reassigned on every row bind, so this and commonAdapter01 only ever point at the views of
     * the row bound most recently.
     */
    private HorizontalListView itemlistview;
    private CommonAdapter<Label> commonAdapter01;
    private TextView txt_name;
    /**
     * Company id from the "mCid" extra, sent to the server as the "Cid" request parameter.
     */
    private String mCid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_company);
        initBase();

        transform = new CornerTransform(this, MyUtils.dip2px(this, 5));
        transform.setWithoutCornerAngle(false, false, false, false);

        txt_name = findViewById(R.id.txt_name);
        String name = getIntent().getStringExtra("name");
        mCid = getIntent().getStringExtra("mCid");
        // A missing extra and an empty one both leave the header blank.
        if (name != null && !name.equals("")) {
            txt_name.setText(name);
        } else {
            txt_name.setText("");
        }
        initList();
    }

    /**
     * Parses the body twice: first as BaseResponse, only to read the code, and then, when the code
     * is 200, as HouseListResponse for the rows. Any other code shows the server's message in a
     * toast, and a failed request shows the error_500 string.
     */
    private void getData() {
        OkGo.<String>get("https://www.estate-portal.example/public/api/project/company_project")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("Cid", mCid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);

                        if (baseResponse.getCode() == 200) {
                            HouseListResponse houseListResponse = new Gson().fromJson(response.body(), HouseListResponse.class);
                            // If the nested HouseList has no row list, the old rows stay in place,
                            // but the adapter is still told to refresh.
                            if (houseListResponse.getData() != null && houseListResponse != null && houseListResponse.getData() != null) {
                                HouseList houses = houseListResponse.getData();
                                if (houses != null) {
                                    if (houses.getData() != null) {
                                        // Clearing and refilling, rather than assigning a new
                                        // list, keeps the adapter and data pointing at the same
                                        // object.
                                        data.clear();
                                        data.addAll(houses.getData());
                                    }
                                }
                                commonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(AgentCompanyActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(AgentCompanyActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initList() {
        getData();

        listView = findViewById(R.id.listview);
        commonAdapter = new CommonAdapter<HouseListItem>(
                AgentCompanyActivity.this,
                data,
                R.layout.item_house_list_info) {

            @Override
            public void convert(ViewHolder holder, HouseListItem houseListItem) {
                // The listener is set again on every bind, and the row position is stored as the
                // view's tag. The click then reads the tag to find which entry of data to open,
                // which keeps recycled row views pointing at their current item.
                View linearLayout = holder.getConvertView().findViewById(R.id.btn_item);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        startActivity(new Intent(AgentCompanyActivity.this, HouseInfoActivity.class).putExtra("id", data.get(index).getId()).putExtra("mode", "normal"));
                    }
                });
                linearLayout.setTag(holder.getPosition());

                // The else branch removes the label adapter, so a recycled row does not keep
                // showing the labels of the row it last held.
                if (houseListItem.getLabel() != null && houseListItem.getLabel().size() > 0) {
                    itemlistview = holder.getView(R.id.itemlistview);
                    commonAdapter01 = new CommonAdapter<Label>(
                            AgentCompanyActivity.this,
                            houseListItem.getLabel(),
                            R.layout.item_title_item) {
                        @Override
                        public void convert(ViewHolder holder, Label labelItem) {
                            holder.setText(R.id.title_name, labelItem.getLabel().toString());
                        }
                    };
                    itemlistview.setAdapter(commonAdapter01);
                } else {
                    ((HorizontalListView) holder.getView(R.id.itemlistview)).setAdapter(null);
                }

                final RoundedImageView iv_photo = holder.getView(R.id.iv_photo);
                // lastIndexOf(".") > 0 needs a dot after the first character. For example,
                // "/img/a.jpg" passes, while "" or "abc" fall through to clearing the image.
                if (houseListItem.getImgUrl() != null && houseListItem.getImgUrl().lastIndexOf(".") > 0) {
                    // Values starting with "http" or "www" are loaded as given. Anything else is
                    // treated as a path on the site host, prefixed with it, and loaded as a bitmap
                    // so it can be rounded.
                    if (houseListItem.getImgUrl().startsWith("http") | houseListItem.getImgUrl().startsWith("www")) {
                        Glide.with(AgentCompanyActivity.this).load(houseListItem.getImgUrl())
                                .into(iv_photo);
                    } else {
                        Glide.with(AgentCompanyActivity.this)
                                .asBitmap()
                                .load("http://www.estate-portal.example" + houseListItem.getImgUrl())
                                .into(new BitmapImageViewTarget(iv_photo) {   //引入RoundedBitmapDrawableFactory类对下载的图片进行圆角处理
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        // The super call shows the plain bitmap first, and the
                                        // rounded drawable built from it then replaces it, with a
                                        // radius of 5 pixels.
                                        super.setResource(resource);
                                        RoundedBitmapDrawable circularBitmapDrawable =
                                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                                        //bitmap转化成drawable需经过圆角处理
                                        circularBitmapDrawable.setCornerRadius(5);//设置圆角大小
                                        iv_photo.setImageDrawable(circularBitmapDrawable);
                                    }
                                });
                    }
                } else {
                    // Clearing cancels any pending load and empties the view, so a recycled row
                    // shows no stale picture.
                    Glide.with(AgentCompanyActivity.this).clear(iv_photo);
                }
                if (houseListItem.getTitle() != null) {
                    holder.setText(R.id.name, "" + houseListItem.getTitle());
                }
                // Both the type text and the price per square metre come from the first entry of
                // the type list. When that list is null or empty, neither field is set in this
                // bind.
                if (houseListItem.getType() != null && houseListItem.getType().size() > 0) {
                    holder.setText(R.id.txt_type, "" + houseListItem.getType().get(0).getType());
                }
                if (houseListItem.getType() != null && houseListItem.getType().size() > 0) {
                    holder.setText(R.id.price, "" + houseListItem.getType().get(0).getPrice() + "元/m²");
                }
                if (houseListItem.getArea() != null) {
                    holder.setText(R.id.area, "" + houseListItem.getArea());
                }
                if (houseListItem.getCompany() != null) {
                    holder.setText(R.id.txt_company_name, "" + houseListItem.getCompany());
                }
            }
        };

        listView.setAdapter(commonAdapter);
    }
}
