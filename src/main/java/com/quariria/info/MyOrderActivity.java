/*
 * Lists the appointment orders the current user has received, in a paged, pull-to-refresh list.
 * The refresh callbacks call getOrderList, which fills data from the server and notifies
 * commonAdapter. A row click branches on the user's identity. Identity 1 opens HouseInfoActivity
 * in "apply" mode. Identity 2 opens that same screen when the order's userId equals the user's id,
 * and otherwise opens CustomerInfoActivity in "order" mode. Any other identity does nothing.
 */
package com.quariria.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.Order;
import com.quariria.info.model.OrderList;
import com.quariria.info.model.OrderListResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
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

//我收到的预约

public class MyOrderActivity extends BaseActivity {
    private ListView listView;
    RefreshLayout refreshLayout;
    /**
     * Page index sent to the server. A refresh resets it to 0 and each load-more adds one.
     */
    private int page = 0;
    private List<Order> data = new ArrayList<>();
    private CommonAdapter<Order> commonAdapter;
    /**
     * Read once in onCreate before initList runs. Both the request parameters and the click
     * handler use this stored value.
     */
    private User user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initBase();
        user = UserSingle.getInstance().getUser(this);
        initList();
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.listview);
        commonAdapter = new CommonAdapter<Order>(this, data, R.layout.item_my_order) {
            @Override
            public void convert(ViewHolder holder, Order order) {
                // Loads the head image from the site host when the path has a dot after index 0.
                // Otherwise it shows the bundled people icon, so a recycled row never keeps
                // another order's photo.
                ImageView iv_photo = holder.getView(R.id.attar_image);
                if (order.getHeadImg() != null && order.getHeadImg().lastIndexOf(".") > 0)
                    Glide.with(MyOrderActivity.this).load("http://www.house-listing.example" + order.getHeadImg()).into(iv_photo);
                else
                    Glide.with(MyOrderActivity.this).load(R.mipmap.people).into(iv_photo);
                if (order.getName() != null)
                    holder.setText(R.id.nickname, "" + order.getName());
                if (order.getArea() != null)
                    holder.setText(R.id.area, "" + order.getArea());
                // min and max are always written; concatenation turns them into text.
                holder.setText(R.id.min, "" + order.getMin());
                holder.setText(R.id.max, "" + order.getMax());
                if (order.getProject() != null)
                    holder.setText(R.id.loupan, "" + order.getProject());

                // A timestamp such as "yyyy-MM-dd HH:mm:ss" is parsed and shown as month-day
                // hour:minute, which drops the year and seconds. If parsing fails, the stack trace
                // is printed and the time text is not set.
                if (order.getCreateTime() != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm");
                    try {
                        Date d = null;
                        d = sdf.parse(order.getCreateTime());
                        holder.setText(R.id.create_time, "" + sdf1.format(d));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        listView.setAdapter(commonAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes straight into data, the same list the adapter
                // renders.
                Order order = data.get(position);
                if (user != null) {
                    String userId = order.getUserId();
                    // Identity 1 always opens the house detail. It passes the order's pid as id,
                    // the order id as aid (as a string) and cid, with mode "apply".
                    if (user.getIdentity() == 1) {
                        MyOrderActivity.this.startActivity(new Intent(MyOrderActivity.this, HouseInfoActivity.class).putExtra("id", order.getPid()).putExtra("aid", order.getId() + "").putExtra("cid", order.getCid()).putExtra("mode", "apply"));
                    } else if (user.getIdentity() == 2) {
                        // For identity 2, an order whose userId is the current user's opens the
                        // house detail. Any other order opens the customer's detail with cid as
                        // customerId.
                        if (user.getId().equals(userId)) {
                            MyOrderActivity.this.startActivity(new Intent(MyOrderActivity.this, HouseInfoActivity.class).putExtra("id", order.getPid()).putExtra("aid", order.getId() + "").putExtra("cid", order.getCid()).putExtra("mode", "apply"));
                        } else {
                            MyOrderActivity.this.startActivity(new Intent(MyOrderActivity.this, CustomerInfoActivity.class).putExtra("customerId", order.getCid() + "").putExtra("aid", order.getId() + "").putExtra("mode", "order"));
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches one page of orders. false means page 0 replaces data, and true means the next page
     * is appended. Afterwards the adapter is notified so the list redraws.
     */
    private void getOrderList(final boolean isLoadingMore) {
        if (isLoadingMore) {
            page++;
        } else {
            page = 0;
        }
        PostRequest<String> request = OkGo.<String>post("https://www.house-listing.example/public/api/order/order_list").tag(this)
                .params("userId", user.getId())
                .params("page", page);


        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both indicators are closed first, whichever gesture started the request.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // The body is read as BaseResponse for the code, then, only on 200, as
                // OrderListResponse. That wraps an OrderList, which wraps the order list itself.
                BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    OrderListResponse listResponse = new Gson().fromJson(response.body(), OrderListResponse.class);
                    if (listResponse != null && listResponse.getData() != null) {
                        OrderList orderList = listResponse.getData();
                        if (orderList != null && orderList.getData() != null) {
                            if (!isLoadingMore) {
                                data.clear();
                                data.addAll(orderList.getData());
                            } else {
                                data.addAll(orderList.getData());
                            }
                            commonAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Any code other than 200 shows the server's message, and data is left as it
                    // was.
                    Toast.makeText(MyOrderActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Network or HTTP failures show the generic error_500 text.
                Toast.makeText(MyOrderActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pull-down calls getOrderList(false) and reaching the bottom calls getOrderList(true).
     * autoRefresh starts the first load when the screen opens.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getOrderList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getOrderList(true);
                // Closes the footer after 800 ms whatever the response does.
                refreshLayout.finishLoadMore(800);
            }
        });
        refreshLayout.autoRefresh();
    }


}
