/*
 * Lists reports fetched for the stored user from the my_report endpoint in a pull-to-refresh,
 * load-more list. onCreateView builds the view and adapter once, and initList hooks the refresh
 * layout to getReportList. Refresh, load-more and onResume all call getReportList, which moves the
 * page counter and then replaces or extends the shared data list before notifying the adapter.
 * Tapping a row opens BaobeiInfoActivity with the row's id and is_edit set to "1".
 */
package com.quariria.info.my_report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.google.gson.Gson;
import com.quariria.info.BaobeiInfoActivity;
import com.quariria.info.R;
import com.quariria.info.model.Baobei;
import com.quariria.info.model.BaobeiResponse;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Label;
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

public class MyPostReportFragment extends Fragment {

    /**
     * Cached across onCreateView calls, so the layout, listeners and loaded rows survive when the
     * fragment's view is recreated.
     */
    private View rootview;
    RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter<Label> commonAdapter01;
    private CommonAdapter<Baobei> commonAdapter;
    private HorizontalListView itemlistview;
    /**
     * Backs the adapter and is changed in place by getReportList, so the adapter sees new rows
     * once notifyDataSetChanged runs.
     */
    private List<Baobei> data = new ArrayList<Baobei>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires the list. Later calls reuse the same view and
        // keep its contents.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_my_post_report, null);

            initList();
        }
        // A view can have only one parent. Detaching it here stops the container from throwing
        // IllegalStateException when it adds the cached view again.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    /**
     * Zero-based page index. A refresh resets it to 0, a load-more raises it before the request,
     * and a failed load-more lowers it again.
     */
    private int page = 0;


    private void initList() {
        initRefreshLayout();
        listView = rootview.findViewById(R.id.listview);
        commonAdapter = new CommonAdapter<Baobei>(getActivity(), data, R.layout.item_my_report) {
            @Override
            public void convert(ViewHolder helper, Baobei item) {
                // The click listener and tag are reset on every bind because recycled row views
                // still carry the previous row's values.
                View btnItem = helper.getConvertView().findViewById(R.id.btn_item);

                btnItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the adapter position set below, so the click reads the row
                        // from data at tap time.
                        int pos = (int) v.getTag();
                        Baobei item = data.get(pos);
                        startActivity(new Intent(getActivity(), BaobeiInfoActivity.class)
                                .putExtra("id", item.getId())
                                .putExtra("is_edit", "1"));
                    }
                });
                btnItem.setTag(helper.getPosition());
                ImageView photo = helper.getView(R.id.iv_photo);

                // Status 0, 1 and 2 map to the suspend, approve and reject drawables. Any other
                // value leaves whatever image the reused view already showed.
                if (item.getStatus() == 0) {
                    photo.setImageResource(R.drawable.report_suspend);
                } else if (item.getStatus() == 1) {
                    photo.setImageResource(R.drawable.report_approve);
                } else if (item.getStatus() == 2) {
                    photo.setImageResource(R.drawable.report_reject);
                }

                // Each text is set only when non-null and non-empty. Otherwise the view keeps its
                // earlier text.
                if (item.getClient_name() != null && item.getClient_name().length() > 0) {
                    helper.setText(R.id.name, "" + item.getClient_name());
                }

                if (item.getProjectname() != null && item.getProjectname().length() > 0) {
                    helper.setText(R.id.tv_path, "" + item.getProjectname());
                }

                if (item.getCreateTime() != null && item.getCreateTime().length() > 0) {
                    helper.setText(R.id.tv_create_time, item.getCreateTime());
                }
                if (item.getLookTime() != null && item.getLookTime().length() > 0) {
                    helper.setText(R.id.tv_date_time, "" + item.getLookTime());
                }

            }
        };
        listView.setAdapter(commonAdapter);
    }


    /**
     * 获取报备列表，isLoad为true时加载下一页
     */
    private void getReportList(final boolean isLoad) {
        // For example, the first load-more after a refresh moves page from 0 to 1.
        if (isLoad) {
            page++;
        } else {
            page = 0;
        }
        User user = UserSingle.getInstance().getUser(getActivity());
        // The request is tagged with this fragment, so OkGo can cancel it by tag.
        OkGo.<String>post("https://www.api-host.example/public/api/report/my_report")
                .tag(this)
                .params("userId", user.getId())
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response can arrive after the fragment is detached. Returning early
                        // avoids a Toast with a null context and touching the refresh layout.
                        if (getActivity() == null) return;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // The body is parsed twice: first as BaseResponse for the code and
                        // message, then as BaobeiResponse for the list.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            BaobeiResponse baobeiResponse = new Gson().fromJson(response.body(), BaobeiResponse.class);
                            if (baobeiResponse.getData() != null && baobeiResponse != null && baobeiResponse.getData() != null) {
                                List<Baobei> datas = baobeiResponse.getData();
                                // A refresh always replaces the list, so an empty first page
                                // clears it. A load-more that returns 0 items appends nothing, but
                                // page stays raised.
                                if (datas != null && (datas.size() > 0 || !isLoad)) {
                                    if (!isLoad) {
                                        data.clear();
                                        data.addAll(datas);
                                    } else {
                                        data.addAll(datas);
                                    }
                                }
                                commonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // The server message is shown. If it is null, the string concatenation
                            // prints "null".
                            Toast.makeText(getActivity(), "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (getActivity() == null) return;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Rolling back keeps retries on the same page. If page 2 fails, page
                        // returns to 1 and the next load-more asks for 2 again.
                        if (isLoad) page--;
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /***
     * 初始化下拉刷新上拉加载更多
     */
    private void initRefreshLayout() {
        refreshLayout = rootview.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getReportList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The indicator is set to close after 800 ms whatever the response. The response
                // callbacks also close it when they run.
                getReportList(true);
                //结束加载
                MyPostReportFragment.this.refreshLayout.finishLoadMore(800);
            }
        });
        // Plays the refresh animation and fires the refresh listener, which starts the first
        // fetch.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 0 every time the fragment resumes, including after returning from the
        // detail screen.
        getReportList(false);
    }

}
