/*
 * Renders a settings row with a title and a right-side tip taken from the setting_title and
 * setting_right_tip XML attributes, plus a large image, a content text and a right icon. The tip
 * works as a placeholder: setContentText hides it whenever there is content and shows it again
 * when the content is empty.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.utils.ImageLoaderQH;

public class SettingItemView extends ConstraintLayout {

    private TextView v_name;
    private ImageView v_big_icon;

    private TextView v_content;
    private ImageView v_right_icon;

    private TextView v_right_tip;

    private String mTitle;
    private String mRightTip;

    public SettingItemView(Context context) {
        super(context);
        // A view built from code has no attributes, so its title and tip start out null.
        init(null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SettingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attributeSet){
        LayoutInflater.from(getContext()).inflate(R.layout.weight_setting_item, this, true);

        v_name = findViewById(R.id.v_name);

        v_big_icon = findViewById(R.id.v_big_icon);
        v_content = findViewById(R.id.v_content);

        v_right_icon = findViewById(R.id.v_right_icon);
        v_right_tip = findViewById(R.id.v_right_tip);

        // Either value is null when its attribute is absent, and the TypedArray is recycled once
        // both have been read.
        if(attributeSet != null){
            final TypedArray a = getContext().obtainStyledAttributes(attributeSet, R.styleable.SettingItemView);
            mTitle = a.getString(R.styleable.SettingItemView_setting_title);
            mRightTip = a.getString(R.styleable.SettingItemView_setting_right_tip);
            a.recycle();
        }

        // The View constructor has already applied any XML android:background, so the ripple
        // drawable is used only when none was given.
        if(getBackground() == null){
            setBackgroundResource(R.drawable.ripple_color_primarydark);
        }

        v_name.setText(mTitle);
        v_right_tip.setText(mRightTip);
    }


    public void setBigIconUrl(String url) {
        ImageLoaderQH.loadImgQHHeadImage(url, v_big_icon);
    }

    public void setRightIconVisibility(boolean visibility) {
        v_right_icon.setVisibility(visibility ? VISIBLE : GONE);
    }

    public void setContentText(String contentStr) {
        v_content.setText(contentStr);
        // Empty content such as "" shows the tip and content such as "abc" hides it, and
        // ValidateUtil.isEmpty makes that choice.
        v_right_tip.setVisibility(ValidateUtil.isEmpty(contentStr) ? VISIBLE : GONE);
    }

    public void setTitle(String title) {
        v_name.setText(title);
    }

    public String getContentText() {
        return v_content.getText().toString();
    }

}
