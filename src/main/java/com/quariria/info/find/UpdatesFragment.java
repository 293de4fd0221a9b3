/*
 * Shows a pull-to-refresh feed of posts fetched page by page with OkGo POST requests and parsed
 * with Gson. It lets the user praise a post, and shield or unshield another post's author from a
 * bottom popup. onCreateView inflates the layout once and wires the list, and the refresh layout's
 * automatic refresh then loads page 0 through getUpdateList, which replaces or appends to the
 * shared data list behind the row adapter. The shield list in mPingbiList is loaded at start and
 * again after each shield change, and it decides which action the popup offers. Every network
 * callback returns early when the fragment has no activity.
 */
package com.quariria.info.find;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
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
import com.quariria.info.R;
import com.quariria.info.PlayVideoActivity;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.PingbiUser;
import com.quariria.info.model.PingbiUserList;
import com.quariria.info.model.PingbiUserListResponse;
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
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its root view for as long as the fragment instance lives, so the list, its adapter and the
 * fetched rows survive when the fragment's view is torn down and rebuilt.
 */
public class UpdatesFragment extends Fragment {

    /**
     * Shield records of the current user; showPopwindow matches each record's pid against a post
     * author to choose between shield and unshield.
     */
    private List<PingbiUser> mPingbiList = new ArrayList<>();

    /**
     * Filled from the logged-in user by getPingbiList; it stays empty when there is no user or id,
     * and the request is still sent with the empty value.
     */
    private String mUserId = "";

    private View rootview;

    private ListView listView;

    /**
     * Backing list of the feed adapter; getUpdateList clears or appends to it, and the row click
     * handlers index it by the row position stored in view tags.
     */
    private List<UpdateItem> data = new ArrayList<>();

    /**
     * Zero-based number of the last requested feed page.
     */
    private int page = 0;

    private View item;

    private CommonAdapter<UpdateItem> commonAdapter;
    /**
     * This field and the per-row fields below are reassigned on each convert call, so they hold
     * only the values of the last bound row.
     */
    private NineGridImageView imageGrid;
    private NineGridImageViewAdapter<String> adapter;
    private RequestOptions requestOptions;
    private String picUrl;
    private String url;
    private CommonAdapter<String> adapter2;
    private GridView videoGrid;
    private String videoImgUrl;
    private String mVideoUrl;
    private Dialog dialog;

    /**
     * Builds the view and starts loading only on the first call. initList must run before
     * getPingbiList, because the request callbacks use refreshLayout, which initRefreshLayout
     * assigns inside initList.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_updates, null);
            requestOptions = new RequestOptions();
            requestOptions.fitCenter();
            requestOptions.placeholder(R.drawable.default_img_grey);
            requestOptions.error(R.drawable.default_img_grey);
            initView();
            initList();
            getPingbiList();
        }
        // A cached view may still be attached to the container of the previous view, and a view
        // can have only one parent, so it is detached before being returned again.
        ViewGroup mViewGroup = (ViewGroup) rootview.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(rootview);
        }
        return rootview;

    }


    /**
     * Fetches the first page of the shield list for the logged-in user and replaces mPingbiList
     * with it; a missing nested data list leaves the previous entries in place.
     */
    private void getPingbiList() {
        User mUser = UserSingle.getInstance().getUser(getActivity());
        if (mUser != null) {
            if (mUser.getId() != null) {
                mUserId = mUser.getId();
            }
        }
        PostRequest request = OkGo.<String>post("https://www.feed-server.example/public/api/contact/shield_list")
                .tag(this)
                .params("userId", mUserId)
                .params("page", 0);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (getActivity() == null) return;
                // Ends any pull or load indicator that is still running before the reply is
                // handled.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                // The body is parsed twice: first as a BaseResponse to read the status code, then,
                // on 200, into the typed response.
                BaseResponse result = new Gson().fromJson(response.body(), BaseResponse.class);
                if (result.getCode() == 200) {
                    PingbiUserListResponse result2 = new Gson().fromJson(response.body(), PingbiUserListResponse.class);
                    if (result2.getData() != null) {
                        PingbiUserList data = result2.getData();

                        if (data != null) {
                            if (data.getData() != null) {
                                mPingbiList.clear();
                                mPingbiList.addAll(data.getData());
                            }
                        }
                    }
                } else {
                    // Any code other than 200 shows the server's message; a null message prints as
                    // the text null because of the string concatenation.
                    Toast.makeText(getActivity(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (getActivity() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        item = rootview.findViewById(R.id.item);

    }

    /**
     * Attaches the refresh listeners, then binds each UpdateItem row: praise button, more button,
     * author data, avatar, image grid and video grid.
     */
    private void initList() {
        initRefreshLayout();
        listView = rootview.findViewById(R.id.list);
        commonAdapter = new CommonAdapter<UpdateItem>(getActivity(), data, R.layout.item_update01) {
            @Override
            public void convert(ViewHolder holder, UpdateItem item) {
                ImageView iv_zan = holder.getConvertView().findViewById(R.id.iv_zan);
                View btn_zan = holder.getConvertView().findViewById(R.id.btn_zan);
                // The click handlers read the row position from the view tag set just after them,
                // so a recycled row view acts on the item it currently shows.
                btn_zan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = ((int) v.getTag());
                        UpdateItem item = data.get(position);
                        addZan(item.getId());
                    }
                });
                btn_zan.setTag(holder.getPosition());
                View btn_more = holder.getConvertView().findViewById(R.id.btn_more);
                btn_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int position = ((int) view.getTag());
                        UpdateItem item = data.get(position);
                        User mUser = UserSingle.getInstance().getUser(getActivity());
                        if (mUser != null) {
                            // The popup opens only for a logged-in user with an id, and only for
                            // posts written by someone else.
                            if (mUser.getId() != null && !mUser.getId().equals(item.getUserId())) {
                                showPopwindow(item.getUserId());
                            }
                        }
                    }


                });
                btn_more.setTag(holder.getPosition());
                // isLike 0 clears and 1 sets the selected state; any other value leaves the state
                // the recycled view already had.
                if (data.get(holder.getPosition()).getIsLike() == 0) {
                    iv_zan.setSelected(false);
                } else if (data.get(holder.getPosition()).getIsLike() == 1) {
                    iv_zan.setSelected(true);
                }

                if (item.getUserName() != null) {
                    holder.setText(R.id.name, item.getUserName() + "");
                }
                if (item.getCreateTime() != null) {
                    // Converts the server's time pattern into a month-day hour:minute display; if
                    // parsing fails, the field keeps whatever text the view already held.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                    try {
                        holder.setText(R.id.create_time, formatter.format(sdf.parse(item.getCreateTime())));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                if (item.getContent() != null) {
                    holder.setText(R.id.content, item.getContent() + "");
                }

                holder.setText(R.id.zan_num, item.getPraiseNum() + "");

                ImageView avatar = holder.getConvertView().findViewById(R.id.avatar);
                // Avatar paths starting with http or www load as given, paths starting with / get
                // the server's base address prefixed, and any other value loads nothing.
                if (item.getHeadImg() != null && item.getHeadImg().length() > 0) {
                    if (item.getHeadImg().startsWith("http") | item.getHeadImg().startsWith("www")) {
                        Glide.with(getActivity()).setDefaultRequestOptions(requestOptions).load(item.getHeadImg()).into(avatar);
                    } else if (item.getHeadImg().startsWith("/")) {
                        Glide.with(getActivity()).setDefaultRequestOptions(requestOptions).load("http://www.feed-server.example" + item.getHeadImg()).into(avatar);
                    }

                }
                imageGrid = holder.getConvertView().findViewById(R.id.ngl_images);
                videoGrid = holder.getConvertView().findViewById(R.id.grid);

                View btnItem = holder.getConvertView().findViewById(R.id.btnItem);
                btnItem.setTag(holder.getPosition());

                // The url may come as a JSON array string: strip brackets, quotes and escapes
                if (item.getUrl() != null && item.getUrl().startsWith("[")) {
                    // Example: a url of ["\/a.jpg","\/b.jpg"] becomes "\/a.jpg","\/b.jpg" once the
                    // brackets go, then \/a.jpg,\/b.jpg without quotes, then /a.jpg,/b.jpg without
                    // backslashes.
                    picUrl = item.getUrl().substring(1, item.getUrl().length() - 1);
                    picUrl = picUrl.replace("\"", "");
                    picUrl = picUrl.replace("\\", "");
                } else {
                    picUrl = item.getUrl();
                }

                ArrayList<String> photoList = new ArrayList<>();
                if (picUrl != null) {
                    // A comma after the first character means several paths. Each is split out:
                    // http and www paths are kept, / paths get the base address prefixed, and
                    // others are dropped, so /a.jpg,/b.jpg yields two absolute urls. A lone path
                    // follows the same rules.
                    if (picUrl.lastIndexOf(",") > 0) {
                        String[] images = picUrl.split(",");
                        for (String image : images) {
                            if (image.startsWith("http") | image.startsWith("www")) {
                                photoList.add(image);
                            } else if (image.startsWith("/")) {
                                photoList.add("http://www.feed-server.example" + image);
                            }
                        }
                    } else {
                        if (picUrl.startsWith("http") | picUrl.startsWith("www")) {
                            photoList.add(picUrl);
                        } else if (picUrl.startsWith("/")) {
                            photoList.add("http://www.feed-server.example" + picUrl);
                        }
                    }

                }

                // Each grid image is loaded through Glide with the shared options, and tapping one
                // opens ImageDisplayActivity with this row's photo list and the tapped index.
                adapter = new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String path) {
                        Glide.with(getActivity()).setDefaultRequestOptions(requestOptions).load(path).into(imageView);
                    }

                    @Override
                    protected void onItemImageClick(Context context, ImageView imageView, int index, List<String> list) {
                        ArrayList<String> images = new ArrayList<>();
                        images.addAll(list);
                        startActivity(new Intent(getActivity(), ImageDisplayActivity.class).putStringArrayListExtra("images", photoList).putExtra("index", index));
                    }
                };
                imageGrid.setImagesData(photoList);
                imageGrid.setAdapter(adapter);

                // Video urls are unwrapped the same way as image urls, but any entry not starting
                // with http or www gets the base address prefixed, so no entry is dropped.
                if (item.getVideoUrl() != null && item.getVideoUrl().startsWith("[")) {
                    mVideoUrl = item.getVideoUrl().substring(1, item.getVideoUrl().length() - 1);
                    mVideoUrl = mVideoUrl.replace("\"", "");
                    mVideoUrl = mVideoUrl.replace("\\", "");
                } else {
                    mVideoUrl = item.getVideoUrl();
                }
                ArrayList<String> videoUrlList = new ArrayList<>();
                if (mVideoUrl != null) {
                    if (mVideoUrl.lastIndexOf(",") > 0) {
                        final String[] images = mVideoUrl.split(",");
                        for (String image : images) {
                            if (image.startsWith("http") | image.startsWith("www")) {
                                videoUrlList.add(image);
                            } else {
                                videoUrlList.add("http://www.feed-server.example" + image);
                            }
                        }
                    } else {
                        if (mVideoUrl.startsWith("http") | mVideoUrl.startsWith("www")) {
                            videoUrlList.add(mVideoUrl);
                        } else {
                            videoUrlList.add("http://www.feed-server.example" + mVideoUrl);
                        }
                    }

                }

                // Reset for each row so that a row without a cover does not reuse the previous
                // row's value. The cover field is a JSON array string: backslashes are removed, it
                // is parsed with Gson, and only its first element is used, e.g. ["\/c.jpg"]
                // becomes ["/c.jpg"] and yields /c.jpg.
                videoImgUrl = "";
                if (item.getVideoImg() != null && item.getVideoImg().length() > 0) {
                    String video_img_url = item.getVideoImg();
                    video_img_url = video_img_url.replace("\\", "");
                    List<String> arrays = new Gson().fromJson(video_img_url, new TypeToken<List<String>>() {
                    }.getType());
                    if (arrays != null) {
                        if (arrays.size() > 0) {
                            videoImgUrl = arrays.get(0);
                        }
                    }
                }
                // The first cover may itself hold comma-separated paths, which are split and made
                // absolute by the same rule as the video urls.
                ArrayList<String> videoList = new ArrayList<>();
                if (videoImgUrl != null) {
                    if (videoImgUrl.lastIndexOf(",") > 0) {
                        String[] images = videoImgUrl.split(",");

                        for (String image : images) {
                            if (image.startsWith("http") | image.startsWith("www")) {
                                videoList.add(image);
                            } else {
                                videoList.add("http://www.feed-server.example" + image);
                            }
                        }
                    } else {
                        if (videoImgUrl.startsWith("http") | videoImgUrl.startsWith("www")) {
                            videoList.add(videoImgUrl);
                        } else {
                            videoList.add("http://www.feed-server.example" + videoImgUrl);
                        }
                    }
                }
                // A cover is loaded only when it contains a dot after its first character;
                // relative covers get the base address prefixed.
                adapter2 = new CommonAdapter<String>(getActivity(), videoList, R.layout.item_video) {
                    @Override
                    public void convert(ViewHolder holder, String item) {
                        ImageView image = holder.getConvertView().findViewById(R.id.image);
                        if (item != null && item.lastIndexOf(".") > 0) {
                            if (item.startsWith("http") | item.startsWith("www")) {
                                Glide.with(getActivity()).load(item).into(image);
                            } else {
                                Glide.with(getActivity()).load("http://www.feed-server.example" + item).into(image);
                            }
                        }

                    }
                };
                videoGrid.setAdapter(adapter2);
                // Tapping a cover opens PlayVideoActivity with that cover and the video url at the
                // same position.
                videoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(getActivity(), PlayVideoActivity.class).putExtra("imgPath", videoList.get(position)).putExtra("url", videoUrlList.get(position)));

                    }
                });

                // Visibility is decided from the raw fields: a grid shows only when its field has
                // a dot after the first character, so an empty array [] hides it.
                if (item.getUrl() != null && item.getUrl().lastIndexOf(".") > 0) {
                    imageGrid.setVisibility(View.VISIBLE);
                } else {
                    imageGrid.setVisibility(View.GONE);
                }
                if (item.getVideoUrl() != null && item.getVideoUrl().lastIndexOf(".") > 0) {
                    videoGrid.setVisibility(View.VISIBLE);
                } else {
                    videoGrid.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(commonAdapter);


    }

    /**
     * Sends a praise for one post on behalf of the logged-in user, with an empty id when there is
     * none. On success it reloads the feed from page 0, so the count and liked state come from the
     * server.
     */
    private void addZan(String id) {
        User mUser = UserSingle.getInstance().getUser(getActivity());
        String user_id = "";
        if (mUser != null) {
            if (mUser.getId() != null) {
                user_id = mUser.getId();
            }
        }
        PostRequest request = OkGo.<String>post("https://www.feed-server.example/public/api/contact/contact_praise")
                .tag(this)
                .params("userId", user_id)
                .params("Cid", id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (getActivity() == null) return;
                BaseResponse result = new Gson().fromJson(response.body(), BaseResponse.class);
                if (result.getCode() == 200) {
                    getUpdateList(false);
                } else {
                    Toast.makeText(getActivity(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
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
     * Read once from shared preferences when the fragment is constructed, not from the user
     * singleton that the other requests use; the feed requests always send this value.
     */
    String user_id = SharedPreferencesUtils.getInstance().getString("USERID");

    /**
     * Loads one feed page: a refresh resets page to 0 and replaces the rows, and a load-more
     * increments page and appends. On failure a load-more steps page back: page 2 becomes 3 for
     * the request and returns to 2 on error, so the next load-more asks for 3 again.
     */
    private void getUpdateList(boolean loadMore) {
        if (loadMore) {
            page++;
        } else {
            page = 0;
        }
        PostRequest request = OkGo.<String>post("https://www.feed-server.example/public/api/contact/contact_list")
                .tag(this)
                .params("userId", user_id)
                .params("page", page);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (getActivity() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();

                BaseResponse result = new Gson().fromJson(response.body(), BaseResponse.class);
                if (result.getCode() == 200) {
                    UpdateListObjResponse result2 = new Gson().fromJson(response.body(), UpdateListObjResponse.class);
                    if (result2.getData() != null) {
                        UpdateList data = result2.getData();

                        if (data != null) {
                            if (data.getData() != null) {
                                // On a refresh the list is cleared only after the new page has
                                // arrived, so a failed or rejected refresh keeps the old rows.
                                if (!loadMore) {
                                    UpdatesFragment.this.data.clear();
                                    UpdatesFragment.this.data.addAll(data.getData());
                                } else {
                                    UpdatesFragment.this.data.addAll(data.getData());
                                }
                                commonAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                } else {
                    Toast.makeText(getActivity(), "" + result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (getActivity() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                if (loadMore) page--;
                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Assigned in initRefreshLayout; the feed, shield-list and shield callbacks all use it, so it
     * must be set before any of those requests starts.
     */
    RefreshLayout refreshLayout;

    private void initRefreshLayout() {
        refreshLayout = rootview.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getUpdateList(false);

            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getUpdateList(true);

                // The footer is closed after 200 ms whatever the reply is, and the reply's
                // callbacks also call finishLoadMore.
                refreshLayout.finishLoadMore(200);
            }
        });
        refreshLayout.autoRefresh();//第一次进入触发自动刷新
    }

    /**
     * Shared between showPopwindow and the popup's click listener: when passed to pingbiUser, 0
     * selects shield and 1 selects unshield.
     */
    private int mode = 0;

    /**
     * Shows a full-screen, focusable popup anchored to the refresh layout's first child at the
     * bottom, raised by the navigation bar height; clipping is turned off so the popup can extend
     * past the window bounds.
     */
    private void showPopwindow(String userId) {
        View views = ((ViewGroup) (rootview.findViewById(R.id.refreshLayout))).getChildAt(0);
        final View v = View.inflate(getActivity(), R.layout.dialog_pingbi, null);
        int mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        int mHeight = MyUtils.dp2px(getActivity(), 200);
        final PopupWindow pop = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setAnimationStyle(R.style.pop_bottom_anim_style);
        pop.setFocusable(true);
        pop.setOutsideTouchable(false);
        TextView btn_pingbi_text = v.findViewById(R.id.title);
        // mode is reset first, then set to 1 and the title changed when any shield record's pid
        // equals the author id; otherwise the layout's default title stays and mode stays 0.
        mode = 0;
        for (PingbiUser pingbiUser : mPingbiList) {
            if (pingbiUser.getPid().equals(userId)) {
                btn_pingbi_text.setText("取消屏蔽该用户");
                mode = 1;
            }
        }

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shield or unshield runs only when a logged-in user with an id exists, and each
                // button closes the popup.
                switch (v.getId()) {
                    case R.id.btnCancel: {
                        pop.dismiss();
                    }
                    break;
                    case R.id.btn_pingbi: {
                        pop.dismiss();
                        User mUser = UserSingle.getInstance().getUser(getActivity());
                        if (mUser != null) {
                            if (mUser.getId() != null) {
                                pingbiUser(userId, mode);
                            }
                        }

                    }
                    break;
                    case R.id.content: {
                        pop.dismiss();
                    }
                    break;
                }
                pop.dismiss();
            }
        };

        v.findViewById(R.id.btn_pingbi).setOnClickListener(listener);

        v.findViewById(R.id.btnCancel).setOnClickListener(listener);

        v.findViewById(R.id.content).setOnClickListener(listener);
        pop.setBackgroundDrawable(new ColorDrawable(0xBBF0F1F2));
        pop.setClippingEnabled(false);
        pop.showAtLocation(views, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, MyUtils.getNavigationBarHeight(getActivity()));
        views.setFocusable(false);
        views.setFocusableInTouchMode(false);


    }

    private void showDialog(final String userId) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_pingbi_dialog, null);
        dialog = new AlertDialog.Builder(getActivity())
                .setView(view).create();
        if (getActivity().getWindow() == null) {
            return;
        }
        dialog.setCancelable(true);

        final TextView btn_pingbi_text = view.findViewById(R.id.title);
        btn_pingbi_text.setText("屏蔽该用户");
        mode = 0;
        for (PingbiUser pingbiUser : mPingbiList) {
            if (pingbiUser.getPid().equals(userId)) {
                btn_pingbi_text.setText("取消屏蔽该用户");
                mode = 1;
            }
        }
        LinearLayout btn_pingbi = view.findViewById(R.id.btn_pingbi);
        btn_pingbi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                User mUser = UserSingle.getInstance().getUser(getActivity());

                {
                    pingbiUser(userId, mode);
                }
            }
        });
        dialog.show();

    }

    /**
     * Posts to the shield endpoint for mode 0 or to the unshield endpoint for mode 1, with the
     * current user and the target author. On success it reloads both the shield list and the feed,
     * so the popup title and the feed content match the server.
     */
    private void pingbiUser(String userId, final int mode) {
        if (mode == 0) {
            url = "/contact/contact_shield";
        } else if (mode == 1) {
            url = "/contact/contact_unshield";
        }
        User mUser = UserSingle.getInstance().getUser(getActivity());
        String user_id = "";
        if (mUser != null) {
            if (mUser.getId() != null) {
                user_id = mUser.getId();
            }
        }
        PostRequest request = OkGo.<String>post("https://www.feed-server.example/public/api" + url)
                .tag(this)
                .params("userId", user_id)
                .params("Pid", userId);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (getActivity() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                BaseResponse result2 = new Gson().fromJson(response.body(), BaseResponse.class);
                if (result2.getCode() == 200) {
                    Toast.makeText(getActivity(), "" + result2.getMessage(), Toast.LENGTH_SHORT).show();
                    getPingbiList();
                    getUpdateList(false);
                } else {
                    Toast.makeText(getActivity(), "" + result2.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (getActivity() == null) return;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                Toast.makeText(getActivity(), R.string.error_500, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
