package com.quariria.info;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.quariria.info.fragment.CustomerFragment;
import com.quariria.info.fragment.FindFragment;
import com.quariria.info.fragment.HouseFragment;
import com.quariria.info.fragment.MyFragment;
import com.quariria.info.model.BaseResponse;
import com.quariria.info.model.SystemMessageCount;
import com.quariria.info.model.SystemMessageCountResponse;
import com.quariria.info.model.User;
import com.quariria.info.model.UserSingle;
import com.quariria.info.utils.ModelSingle;
import com.quariria.info.utils.MyUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import qiu.niorgai.StatusBarCompat;

/**
 * Bottom-tab host. TAGS and CLASSES are parallel arrays: the fragment of CLASSES[i] is kept in the
 * fragment manager under tag TAGS[i]. Both must keep the same length and order, matching the
 * positions 0 to 3 that updateTab sets.
 */
public class MainActivity extends Base01Activity implements View.OnClickListener{
    private final String[] TAGS = {"house", "customer", "find", "my"};
    private final Class<?>[] CLASSES = { HouseFragment.class, CustomerFragment.class, FindFragment.class, MyFragment.class};
    private View item, btn_01, btn_02, btn_03, btn_04, btn_add;
    private TextView txt_count;
    private int position = 0;
    /**
     * Set to true in onCreate; this class never resets it.
     */
    public static boolean isStart;//是否启动了
    /**
     * Set to this activity in onCreate; cleared in onDestroy.
     */
    public static MainActivity instance = null;
    private View layout_message;
    /**
     * Static snapshot read once in onCreate. The popup checks and the alias use this copy, while
     * getMessageList reads a fresh user on every run.
     */
    private static User user;
    private Fragment mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        user = UserSingle.getInstance().getUser(MainActivity.this);
        isStart = true;
        instance = this;
        // The push alias needs the user id, so without a stored user no alias is set.
        if(user != null){
            initJPush();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 初始化极光
     */
    private void initJPush() {
        // 666 is the sequence number JPush passes back to its alias callback. The alias is the
        // user id, so pushes can target this user.
        JPushInterface.setAlias(MainActivity.this, 666, user.getId());// APP自行管理的值
    }

    /**
     * 初始化View
     */
    private void initView() {
        layout_message = findViewById(R.id.layout_message);
        layout_message.setVisibility(View.GONE);
        txt_count = findViewById(R.id.txt_count);

        btn_01 = findViewById(R.id.btn_01);
        btn_01.setOnClickListener(this);
        btn_02 = findViewById(R.id.btn_02);
        btn_02.setOnClickListener(this);
        btn_03 = findViewById(R.id.btn_03);
        btn_03.setOnClickListener(this);
        btn_04 = findViewById(R.id.btn_04);
        btn_04.setOnClickListener(this);
        btn_add = findViewById(R.id.btn_add);
        btn_add.setOnClickListener(this);

        item = findViewById(R.id.item);
        // The "id" extra is a tab button id, not a position; for example, R.id.btn_03 opens the
        // third tab. An id no case matches leaves no tab selected and no page shown.
        updateTab(getIntent().getIntExtra("id", R.id.btn_01));
    }

    /**
     * 跳转页面
     */
    public void togglePage(int position) {
        // Stored even when out of range; only the branch below checks it.
        this.position = position;
        if (position >= 0 && position < TAGS.length) {
            // Reuse a fragment already registered under this tag, for example after recreation,
            // instead of adding a second one.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAGS[position]);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (mContent == null) {
                // After recreation the manager restores the page shown before: that one is to be detached.
                for (String tag : TAGS) {
                    Fragment restored = getSupportFragmentManager().findFragmentByTag(tag);
                    if (restored != null && !restored.isDetached()) {
                        mContent = restored;
                    }
                }
            }
            // Detach keeps the previous fragment instance in the manager, so switching back
            // re-attaches it rather than instantiating a new one. Its view is torn down, though.
            if (mContent != null) {
                ft.detach(mContent);
            }
            if (fragment == null) {
                fragment = Fragment.instantiate(MainActivity.this, CLASSES[position].getName());
                ft.add(R.id.content, fragment, TAGS[position]);
            } else {
                ft.attach(fragment);
            }
            mContent = fragment;
            ft.commit();
            // Run the commit now, so the page is in place when this returns and the next
            // findFragmentByTag sees it.
            this.getSupportFragmentManager().executePendingTransactions();
        } else {
            Toast.makeText(this,"out... in togglePage.",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新底部标签栏状态
     */
    public void updateTab(int btn_id) {
        // Each case marks exactly one tab selected. Tabs 3 and 4 also request dark status-bar
        // icons; tabs 1 and 2 leave those window flags as they are.
        switch (btn_id) {
            case R.id.btn_01:
                StatusBarCompat.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.theme));
                btn_01.setSelected(true);
                btn_02.setSelected(false);
                btn_03.setSelected(false);
                btn_04.setSelected(false);
                position = 0;
                togglePage(position);
                break;
            case R.id.btn_02:
                StatusBarCompat.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.theme));
                btn_01.setSelected(false);
                btn_02.setSelected(true);
                btn_03.setSelected(false);
                btn_04.setSelected(false);
                position = 1;
                togglePage(position);
                break;
            case R.id.btn_03:
                StatusBarCompat.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.theme));
                // The light status-bar flag only takes effect when the window draws the bar
                // background and the bar is not translucent, so these two flags come first.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                btn_01.setSelected(false);
                btn_02.setSelected(false);
                btn_03.setSelected(true);
                btn_04.setSelected(false);
                position = 2;
                togglePage(position);
                break;
            case R.id.btn_04:
                StatusBarCompat.setStatusBarColor(MainActivity.this, getResources().getColor(R.color.theme));
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                btn_01.setSelected(false);
                btn_02.setSelected(false);
                btn_03.setSelected(false);
                btn_04.setSelected(true);
                position = 3;
                togglePage(position);
                break;
        }
    }

    /**
     * 展示发布列表
     */
    private void showPopwindow() {
        // The popup is anchored to the first child of the content frame.
        View rootview = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
        View pView = View.inflate(MainActivity.this, R.layout.pop_new, null);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = MyUtils.dp2px(MainActivity.this, 200);
        // The last argument makes the popup focusable, so it takes key events such as back while
        // shown.
        final PopupWindow popWindow = new PopupWindow(pView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setAnimationStyle(R.style.pop_bottom_anim_style);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(false);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_close:
                        popWindow.dismiss();
                        break;
                    case R.id.btn_pop01:
                        // With no user or user id, open login and finish this activity, so the tab
                        // host is rebuilt after logging in.
                        if (user == null || user.getId() == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(MainActivity.this, AddArticleActivity.class));
                        }
                        popWindow.dismiss();
                        break;
                    case R.id.btn_pop02:
                        if (user == null || user.getId() == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(MainActivity.this, AddVideoActivity.class));
                        }
                        popWindow.dismiss();
                        break;
                    case R.id.btn_pop03:
                        if (user == null || user.getId() == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(MainActivity.this, AddCustomerActivity.class));
                        }
                        popWindow.dismiss();
                        break;
                    case R.id.btn_pop04:
                        // Identity 1 may not post houses. The return leaves the popup open so
                        // another option can be picked.
                        if(user != null && user.getIdentity() == 1){
                            MyUtils.showMyToast(MainActivity.this,"暂无权限发布房源",800);
                            return;
                        }
                        if (user == null || user.getId() == null) {
                            startActivity(new Intent(MainActivity.this, LoginActivity.class));
                            finish();
                        } else {
                            startActivity(new Intent(MainActivity.this, HouseEditActivity.class));
                        }
                        popWindow.dismiss();
                        break;
                }
                // Also closes the popup for any id not handled above.
                popWindow.dismiss();
            }
        };
        pView.findViewById(R.id.btn_pop01).setOnClickListener(listener);
        pView.findViewById(R.id.btn_pop02).setOnClickListener(listener);
        pView.findViewById(R.id.btn_pop03).setOnClickListener(listener);
        pView.findViewById(R.id.btn_pop04).setOnClickListener(listener);
        pView.findViewById(R.id.btn_close).setOnClickListener(listener);
        // ARGB colour: alpha 0xbb over a light grey, so the page shows through.
        popWindow.setBackgroundDrawable(new ColorDrawable(0xbbf0f1f2));
        popWindow.setClippingEnabled(false);
        // With clipping off, the popup may extend under system bars; the navigation bar height as
        // y offset keeps it above that bar.
        popWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, MyUtils.getNavigationBarHeight(MainActivity.this));
        rootview.setFocusable(false);
        rootview.setFocusableInTouchMode(false);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The badge refreshes on every resume, so it reflects messages read on other screens.
        getMessageList();
        if(user != null && user.getId() != null){
            // Only the stored UserSingle copy is updated; the static user field keeps its onCreate
            // value.
            getUserInfo(user.getId());
        }
    }

    private void getUserInfo(String userId) {
        MyUtils.getUserInfo(this, userId, new MyUtils.UserCallback() {
            @Override
            public void callback(User user) {
                if(user != null){
                    UserSingle.getInstance().setUser(MainActivity.this,user);
                }
            }
        });
    }

    /**
     * 得到通知列表
     */
    public void getMessageList() {
        // Runs 50 ms later on this thread's looper and re-reads the user at that time.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Log.d("JPUSH", "执行了Mainactivity的getMessageList");
                User user = UserSingle.getInstance().getUser(MainActivity.this);
                if(user == null || user.getId() == null){
                    return;
                }
                // tag(this) here is the Runnable, not the activity.
                OkGo.<String>post("https://www.app.example/public/api/record/record_count")
                        .tag(this)
                        .params("userId", user.getId())
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(Response<String> response) {
                                BaseResponse base = new Gson().fromJson(response.body(), BaseResponse.class);
                                // The code is read from the JSON body, separate from the HTTP
                                // status.
                                if (base.getCode() == 200) {
                                    SystemMessageCountResponse systemMessageCountResponse = new Gson().fromJson(response.body(), SystemMessageCountResponse.class);
                                    if (systemMessageCountResponse != null && systemMessageCountResponse.getData() != null) {
                                        SystemMessageCount data = systemMessageCountResponse.getData();
                                        // The badge shows the sum of the three counts; for
                                        // example, 2 + 1 + 0 shows "3", and 0 hides the badge. The
                                        // counts are stored in ModelSingle either way.
                                        int count = data.getSystem() + data.getApply() + data.getClient();
                                        Log.d("JPUSH", "执行了Mainactivity的getMessageList,消息数目为===" + count);
                                        if (count == 0) {
                                            layout_message.setVisibility(View.GONE);
                                        } else {
                                            layout_message.setVisibility(View.VISIBLE);
                                            txt_count.setText(count + "");
                                        }
                                        ModelSingle.getInstance().setSystemMode(data);
                                    }
                                } else {
                                    Toast.makeText(MainActivity.this, "" + base.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onError(Response<String> response) {
                                // Called on network or HTTP failure, not for a non-200 body code.
                                Toast.makeText(MainActivity.this, R.string.error_500, Toast.LENGTH_SHORT).show();
                            }
                        });

            }
        }, 50);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_01:
            case R.id.btn_02:
            case R.id.btn_03:
            case R.id.btn_04:
                updateTab(v.getId());
                break;
            case R.id.btn_add:
                showPopwindow();
                break;
        }
    }
}
