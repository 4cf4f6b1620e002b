/*
 * Supplies the calorie page's food list to a RecyclerView: the list given to the constructor goes
 * to BaseRecyclerAdapter, and each row is a FoodHolder.
 */
package com.raldedex.qianhong.module.calorie.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.raldedex.qianhong.api.bean.ListFoodBean;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.module.calorie.ui.viewHolder.FoodHolder;

import java.util.List;

/**
 * 热量页面食物列表的适配器
 */
public class CalorieRvAdapter extends BaseRecyclerAdapter<ListFoodBean> {

    public CalorieRvAdapter(List<ListFoodBean> datas) {
        super(datas);
    }

    @NonNull
    @Override
    public BaseViewHolder<ListFoodBean> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every view type gets a FoodHolder, which inflates its own row layout into parent.
        return new FoodHolder(parent);
    }
}
