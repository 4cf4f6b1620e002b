/*
 * Writes a Bitmap to a path as JPEG at quality 100. It returns false for a null bitmap, a failed
 * compress, or an IOException while opening, writing or closing the file.
 */
package com.raldedex.qianhong.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class PictureUtil {

    /**
     * 把图片以JPEG格式保存到指定路径
     *
     * @param bitmap
     * @param path   目标文件路径
     * @return 是否写入成功
     */
    public static boolean saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
