package com.raldedex.qianhong;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.backend.BackendServer;
import com.raldedex.qianhong.module.home.WelcomeActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start in its host here (README): the backend stand-in on port 8080 (or -Dport=N), up
 * before the Application is created, then the launcher activity under Robolectric on a phone-sized
 * screen, following each screen it opens and printing what each shows. Not a test: `mvn test`
 * leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class AppRunner {

    private static BackendServer server;

    /** Up before Robolectric creates the Application, as a phone's backend is. */
    @BeforeClass
    public static void startBackend() throws Exception {
        server = BackendServer.start(Integer.getInteger("port", 8080));
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl());
    }

    @Test
    public void run() throws Exception {
        Intent intent = new Intent().setClassName("com.raldedex.qianhong", WelcomeActivity.class.getName());
        for (int screens = 0; intent != null && screens < 5; screens++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            System.out.println("== " + type.getSimpleName());
            print(activity.getWindow().getDecorView(), "");
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
