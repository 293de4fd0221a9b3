/*
 * Shows the signed-in user's collected house listings in a paged, pull-to-refresh list.
 * initRefreshLayout wires the refresh and load-more callbacks to getHouseList(false) and
 * getHouseList(true). That method fetches one page from the server, replaces or extends the shared
 * data list, and notifies commonAdapter, which draws each HouseListItem row. Tapping a row opens
 * HouseInfoActivity in "edit" mode when the listing's userId equals the current user's id, and in
 * "normal" mode otherwise. A user without a stored id is sent to LoginActivity instead.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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

//我的收藏
public class MyFavorActivity extends BaseActivity {
    private ListView listView;
    private HorizontalListView itemlistview;
    RefreshLayout refreshLayout;
    /**
     * Page index sent to the server. A refresh resets it to 0 and each load-more adds one, so a
     * refresh followed by two load-mores asks for pages 0, 1 and 2.
     */
    private int page = 0;
    /**
     * Rows shown by commonAdapter, which the row click handler also reads by position. The list is
     * cleared and refilled on refresh and appended to on load-more, and every change is followed
     * by notifyDataSetChanged.
     */
    private List<HouseListItem> data = new ArrayList<HouseListItem>();
    private CommonAdapter<HouseListItem> commonAdapter;
    /**
     * Rebuilt for each bound row that has labels, so it only ever holds the adapter made for the
     * most recently bound row.
     */
    private CommonAdapter<Label> commonAdapter01;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favor);
        initBase();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.listview);
        // convert fills one reused row view with one HouseListItem. The label strip and photo are
        // reset explicitly when the item has none, so a recycled row does not keep the previous
        // item's labels or image.
        commonAdapter = new CommonAdapter<HouseListItem>(this, data, R.layout.item_house_list_info) {
            @Override
            public void convert(ViewHolder holder, HouseListItem listItem) {

                View btn_item = holder.getConvertView().findViewById(R.id.btn_item);
                btn_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position comes from the tag written at binding time below, so the
                        // click resolves to whatever item was last bound into this row.
                        int position = (int) v.getTag();
                        HouseListItem houseListItem = MyFavorActivity.this.data.get(position);
                        User user = UserSingle.getInstance().getUser(MyFavorActivity.this);
                        // The user counts as signed in only when both the stored user and its id
                        // are non-null. Otherwise the login screen opens and this screen finishes,
                        // so returning from login does not land back here.
                        if (user != null && user.getId() != null) {
                            // A string equality check: the poster of the listing gets "edit" mode,
                            // and anyone else gets "normal" mode.
                            if (houseListItem.getUserId().equals(user.getId())) {
                                MyFavorActivity.this.startActivity(new Intent(MyFavorActivity.this, HouseInfoActivity.class).putExtra("id", houseListItem.getId()).putExtra("mode", "edit"));
                            } else {
                                MyFavorActivity.this.startActivity(new Intent(MyFavorActivity.this, HouseInfoActivity.class).putExtra("id", houseListItem.getId()).putExtra("mode", "normal"));
                            }

                        } else {
                            MyFavorActivity.this.startActivity(new Intent(MyFavorActivity.this, LoginActivity.class));
                            MyFavorActivity.this.finish();
                        }


                    }
                });
                // Rewritten on every bind, so a recycled row's button always carries the index of
                // its current item.
                btn_item.setTag(holder.getPosition());


                // A null or empty label list sets the strip's adapter to null, so no labels from
                // an earlier item remain.
                if (listItem.getLabel() != null && listItem.getLabel().size() > 0) {
                    itemlistview = holder.getView(R.id.itemlistview);
                    commonAdapter01 = new CommonAdapter<Label>(MyFavorActivity.this, listItem.getLabel(), R.layout.item_title_item) {
                        @Override
                        public void convert(ViewHolder holder, Label label) {

                            holder.setText(R.id.title_name, label.getLabel().toString());
                        }
                    };
                    itemlistview.setAdapter(commonAdapter01);
                } else {
                    ((HorizontalListView) holder.getView(R.id.itemlistview)).setAdapter(null);
                }
                RoundedImageView iv_photo = holder.getView(R.id.iv_photo);
                // The image loads only when the stored path has a dot after index 0. "/img/a.jpg"
                // has its last dot at 6 and loads from the site host plus that path, while ".jpg"
                // (dot at 0), an empty string or a path with no dot clears the view.
                if (listItem.getTopImg() != null && listItem.getTopImg().lastIndexOf(".") > 0)
                    Glide.with(MyFavorActivity.this).load("http://www.house-listing.example" + listItem.getTopImg()).into(iv_photo);
                else
                    Glide.with(MyFavorActivity.this).clear(iv_photo);
                if (listItem.getTitle() != null)
                    holder.setText(R.id.name, "" + listItem.getTitle());
                // The type, unit price and total price all come from the first entry of the type
                // list. For example, min 80 and max 120 are joined as 80-120 inside the
                // total-price text.
                if (listItem.getType() != null && listItem.getType().size() > 0)
                    holder.setText(R.id.txt_type, "" + listItem.getType().get(0).getType());
                if (listItem.getType() != null && listItem.getType().size() > 0)
                    holder.setText(R.id.price, listItem.getType().get(0).getPrice() + "元/m²");
                if (listItem.getType() != null && listItem.getType().size() > 0)
                    holder.setText(R.id.total_price, "(总价:" + listItem.getType().get(0).getMin() + "-" + listItem.getType().get(0).getMax() + "万)");
                if (listItem.getArea() != null)
                    holder.setText(R.id.area, "" + listItem.getArea());
                if (listItem.getCompany() != null)
                    holder.setText(R.id.txt_company_name, "" + listItem.getCompany());


            }
        };
        listView.setAdapter(commonAdapter);
    }


    /**
     * Fetches one page of collected listings. When isLoadingMore is false, page is reset to 0 and
     * the result replaces the list; when it is true, page is advanced and the result is appended.
     */
    private void getHouseList(final boolean isLoadingMore) {
        if (isLoadingMore) {
            page++;
        } else {
            page = 0;
        }
        User user = UserSingle.getInstance().getUser(this);

        // Tagging the request with the activity groups its calls under this screen in OkGo.
        PostRequest<String> request = OkGo.<String>post("https://www.house-listing.example/public/api/project/my_collect").tag(this)
                .params("userId", user.getId())
                .params("page", page);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators are stopped whichever gesture started the request, so one
                // success handler serves refresh and load-more alike.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The body is parsed twice: first as BaseResponse to read the status code, then,
                // only when the code is 200, as HouseListResponse to get the nested HouseList and
                // its item list.
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    HouseListResponse listResponse = new Gson().fromJson(response.body(), HouseListResponse.class);
                    if (listResponse != null && listResponse.getData() != null && listResponse.getData() != null) {
                        HouseList houseList = listResponse.getData();
                        if (houseList != null && houseList.getData() != null) {
                            if (!isLoadingMore) {
                                data.clear();
                                data.addAll(houseList.getData());
                            } else {
                                data.addAll(houseList.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                        }


                    }


                } else {
                    // Any code other than 200 shows the server's message; string concatenation
                    // turns a null message into the text "null".
                    Toast.makeText(MyFavorActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // Network or HTTP failures show the generic error_500 text, and data is left
                // unchanged.
                Toast.makeText(MyFavorActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Pull-down calls getHouseList(false) and reaching the bottom calls getHouseList(true). The
     * closing autoRefresh starts the first page-0 load with no user action.
     */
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
            public void onLoadMore(RefreshLayout refreshlayout) {
                getHouseList(true);
                // Closes the footer after 800 ms whatever the response does, in addition to the
                // finishLoadMore calls in the callbacks.
                refreshLayout.finishLoadMore(800);
            }
        });
        refreshLayout.autoRefresh();
    }
}
