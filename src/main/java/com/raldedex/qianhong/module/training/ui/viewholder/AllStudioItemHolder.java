/*
 * Shows one studio as an image-and-title tile and opens that studio's details page when the tile
 * is tapped, using the studio id from the last bound bean.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.raldedex.qianhong.api.bean.StudioBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.module.training.StudioDetailsActivity;
import com.raldedex.qianhong.widget.ImageTitleView;

/**
 * 全部工作室的item
 */
public class AllStudioItemHolder extends BaseViewHolder<StudioBean> {

    private StudioBean mData;

    public AllStudioItemHolder(@NonNull View view) {
        super(new ImageTitleView(view.getContext()));
        // The listener reads mData at click time, so it uses whichever bean was bound most
        // recently.
        itemView.setOnClickListener(v -> StudioDetailsActivity.start(view.getContext(), mData.studioId));
    }

    @Override
    public void bindData(StudioBean bean) {
        mData = bean;
        ((ImageTitleView) itemView).setData(bean.studioName, bean.studioAvatar);
    }
}
