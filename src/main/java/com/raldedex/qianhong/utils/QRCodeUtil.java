/*
 * Renders text as a QR code bitmap with ZXing. It gathers optional string settings into encode
 * hints and encodes the content into a BitMatrix of the requested width and height. Each matrix
 * cell becomes one of two colors in an int pixel array, which is copied into an ARGB_8888 Bitmap.
 * The short overload fixes UTF-8, level "H", margin "2", black on white. Null is returned for
 * empty content, a negative size, or a WriterException.
 */
package com.raldedex.qianhong.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    public static @Nullable
    Bitmap createQRCodeBitmap(String content, int width, int height) {
        // The defaults are passed as strings because every hint value in this class goes into a
        // Hashtable typed to String.
        return createQRCodeBitmap(content, width, height, "UTF-8", "H", "2",
                Color.BLACK, Color.WHITE);
    }

    /**
     * 生成简单二维码
     *
     * @param content                字符串内容
     * @param width                  二维码宽度
     * @param height                 二维码高度
     * @param character_set          编码方式，一般UTF-8
     * @param error_correction       容错等级，一般H=30%
     * @param margin                 二维码白边大小
     * @param color_black            字符串内容颜色
     * @param color_white            背景颜色
     * @return
     */
    public static @Nullable
    Bitmap createQRCodeBitmap(String content, int width, int height,
                              @Nullable String character_set,
                              @Nullable String error_correction,
                              @Nullable String margin, @ColorInt int color_black
            , @ColorInt int color_white) {
        // 字符串内容判空
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        // 宽和高>=0
        if (width < 0 || height < 0) {
            // Only negative sizes are rejected here; zero passes this check.
            return null;
        }

        try {
            /** 1.设置二维码相关配置 */
            Hashtable<EncodeHintType, String> hints = new Hashtable<>();
            /** 字符转码格式设置 */
            if (!TextUtils.isEmpty(character_set)) {
                // An empty or null setting adds no entry, so encode runs without that hint rather
                // than with an empty value.
                hints.put(EncodeHintType.CHARACTER_SET, character_set);
            }
            /** 容错率
             * L：7%
             * M：15%
             * Q：25%
             * H：30%
             * 纠错信息同样存储在二维码中，为了增加容错性，应用了RS(Reed-Solomon)纠错算法。
             * 纠错等级越高，纠错信息越多，纠错能力越强。
             */
            if (!TextUtils.isEmpty(error_correction)) {
                hints.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            }
            /** 空白边距设置 */
            if (!TextUtils.isEmpty(margin)) {
                hints.put(EncodeHintType.MARGIN, margin);
            }

            /** 2.将配置参数传入到QRCodeWriter的encode方法生成BitMatrix(位矩阵)对象 */
            BitMatrix bitMatrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hints);

            /** 3.创建像素数组,并根据BitMatrix(位矩阵)对象为数组元素赋颜色值 */
            int[] pixels = new int[width * height];
            // The pixels are stored row by row, so (x, y) maps to y * width + x; with width 200,
            // cell (5, 2) lands at index 405.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    //bitMatrix.get(x,y)方法返回true是黑色色块，false是白色色块
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = color_black; //黑色块像素设置
                    } else {
                        pixels[y * width + x] = color_white; // 白色块像素设置
                    }
                }
            }

            /** 4.创建Bitmap对象,根据像素数组设置Bitmap每个像素点的颜色值，之后返回Bitmap对象 */
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // A stride equal to width tells setPixels that each row in the array is exactly one
            // bitmap row long.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            // Only WriterException is caught here, and it falls through to the null return below.
            e.printStackTrace();
        }
        return null;
    }
}
