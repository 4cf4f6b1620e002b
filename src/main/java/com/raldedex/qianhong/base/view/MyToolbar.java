/*
 * A Toolbar that draws its title in a centred TextView inflated from a layout, and adds a back
 * button and two right-hand buttons. The constructor moves any title given in XML to the centred
 * view, removes the default content insets so the layout spans the full width, and sets a dark
 * background only when none was given. setTitle and getTitle use the built-in title until the
 * custom views exist, then the centred one.
 */
package com.raldedex.qianhong.base.view;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.base.R;

/**
 * 标题栏：居中标题，左侧返回按钮，右侧图标按钮和文字按钮（默认都隐藏）。
 * 按钮的 id 为 R.id.toolbar_left_back、toolbar_right_icon_button、toolbar_right_text_button。
 */
public class MyToolbar extends Toolbar {

    private TextView mTitle;
    private TextView mBack;
    private ImageView mRightIcon;
    private TextView mRightText;

    public MyToolbar(Context context) {
        this(context, null);
    }

    public MyToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, android.support.v7.appcompat.R.attr.toolbarStyle);
    }

    public MyToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A title from the XML attribute was set by super's constructor on the built-in title.
        CharSequence title = super.getTitle();
        // Clearing the built-in title keeps it from being drawn beside the centred one.
        super.setTitle(null);
        setContentInsetsAbsolute(0, 0);
        setContentInsetStartWithNavigation(0);
        // A background set by XML or a style makes this non-null, and that background is kept.
        if (getBackground() == null) {
            setBackgroundColor(0xFF2A2D36);
        }
        // Inflated with attachToRoot true, so the layout's views become children of this toolbar.
        LayoutInflater.from(context).inflate(R.layout.base_my_toolbar, this, true);
        mTitle = (TextView) findViewById(R.id.toolbar_title);
        mBack = (TextView) findViewById(R.id.toolbar_left_back);
        mRightIcon = (ImageView) findViewById(R.id.toolbar_right_icon_button);
        mRightText = (TextView) findViewById(R.id.toolbar_right_text_button);
        mTitle.setText(title);
    }

    /**
     * 标题显示在中间的 TextView 上，不用 Toolbar 自带的标题
     */
    @Override
    public void setTitle(CharSequence title) {
        // mTitle is still null while Toolbar's own constructor runs, and a setTitle made there
        // goes to the built-in title, which the constructor here then moves over.
        if (mTitle == null) {
            super.setTitle(title);
        } else {
            mTitle.setText(title);
        }
    }

    @Override
    public CharSequence getTitle() {
        return mTitle == null ? super.getTitle() : mTitle.getText();
    }

    /**
     * 显示或隐藏返回按钮
     */
    public void setBack(boolean show, OnClickListener listener) {
        mBack.setVisibility(show ? VISIBLE : GONE);
        // The listener is set even when hiding, so passing null clears the old one.
        mBack.setOnClickListener(listener);
    }

    /**
     * 显示返回按钮并设置点击
     */
    public void setLeftIconOnclick(OnClickListener listener) {
        setBack(true, listener);
    }

    public void setRightIconButton(@DrawableRes int iconRes, OnClickListener listener) {
        mRightIcon.setImageResource(iconRes);
        mRightIcon.setVisibility(VISIBLE);
        mRightIcon.setOnClickListener(listener);
    }

    public int getRightIconViewId() {
        // A shared OnClickListener can compare against this id to tell the icon button from other
        // views.
        return mRightIcon.getId();
    }

    public void setRightTextButton(String text, OnClickListener listener) {
        setRightText(text);
        mRightText.setOnClickListener(listener);
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
    }

    public void setRightText(String text, @ColorRes int colorRes) {
        setRightText(text);
        mRightText.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public String getRightText() {
        return mRightText.getText().toString();
    }

    /**
     * 右侧按钮（文字和图标）的点击
     */
    public void setRightOnclick(OnClickListener listener) {
        mRightText.setOnClickListener(listener);
        mRightIcon.setOnClickListener(listener);
    }
}
