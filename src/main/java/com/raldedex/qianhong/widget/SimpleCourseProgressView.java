/*
 * Displays a course cover image on a CardView with 3dp rounded corners, with two badges shown or
 * hidden for each course. setData stores the course id, loads the cover through
 * ImageLoaderQH.loadImgToken and shows or hides the live and private badges. The two-argument
 * overload hides both badges.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.utils.ImageLoaderQH;

public class SimpleCourseProgressView extends CardView {

    private String mCourseId;

    private ImageView v_image;
    private ImageView v_course_live;
    private ImageView v_course_private;

    private ProgressBar v_progress;

    public SimpleCourseProgressView(Context context) {
        super(context);
        init();
    }

    public SimpleCourseProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SimpleCourseProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Wrap-content width and match-parent height are defaults, replaced whenever a parent
        // supplies its own params.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        // setRadius takes pixels, so the 3dp radius is converted through ViewUtil.dpToPx first.
        int r = ViewUtil.dpToPx(3, getContext());
        setRadius(r);
        LayoutInflater.from(getContext()).inflate(R.layout.weight_simple_course_progress,this);
        v_image = findViewById(R.id.v_image);
        v_course_live = findViewById(R.id.v_course_live);
        v_course_private = findViewById(R.id.v_course_private);
    }

    public void setData(String id, String imgUrl, boolean isLive, boolean isPrivate) {
        mCourseId = id;
        ImageLoaderQH.loadImgToken(imgUrl,v_image);
        // A false flag sets the badge to GONE, so a hidden badge takes no space.
        v_course_live.setVisibility(isLive ? VISIBLE : GONE);
        v_course_private.setVisibility(isPrivate ? VISIBLE : GONE);
    }

    public void setData(String id, String imgUrl) {
        setData(id,imgUrl,false,false);
    }
}
