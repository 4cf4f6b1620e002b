/*
 * One tab with an icon and a label, identified by an id the caller supplies and drawn in one of
 * two fixed colours for checked and unchecked. setData fills the tab and leaves it unchecked, and
 * setCheck recolours the icon and text when the selection changes.
 */
package com.raldedex.qianhong.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ViewUtil;

public class TabItemView extends ConstraintLayout {

    private final int NOT_CHECK_COLOR = 0xFF999999;
    private final int CHECK_COLOR = 0xFF0FC583;

    private ImageView v_tab_pic;
    private TextView v_tab_text;

    private String mId;

    public TabItemView(Context context) {
        super(context);
        init();
    }

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mainn_tab_title, this);
        v_tab_pic = findViewById(R.id.v_tab_pic);
        v_tab_text = findViewById(R.id.v_tab_text);
    }

    @SuppressLint("ResourceType")
    public TabItemView setData(String id, @DrawableRes int resId, String text) {
        mId = id;
        v_tab_pic.setImageResource(resId);
        v_tab_text.setText(text);
        setCheck(false);
        return this;
    }

    public String getTabId(){
        return mId;
    }

    public void setCheck(boolean isCheck){
        if(isCheck){
            // The icon and the text always get the same colour, so both change together on every
            // call.
            ViewUtil.tintDrawable(v_tab_pic.getDrawable(),CHECK_COLOR);
            v_tab_text.setTextColor(CHECK_COLOR);
        }else{
            ViewUtil.tintDrawable(v_tab_pic.getDrawable(),NOT_CHECK_COLOR);
            v_tab_text.setTextColor(NOT_CHECK_COLOR);
        }
    }
}
