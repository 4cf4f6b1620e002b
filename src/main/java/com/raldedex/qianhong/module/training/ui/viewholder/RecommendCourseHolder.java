/*
 * Binds one recommended CourseBean to a card showing its image, name, coach, training type, lesson
 * count and price. Live and private badges are switched on or off for each course. bindData keeps
 * the bean in mData so that the card's click handler, set once in the constructor, can open the
 * live or regular detail screen for the last bound course.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.module.training.CourseDetailActivity;
import com.raldedex.qianhong.module.training.CourseDetailActivityLive;
import com.raldedex.qianhong.utils.ImageLoaderQH;

public class RecommendCourseHolder extends BaseViewHolder<CourseBean> implements View.OnClickListener {

    private final TextView v_recommend_course_name;
    private final TextView v_recommend_course_coach_name;
    private final TextView v_recommend_course_type;
    private final TextView v_recommend_course_grade;
    private final TextView v_recommend_course_price;
    private final ImageView v_recommend_course_image;
    private final ImageView v_recommend_course_live;
    private final View v_recommend_course_private;
    private Context mContext;
    /**
     * Last bound course; onClick reads it, so bindData must run before the card is tapped.
     */
    private CourseBean mData;
    private String grade;

    public RecommendCourseHolder(@NonNull View view, Context context) {
        super(view, R.layout.training_item_recommend_course);
        mContext = context;
        v_recommend_course_image = (ImageView) itemView.findViewById(R.id.v_recommend_course_image);
        v_recommend_course_name = (TextView) itemView.findViewById(R.id.v_recommend_course_name);
        v_recommend_course_coach_name = (TextView) itemView.findViewById(R.id.v_recommend_course_coach_name);
        v_recommend_course_type = (TextView) itemView.findViewById(R.id.v_recommend_course_type);
        v_recommend_course_grade = (TextView) itemView.findViewById(R.id.v_recommend_course_grade);
        v_recommend_course_price = (TextView) itemView.findViewById(R.id.v_recommend_course_price);
        v_recommend_course_live = (ImageView) itemView.findViewById(R.id.v_recommend_course_live);
        v_recommend_course_private = itemView.findViewById(R.id.v_recommend_course_private);
        // The holder itself is the click listener for the whole card, registered once and reused
        // across rebinds.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // teachType "1" is the live case, the same test bindData uses for the badge and the lesson
        // count.
        if ("1".equals(mData.teachType)) {
            CourseDetailActivityLive.start(v.getContext(), mData.courseId);
        } else {
            CourseDetailActivity.start(v.getContext(), mData.courseId);
        }
    }

    @Override
    public void bindData(CourseBean data) {
        mData = data;
        ImageLoaderQH.loadRadiusImg(data.thumbFile, v_recommend_course_image);
        v_recommend_course_live.setVisibility("1".equals(data.teachType) ? View.VISIBLE : View.GONE);
        // Badge visibility is set both ways on every bind, since a recycled holder would otherwise
        // keep the previous course's badges.
        v_recommend_course_private.setVisibility(data.coursePrivate ? View.VISIBLE : View.GONE);
        v_recommend_course_name.setText(data.courseName);
        v_recommend_course_coach_name.setText(data.nikename);
        // incomeType 2 shows the fixed free label; every other value shows the price after a yuan
        // sign, e.g. coursePrice 99 gives "￥99".
        v_recommend_course_price.setText(data.incomeType == 2 ? "免费" : ("￥" + data.coursePrice));
        // Live courses count courseFinishNumber and others count videoSize, each followed by the
        // lesson suffix; videoSize 12 gives "12节".
        if ("1".equals(mData.teachType)) {
            v_recommend_course_grade.setText(data.courseFinishNumber + "节");
        } else {
            v_recommend_course_grade.setText(data.videoSize + "节");
        }
        v_recommend_course_type.setText(data.traintypeName);
    }
}
