/*
 * Shows the signed-in user's customers as a paged list and opens CustomerInfoActivity with the
 * tapped customer's id. initList first sets up the refresh layout, whose autoRefresh starts
 * getCustomerList(false), then binds the adapter to the shared data list. Refresh resets page to 0
 * and replaces rows; load-more increments page and appends, both followed by notifyDataSetChanged.
 * Tapping a row also calls getCustomerInfo, a separate request to the same client endpoint keyed
 * by customer id, which runs alongside the new screen and reports only through toasts.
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
import com.quariria.info.model.CustomerInfoResponse;
import com.quariria.info.model.CustomerItem;
import com.quariria.info.model.CustomerList;
import com.quariria.info.model.CustomerListObjResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class MyCustomerActivity extends BaseActivity {

    RefreshLayout refreshLayout;
    /**
     * Rows shared by the adapter, the row click handler and the list response callback.
     */
    private List<CustomerItem> data = new ArrayList<CustomerItem>();
    private ListView listView;
    private CommonAdapter<CustomerItem> commonAdapter;
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer);
        initBase();

        initList();
    }

    private void initList() {
        initRefreshLayout();

        listView = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<CustomerItem>(MyCustomerActivity.this, data, R.layout.item_customer_item) {
            @Override
            public void convert(ViewHolder holder, CustomerItem s) {

                // The tappable container is looked up from the row's root view; its tag carries
                // the row position for the click handler.
                View linear = holder.getConvertView().findViewById(R.id.btn_item);
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag is reset on every convert call below, so a reused row resolves
                        // to the item it currently shows.
                        int position = (int) view.getTag();
                        CustomerItem customerItem = data.get(position);
                        String customerId = customerItem.getId();
                        // The info request is sent and the detail screen started in the same
                        // click; startActivity does not wait for that response.
                        getCustomerInfo(customerId);
                        startActivity(new Intent(MyCustomerActivity.this, CustomerInfoActivity.class)
                                .putExtra("customerId", customerId));
                    }
                });
                linear.setTag(holder.getPosition());

                if (s.getCreateTime() != null) {
                    // Server timestamps in "yyyy-MM-dd HH:mm:ss" form are reformatted to month,
                    // day, hour and minute; if parsing fails the stack trace is printed and
                    // create_time keeps its previous text.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 HH:mm");
                    try {
                        String time = simpleDateFormat.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s.getCreateTime()));
                        holder.setText(R.id.create_time , time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // Each text field is set only when non-null, so a null leaves the view's existing
                // text in place.
                if (s.getName() != null) {
                    holder.setText(R.id.name, s.getName() + "");
                }
                if (s.getType() != null) {
                    holder.setText(R.id.wuye, s.getType() + "");
                }
                if (s.getArea() != null) {
                    holder.setText(R.id.area, s.getArea() + "");
                }
                if (s.getRemark() != null) {
                    holder.setText(R.id.remark, s.getRemark() + "");
                }
                if (s.getMin() != null) {
                    holder.setText(R.id.min, s.getMin() + "");
                }
                if (s.getMax() != null) {
                    holder.setText(R.id.max, s.getMax() + "");
                }

                ImageView imageView = holder.getConvertView().findViewById(R.id.touxiang);
                // A non-empty value with a dot after its first character is required before any
                // load is tried.
                if(s.getHeadImg()!= null && s.getHeadImg().length() > 0 && s.getHeadImg().lastIndexOf(".")>0){
                    // Values starting with "http" or "www" load as given and those starting with
                    // "/" are prefixed with the host; any other form loads nothing, so the image
                    // view keeps what it had.
                    if(s.getHeadImg().startsWith("http")| s.getHeadImg().startsWith("www")){
                        // The shared bigImageOptions from MyApplication are applied as Glide's
                        // default request options for this load.
                        Glide.with(MyCustomerActivity.this).setDefaultRequestOptions(MyApplication.bigImageOptions).load(s.getHeadImg()).into(imageView);
                    }else if(s.getHeadImg().startsWith("/")){
                        // relative path on the server
                        Glide.with(MyCustomerActivity.this).setDefaultRequestOptions(MyApplication.bigImageOptions).load("http://www.appserver.example" + s.getHeadImg()).into(imageView);
                    }
                }

            }
        };

        listView.setAdapter(commonAdapter);
    }

    /**
     * Posts the customer id with the user id to the client endpoint; unlike getCustomerList it
     * sends no page and does not touch the refresh layout.
     */
    private void getCustomerInfo(String customerId){
        User user = UserSingle.getInstance().getUser(MyCustomerActivity.this);
        OkGo.<String>post("https://www.appserver.example/public/api/client/my_client").tag(this)
                .params("id", customerId)
                .params("userId", user.getId())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        // Code 200 with null data shows a fixed message; a non-200 code shows the
                        // server's message instead.
                        if (baseResponse.getCode() == 200) {
                            CustomerInfoResponse customerInfoResponse = new Gson().fromJson(response.body(), CustomerInfoResponse.class);
                            if(customerInfoResponse.getData()!=null){
                                customerInfoResponse.getData();

                            }else{
                                Toast.makeText(MyCustomerActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MyCustomerActivity.this, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A transport failure shows the generic error string.
                        Toast.makeText(MyCustomerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * false sends page 0 and replaces data; true sends the next page and appends.
     */
    private void getCustomerList(boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 0;
        }

        User user = UserSingle.getInstance().getUser(MyCustomerActivity.this);
        // Same endpoint as getCustomerInfo; the two calls differ only in sending page here instead
        // of id.
        OkGo.<String>post("https://www.appserver.example/public/api/client/my_client").tag(this)
                .params("userId", user.getId())
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are finished because this callback serves refresh and
                        // load-more alike.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            // The body is parsed a second time as the typed list response only
                            // after the code check passes.
                            CustomerListObjResponse customerListObjResponse = new Gson().fromJson(response.body(), CustomerListObjResponse.class);
                            if (customerListObjResponse.getData() != null) {
                                CustomerList customerList = customerListObjResponse.getData();
                                if (customerList != null && customerList.getData() != null) {
                                    // A refresh replaces the rows and a load-more appends; nothing
                                    // changes when the nested list is null.
                                    if (!loadMore) {
                                        data.clear();
                                        data.addAll(customerList.getData());
                                    } else {
                                        data.addAll(customerList.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(MyCustomerActivity.this, baseResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // A failure ends both indicators and shows the generic error, keeping the
                        // current rows.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMore();
                        Toast.makeText(MyCustomerActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);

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
                // Closes the load-more indicator after 800 ms regardless of when the response
                // arrives.
                refreshLayout.finishLoadMore(800);
            }
        });

        // Starts the first load as soon as the screen opens.
        refreshLayout.autoRefresh();

    }
}
