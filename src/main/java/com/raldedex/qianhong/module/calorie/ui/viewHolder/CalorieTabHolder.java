/*
 * Holds one tab label in a row of tabs; unlike the other holders it extends
 * RecyclerView.ViewHolder directly, so the caller passes the item, its selection state and a
 * Context into setItemData.
 */
package com.raldedex.qianhong.module.calorie.ui.viewHolder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.TabBean;

/**
 * 热量页的tabViewHolder
 */
public class CalorieTabHolder extends RecyclerView.ViewHolder {

    /**
     * 标签名字
     */
    private final TextView v_item_name;

    /**
     * 选中标识
     */
    private final View v_is_select;

    public CalorieTabHolder(@NonNull View itemView) {
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.calorie_item_tab, (ViewGroup) itemView, false));
        v_item_name = this.itemView.findViewById(R.id.v_item_name);
        v_is_select = this.itemView.findViewById(R.id.v_is_select);
    }

    public void setItemData(TabBean tabBean, boolean isSelect, Context context) {
        v_item_name.setText(tabBean.getItemName());
        // Selected tabs get white text and an accent indicator, unselected ones grey text and a
        // primary-colored indicator, so rebinding with the other flag swaps both.
        v_item_name.setTextColor(isSelect ? context.getResources().getColor(R.color.color_ffffff) : context.getResources().getColor(R.color.color_999999));
        v_is_select.setBackgroundResource(isSelect ? R.color.colorAccent : R.color.colorPrimary);
    }
}
