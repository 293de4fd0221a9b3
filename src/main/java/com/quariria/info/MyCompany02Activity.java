/*
 * Shows a paged list of users for one company, whose Cid comes from the launching Intent, and lets
 * each row open AgentInfoActivity for that user. onCreate stores Cid, then initList wires the
 * refresh layout, whose autoRefresh triggers the first getPersonList(false), and binds an adapter
 * to the shared data list. Pull-to-refresh resets page to 0 and replaces data; load-more
 * increments page and appends; both paths end with notifyDataSetChanged. Row buttons find their
 * user through the position stored in the button's tag, so data must stay in step with what the
 * adapter shows.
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
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserList;
import com.quariria.info.model.UserListResponse;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MyCompany02Activity extends BaseActivity {

    /**
     * Company id read from the "Cid" extra and sent as the "Cid" request parameter; it stays null
     * when the extra is absent, because getStringExtra returns null then.
     */
    private String Cid;

    RefreshLayout refreshLayout;
    private List<User> data = new ArrayList<User>();
    private ListView listView;
    private CommonAdapter<User> commonAdapter;
    /**
     * Zero-based page sent to the server: a refresh sends 0, the first load-more 1, the second 2.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_company02);

        if (getIntent().getStringExtra("Cid") != null) {
            Cid = getIntent().getStringExtra("Cid");
        }

        initBase();
        initList();
    }

    private void initList() {
        // The refresh layout is set up first and its autoRefresh starts the first load; the
        // response handler relies on commonAdapter, which is assigned below.
        initRefreshLayout();

        listView = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<User>(MyCompany02Activity.this, data, R.layout.item_user_list) {
            @Override
            public void convert(ViewHolder holder, User s) {
                ImageView imageView = holder.getView(R.id.attar_image);
                // Only a value with a dot after its first character counts as an image path:
                // "/img/a.png" passes with lastIndexOf('.') = 6, while "avatar" gives -1 and falls
                // back to the bundled placeholder.
                if (s.getHeadImg() != null && s.getHeadImg().lastIndexOf(".") > 0) {
                    // Values starting with "http" or "www" are loaded as given; anything else is
                    // treated as a server-relative path and prefixed with the host.
                    if (s.getHeadImg().startsWith("http") | s.getHeadImg().startsWith("www")) {
                        Glide.with(MyCompany02Activity.this).load(s.getHeadImg()).into(imageView);
                    } else {
                        // relative path on the server
                        Glide.with(MyCompany02Activity.this).load("http://www.appserver.example" + s.getHeadImg()).into(imageView);
                    }
                } else {
                    Glide.with(MyCompany02Activity.this).load(R.mipmap.people).into(imageView);
                }

                // Empty text is set explicitly for a null field so a reused row view does not keep
                // another user's name or phone.
                if (s.getUserName() != null) {
                    holder.setText(R.id.name, s.getUserName() + "");
                } else {
                    holder.setText(R.id.name, "");
                }
                if (s.getPhone() != null) {
                    holder.setText(R.id.phone, s.getPhone() + "");
                } else {
                    holder.setText(R.id.phone, "");
                }

                View button = holder.getView(R.id.btn01);
                // The position is read from the tag at click time, and the tag is reset on every
                // convert call, so a reused button maps to the row it currently shows.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int) view.getTag();
                        User user = data.get(position);
                        startActivity(new Intent(MyCompany02Activity.this, AgentInfoActivity.class)
                                .putExtra("id", user.getId())
                                .putExtra("nickname", user.getUserName())
                                .putExtra("company", user.getCompany())
                                .putExtra("img", user.getHeadImg()));
                    }
                });
                button.setTag(holder.getPosition());
            }
        };

        listView.setAdapter(commonAdapter);
    }

    /**
     * false restarts at page 0 and replaces the list; true moves to the next page and appends its
     * users.
     */
    private void getPersonList(boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 0;
        }

        User user = UserSingle.getInstance().getUser(MyCompany02Activity.this);
        // Sends the signed-in user's id, Cid and page, with shopId always empty; the request is
        // tagged with this activity.
        OkGo.<String>post("https://www.appserver.example/public/api/user/shop_user_list").tag(this)
                .params("userId", user.getId())
                .params("Cid", Cid)
                .params("shopId", "")
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are finished because this callback serves refresh and
                        // load-more requests alike.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // The body is parsed twice: first as BaseResponse only to read the code,
                        // then, for code 200 alone, as the typed list response.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            UserListResponse userListResponse = new Gson().fromJson(response.body(), UserListResponse.class);
                            if (userListResponse != null && userListResponse.getData() != null) {
                                UserList userList = userListResponse.getData();
                                if (userList != null && userList.getData() != null) {
                                    // A refresh drops old rows before adding the new page; a
                                    // load-more keeps them and appends.
                                    if (!loadMore) {
                                        data.clear();
                                        data.addAll(userList.getData());
                                    } else {
                                        data.addAll(userList.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(MyCompany02Activity.this, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // A transport failure ends both indicators and shows a generic error
                        // string, leaving data as it was.
                        Toast.makeText(MyCompany02Activity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPersonList(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getPersonList(true);
                // Closes the load-more indicator after 800 ms independently of the response, which
                // finishes it again in onSuccess or onError.
                refreshLayout.finishLoadMore(800);
            }
        });

        // Fires the refresh listener once, so the list loads when the screen opens.
        refreshLayout.autoRefresh();
    }


}
