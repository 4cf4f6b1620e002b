/*
 * Shows one meal card on the calorie page with a rounded background image, a name and an English
 * name. bindData picks both names from dietaryType and keeps them in fields, and a click anywhere
 * on the card opens FoodActivity with the current name and a type computed from the card's adapter
 * position.
 */
package com.raldedex.qianhong.module.calorie.ui.viewHolder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListDietaryBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.module.calorie.FoodActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;

/**
 * 热量页的viewHolder
 */
public class CalorieViewHolder extends BaseViewHolder<ListDietaryBean> implements View.OnClickListener {

    /**
     * 图片背景
     */
    private final ImageView v_item_bg;

    /**
     * 文字
     */
    private final TextView v_item_name
            , v_item_en_name;
    /**
     * Kept as fields so onClick can send the name last chosen by bindData.
     */
    String name = null;
    String enName = null;

    public CalorieViewHolder(@NonNull View itemView) {
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.calorie_item_calorie, (ViewGroup) itemView, false));
        v_item_bg = this.itemView.findViewById(R.id.v_item_bg);
        v_item_name = this.itemView.findViewById(R.id.v_item_name);
        v_item_en_name = this.itemView.findViewById(R.id.v_item_en_name);
        this.itemView.setOnClickListener(this);
    }

    @Override
    public void bindData(ListDietaryBean data) {
        ImageLoaderQH.loadRadiusImg(data.imageFile, v_item_bg);
        // Types 1, 2 and 3 map to breakfast, lunch and dinner; any other value leaves name and
        // enName as the previous bind set them, null on a fresh holder.
        switch (data.dietaryType) {
            case 1:
                name = itemView.getContext().getString(R.string.calorie_breakfast);
                enName = itemView.getContext().getString(R.string.calorie_breakfast_en);
                break;
            case 2:
                name = itemView.getContext().getString(R.string.calorie_lunch);
                enName = itemView.getContext().getString(R.string.calorie_lunch_en);
                break;
            case 3:
                name = itemView.getContext().getString(R.string.calorie_dinner);
                enName = itemView.getContext().getString(R.string.calorie_dinner_en);
                break;
        }
        v_item_name.setText(name);
        v_item_en_name.setText(enName);
    }

    @Override
    public void onClick(View v) {
        // 跳转到食物的界面
        Intent intent = new Intent(itemView.getContext(), FoodActivity.class);
        intent.putExtra("foodName", name);
        // The type sent is position plus one, not data.dietaryType: the card at position 0 sends
        // 1, so the two agree only when cards are ordered by type.
        intent.putExtra("dietaryType", getAdapterPosition() + 1);
        itemView.getContext().startActivity(intent);
    }
}
