/*
 * Banner image loader that accepts BannerInfo or SimpleContent items, takes their image path and
 * loads it into the view with Glide. Any other item type, or a null path, leaves the view
 * unchanged.
 */
package com.quariria.info.view;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quariria.info.model.BannerInfo;
import com.quariria.info.model.SimpleContent;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {

        String img = null;

        if(path instanceof BannerInfo){
            img = ((BannerInfo) path).getImg();
        }else if(path instanceof SimpleContent){
            img = ((SimpleContent) path).getImg();
        }

        if(img!=null) {
            // Needs a dot after the first character, e.g. "/up/a.jpg" loads, while "abc" or ".jpg"
            // is skipped.
            if (img.lastIndexOf(".") > 0) {
                if (img.startsWith("http")|img.startsWith("www")) {
                    Glide.with(context).load(img).into(imageView);
                } else {
                    // A relative path such as "/up/a.jpg" is appended to the fixed server base.
                    Glide.with(context).load("http://www.app-server.example" + img).into(imageView);
                }
            }
        }

    }
}
