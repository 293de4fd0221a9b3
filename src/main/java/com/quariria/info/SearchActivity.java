/*
 * Searches projects by title and shows the hits in a list with pull-to-refresh and load-more.
 * layout01 shows preset hot-search buttons while the input is empty. A search started from the
 * keyboard or from one of those buttons sets search_content, swaps to the result view layout02 and
 * calls doSearch. doSearch keeps a page counter shared by refresh and load-more, sends the query
 * with the stored district, and replaces or appends rows in data. The adapter built in initList
 * renders data, and its click handlers index into it.
 */
package com.quariria.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.ixvinor.util.DeviceUtil;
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
import com.quariria.info.utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目搜索
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * layout01 holds the hot-search buttons and layout02 the results; initView starts with
     * layout01 shown and layout02 hidden.
     */
    private View layout01, layout02;
    private EditText edit_content;
    private TextView btn_cancel;
    private ImageView back;
    private SmartRefreshLayout refreshlayout;
    private CommonAdapter<HouseListItem> commonAdapter;
    private CommonAdapter<Label> commonAdapter01;
    private List<HouseListItem> data = new ArrayList<>();
    /**
     * Zero-based page index: doSearch resets it to 0 for a fresh search and adds 1 for each
     * load-more, e.g. 0, then 1 and 2 after two further loads.
     */
    private int page = 0;
    private HorizontalListView itemlistview;
    private String mTitle;
    /**
     * Title filter sent by doSearch; set only by the keyboard search and the hot-search buttons,
     * so the refresh started from onCreate sends it unset.
     */
    private String search_content;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        refreshlayout = findViewById(R.id.refreshLayout);
        initView();
        // initList calls initRefreshLayout, whose autoRefresh runs a first search before the user
        // types anything.
        initList();

    }

    private void initView() {
        findViewById(R.id.btn01).setOnClickListener(this);
        findViewById(R.id.btn02).setOnClickListener(this);
        findViewById(R.id.btn03).setOnClickListener(this);
        findViewById(R.id.btn04).setOnClickListener(this);
        layout01 = findViewById(R.id.layout01);
        layout02 = findViewById(R.id.layout02);
        layout01.setVisibility(View.VISIBLE);
        layout02.setVisibility(View.GONE);

        btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_cancel.setVisibility(View.VISIBLE);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        back.setVisibility(View.GONE);
        edit_content = findViewById(R.id.edit_content);
        // Hides the hot-search panel while text changes and shows it again only when the trimmed
        // text is empty, e.g. typing "a" hides it and deleting back to "  " shows it.
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                layout01.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                layout01.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                boolean isNull = false;
                if (s.toString().trim().length() == 0) {
                    isNull = true;
                }
                if (s.toString().trim().equals("") | isNull) {
                    layout01.setVisibility(View.VISIBLE);
                } else {
                    layout01.setVisibility(View.GONE);
                }
            }
        });
        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only this editor action id starts a search; returning true for it consumes the
                // action, while other actions return false and get default handling.
                if (actionId == 3) {
                    DeviceUtil.hideKeyBoard(edit_content, SearchActivity.this);
                    // The trimmed text is kept in search_content so later refresh and load-more
                    // calls repeat the same query.
                    search_content = edit_content.getText().toString().trim();
                    layout02.setVisibility(View.VISIBLE);
                    layout01.setVisibility(View.GONE);
                    back.setVisibility(View.VISIBLE);
                    btn_cancel.setVisibility(View.GONE);
                    doSearch(false);
                    flag = true;
                }
                return flag;
            }
        });

    }

    /**
     * @param view 隐藏软键盘开始
     */
    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initRefreshLayout() {
        refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                doSearch(false);
            }
        });
        refreshlayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                doSearch(true);
            }
        });
        // Starts a refresh at once, which calls doSearch(false) through the listener above.
        refreshlayout.autoRefresh();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        commonAdapter = new CommonAdapter<HouseListItem>(this, data, R.layout.item_house_list_info) {
            @Override
            public void convert(ViewHolder holder, HouseListItem item) {
                // The click target's tag holds the row position and is updated on every bind, so
                // the listener reads the current item from data even when the row view is reused.
                View btn_item = holder.getConvertView().findViewById(R.id.btn_item);
                btn_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = (int) v.getTag();
                        HouseListItem item = data.get(pos);
                        startActivity(new Intent(SearchActivity.this, HouseInfoActivity.class).putExtra("id", item.getId())
                                .putExtra("mode", "normal"));
                    }
                });
                btn_item.setTag(holder.getPosition());
                // 标签
                if (item.getLabel() != null && item.getLabel().size() > 0) {
                    itemlistview = holder.getView(R.id.itemlistview);
                    commonAdapter01 = new CommonAdapter<Label>(SearchActivity.this, item.getLabel(), R.layout.item_title_item) {
                        @Override
                        public void convert(ViewHolder holder, Label item) {
                            holder.setText(R.id.title_name, item.getLabel().toString());
                        }
                    };
                    itemlistview.setAdapter(commonAdapter01);
                } else {
                    ((HorizontalListView) holder.getView(R.id.itemlistview)).setAdapter(null);
                }
                RoundedImageView roundedImageView0 = holder.getView(R.id.iv_photo);
                // An image is loaded only if the path has a dot at an index above 0, e.g.
                // "/upload/a.jpg", prefixed with the server address; otherwise any earlier image
                // is cleared from the view.
                if (item.getImgUrl() != null && item.getImgUrl().lastIndexOf(".") > 0) {
                    Glide.with(SearchActivity.this).load("http://www.backend.example" + item.getImgUrl())
                            .into(roundedImageView0);
                } else {
                    Glide.with(SearchActivity.this).clear(roundedImageView0);
                }
                // 标题
                if (item.getTitle() != null) {
                    holder.setText(R.id.name, "" + item.getTitle());
                }

                // 别墅类型
                if (item.getType() != null && item.getType().size() > 0) {
                    holder.setText(R.id.txt_type, "" + item.getType().get(0).getType());
                }
                // 均价(元/m2)
                if (item.getType() != null && item.getType().size() > 0) {
                    holder.setText(R.id.price, item.getType().get(0).getPrice() + "元/m²");
                }
                // 总价
                if (item.getType() != null && item.getType().size() > 0) {
                    holder.setText(R.id.total_price, "(总价:" + item.getType().get(0).getMin() + "-" + item.getType().get(0).getMax() + "万)");
                }
                // 面积
                if (item.getArea() != null) {
                    holder.setText(R.id.area, "" + item.getArea());
                }
                // 公司
                if (item.getCompany() != null) {
                    holder.setText(R.id.txt_company_name, "" + item.getCompany());
                }
            }
        };
        listView.setAdapter(commonAdapter);
    }

    private void doSearch(final boolean more) {
        if (more) {
            page++;
        } else {
            page = 0;
        }
        //Get --项目搜索
        String DistrictID = "";
        // The district comes from the stored "location_id"; when that is missing or empty, an
        // empty string is sent.
        if (SharedPreferencesUtils.getInstance().getString("location_id") != null && SharedPreferencesUtils
                .getInstance().getString("location_id").length() > 0) {
            DistrictID = SharedPreferencesUtils.getInstance().getString("location_id");
        }
        // The other filters are sent empty, so only page, title and district carry values.
        OkGo.<String>get("https://www.backend.example/public/api/project/project_list")
                .tag(this)
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params("page", page)
                .params("area", "")
                .params("min", "")
                .params("max", "")
                .params("type", "")//别墅类型
                .params("label", "")//标签
                .params("title", search_content)//项目标题  搜索框输入的
                .params("district", "" + DistrictID)//地标
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The same callback serves refresh and load-more, so both indicators are
                        // stopped whichever one started the request.
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadMore();
                        // The body is parsed twice: first as BaseResponse for the status code,
                        // then, on 200, as HouseListResponse for the rows.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {//成功
                            HouseListResponse response1 = new Gson().fromJson(response.body(), HouseListResponse.class);
                            if (response1.getData() != null && response1 != null && response1.getData() != null) {
                                HouseList data1 = response1.getData();
                                if (data1 != null && data1.getData() != null) {
                                    // A fresh search replaces the rows, and load-more appends the
                                    // next page to them.
                                    if (!more) {
                                        data.clear();
                                        data.addAll(data1.getData());
                                    } else {
                                        data.addAll(data1.getData());
                                    }
                                    // Only reached when the response carries a row list; otherwise
                                    // the list stays as it was.
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(SearchActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Both indicators are stopped on failure as well, so the refresh layout
                        // does not keep spinning.
                        refreshlayout.finishRefresh();
                        refreshlayout.finishLoadMore();
                        Toast.makeText(SearchActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // back is shown only in the result view and btn_cancel only before it, by the
            // visibility swaps; both close the screen.
            case R.id.back:
                finish();
                break;
            case R.id.btn_cancel://取消
                finish();
                break;
            case R.id.btn01://热门搜索01
                // Each hot-search button sets a fixed query, starts a fresh search and switches to
                // the result view, as the keyboard search does.
                search_content = "别墅";
                doSearch(false);
                layout02.setVisibility(View.VISIBLE);
                layout01.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                break;
            case R.id.btn02://热门搜索02
                search_content = "浦东新区";
                doSearch(false);
                layout02.setVisibility(View.VISIBLE);
                layout01.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                break;
            case R.id.btn03://热门搜索03
                search_content = "碧桂园";
                doSearch(false);
                layout02.setVisibility(View.VISIBLE);
                layout01.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                break;
            case R.id.btn04://热门搜索04
                search_content = "上海市";
                doSearch(false);
                layout02.setVisibility(View.VISIBLE);
                layout01.setVisibility(View.GONE);
                back.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.GONE);
                break;
        }
    }
}
