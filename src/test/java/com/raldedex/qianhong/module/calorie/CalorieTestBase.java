package com.raldedex.qianhong.module.calorie;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.raldedex.qianhong.api.bean.CheckTimesBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.base.network.APIResponse;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Base64;
import java.util.Calendar;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the calorie tests: screens started by the app, the picker dialogs, food photos. */
abstract class CalorieTestBase extends TestBackend {

    final Application app = RuntimeEnvironment.getApplication();
    private Activity caller;

    /** The screen a start(...) comes from (the app starts these screens from its activities). */
    Activity caller() {
        if (caller == null) {
            caller = Robolectric.buildActivity(Activity.class).setup().get();
        }
        return caller;
    }

    /** The screen the app started last (from any context), created and shown. */
    <T extends Activity> T started(Class<T> cls) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        layout();
        return activity;
    }

    String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Chooses item i of the option picker shown last and confirms. */
    void pick(int i) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, i, i);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Sets the date picker shown last to the given day and confirms. */
    void pickDate(Calendar day) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePicker picker = find(dialog.getWindow().getDecorView(), DatePicker.class);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
