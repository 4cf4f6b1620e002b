/*
 * Captures a view into a bitmap by drawing it onto a Canvas backed by an RGB_565 Bitmap, then
 * saves that image. A ScrollView is captured at the summed height of its children, so off-screen
 * content is included; a ConstraintLayout is captured only at its current size. Each save method
 * writes a .jpg named by the current millisecond into a folder named after the app under external
 * storage. FileUtil registers the file in the gallery only when writing succeeded, and the
 * optional listener always gets the result and path. Sizes come from getWidth and getHeight, so
 * views must already be laid out.
 */
package com.raldedex.qianhong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.widget.ScrollView;

import java.io.File;

public class ScreenShotUtil {

    /**
     * Kept for the app-name lookup and the gallery call.
     */
    private Context mContext;

    public ScreenShotUtil(Context context) {
        mContext = context;
    }

    public Bitmap getScrollViewBitmap(ScrollView scrollView) {
        if (scrollView == null) {
            return null;
        }

        //获取ScrollView当前的高度
        int h = 0;
        // Summing the child heights makes the bitmap as tall as the scrollable content; a single
        // 3000-pixel child inside a 1200-pixel viewport gives h = 3000.
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }

        // RGB_565 has no alpha channel and uses 2 bytes per pixel.
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.RGB_565);
        scrollView.draw(new Canvas(bitmap));

        return bitmap;
    }

    /**
     * 保存ScrollView的布局
     *
     * @param scrollView
     * @param listener
     */
    public void saveScrollView(ScrollView scrollView, OnSaveResultListener listener) {
        Bitmap bitmap = getScrollViewBitmap(scrollView);

        String savePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + AppUtils.getAppName(mContext);
        File file = new File(savePath);
        if (!file.exists()) {
            // mkdir creates only the last path segment, so it relies on the storage root already
            // existing.
            file.mkdir();
        }

        // The name is the epoch time in milliseconds, so two saves in the same millisecond pick
        // the same path; the delete below then replaces the earlier file.
        String imgName = System.currentTimeMillis() + ".jpg";
        File imgFile = new File(file, imgName);
        if (imgFile.exists()) {
            imgFile.delete();
        }
        boolean save = PictureUtil.saveBitmap(bitmap, imgFile.getPath());
        if (save) {
            // Gallery registration runs only after the bitmap was written.
            FileUtil.saveImageToGallery(mContext, imgFile);
        }

        if (listener != null) {
            // The path is reported even when saving failed, so callers must check isSuccess first.
            listener.onSave(save, imgFile.getPath());
        }
    }

    /**
     * 获取已经绘制好的ConstraintLayout的图像句柄
     *
     * @param constraintLayout
     * @return
     */
    public Bitmap getConstraintLayoutBitmap(ConstraintLayout constraintLayout) {

        if (constraintLayout == null) {
            return null;
        }

        //获取ConstraintLayout当前的高度
        int h = constraintLayout.getHeight();

        // Unlike the ScrollView capture, this uses the layout's own height, so only what the
        // layout currently spans is drawn.
        Bitmap bitmap = Bitmap.createBitmap(constraintLayout.getWidth(), h, Bitmap.Config.RGB_565);
        constraintLayout.draw(new Canvas(bitmap));

        return bitmap;
    }

    /**
     * 保存ConstraintLayout的布局
     *
     * @param constraintLayout
     * @param listener
     */
    public void saveConstraintLayoutView(ConstraintLayout constraintLayout, OnSaveResultListener
            listener) {
        // It follows the same folder, naming, save and callback steps as saveScrollView.
        Bitmap bitmap = getConstraintLayoutBitmap(constraintLayout);

        String savePath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + AppUtils.getAppName(mContext);
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdir();
        }

        String imgName = System.currentTimeMillis() + ".jpg";
        File imgFile = new File(file, imgName);
        if (imgFile.exists()) {
            imgFile.delete();
        }
        boolean save = PictureUtil.saveBitmap(bitmap, imgFile.getPath());
        if (save) {
            FileUtil.saveImageToGallery(mContext, imgFile);
        }

        if (listener != null) {
            listener.onSave(save, imgFile.getPath());
        }
    }


    /**
     * 保存成功后回调
     */
    public interface OnSaveResultListener {
        public void onSave(boolean isSuccess, String path);
    }
}
