/*
 * Shows a paged, pull-to-refresh list of customer records fetched by POST, with four drop-down
 * filter panels for creation time, region, price range and type. Each panel keeps its pick in a
 * one-item selection list and writes a request value into shared fields (mCreateTime, mAreaString,
 * mMin and mMax, mType). Picking an entry closes the panel, updates the bar label and reloads page
 * 0 through getCustomerList, which sends every current filter value with each request. The region
 * panel is a three-level cascade: a province click loads cities, a city click loads districts, and
 * the final pick is joined with "|" into mAreaString. onResume starts an automatic refresh, so the
 * list is fetched again each time the fragment resumes.
 */
package com.quariria.info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.CustomerInfoActivity;
import com.quariria.info.MyApplication;
import com.quariria.info.R;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.CustomerInfo;
import com.quariria.info.model.CustomerInfoResponse;
import com.quariria.info.model.CustomerItem;
import com.quariria.info.model.CustomerList;
import com.quariria.info.model.CustomerListObjResponse;
import com.quariria.info.model.Dict;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The fragment is itself the click listener for the four filter-bar buttons; onClick opens the
 * matching panel, and each panel's item listener applies the filter.
 */
public class CustomerFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept across onCreateView calls, so views, adapters and panels are built only once per
     * fragment instance.
     */
    private View rootview;
    private ListView listView0, listView1, listView2;
    private LinearLayout btn_create_time, btn_area, btn_price, btn_labels;
    private CommonAdapter<CustomerItem> commonAdapter;
    private TextView txt_create_time, txt_area, txt_price, txt_label;
    private ImageView iv_create_time, iv_area, iv_price, iv_label;
    /**
     * Shared with commonAdapter, which reads this same list; getCustomerList clears or appends to
     * it and then notifies the adapter, so it must be changed in place and never reassigned.
     */
    private List<CustomerItem> data = new ArrayList<>();
    /**
     * Zero-based index of the last requested page; it is reset to 0 on refresh, raised before a
     * load-more request and lowered again if that request fails.
     */
    private int page = 0;
    /**
     * Read once when the fragment object is created and sent as userId in list requests, while row
     * permission checks use the user object instead.
     */
    String user_id = SharedPreferencesUtils.getInstance().getString("USERID");
    /**
     * Filter values sent with every list request; each "全部" choice sets its field back to an empty
     * string.
     */
    private String mCreateTime = "", mAreaString = "", mMin = "", mMax = "", mType = "";
    private boolean isPopWindowShowing = false;
    private ListView listView, listview03, listview04, listview01;
    private View location;
    PopupWindow popWindow_area;
    /**
     * Panels are created once in initView and only shown or dismissed afterwards, so onClick
     * relies on them being non-null.
     */
    private PopupWindow popWindow01, popupWindow03, popupWindow04;
    private CommonAdapter<Dict> adapter0, adapter1, adapter2, commonAdapter01, commonAdapter03, commonAdapter04;
    RefreshLayout refreshLayout;

    private List<Dict> data01 = new ArrayList<>();
    /**
     * Holds at most one Dict, the same instance taken from data01, so contains finds it by
     * reference; the row adapter uses it to mark the chosen row as selected.
     */
    private List<Dict> selectData01 = new ArrayList<>();

    private List<Dict> mProvince = new ArrayList<>();
    private List<Dict> mProvinceSelect = new ArrayList<>();
    private List<Dict> mCity = new ArrayList<>();
    private List<Dict> mCitySelect = new ArrayList<>();
    private List<Dict> mArea = new ArrayList<>();
    private List<Dict> mAreaSelect = new ArrayList<>();
    /**
     * Ids of the last clicked province, city and district; the district-panel listeners join them
     * into mAreaString.
     */
    private String mProvinceId = "", mCityId = "", mAreaId = "";

    private List<Dict> data03 = new ArrayList<>(); // 价格筛选
    private List<Dict> selectData03 = new ArrayList<>();

    private List<Dict> data04 = new ArrayList<>(); // 类型筛选
    private List<Dict> selectData04 = new ArrayList<>();
    /**
     * Loaded once in onCreateView; while it is null, row taps do nothing.
     */
    private User user;

    /**
     * Views and panels are built only on the first call; later calls reuse the cached rootview and
     * its filter state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        if (rootview == null) {

            rootview = inflater.inflate(R.layout.fragment_customer, null);
            user = UserSingle.getInstance().getUser(getActivity());

            initView();
            initList();

        }
        // A view can have only one parent, so the cached root is detached from the container of an
        // earlier call before it is returned again.
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    /**
     * Binds the filter bar, shows all four arrows pointing down, registers this fragment for the
     * button clicks and builds all four panels up front.
     */
    private void initView() {

        this.location = rootview.findViewById(R.id.location);

        this.txt_create_time = rootview.findViewById(R.id.txt_create_time);
        this.txt_area = rootview.findViewById(R.id.txt_area);
        this.txt_price = rootview.findViewById(R.id.txt_price);
        this.txt_label = rootview.findViewById(R.id.txt_label);
        this.iv_create_time = rootview.findViewById(R.id.iv_create_time);
        this.iv_area = rootview.findViewById(R.id.iv_area);
        this.iv_price = rootview.findViewById(R.id.iv_price);
        this.iv_label = rootview.findViewById(R.id.iv_label);

        this.iv_create_time.setImageResource(R.mipmap.arrow_bottom);
        this.iv_area.setImageResource(R.mipmap.arrow_bottom);
        this.iv_price.setImageResource(R.mipmap.arrow_bottom);
        this.iv_label.setImageResource(R.mipmap.arrow_bottom);


        btn_create_time = rootview.findViewById(R.id.btn_create_time);
        btn_area = rootview.findViewById(R.id.btn_area);
        btn_price = rootview.findViewById(R.id.btn_price);
        btn_labels = rootview.findViewById(R.id.btn_labels);


        rootview.findViewById(R.id.btn_create_time).setOnClickListener(this);
        rootview.findViewById(R.id.btn_area).setOnClickListener(this);
        rootview.findViewById(R.id.btn_price).setOnClickListener(this);
        rootview.findViewById(R.id.btn_labels).setOnClickListener(this);

        // The panel builders also start their list data loads (provinces for the region panel,
        // types for the type panel), so those lists are requested as soon as the view is first
        // created.
        showPop01();
        showPop02();
        showPop03();
        showPop04();

    }

    /**
     * Sets up the refresh layout first, so its listeners are in place before onResume calls
     * autoRefresh, then binds the customer list adapter.
     */
    private void initList() {
        this.initRefreshLayout();

        listView = rootview.findViewById(R.id.list);

        commonAdapter = new CommonAdapter<CustomerItem>(getActivity(), this.data, R.layout.item_customer_item) {
            // Binds one customer row, resetting every text field and the avatar on each call
            // because row views are recycled between customers.
            @Override
            public void convert(ViewHolder holder, CustomerItem item) {

                View view = holder.getConvertView().findViewById(R.id.btn_item);
                // A new listener is attached on every bind; it reads the row position from the
                // view tag at click time, so a recycled view opens the customer it currently
                // shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) v.getTag();
                        CustomerItem customerItem = data.get(position);
                        String customerid = customerItem.getId();

                        String provider_id = customerItem.getUserId();

                        // Access rule: the customer's own provider always opens the detail screen;
                        // any other user with identity 1 gets a no-permission toast, identity 2
                        // opens it, and any other identity does nothing.
                        if (null != user) {

                            if (user.getId().equals(provider_id)) {
                                startActivity(new Intent(getActivity(), CustomerInfoActivity.class).putExtra("customerId", customerItem.getId()));

                            } else {
                                if (user.getIdentity() == 1) {
                                    MyUtils.showMyToast(getActivity(), "暂无查看权限", 800);
                                } else if (user.getIdentity() == 2) {
                                    startActivity(new Intent(getActivity(), CustomerInfoActivity.class).putExtra("customerId", customerItem.getId()));
                                }
                            }
                        }
                    }
                });
                // Stored after the listener is attached and read back in onClick as an int; this
                // is how the click finds its item in data.
                view.setTag(holder.getPosition());

                // The server time text is parsed as "yyyy-MM-dd HH:mm:ss" and shown as month, day,
                // hour and minute; if parsing fails, only the stack trace is printed and the text
                // view is not set.
                if (item.getCreateTime() != null) {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
                    Date date;
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(item.getCreateTime());
                        holder.setText(R.id.create_time, sdf2.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // A null field is shown empty, so a recycled row keeps no text of the customer it
                // showed before.
                if (item.getCompany() != null) {
                    holder.setText(R.id.txt_company_name, item.getCompany() + "");
                } else {
                    holder.setText(R.id.txt_company_name, "");
                }

                if (item.getUserName() != null) {
                    holder.setText(R.id.name, item.getUserName() + "");
                } else {
                    holder.setText(R.id.name, "");
                }

                if (item.getType() != null) {
                    holder.setText(R.id.wuye, item.getType() + "");
                } else {
                    holder.setText(R.id.wuye, "");
                }
                if (item.getArea() != null) {
                    holder.setText(R.id.area, item.getArea() + "");
                } else {
                    holder.setText(R.id.area, "");
                }
                if (item.getRemark() != null) {
                    holder.setText(R.id.remark, item.getRemark() + "");
                } else {
                    holder.setText(R.id.remark, "");
                }
                if (item.getMin() != null) {
                    holder.setText(R.id.min, item.getMin() + "");
                } else {
                    holder.setText(R.id.min, "");
                }
                if (item.getMax() != null) {
                    holder.setText(R.id.max, item.getMax() + "");
                } else {
                    holder.setText(R.id.max, "");
                }
                // Avatar choice: a non-empty value whose last "." comes after its first character
                // is treated as an image path; any other value, null or empty, shows the bundled
                // people drawable.
                if (item.getHeadImg() != null && item.getHeadImg().length() > 0) {

                    ImageView touxiang = holder.getConvertView().findViewById(R.id.touxiang);
                    if (item.getHeadImg().lastIndexOf(".") > 0) {
                        // Values starting with "http" or "www" are loaded as given; values
                        // starting with "/" are appended to the fixed server host below.
                        if (item.getHeadImg().startsWith("http") || item.getHeadImg().startsWith("www")){
                            Glide.with(getActivity())
                                    .setDefaultRequestOptions(MyApplication.touxiangImageOptions)
                                    .load(item.getHeadImg())
                                    .into(touxiang);
                        }else {
                            if (item.getHeadImg().startsWith("/")) {
                                Glide.with(getActivity())
                                        .setDefaultRequestOptions(MyApplication.touxiangImageOptions)
                                        .load("http://www.app-server.example" + item.getHeadImg())
                                        .into(touxiang);
                            }
                        }
                    } else {
                        Glide.with(getActivity())
                                .setDefaultRequestOptions(MyApplication.touxiangImageOptions)
                                .load(getResources().getDrawable(R.mipmap.people))
                                .into(touxiang);
                    }
                } else {
                    ImageView touxiang = holder.getConvertView().findViewById(R.id.touxiang);
                    Glide.with(getActivity())
                            .setDefaultRequestOptions(MyApplication.touxiangImageOptions)
                            .load(getResources().getDrawable(R.mipmap.people))
                            .into(touxiang);
                }

            }
        };


        // The adapter reads data directly, so rows appear only after getCustomerList fills the
        // list and notifies.
        listView.setAdapter(commonAdapter);
    }

    /**
     * POST 获取客户详情信息
     */
    private void getCustomerInfo(String id) {
        OkGo.<String>post("https://www.app-server.example/public/api/client/client_info")
                .tag(this)
                .params("id", id)
                .params("userId", user.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (getActivity() == null) return;
                        BaseResponse baseResponse = new Gson().fromJson(response.body(),
                                BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            CustomerInfoResponse customerInfoResponse = new Gson().fromJson(response.body(), CustomerInfoResponse.class);
                            if (customerInfoResponse.getData() != null) {
                                CustomerInfo customerInfo = customerInfoResponse.getData();
                                startActivity(new Intent(getActivity(), CustomerInfoActivity.class).putExtra("customerId", customerInfo.getId()));
                            }
                        } else {
                            Toast.makeText(getActivity(), "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * POST 获取客户列表信息
     */
    private void getCustomerList(final boolean append) {
        // append=true asks for the next page and false restarts at page 0; for example, with page
        // at 2 a load-more sends page 3, and a refresh sends 0.
        if (append) {
            page++;
        } else {
            page = 0;
        }

        // The district id saved under "location_id" is sent when present; a null or empty value
        // sends an empty district.
        String district = "";
        if (null != SharedPreferencesUtils.getInstance().getString("location_id") && SharedPreferencesUtils.getInstance().getString("location_id").length() > 0) {
            district = SharedPreferencesUtils.getInstance().getString("location_id");
        }
        Log.i("选择区域", "districtId====" + district);

        // Tagged with this fragment so OkGo can match the request to it; every filter field is
        // sent each time, empty or not.
        OkGo.<String>post("https://www.app-server.example/public/api/client/client_list")
                .tag(this)
                .params("userId", user_id)
                .params("page", page)
                .params("time", mCreateTime)
                .params("area", mAreaString)
                .params("min", mMin)
                .params("max", mMax)
                .params("type", mType)
                .params("district", district)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The fragment may have been detached while the request was in flight, so
                        // the callback stops before touching views or Toast.
                        if (getActivity() == null) return;

                        // This callback serves both pull-to-refresh and load-more, so both
                        // indicators are closed whichever one started the request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();

                        BaseResponse baseResponse = new Gson().fromJson(response.body(),
                                BaseResponse.class);
                        // The body is parsed twice: first as BaseResponse to read the code, then,
                        // on code 200, as the typed list response.
                        if (baseResponse.getCode() == 200) {
                            CustomerListObjResponse customerList = new Gson().fromJson(response.body(), CustomerListObjResponse.class);
                            if (customerList.getData() != null) {
                                CustomerList result_list = customerList.getData();

                                if (null != result_list && null != result_list.getData()) {
                                    // A refresh replaces the rows and a load-more appends them; a
                                    // null page object or null item list leaves the current rows
                                    // untouched.
                                    if (!append) {
                                        data.clear();
                                        data.addAll(result_list.getData());
                                    } else {
                                        data.addAll(result_list.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // Any code other than 200 shows the server message and leaves the rows
                            // as they were.
                            Toast.makeText(getActivity(), "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (getActivity() == null) return;

                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        // Undoes the increment made for a failed load-more, so the next attempt
                        // asks for the same page; for example, page 3 fails and page returns to 2.
                        if (append) page--;

                        Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Pull-down reloads page 0 with the current filters; pull-up requests the next page.
     */
    private void initRefreshLayout() {

        refreshLayout = rootview.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getCustomerList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getCustomerList(true);
                // The footer is also closed after 800 ms, even if the response has not arrived
                // yet.
                refreshLayout.finishLoadMore(800);
            }
        });
    }


    /**
     * Shows the chosen panel, tints its label blue and turns its arrow up; each panel's dismiss
     * listener restores the grey label and the down arrow.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_create_time:
                popWindow01.showAsDropDown(btn_create_time, 0, MyUtils.dp2px(getActivity(), 6), MyUtils.getNavigationBarHeight(getActivity()));
                btn_create_time.setFocusable(false);
                btn_create_time.setFocusableInTouchMode(false);
                txt_create_time.setTextColor(getResources().getColor(R.color.theme_blue));
                iv_create_time.setImageResource(R.mipmap.arrow_top);
                break;
            case R.id.btn_area:
                // All four panels are shown below btn_create_time with the same 6 dp vertical
                // offset, whichever button was tapped.
                popWindow_area.showAsDropDown(btn_create_time, 0, MyUtils.dp2px(getActivity(), 6), MyUtils.getNavigationBarHeight(getActivity()));
                btn_create_time.setFocusable(false);
                btn_create_time.setFocusableInTouchMode(false);
                iv_area.setImageResource(R.mipmap.arrow_top);
                txt_area.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
            case R.id.btn_price:
                popupWindow03.showAsDropDown(btn_create_time, 0, MyUtils.dp2px(getActivity(), 6), MyUtils.getNavigationBarHeight(getActivity()));
                btn_create_time.setFocusable(false);
                btn_create_time.setFocusableInTouchMode(false);
                iv_price.setImageResource(R.mipmap.arrow_top);
                txt_price.setTextColor(getResources().getColor(R.color.theme_blue));
                break;

            case R.id.btn_labels:
                popupWindow04.showAsDropDown(btn_create_time, 0, MyUtils.dp2px(getActivity(), 6), MyUtils.getNavigationBarHeight(getActivity()));
                btn_create_time.setFocusable(false);
                btn_create_time.setFocusableInTouchMode(false);
                iv_label.setImageResource(R.mipmap.arrow_top);
                txt_label.setTextColor(getResources().getColor(R.color.theme_blue));
                break;
        }

    }


    /**
     * Builds the creation-time panel, a full-width list of fixed options filled by initData01.
     */
    private void showPop01() {
        View popView = View.inflate(getActivity(), R.layout.pop_new01, null);
        int popupWidth = getResources().getDisplayMetrics().widthPixels;
        int popupHeight = getResources().getDisplayMetrics().heightPixels;

        int topHeight = MyUtils.dp2px(getActivity(), 106); // 距离顶部的高度，用于计算pop高度

        // The height fills the screen below the filter bar: screen height minus 106 dp minus the
        // status bar; for example, if dp2px gives 318 px and the status bar is 72 px, a 1920 px
        // screen gets a 1530 px panel.
        popWindow01 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight - topHeight - MyUtils.getStateBar(getActivity()), true);
        popWindow01.setFocusable(true);
        popWindow01.setOutsideTouchable(false);
        this.listview01 = popView.findViewById(R.id.list);

        // A tap on the panel's content view closes it without changing the filter.
        popView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow01.dismiss();
            }
        });

        //筛选--时间
        commonAdapter01 = new CommonAdapter<Dict>(getActivity(), this.data01, R.layout.item_filter) {
            // Marks the row selected only when its Dict is the one stored in selectData01.
            @Override
            public void convert(ViewHolder holder, Dict dict) {
                holder.setText(R.id.name, dict.getName());

                if (selectData01.contains(data01.get(holder.getPosition()))) {
                    holder.getView(R.id.name).setSelected(true);
                } else {
                    holder.getView(R.id.name).setSelected(false);
                }
            }
        };

        initData01();


        listview01.setAdapter(commonAdapter01);

        // Selection is single-choice: tapping a different option replaces the stored one, and
        // tapping the current one leaves it as it is.
        listview01.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popWindow01.dismiss();
                final Dict dict = data01.get(position);
                if (!selectData01.contains(dict)) {
                    selectData01.clear();
                    selectData01.add(dict);
                }
                commonAdapter01.notifyDataSetChanged();

                //0:全部 1:今天 2:3天内 3:一周内 4:一个月内
                if (dict.getId().equals("0")) {
                    // Option ids become day counts for the time parameter: id 1 sends "1", id 2
                    // (3天内) sends "3", id 3 sends "7", id 4 sends "30", and id 0 clears the value.
                    mCreateTime = "";
                } else if (dict.getId().equals("1")) {
                    mCreateTime = "1";
                } else if (dict.getId().equals("2")) {
                    mCreateTime = "3";
                } else if (dict.getId().equals("3")) {
                    mCreateTime = "7";
                } else if (dict.getId().equals("4")) {
                    mCreateTime = "30";
                }

                // The dismiss at the start of this click has already run its listener, which reset
                // the colour and arrow; this line puts the chosen option's name on the bar.
                txt_create_time.setText(dict.getName());
                iv_create_time.setImageResource(R.mipmap.arrow_bottom);
                getCustomerList(false);
            }
        });
        // Runs for every kind of dismissal, whether it comes from an item pick or from a content
        // tap.
        popWindow01.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                iv_create_time.setImageResource(R.mipmap.arrow_bottom);
                txt_create_time.setTextColor(getResources().getColor(R.color.font_48));
            }
        });

        // Lets the popup window extend beyond the screen bounds instead of being clipped to them.
        popWindow01.setClippingEnabled(false);

    }

    /**
     * Builds the region panel: three side-by-side lists for provinces, cities and districts, sized
     * the same way as the other panels.
     */
    private void showPop02() {

        View popView = View.inflate(getActivity(), R.layout.pop_select_area, null);
        int popupWidth = getResources().getDisplayMetrics().widthPixels;
        int popupHeight = getResources().getDisplayMetrics().heightPixels;

        int topHeight = MyUtils.dp2px(getActivity(), 106); // 距离顶部的高度，用于计算pop高度

        popWindow_area = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight - topHeight - MyUtils.getStateBar(getActivity()), true);
        popWindow_area.setFocusable(true);
        popWindow_area.setOutsideTouchable(false);
        // Provinces are requested once, when the panel is built; cities and districts are
        // requested on each click further down.
        getProvince();
        popView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow_area.dismiss();
            }
        });
        listView0 = popView.findViewById(R.id.list0);
        listView1 = popView.findViewById(R.id.list1);
        listView2 = popView.findViewById(R.id.list2);

        // The three adapters share one pattern: the row is selected when its Dict is the one held
        // in the matching selection list.
        adapter0 = new CommonAdapter<Dict>(getActivity(), this.mProvince, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder holder, Dict dict) {

                if (mProvinceSelect.contains(mProvince.get(holder.getPosition()))) {
                    holder.getView(R.id.name).setSelected(true);
                } else {
                    holder.getView(R.id.name).setSelected(false);
                }
                holder.setText(R.id.name, dict.getName());
            }
        };

        listView0.setAdapter(adapter0);

        adapter1 = new CommonAdapter<Dict>(getActivity(), this.mCity, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder holder, Dict dict) {

                if (mCitySelect.contains(mCity.get(holder.getPosition()))) {
                    holder.getView(R.id.name).setSelected(true);
                } else {
                    holder.getView(R.id.name).setSelected(false);
                }
                holder.setText(R.id.name, dict.getName());
            }
        };

        listView1.setAdapter(adapter1);

        adapter2 = new CommonAdapter<Dict>(getActivity(), this.mArea, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder holder, Dict dict) {

                if (mAreaSelect.contains(mArea.get(holder.getPosition()))) {
                    holder.getView(R.id.name).setSelected(true);
                } else {
                    holder.getView(R.id.name).setSelected(false);
                }
                holder.setText(R.id.name, dict.getName());
            }
        };

        listView2.setAdapter(adapter2);

        // Only the province list has a listener at first; the city and district listeners are
        // installed inside it, so a deeper level cannot be picked before its parent.
        listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final Dict dict = mProvince.get(position);

                // Stored before getCity is called, because getCity's callback reads mProvinceId to
                // build the filter when the province has no cities.
                mProvinceId = dict.getId();
                if (!mProvinceSelect.contains(dict)) {
                    mProvinceSelect.clear();
                    mProvinceSelect.add(dict);
                }
                adapter0.notifyDataSetChanged();

                getCity(mProvinceId, dict.getName());

                // Reinstalled on every province click and replaces the previous listener; it reads
                // mCity at click time, so it always matches the list that is currently shown.
                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final Dict dict = mCity.get(position);

                        mCityId = dict.getId();
                        if (!mCitySelect.contains(dict)) {
                            mCitySelect.clear();
                            mCitySelect.add(dict);
                        }
                        adapter1.notifyDataSetChanged();

                        getArea(mCityId, dict.getName());

                        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                final Dict dict = mArea.get(position);

                                mAreaId = dict.getId();
                                if (!mAreaSelect.contains(dict)) {
                                    mAreaSelect.clear();
                                    mAreaSelect.add(dict);
                                }
                                adapter2.notifyDataSetChanged();

                                // Id "0" is the "全部" entry that getArea puts first, meaning the
                                // whole city; for example, province 11 and city 1101 give
                                // "11|1101", and district 110105 gives "11|1101|110105".
                                if (mAreaId.equals("0")) {
                                    //选择市级区域
                                    popWindow_area.dismiss();
                                    mAreaString = "";
                                    mAreaString = mProvinceId + "|" + mCityId;
                                    txt_area.setText(dict.getName());
                                    getCustomerList(false);
                                } else {
                                    //选择区级区域
                                    popWindow_area.dismiss();
                                    mAreaString = "";
                                    mAreaString = mProvinceId + "|" + mCityId + "|" + mAreaId;
                                    txt_area.setText(dict.getName());
                                    getCustomerList(false);
                                }

                            }
                        });

                    }
                });
            }
        });

        // Resets only the region label's colour and arrow; the chosen text and mAreaString stay as
        // they are.
        popWindow_area.setClippingEnabled(false);
        popWindow_area.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                iv_area.setImageResource(R.mipmap.arrow_bottom);
                txt_area.setTextColor(getResources().getColor(R.color.font_48));
            }
        });
    }

    /**
     * 获取省份列表
     */
    private void getProvince() {

        // Loads the top level with an empty level and an empty parent, then puts a "全部" entry with
        // id "0" first, so the list always has at least one row.
        MyUtils.getArea(getActivity(), "", "", new MyUtils.LoadCallback2<Dict>() {
            @Override
            public void callback(final List<Dict> province) {

                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");

                mProvince.clear();
                mProvince.add(dict); //添加全国省去选择
                mProvince.addAll(province);
                adapter0.notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取城市列表
     *
     * @param parent_id 父级id
     */
    private void getCity(String parent_id, final String name) {

        // Loads the cities under parent_id at level "1", puts "全部" with id "0" first, and empties
        // the district list so no districts of an earlier city remain.
        MyUtils.getArea(getActivity(), "1", parent_id, new MyUtils.LoadCallback2<Dict>() {
            @Override
            public void callback(final List<Dict> city) {

                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");

                mCity.clear();
                mCity.add(dict); //添加 全省 去选择
                mCity.addAll(city);
                adapter1.notifyDataSetChanged();

                mArea.clear();
                adapter2.notifyDataSetChanged();

                // No cities ends the cascade at province level: province id "0" clears the region
                // filter and shows "全部", and any other province filters by its id alone, for
                // example "11".
                if (city.size() == 0) {
                    //选择市级区域
                    popWindow_area.dismiss();
                    mAreaString = "";
                    if (mProvinceId.equals("0")) {
                        mAreaString = "";
                        txt_area.setText("全部");
                    } else {
                        mAreaString = mProvinceId;
                        txt_area.setText(name);
                    }

                    getCustomerList(false);
                }
            }
        });
    }

    /**
     * 获取区县列表
     *
     * @param parent_id 父级id
     */
    private void getArea(String parent_id, final String name) {

        // Loads the districts under parent_id at level "2" and puts a "全部" entry with id "0"
        // first.
        MyUtils.getArea(getActivity(), "2", parent_id, new MyUtils.LoadCallback2<Dict>() {
            @Override
            public void callback(final List<Dict> area) {

                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");

                mArea.clear();
                mArea.add(dict); //添加全市去选择
                mArea.addAll(area);
                adapter2.notifyDataSetChanged();

                // An empty district list of a city closes the panel and filters by "province|city".
                if (area.size() == 0 && !parent_id.equals("0")) {
                    //选择市级区域
                    popWindow_area.dismiss();
                    mAreaString = "";
                    mAreaString = mProvinceId + "|" + mCityId;
                    txt_area.setText(name);
                    getCustomerList(false);
                }

                // The city "全部" entry (id "0") filters by province alone; for that id the branch
                // above is skipped, so only this branch closes the panel and reloads.
                if (parent_id.equals("0")) {
                    popWindow_area.dismiss();
                    mAreaString = "";
                    mAreaString = mProvinceId;
                    txt_area.setText(name);
                    getCustomerList(false);
                }

            }
        });
    }

    /**
     * Builds the price panel with the same layout and sizing as the time panel, filled from the
     * fixed options in initData03.
     */
    private void showPop03() {
        View popView = View.inflate(getActivity(), R.layout.pop_new01, null);
        int popupWidth = getResources().getDisplayMetrics().widthPixels;
        int popupHeight = getResources().getDisplayMetrics().heightPixels;

        int topHeight = MyUtils.dp2px(getActivity(), 106); // 距离顶部的高度，用于计算pop高度

        popupWindow03 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight - topHeight - MyUtils.getStateBar(getActivity()), true);
        popupWindow03.setFocusable(true);
        popupWindow03.setOutsideTouchable(false);

        popView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow03.dismiss();
            }
        });

        this.listview03 = popView.findViewById(R.id.list);

        commonAdapter03 = new CommonAdapter<Dict>(getActivity(), this.data03, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder holder, Dict dict) {
                // The row is selected when its Dict is the instance held in selectData03.
                if (selectData03.contains(data03.get(holder.getPosition()))) {
                    holder.getView(R.id.name).setSelected(true);
                } else {
                    holder.getView(R.id.name).setSelected(false);
                }
                holder.setText(R.id.name, dict.getName());
            }
        };

        initData03();

        listview03.setAdapter(commonAdapter03);

        listview03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow03.dismiss();
                final Dict dict = data03.get(position);
                if (!selectData03.contains(dict)) {
                    selectData03.clear();
                    selectData03.add(dict);
                }
                commonAdapter03.notifyDataSetChanged();

                // Maps option ids to min and max values, which follow the 万 ranges in the labels;
                // for example, id 3 sends min 100 and max 500, and id 6 sends min 2000 with max
                // "0".
                if (dict.getId().equals("0")) {
                    //全部
                    mMin = "";
                    mMax = "";
                } else if (dict.getId().equals("1")) {
                    //1 0-50万
                    mMin = "0";
                    mMax = "50";
                } else if (dict.getId().equals("2")) {
                    //2 50-100万
                    mMin = "50";
                    mMax = "100";
                } else if (dict.getId().equals("3")) {
                    //3 100-500万
                    mMin = "100";
                    mMax = "500";
                } else if (dict.getId().equals("4")) {
                    //4 500-1000万
                    mMin = "500";
                    mMax = "1000";
                } else if (dict.getId().equals("5")) {
                    //5 1000-2000万
                    mMin = "1000";
                    mMax = "2000";
                } else if (dict.getId().equals("6")) {
                    //6 2000万以上
                    mMin = "2000";
                    mMax = "0";
                }


                // Runs after the dismiss listener, so the label shows the chosen range while the
                // colour is already reset.
                txt_price.setText(dict.getName());
                iv_price.setImageResource(R.mipmap.arrow_bottom);
                getCustomerList(false);
            }
        });

        popupWindow03.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                iv_price.setImageResource(R.mipmap.arrow_bottom);
                txt_price.setTextColor(getResources().getColor(R.color.font_48));
            }
        });

        popupWindow03.setClippingEnabled(false);
    }

    /**
     * Builds the type panel; its options come from the server through initData04 rather than a
     * fixed table.
     */
    private void showPop04() {
        View popView = View.inflate(getActivity(), R.layout.pop_new01, null);
        int popupWidth = getResources().getDisplayMetrics().widthPixels;
        int popupHeight = getResources().getDisplayMetrics().heightPixels;

        int topHeight = MyUtils.dp2px(getActivity(), 106); // 距离顶部的高度，用于计算pop高度

        popupWindow04 = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight - topHeight - MyUtils.getStateBar(getActivity()), true);
        popupWindow04.setFocusable(true);
        popupWindow04.setOutsideTouchable(false);

        popView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow04.dismiss();
            }
        });

        this.listview04 = popView.findViewById(R.id.list);
        this.initData04();

        commonAdapter04 = new CommonAdapter<Dict>(getActivity(), this.data04, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder holder, Dict dict) {

                // The row is selected when its Dict is the instance held in selectData04.
                if (selectData04.contains(data04.get(holder.getPosition()))) {
                    holder.getView(R.id.name).setSelected(true);
                } else {
                    holder.getView(R.id.name).setSelected(false);
                }
                holder.setText(R.id.name, dict.getName());
            }
        };

        listview04.setAdapter(commonAdapter04);

        listview04.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow04.dismiss();
                final Dict dict = data04.get(position);
                if (!selectData04.contains(dict)) {
                    selectData04.clear();
                    selectData04.add(dict);
                }
                commonAdapter04.notifyDataSetChanged();

                //标签
                txt_label.setText(dict.getName());
                iv_label.setImageResource(R.mipmap.arrow_bottom);

                // The "全部" entry clears the type filter; any other entry sends its Dict id as the
                // type parameter.
                if (dict.getId().equals("0")) {
                    mType = "";
                } else {
                    mType = dict.getId();
                }

                getCustomerList(false);

            }
        });

        popupWindow04.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                isPopWindowShowing = false;
                iv_label.setImageResource(R.mipmap.arrow_bottom);
                txt_label.setTextColor(getResources().getColor(R.color.font_48));
            }
        });

        popupWindow04.setClippingEnabled(false);
    }

    /**
     * Fixed time options; their ids must match the id-to-day mapping in showPop01's item listener.
     */
    private void initData01() {
        data01.clear();
        data01.add(new Dict("0", "全部"));
        data01.add(new Dict("1", "今天"));
        data01.add(new Dict("2", "3天内"));
        data01.add(new Dict("3", "一周内"));
        data01.add(new Dict("4", "一月内"));
        commonAdapter01.notifyDataSetChanged();
    }

    /**
     * Fixed price options; ids 0 to 6 must stay in step with the min and max chain in showPop03.
     */
    private void initData03() {
        data03.clear();
        data03.add(new Dict("0", "全部"));
        data03.add(new Dict("1", "0~50万"));
        data03.add(new Dict("2", "50~100万"));
        data03.add(new Dict("3", "100~500万"));
        data03.add(new Dict("4", "500~1000万"));
        data03.add(new Dict("5", "1000~2000万"));
        data03.add(new Dict("6", "2000万以上"));

        commonAdapter03.notifyDataSetChanged();

    }

    // 类型筛选数据
    private void initData04() {
        // Fetches the type dictionary; a null or empty result only shows a toast and leaves data04
        // unchanged, otherwise a "全部" entry with id "0" is put first.
        MyUtils.getDictList(getActivity(), "/fit/get_type", new MyUtils.LoadCallback<Dict>() {
            @Override
            public void callback(List<Dict> data) {
                if (data == null || data.size() == 0) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                } else {
                    Dict dict = new Dict();
                    dict.setId("0");
                    dict.setName("全部");

                    data04.clear();
                    data04.add(dict);
                    data04.addAll(data);

                    commonAdapter04.notifyDataSetChanged();
                }
            }
        });

    }


    /**
     * autoRefresh fires the refresh listener, which calls getCustomerList(false), so each resume
     * reloads page 0 with the current filters.
     */
    @Override
    public void onResume() {
        super.onResume();

        refreshLayout.autoRefresh();

    }
}
