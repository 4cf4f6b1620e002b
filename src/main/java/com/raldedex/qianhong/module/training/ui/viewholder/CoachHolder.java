/*
 * Builds the coach section of the training main page: a title that opens the full coach list, and
 * a horizontal strip of coach avatars. The outer bindData copies the incoming list into mDatas,
 * which the inner adapter reads for its count and items, then refreshes the strip. Each cell in
 * the strip shows an avatar and nickname and opens that coach's home page on tap.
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
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.module.training.AllStartCoachActivity;
import com.raldedex.qianhong.module.training.StarCoachHomeActivity;
import com.raldedex.qianhong.widget.HeadImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * main训练（课程-教练）中的教练
 */
public class CoachHolder extends BaseViewHolder<List<CoachBean>> {

    /**
     * Backing list shared with the inner adapter. It is final and is only cleared and refilled, so
     * the adapter always reads this same list.
     */
    private final List<CoachBean> mDatas = new ArrayList<>();
    private final RecyclerView v_recyclerview;

    public CoachHolder(@NonNull View view) {
        super(view, R.layout.main_training_coach_item);

        findViewById(R.id.v_top_title).setOnClickListener(v -> AllStartCoachActivity.start(v.getContext()));
        v_recyclerview = (RecyclerView) findViewById(R.id.v_recyclerview);
        v_recyclerview.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.HORIZONTAL, false));
        v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationHorizontal());
        v_recyclerview.setAdapter(new RecyclerView.Adapter<BaseViewHolder>() {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
                return new BaseViewHolder<CoachBean>(LayoutInflater.from(parent.getContext()).inflate(R.layout.training_item_star_coach, parent, false)) {
                    @Override
                    public void bindData(CoachBean bean) {
                        // The views are looked up and the click listener is reset on each bind, so
                        // the listener captures the bean for the current position.
                        HeadImageView v_train_star_coach_head = (HeadImageView)findViewById(R.id.v_train_star_coach_head);
                        TextView v_train_star_coach_name = (TextView)findViewById(R.id.v_train_star_coach_name);
                        v_train_star_coach_head.setHead(bean.memberAvatar);
                        v_train_star_coach_name.setText(bean.nikename);
                        itemView.setOnClickListener(v -> StarCoachHomeActivity.start(parent.getContext(), bean.memberId));
                    }
                };
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                holder.bindData(mDatas.get(position));
            }

            @Override
            public int getItemCount() {
                return mDatas.size();
            }
        });
    }

    @Override
    public void bindData(List<CoachBean> bean) {
        // A null or empty list is ignored and the previous coaches stay on screen. A non-empty
        // list replaces them all; for example, binding three coaches and then two leaves exactly
        // two cells.
        if (ValidateUtil.isNotEmpty(bean)) {
            mDatas.clear();
            mDatas.addAll(bean);
            v_recyclerview.getAdapter().notifyDataSetChanged();
        }
    }


}
