package com.raldedex.qianhong.module.calorie;

import android.os.Looper;

import com.raldedex.qianhong.api.bean.CheckTimesBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.base.network.APIResponse;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the calorie tests: laying out the lists, days, food photos, body data, used-up recognitions. */
abstract class CalorieTestBase extends TestBackend {

    /** Lets the screens lay out their lists (the main looper's next frames). */
    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Calendar daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    static String yyyyMMdd(Calendar day) {
        return new SimpleDateFormat("yyyyMMdd").format(day.getTime());
    }

    /** A plain JPEG of one colour, as a photo in the album would be. */
    static File photo(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = File.createTempFile("food", ".jpg");
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Body data through the app's model: man, 1990-01-01, 175 cm, 60 kg, target 1, habit h3. */
    static void recordBody() {
        assertTrue(UserModel.updateProperty("", "1", "1990-01-01", "175", "60", "1", "每周运动3-5次", "1.55")
                .isSuccess());
    }

    /** Uses up today's free recognitions, as other devices of the member could. */
    static void useUpFreeRecognitions() throws Exception {
        String image = Base64.getEncoder().encodeToString(Files.readAllBytes(photo(0x3f8f3a).toPath()));
        for (APIResponse<CheckTimesBean> check = CalorieModel.checkCaloriePermission(); check.isSuccess();
             check = CalorieModel.checkCaloriePermission()) {
            assertTrue(CalorieModel.baiduRecognition(check.data.baidu, image).isSuccess());
        }
    }
}
