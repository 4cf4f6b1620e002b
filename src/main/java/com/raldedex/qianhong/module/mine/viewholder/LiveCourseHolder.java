/*
 * Shows one course as a list row with its cover image, name, training type, a label built from
 * intensity and lesson count, and a price or a free label. Tapping the row opens the live list
 * screen for that course. bindData must run before any tap, because onClick reads the course kept
 * from the last bind.
 */
package com.raldedex.qianhong.module.mine.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.module.live.MyLiveListActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;

/**
 * 描述: 直播课程
 */
public class LiveCourseHolder extends BaseViewHolder<CourseBean> implements View.OnClickListener {

    private Context mContext;
    private final ImageView v_live_course_image;
    private final TextView v_live_course_name;
    private final TextView v_live_course_type;
    private final TextView v_live_course_grade;
    private final TextView v_live_course_price;
    /**
     * Holds the label from the last bind and is never cleared. An intensity outside 1 to 3 keeps
     * the previous row's label, or null if there has been no earlier bind.
     */
    private String grade;
    private CourseBean mData;


    public LiveCourseHolder(@NonNull View view, Context context) {
        super(view, R.layout.mine_item_live_course);
        mContext = context;
        v_live_course_image = itemView.findViewById(R.id.v_live_course_image);
        v_live_course_name = itemView.findViewById(R.id.v_live_course_name);
        v_live_course_type = itemView.findViewById(R.id.v_live_course_type);
        v_live_course_grade = itemView.findViewById(R.id.v_live_course_grade);
        v_live_course_price = itemView.findViewById(R.id.v_live_course_price);
        // The whole row is the click target, so this holder is its own listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Uses the course saved by the most recent bindData. If the row is tapped before any bind,
        // mData is null and this call throws.
        MyLiveListActivity.start(v.getContext(), mData.courseId, mData.courseName, mData.memberAvatar, mData.nikename);
    }

    @Override
    public void bindData(CourseBean t) {
        mData = t;
        ImageLoaderQH.loadRadiusImg(t.thumbFile, v_live_course_image);
        v_live_course_name.setText(t.courseName);
        // An incomeType of 2 shows the free label. Any other value shows the price after a yuan
        // sign, so a coursePrice of 99 becomes "￥99".
        v_live_course_price.setText(t.incomeType == 2 ? "免费" : "￥" + String.valueOf(t.coursePrice));
        //课程强度(1-初级，2-中级，3-高级)
        switch (t.courseIntensity) {
            case 1:
                grade = "初级";
                break;
            case 2:
                grade = "中级";
                break;
            case 3:
                grade = "高级";
                break;
        }
        // Intensity 2 with courseTimes 12 renders as "中级12节".
        v_live_course_grade.setText(grade + t.courseTimes + "节");
        v_live_course_type.setText(t.traintypeName);
    }
}
