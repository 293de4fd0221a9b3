package com.quariria.info;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.request.RequestOptions;

/**
 * Holds shared Glide options. getInstance and getAppContext return null until onCreate runs.
 */
public class MyApplication extends Application {

    public static RequestOptions bigImageOptions;
    public static RequestOptions touxiangImageOptions;
    public static RequestOptions circleImageOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        instance = this;
        //极光推送
        JPushInterface.setDebugMode(false);
        // initJPush runs next and sets debug mode to true again, so true is the setting in effect.
        JPushInterface.init(this);
        initJPush();
        //Glide图片配置
        bigImageOptions = new RequestOptions();
        bigImageOptions.centerCrop();
        bigImageOptions.placeholder(R.drawable.default_img_grey_light);
        bigImageOptions.error(R.drawable.default_img_grey_light);
        touxiangImageOptions = new RequestOptions();
        touxiangImageOptions.centerCrop();
        touxiangImageOptions.placeholder(R.mipmap.people);
        touxiangImageOptions.error(R.mipmap.people);
        circleImageOptions = RequestOptions.circleCropTransform();
        circleImageOptions.placeholder(R.drawable.circle_grey);
        circleImageOptions.error(R.drawable.circle_grey);

    }

    /**
     * 极光推送配置
     */
    private void initJPush() {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // 设置最多显示之前的99条
        JPushInterface.setLatestNotificationNumber(this, 99);

        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        // AUTO_CANCEL removes the notification when tapped.
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //点击后自动消失并显示指示灯
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS; // 设置为震动与指示灯
        JPushInterface.setDefaultPushNotificationBuilder(builder);
    }

    /**
     * 得到自身实例
     */
    public static MyApplication getInstance(){
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this);
    }

    private static MyApplication instance;

    private static Context context;

    /**
     * 获取全局上下文
     */
    public static Context getAppContext(){
        return context;
    }
}
