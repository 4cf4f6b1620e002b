/*
 * Drives AllCourseActivity under Robolectric against the test backend to check two behaviours of
 * the shared base screen. The toolbar shows the screen's title string, and its visible back button
 * finishes the activity. A BaseAsyncTask started with loading(true) shows a dialog, and that
 * dialog is gone once the task is cancelled.
 */
package com.raldedex.qianhong.base.parent;

import android.app.Dialog;
import android.view.View;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.module.training.AllCourseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A BaseActivity screen puts its BaseUi toolbar up with the title, and back closes it. */
@RunWith(RobolectricTestRunner.class)
public class BaseUiTest extends TestBackend {

    @Test
    public void toolbarShowsTheTitleAndBackFinishes() {
        AllCourseActivity activity = Robolectric.buildActivity(AllCourseActivity.class).setup().get();
        // Runs the work still pending after setup, so the toolbar read below is in the state the
        // screen ends up in.
        settle();
        assertTrue(activity.getSupportActionBar() != null);
        assertEquals(activity.getString(R.string.training_all_course),
                text(activity, R.id.toolbar_title));

        View back = activity.findViewById(R.id.toolbar_left_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertFalse(activity.isFinishing());
        back.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTaskCancelledWhileLoadingClosesItsLoadingDialog() {
        AllCourseActivity activity = Robolectric.buildActivity(AllCourseActivity.class).setup().get();
        settle();
        // Never counted down, so the background work stays blocked in await and the task is still
        // loading when it is cancelled.
        CountDownLatch never = new CountDownLatch(1);
        BaseAsyncTask<Object> task = new BaseAsyncTask<Object>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                never.await();
                return null;
            }

            @Override
            protected void onSuccess(APIResponse<Object> response) {
            }
        }.loading(true);
        task.start(activity);
        // This is the dialog that start showed because of loading(true). It must be showing before
        // the cancel, or the last assertion would prove nothing.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        task.cancel(true);
        settle();
        assertFalse(loading.isShowing());
    }
}
