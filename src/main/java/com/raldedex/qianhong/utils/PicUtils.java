/*
 * Decodes a byte array into a Bitmap and logs its length. A null array gives null, and so does any
 * data BitmapFactory cannot decode.
 */
package com.raldedex.qianhong.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.raldedex.qianhong.base.utils.LogUtil;

public class PicUtils {
    /**
     * 将bytes数据转化成Bitmap
     */

    public static Bitmap getBitmapFromByte(byte[] bufferBytes) {

        Bitmap bitmap = null;

        if (bufferBytes != null) {
            LogUtil.d("33333"+ bufferBytes.length);
            bitmap = BitmapFactory.decodeByteArray(bufferBytes, 0, bufferBytes.length);

        }

        return bitmap;

    }
}
