/*
 * Tests send the JPush broadcasts that the manifest's receiver listens for, then check what the
 * app did in response. A REGISTRATION broadcast stores its id in MyJpushReceiver.regId. A
 * NOTIFICATION_OPENED broadcast carries a JSON extra, and when that extra names a course the
 * receiver starts a course detail screen with the courseId extra. Here teachType 1 leads to the
 * live screen and teachType 2 to the recorded one. Other notification types, a missing teachType,
 * or a RECEIVED broadcast start nothing.
 */
package com.raldedex.qianhong.module.receiver;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.module.training.CourseDetailActivity;
import com.raldedex.qianhong.module.training.CourseDetailActivityLive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JPush's broadcasts to the manifest's receiver: the registration id and a tapped course notification. */
@RunWith(RobolectricTestRunner.class)
public class MyJpushReceiverTest extends TestBackend {

    /**
     * Builds the broadcast in JPush's action namespace, with the app's package as both category
     * and target package so the manifest receiver gets it. Idling the main looper runs onReceive
     * before the next started activity is read, and that activity is null when nothing was
     * started.
     */
    private Intent push(String action, String key, String value) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("cn.jpush.android.intent." + action).addCategory(app.getPackageName())
                .setPackage(app.getPackageName()).putExtra(key, value);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent opened(String extra) {
        return push("NOTIFICATION_OPENED", "cn.jpush.android.EXTRA", extra);
    }

    @Test
    public void aTappedCourseNotificationOpensTheCourse() {
        push("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970a8c4b2");
        assertEquals("1a0018970a8c4b2", MyJpushReceiver.regId);

        Intent live = opened("{\"type\":\"2\",\"id\":\"c4\",\"teachType\":\"1\"}");
        assertEquals(CourseDetailActivityLive.class.getName(), live.getComponent().getClassName());
        assertEquals("c4", live.getStringExtra("courseId"));
        // The receiver has no activity to start from, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((live.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Builds the live screen from the receiver's intent to show the intent is enough to open
        // it.
        Robolectric.buildActivity(CourseDetailActivityLive.class, live).setup();
        settle();
        Intent recorded = opened("{\"type\":\"4\",\"id\":\"c1\",\"teachType\":\"2\"}");
        assertEquals(CourseDetailActivity.class.getName(), recorded.getComponent().getClassName());
        assertEquals("c1", recorded.getStringExtra("courseId"));
    }

    @Test
    public void otherTypesAndIncompleteExtrasOpenNothing() {
        // Type "1", an extra without teachType, and a received but untapped notification each
        // start no activity.
        assertNull(opened("{\"type\":\"1\",\"id\":\"c1\",\"teachType\":\"2\"}"));
        assertNull(opened("{\"type\":\"2\",\"id\":\"c1\"}"));
        assertNull(push("NOTIFICATION_RECEIVED", "cn.jpush.android.EXTRA", "{\"type\":\"2\",\"id\":\"c1\",\"teachType\":\"2\"}"));
    }
}
