/*
 * Shows one course as an image-and-title tile in the full course list. On tap it opens one of two
 * detail screens for that course id.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.module.training.CourseDetailActivity;
import com.raldedex.qianhong.module.training.CourseDetailActivityLive;
import com.raldedex.qianhong.widget.ImageTitleView;

/**
 * 全部课程中的课程item
 */
public class CourseItemHolder extends BaseViewHolder<CourseBean> implements View.OnClickListener {

    /**
     * Last bound course; onClick reads its teachType and courseId.
     */
    private CourseBean mData;

    public CourseItemHolder(@NonNull View view) {
        super(new ImageTitleView(view.getContext()));
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A teachType of "1" opens the live-course detail screen. Any other value, null included,
        // opens the regular detail screen.
        if ("1".equals(mData.teachType)) {
            CourseDetailActivityLive.start(v.getContext(), mData.courseId);
        } else {
            CourseDetailActivity.start(v.getContext(), mData.courseId);
        }
    }

    @Override
    public void bindData(CourseBean bean) {
        mData = bean;
        ((ImageTitleView) itemView).setData(bean.courseName, bean.thumbFile);
    }

}
