/*
 * Lists the posts returned for the user id stored in preferences, in a pull-to-refresh, load-more
 * list, and lets the user like, delete or add posts. getUpdateList posts that id and a page
 * counter to the server, then replaces or extends the shared data list and notifies commonAdapter.
 * Refresh, load-more, a like or delete the server accepts, and an OK result from the add screen
 * all lead back to it. The row binder turns each item's image, video and thumbnail fields into
 * absolute URL lists for a nine-grid image view and a video grid. The delete menu is a bottom
 * popup that asks for confirmation before calling deleteUpdates.
 */
package com.quariria.info;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixvinor.ImageDisplayActivity;
import com.ixvinor.adapter.CommonAdapter;
import com.ixvinor.adapter.ViewHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaeger.ninegridimageview.NineGridImageView;
import com.jaeger.ninegridimageview.NineGridImageViewAdapter;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.UpdateItem;
import com.quariria.info.model.UpdateList;
import com.quariria.info.model.UpdateListObjResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.MyUtils;
import com.quariria.info.utils.SharedPreferencesUtils;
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

public class MyUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that onActivityResult checks to recognise a return from the add screen.
     */
    private static final int REQUEST_ADD_UPDATE = 2001;
    /**
     * Backing list for commonAdapter; click handlers read it by the position stored in a view tag.
     * A refresh clears and refills it, and a load-more appends to it.
     */
    private List<UpdateItem> data = new ArrayList<>();
    private CommonAdapter<UpdateItem> commonAdapter;
    private CommonAdapter<String> adapter2;
    private ListView listView;
    private NineGridImageView imageGrid;
    private GridView videoGrid;
    RefreshLayout refreshLayout;
    private NineGridImageViewAdapter<String> adapter;

    /**
     * These three scratch fields are rewritten for every row bound, so at any moment they hold
     * only the most recently bound row's values.
     */
    private String picUrl;
    private String mVideoUrl;
    private String videoImgUrl;
    private int mode = 0;
    /**
     * Zero-based page index sent to the server: set to 0 on refresh and incremented before each
     * load-more request.
     */
    private int page = 0;

    private String head_image;
    /**
     * Shared Glide options: fit-center scaling, with the grey image shown both while loading and
     * on error.
     */
    private RequestOptions requestOptions;

    /**
     * Read once when the activity object is built, so every list request sends this id.
     */
    String user_id = SharedPreferencesUtils.getInstance().getString("USERID");
    AlertDialog dialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_update);
        // Built before initList because the row binder applies these options to every avatar and
        // grid image.
        requestOptions=new RequestOptions();
        requestOptions.fitCenter();
        requestOptions.placeholder(R.drawable.default_img_grey);
        requestOptions.error(R.drawable.default_img_grey);

        initBase();
        initView();
        initList();
        initRefreshLayout();
    }

    private void initView() {
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    private void initList() {
        initRefreshLayout();
        listView = findViewById(R.id.list);
        // Binds one post row. It runs each time the list view needs a row, including recycled
        // ones, so every per-row view, listener and adapter is rebuilt here.
        commonAdapter = new CommonAdapter<UpdateItem>(this, data, R.layout.item_update01) {
            @Override
            public void convert(ViewHolder holder, final UpdateItem item) {
                final ImageView zanIcon = holder.getConvertView().findViewById(R.id.iv_zan);
                View btnZan = holder.getConvertView().findViewById(R.id.btn_zan);
                btnZan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position comes from the tag set at bind time, so the handler acts on
                        // whatever item sits at that index in data when the tap happens.
                        int position = (int)view.getTag();
                        UpdateItem item = data.get(position);
                      addZan(item.getId());
                    }
                });
                // Tagging on every bind keeps recycled views pointing at their current position.
                btnZan.setTag(holder.getPosition());
                View btnMore = holder.getConvertView().findViewById(R.id.btn_more);
                btnMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = (int)view.getTag();
                        UpdateItem item = data.get(position);
                        User user = UserSingle.getInstance().getUser(MyUpdateActivity.this);
                        // The menu opens only when a user with a non-null id is available.
                        if(user != null && user.getId() != null){
                            showPopwindow(item.getId());
                        }
                    }
                });
                btnMore.setTag(holder.getPosition());

                // isLike 0 clears the heart and 1 selects it; any other value leaves the recycled
                // view's earlier state.
                if(data.get(holder.getPosition()).getIsLike() == 0 ){
                    zanIcon.setSelected(false);
                }else if(data.get(holder.getPosition()).getIsLike() == 1){
                    zanIcon.setSelected(true);
                }

                if (item.getUserName() != null) {
                    holder.setText(R.id.name, "" + item.getUserName());
                }



                if(item.getCreateTime() != null){
                    // Parses the server's yyyy-MM-dd HH:mm:ss text and shows month, day, hour and
                    // minute. Unparseable text is only logged, so the view keeps its earlier text.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat sdf2 = new SimpleDateFormat("MM月dd日 HH:mm");
                    try {
                        holder.setText(R.id.create_time, sdf2.format(sdf.parse(item.getCreateTime())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (item.getContent() != null) {
                    holder.setText(R.id.content, "" + item.getContent());
                }
                holder.setText(R.id.zan_num, ""+item.getPraiseNum());

                ImageView mImage=holder.getConvertView().findViewById(R.id.avatar);

                if(item.getHeadImg()!= null && item.getHeadImg().length()>0){
                    // Absolute or www URLs load as they are, paths starting with a slash get the
                    // site host prefixed, and anything else loads nothing. The non-short-circuit |
                    // still yields the same boolean.
                    if (item.getHeadImg().startsWith("http") | item.getHeadImg().startsWith("www")) {
                        Glide.with(MyUpdateActivity.this).setDefaultRequestOptions(requestOptions)
                                .load(item.getHeadImg()).into(mImage);
                    }else {
                        if (item.getHeadImg().startsWith("/")) {
                            Glide.with(MyUpdateActivity.this).setDefaultRequestOptions(requestOptions)
                                    .load("http://www.info-portal.example" + item.getHeadImg()).into(mImage);
                        }
                    }
                }

                imageGrid = holder.getConvertView().findViewById(R.id.ngl_images);
                videoGrid = holder.getConvertView().findViewById(R.id.grid);

                holder.getConvertView().findViewById(R.id.btnItem).setTag(holder.getPosition());

                //设置动态json数组格式
                String mImageUrl = item.getUrl();
                // A JSON-array string is flattened by stripping the brackets, quotes and
                // backslashes: ["\/a.jpg","\/b.jpg"] becomes /a.jpg,/b.jpg.
                if (mImageUrl != null && mImageUrl.startsWith("[")) {
                    picUrl = mImageUrl.substring(1, mImageUrl.length() - 1);
                    picUrl = picUrl.replace("\"", "");
                    picUrl = picUrl.replace("\\", "");
                }else {
                    picUrl = mImageUrl;
                }
                final ArrayList<String> photoList = new ArrayList<>();
                if (picUrl != null) {
                    // lastIndexOf(",") > 0 needs a comma after the first character; otherwise the
                    // whole string is treated as one URL. /a.jpg,/b.jpg splits into two entries,
                    // each given the host prefix.
                    if (picUrl.lastIndexOf(",") > 0) {
                        String[] imgArray = picUrl.split(",");
                        for (String s : imgArray) {

                            // Entries that are neither absolute nor slash-rooted are dropped from
                            // the grid.
                            if (s.startsWith("http") | s.startsWith("www")) {
                                photoList.add(s);
                            } else {
                                if (s.startsWith("/")) {
                                    photoList.add("http://www.info-portal.example" + s);
                                }
                            }
                        }
                    } else {
                        if (picUrl.startsWith("http") | picUrl.startsWith("www")) {
                            photoList.add(picUrl);
                        } else {
                            if (picUrl.startsWith("/")) {
                                photoList.add("http://www.info-portal.example" + picUrl);
                            }
                        }
                    }
                }
                // A fresh adapter per row captures this row's photoList, so a tap opens this row's
                // images.
                adapter = new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String s) {
                        Glide.with(MyUpdateActivity.this).setDefaultRequestOptions(requestOptions)
                                .load(s).into(imageView);
                    }

                    @Override
                    protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                        ArrayList<String> paths = new ArrayList<>();
                        paths.addAll(list);
                         // Opens the viewer with the row's normalised URL list and the tapped
                         // index.
                         MyUpdateActivity.this.startActivity(new Intent(MyUpdateActivity.this, ImageDisplayActivity.class)
                        .putStringArrayListExtra("images", photoList)
                        .putExtra("index", index));
                    }
                };
                imageGrid.setImagesData(photoList);
                imageGrid.setAdapter(adapter);


                //设置视频url数组格式
                String mVideoUrl01= item.getVideoUrl();
                // Video URLs get the same array flattening as image URLs.
                if (mVideoUrl01 != null && mVideoUrl01.startsWith("[")) {
                    mVideoUrl = mVideoUrl01.substring(1, mVideoUrl01.length() - 1);
                    mVideoUrl = mVideoUrl.replace("\"", "");
                    mVideoUrl = mVideoUrl.replace("\\", "");
                }else {
                    mVideoUrl=mVideoUrl01;
                }

                final ArrayList<String > videoUrlList = new ArrayList<>();
                if(mVideoUrl !=null){
                    // Unlike images, each video entry that is not absolute gets the host prefix,
                    // even without a leading slash.
                    if (mVideoUrl.lastIndexOf(",") > 0) {
                        String [] videoArray=mVideoUrl.split(",");
                        for (String s: videoArray) {
                            if (s.startsWith("http")| s.startsWith("www")){
                                videoUrlList.add(s);
                            }else {
                                videoUrlList.add("http://www.info-portal.example"+s);
                            }
                        }
                    }else {
                        if (mVideoUrl.startsWith("http")| mVideoUrl.startsWith("www")){
                            videoUrlList.add(mVideoUrl);
                        }else {
                            videoUrlList.add("http://www.info-portal.example"+mVideoUrl);
                        }
                    }
                }

                //设置视频缩略图数组格式
                videoImgUrl = "";
                if (item.getVideoImg() != null && item.getVideoImg().length()>0) {
                    String mVideoImg_temp = item.getVideoImg();
                    // Backslashes are removed before Gson parses the text as a string list; only
                    // the first element is kept as the thumbnail.
                    mVideoImg_temp = mVideoImg_temp.replace("\\", "");
                    Gson gson = new Gson();
                    List<String> videoImgArray = gson.fromJson(mVideoImg_temp, (new TypeToken<List<String>>() {
                    }).getType());
                    if (videoImgArray != null && videoImgArray.size()>0) {
                        videoImgUrl =  videoImgArray.get(0);
                    }
                }

                // Normally one thumbnail, but a comma-separated first element is still split into
                // several cells.
                final ArrayList<String> videoList = new ArrayList<>();
                if (videoImgUrl!=null) {
                    if (videoImgUrl.lastIndexOf(",") > 0) {
                        String [] videoArray=videoImgUrl.split(",");
                        for (String s: videoArray) {
                            if (s.startsWith("http")| s.startsWith("www")){
                                videoList.add(s);
                            }else {
                                videoList.add("http://www.info-portal.example"+s);
                            }
                        }
                    } else {
                        if (videoImgUrl.startsWith("http") | videoImgUrl.startsWith("www")) {
                            videoList.add(videoImgUrl);
                        } else {
                            videoList.add("http://www.info-portal.example"+videoImgUrl);
                        }
                    }
                }

                // A thumbnail cell loads only when its path has a dot after the first character; a
                // path that is not absolute gets the host prefix.
                adapter2 = new CommonAdapter<String>(MyUpdateActivity.this, videoList, R.layout.item_video) {
                    @Override
                    public void convert(ViewHolder holder, String path) {
                        ImageView imageView = holder.getConvertView().findViewById(R.id.image);
                        if (path != null && path.lastIndexOf(".") > 0) {
                            if(path.startsWith("http")| path.startsWith("www")){
                                Glide.with(MyUpdateActivity.this).load(path).into(imageView);
                            }else {
                                Glide.with(MyUpdateActivity.this).load("http://www.info-portal.example"+path).into(imageView);
                            }
                        }
                    }
                };
                videoGrid.setAdapter(adapter2);
                // The tapped position indexes both videoList and videoUrlList, pairing the nth
                // thumbnail with the nth video URL.
                videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        MyUpdateActivity.this.startActivity(new Intent(MyUpdateActivity.this,PlayVideoActivity.class)
                        .putExtra("imgPath",videoList.get(position)).putExtra("url",videoUrlList.get(position)));

                    }
                });


                // Visibility is decided from the raw fields: a grid shows only when the raw string
                // has a dot after its first character, so null, empty or dotless values hide it.
                if (item.getUrl() != null && item.getUrl().lastIndexOf(".") > 0) {
                    imageGrid.setVisibility(View.VISIBLE);
                } else {
                    imageGrid.setVisibility(View.GONE);
                }
                if(item.getVideoUrl() != null && item.getVideoUrl().lastIndexOf(".") > 0){
                    videoGrid.setVisibility(View.VISIBLE);
                }else {
                    videoGrid.setVisibility(View.GONE);
                }

            }
        };
        listView.setAdapter(commonAdapter);
    }




    /**
     * Shows a full-screen menu from the bottom, anchored to the refresh layout's first child.
     * Delete closes it and asks for confirmation; confirming calls deleteUpdates with this post's
     * id. Cancel or a tap on the content area just closes it.
     */
    private void showPopwindow(final String id) {
        //弹出框的锚点视图
        ViewGroup parent = findViewById(R.id.refreshLayout);
        View rootView = parent.getChildAt(0);
        //加载弹出框的布局
        View view = View.inflate(MyUpdateActivity.this, R.layout.dialog_pingbi02, null);

        int width = getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
        int height = MyUtils.dp2px(MyUpdateActivity.this, 200);

        //初始化pop窗口
        final PopupWindow popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popWindow.setAnimationStyle(R.style.pop_bottom_anim_style);  //设置加载动画
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);

        View.OnClickListener listem = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_delete:
                        popWindow.dismiss();
                        AlertDialog.Builder builder  = new AlertDialog.Builder(MyUpdateActivity.this);
                        builder.setMessage("确认删除这条动态吗？" )
                                .setCancelable(false)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteUpdates(id);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        builder.show();
                        break;
                    case R.id.btnCancel:
                        popWindow.dismiss();
                        break;
                    case R.id.content:
                        popWindow.dismiss();
                        break;


                }
                // Runs after every branch, so any of the three handled clicks leaves the popup
                // closed.
                popWindow.dismiss();
            }
        };

        view.findViewById(R.id.btn_delete).setOnClickListener(listem);
        view.findViewById(R.id.btnCancel).setOnClickListener(listem);
        view.findViewById(R.id.content).setOnClickListener(listem);

        popWindow.setBackgroundDrawable(new ColorDrawable(0xbbf0f1f2));

        // With clipping off the popup may extend past the screen bounds, which the bottom offset
        // below relies on.
        popWindow.setClippingEnabled(false);

        // The y offset equals the navigation bar height, lifting the popup's bottom edge above
        // that bar.
        popWindow.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, MyUtils.getNavigationBarHeight(MyUpdateActivity.this));
        rootView.setFocusable(false);
        rootView.setFocusableInTouchMode(false);
    }



    /**
     * Posts the user id and post id to the praise endpoint. On code 200 it shows the server
     * message and reloads from page 0, so the like state and count come back from the server
     * rather than being changed locally. Other codes show the server message, and a network error
     * shows the generic error string. tag(this) ties the request to this activity for OkGo's
     * cancel-by-tag.
     */
    private void addZan(String cid) {
        User user = UserSingle.getInstance().getUser(this);
        OkGo.<String>post("https://www.info-portal.example/public/api/contact/contact_praise")
                .tag(this)
                .params("userId", user.getId())
                .params("Cid", cid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(MyUpdateActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            getUpdateList(false);
                        } else {
                            Toast.makeText(MyUpdateActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(MyUpdateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Same flow as addZan against the delete endpoint: on code 200 the list reloads from page 0 so
     * the removed post disappears; otherwise the message or generic error is shown.
     */
    private void deleteUpdates(String cid) {

        User user = UserSingle.getInstance().getUser(this);
        OkGo.<String>post("https://www.info-portal.example/public/api/contact/del_contact")
                .tag(this)
                .params("userId", user.getId())
                .params("Cid",cid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            Toast.makeText(MyUpdateActivity.this, ""+baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                            getUpdateList(false);
                        } else {
                            Toast.makeText(MyUpdateActivity.this, ""+baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        Toast.makeText(MyUpdateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });

    }



    /**
     * more=false resets to page 0 and more=true advances first, so a refresh followed by two
     * load-mores requests pages 0, 1 and 2.
     */
    private void getUpdateList(boolean more) {
        if (more) {
            page++;
        } else {
            page = 0;
        }
        OkGo.<String>post("https://www.info-portal.example/public/api/contact/my_contact")
                .tag(this)
                .params("userId", user_id)
                .params("page", page)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Both indicators are finished on every response, so whichever one started
                        // this request stops.
                        MyUpdateActivity.this.refreshLayout.finishRefresh();
                        MyUpdateActivity.this.refreshLayout.finishLoadMore();
                        // Parsed once as BaseResponse to check the code, then again as the typed
                        // response only on 200.
                        BaseResponse baseResponse = new Gson().fromJson(response.body(), BaseResponse.class);
                        if (baseResponse.getCode() == 200) {
                            UpdateListObjResponse response1 = new Gson().fromJson(response.body(), UpdateListObjResponse.class);
                            if (response1.getData() != null) {
                                UpdateList updateList = response1.getData();
                                if (updateList != null && updateList.getData() != null) {
                                    // A refresh replaces the whole list and a load-more appends.
                                    // If the payload or its list is null, data is left as it was.
                                    if (!more) {
                                        data.clear();
                                        data.addAll(updateList.getData());
                                    } else {
                                        data.addAll(updateList.getData());
                                    }
                                    commonAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast.makeText(MyUpdateActivity.this, "" + baseResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        MyUpdateActivity.this.refreshLayout.finishRefresh();
                        MyUpdateActivity.this.refreshLayout.finishLoadMore();
                        Toast.makeText(MyUpdateActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Wires pull-down to reload page 0 and pull-up to fetch the next page.
     */
    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getUpdateList(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getUpdateList(true);
                // Closes the load-more indicator after 800 ms even if the response has not arrived
                // yet.
                MyUpdateActivity.this.refreshLayout.finishLoadMore(800);
            }
        });
        // autoRefresh triggers the refresh listener, which loads the first page when the screen
        // opens.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_add) {
            // Opens the add screen for a result so a successful post can refresh this list.
            startActivityForResult(new Intent(this, AddArticleActivity.class), REQUEST_ADD_UPDATE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads from page 0 only when the add screen returns RESULT_OK for this request code;
        // cancelling leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_UPDATE) {
            getUpdateList(false);
        }
    }
}
