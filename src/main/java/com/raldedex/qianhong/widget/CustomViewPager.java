/*
 * Adds no behaviour to NoScrollViewPager and passes both constructors through, so swipes are
 * ignored and pages change only through setCurrentItem.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 课程详情的ViewPager：与 NoScrollViewPager 一样禁止手势滑动，只能通过setCurrentItem切换页面。
 */
public class CustomViewPager extends NoScrollViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
