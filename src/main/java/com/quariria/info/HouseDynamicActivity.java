/*
 * Shows a paged list of dynamic entries (creation time and content) for the project id passed in
 * the "houseId" extra. The refresh layout drives every load. Its autoRefresh at startup triggers
 * onRefresh, which loads page 0, and load-more requests the next page. getDynamicList owns the
 * page counter and the data list that the adapter renders. A refresh replaces the list, a
 * load-more appends to it, and an empty or missing page leaves it unchanged.
 */
package com.quariria.info;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dynamic;
import com.quariria.info.model.DynamicList;
import com.quariria.info.model.HouseDynamicResponse;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HouseDynamicActivity extends BaseActivity {

    private CommonAdapter<Dynamic> commonAdapter;
    private ListView listView;
    private List<Dynamic> data = new ArrayList<>();
    /**
     * Zero-based page index. It is reset to 0 on refresh and incremented before each load-more
     * request.
     */
    private int page = 0;
    /**
     * Project id sent as the "Pid" parameter.
     */
    private String houstId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_dynamic);
        initBase();
        houstId = getIntent().getStringExtra("houseId");
        initList();

    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.listview);
        // The adapter is built on the same data list object, so changing data and then calling
        // notifyDataSetChanged redraws the rows.
        commonAdapter = new CommonAdapter<Dynamic>(HouseDynamicActivity.this, data, R.layout.item_dynamic) {
            @Override
            public void convert(ViewHolder holder, Dynamic dynamic) {

                holder.setText(R.id.create_time,dynamic.getCreateTime());
                holder.setText(R.id.content,dynamic.getContent());

            }
        };
        listView.setAdapter(commonAdapter);

    }

    private void getDynamicList(boolean more) {

        // Example: a refresh requests page 0, two load-mores then request pages 1 and 2, and the
        // next pull-to-refresh goes back to 0.
        if (more) {
            page++;
        } else {
            page = 0;
        }
        UserSingle.getInstance().getUser(this);
        OkGo.<String>post("https://www.api-host.example/public/api/project/dynamic_list").tag(this)
                .params("page", page)
                .params("Pid",houstId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are finished because this callback serves both refresh
                        // and load-more requests.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {

                            // The body is parsed twice: first for the status code, then into the
                            // typed payload holding the entries.
                            HouseDynamicResponse houseDynamicResponse = new Gson().fromJson(response.body(), HouseDynamicResponse.class);
                            if (houseDynamicResponse != null && houseDynamicResponse.getData() != null) {
                                DynamicList data = houseDynamicResponse.getData();
                                // A page with no entries changes nothing, so a refresh that
                                // returns nothing keeps the old items on screen.
                                if (data.getData() != null && data.getData().size() > 0) {

                                    if (!more) {
                                        // On refresh the list is replaced rather than appended, so
                                        // page 0 is not shown twice.
                                        HouseDynamicActivity.this.data.clear();
                                        HouseDynamicActivity.this.data.addAll(data.getData());
                                    } else {
                                        HouseDynamicActivity.this.data.addAll(data.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();

                                }
                            }
                        } else {
                            Toast.makeText(HouseDynamicActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        Toast.makeText(HouseDynamicActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    RefreshLayout refreshLayout;

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getDynamicList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getDynamicList(true);
                // Closes the load-more indicator after 800 ms regardless of when the response
                // arrives.
                HouseDynamicActivity.this.refreshLayout.finishLoadMore(800);
            }
        });
        // Triggers onRefresh, which performs the first load.
        refreshLayout.autoRefresh();
    }
}
