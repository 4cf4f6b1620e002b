/*
 * Icon with a caption below it. While pressed, both the icon tint and the caption text turn to a
 * highlight colour, and they go back to white on release. The view also stops its parent from
 * intercepting its touches.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.DrawableRes;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ViewUtil;

/**
 * 功能描述: 卡路里Icon工具Item
 */
public class CalorieIconView extends ConstraintLayout {

    private ImageView v_calorie_icon;
    private TextView v_calorie_icon_text;


    public CalorieIconView(Context context) {
        super(context);
        initView();
    }

    public CalorieIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CalorieIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.calorie_icon_view, this);
        v_calorie_icon = (ImageView) findViewById(R.id.v_calorie_icon);
        v_calorie_icon_text = (TextView) findViewById(R.id.v_calorie_icon_text);
    }

    /**
     * 功能:设置图标和图标下文字
     */
    public void setIcon(@DrawableRes int iconRes, String tipText) {
        v_calorie_icon.setImageResource(iconRes);
        v_calorie_icon_text.setText(tipText);
    }

    /**
     * Opaque ARGB colour used for the icon tint and caption while a finger is down.
     */
    private final int ACTION_DOWN_COLOR = 0xff0fc583;
    /**
     * Opaque white, the colour restored on release.
     */
    private final int ACTION_UP_COLOR = Color.WHITE;

    /**
     * Asks the parent on every dispatched event not to intercept, so a scrolling container cannot
     * take over the gesture; the event is then handled normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //解决滑动事件冲突
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Only ACTION_DOWN and ACTION_UP change colours. The tint goes onto the ImageView's current
     * drawable, so setIcon should have set one before touches arrive. The superclass result is
     * returned unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                ViewUtil.tintDrawable(v_calorie_icon.getDrawable(), ACTION_DOWN_COLOR);
                v_calorie_icon_text.setTextColor(ACTION_DOWN_COLOR);
                break;

            case MotionEvent.ACTION_UP:
                ViewUtil.tintDrawable(v_calorie_icon.getDrawable(), ACTION_UP_COLOR);
                v_calorie_icon_text.setTextColor(ACTION_UP_COLOR);
                break;
        }
        return super.onTouchEvent(event);
    }
}
