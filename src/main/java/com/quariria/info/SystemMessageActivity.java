/*
 * Shows one category of the user's messages, chosen by the "type" extra (1, 2 or 3, with 1 as the
 * default). It marks that category read on the server when the screen opens. Pages are fetched
 * through pull-to-refresh and load-more into the shared data list that the adapter draws. Tapping
 * a row's button opens a detail screen chosen by the category and the record's click code.
 * onCreate must set user and mType before clearMessage and the list setup, because both the
 * request and the row binding read them.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.SystemMessage;
import com.quariria.info.model.SystemMessageResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageActivity extends BaseActivity {
    private ListView listView;
    private TextView title;
    private CommonAdapter<SystemMessage> commonAdapter;
    RefreshLayout refreshLayout;
    private User user;
    /**
     * Category of the messages shown; it is sent as "type" to the read and list requests, and it
     * chooses the row label, the icon and the click routing.
     */
    private int mType = 1;
    /**
     * Backing list for the adapter. A refresh replaces its contents and a load-more appends to it.
     */
    private List<SystemMessage> data = new ArrayList<>();
    /**
     * Zero-based page index for the list request. A refresh resets it to 0 and a load-more adds
     * one first.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        user = UserSingle.getInstance().getUser(this);
        // A type other than 1, 2 or 3 leaves the title unset and marks nothing read. Its rows get
        // no label or icon, and their buttons do nothing.
        mType = getIntent().getIntExtra("type", 1);
        user = UserSingle.getInstance().getUser(this);
        //初始化标题
        title = findViewById(R.id.title);
        if (mType == 1) {
            title.setText("系统消息");
            // Tells the server that this category has been read as soon as the screen opens,
            // before any list is fetched.
            clearMessage(1);
        } else if (mType == 2) {
            title.setText("预约消息");
            clearMessage(2);
        } else if (mType == 3) {
            title.setText("客户推送");
            clearMessage(3);
        }
        initBase();
        initList2();
    }

    private void clearMessage(int type) {
        // Without a signed-in user or user id, no read request is sent.
        if (user != null && user.getId() != null) {
            PostRequest request = OkGo.<String>post("https://www.app-host.example/public/api/record/record_read")
                    .tag(this)
                    .params("userId", user.getId())
                    .params("type", type);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(response.body(), BaseResponse.class);
                    // A 200 reply needs no action. Any other code only shows the server message.
                    if (baseResponse.getCode() == 200) {
                    } else {
                        Toast.makeText(SystemMessageActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    Toast.makeText(SystemMessageActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private void initList2() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // The adapter wraps the same data list, so notifyDataSetChanged after the list changes is
        // enough to redraw it.
        commonAdapter = new CommonAdapter<SystemMessage>(this, data, R.layout.item_message) {
            @Override
            public void convert(final ViewHolder holder, final SystemMessage systemMessage) {
                CircleImageView avatar = holder.getConvertView().findViewById(R.id.avatar);
                // The row label and icon come from the screen's category, not from the record.
                // Only the time and title come from the message itself.
                if (mType == 1) {
                    holder.setText(R.id.name, "系统消息");
                    avatar.setImageDrawable(getResources().getDrawable(R.mipmap.xiaoxi));

                } else if (mType == 2) {
                    holder.setText(R.id.name, "预约消息");
                    avatar.setImageDrawable(getResources().getDrawable(R.mipmap.yuyue));

                } else if (mType == 3) {
                    holder.setText(R.id.name, "客户推送");
                    avatar.setImageDrawable(getResources().getDrawable(R.mipmap.zhuanfatuisong));

                }
                // A missing time or title leaves the text view as it is, which for a reused row
                // may be the previous record's text.
                if (systemMessage.getCreateTime() != null) {
                    holder.setText(R.id.create_time, "" + systemMessage.getCreateTime());
                }
                if (systemMessage.getTitle() != null) {
                    holder.setText(R.id.content, "" + systemMessage.getTitle());
                }
                View button = holder.getView(R.id.btnItem);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the tag when the row is tapped, not captured
                        // when it is bound. A reused row therefore opens the record it shows now.
                        int position = (int) v.getTag();
                        SystemMessage record = data.get(position);
                        if (mType == 1) {
                            // Click code 0 opens nothing. Codes 1 to 4 open house, customer,
                            // customer-in-order-mode and report details, passing the record's ids
                            // as extras.
                            if (record.getClick() == 0) {

                            } else if (record.getClick() == 1) {
                                // Within the system category, a house opens in "normal" mode. In
                                // the appointment category the same code uses "apply" mode.
                                startActivity(new Intent(SystemMessageActivity.this, HouseInfoActivity.class)
                                        .putExtra("cid", "" + record.getCid())
                                        .putExtra("aid", "" + record.getAid())
                                        .putExtra("id", record.getPid())
                                        .putExtra("mode", "normal"));
                            } else if (record.getClick() == 2) {
                                startActivity(new Intent(SystemMessageActivity.this, CustomerInfoActivity.class)
                                        .putExtra("customerId", "" + record.getCid()));
                            } else if (record.getClick() == 3) {
                                startActivity(new Intent(SystemMessageActivity.this, CustomerInfoActivity.class)
                                        .putExtra("customerId", "" + record.getCid())
                                        .putExtra("mode", "order"));
                            } else if (record.getClick() == 4) {
                                startActivity(new Intent(SystemMessageActivity.this, BaobeiInfoActivity.class)
                                        .putExtra("id", "" + record.getRid()).putExtra("is_edit", "1"));
                            }
                        } else if (mType == 2) {
                            if (record.getClick() == 0) {

                            } else if (record.getClick() == 1) {
                                //1.申请看房，房源
                                startActivity(new Intent(SystemMessageActivity.this, HouseInfoActivity.class)
                                        .putExtra("cid", "" + record.getCid())
                                        .putExtra("aid", "" + record.getAid())
                                        .putExtra("id", record.getPid())
                                        .putExtra("mode", "apply"));

                            } else if (record.getClick() == 2) {
                                //2.申请看房，客户
                                startActivity(new Intent(SystemMessageActivity.this, CustomerInfoActivity.class)
                                        .putExtra("customerId", "" + record.getCid()));
                            } else if (record.getClick() == 3) {
                                //3.申请订单，客户
                                startActivity(new Intent(SystemMessageActivity.this, CustomerInfoActivity.class)
                                        .putExtra("customerId", "" + record.getCid())
                                        .putExtra("aid", "" + record.getAid())
                                        .putExtra("mode", "order"));
                            } else if (record.getClick() == 4) {
                                //4.报备
                                startActivity(new Intent(SystemMessageActivity.this, BaobeiInfoActivity.class)
                                        .putExtra("id", "" + record.getRid()).putExtra("is_edit", "1"));
                            }
                        } else if (mType == 3) {
                            // Push messages route only click code 2, to the customer screen in
                            // order mode; every other code is ignored.
                            if (record.getClick() == 2) {
                                startActivity(new Intent(SystemMessageActivity.this, CustomerInfoActivity.class)
                                        .putExtra("customerId", "" + record.getCid())
                                        .putExtra("mode", "order"));
                            }
                        }
                    }
                });
                //设置btn的tag
                button.setTag(holder.getPosition());
            }
        };
        listView.setAdapter(commonAdapter);
    }

    /**
     * Waits 200 ms and then moves the page before posting, so the index sent already reflects the
     * action. For example, with page 2 a load-more sends page 3. If that request fails, page goes
     * back to 2 and the next load-more asks for 3 again.
     */
    private void getMyMessageList(final boolean more) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (more) {
                    page++;
                } else {
                    page = 0;
                }
                PostRequest request = OkGo.<String>post("https://www.app-host.example/public/api/record/record_list")
                        .tag(this)
                        .params("userId", user.getId())
                        .params("type", mType)
                        .params("page", page);
                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both the refresh and the load-more indicators are stopped, because this
                        // callback serves either action.
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        Gson gson = new Gson();
                        BaseResponse baseResponse = gson.fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            SystemMessageResponse messageResponse = new Gson().fromJson(response.body(), SystemMessageResponse.class);
                            if (messageResponse != null && messageResponse.getData() != null) {
                                // On page 0 the old rows are dropped before the new ones are
                                // added. Later pages are appended behind the rows already shown.
                                if (!more) {
                                    data.clear();
                                    data.addAll(messageResponse.getData());
                                } else {
                                    data.addAll(messageResponse.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // A refused load-more steps the page back so that the same page is
                            // requested next time.
                            if (more) {
                                page--;
                            }
                            Toast.makeText(SystemMessageActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        refreshLayout.finishLoadMore();
                        refreshLayout.finishRefresh();
                        // On a network error, page is rolled back the same way as on a refused
                        // reply.
                        if (more) {
                            page--;
                        }
                        Toast.makeText(SystemMessageActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }, 200);
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getMyMessageList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                getMyMessageList(true);
                // The footer animation is closed after 800 ms even if the request is still
                // running. Its callback closes it again.
                refreshLayout.finishLoadMore(800);
            }
        });
        // autoRefresh starts the refresh animation and calls the refresh listener, which loads
        // page 0.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen reloads page 0 and replaces the rows. On first open this runs
        // alongside the auto refresh.
        getMyMessageList(false);
    }
}
