/*
 * Full-screen popup that inflates a given layout as its content, takes focus, accepts outside
 * touches and draws a transparent background. Callers reach the inflated view through conentView
 * to wire up its children. showAsDropDown changes the height on Android 7.0 and later before
 * delegating to PopupWindow.
 */
package com.quariria.info.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.quariria.info.MyApplication;
import com.quariria.info.utils.MyUtils;

public class Pop extends PopupWindow {

    // 弹出菜单的内容视图
    public View conentView;

    /**
     * The layout is inflated without a parent, so its root layout params are not applied; the
     * popup's size comes from the setWidth and setHeight calls below.
     */
    public Pop(final Activity context, int layout) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        conentView = inflater.inflate(
                layout, null);

        int h = context.getWindowManager().getDefaultDisplay().getHeight();
        int w = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置View菜单的内容
        setContentView(conentView);
        // 设置View菜单的尺寸
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        // 设置View菜单是否获取内容
        setFocusable(true);

        setOutsideTouchable(true);
        // 刷新状态
        update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置取消菜单的颜色
         setBackgroundDrawable(dw);
    }

    public View getConentView() {
        return conentView;
    }

    /**
     * Replaces only the field; the window keeps showing the view set in the constructor unless
     * setContentView is called.
     */
    public void setConentView(View conentView) {
        this.conentView = conentView;
    }


    @Override
    public void showAsDropDown(View anchor) {
        // On API 24 and up the height becomes 500dp in pixels, e.g. 1500 px at 3x density, and the
        // value persists for later shows; older versions keep MATCH_PARENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //7.0及以上
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = MyUtils.dp2px(MyApplication.getAppContext(), 200);
            setHeight(MyUtils.dp2px(MyApplication.getAppContext(), 500));//重设该PopupWindow的高度
        }
        super.showAsDropDown(anchor);
    }



}
