/*
 * Image helpers for files on the device. They encode bitmaps as Base64 JPEG text, shrink JPEG
 * output under a size limit, save bitmaps and build video paths under folders on external storage,
 * delete files recursively and open a single-choice album picker. The methods share no state,
 * except that saveBitmap uses deleteFile to clear its folder before each save.
 */
package com.raldedex.qianhong.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Base64;

import com.blankj.utilcode.util.EncodeUtils;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.raldedex.qianhong.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageUtilsQH {

    /**
     * Reads the file at path, shrinks it so neither side exceeds 4096 px, then returns the Base64
     * of a quality-100 JPEG.
     */
    public static String turnBase64(String path) {
        Bitmap bt = BitmapFactory.decodeFile(path);//
        //等比例压缩
        int height = bt.getHeight();
        int width = bt.getWidth();
        float scale;
        Matrix matrix = null;
        // Height is checked first, so when it is over the limit it sets the scale for both sides.
        // For example, a bitmap 5000 high and 3000 wide gets scale 4095/5000 = 0.819 and becomes
        // 4095x2457, which ends the loop. If the width is still too large after that, a further
        // pass scales it down.
        while (height > 4096 || width > 4096) {
            if (height > 4096) {
                scale = 4095f / height;
            } else {
                scale = 4095f / width;
            }
            matrix = new Matrix();
            matrix.postScale(scale, scale);
            bt = Bitmap.createBitmap(bt, 0, 0, width, height, matrix, false);
            height = bt.getHeight();
            width = bt.getWidth();
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bt.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();
        return EncodeUtils.base64Encode2String(bytes);
    }
    public static String bitmapToBase64(Bitmap bitmap) {

        // Returns null for a null bitmap or when an IOException occurs; otherwise it returns the
        // Base64 of a quality-70 JPEG.
        String result = null;
        ByteArrayOutputStream baos = null;
        try {

            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);

                baos.flush();
                baos.close();

                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT inserts line breaks into the output, unlike NO_WRAP.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 质量压缩
     */
    public static Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The first size check uses these quality-70 bytes; retries then start from quality 100
        // and drop by 10 on each pass.
        image.compress(Bitmap.CompressFormat.JPEG, 70, baos);// 质量压缩方法，把压缩后的数据存放到baos中

        int options = 100;


        // Because of integer division, the loop runs while the JPEG is at least 101 KB. It stops
        // at the first quality that fits or after trying quality 0. For example, if the retry at
        // 60 is the first to fit, five passes run and options ends at 50.
        while (baos.toByteArray().length / 1024 > 100 && options >= 0) { // 循环判断如果压缩后图片是否大于100KB,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }


        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        // Only the encoded bytes get smaller; the decoded Bitmap keeps the original pixel size.
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }
    /**
     * 保存相册
     */
    public static String saveBitmap(Bitmap bitmap) {
        // The whole qhImg folder is deleted first, so each call leaves only the newly saved image
        // in it.
        File oldDir = new File(Environment.getExternalStorageDirectory(), "qhImg");
        ImageUtilsQH.deleteFile(oldDir);
        File file = new File(Environment.getExternalStorageDirectory(), "qhImg");
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File imgFile = new File(file, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);//质量压缩
            fos.flush();
            fos.close();
            // A false result from compress counts as failure, just like an exception, and both
            // return null instead of a path.
            if (!written) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The returned path is built as a string from the storage root, the folder name and the
        // file name.
        return Environment.getExternalStorageDirectory() + "/qhImg/" + fileName;
    }
    /**
     * Only makes sure the qhVideo folder exists and returns a new timestamped .mp4 path; no file
     * is created.
     */
    public static String saveVideo() {
        File file = new File(Environment.getExternalStorageDirectory(), "qhVideo");
        if (!file.exists()) {
            file.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".mp4";
        return Environment.getExternalStorageDirectory() + "/qhVideo/" + fileName;
    }
    /**
     * Deletes depth-first: a directory's contents are removed before the directory itself, because
     * a non-empty directory cannot be deleted.
     */
    public static void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                ImageUtilsQH.deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }
    /**
     * Opens the image picker with single selection, three columns and no camera entry, using a
     * dark theme with colorPrimaryDark bars. The chosen files are passed to action.
     */
    public static void startAlbumBysingle(Context context, Action<ArrayList<AlbumFile>> action) {
        Album.image(context)
                .singleChoice()
                .columnCount(3).camera(false)
                .widget(
                        Widget.newDarkBuilder(context)
                                .toolBarColor(context.getResources().getColor(R.color.colorPrimaryDark))
                                .statusBarColor(context.getResources().getColor(R.color.colorPrimaryDark))
                                .title("图库").build())
                .onResult(action)
                .start();
    }
}
