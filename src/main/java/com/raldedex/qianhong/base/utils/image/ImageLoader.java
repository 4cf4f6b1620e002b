/*
 * Loads an image path or URL into an ImageView with Glide: as is, cropped to a circle, or
 * centre-cropped with rounded corners.
 */
package com.raldedex.qianhong.base.utils.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * Glide 图片加载；请求跟随 ImageView 所在页面的生命周期
 */
public class ImageLoader {

    public static void load(String path, ImageView imageView) {
        Glide.with(imageView).load(path).into(imageView);
    }

    /**
     * 圆形头像
     */
    public static void loadHeadImageCircleCrop(String path, ImageView imageView) {
        Glide.with(imageView).load(path)
                .apply(RequestOptions.circleCropTransform())
                .into(imageView);
    }

    /**
     * 圆角图片
     *
     * @param radius 圆角半径，单位 px
     */
    public static void loadHeadImageRoundedCorners(String path, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners, so corners are cut on the filled bounds rather
        // than on a letterboxed image.
        Glide.with(imageView).load(path)
                .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(radius)))
                .into(imageView);
    }
}
