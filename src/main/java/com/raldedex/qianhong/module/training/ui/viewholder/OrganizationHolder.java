/*
 * Shows a two-column grid of studios in a training list row. Each cell is an ImageTitleView with a
 * name and an avatar, and tapping it opens that studio's details. The row header opens the studio
 * list. bindData refills mDatas, the same list the adapter was built with, and then tells the
 * adapter to redraw.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.StudioBean;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.module.training.StudioDetailsActivity;
import com.raldedex.qianhong.module.training.StudioListActivity;
import com.raldedex.qianhong.widget.ImageTitleView;

import java.util.ArrayList;
import java.util.List;

public class OrganizationHolder extends BaseViewHolder<List<StudioBean>> {

    /**
     * Passed to BaseRecyclerAdapter at construction and also read by getItemCount, so it must be
     * refilled in place and never reassigned.
     */
    private List<StudioBean> mDatas = new ArrayList<>();
    private final RecyclerView v_recyclerview;

    public OrganizationHolder(@NonNull View itemView) {
        super(itemView, R.layout.main_training_organization_item);

        findViewById(R.id.v_top_title).setOnClickListener(v -> StudioListActivity.start(v.getContext()));

        v_recyclerview = (RecyclerView) findViewById(R.id.v_recyclerview);
        v_recyclerview.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
        v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationGrid2());
        v_recyclerview.setAdapter(new BaseRecyclerAdapter(mDatas) {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
                // Each cell is an ImageTitleView created in code, so no layout is inflated. The
                // tap uses the parent RecyclerView's context to start the details screen with
                // studioId.
                return new BaseViewHolder<StudioBean>(new ImageTitleView(parent.getContext())) {
                    @Override
                    public void bindData(StudioBean data) {
                        ((ImageTitleView) itemView).setData(data.studioName, data.studioAvatar);
                        itemView.setOnClickListener(v -> StudioDetailsActivity.start(parent.getContext(), data.studioId));
                    }
                };
            }

            @Override
            public int getItemCount() {
                // All studios are shown; unlike the course strip, there is no cap on the count.
                return mDatas.size();
            }
        });
    }

    @Override
    public void bindData(List<StudioBean> data) {
        // When the list fails isNotEmpty nothing changes, and the grid keeps whatever studios it
        // held before.
        if (ValidateUtil.isNotEmpty(data)) {
            mDatas.clear();
            mDatas.addAll(data);

            v_recyclerview.getAdapter().notifyDataSetChanged();
        }
    }
}
