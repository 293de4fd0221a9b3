/*
 * Lists the customers of the userId passed in the intent, in pages from the my_client endpoint.
 * initList sets up the refresh layout first, and its autoRefresh starts a page-0 request; initList
 * then builds the adapter over data. Pull-to-refresh resets to page 0 and replaces data, while
 * load-more advances page and appends. page is shared state that is rolled back when a load-more
 * fails. Tapping a row opens CustomerInfoActivity for that customer and closes this list.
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
import com.quariria.info.model.CustomerItem;
import com.quariria.info.model.CustomerList;
import com.quariria.info.model.CustomerListObjResponse;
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
import java.util.List;

/**
 * 我的客户列表
 */
public class CustomerListActivity extends BaseActivity {
    private ListView listView;
    private List<CustomerItem> data = new ArrayList<>();
    private CommonAdapter<CustomerItem> commonAdapter;
    /**
     * The finish calls in both response handlers act on this field, whichever gesture started the
     * request.
     */
    RefreshLayout refreshLayout;

    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);

        initBase();

        // Read after initBase and before the first request, which autoRefresh starts inside
        // initList.
        userId = getIntent().getStringExtra("userId");

        initList();
    }

    private void initList(){
        initRefreshLayout();

        listView = findViewById(R.id.list);

        commonAdapter = new CommonAdapter<CustomerItem>(this,data,R.layout.item_customer_item) {
            @Override
            public void convert(ViewHolder holder, CustomerItem item) {
                View btn_item = holder.getConvertView().findViewById(R.id.btn_item);
                btn_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the tag set below at bind time, so the id
                        // matches the row shown.
                        int position = (int) view.getTag();
                        String id = data.get(position).getId();
                        startActivity(new Intent(CustomerListActivity.this,CustomerInfoActivity.class)
                                .putExtra("customerId",id));

                        // Closing the list means Back from the detail screen does not return here.
                        finish();
                    }
                });
                btn_item.setTag(holder.getPosition());

                if(item.getCreateTime()!=null){
                    // The server's yyyy-MM-dd HH:mm:ss time is shown as month, day, hour and
                    // minute, dropping the year and seconds. A string that fails to parse leaves
                    // the field unset and only prints the stack trace.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日 HH:mm");
                    try {
                        holder.setText(R.id.create_time,sdf.format(new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" ).parse(item.getCreateTime())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    holder.setText(R.id.create_time,"");
                }

                if(item.getName()!=null){
                    holder.setText(R.id.name,""+item.getName());
                }

                if(item.getType()!=null){
                    holder.setText(R.id.wuye,""+item.getType());
                }

                if(item.getArea()!=null){
                    holder.setText(R.id.area,""+item.getArea());
                }

                // Remark and create time are cleared when null. Name, type, area, min and max are
                // left untouched in that case.
                if(item.getRemark()!=null){
                    holder.setText(R.id.remark,""+item.getRemark());
                }else{
                    holder.setText(R.id.remark,"");
                }

                if(item.getMin()!=null){
                    holder.setText(R.id.min,""+item.getMin());
                }

                if(item.getMax()!=null){
                    holder.setText(R.id.max,""+item.getMax());
                }

                final ImageView headImg = holder.getConvertView().findViewById(R.id.touxiang);

                // An http or www path loads directly, and a leading / gets the site host
                // prepended. A path with no dot after its first character, or with another prefix,
                // loads nothing. Only a null or empty path falls back to the people image.
                if(item.getHeadImg()!=null&&item.getHeadImg().length()>0){
                    if(item.getHeadImg().lastIndexOf(".")>0){
                        if(item.getHeadImg().startsWith("http")|item.getHeadImg().startsWith("www")){
                            Glide.with(CustomerListActivity.this).setDefaultRequestOptions(MyApplication.bigImageOptions).load(item.getHeadImg()).into(headImg);
                        }else if(item.getHeadImg().startsWith("/")){
                            Glide.with(CustomerListActivity.this).setDefaultRequestOptions(MyApplication.bigImageOptions).load("http://www.api-host.example"+item.getHeadImg()).into(headImg);
                        }
                    }

                }else{
                    Glide.with(CustomerListActivity.this).load(R.mipmap.people).into(headImg);
                }
            }
        };

        listView.setAdapter(commonAdapter);
    }

    /**
     * Zero-based page index that getCustomerList moves before each request.
     */
    private int page = 0;

    /**
     * 客户列表
     * @param refresh true 加载更多，false 刷新
     */
    private void getCustomerList(boolean refresh){
        // The page moves before the request is built: from 2 to 3 on load-more, or back to 0 on
        // refresh.
        if(refresh){ //加载更多
            page+=1;
        }else{
            page=0;
        }
        PostRequest request = (PostRequest) OkGo.<String>post("https://www.api-host.example/public/api/client/my_client")
                .tag(this)
                .params("userId",userId)
                .params("page",page)
                ;

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Both animations are ended on every response, since either gesture may have
                // started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                BaseResponse res = new Gson().fromJson(response.body(),BaseResponse.class);
                if(res.getCode() == 200){
                    CustomerListObjResponse response1 = new Gson().fromJson(response.body(),CustomerListObjResponse.class);
                    if(response1.getData()!=null){
                        CustomerList temp = response1.getData();
                        if(temp!=null&&temp.getData()!=null){
                            // Refresh replaces the rows and load-more appends them, so an empty
                            // page leaves a load-more list unchanged.
                            if(!refresh){//刷新
                                data.clear();
                                data.addAll(temp.getData());
                            }else{//加载更多
                                data.addAll(temp.getData());
                            }
                            commonAdapter.notifyDataSetChanged();

                        }
                    }

                }else {
                    // Undoing the increment makes the next load-more ask for the same page. For
                    // example, page goes to 3, the request fails, page returns to 2, and the retry
                    // requests 3 again.
                    if(refresh){ page-=1; }
                    Toast.makeText(CustomerListActivity.this,""+res.getMessage(),Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onError(Response<String> response) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The same rollback applies to transport errors.
                if(refresh){ page-=1; }
                Toast.makeText(CustomerListActivity.this,R.string.error_500,Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initRefreshLayout(){
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh always restarts from page 0.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getCustomerList(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                getCustomerList(true);
                // Ends the load-more indicator after 800 ms even if the response is still pending.
                // The response handler ends it as well.
                refreshLayout.finishLoadMore(800);
            }
        });

        // Starts the first load through the refresh listener above, so onCreate needs no separate
        // fetch.
        refreshLayout.autoRefresh();

    }


}
