/*
 * A Glide transformation that first center-crops to the requested size, then scales the crop to
 * half its width and height and applies a RenderScript Gaussian blur of radius 25. The result is
 * the smaller, blurred bitmap. For caching, every instance is equal to every other, shares one
 * hash code and writes the same disk key. Glide therefore treats any two instances as the same
 * transform and keeps their results apart from those of a plain CenterCrop.
 */
package com.quariria.info.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * Glide图片模糊
 *
 * @Option 使用Glide.CenterCrop裁剪
 *
 * Glide.with(context)
 *      .load(url)
 *      .transform(new GlideBlurTransformation(context))
 *      .into(imageView);
 */
public class GlideBlurTransformation extends CenterCrop {
    /**
     * Needed only to create the RenderScript context inside blurBitmap.
     */
    private Context context;

    public GlideBlurTransformation(Context context) {
        this.context = context;
    }

    // 先居中裁剪，再模糊
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap bitmap = super.transform(pool, toTransform, outWidth, outHeight);
        // Example: a 400x300 target is cropped to 400x300 and blurred at 200x150. For a width of
        // 401, 401*0.5 = 200.5, which the cast truncates to 200.
        return blurBitmap(context, bitmap, 25, (int)(outWidth*0.5), (int)(outHeight*0.5));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key holds only the class name, not the radius or scale factor. Results cached before
        // those values change would still match this key.
        messageDigest.update(GlideBlurTransformation.class.getName().getBytes(CHARSET));
    }

    // 与普通 CenterCrop 区分缓存
    @Override
    public boolean equals(Object o) {
        // Every instance equals every other, which stays consistent with hashCode and the disk
        // cache key.
        return o instanceof GlideBlurTransformation;
    }

    @Override
    public int hashCode() {
        return GlideBlurTransformation.class.getName().hashCode();
    }

    /**
     * Scales the input without filtering, copies the scaled bitmap as the output buffer, blurs
     * from the input allocation into the output allocation, and copies the result back. The
     * returned bitmap is a separate object from the one passed in.
     */
    public Bitmap blurBitmap(Context context, Bitmap bitmap, float radius, int newWidth, int newHeight) {
        // 压缩图片，提高效率
        bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);

        // 处理得到模糊效果的图片
        Bitmap outBitmap = Bitmap.createBitmap(bitmap);

        // 初始化 RenderScript
        RenderScript rs = RenderScript.create(context);

        // 创建高斯模糊脚本
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // 创建用于输入的脚本类型
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);

        // 创建用于输出的脚本类型
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        // 设置模糊半径，范围 0f <radius <= 25f
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            blurScript.setRadius(radius);

        // 设置输入的脚本类型
        blurScript.setInput(allIn);

        // 执行模糊操作
        blurScript.forEach(allOut);

        // 将输出数据保存到目标 bitmap 中
        allOut.copyTo(outBitmap);

        // 释放 RenderScript 资源
        allIn.destroy();
        allOut.destroy();
        blurScript.destroy();
        // All four RenderScript objects are destroyed before returning. The result is already in
        // outBitmap through copyTo, so it stays usable.
        rs.destroy();
        return outBitmap;
    }
}
