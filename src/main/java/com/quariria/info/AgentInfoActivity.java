/*
 * Agent profile screen: a header with company, nickname and avatar, followed by two lists, the
 * agent's customers and the agent's listed houses, each with a count heading. onCreate reads the
 * extras and fills the header from them, then finds the count views and fires three asynchronous
 * requests: user info, customers and houses. After that, initList01 and initList02 build the
 * adapters over data01 and data02. The response callbacks refill those shared lists and notify the
 * adapters, so they rely on the adapters being assigned before any response is handled. The two
 * "more" buttons open the full customer and house lists for the same userId.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.ixvinor.widgets.listview.ListViewForScrollView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.itheima.roundedimageview.RoundedImageView;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.CustomerItem;
import com.quariria.info.model.CustomerList;
import com.quariria.info.model.CustomerListObjResponse;
import com.quariria.info.model.HouseList;
import com.quariria.info.model.HouseListItem;
import com.quariria.info.model.HouseListResponse;
import com.quariria.info.model.Label;
import com.quariria.info.model.User;
import com.quariria.info.utils.MyUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AgentInfoActivity extends BaseActivity implements View.OnClickListener {
    private ListViewForScrollView listView01;
    private ListViewForScrollView listView02;
    /**
     * Reassigned on each house-row bind together with commonAdapterLabel, so both refer only to
     * the last row bound.
     */
    private HorizontalListView itemlistview;
    private CommonAdapter<CustomerItem> commonAdapter01;
    /**
     * Backing list of commonAdapter01; getCustomerList replaces its contents in place.
     */
    private List<CustomerItem> data01 = new ArrayList<>();
    private CommonAdapter<Label> commonAdapterLabel;
    private CommonAdapter<HouseListItem> commonAdapter02;
    /**
     * Backing list of commonAdapter02; getHouseList replaces its contents in place.
     */
    private List<HouseListItem> data02 = new ArrayList<>();
    /**
     * Agent id from the "id" extra. It is sent as "userId" in all three requests and passed on by
     * both buttons.
     */
    private String userId;
    private TextView txt_count01;
    private TextView txt_count02;
    private ImageView attar_image;
    private String userName;
    private String company;
    private TextView item_company;
    private TextView txt_nickname;
    /**
     * Total reported by the server's count field, which can differ from the number of rows loaded
     * on this page.
     */
    private int customerCount;
    private int houseCount;
    private String headImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer_list);
        initBase();

        userId = getIntent().getStringExtra("id");
        userName = getIntent().getStringExtra("nickname");
        company = getIntent().getStringExtra("company");
        headImg = getIntent().getStringExtra("img");
        // Must run before getUserInfo, because that callback writes into item_company,
        // txt_nickname and attar_image.
        initView();

        // The count views are looked up before the requests start, because both list callbacks
        // write their headings into them.
        txt_count01 = findViewById(R.id.txt_count01);
        txt_count02 = findViewById(R.id.txt_count02);

        getUserInfo();
        getCustomerList();
        getHouseList();
        initList01();
        initList02();
    }

    /**
     * Refreshes the header from the user record. Each field is overwritten only when the record
     * has a non-empty value, so the values from the extras stay otherwise.
     */
    private void getUserInfo() {
        MyUtils.getUserInfo(this, userId, new MyUtils.UserCallback() {
            @Override
            public void callback(User user) {
                if (user.getCompany() != null && user.getCompany().length() > 0) {
                    item_company.setText(user.getCompany());
                }
                if (user.getUserName() != null && user.getUserName().length() > 0) {
                    txt_nickname.setText(user.getUserName());
                }
                if (user.getHeadImg() != null && user.getHeadImg().lastIndexOf(".") > 0) {
                    // Values starting with "http" or "www" load as given. Any other value with a
                    // dot is prefixed with the site host.
                    if (user.getHeadImg().startsWith("http") | user.getHeadImg().startsWith("www")) {
                        Glide.with(AgentInfoActivity.this).load(user.getHeadImg())
                                .into(attar_image);
                    } else {
                        Glide.with(AgentInfoActivity.this).load("http://www.estate-portal.example" + user.getHeadImg())
                                .into(attar_image);
                    }
                }
            }
        });
    }

    private void initView() {
        item_company = findViewById(R.id.item_company);
        item_company.setText(company);
        txt_nickname = findViewById(R.id.txt_nickname);
        txt_nickname.setText(userName);
        attar_image = findViewById(R.id.attar_image);
        // The extras give an immediate avatar; getUserInfo may replace it once its callback runs.
        if (headImg != null && headImg.lastIndexOf(".") > 0) {
            if (headImg.startsWith("http") | headImg.startsWith("www")) {
                Glide.with(AgentInfoActivity.this).load(headImg)
                        .into(attar_image);
            } else {
                Glide.with(AgentInfoActivity.this).load("http://www.estate-portal.example" + headImg)
                        .into(attar_image);
            }
        }

        // Both buttons share the activity's onClick, which tells them apart by view id.
        findViewById(R.id.btn_more01).setOnClickListener(this);
        findViewById(R.id.btn_more02).setOnClickListener(this);
    }

    private void initList01() {
        listView01 = findViewById(R.id.list01);
        commonAdapter01 = new CommonAdapter<CustomerItem>(
                AgentInfoActivity.this,
                data01,
                R.layout.item_customer_item) {

            @Override
            public void convert(ViewHolder holder, CustomerItem customerItem) {
                // The row position is kept in the tag so the listener can look up the current
                // entry of data01 even after the view is recycled.
                View linearLayout = holder.getConvertView().findViewById(R.id.btn_item);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        String id = data01.get(index).getId();
                        startActivity(new Intent(AgentInfoActivity.this, CustomerInfoActivity.class).putExtra("customerId", id));
                        // The profile closes after opening the customer detail, so going back from
                        // there skips this screen.
                        finish();
                    }
                });
                linearLayout.setTag(holder.getPosition());

                // Parses the server time with the pattern yyyy-MM-dd HH:mm:ss and shows it as
                // month, day and hour:minute. On a ParseException the trace is printed and the
                // field keeps its previous text.
                if (customerItem.getCreateTime() != null) {
                    SimpleDateFormat simpleDateFormat01 = new SimpleDateFormat("MM月dd日 HH:mm");
                    try {
                        holder.setText(R.id.create_time, simpleDateFormat01.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(customerItem.getCreateTime())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.setText(R.id.create_time, "");
                }
                if (customerItem.getName() != null) {
                    holder.setText(R.id.name, "" + customerItem.getName());
                }
                if (customerItem.getType() != null) {
                    holder.setText(R.id.wuye, "" + customerItem.getType());
                }
                if (customerItem.getArea() != null) {
                    holder.setText(R.id.area, "" + customerItem.getArea());
                }
                // Remark and create_time are reset to empty when missing. The other text fields
                // are set only when present.
                if (customerItem.getRemark() != null) {
                    holder.setText(R.id.remark, "" + customerItem.getRemark());
                } else {
                    holder.setText(R.id.remark, "");
                }
                if (customerItem.getMin() != null) {
                    holder.setText(R.id.min, "" + customerItem.getMin());
                }
                if (customerItem.getMax() != null) {
                    holder.setText(R.id.max, "" + customerItem.getMax());
                }
                ImageView img = holder.getConvertView().findViewById(R.id.touxiang);
                // An avatar needs a non-empty value containing a dot after its first character.
                // Without one, the bundled people image is shown.
                if (customerItem.getHeadImg() != null
                        && customerItem.getHeadImg().length() > 0
                        && customerItem.getHeadImg().lastIndexOf(".") > 0) {
                    // Values starting with "http" or "www" load directly, and paths starting with
                    // "/" are prefixed with the site host. Other forms start no load and leave the
                    // view as it was. Both loads apply MyApplication.bigImageOptions as default
                    // request options.
                    if (customerItem.getHeadImg().startsWith("http") | customerItem.getHeadImg().startsWith("www")) {
                        Glide.with(AgentInfoActivity.this)
                                .setDefaultRequestOptions(MyApplication.bigImageOptions)
                                .load(customerItem.getHeadImg())
                                .into(img);
                    } else if (customerItem.getHeadImg().startsWith("/")) {
                        Glide.with(AgentInfoActivity.this)
                                .setDefaultRequestOptions(MyApplication.bigImageOptions)
                                .load("http://www.estate-portal.example" + customerItem.getHeadImg())
                                .into(img);
                    }
                } else {
                    Glide.with(AgentInfoActivity.this).load(R.mipmap.people).into(img);
                }
            }
        };
        listView01.setAdapter(commonAdapter01);
    }

    /**
     * Builds the house list. Rows open HouseInfoActivity in "edit" mode, where the company screen
     * uses "normal".
     */
    private void initList02() {
        listView02 = findViewById(R.id.list02);
        commonAdapter02 = new CommonAdapter<HouseListItem>(
                AgentInfoActivity.this,
                data02,
                R.layout.item_house_list_info) {

            @Override
            public void convert(ViewHolder holder, HouseListItem houseListItem) {
                View linearLayout = holder.getConvertView().findViewById(R.id.btn_item);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = (int) view.getTag();
                        startActivity(new Intent(AgentInfoActivity.this, HouseInfoActivity.class).putExtra("id", data02.get(index).getId()).putExtra("mode", "edit"));
                    }
                });
                linearLayout.setTag(holder.getPosition());

                // The else branch drops the label adapter so a recycled row loses the previous
                // row's labels.
                if (houseListItem.getLabel() != null && houseListItem.getLabel().size() > 0) {
                    itemlistview = holder.getView(R.id.itemlistview);
                    commonAdapterLabel = new CommonAdapter<Label>(
                            AgentInfoActivity.this,
                            houseListItem.getLabel(),
                            R.layout.item_title_item) {
                        @Override
                        public void convert(ViewHolder holder, Label labelItem) {
                            holder.setText(R.id.title_name, labelItem.getLabel().toString());
                        }
                    };
                    itemlistview.setAdapter(commonAdapterLabel);
                } else {
                    ((HorizontalListView) holder.getView(R.id.itemlistview)).setAdapter(null);
                }

                final RoundedImageView iv_photo = holder.getView(R.id.iv_photo);
                // The image path is always prefixed with the site host here, with no check for an
                // absolute URL and no rounding.
                if (houseListItem.getImgUrl() != null && houseListItem.getImgUrl().lastIndexOf(".") > 0) {
                    Glide.with(AgentInfoActivity.this).load("http://www.estate-portal.example" + houseListItem.getImgUrl())
                            .into(iv_photo);
                } else {
                    Glide.with(AgentInfoActivity.this).clear(iv_photo);
                }
                if (houseListItem.getTitle() != null) {
                    holder.setText(R.id.name, "" + houseListItem.getTitle());
                }
                if (houseListItem.getType() != null && houseListItem.getType().size() > 0) {
                    holder.setText(R.id.txt_type, "" + houseListItem.getType().get(0).getType());
                }
                if (houseListItem.getType() != null && houseListItem.getType().size() > 0) {
                    holder.setText(R.id.price, "" + houseListItem.getType().get(0).getPrice() + "元/m²");
                }
                if (houseListItem.getType() != null && houseListItem.getType().size() > 0) {
                    // The total price range comes from the first type entry. For example, min 120
                    // and max 200 give "(总价:120-200万)".
                    holder.setText(R.id.total_price, "(总价:" + houseListItem.getType().get(0).getMin() + "-" + houseListItem.getType().get(0).getMax() + "万)");
                }
                if (houseListItem.getArea() != null) {
                    holder.setText(R.id.area, "" + houseListItem.getArea());
                }
                if (houseListItem.getCompany() != null) {
                    holder.setText(R.id.txt_company_name, "" + houseListItem.getCompany());
                }
            }
        };

        listView02.setAdapter(commonAdapter02);
    }

    /**
     * POSTs userId with page 0 to fetch the agent's customers. As in getHouseList, the body is
     * read first as BaseResponse for its code and then, on 200, as the typed response.
     */
    private void getCustomerList() {
        OkGo.<String>post("https://www.estate-portal.example/public/api/client/my_client")
                .tag(this)
                .params("userId", userId)
                .params("page", 0)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);

                        if (baseResponse.getCode() == 200) {
                            CustomerListObjResponse customerListObjResponse = new Gson().fromJson(response.body(), CustomerListObjResponse.class);
                            if (customerListObjResponse.getData() != null) {
                                CustomerList customerList = customerListObjResponse.getData();
                                // The heading uses the server's total, set before the row list is
                                // checked, so the count updates even when no rows come back.
                                customerCount = customerList.getCount();
                                txt_count01.setText("发布客户（" + customerCount + "）");
                                if (customerList != null) {
                                    // Rows and the adapter refresh only when a row list is
                                    // present; otherwise the old rows remain.
                                    if (customerList.getData() != null) {
                                        data01.clear();
                                        data01.addAll(customerList.getData());
                                        commonAdapter01.notifyDataSetChanged();
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(AgentInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(AgentInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * POSTs userId with shelf 0 to fetch the agent's listed houses. Non-200 codes show the server
     * message, and request failures show error_500.
     */
    private void getHouseList() {
        OkGo.<String>post("https://www.estate-portal.example/public/api/client/client_project")
                .tag(this)
                .params("userId", userId)
                .params("shelf", 0)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);

                        if (baseResponse.getCode() == 200) {
                            HouseListResponse houseListResponse = new Gson().fromJson(response.body(), HouseListResponse.class);
                            if (houseListResponse.getData() != null && houseListResponse != null && houseListResponse.getData() != null) {
                                HouseList houses = houseListResponse.getData();
                                houseCount = houses.getCount();
                                txt_count02.setText("发布房源（" + houseCount + "）");
                                if (houses != null) {
                                    if (houses.getData() != null) {
                                        data02.clear();
                                        data02.addAll(houses.getData());
                                    }
                                }
                                // Runs whenever the payload exists, even if its row list was null
                                // and data02 was left unchanged.
                                commonAdapter02.notifyDataSetChanged();
                            }
                        } else {
                            Toast.makeText(AgentInfoActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(AgentInfoActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The btn_more02 case is the last one in the switch, so it ends without a break.
        switch (view.getId()) {
            case R.id.btn_more01:
                startActivity(new Intent(AgentInfoActivity.this, CustomerListActivity.class).putExtra("userId", userId));
                break;
            case R.id.btn_more02:
                startActivity(new Intent(AgentInfoActivity.this, HouseListActivity.class).putExtra("userId", userId));
        }
    }
}
