package com.quariria.info.find;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quariria.info.LoginActivity;
import com.quariria.info.R;
import com.quariria.info.SystemMessageActivity;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.SystemMessageCount;
import com.quariria.info.model.SystemMessageCountResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class NewsFragment extends Fragment implements View.OnClickListener {
    private View rootview;

    RefreshLayout refreshLayout;
    private TextView txt_count01;
    private TextView txt_count02;
    private TextView txt_count03;
    private View layout_system;
    private View layout_yuyue;
    private View layout_tuisong;

    public static NewsFragment instance;
    private User user;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootview == null) {
            rootview = inflater.inflate(R.layout.fragment_news, null);
            instance = this;
            user = UserSingle.getInstance().getUser(getActivity());
            initView();
            initRefreshLayout();
        }

        ViewGroup viewGroup = (ViewGroup) rootview.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootview);
        }
        return rootview;
    }

    private void initView() {
        txt_count01 = rootview.findViewById(R.id.txt_count01);
        txt_count02 = rootview.findViewById(R.id.txt_count02);
        txt_count03 = rootview.findViewById(R.id.txt_count03);

        layout_system = rootview.findViewById(R.id.layout_system);
        layout_yuyue = rootview.findViewById(R.id.layout_yuyue);
        layout_tuisong = rootview.findViewById(R.id.layout_tuisong);
        layout_system.setVisibility(View.GONE);
        layout_yuyue.setVisibility(View.GONE);
        layout_tuisong.setVisibility(View.GONE);


        rootview.findViewById(R.id.btn_xitong).setOnClickListener(this);
        rootview.findViewById(R.id.btn_yuyue).setOnClickListener(this);
        rootview.findViewById(R.id.btn_tuisong).setOnClickListener(this);
    }

    private void initRefreshLayout() {
        refreshLayout = rootview.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getMessageList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                getMessageList();
                refreshLayout.finishLoadMore(800);
            }
        });
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_xitong:
                if (user != null && user.getId() != null) {
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class).putExtra("type", 1));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
            case R.id.btn_tuisong:
                if (user != null && user.getId() != null) {
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class).putExtra("type", 3));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
            case R.id.btn_yuyue:
                if (user != null && user.getId() != null) {
                    startActivity(new Intent(getActivity(), SystemMessageActivity.class).putExtra("type", 2));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                }
                break;
        }
    }

    public void getMessageList() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (user != null && user.getId() != null) {
                    PostRequest<String> request = OkGo.<String>post("https://www.infoapp.example/public/api/record/record_count").tag(this);
                    request.params("userId", user.getId());
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            if (getActivity() == null) return;
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadMore();
                            BaseResponse message = new Gson().fromJson(response.body(), BaseResponse.class);
                            if (message.getCode() == 200) {
                                SystemMessageCountResponse receiveResponse = new Gson().fromJson(response.body(), SystemMessageCountResponse.class);
                                if (receiveResponse != null && receiveResponse.getData() != null) {
                                    SystemMessageCount dataBean = receiveResponse.getData();
                                    int system = dataBean.getSystem();
                                    int apply = dataBean.getApply();
                                    int client = dataBean.getClient();
                                    if (system == 0) {
                                        layout_system.setVisibility(View.GONE);
                                    } else {
                                        layout_system.setVisibility(View.VISIBLE);
                                        txt_count01.setText("" + system);
                                    }
                                    if (apply == 0) {
                                        layout_yuyue.setVisibility(View.GONE);
                                    } else {
                                        layout_yuyue.setVisibility(View.VISIBLE);
                                        txt_count02.setText("" + apply);
                                    }
                                    if (client == 0) {
                                        layout_tuisong.setVisibility(View.GONE);
                                    } else {
                                        layout_tuisong.setVisibility(View.VISIBLE);
                                        txt_count03.setText("" + client);
                                    }
                                }
                            } else {
                                // 其他code
                                Toast.makeText(getActivity(), "" + message.getMessage(), Toast.LENGTH_SHORT).show();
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
                } else {
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                    layout_system.setVisibility(View.GONE);
                    layout_yuyue.setVisibility(View.GONE);
                    layout_tuisong.setVisibility(View.GONE);
                }
            }
        }, 50);
    }

    @Override
    public void onResume() {
        super.onResume();
        getMessageList();
        Log.d("quariria", "获取消息列表");
    }
}
