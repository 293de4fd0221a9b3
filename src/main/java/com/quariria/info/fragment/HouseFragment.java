/*
 * Drives the home listing screen: a banner carousel, a ranked strip of hot projects, and a paged
 * list of projects that can be filtered by region, average price, type and label. The first
 * creation fetches the district dictionary asynchronously and takes its first entry as the region,
 * unless a region is already saved in preferences. It then builds the views and starts the banner,
 * hot-project and list requests. The four filter popups write shared filter fields, and each pick
 * reloads page 0 through getData, which pull-to-refresh and load-more also call. A scroll callback
 * moves the filter bar between its inline spot and a pinned container, and opening a popup
 * stretches the list container so the bar can reach the top.
 */
package com.quariria.info.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.widgets.listview.HorizontalListView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.itheima.roundedimageview.RoundedImageView;
import com.quariria.info.HouseInfoActivity;
import com.quariria.info.LoginActivity;
import com.quariria.info.R;
import com.quariria.info.SearchActivity;
import com.quariria.info.SelectBelongCityActivity;
import com.quariria.info.adapter.BaseHeaderFooterAdapter;
import com.quariria.info.adapter.CompatResourceUtils;
import com.quariria.info.adapter.SimpleAdapter3;
import com.quariria.info.adapter.SpaceItemDecoration;
import com.quariria.info.model.BannerInfo;
import com.quariria.info.model.BannerListResponse;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Dict;
import com.quariria.info.model.HotHouse;
import com.quariria.info.model.HotListResponse;
import com.quariria.info.model.HouseList;
import com.quariria.info.model.HouseListItem;
import com.quariria.info.model.HouseListResponse;
import com.quariria.info.model.Label;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.scrollview.ObservableScrollView;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SharedPreferencesUtils;
import com.quariria.info.view.ViewPagerHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own click listener for the location, filter and search buttons, and its own
 * scroll listener for the outer ObservableScrollView, so both kinds of input arrive through the
 * two overridden callbacks near the end of the class.
 */
public class HouseFragment extends Fragment implements View.OnClickListener, ObservableScrollView.OnObservableScrollViewScrollChanged {
    /**
     * Request code used when opening SelectBelongCityActivity from the location button;
     * onActivityResult reacts only to this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_SELECT_HOME_AREA = 5993;
    private TextView tv_location;
    private Dict mDict;
    private User user;
    private MZBannerView mMZBannerView;
    private List<BannerInfo> mBannerList = new ArrayList<>();

    private List<HotHouse> hotList = new ArrayList<>();
    private HorizontalListView itemlistview;
    private CommonAdapter<Label> commonAdapter01;
    private LinearLayout btn_area;
    private LinearLayout btn_price;
    private LinearLayout btn_type;
    private LinearLayout btn_tags;
    private ImageView iv_area;
    private ImageView iv_price;
    private ImageView iv_type;
    private ImageView iv_tags;
    private TextView txt_area;
    private TextView txt_price;
    private TextView txt_type;
    private TextView txt_tags;
    private CommonAdapter<HotHouse> commonAdapterHotHouse;
    private View rootview;
    private HorizontalListView hot_listview;
    private RecyclerView recyclerView;
    /**
     * Backing list for the project RecyclerView: getData clears or appends to it and hands the
     * same list to the adapter, and the item click handler indexes into it with the adapter
     * position stored in each row's tag.
     */
    private List<HouseListItem> data = new ArrayList<>();
    RefreshLayout refreshLayout;
    private SimpleAdapter3<HouseListItem> recycleAdapter = null;
    // 搜索所需参数
    private String mAreaString = "";
    private String mMin = "";//0  50~100  100~500  500~1000  1000~2000  2000以上
    private String mMax = "";
    private String mType = "";
    private String mTags = "";
    /**
     * Starts at 0; getData(false) resets it to 0, getData(true) increments it first, and a failed
     * load-more decrements it again so the next attempt asks for the same page.
     */
    private int page = 0;//列表数据页数

    //地区选择界面数据
    private List<Dict> mProvince = new ArrayList<>();
    /**
     * Each of these single-select lists holds at most one entry, the last row clicked in that
     * column; the adapters compare each row against it to set the selected state of the row's name
     * view.
     */
    private List<Dict> mProvinceSelect = new ArrayList<>();
    private List<Dict> mCity = new ArrayList<>();
    private List<Dict> mCitySelect = new ArrayList<>();
    private List<Dict> mArea = new ArrayList<>();
    private List<Dict> mAreaSelect = new ArrayList<>();
    // 当前界面所选择的省 市 区的id
    private String mProvinceId = "";
    /**
     * These ids come from the latest clicks in the three region columns; "0" is the id of the
     * synthetic "全部" entry prepended to every column.
     */
    private String mCityId = "";
    private String mAreaId = "";

    private CommonAdapter<Dict> adapter0, adapter1, adapter2;
    private ListView listView0, listView1, listView2, listview03, listview04, listview02;
    PopupWindow popWindow_area;
    private PopupWindow popupWindow04;

    private ObservableScrollView sv_contentView;
    private LinearLayout ll_topView;
    /**
     * Top offset of ll_topView inside the scroll content, read after layout; once the scroll
     * offset reaches it the filter bar is moved into the pinned container.
     */
    private int mHeight;
    /**
     * Screen height in pixels, recorded in showPop01 and used by setLayoutHeight to size the list
     * container.
     */
    private int fullScreenHeight;
    private LinearLayout llBottom;
    private LinearLayout ll_fixedView;
    private PopupWindow popupWindow02;
    private List<Dict> data02 = new ArrayList<>();
    private List<Dict> selectData02 = new ArrayList<>();
    private CommonAdapter<Dict> commonAdapter02;
    private PopupWindow popupWindow03;
    private List<Dict> data03 = new ArrayList<>();
    private List<Dict> selectData03 = new ArrayList<>();
    private CommonAdapter<Dict> commonAdapter03;

    private List<Dict> data04 = new ArrayList<>();
    private List<Dict> selectData04 = new ArrayList<>();
    private CommonAdapter<Dict> commonAdapter04;

    private View item;
    private RelativeLayout layout_listview_content;
    private boolean isPopwindowShow = false;//是否打开了筛选弹窗
    private int scrlloMode = 0;//0条目很多的情况下，也就说页面数据全部都展示，不需要滑动本页面 ，1条目比较少的情况下，需要滑动页面 ，立即设置高度
    private int hasChanged = 0;

    /**
     * The view tree is inflated and wired only when rootview is still null, so later calls, such
     * as returning from the back stack, reuse the cached view and start no new requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_house, null);

            user = UserSingle.getInstance().getUser(getActivity());
            // For a fresh instance mDict is null, so the region setup waits for the district list;
            // initView and the first requests run inside the callback because initView writes onto
            // mDict and would fail without it.
            if (mDict == null)
                MyUtils.getDictList(getActivity(), "/report/district_list", new MyUtils.LoadCallback() {
                    @Override
                    public void callback(List list) {
                        // The response can arrive after the fragment has detached; without an
                        // activity there is no context for toasts or Glide, so the callback stops
                        // here.
                        if (getActivity() == null) return;
                        if (list == null || list.size() == 0) {
                            Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        List<Dict> list1 = new ArrayList<Dict>();
                        list1.addAll(list);
                        if (list1.size() > 0) {
                            // The first dictionary entry becomes the default region and is also
                            // published to ModelSingle, so other screens can read the current home
                            // area.
                            mDict = list1.get(0);
                            // 地区切换时，将选项的值赋值到单例模式中，其他地方可以直接使用
                            ModelSingle.getInstance().setHomeArea(mDict);
                            if (SharedPreferencesUtils.getInstance().getString("location_id") == null) {//没有保存过地区时取第一个，保存过的由initView()恢复
                                SharedPreferencesUtils.getInstance().setString("location_id", mDict.getId());
                                SharedPreferencesUtils.getInstance().setString("location_name", mDict.getName());
                            }
                            // initView runs first because it overwrites mDict's id and name with
                            // any saved region, so the banner and hot-project requests after it
                            // use the saved region. autoRefresh starts the first list load through
                            // the refresh listener, and refreshLayout exists by then because
                            // initRecycleView ran synchronously below.
                            initView();
                            getBanner();
                            initList02();
                            getProvince();
                            refreshLayout.autoRefresh();//地区确定后加载列表
                        }
                    }
                });
            else {
                initView();
                getBanner();
                initList02();
            }
            // These run immediately, before the district response arrives, so refreshLayout, the
            // province adapter and all four popups already exist when that callback calls
            // autoRefresh and getProvince.
            initRecycleView();
            showPop01();
            showPop02();
            showPop03();
            showPop04();
        }
        //缓存的rootview需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootview.getParent();
        if (parent != null) {
            parent.removeView(rootview);
        }
        return rootview;
    }

    /**
     * A pull-down calls getData(false), which reloads page 0 and replaces the list; an upward pull
     * calls getData(true), which fetches the next page and appends it.
     */
    private void initRefreshLayout() {
        refreshLayout = rootview.findViewById(R.id.refreshLayout);
        //监听刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getData(true);
            }
        });
    }

    /**
     * Posts the current district id and, on code 200 with data, replaces mBannerList and rebuilds
     * the carousel; any other code shows the server message, a network error shows the generic
     * error string, and a null mDict only shows the prompt to choose a region.
     */
    private void getBanner() {
        if (mDict != null) {
            String id = mDict.getId();
            Log.i("选择地区", "getBanner,mDict.getname====" + mDict.getName());
            OkGo.<String>post("https://www.house-info.example/public/api/advertising/banner")
                    .tag(this)
                    .params("district", id)
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (getActivity() == null) return;
                            // 将返回的json解析出来定义好的mod对象
                            BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                            if (baseResponse.getCode() == 200) {
                                BannerListResponse bannerListResponse = new Gson().fromJson(response.body(), BannerListResponse.class);
                                if (bannerListResponse.getData() != null) {
                                    if (bannerListResponse != null && bannerListResponse.getData() != null) {
                                        mBannerList.clear();
                                        mBannerList.addAll(bannerListResponse.getData());
                                        // Each successful response calls initViewpager, which
                                        // finds the banner view again and sets its pages from the
                                        // refreshed list before restarting it, so a region change
                                        // replaces the carousel content.
                                        initViewpager();
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请先选择地区", Toast.LENGTH_SHORT).show();
        }
    }

    // 顶部广告轮播条
    private void initViewpager() {
        mMZBannerView = rootview.findViewById(R.id.mz_view_pager);
        // The page indicator is hidden; the creator passed to setPages supplies a new
        // ViewPagerHolder whenever the banner needs a page holder.
        mMZBannerView.setIndicatorVisible(false);
        mMZBannerView.setPages(mBannerList, new MZHolderCreator<ViewPagerHolder>() {
            @Override
            public ViewPagerHolder createViewHolder() {
                return new ViewPagerHolder();
            }
        });
        mMZBannerView.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Starts the hot-project request and then binds a horizontal list adapter over hotList; the
     * list is later filled in place by getHotHouse, which notifies this adapter.
     */
    private void initList02() {
        // The request is sent before commonAdapterHotHouse is assigned below, so its success
        // handler relies on the response arriving asynchronously, after this method has returned.
        getHotHouse();
        hot_listview = rootview.findViewById(R.id.hot_listview);
        commonAdapterHotHouse = new CommonAdapter<HotHouse>(getActivity(), hotList, R.layout.item_hot_hourses) {
            @Override
            public void convert(ViewHolder helper, HotHouse item) {
                helper.setText(R.id.name, item.getTitle() + "");
                RoundedImageView iv_photo = helper.getView(R.id.iv_photo);
                if (item.getTopImg() != null) {
                    // An image is loaded only when the URL has a "." after its first character and
                    // a "-mini" marker after its first character. The marker is removed before
                    // loading, and paths not starting with "http" or "www" get the site host
                    // prepended. For example, "/img/a-mini.jpg" is loaded as the host plus
                    // "/img/a.jpg".
                    if (item.getTopImg().lastIndexOf(".") > 0) {//有后缀的都是图片
                        Log.i("热门楼盘", "hotHouse.getTopImg()===" + item.getTopImg());
                        String url = item.getTopImg();

                        if (url.lastIndexOf("-mini") > 0) {
                            url = url.replace("-mini", "");
                            if (url.startsWith("http") | url.startsWith("www")) {
                                Glide.with(getActivity()).load(url).into(iv_photo);
                            } else {
                                Glide.with(getActivity()).load("http://www.house-info.example" + url).into(iv_photo);
                            }
                        }
                    }
                }

                ImageView iv_flag = helper.getView(R.id.iv_flag);
                // mIndex is the item's position in the last hot-project response, set in
                // getHotHouse, so ranks 0 to 4 get the badges no1 to no5. Later items hide the
                // badge, which matters because a reused row may still show a badge from an earlier
                // item.
                if (item.getmIndex() == 0) {
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_flag.setImageResource(R.mipmap.no1);
                } else if (item.getmIndex() == 1) {
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_flag.setImageResource(R.mipmap.no2);
                } else if (item.getmIndex() == 2) {
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_flag.setImageResource(R.mipmap.no3);
                } else if (item.getmIndex() == 3) {
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_flag.setImageResource(R.mipmap.no4);
                } else if (item.getmIndex() == 4) {
                    iv_flag.setVisibility(View.VISIBLE);
                    iv_flag.setImageResource(R.mipmap.no5);
                } else {
                    iv_flag.setVisibility(View.GONE);
                }
            }
        };
        hot_listview.setAdapter(commonAdapterHotHouse);
        hot_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a detail page needs a logged-in user with an id and an audit value of 1.
                // Other audit values only show the pending-review toast, and with no user the
                // login screen opens and the host activity finishes. user is read once in
                // onCreateView, so a login made elsewhere is not seen here until the fragment is
                // created again.
                if (user != null && user.getId() != null) {
                    if (user.getAudit() == 1) {
                        startActivity(new Intent(getActivity(), HouseInfoActivity.class)
                                .putExtra("id", hotList.get(position).getId())
                                .putExtra("mode", "normal"));
                    } else {
                        MyUtils.showMyToast(getActivity(), "该用户还在审核中。。。", 800);
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Fetches the hot projects for the current district; on code 200 with data it replaces
     * hotList, numbers each item by position (the third item gets mIndex 2 and the no3 badge), and
     * refreshes the strip.
     */
    private void getHotHouse() {
        if (mDict != null) {
            String id = mDict.getId();
            Log.i("选择地区", "getHotHouse , mDict.getname====" + mDict.getName());
            OkGo.<String>post("https://www.house-info.example/public/api/advertising/hot_project")
                    .tag(this)
                    .params("district", id)
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (getActivity() == null) return;
                            // 将返回的json解析出来定义好的mod对象
                            BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                            if (baseResponse.getCode() == 200) {
                                HotListResponse hotListResponse = new Gson().fromJson(response.body(), HotListResponse.class);
                                if (hotListResponse.getData() != null) {
                                    if (hotListResponse != null && hotListResponse.getData() != null) {
                                        hotList.clear();
                                        hotList.addAll(hotListResponse.getData());
                                        for (int i = 0; i < hotList.size(); i++) {
                                            hotList.get(i).setmIndex(i);
                                        }
                                        commonAdapterHotHouse.notifyDataSetChanged();
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (getActivity() == null) return;
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            Toast.makeText(getActivity(), "请先选择地区", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The refresh layout is set up first because getData's callbacks finish its refresh and
     * load-more states. Nested scrolling is turned off so the RecyclerView does not scroll on its
     * own but moves with the outer ObservableScrollView.
     */
    private void initRecycleView() {
        initRefreshLayout();
        recyclerView = rootview.findViewById(R.id.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // 设置索引类型 线性索引 一行一条数据
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 添加item的偏移量
        recyclerView.addItemDecoration(new SpaceItemDecoration(CompatResourceUtils.getDimensionPixelSize(this, R.dimen.space_0),
                CompatResourceUtils.getDimensionPixelSize(this, R.dimen.space_0)));
        // Binds each project row: the click target, the label strip, the cover image, and the
        // texts taken from the item and its first type entry.
        recycleAdapter = new SimpleAdapter3<HouseListItem>(R.layout.item_house_list_info) {
            @Override
            protected void onBindDataViewHolder(BaseHeaderFooterAdapter.BaseViewHolder holder, int position, final HouseListItem item) {
                View item_btn = holder.findViewById(R.id.btn_item);
                item_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the adapter position recorded when the row was bound (set
                        // just after this listener), and the click reads it at click time to pick
                        // the project from data. Own uploads, where the project's user id equals
                        // the current user's id, open in edit mode, and others open in normal
                        // mode.
                        int pos = (Integer) v.getTag();
                        HouseListItem select = data.get(pos);
                        if (user != null && user.getId() != null) {
                            if (user.getAudit() == 1) {
                                if (select.getUserId().equals(user.getId())) {//这列楼盘是自己上传的，可以编辑
                                    startActivity(new Intent(getActivity(), HouseInfoActivity.class)
                                            .putExtra("id", select.getId())
                                            .putExtra("mode", "edit"));
                                } else {
                                    startActivity(new Intent(getActivity(), HouseInfoActivity.class)
                                            .putExtra("id", select.getId())
                                            .putExtra("mode", "normal"));
                                }
                            } else {
                                MyUtils.showMyToast(getActivity(), "该用户还在审核中。。。", 800);
                            }
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        }
                    }
                });
                item_btn.setTag(holder.getAdapterPosition());
                // A new label adapter is created on every bind. When the item has no labels, the
                // strip's adapter is set to null so a reused row does not keep the previous item's
                // labels.
                if (item.getLabel() != null && item.getLabel().size() > 0) {
                    itemlistview = (HorizontalListView) holder.findViewById(R.id.itemlistview);
                    commonAdapter01 = new CommonAdapter<Label>(getActivity(), item.getLabel(), R.layout.item_title_item) {
                        @Override
                        public void convert(ViewHolder helper, Label item) {
                            helper.setText(R.id.title_name, item.getLabel().toString());
                        }
                    };
                    itemlistview.setAdapter(commonAdapter01);
                } else {
                    ((HorizontalListView) holder.findViewById(R.id.itemlistview)).setAdapter(null);
                }
                RoundedImageView iv_photo = (RoundedImageView) holder.findViewById(R.id.iv_photo);
                // The pending or previous Glide load is cleared before loading, so a reused row
                // whose new item has no usable image URL shows no stale picture. Only URLs with a
                // "." after the first character are loaded, always prefixed with the site host.
                Glide.with(getActivity()).clear(iv_photo);
                if (item.getImgUrl() != null) {
                    if (item.getImgUrl().lastIndexOf(".") > 0) {//有后缀是图片
                        Glide.with(getActivity()).load("http://www.house-info.example" + item.getImgUrl()).into(iv_photo);
                    }
                }
                TextView name = (TextView) holder.findViewById(R.id.name);
                name.setSelected(true);
                if (item.getTitle() != null)
                    holder.setText(R.id.name, item.getTitle() + "");
                // Type, average price and total range all come from the first type entry only. For
                // example, min 100 and max 200 give "(总价:100-200万)". Rows whose item has no type
                // entries keep whatever these views held before.
                if (item.getType() != null && item.getType().size() > 0)
                    holder.setText(R.id.txt_type, item.getType().get(0).getType() + "");
                if (item.getType() != null && item.getType().size() > 0)
                    holder.setText(R.id.price, item.getType().get(0).getPrice() + "元/m²");//均价
                if (item.getType() != null && item.getType().size() > 0)
                    holder.setText(R.id.total_price, "(总价:" + item.getType().get(0).getMin() + "-" + item.getType().get(0).getMax() + "万)");
                if (item.getArea() != null)
                    holder.setText(R.id.area, item.getArea() + "");
                if (item.getCompany() != null)
                    holder.setText(R.id.txt_company_name, item.getCompany() + "");
            }
        };
        recycleAdapter.bindRecyclerView(recyclerView);
    }

    /**
     * Loads one page of projects with the current filter fields. A refresh resets page to 0 and
     * replaces data, and a load-more moves to the next page and appends. Every ending stops both
     * the refresh and load-more indicators.
     */
    private void getData(boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 0;
        }
        Log.e("jingming", "page==================" + page);
        // The district sent here comes from the saved "location_id" preference rather than from
        // mDict. Without a saved id nothing is requested, the indicators stop, and the user is
        // asked to choose a region.
        if (SharedPreferencesUtils.getInstance().getString("location_id") != null && SharedPreferencesUtils.getInstance().getString("location_id").length() > 0) {
            String dict_id = SharedPreferencesUtils.getInstance().getString("location_id");

            OkGo.<String>get("https://www.house-info.example/public/api/project/project_list")
                    .tag(this)
                    .headers("Content-Type", "application/x-www-form-urlencoded")
                    .params("page", page)//页面
                    .params("area", mAreaString)//找板块
                    .params("min", mMin)//价格下限
                    .params("max", mMax)//价格上限
                    .params("type", mType)//类型
                    .params("label", mTags)//项目标签
                    .params("title", "")//楼盘名称
                    .params("district", dict_id)//地区
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (getActivity() == null) return;
                            // Both indicators are finished because the same callback serves
                            // pull-to-refresh and load-more, and finishing the one that is not
                            // running is done here on every success and error.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // 将返回的json解析出来定义好的mod对象
                            BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                            if (baseResponse.getCode() == 200) {
                                HouseListResponse houseListResponse = new Gson().fromJson(response.body(), HouseListResponse.class);
                                if (houseListResponse.getData() != null) {
                                    if (houseListResponse != null && houseListResponse.getData() != null) {
                                        HouseList houseList = houseListResponse.getData();
                                        if (houseList != null && houseList.getData() != null) {
                                            // A refresh replaces the list contents and a load-more
                                            // appends to them; the same list object is handed to
                                            // the adapter each time before it is told to redraw.
                                            if (!loadMore) {
                                                data.clear();
                                                data.addAll(houseList.getData());
                                            } else {
                                                data.addAll(houseList.getData());
                                            }
                                            recycleAdapter.setData(data);
                                            recycleAdapter.notifyDataSetChanged();
                                            Log.d("jingming", "data.size============" + data.size());
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(getActivity(), baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (getActivity() == null) return;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            // Undoes the increment made at the start for a failed load-more, so
                            // page again names the last page that actually loaded.
                            if (loadMore) page--;
                            Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            Toast.makeText(getActivity(), "请先选择地区", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells the host that this fragment takes part in the options menu.
        setHasOptionsMenu(true);
    }

    /**
     * Wires the header and filter bar views. It must run after mDict is set because it copies any
     * saved "location_name" and "location_id" onto mDict, which makes a previously saved region
     * win over the first dictionary entry.
     */
    private void initView() {
        rootview.findViewById(R.id.btn_location).setOnClickListener(this);
        tv_location = rootview.findViewById(R.id.tv_location);
        if (SharedPreferencesUtils.getInstance().getString("location_name") != null && SharedPreferencesUtils.getInstance().getString("location_name").length() > 0) {
            mDict.setName(SharedPreferencesUtils.getInstance().getString("location_name"));
            tv_location.setText(SharedPreferencesUtils.getInstance().getString("location_name"));
        }
        if (SharedPreferencesUtils.getInstance().getString("location_id") != null && SharedPreferencesUtils.getInstance().getString("location_id").length() > 0) {
            mDict.setId(SharedPreferencesUtils.getInstance().getString("location_id"));
        }
        layout_listview_content = rootview.findViewById(R.id.layout_listview_content);

        sv_contentView = rootview.findViewById(R.id.sv_contentView);
        ll_topView = rootview.findViewById(R.id.ll_topView);
        // getTop is read in a posted runnable because before the first layout pass it would still
        // be 0, and the scroll threshold needs the laid-out position.
        ll_topView.post(new Runnable() {
            @Override
            public void run() {
                mHeight = ll_topView.getTop();
                Log.e("onshow", "height====" + mHeight);
            }
        });
        llBottom = rootview.findViewById(R.id.llBottom);
        ll_fixedView = rootview.findViewById(R.id.ll_fixedView);

        sv_contentView.setOnObservableScrollViewScrollChanged(this);
        txt_area = rootview.findViewById(R.id.txt_area);
        txt_price = rootview.findViewById(R.id.txt_price);
        txt_type = rootview.findViewById(R.id.txt_type);
        txt_tags = rootview.findViewById(R.id.txt_tags);
        iv_area = rootview.findViewById(R.id.iv_area);
        iv_price = rootview.findViewById(R.id.iv_price);
        iv_type = rootview.findViewById(R.id.iv_type);
        iv_tags = rootview.findViewById(R.id.iv_tags);

        // All four filter arrows start pointing down; opening a popup turns its arrow up and the
        // dismiss listener turns it back down.
        iv_area.setImageResource(R.mipmap.arrow_bottom);
        iv_price.setImageResource(R.mipmap.arrow_bottom);
        iv_type.setImageResource(R.mipmap.arrow_bottom);
        iv_tags.setImageResource(R.mipmap.arrow_bottom);

        btn_area = rootview.findViewById(R.id.btn_area);
        btn_price = rootview.findViewById(R.id.btn_price);
        btn_type = rootview.findViewById(R.id.btn_type);
        btn_tags = rootview.findViewById(R.id.btn_tags);
        // 给筛选都按钮添加点击事件
        btn_area.setOnClickListener(this);
        btn_price.setOnClickListener(this);
        btn_type.setOnClickListener(this);
        btn_tags.setOnClickListener(this);

        rootview.findViewById(R.id.btn_search).setOnClickListener(this);

        item = rootview.findViewById(R.id.item);

    }

    // 地区
    private void showPop01() {
        // Builds the three-column region picker (province, city, district). It is created once
        // here and shown from onClick, and its picks set mAreaString and reload the list.
        View view = View.inflate(getActivity(), R.layout.pop_select_area, null);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Recorded here because setLayoutHeight needs the screen height later, and this method
        // always runs in onCreateView before any filter button can be clicked.
        fullScreenHeight = getResources().getDisplayMetrics().heightPixels;
        //调节高度
        int top = MyUtils.dp2px(getActivity(), 100);
        // The popup fills the width and the height left under a 100dp top band and the status bar.
        // For example, a 1920-pixel screen at density 3 with a 72-pixel status bar gives 1920 -
        // 300 - 72 = 1548 pixels.
        popWindow_area = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - top - MyUtils.getStateBar(getActivity()), true);
        popWindow_area.setFocusable(true);
        // The popup takes focus so back dismisses it, and touches outside it do not close it; the
        // content area's click listener closes it instead.
        popWindow_area.setOutsideTouchable(false);
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow_area.dismiss();//点击内容上去不执行刷新页面
            }
        });
        listView0 = view.findViewById(R.id.list0);
        listView1 = view.findViewById(R.id.list1);
        listView2 = view.findViewById(R.id.list2);

        adapter0 = new CommonAdapter<Dict>(getActivity(), mProvince, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, Dict item) {
                // The row whose Dict is in mProvinceSelect is drawn selected; the city and
                // district adapters below follow the same rule with their own selection lists.
                if (mProvinceSelect.contains(mProvince.get(helper.getPosition()))) {
                    helper.getView(R.id.name).setSelected(true);
                } else {
                    helper.getView(R.id.name).setSelected(false);
                }
                helper.setText(R.id.name, item.getName());
            }
        };
        listView0.setAdapter(adapter0);

        adapter1 = new CommonAdapter<Dict>(getActivity(), mCity, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, Dict item) {
                if (mCitySelect.contains(mCity.get(helper.getPosition()))) {
                    helper.getView(R.id.name).setSelected(true);
                } else {
                    helper.getView(R.id.name).setSelected(false);
                }
                helper.setText(R.id.name, item.getName());
            }
        };
        listView1.setAdapter(adapter1);

        adapter2 = new CommonAdapter<Dict>(getActivity(), mArea, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, Dict item) {
                if (mAreaSelect.contains(mArea.get(helper.getPosition()))) {
                    helper.getView(R.id.name).setSelected(true);
                } else {
                    helper.getView(R.id.name).setSelected(false);
                }
                helper.setText(R.id.name, item.getName());
            }
        };
        listView2.setAdapter(adapter2);

        // 省
        listView0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Dict select = mProvince.get(position);
                mProvinceId = select.getId();
                // Clicking the row that is already selected leaves the selection unchanged;
                // clicking another row replaces the single selected entry.
                if (!mProvinceSelect.contains(select)) {
                    mProvinceSelect.clear();
                    mProvinceSelect.add(select);
                }
                adapter0.notifyDataSetChanged();
                // Fetches the cities of the clicked province asynchronously, clears the district
                // column, and applies a province-only filter right away if the province has no
                // cities.
                getCity(mProvinceId, select.getName());
                // 市
                listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Dict select = mCity.get(position);
                        mCityId = select.getId();
                        if (!mCitySelect.contains(select)) {
                            mCitySelect.clear();
                            mCitySelect.add(select);
                        }
                        adapter1.notifyDataSetChanged();
                        // 区
                        getArea(mCityId, select.getName());
                        listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Dict select = mArea.get(position);
                                mAreaId = select.getId();
                                if (!mAreaSelect.contains(select)) {
                                    mAreaSelect.clear();
                                    mAreaSelect.add(select);
                                }
                                adapter2.notifyDataSetChanged();
                                // id为0 表示全部
                                if (!mAreaId.equals("0")) {
                                    popWindow_area.dismiss();
                                    // 选择有区的情况
                                    mAreaString = "";
                                    mAreaString = mProvinceId + "|" + mCityId + "|" + mAreaId;
                                    txt_area.setText(select.getName());
                                    getData(false);
                                } else {
                                    popWindow_area.dismiss();
                                    mAreaString = "";
                                    mAreaString = mProvinceId + "|" + mCityId;
                                    // 选择全部，默认为 ”市”
                                    txt_area.setText(select.getName());
                                    getData(false);
                                }

                            }
                        });
                    }
                });
            }
        });

        // Clipping is disabled so the popup may extend past the screen edges instead of being
        // shrunk to fit.
        popWindow_area.setClippingEnabled(false);
        //当弹窗消失的时候修改按钮的色值
        popWindow_area.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scrlloMode = 0;
                isPopwindowShow = false;
                iv_area.setImageResource(R.mipmap.arrow_bottom);
                txt_area.setTextColor(getResources().getColor(R.color.font_48));
            }

        });
    }

    /**
     * Reloads the province column with a leading "全部" entry of id "0"; it runs once the region is
     * known and again after the home area changes.
     */
    private void getProvince() {
        MyUtils.getArea(getActivity(), "", "", new MyUtils.LoadCallback2<Dict>() {
            @Override
            public void callback(List<Dict> list) {
                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");
                mProvince.clear();
                mProvince.add(dict);
                mProvince.addAll(list);
                adapter0.notifyDataSetChanged();
            }
        });
    }

    /**
     * Fills the city column for the given province with a leading "全部" entry and empties the
     * district column. An empty city list closes the popup and applies the filter at once:
     * province id "0" clears the area filter, and any other province filters by its id alone.
     */
    private void getCity(final String parent, final String provinceName) {
        MyUtils.getArea(getActivity(), "1", parent, new MyUtils.LoadCallback2<Dict>() {
            @Override
            public void callback(List<Dict> list) {
                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");
                mCity.clear();
                mCity.add(dict);
                mCity.addAll(list);
                adapter1.notifyDataSetChanged();
                mArea.clear();
                adapter2.notifyDataSetChanged();

                // For example, a province "7" with no cities sets mAreaString to "7" and shows the
                // province name, while the "全部" province with no cities sets it to "" and shows
                // "全部".
                if (list.size() == 0) {
                    popWindow_area.dismiss();
                    mAreaString = "";
                    if (mProvinceId.equals("0")) {
                        txt_area.setText("全部");
                        mAreaString = "";
                    } else {
                        mAreaString = mProvinceId;
                        txt_area.setText(provinceName);
                    }
                    getData(false);
                }
            }
        });
    }

    /**
     * Fills the district column for the given city with a leading "全部" entry. If the city list's
     * "全部" row was chosen (parent "0"), the popup closes and only the province is used. If a real
     * city has no districts, the popup closes and "province|city" is used.
     */
    private void getArea(final String parent, final String cityName) {
        MyUtils.getArea(getActivity(), "2", parent, new MyUtils.LoadCallback2<Dict>() {
            @Override
            public void callback(List<Dict> list) {
                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");
                mArea.clear();
                mArea.add(dict);
                mArea.addAll(list);
                adapter2.notifyDataSetChanged();

                if (list.size() == 0 && !parent.equals("0")) {
                    popWindow_area.dismiss();
                    mAreaString = "";
                    mAreaString = mProvinceId + "|" + mCityId;
                    txt_area.setText(cityName);
                    getData(false);
                }

                // Here cityName is the clicked row's own name, so choosing "全部" under province 12
                // shows "全部" and filters by "12".
                if (parent.equals("0")) {
                    popWindow_area.dismiss();
                    mAreaString = "";
                    mAreaString = mProvinceId;
                    txt_area.setText(cityName);
                    getData(false);
                }

            }
        });
    }

    // 均价
    private void showPop02() {//均价
        // Builds the average-price popup over a fixed option list; picking a row closes it, maps
        // the row id to the min and max fields, and reloads page 0.
        View view = View.inflate(getActivity(), R.layout.pop_new01, null);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        //调节高度
        int top = MyUtils.dp2px(getActivity(), 100);
        popupWindow02 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - top - MyUtils.getStateBar(getActivity()), true);
        popupWindow02.setFocusable(true);
        popupWindow02.setOutsideTouchable(false);
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow02.dismiss();//点击内容上去不执行刷新页面
            }
        });
        listview02 = view.findViewById(R.id.list);

        commonAdapter02 = new CommonAdapter<Dict>(getActivity(), data02, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, Dict item) {
                if (selectData02.contains(data02.get(helper.getPosition()))) {
                    helper.getView(R.id.name).setSelected(true);
                } else {
                    helper.getView(R.id.name).setSelected(false);
                }
                helper.setText(R.id.name, item.getName());
            }
        };
        // initData02 fills data02 and calls notifyDataSetChanged on commonAdapter02, so it must
        // come after the adapter is assigned; called earlier it would hit a null adapter.
        initData02();
        listview02.setAdapter(commonAdapter02);
        listview02.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow02.dismiss();
                Dict select = data02.get(position);
                if (!selectData02.contains(select)) {
                    selectData02.clear();
                    selectData02.add(select);
                }
                commonAdapter02.notifyDataSetChanged();
                // The ids follow the order of the options in initData02. For example, id "3" sends
                // min 100 and max 500, matching "100~500万", and id "0" sends both as empty strings
                // so no price filter applies.
                if (select.getId().equals("0")) {
                    mMin = "";
                    mMax = "";
                } else if (select.getId().equals("1")) {
                    mMin = "0";
                    mMax = "50";
                } else if (select.getId().equals("2")) {
                    mMin = "50";
                    mMax = "100";
                } else if (select.getId().equals("3")) {
                    mMin = "100";
                    mMax = "500";
                } else if (select.getId().equals("4")) {
                    mMin = "500";
                    mMax = "1000";
                } else if (select.getId().equals("5")) {
                    mMin = "1000";
                    mMax = "2000";
                } else if (select.getId().equals("6")) {
                    mMin = "2000";
                    mMax = "0";//代表这个区间内最大没有上限
                }
                txt_price.setText(select.getName());
                getData(false);
            }
        });
        popupWindow02.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scrlloMode = 0;
                isPopwindowShow = false;
                iv_price.setImageResource(R.mipmap.arrow_bottom);
                txt_price.setTextColor(getResources().getColor(R.color.font_48));
            }
        });
        popupWindow02.setClippingEnabled(false);
    }

    // 类型
    private void showPop03() {
        // Builds the property-type popup; its rows come from a server dictionary and a pick sets
        // mType and reloads page 0.
        View view = View.inflate(getActivity(), R.layout.pop_new01, null);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        //调节高度
        int top = MyUtils.dp2px(getActivity(), 100);
        popupWindow03 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - top - MyUtils.getStateBar(getActivity()), true);
        popupWindow03.setFocusable(true);
        popupWindow03.setOutsideTouchable(false);
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow03.dismiss();//点击内容上去不执行刷新页面
            }
        });
        listview03 = view.findViewById(R.id.list);
        // The type list is requested before commonAdapter03 is assigned just below; the
        // asynchronous response then notifies that adapter, so it relies on arriving after this
        // method returns.
        initData03();
        commonAdapter03 = new CommonAdapter<Dict>(getActivity(), data03, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, Dict item) {
                if (selectData03.contains(data03.get(helper.getPosition()))) {
                    helper.getView(R.id.name).setSelected(true);
                } else {
                    helper.getView(R.id.name).setSelected(false);
                }
                helper.setText(R.id.name, item.getName());
            }
        };
        listview03.setAdapter(commonAdapter03);
        listview03.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow03.dismiss();
                Dict select = data03.get(position);
                if (!selectData03.contains(select)) {
                    selectData03.clear();
                    selectData03.add(select);
                }
                commonAdapter03.notifyDataSetChanged();
                txt_type.setText(select.getName());
                if (select.getId().equals("0")) {//id为0表示全部，上传的是空
                    mType = "";
                } else {
                    mType = select.getId();
                }
                getData(false);
            }
        });
        popupWindow03.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scrlloMode = 0;
                isPopwindowShow = false;
                iv_type.setImageResource(R.mipmap.arrow_bottom);
                txt_type.setTextColor(getResources().getColor(R.color.font_48));
            }

        });
        popupWindow03.setClippingEnabled(false);
    }

    // 项目标签
    private void showPop04() {
        // Builds the project-label popup in the same way as the type popup, using its own layout,
        // with picks writing mTags before reloading page 0.
        View view = View.inflate(getActivity(), R.layout.pop_new02, null);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        //调节高度
        int top = MyUtils.dp2px(getActivity(), 100);
        popupWindow04 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight - top - MyUtils.getStateBar(getActivity()), true);
        popupWindow04.setFocusable(true);
        popupWindow04.setOutsideTouchable(false);
        view.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow04.dismiss();//点击内容上去不执行刷新页面
            }
        });
        listview04 = view.findViewById(R.id.list);
        initData04();
        commonAdapter04 = new CommonAdapter<Dict>(getActivity(), data04, R.layout.item_filter) {
            @Override
            public void convert(ViewHolder helper, Dict item) {
                if (selectData04.contains(data04.get(helper.getPosition()))) {
                    helper.getView(R.id.name).setSelected(true);
                } else {
                    helper.getView(R.id.name).setSelected(false);
                }
                helper.setText(R.id.name, item.getName());
            }
        };
        listview04.setAdapter(commonAdapter04);
        listview04.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow04.dismiss();
                Dict select = data04.get(position);
                if (!selectData04.contains(select)) {
                    selectData04.clear();
                    selectData04.add(select);
                }
                commonAdapter04.notifyDataSetChanged();
                txt_tags.setText(select.getName());
                if (select.getId().equals("0")) {//id为0表示传全部，其他的传id
                    mTags = "";
                } else {
                    mTags = select.getId();
                }
                getData(false);
            }
        });
        popupWindow04.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                scrlloMode = 0;
                isPopwindowShow = false;
                iv_tags.setImageResource(R.mipmap.arrow_bottom);
                txt_tags.setTextColor(getResources().getColor(R.color.font_48));
            }


        });
        popupWindow04.setClippingEnabled(false);
    }

    /**
     * Fixed price options whose ids are read by the price popup's click handler; the list is
     * cleared first so calling this again does not duplicate rows.
     */
    private void initData02() {
        data02.clear();
        data02.add(new Dict("0", "全部"));
        data02.add(new Dict("1", "0~50万"));
        data02.add(new Dict("2", "50~100万"));
        data02.add(new Dict("3", "100~500万"));
        data02.add(new Dict("4", "500~1000万"));
        data02.add(new Dict("5", "1000~2000万"));
        data02.add(new Dict("6", "2000万以上"));
        commonAdapter02.notifyDataSetChanged();
    }

    /**
     * Requests the type dictionary and, when it is not empty, rebuilds data03 with a leading "全部"
     * entry of id "0"; an empty or null reply leaves the list unchanged and shows "没有数据".
     */
    private void initData03() {
        MyUtils.getDictList(getActivity(), "/fit/get_type", new MyUtils.LoadCallback<Dict>() {
            @Override
            public void callback(List<Dict> list) {
                if (list == null || list.size() == 0) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");
                data03.clear();
                data03.add(dict);
                data03.addAll(list);
                commonAdapter03.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the label dictionary and rebuilds data04 with a leading "全部" entry, following the
     * same empty-list rule as the type list.
     */
    private void initData04() {
        MyUtils.getDictList(getActivity(), "/fit/get_label", new MyUtils.LoadCallback<Dict>() {
            @Override
            public void callback(List<Dict> list) {
                if (list == null || list.size() == 0) {
                    Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                    return;
                }
                Dict dict = new Dict();
                dict.setId("0");
                dict.setName("全部");
                data04.clear();
                data04.add(dict);
                data04.addAll(list);
                commonAdapter04.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles the return from the home-area picker by reading the chosen area from ModelSingle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case REQUEST_CODE_SELECT_HOME_AREA:
                    // The chosen name and id are copied onto the existing mDict before the
                    // province column, the list, the banner and the hot projects are reloaded.
                    // getData itself reads the district from preferences, so the list follows the
                    // saved "location_id".
                    if (ModelSingle.getInstance().getHomeArea() != null) {
                        Dict dict = (Dict) ModelSingle.getInstance().getHomeArea();
                        mDict.setName(dict.getName());
                        mDict.setId(dict.getId());
                        tv_location.setText(mDict.getName());
                        getProvince();
                        getData(false);
                        getBanner();
                        getHotHouse();
                    }
                    break;
            }
    }

    /**
     * Routes all button clicks. Each filter button runs the same sequence: stretch the list
     * container when needed, mark scrlloMode, scroll the filter bar to the top, show its popup,
     * and switch its arrow and text color to the active look.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_location:
                startActivityForResult(new Intent(getActivity(), SelectBelongCityActivity.class), REQUEST_CODE_SELECT_HOME_AREA);
                break;
            //地区
            case R.id.btn_area:
                // The container is stretched before scrolling so that a short list still leaves
                // enough content for the scroll view to bring ll_topView to the top. The scroll is
                // posted so it runs after the new layout params take effect.
                setLayoutHeight();
                scrlloMode = 1;
                // 显示的时候刷新界面到达显示筛选的在最顶上
                final int top = ll_topView.getTop();
                sv_contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_contentView.scrollTo(0, top);
                    }
                });
                // All four popups drop down from btn_area, so they open at the same position under
                // the filter bar whichever button was pressed.
                popWindow_area.showAsDropDown(btn_area, 0, 0, MyUtils.getNavigationBarHeight(getActivity())); // 以某个控件的x和y的偏移量位移
                btn_area.setFocusable(true);
                btn_area.setFocusableInTouchMode(false);

                iv_area.setImageResource(R.mipmap.arrow_top);
                txt_area.setTextColor(getResources().getColor(R.color.theme_blue));
                isPopwindowShow = true;
                break;
            // 均价
            case R.id.btn_price:
                setLayoutHeight();
                scrlloMode = 1;
                // 显示的时候刷新界面到达显示筛选的在最顶上
                final int top2 = ll_topView.getTop();
                sv_contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_contentView.scrollTo(0, top2);
                    }
                });
                popupWindow02.showAsDropDown(btn_area, 0, 0, MyUtils.getNavigationBarHeight(getActivity())); // 以某个控件的x和y的偏移量位移
                btn_area.setFocusable(true);
                btn_area.setFocusableInTouchMode(false);

                iv_price.setImageResource(R.mipmap.arrow_top);
                txt_price.setTextColor(getResources().getColor(R.color.theme_blue));
                isPopwindowShow = true;
                break;
            // 类型
            case R.id.btn_type:
                setLayoutHeight();
                scrlloMode = 1;
                // 显示的时候刷新界面到达显示筛选的在最顶上
                final int top3 = ll_topView.getTop();
                sv_contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_contentView.scrollTo(0, top3);
                    }
                });
                popupWindow03.showAsDropDown(btn_area, 0, 0, MyUtils.getNavigationBarHeight(getActivity())); // 以某个控件的x和y的偏移量位移
                btn_area.setFocusable(true);
                btn_area.setFocusableInTouchMode(false);

                iv_type.setImageResource(R.mipmap.arrow_top);
                txt_type.setTextColor(getResources().getColor(R.color.theme_blue));
                isPopwindowShow = true;
                break;
            // 标签
            case R.id.btn_tags:
                setLayoutHeight();
                scrlloMode = 1;
                // 显示的时候刷新界面到达显示筛选的在最顶上
                final int top4 = ll_topView.getTop();
                sv_contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        sv_contentView.scrollTo(0, top4);
                    }
                });
                popupWindow04.showAsDropDown(btn_area, 0, 0, MyUtils.getNavigationBarHeight(getActivity())); // 以某个控件的x和y的偏移量位移
                btn_area.setFocusable(true);
                btn_area.setFocusableInTouchMode(false);

                iv_tags.setImageResource(R.mipmap.arrow_top);
                txt_tags.setTextColor(getResources().getColor(R.color.theme_blue));
                isPopwindowShow = true;
                break;
            case R.id.btn_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    /**
     * 滚动条监听事件
     *
     * @param l    滚动到哪里的left偏移
     * @param t    滚动到哪里的top偏移
     * @param oldl 刚开始的left偏移
     * @param oldt 刚开始的top偏移
     */
    @Override
    public void onObservableScrollViewScrollChanged(int l, int t, int oldl, int oldt) {
        // A scroll with no popup open and scrlloMode 0 restores the container's full-match height,
        // and every scroll then decides whether the filter bar sits inline or pinned.
        Log.d("jingming", "执行了onObservableScrollViewScrollChanged滑动监听事件" + System.currentTimeMillis());
        //当在设置高度的时候，则去恢复原高度
        if (scrlloMode == 0 && !isPopwindowShow) { // 说明条目很多需要展开全部列表，页面可以向上滑动
            restoreLayoutHeight();//恢复原高度，则页面可以滑动
        }

        // For example, with mHeight 600, a scroll offset of 650 pins the bar into ll_fixedView,
        // and scrolling back to 300 returns it to ll_topView.
        if (t >= mHeight) {
            // The parent is checked first because this runs on every scroll event. Adding a view
            // that still has a parent throws IllegalStateException, so the bar must be removed
            // from one container before it is added to the other, and only when it is not already
            // there.
            if (llBottom.getParent() != ll_fixedView) {
                Log.d("jingming", "移除真实筛选栏，显示顶部筛选栏");
                ll_topView.removeView(llBottom);
                ll_fixedView.addView(llBottom);
                ll_fixedView.setBackground(getResources().getDrawable(R.color.white));
                // The pinned container is fully opaque while it holds the bar and fully
                // transparent once the bar is back inline.
                ll_fixedView.setAlpha(1);
            }
        } else {
            if (llBottom.getParent() != ll_topView) {
                Log.d("jingming", "移除顶部筛选栏，显示真实筛选栏");
                ll_fixedView.removeView(llBottom);
                ll_topView.addView(llBottom);
                ll_fixedView.setBackground(getResources().getDrawable(R.color.white));
                ll_fixedView.setAlpha(0);
            }
        }
    }


    /**
     * 恢复原高度，则页面可以滑动
     */
    private void restoreLayoutHeight() {
        // The MATCH_PARENT params are created once and reused, so each restore reapplies the same
        // object.
        Log.e("jingming", "设置高度，滑动时恢复高度");
        if (mLayoutParams == null) {
            mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        layout_listview_content.setLayoutParams(mLayoutParams);
    }

    /**
     * mLayoutParams holds the MATCH_PARENT params used when restoring, and mLayoutParams2 holds a
     * copy of the container's params whose height is overwritten when a short list is stretched.
     */
    LinearLayout.LayoutParams mLayoutParams, mLayoutParams2;

    /**
     * 当数据量较少时，设置高度为全屏
     */
    private void setLayoutHeight() {
        // Stretches the list container only when the list is short, so the page can still scroll
        // the filter bar to the top while a popup is open.
        Log.e("jingming", "设置高度，数据量较少时设置高度为全屏");
        if (mLayoutParams2 == null) {
            // The copy is taken from the container's params on the first call only; later calls
            // reuse it and change only its height.
            mLayoutParams2 = new LinearLayout.LayoutParams(layout_listview_content.getLayoutParams());
        }
        int height = fullScreenHeight - MyUtils.dp2px(getActivity(), 50);
        // Fewer than 5 items counts as a short list. For example, with fullScreenHeight 1920 at
        // density 3, the height becomes 1920 - 150 = 1770 pixels; with 5 or more items the layout
        // is left unchanged.
        if (data.size() < 5) {
            scrlloMode = 1;
            mLayoutParams2.height = height;
            layout_listview_content.setLayoutParams(mLayoutParams2);
        }
    }
}
