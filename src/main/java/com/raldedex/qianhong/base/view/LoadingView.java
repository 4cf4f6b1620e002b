/*
 * A full-size overlay that shows either a spinner or a network error message. It starts hidden and
 * is clickable, so while visible it takes touches that would otherwise reach the content beneath.
 */
package com.raldedex.qianhong.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 覆盖在页面内容上的加载界面，显示时拦截点击。初始隐藏。
 */
public class LoadingView extends FrameLayout {

    private static final int BACKGROUND = 0xFFFFFFFF;

    private final ProgressBar mProgressBar;
    private final TextView mMessage;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mMessage = new TextView(context);
        mMessage.setTextColor(0xFF666666);
        mMessage.setTextSize(15);
        addView(mMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /**
     * 不透明背景上显示加载圈，遮住页面内容
     */
    public void show() {
        show(BACKGROUND);
    }

    /**
     * 透明背景上显示加载圈，页面内容仍可见
     */
    public void showByNullBackground() {
        // Colour 0 is fully transparent, so the content shows through but still cannot be tapped,
        // since this view takes the touches.
        show(0);
    }

    public void showNetworkError() {
        // Uses the opaque background like show() and hides the spinner, so only the message is
        // seen.
        setBackgroundColor(BACKGROUND);
        mProgressBar.setVisibility(GONE);
        mMessage.setText("网络异常，请检查网络后重试");
        mMessage.setVisibility(VISIBLE);
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    private void show(int background) {
        setBackgroundColor(background);
        mProgressBar.setVisibility(VISIBLE);
        // Hides any message left from showNetworkError.
        mMessage.setVisibility(GONE);
        setVisibility(VISIBLE);
    }
}
