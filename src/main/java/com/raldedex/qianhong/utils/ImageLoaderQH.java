/*
 * Loads images into ImageViews, first turning stored storage paths into full URLs through QNToken.
 * Most methods pass the URL to the inherited ImageLoader helpers for plain, rounded-corner or
 * circular loading. loadImgTokenByAutoSize uses Glide directly instead and resizes the view's
 * height to match the image's aspect ratio.
 */
package com.raldedex.qianhong.utils;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.utils.image.ImageLoader;
import com.raldedex.qianhong.cache.QNToken;

public class ImageLoaderQH extends ImageLoader {

    /**
     * 加载图片
     * 通过Token加载图片
     *
     * @param originPath 仅仅是图片的原始路径，如:"img/0d76f9ba-8653-4623-846a-f28e94e25d6e"
     */
    public static void loadImgToken(String originPath, ImageView img) {
        String imgPath = QNToken.getFullImgUrl(originPath);
        load(imgPath, img);
    }

    public static void loadRadiusImg(String originPath, ImageView img) {
        String imgPath = QNToken.getFullImgUrl(originPath);
        // The corners are 3 dp, converted to pixels for the view's display density.
        loadHeadImageRoundedCorners(imgPath, img, ViewUtil.dpToPx(3f, img.getContext()));
    }

    /**
     * 加载圆形头像，非http路径时先补全为完整地址
     */
    public static void loadImgQHHeadImage(String originPath, ImageView img) {
        String imgPath;
        // Any path containing 'http' anywhere is treated as already complete, and empty paths are
        // also passed through unchanged.
        if (ValidateUtil.isNotEmpty(originPath) && originPath.indexOf("http") == -1){
            imgPath = QNToken.getFullImgUrl(originPath);
        }else{
            imgPath = originPath;
        }
        loadHeadImageCircleCrop(imgPath, img);
    }

    /**
     * 加载图片
     * 通过Token加载图片,根据图片的原始大小尺寸，调整图片的高度
     * @param originPath 仅仅是图片的原始路径，如:"img/0d76f9ba-8653-4623-846a-f28e94e25d6e"
     */
    public static void loadImgTokenByAutoSize(String originPath, ImageView imageView){
        String imgPath = QNToken.getFullImgUrl(originPath);

        // The view's layout params width must already be a concrete pixel value, since it is used
        // as-is to compute the height.
        Glide.with(imageView.getContext())
                .load(imgPath)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        //必须在图片加载成功的监听中做处理
                        //用图片的宽高动态计算控件的高度
                        int intrinsicWidth = resource.getIntrinsicWidth();
                        int intrinsicHeight = resource.getIntrinsicHeight();
                        // For example, an 800x600 image gives an aspect ratio of about 1.333, so
                        // with a 360 px layout width the new height is 360 / 1.333 = 270 px.
                        double aspectRatio = new Double(intrinsicWidth) / new Double(intrinsicHeight);
                        double width = new Double(imageView.getLayoutParams().width );
                        double newHeight = width / aspectRatio;
                        // submit() calls this on Glide's own thread; the view is changed on the main one.
                        imageView.post(() -> {
                            imageView.getLayoutParams().height = (int) newHeight;
                            //加载图片
                            imageView.setImageDrawable(resource);
                        });
                        //返回true
                        return true;
                    }
                })
                .submit();
    }

}
