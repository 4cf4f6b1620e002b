/*
 * Builds the course section of the training main page: a title that opens the full course list,
 * and a vertical list of recommended courses. bindData replaces the contents of mDatas, the list
 * handed to the inner BaseRecyclerAdapter, and then refreshes the list. Each row is a
 * RecommendCourseHolder.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.module.training.AllCourseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * main训练（课程-教练）中的课程
 */
public class CourseHolder extends BaseViewHolder<List<CourseBean>> {

    private List<CourseBean> mDatas = new ArrayList<>();
    private final RecyclerView v_recyclerview;

    public CourseHolder(@NonNull View itemView) {
        super(itemView, R.layout.main_training_course_item);

        findViewById(R.id.v_top_title).setOnClickListener(v -> AllCourseActivity.start(v.getContext()));

        v_recyclerview = (RecyclerView) findViewById(R.id.v_recyclerview);
        v_recyclerview.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.VERTICAL, false));
        v_recyclerview.setAdapter(new BaseRecyclerAdapter<CourseBean>(mDatas) {

            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecommendCourseHolder(parent, parent.getContext());
            }

            @Override
            public int getItemCount() {
                // The count comes straight from the outer holder's list, so it reflects the latest
                // bindData.
                return CourseHolder.this.mDatas.size();
            }
        });
    }

    @Override
    public void bindData(List<CourseBean> bean) {
        // A null or empty list leaves the current courses in place. Otherwise all rows are
        // replaced and redrawn.
        if (ValidateUtil.isNotEmpty(bean)) {
            mDatas.clear();
            mDatas.addAll(bean);
            v_recyclerview.getAdapter().notifyDataSetChanged();
        }
    }
}
