/*
 * Lists the users the current user has shielded, as PingbiUser rows, in a paged, pull-to-refresh
 * list, and lets each one be released. getPingbiList stores the user id in mUserId and fills
 * mPingbiList. A row's button passes that row's pid to doRelease, which reuses mUserId. A
 * successful release triggers autoRefresh, which reloads the list from page 0 through the refresh
 * listener.
 */
package com.quariria.info;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.PingbiUser;
import com.quariria.info.model.PingbiUserList;
import com.quariria.info.model.PingbiUserListResponse;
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

//我的屏蔽（不看他）
public class MyFobiddenActivity extends BaseActivity {
    private ListView listView;
    RefreshLayout refreshLayout;
    /**
     * Page index sent to the server. A refresh resets it to 0 and a load-more adds one, and a
     * failed load-more subtracts that one again so the next attempt asks for the same page.
     */
    private int page = 0;
    /**
     * Backing list for commonAdapter and for the release button's position lookup. It is replaced
     * on refresh and appended to on load-more.
     */
    private List<PingbiUser> mPingbiList = new ArrayList<>();
    private CommonAdapter<PingbiUser> commonAdapter;
    /**
     * Set only in getPingbiList, and only when both the stored user and its id are non-null.
     * doRelease sends whatever value it holds at that moment.
     */
    private String mUserId;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fobidden);
        initBase();
        user = UserSingle.getInstance().getUser(this);
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.listview);
        // convert shows a shielded user's head image, name and release button. The image loads
        // from the site host only when the path has a dot after index 0.
        commonAdapter = new CommonAdapter<PingbiUser>(this, mPingbiList, R.layout.item_my_fobidden) {
            @Override
            public void convert(ViewHolder holder, PingbiUser pingbiUser) {
                ImageView iv_photo = holder.getView(R.id.iv_photo);
                if (pingbiUser.getHeadImg() != null && pingbiUser.getHeadImg().lastIndexOf(".") > 0)
                    Glide.with(MyFobiddenActivity.this).load("http://www.house-listing.example" + pingbiUser.getHeadImg()).into(iv_photo);
                // Concatenation makes a null name appear as "null".
                holder.setText(R.id.tv_name, "" + pingbiUser.getUserName());
                final View btn_ok = holder.getView(R.id.btn_ok);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the adapter position set at binding, and it picks the
                        // entry whose pid is released.
                        int position = (int) v.getTag();
                        PingbiUser pingbiUser = mPingbiList.get(position);
                        String pid = pingbiUser.getPid();
                        doRelease(pid);
                    }
                });
                btn_ok.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * Asks the server to unshield one user. It posts mUserId as userId and the row's pid as Pid.
     * On code 200 it shows a toast and calls autoRefresh, so the whole list is rebuilt from page 0
     * rather than edited in place.
     */
    private void doRelease(String pid) {
        PostRequest<String> request = OkGo.<String>post("https://www.house-listing.example/public/api/contact/contact_unshield").tag(this)
                .params("userId", mUserId)
                .params("Pid", pid);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Stops any refresh or load-more indicator still running when the release answer
                // arrives.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    Toast.makeText(MyFobiddenActivity.this, "取消屏蔽成功", Toast.LENGTH_SHORT).show();
                    refreshLayout.autoRefresh();
                } else {
                    Toast.makeText(MyFobiddenActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(MyFobiddenActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches one page of shielded users. false means page 0 replaces the list, and true means the
     * next page is appended. For example, page 2 becomes 3 on load-more and goes back to 2 if that
     * request fails.
     */
    private void getPingbiList(final boolean isLoadingMore) {
        if (isLoadingMore) {
            page++;
        } else {
            page = 0;
        }
        // The id is read from the stored user on every call, so mUserId follows the current
        // sign-in. If the id is missing, the previous value is kept.
        User user = UserSingle.getInstance().getUser(this);
        if (user != null && user.getId() != null) {
            mUserId = user.getId();
        }
        PostRequest<String> request = OkGo.<String>post("https://www.house-listing.example/public/api/contact/shield_list").tag(this)
                .params("userId", mUserId)
                .params("page", page);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    // Parsed a second time only when the code is 200. The response wraps a
                    // PingbiUserList, which wraps the item list.
                    PingbiUserListResponse listResponse = new Gson().fromJson(response.body(), PingbiUserListResponse.class);
                    if (listResponse.getData() != null) {
                        PingbiUserList houseList = listResponse.getData();
                        if (houseList != null && houseList.getData() != null) {
                            if (!isLoadingMore) {
                                mPingbiList.clear();
                                mPingbiList.addAll(houseList.getData());
                            } else {
                                mPingbiList.addAll(houseList.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Undoes the increment made for this load-more, so a server-side rejection
                    // does not skip a page.
                    if (isLoadingMore) {
                        page--;
                    }
                    Toast.makeText(MyFobiddenActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The same rollback is applied for network failures.
                if (isLoadingMore) {
                    page--;
                }
                Toast.makeText(MyFobiddenActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Pull-down calls getPingbiList(false) and reaching the bottom calls getPingbiList(true).
     * autoRefresh starts the first load as soon as the screen opens.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPingbiList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getPingbiList(true);
                // Closes the footer after 800 ms whatever the response does.
                refreshLayout.finishLoadMore(800);
            }
        });
        refreshLayout.autoRefresh();
    }


}
