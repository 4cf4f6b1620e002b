/*
 * Shows a horizontal strip of the user's courses inside a training list row, built from one bound
 * list of CourseBean. bindData copies the list into mDatas, which the inner adapter reads for its
 * count and items. It then switches between the strip and an add placeholder. The header opens the
 * full course list only when courses are loaded, the placeholder opens the all-courses screen, and
 * each card opens a live or a regular detail screen depending on teachType.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.module.training.AllCourseActivity;
import com.raldedex.qianhong.module.training.CourseDetailActivity;
import com.raldedex.qianhong.module.training.CourseDetailActivityLive;
import com.raldedex.qianhong.module.training.MyCourseActivity;
import com.raldedex.qianhong.widget.SimpleCourseProgressView;

import java.util.ArrayList;
import java.util.List;

public class MyCourseHolder extends BaseViewHolder<List<CourseBean>> {

    private final View v_togo_add;
    private final RecyclerView v_recyclerview;
    /**
     * Shared with the inner adapter, so it is refilled in place rather than replaced; the adapter
     * keeps reading this same list object.
     */
    private List<CourseBean> mDatas = new ArrayList<>();

    public MyCourseHolder(@NonNull View itemView) {
        super(itemView, R.layout.main_training_my_course_item);

        findViewById(R.id.v_top_title).setOnClickListener(v -> {
            // The header opens the course list only after bindData has loaded at least one course;
            // before that, or after an empty first bind, the tap does nothing.
            if (mDatas.size() > 0) {
                MyCourseActivity.start(v.getContext());
            }
        });

        v_togo_add = findViewById(R.id.v_togo_add);
        v_togo_add.setOnClickListener(v -> AllCourseActivity.start(v.getContext()));

        v_recyclerview = (RecyclerView) findViewById(R.id.v_recyclerview);
        v_recyclerview.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationHorizontal());
        // Anonymous adapter over mDatas; onBindViewHolder calls bindData on the raw BaseViewHolder
        // type, which is what lets a CourseBean reach the generic card holder.
        v_recyclerview.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                return new BaseViewHolder<CourseBean>(LayoutInflater.from(parent.getContext()).inflate(R.layout.training_item_my_course, parent, false)) {
                    // A teachType of "1" marks a live course: it is passed as true to the progress
                    // view and sends the card tap to CourseDetailActivityLive. Any other value,
                    // including null, goes to CourseDetailActivity.
                    @Override
                    public void bindData(CourseBean data) {
                        ((SimpleCourseProgressView) findViewById(R.id.v_train_my_course_img)).setData(data.courseId, data.thumbFile, "1".equals(data.teachType), data.coursePrivate);
                        ((TextView) findViewById(R.id.v_train_my_course_name)).setText(data.courseName);

                        itemView.setOnClickListener(v -> {
                            if ("1".equals(data.teachType)) {
                                CourseDetailActivityLive.start(v.getContext(), data.courseId);
                            } else {
                                CourseDetailActivity.start(v.getContext(), data.courseId);
                            }
                        });
                    }
                };
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
                baseViewHolder.bindData(mDatas.get(i));
            }

            @Override
            public int getItemCount() {
                // Caps the strip at four cards: with 7 courses bound, only positions 0 to 3 are
                // created, while the header still leads to the full list.
                return mDatas.size() > 4 ? 4 : mDatas.size();
            }
        });
    }

    @Override
    public void bindData(List<CourseBean> data) {
        // A list that passes isNotEmpty replaces the old contents and shows the strip; otherwise
        // the strip is hidden and the add placeholder is shown instead.
        if (ValidateUtil.isNotEmpty(data)) {
            mDatas.clear();
            mDatas.addAll(data);

            v_recyclerview.setVisibility(View.VISIBLE);
            v_togo_add.setVisibility(View.GONE);

            // Needed because mDatas was changed in place; without it the strip keeps showing the
            // old count and cards.
            v_recyclerview.getAdapter().notifyDataSetChanged();
        } else {
            v_recyclerview.setVisibility(View.GONE);
            v_togo_add.setVisibility(View.VISIBLE);
        }
    }
}
