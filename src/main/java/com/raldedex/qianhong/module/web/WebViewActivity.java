/*
 * Shows a web page whose start intent carries the URL, the toolbar title and optional share data.
 * actionStart packs those values as extras, and onCreate reads them back, sets up the toolbar and
 * share button, configures the web view, appends login fields to its user agent and loads the URL.
 * The activity then forwards its lifecycle, result and back events to the AdvancedWebView. As the
 * view's listener it receives page callbacks, and on a load error it shows an overlay that reloads
 * the same URL when tapped.
 */
package com.raldedex.qianhong.module.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.utils.ShareUtils;

import java.util.HashMap;

public class WebViewActivity extends BaseActivity implements AdvancedWebView.Listener {
    public static final String Key_URL = "RUL";
    public static final String Key_Title = "Title";
    public static final String Key_Share = "share";
    public static final String Key_ImageUrl = "imageurl";
    public static final String Key_description = "description";
    public static final String Key_typeID = "typeID";
    public static final String Key_shareLink = "shareLink";
    public static final String Key_shareTitle = "shareTitle";
    AdvancedWebView webView;
    private BaseUi mBaseUi;
    private Toolbar mToolbar;
    private View network404;
    private String url;
    private String title;
    private boolean share;
    private String imageUrl;
    private String description;
    private String typeID;
    private String shareLink;
    private String shareTitle;
    private boolean mIsOrientation = false;
    /**
     * 浏览器的url启动的Activity
     *
     * @param context 上下文
     * @param title   Web 显示的标题
     * @param url     Web URL
     */
    public static void actionStart(Context context, String title, String url) {
        // Opens a plain page with no share button and every share extra set to null.
        actionStart(context, title, url, false, null, null, null, null, null);
    }

    public static void actionStart(Context context, String title, String url, boolean share, String imageUrl, String description, String typeID, String shareLink, String shareTitle) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(Key_URL, url);
        intent.putExtra(Key_Title, title);
        intent.putExtra(Key_Share, share);
        // The image extra is added only when it is non-empty, so otherwise onCreate reads null for
        // it, the same as for the other unset extras.
        if (ValidateUtil.isNotEmpty(imageUrl))
            intent.putExtra(Key_ImageUrl, imageUrl);
        intent.putExtra(Key_description, description);
        intent.putExtra(Key_typeID, typeID);
        intent.putExtra(Key_shareLink, shareLink);
        intent.putExtra(Key_shareTitle, shareTitle);
        context.startActivity(intent);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is caught below, so a failed layout or web view setup leaves
        // the activity open with just a toast shown.
        try {
            setContentView(R.layout.fragment_match_info_livevedio_webview);
            mBaseUi = new BaseUi(this);
            url = getIntent().getStringExtra(Key_URL);

            title = getIntent().getStringExtra(Key_Title);
            share = getIntent().getBooleanExtra(Key_Share, false);
            imageUrl = getIntent().getStringExtra(Key_ImageUrl);
            description = getIntent().getStringExtra(Key_description);
            typeID = getIntent().getStringExtra(Key_typeID);
            shareLink = getIntent().getStringExtra(Key_shareLink);
            shareTitle = getIntent().getStringExtra(Key_shareTitle);
            network404 = findViewById(R.id.network404);
            mBaseUi.setTitle(title);
            // The toolbar share icon appears only when the caller passed share as true, and
            // tapping it runs share().
            if (share) {
                mBaseUi.getMyToolbar().setRightIconButton(R.mipmap.icon_share1, v -> share());
            }
            webView = (AdvancedWebView) findViewById(R.id.webview);

            final WebSettings webSettings = webView.getSettings();
            // 网页全屏显示
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptEnabled(true);
            String userAgent = webSettings.getUserAgentString();
            // Login data reaches the page through the user agent: the stock string is followed by
            // a '|||' separator and key=value pairs joined by '&'. When no user is logged in, the
            // memberToken, partMember and memberId values are empty strings.
            webSettings.setUserAgentString(
                    userAgent + "|||appType=" + "YOUR_APP_TYPE_KEY" +
                            "&memberToken=" + (QHUser.isLogin() ? QHUser.getQHUser().memberToken : "") +
                            "&partMember=" + (QHUser.isLogin() ? QHUser.getQHUser().partMember : "") +
                            "&versionNo=" + "2.7.1" +
                            "&memberId=" + (QHUser.isLogin() ? QHUser.getQHUser().memberId : "")
            );
            webView.setListener(this, this);
            webView.setBackgroundColor(0);//覆盖刷新时背景颜色透明
            webView.loadUrl(url);

            // initToolBar builds a second BaseUi on the same activity just to turn on the back
            // action.
            initToolBar();
        } catch (Exception e) {
            ToastUtil.toastShort("网络连接失败！");
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the action bar so the page can fill the screen, and any other
        // orientation shows it again.
        if (Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation) {
            getSupportActionBar().hide();
        } else {
            getSupportActionBar().show();
        }
    }

    /**
     * 设置Toolbar
     */
    private void initToolBar() {
        BaseUi baseUi = new BaseUi(this);
        baseUi.setBackAction(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If resuming the web view throws, the activity closes rather than staying on a broken
        // page.
        try {
            if (webView != null) {
                webView.onResume();
            }
        } catch (Exception e) {
            this.finish();
        }
    }

    @Override
    public void onPause() {
        // The web view is paused here and destroyed in onDestroy, each time before super. Each
        // call is skipped when onCreate failed before webView was assigned.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the web view receive the results of activities it started.
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null) {
            // A false return means the web view handled the press itself, so the activity stays
            // open; a true return falls through to the normal back behavior.
            if (!webView.onBackPressed())
                return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
    }

    @Override
    public void onPageFinished(String url) {
        // After every finished page load, the page's webInit JavaScript function is invoked.
        if (webView != null)
            webView.loadUrl("javascript:webInit()");
    }

    private String nullToEmpty(String str) {
        if (ValidateUtil.isEmpty(str)) {
            return "";
        }
        return str;
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Any load error shows the network404 overlay. Tapping it reloads the URL from the intent,
        // not failingUrl, and hides the overlay again.
        network404.setVisibility(View.VISIBLE);
        network404.setOnClickListener(view -> runOnUiThread(() -> {
            webView.loadUrl(url);
            network404.setVisibility(View.GONE);
        }));
    }

    @Override
    public void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {

    }

    @Override
    public void onExternalPageRequest(String url) {
    }

    private void share() {
        ShareUtils shareUtils = new ShareUtils(this);
        // The share sheet gets the page title, the description, the full image URL built from
        // imageUrl and the page URL. Only success shows a toast; errors and cancels are silent.
        shareUtils.useDefaultGUI(title, description, QNToken.getFullImgUrl(imageUrl), url, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.toastShort("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }

}
