/*
 * Asks the media scanner to index an already written file as image/jpeg so galleries list it. No
 * completion callback is passed.
 */
package com.raldedex.qianhong.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

public class FileUtil {

    /**
     * 通知媒体库扫描已保存的图片，使其出现在系统相册中
     *
     * @param context
     * @param file    已写好的图片文件
     */
    public static void saveImageToGallery(Context context, File file) {
        MediaScannerConnection.scanFile(context.getApplicationContext(),
                new String[]{file.getAbsolutePath()}, new String[]{"image/jpeg"}, null);
    }
}
