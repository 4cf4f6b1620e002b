/*
 * Shows a course count and a fans count in a ConstraintLayout that inflates its own child layout,
 * and opens FansActivity for the current member when the fans count is tapped. Each constructor
 * runs init, so the child TextViews exist before a caller uses setCourseNumber or setFanNumber.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.mine.FansActivity;

/**
 * 包含动态和关注信息的自定义控件
 */
public class UserDynamicFollowView extends ConstraintLayout implements View.OnClickListener {

    /**
     * 我的课程数量
     */
    private TextView v_course_number;

    /**
     * 我的粉丝数量
     */
    private TextView v_fans_number;

    /**
     * 我的动态
     */
    private TextView v_dynamic_nubmer;

    public UserDynamicFollowView(Context context) {
        super(context);
        init();
    }

    public UserDynamicFollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserDynamicFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why findViewById on this view finds them below.
        LayoutInflater.from(getContext()).inflate(R.layout.weight_user_dynamic_and_follow, this);
        v_course_number = findViewById(R.id.v_course_number);
        v_fans_number = findViewById(R.id.v_fans_number);
        // Only the fans count is wired to onClick; the course count is display-only.
        v_fans_number.setOnClickListener(this);

    }

    /**
     * 设置课程数目
     */
    public void setCourseNumber(String number) {
        v_course_number.setText(number);
    }

    /**
     * 设置关注我的粉丝数目
     */
    public void setFanNumber(String number) {
        v_fans_number.setText(number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_fans_number:
                // The member id comes from QHUser rather than from this view, so a tap opens the
                // fans list of the logged-in member.
                FansActivity.start(v.getContext(), 1, QHUser.getMemberId());
                break;
        }
    }
}
