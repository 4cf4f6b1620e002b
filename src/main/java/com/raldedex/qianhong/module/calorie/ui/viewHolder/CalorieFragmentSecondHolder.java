/*
 * Shows the calorie page's second block, a CalorieTabView whose three tab labels come from the
 * dietary list; getView hands that tab view to callers so they can work with it directly.
 */
package com.raldedex.qianhong.module.calorie.ui.viewHolder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListDietaryBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.widget.CalorieTabView;

import java.util.List;

/**
 * 热量页的第二个viewHolder
 */
public class CalorieFragmentSecondHolder extends BaseViewHolder<List<ListDietaryBean>> implements View.OnClickListener {

    /**
     * tab视图
     */
    private final CalorieTabView v_calorie_item_tab_view;

    /**
     * tab视图对应的数据集
     */
    private List<ListDietaryBean> mTabBean;
    
    public CalorieTabView getView() {
        return v_calorie_item_tab_view;
    }

    public CalorieFragmentSecondHolder(@NonNull View itemView) {
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.main_calorie_fragment_second_view, (ViewGroup) itemView, false));
        v_calorie_item_tab_view = this.itemView.findViewById(R.id.v_calorie_item_tab_view);
    }

    @Override
    public void bindData(List<ListDietaryBean> data) {
        /**
         * 处理tab视图相关逻辑
         */
        if (ValidateUtil.isNotEmpty(data)) {
            // Non-empty data resets the selection to the first tab and labels the tabs from items
            // 0, 1 and 2, so the list needs at least three entries; an empty list leaves the tabs
            // as they were.
            v_calorie_item_tab_view.setChecked(0);
            v_calorie_item_tab_view.setTabText(data.get(0).dietaryContent, data.get(1).dietaryContent, data.get(2).dietaryContent);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
