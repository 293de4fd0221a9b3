/*
 * Shows a pull-to-refresh, paged list of the current user's house listings requested with shelf
 * set to 1, and opens a listing's detail screen in edit mode when its row button is tapped.
 * onCreateView inflates the layout only once and calls initList, which wires the refresh layout
 * and binds the shared data list to a row adapter. Refresh and load-more both go through
 * getHouseList, which moves the page counter, posts the request and, on success, replaces or
 * extends data before notifying the adapter. The page counter and data list are state shared by
 * the request callbacks, the adapter and the row click handlers.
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

public class HouseExpiredFragment extends Fragment{

    /**
     * Inflated once and kept across view recreation, so the list, its adapter and the loaded rows
     * survive when the fragment's view is rebuilt.
     */
    private View rootview;
    /**
     * Label adapter created for the most recently bound row that has labels; each such bind
     * replaces it.
     */
    private CommonAdapter<Label> commonAdapter01;
    private HorizontalListView itemlistview;
    /**
     * Assigned in initRefreshLayout; the request callbacks use it, so getHouseList must not run
     * before that method.
     */
    RefreshLayout refreshLayout;
    private ListView listView;
    private CommonAdapter<HouseListItem> commonAdapter;
    /**
     * Backing list shared by the adapter and the click handlers; only getHouseList changes its
     * contents.
     */
    private List<HouseListItem> data = new ArrayList<>();
    /**
     * Zero-based page index sent to the server: refresh resets it to 0, load-more increments it
     * and a failed load-more rolls it back.
     */
    private int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates and sets up the list; later calls reuse the cached view.
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_house_expired, null);
            initList();
        }
        // The cached view may still be attached to a container from an earlier view lifecycle;
        // detaching it first lets the framework add it again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    private void initList() {
        // Runs first because it assigns refreshLayout, which the request callbacks need.
        initRefreshLayout();

        listView = rootview.findViewById(R.id.listview);
        // convert runs each time a row is shown, including when a recycled row view is rebound to
        // a different item.
        commonAdapter = new CommonAdapter<HouseListItem>(getActivity(), data, R.layout.item_house_list_info) {
            @Override
            public void convert(ViewHolder viewHolder, final HouseListItem house) {
                View view_btnitem = viewHolder.getConvertView().findViewById(R.id.btn_item);
                view_btnitem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the tag at click time, so a recycled view
                        // opens the item it currently shows; e.g. a view rebound from row 2 to row
                        // 9 opens data.get(9).
                        int position = (int) v.getTag();
                        HouseListItem house = data.get(position);
                        startActivity(new Intent(getActivity(), HouseInfoActivity.class)
                                .putExtra("id", house.getId())
                                .putExtra("mode", "edit"));
                    }
                });
                // Rewritten on every bind, so the tag always holds the row's current position.
                view_btnitem.setTag(viewHolder.getPosition());

                // Rows with a null or empty label list get an empty horizontal list.
                if (house.getLabel() != null && house.getLabel().size() > 0) {
                    itemlistview = viewHolder.getView(R.id.itemlistview);
                    // A new label adapter wraps this item's label list on every bind; each cell
                    // shows one label's text.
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
                // Clearing first cancels any pending load on a recycled view, so a previous row's
                // image does not appear here when this item has no usable path.
                Glide.with(getActivity()).clear(iv_photo);
                if (house.getImgUrl() != null) {
                    // The path is loaded only if it has a dot after its first character:
                    // "/img/a.jpg" gives 6 and loads, while "photo" (-1) or ".jpg" (0) is skipped.
                    int lastPoint = house.getImgUrl().lastIndexOf(".");
                    if (lastPoint > 0) {
                        // The stored path is relative and is appended to the site's host.
                        Glide.with(getActivity())
                                .load("http://www.listings.example" + house.getImgUrl())
                                .into(iv_photo);
                    }
                }

                if (house.getTitle() != null) {
                    viewHolder.setText(R.id.name, "" + house.getTitle());
                }

                // Only the first entry of the type list is shown; its type name, unit price and
                // min-max total range fill three text fields.
                if (house.getType() != null && house.getType().size() > 0) {
                    viewHolder.setText(R.id.txt_type, "" + house.getType().get(0).getType());
                }

                if (house.getType() != null && house.getType().size() > 0) {
                    viewHolder.setText(R.id.price, "" + house.getType().get(0).getPrice() + "元/m²");
                }

                if (house.getType() != null && house.getType().size() > 0) {
                    // E.g. min 80 and max 120 render as "(总价:80-120万)", a total price range
                    // counted in units of ten thousand.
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
     * loadmore true fetches the next page and appends it; false resets to page 0 and replaces the
     * list.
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
        // The current user's id is sent with shelf 1, while HouseSellingFragment sends shelf 0.
        request.params("userId", user.getId())
                .params("shelf", 1)
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The response can arrive after the fragment has left its activity;
                        // returning early then skips all UI work.
                        if (getActivity() == null) return;
                        // Both indicators are stopped because the same callback serves refresh and
                        // load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // The body is parsed twice: first as BaseResponse only to read the code,
                        // then as HouseListResponse when the code is 200.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            HouseListResponse houseListResponse = new Gson().fromJson(response.body(), HouseListResponse.class);
                            if (houseListResponse.getData() != null) {
                                if (houseListResponse != null) {
                                    if (houseListResponse.getData() != null) {
                                        HouseList houseList = houseListResponse.getData();
                                        if (houseList != null && houseList.getData() != null) {
                                            // Refresh replaces the whole list; load-more appends,
                                            // e.g. 20 rows plus a 20-row next page gives 40.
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
                            // On a non-200 code the server's message is shown and data stays
                            // unchanged.
                            Toast.makeText(getActivity(), "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (getActivity() == null) return;
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Undoes the increment so the next load-more asks for the same page again;
                        // e.g. page 2 fails, page returns to 1, and the next load-more requests 2.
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
                getHouseList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getHouseList(true);
                // Schedules the load-more indicator to close after 800 ms even if the response has
                // not come back yet.
                refreshLayout.finishLoadMore(800);
            }
        });
        // Triggers onRefresh, so page 0 loads as soon as the view is first created.
        refreshLayout.autoRefresh();
    }
}
