/*
 * Provides image loading to the album library. Both overloads come down to handing a path or URL
 * to Glide, which loads it into the given ImageView.
 */
package com.raldedex.qianhong.module.calorie;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Loader image.
 */
public class MediaLoader implements AlbumLoader {

    /**
     * 展示Ablum的图片
     */
    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    /**
     * 展示Media的图片
     */
    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
