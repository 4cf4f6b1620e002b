/*
 * Wraps a WebView so that page start, finish, error, download and non-http(s) link events go to
 * one Listener, which setListener registers together with the hosting Activity. Both constructors
 * call init, which installs the WebViewClient, the WebChromeClient and the download listener. Each
 * of these forwards only when a listener or Activity is set. A page's file chooser is opened
 * through the Activity under a fixed request code. Its callback waits in mFileCallback until the
 * Activity passes the result to onActivityResult. The Activity must also forward back presses and
 * call onDestroy.
 */
package com.raldedex.qianhong.module.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports page, error, download and external-link events to one Listener, and takes
 * the hosting Activity's lifecycle, result and back calls (file chooser, history).
 */
public class AdvancedWebView extends WebView {

    /**
     * The request code the chooser is started with. onActivityResult ignores results with any
     * other code, so the Activity must not use this value for its own requests.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    private Activity mActivity;
    private Listener mListener;
    /**
     * The upload callback of the chooser that is open now, or null when none is pending.
     */
    private ValueCallback<Uri[]> mFileCallback;

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

        /**
         * A link the WebView cannot show itself (a scheme other than http/https).
         */
        void onExternalPageRequest(String url);
    }

    public AdvancedWebView(Context context) {
        super(context);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Until this is called, mListener and mActivity are null. Events are then dropped and
     * onShowFileChooser returns false.
     */
    public void setListener(Activity activity, Listener listener) {
        mActivity = activity;
        mListener = listener;
    }

    private void init() {
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    mListener.onPageError(errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // getScheme is null for a scheme-less URL, which fails both checks and goes to the
                // listener as external. A mailto: link, for example, returns true, so the WebView
                // does not load it.
                String scheme = Uri.parse(url).getScheme();
                if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                    return false;
                }
                if (mListener != null) {
                    mListener.onExternalPageRequest(url);
                }
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (mActivity == null) {
                    return false;
                }
                // An earlier chooser that is still waiting is completed with null, so that page's
                // request ends before the new callback replaces it.
                if (mFileCallback != null) {
                    mFileCallback.onReceiveValue(null);
                }
                mFileCallback = filePathCallback;
                mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_PICKER);
                return true;
            }
        });
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (mListener != null) {
                mListener.onDownloadRequested(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });
    }

    /**
     * Hands a file chosen for a page's upload field back to the page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or results that arrive with no chooser pending, are
        // left for the Activity to handle.
        if (requestCode != REQUEST_CODE_FILE_PICKER || mFileCallback == null) {
            return;
        }
        // parseResult gives null for a cancelled result. Clearing the field afterwards keeps this
        // callback from being completed a second time by the next chooser.
        mFileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        mFileCallback = null;
    }

    /**
     * @return true if the Activity should handle back itself, false if the page went back in its
     * history
     */
    public boolean onBackPressed() {
        // Back first walks the page history. The caller gets true only when that history is empty.
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    public void onDestroy() {
        // The view is detached from its parent before destroy, so the layout does not keep holding
        // a destroyed view.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
