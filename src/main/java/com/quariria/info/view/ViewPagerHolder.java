/*
 * Page holder for an MZBanner carousel of BannerInfo items. createView inflates one page and keeps
 * its views in fields. onBind, called afterwards for that page, loads the image, an optional
 * blurred background, and a click handler that opens HouseInfoActivity for the item.
 */
package com.quariria.info.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quariria.info.HouseInfoActivity;
import com.quariria.info.R;
import com.quariria.info.model.BannerInfo;
import com.quariria.info.utils.GlideBlurTransformation;
import com.zhouwei.mzbanner.holder.MZViewHolder;

public class ViewPagerHolder implements MZViewHolder<BannerInfo> {
    private ImageView mImageView;
    private ImageView mBg;
    private TextView mTitle;
    private TextView mDesc;

    @Override
    public View createView(Context context) {
        // 返回页面布局
        View view = LayoutInflater.from(context).inflate(R.layout.normal_banner_item, null);
        mBg = view.findViewById(R.id.bg);
        mImageView = view.findViewById(R.id.normal_banner_image);
        mDesc = view.findViewById(R.id.page_desc);
        return view;
    }

    @Override
    public void onBind(final Context context, int position, final BannerInfo entity) {
        // 数据绑定
        if(entity.getImg().startsWith("http")|entity.getImg().startsWith("www")){
            Glide.with(context).load(entity.getImg().startsWith("www")?"http://"+entity.getImg():entity.getImg()).into(mImageView);
        }else {
            Glide.with(context).load("http://www.app-server.example"+entity.getImg()).into(mImageView);
        }
        // A "-mini" tag past the first character marks a small image. Removing every "-mini" gives
        // the full image, e.g. "/up/a-mini.jpg" becomes "/up/a.jpg", which GlideBlurTransformation
        // blurs into mBg. Without the tag, mBg is not touched.
        if(entity.getImg().lastIndexOf("-mini")>0){
            String img2 = entity.getImg().replace("-mini","");
            if(img2.startsWith("http")|img2.startsWith("www")){
                Glide.with(context).load(img2.startsWith("www")?"http://"+img2:img2).apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(context))).into(mBg);
            }else {
                Glide.with(context).load("http://www.app-server.example"+img2).apply(RequestOptions.bitmapTransform(new GlideBlurTransformation(context))).into(mBg);
            }
        }
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item's pid goes in as "id" with mode "normal"; entity is final, so the
                // listener reads the item bound in this call.
                context.startActivity(new Intent(context, HouseInfoActivity.class).putExtra("id",entity.getPid()).putExtra("mode","normal"));
            }
        });
        // The description is cleared on every bind rather than filled from the item.
        mDesc.setText("");

    }
}
