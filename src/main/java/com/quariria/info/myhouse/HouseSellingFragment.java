/*
 * Shows a pull-to-refresh, paged list of the current user's house listings requested with shelf
 * set to 0, and opens a listing's detail screen in edit mode when its row button is tapped. The
 * view is inflated once; initList sets up the refresh layout, whose automatic refresh loads page
 * 0, and attaches an adapter over the shared data list. getHouseList handles both refresh and
 * load-more: it adjusts page, posts the request, and on success replaces or extends data before
 * calling notifyDataSetChanged. The page counter and data list are shared between the request
 * callbacks, the adapter and the click handlers.
 */
package com.quariria.info.myhouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.itheima.roundedimageview.RoundedImageView;
import com.quariria.info.HouseInfoActivity;
import com.quariria.info.R;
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

public class HouseSellingFragment extends Fragment {

    /**
     * Kept across view recreation so setup and loaded rows are not repeated when the fragment's
     * view is rebuilt.
     */
    private View rootview;
    /**
     * Assigned in initRefreshLayout and used by the request callbacks to stop the indicators.
     */
    RefreshLayout refreshLayout;
    private HorizontalListView itemlistview;
    /**
     * Replaced with a new label adapter on each bind of a row that has labels.
     */
    private CommonAdapter<Label> commonAdapter01;

    private ListView listView;
    private CommonAdapter<HouseListItem> commonAdapter;
    /**
     * Shared by the adapter and the click handlers; getHouseList is the only place that changes
     * it.
     */
    private List<HouseListItem> data = new ArrayList<>();
    /**
     * Zero-based page sent to the server; reset to 0 on refresh, incremented on load-more and
     * decremented when that load fails.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup happens only on the first call; later calls return the same view.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_house_selling, null);
            initList();
        }
        // A cached view can still belong to an old container; removing it avoids an
        // IllegalStateException when it is attached again.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    private void initList() {
        // Called before the adapter exists, but it only starts the first request; refreshLayout
        // must be set before any callback runs.
        initRefreshLayout();
        listView = rootview.findViewById(R.id.listview);
        // convert rebinds a row view, possibly recycled from another item, every time that row is
        // shown.
        commonAdapter = new CommonAdapter<HouseListItem>(getActivity(), data, R.layout.item_house_list_info) {
            @Override
            public void convert(ViewHolder viewHolder, final HouseListItem house) {
                View view_btnitem = viewHolder.getConvertView().findViewById(R.id.btn_item);
                view_btnitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the position stored by the latest bind, so a reused view opens the
                        // item it now displays rather than the one it was created for.
                        int position = (int) v.getTag();
                        HouseListItem house = data.get(position);
                        startActivity(new Intent(getActivity(), HouseInfoActivity.class)
                                .putExtra("id", house.getId())
                                .putExtra("mode", "edit"));
                    }
                });
                // Updated on every bind so clicks resolve against the current position in data.
                view_btnitem.setTag(viewHolder.getPosition());

                // A null or empty label list empties the horizontal list.
                if (house.getLabel() != null && house.getLabel().size() > 0) {
                    itemlistview = viewHolder.getView(R.id.itemlistview);
                    // Each label adapter wraps this item's own label list and shows one label's
                    // text per cell.
                    commonAdapter01 = new CommonAdapter<Label>(getActivity(), house.getLabel(), R.layout.item_title_item) {
                        @Override
                        public void convert(ViewHolder viewHolder, Label label) {
                            viewHolder.setText(R.id.title_name, label.getLabel().toString());
                        }
                    };
                    itemlistview.setAdapter(commonAdapter01);
                } else {
                    ((HorizontalListView) viewHolder.getView(R.id.itemlistview)).setAdapter(null);
                }

                RoundedImageView iv_photo = viewHolder.getView(R.id.iv_photo);
                // Cancels any load still pending on a reused view, so another row's photo does not
                // land here.
                Glide.with(getActivity()).clear(iv_photo);
                if (house.getImgUrl() != null) {
                    // Requires a dot past index 0: "/p/x.png" gives 4 and loads, while "x" (-1) or
                    // ".png" (0) is skipped.
                    int lastPoint = house.getImgUrl().lastIndexOf(".");
                    if (lastPoint > 0) {
                        Glide.with(getActivity())
                                .load("http://www.listings.example" + house.getImgUrl())
                                .into(iv_photo);
                    }
                }

                if (house.getTitle() != null) {
                    viewHolder.setText(R.id.name, "" + house.getTitle());
                }

                // Only the first type entry is used, for type name, unit price and total range.
                if (house.getType() != null && house.getType().size() > 0) {
                    viewHolder.setText(R.id.txt_type, "" + house.getType().get(0).getType());
                }

                if (house.getType() != null && house.getType().size() > 0) {
                    viewHolder.setText(R.id.price, "" + house.getType().get(0).getPrice() + "元/m²");
                }

                if (house.getType() != null && house.getType().size() > 0) {
                    // E.g. min 50 and max 75 render as "(总价:50-75万)", in units of ten thousand.
                    viewHolder.setText(R.id.total_price, "" + "(总价:" + house.getType().get(0).getMin() + "-" + house.getType().get(0).getMax() + "万)");
                }

                if (house.getArea() != null) {
                    viewHolder.setText(R.id.area, "" + house.getArea());
                }

                if (house.getCompany() != null) {
                    viewHolder.setText(R.id.txt_company_name, "" + house.getCompany());
                }
            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * true fetches the next page and appends it; false restarts from page 0 and replaces the list.
     */
    private void getHouseList(final boolean loadmore) {
        if (loadmore) {
            page++;
        } else {
            page = 0;
        }
        User user = UserSingle.getInstance().getUser(getActivity());
        PostRequest request
                = OkGo.<String>post("https://www.listings.example/public/api/client/client_project").tag(this);
        // Sends the current user's id with shelf 0, where HouseExpiredFragment sends 1.
        request.params("userId", user.getId())
                .params("shelf", 0)
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Skips UI work when the response arrives after the fragment has left its
                        // activity.
                        if (getActivity() == null) return;
                        // Stops both indicators, since one callback serves refresh and load-more
                        // alike.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Parsed first as BaseResponse to check the code; the full
                        // HouseListResponse is parsed only on 200.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            HouseListResponse houseListResponse = new Gson().fromJson(response.body(), HouseListResponse.class);
                            if (houseListResponse.getData() != null) {
                                if (houseListResponse != null) {
                                    if (houseListResponse.getData() != null) {
                                        HouseList houseList = houseListResponse.getData();
                                        if (houseList != null && houseList.getData() != null) {
                                            // Refresh replaces the list; load-more appends, e.g.
                                            // 15 rows plus a 15-row next page gives 30.
                                            if (!loadmore) {
                                                data.clear();
                                                data.addAll(houseList.getData());
                                            } else {
                                                data.addAll(houseList.getData());
                                            }
                                        }
                                        commonAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // On a non-200 code the server's message is shown and data is left as
                            // it was.
                            Toast.makeText(getActivity(), "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (getActivity() == null) return;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Rolls back the increment so the failed page is requested again; e.g. a
                        // failed page 3 leaves page at 2, and the next load-more asks for 3.
                        if (loadmore) page--;
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initRefreshLayout() {
        refreshLayout = rootview.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pulling down restarts from page 0.
                getHouseList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getHouseList(true);
                // Closes the load-more indicator after 800 ms even if no response has arrived.
                refreshLayout.finishLoadMore(800);
            }
        });
        // Triggers onRefresh so the first page loads when the view is first created.
        refreshLayout.autoRefresh();
    }
}
