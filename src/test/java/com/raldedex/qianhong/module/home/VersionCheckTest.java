package com.raldedex.qianhong.module.home;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.AboutActivity;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.widget.SettingItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import static com.raldedex.qianhong.module.mine.MineTabTest.started;
import static com.raldedex.qianhong.module.mine.MineTabTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check on MainActivity's start and in AboutActivity, and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends TestBackend {

    private static ShadowDownloadManager downloads() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
    }

    /** The update dialog (DialogUtil's ConfirmDialog) the screen shows, or null. */
    private static AlertDialog updateDialog(FragmentActivity screen) {
        DialogFragment shown = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("ConfirmDialog");
        if (shown == null) {
            return null;
        }
        assertTrue(shown.getDialog().isShowing());
        return (AlertDialog) shown.getDialog();
    }

    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    @Test
    public void aNewerVersionAsksOncePerVersionAndDownloadsTheApk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertDialog dialog = updateDialog(startMain());
        assertEquals("1. 新增饮食周报\n2. 优化直播体验", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(server.getBaseUrl() + "qiniu/apk/qianhong-2.8.0.apk", shadowOf(request).getUri().toString());
        assertEquals("芊泓健身.apk", shadowOf(request).getTitle().toString());
        assertEquals("下载到：Download/芊泓健身.apk", ShadowToast.getTextOfLatestToast());

        assertNull(updateDialog(startMain()));
    }

    @Test
    public void withoutStoragePermissionNothingIsDownloaded() {
        updateDialog(startMain()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void aboutShowsBothVersionsOffersTheUpdateAndFeedbackNeedsLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AboutActivity.start(host);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started(host, AboutActivity.class))
                .setup().get();
        settle();
        assertEquals("2.7.1", ((SettingItemView) about.findViewById(R.id.v_version_current)).getContentText());
        assertEquals("2.8.0", text(about.findViewById(R.id.v_new_version_download), R.id.v_version_new));
        about.findViewById(R.id.v_new_version_download).performClick();
        settle();
        assertEquals("版本更新", text(updateDialog(about).getWindow().getDecorView(), R.id.alertTitle));

        about.findViewById(R.id.v_about_suggest).performClick();
        started(about, LoginActivity.class);
        signUp("13912340031", "secret1");
        about.findViewById(R.id.v_about_suggest).performClick();
        assertEquals("https://feedback.example/appShare/advice.html",
                started(about, WebViewActivity.class).getStringExtra(WebViewActivity.Key_URL));
    }
}
