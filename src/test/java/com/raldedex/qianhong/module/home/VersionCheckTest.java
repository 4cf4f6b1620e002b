/*
 * Checks how the app reacts to a newer version on the test server: MainActivity and AboutActivity
 * show an update dialog whose confirm button enqueues the APK with the system DownloadManager.
 * Robolectric's shadow of that manager records each request, so the tests read its URI and title
 * instead of downloading anything. Storage permission is granted only where a download is
 * expected, and without it no request is made.
 */
package com.raldedex.qianhong.module.home;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.AboutActivity;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.widget.SettingItemView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The version check on MainActivity's start and in AboutActivity, and the APK download. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest extends TestBackend {

    /**
     * The application-wide download manager is read each time, so its count covers every request
     * made in the current test.
     */
    private static ShadowDownloadManager downloads() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class));
    }

    @Test
    public void aNewerVersionAsksOncePerVersionAndDownloadsTheApk() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The write permission is granted before the dialog is answered, since without it no
        // download starts, as the next test shows.
        AlertDialog dialog = confirmDialog(openMain());
        assertEquals("1. 新增饮食周报\n2. 优化直播体验", messageOf(dialog));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(1, downloads().getRequestCount());
        DownloadManager.Request request = downloads().getRequest(0);
        // The APK comes from the server's base URL plus its path for version 2.8.0, and is saved
        // under the app name given as the title.
        assertEquals(server.getBaseUrl() + "qiniu/apk/qianhong-2.8.0.apk", shadowOf(request).getUri().toString());
        assertEquals("芊泓健身.apk", shadowOf(request).getTitle().toString());
        assertEquals("下载到：Download/芊泓健身.apk", latestToast());

        // A second start of MainActivity shows no dialog once this version's dialog has been
        // answered.
        assertNull(confirmDialog(openMain()));
    }

    @Test
    public void withoutStoragePermissionNothingIsDownloaded() {
        confirmDialog(openMain()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, downloads().getRequestCount());
    }

    @Test
    public void aboutOffersNoUpdateWhenTheCheckFailed() {
        // Pointing the base URL at a path the server does not serve makes the version check fail,
        // after which the download row offers no dialog.
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl() + "gone/");
        AboutActivity.start(host());
        AboutActivity about = started(AboutActivity.class);
        click(about, R.id.v_new_version_download);
        assertNull(confirmDialog(about));
    }

    @Test
    public void aboutShowsBothVersionsOffersTheUpdateAndFeedbackNeedsLogin() {
        AboutActivity.start(host());
        AboutActivity about = started(AboutActivity.class);
        // The installed 2.7.1 and the server's 2.8.0 are both shown, the newer one on the download
        // row.
        assertEquals("2.7.1", ((SettingItemView) about.findViewById(R.id.v_version_current)).getContentText());
        assertEquals("2.8.0", text(about.findViewById(R.id.v_new_version_download), R.id.v_version_new));
        click(about, R.id.v_new_version_download);
        settle();
        TextView title = confirmDialog(about).findViewById(R.id.alertTitle);
        assertEquals("版本更新", title.getText().toString());
        TypedValue background = new TypedValue();
        // Resolves the dialog theme's background color to compare with the title's text color; a
        // luminance gap above 0.5, text minus background, means the text is much lighter than the
        // background.
        title.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        assertTrue("readable on the dialog", Color.luminance(title.getCurrentTextColor())
                - Color.luminance(background.data) > 0.5f);

        click(about, R.id.v_about_suggest);
        // Feedback first sends a user who is not logged in to the login screen; after signing up
        // the same click opens the feedback page in the web view.
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        signUp("13912340031", "secret1");
        click(about, R.id.v_about_suggest);
        assertEquals("https://feedback.example/appShare/advice.html",
                startedIntent(WebViewActivity.class).getStringExtra(WebViewActivity.Key_URL));
    }
}
