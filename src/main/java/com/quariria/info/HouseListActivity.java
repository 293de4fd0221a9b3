/*
 * Shows a paged list of house projects from the server, with pull-to-refresh and load-more. When
 * started with an 'id' extra it runs in mode 1: each row's button posts an apply request linking
 * that customer id, the current user and the row's project id, and the screen closes on success.
 * Otherwise it is a plain list, and it lists another user's projects when a 'userId' extra is
 * given. All rows live in data, which getHouseList clears on refresh and appends to on load-more
 * before redrawing through commonAdapter.
 */
package com.quariria.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.itheima.roundedimageview.RoundedImageView;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.HouseList;
import com.quariria.info.model.HouseListItem;
import com.quariria.info.model.HouseListResponse;
import com.quariria.info.model.HouseType;
import com.quariria.info.model.Label;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HouseListActivity extends BaseActivity {
    private ListView listView;
    private CommonAdapter<HouseListItem> commonAdapter;
    RefreshLayout refreshLayout;
    /**
     * 0 for a plain list, 1 when choosing a project for the customer in customerId.
     */
    private int mode = 0;
    private String customerId;
    /**
     * Reassigned for each bound row, so it only holds the tag adapter of the latest row.
     */
    private CommonAdapter<Label> commonAdapter01;
    private HorizontalListView itemlistview;
    private List<HouseListItem> data = new ArrayList<>();
    /**
     * Zero-based page sent to the server; it is reset on refresh and increased on load-more.
     */
    private int page = 0;
    private TextView txt_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_list);
        initBase();
        txt_title = findViewById(R.id.txt_title);
        // An 'id' extra switches the screen to selection mode and is kept as the customer id for
        // applyCustomer.
        if (getIntent().getStringExtra("id") != null) {
            customerId = getIntent().getStringExtra("id");
            mode = 1;
            txt_title.setText("选择预约楼盘");
        } else {
            mode = 0;
            txt_title.setText("楼盘列表");
        }
        initList();
    }

    private void initList() {
        initRefreshLayout();

        listView = findViewById(R.id.listview);
        commonAdapter = new CommonAdapter<HouseListItem>(this, data, R.layout.item_house_list_info) {
            @Override
            public void convert(ViewHolder holder, HouseListItem item) {
                // The click listener is only set in mode 1, so in mode 0 the button does nothing
                // here.
                View button = holder.getConvertView().findViewById(R.id.btn_item);;
                if (mode == 1) {
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the position from the tag at click time instead of capturing
                            // item, so a recycled row maps to the position it was last bound to.
                            int pos = (int) v.getTag();
                            String id = data.get(pos).getId();
                            applyCustomer(customerId, id);
                        }
                    });
                    // Set on every bind because list rows are reused for other positions.
                    button.setTag(holder.getPosition());
                }

                //标签列表
                if (item.getLabel() != null && item.getLabel().size() > 0) {
                    // Each row gets a fresh horizontal adapter over its own labels; rows without
                    // labels get a null adapter, so a reused view does not show old labels.
                    itemlistview = holder.getView(R.id.itemlistview);
                    List<Label> label = item.getLabel();
                    commonAdapter01 = new CommonAdapter<Label>(HouseListActivity.this, label, R.layout.item_title_item) {
                        @Override
                        public void convert(ViewHolder holder, Label item) {
                            holder.setText(R.id.title_name, item.getLabel().toString());
                        }
                    };
                    itemlistview.setAdapter(commonAdapter01);

                } else {
                    ((HorizontalListView) holder.getView(R.id.itemlistview)).setAdapter(null);
                }
                //图片
                RoundedImageView photo = holder.getView(R.id.iv_photo);
                // Only paths with a dot after the first character are loaded, prefixed with the
                // site host; otherwise Glide clears the view so a recycled row drops its old
                // image.
                if (item.getImgUrl() != null && item.getImgUrl().lastIndexOf(".") > 0) {
                    Glide.with(HouseListActivity.this).load("http://www.house-app.example" + item.getImgUrl()).into(photo);
                } else {
                    Glide.with(HouseListActivity.this).clear(photo);
                }
                //标题
                if (item.getTitle() != null) {
                    holder.setText(R.id.name, item.getTitle() + "");
                }
                //户型
                if (item.getType() != null && item.getType().size() > 0) {
                    // Type, unit price and total price range all come from the first entry of the
                    // type list, e.g. min 80 and max 120 show '(总价:80-120万)'.
                    holder.setText(R.id.txt_type, "" + item.getType().get(0).getType());
                }
                if (item.getType() != null && item.getType().size() > 0) {
                    holder.setText(R.id.price, item.getType().get(0).getPrice() + "元/m²");
                }
                //总价区间
                if (item.getType() != null && item.getType().size() > 0) {
                    holder.setText(R.id.total_price, "(总价:" + item.getType().get(0).getMin() + "-" + item.getType().get(0).getMax() + "万)");
                }
                //面积
                if (item.getArea() != null) {
                    holder.setText(R.id.area, item.getArea() + "");
                }

                //公司名称
                if (item.getCompany() != null) {
                    holder.setText(R.id.txt_company_name, item.getCompany() + "");
                }
            }


        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * Posts the customer id, the logged-in user's id and the chosen project id. A code 200 reply
     * shows the server message and finishes the screen; any other code only shows the message.
     */
    private void applyCustomer(String customerId, String id) {
        String userId = UserSingle.getInstance().getUser(HouseListActivity.this).getId();
        PostRequest postRequest = (PostRequest)OkGo.<String>post("https://www.house-app.example/public/api/client/client_apply")
                .tag(this)
                .params("Cid", customerId)
                .params("userId", userId)
                .params("Pid", id)
        ;
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    Toast.makeText(HouseListActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(HouseListActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                Toast.makeText(HouseListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Loads one page: isPull true requests the next page and appends it, while false requests page
     * 0 and replaces the list.
     */
    private void getHouseList(boolean isPull) {
        if (isPull) {
            page++;
        } else {
            page = 0;
        }
        User user = UserSingle.getInstance().getUser(HouseListActivity.this);
        // An explicit 'userId' extra lists that user's projects; without it, the logged-in user's
        // id is sent.
        String userId = getIntent().getStringExtra("userId");//经纪人页面的更多房源：列出该经纪人的楼盘
        PostRequest postRequest = (PostRequest)OkGo.<String>post("https://www.house-app.example/public/api/client/client_project")
                .tag(this)
                .params("userId", userId != null ? userId : user.getId())
                .params("shelf", "")
                .params("page", page);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // Both indicators are stopped whichever gesture started the request, on success
                // and on error alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Gson gson = new Gson();
                // The body is parsed first as BaseResponse to read the code and message, then
                // again as HouseListResponse for the page contents.
                BaseResponse baseResponse = gson.fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    HouseListResponse houseListResponse = gson.fromJson(response.body(), HouseListResponse.class);
                    if (houseListResponse.getData() != null) {
                        if (houseListResponse != null && houseListResponse.getData() != null) {
                            HouseList houseList = houseListResponse.getData();
                            if (houseList != null && houseList.getData() != null) {
                                // The list is only cleared once new data has arrived, so a failed
                                // refresh keeps the old rows.
                                if (!isPull) {
                                    data.clear();
                                }
                                data.addAll(houseList.getData());
                            }
                            // Redraws even when the page held no rows.
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast.makeText(HouseListActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(HouseListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getHouseList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getHouseList(true);
                // Closes the load-more indicator after 800 ms without waiting for the request; the
                // reply also stops it when it arrives.
                HouseListActivity.this.refreshLayout.finishLoadMore(800);
            }
        });
        // Starts a refresh when the screen opens, which fires the listener above and loads page 0.
        refreshLayout.autoRefresh();
    }
}
