/*
 * Tests WebViewActivity started through actionStart. The loaded URL, the user agent and the web
 * client are read from Robolectric's WebView shadow. One test runs a signed-in member through
 * load, error, reload and share, and the other checks the logged-out agent and the hidden share
 * button.
 */
package com.raldedex.qianhong.module.web;

import android.view.View;
import android.webkit.WebViewClient;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.backend.TestBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen: the URL in AdvancedWebView, the member in the user agent, reload and share. */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends TestBackend {

    private static final String DESC = "减脂、增肌、塑形？科学饮食早知道，对准目标最重要！";

    private WebViewActivity open(boolean share, String url) {
        // Only the title, URL, share flag and description passed here are checked below.
        WebViewActivity.actionStart(host(), "今日推荐", url, share, "img/recommend_1.png", DESC, "", url, "早餐吃对");
        return started(WebViewActivity.class);
    }

    @Test
    public void aPageLoadsAsTheMemberReloadsAfterAnErrorAndIsShared() {
        UserBean me = signUp("13912340021", "secret1");
        String url = server.getBaseUrl() + "share?type=recommend&id=rc1";
        WebViewActivity web = open(true, url);
        AdvancedWebView page = web.findViewById(R.id.webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        assertEquals("今日推荐", text(web.findViewById(R.id.toolbar), R.id.toolbar_title));
        // After a '|||' separator, the user agent carries the member's token, part-member value,
        // app version and id.
        assertTrue(page.getSettings().getUserAgentString().endsWith("|||appType=YOUR_APP_TYPE_KEY&memberToken="
                + me.memberToken + "&partMember=" + me.partMember + "&versionNo=2.7.1&memberId=" + me.memberId));

        WebViewClient engine = shadowOf(page).getWebViewClient();
        // When the page finishes, the screen loads javascript:webInit() into it.
        engine.onPageFinished(page, url);
        assertEquals("javascript:webInit()", shadowOf(page).getLastLoadedUrl());
        // A host-lookup error shows the network404 overlay. Tapping the overlay hides it and loads
        // the URL again.
        engine.onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        View overlay = web.findViewById(R.id.network404);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        click(web, R.id.toolbar_right_icon_button);
        // The shared text is the description, a newline, and then the URL.
        assertEquals(DESC + "\n" + url, sharedText());
    }

    @Test
    public void withoutLoginTheAgentCarriesNoMemberAndNoShareWithoutTheFlag() {
        WebViewActivity web = open(false, "https://www.app.example/appShare/agreement_register.html");
        AdvancedWebView page = web.findViewById(R.id.webview);
        // Logged out, every member field in the agent is empty, and without the share flag the
        // share button is hidden.
        assertTrue(page.getSettings().getUserAgentString().endsWith("&memberToken=&partMember=&versionNo=2.7.1&memberId="));
        assertEquals(View.GONE, web.findViewById(R.id.toolbar_right_icon_button).getVisibility());
    }
}
