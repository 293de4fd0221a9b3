/*
 * Shows the current user's reports in a pull-to-refresh list that loads further pages on demand.
 * initRefreshLayout maps refresh to page 0 and load-more to the next page, then starts a refresh.
 * onResume also reloads page 0, so the list updates after returning from the detail screen.
 * getBaobeiList shares the page counter and the data list with the adapter: a refresh replaces the
 * rows and a load-more appends them. Tapping a row opens BaobeiInfoActivity in edit mode for that
 * report.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.google.gson.Gson;
import com.quariria.info.model.Baobei;
import com.quariria.info.model.BaobeiResponse;
import com.quariria.info.model.BaseResponse;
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

public class BaobeiListActivity extends BaseActivity {

    private ListView listView;
    RefreshLayout refreshLayout;

    private CommonAdapter<Baobei> commonAdapter;
    /**
     * The list given to the adapter; every change to it is followed by notifyDataSetChanged so the
     * ListView redraws.
     */
    private List<Baobei> data = new ArrayList<>();
    /**
     * Zero-based page index, reset to 0 on refresh and incremented before each load-more request.
     */
    private int page = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baobei_list);
        initBase();
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.listview);

        commonAdapter = new CommonAdapter<Baobei>(this, data, R.layout.item_report) {
            @Override
            public void convert(ViewHolder holder, Baobei item) {
                View btn_item = holder.getConvertView().findViewById(R.id.btn_item);
                btn_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read from the tag set on each bind because row views are
                        // reused, so the tag always matches the row currently shown.
                        int position = (int) view.getTag();
                        Baobei baobei = data.get(position);
                        startActivity(new Intent(BaobeiListActivity.this, BaobeiInfoActivity.class)
                                .putExtra("id",baobei.getId())
                                .putExtra("is_edit","1")
                        );
                    }
                });
                btn_item.setTag(holder.getPosition());

                ImageView iv_photo = holder.getView(R.id.iv_photo);
                // Statuses other than 0, 1 or 2 clear the icon so a reused row does not keep the
                // previous row's image.
                if (item.getStatus() == 0) { //待处理
                    iv_photo.setImageResource(R.drawable.report_suspend);
                } else if (item.getStatus() == 1) { //已确认
                    iv_photo.setImageResource(R.drawable.report_approve);
                } else if (item.getStatus() == 2) { //已拒绝
                    iv_photo.setImageResource(R.drawable.report_reject);
                } else {
                    iv_photo.setImageDrawable(null);
                }


                // Empty values set "" explicitly for the same reuse reason: otherwise a recycled
                // row would keep old text.
                if (item.getClient_name() != null && item.getClient_name().length() > 0) {
                    holder.setText(R.id.name, "" + item.getClient_name());
                } else {
                    holder.setText(R.id.name, "");
                }

                if (item.getProjectname() != null && item.getProjectname().length() > 0) {
                    holder.setText(R.id.tv_path, "" + item.getProjectname());
                } else {
                    holder.setText(R.id.tv_path, "");
                }
                if (item.getCreateTime() != null && item.getCreateTime().length() > 0) {
                    holder.setText(R.id.tv_create_time, item.getCreateTime());
                } else {
                    holder.setText(R.id.tv_create_time, "");
                }

                if (item.getLookTime() != null && item.getLookTime().length() > 0) {
                    holder.setText(R.id.tv_date_time, "" + item.getLookTime());
                } else {
                    holder.setText(R.id.tv_date_time, "");
                }

            }
        };
        listView.setAdapter(commonAdapter);

    }

    //报备列表
    private void getBaobeiList(boolean isNextPage) {
        // A refresh sends page 0; successive load-mores from there send 1, then 2, and so on.
        if (isNextPage) {
            page++;
        } else {
            page = 0;
        }
        User user = UserSingle.getInstance().getUser(BaobeiListActivity.this);
        PostRequest<String> postRequest = OkGo.<String>post("https://www.api-host.example/public/api/report/join_report");
        postRequest.tag(this);
        postRequest.params("userId", user.getId());
        postRequest.params("page", page);

        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators are stopped whichever gesture started the request, so neither
                // spinner is left running.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    BaobeiResponse baobeiResponse = new Gson().fromJson(response.body(), BaobeiResponse.class);
                    // With no data, a refresh empties the list while a load-more leaves the rows
                    // as they are; the page counter stays where it was set.
                    if (baobeiResponse.getData() == null) {
                        if (!isNextPage) {
                            data.clear();
                            commonAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                    if (baobeiResponse != null && baobeiResponse.getData() != null) {
                        List<Baobei> mlist = baobeiResponse.getData();
                        // Clearing only on refresh is what makes load-more append. An empty page
                        // adds nothing but still triggers a redraw.
                        if (!isNextPage) {
                            data.clear();
                        }
                        if (mlist != null && mlist.size() > 0) {
                            data.addAll(mlist);
                        }
                        commonAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(BaobeiListActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(BaobeiListActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getBaobeiList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                getBaobeiList(true);
                // Also ends the load-more animation after 800 ms, independent of when the reply
                // arrives.
                refreshLayout.finishLoadMore(800);
            }
        });

        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 0 each time the screen returns to the front, for example after the detail
        // screen finishes following a confirm, reject or feedback.
        getBaobeiList(false);
    }


}
