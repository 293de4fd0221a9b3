/*
 * Lists the shops linked to the signed-in user page by page, and opens MyCompany02Activity for a
 * tapped shop, passing its Cid as the extra that screen reads. initList2 sets up the refresh
 * layout, whose autoRefresh makes the first getShopList(false) call, then binds the adapter to the
 * shared data list. Refresh resets page to 0 and replaces the rows; load-more increments page and
 * appends them, each followed by notifyDataSetChanged.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.CompanyList;
import com.quariria.info.model.CompanyListResponse;
import com.quariria.info.model.Shop;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyCompanyActivity extends BaseActivity {

    RefreshLayout refreshLayout;
    /**
     * Rows shown by the adapter and indexed by the button click handler through the tag position.
     */
    private List<Shop> data = new ArrayList<Shop>();
    private ListView listView;
    private CommonAdapter<Shop> commonAdapter;
    private int page = 0;
    private int page1 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company);
        initBase();

        initList2();
    }

    private void initList2() {
        initRefreshLayout();

        listView = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<Shop>(MyCompanyActivity.this, data, R.layout.item_company) {
            @Override
            public void convert(ViewHolder holder, Shop shop) {
                // No text is set when name or address is null, so the view keeps whatever text it
                // already holds.
                if (shop.getName() != null) {
                    holder.setText(R.id.name, shop.getName() + "");
                }
                if (shop.getAddress() != null) {
                    // The address is shown after a fixed label.
                    holder.setText(R.id.address, "公司地址：" + shop.getAddress() + "");
                }
                View button = holder.getView(R.id.btn01);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is set just below on every convert call, so this position
                        // matches the row the button currently belongs to.
                        int position = (int) view.getTag();
                        Shop s = data.get(position);
                        // The shop's Cid becomes the "Cid" extra that MyCompany02Activity reads in
                        // onCreate.
                        startActivity(new Intent(MyCompanyActivity.this, MyCompany02Activity.class)
                                .putExtra("Cid", s.getCid()));
                    }
                });
                button.setTag(holder.getPosition());
            }
        };

        listView.setAdapter(commonAdapter);
    }

    /**
     * false sends page 0 and replaces data; true sends the next page and appends.
     */
    private void getShopList(boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 0;
        }

        User user = UserSingle.getInstance().getUser(MyCompanyActivity.this);
        OkGo.<String>post("https://www.appserver.example/public/api/user/shop_list").tag(this)
                .params("userId", user.getId())
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // BaseResponse is read first only for the code; just a 200 leads to
                        // parsing the same body as CompanyListResponse.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            CompanyListResponse shopListResponse = new Gson().fromJson(response.body(), CompanyListResponse.class);
                            if (shopListResponse != null && shopListResponse.getData() != null) {
                                CompanyList shopList = shopListResponse.getData();
                                // Nested data is checked at both levels; when either is null the
                                // rows are left untouched and the adapter is not notified.
                                if (shopList != null && shopList.getData() != null) {
                                    if (!loadMore) {
                                        data.clear();
                                        data.addAll(shopList.getData());
                                    } else {
                                        data.addAll(shopList.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(MyCompanyActivity.this, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failure finishes both indicators and shows a generic error; the rows
                        // stay as they were.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        Toast.makeText(MyCompanyActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getShopList(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getShopList(true);
                // Closes the load-more indicator after 800 ms even if the response has not arrived
                // yet.
                refreshLayout.finishLoadMore(800);
            }
        });

        // Starts the first load as soon as the screen opens.
        refreshLayout.autoRefresh();
    }


}
