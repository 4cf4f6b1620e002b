/*
 * Shows one dietary record as a row with the food name, weight and calories, plus a button that
 * switches between two labels instead of deleting anything. setItemData fills the row from a
 * DietaryRecordBean. isShowDelete shows or hides the button. getIsDelete reads the label back so a
 * caller can tell which rows are marked for deletion, and the label text is the only place that
 * mark is kept.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.DietaryRecordBean;

public class DietRecordListItemView extends ConstraintLayout {


    private int mPosition;

    private TextView v_diet_item_food_name;
    private TextView v_diet_item_food_num;
    private TextView v_diet_item_food_kcal;
    private TextView v_diet_item_delete;

    public DietRecordListItemView(Context context) {
        super(context);
        init();
    }

    public DietRecordListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DietRecordListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.weight_diet_record_list_item, this, true);
        v_diet_item_food_name = findViewById(R.id.v_diet_item_food_name);
        v_diet_item_food_num = findViewById(R.id.v_diet_item_food_num);
        v_diet_item_food_kcal = findViewById(R.id.v_diet_item_food_kcal);
        v_diet_item_delete = findViewById(R.id.v_diet_item_delete);
        v_diet_item_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the label: 删除 becomes 撤销 with the white colour, and any other
                // text becomes 删除 with the accent colour.
                if("删除".equals(v_diet_item_delete.getText())){
                    v_diet_item_delete.setText("撤销");
                    v_diet_item_delete.setTextColor(v.getContext().getResources().getColor(R.color.color_ffffff));
                }else{
                    v_diet_item_delete.setText("删除");
                    v_diet_item_delete.setTextColor(v.getContext().getResources().getColor(R.color.colorAccent));
                }
            }
        });
    }

    public void setItemData(DietaryRecordBean item, int position) {
        mPosition = position;
        v_diet_item_food_name.setText(item.foodName);
        // Units are added as text, so a foodWeight of 150 and a foodCalorie of 320 show as "150克"
        // and "320kcal".
        v_diet_item_food_num.setText(item.foodWeight+"克");
        v_diet_item_food_kcal.setText(item.foodCalorie+"kcal");
    }



    /**
     * A hidden button is set to GONE rather than INVISIBLE, so it frees its space in the row.
     */
    public void isShowDelete(boolean visible){
        v_diet_item_delete.setVisibility(visible?VISIBLE:GONE);
    }

    /**
     * This is true only while the button reads 撤销, which happens after a tap has marked the row.
     */
    public boolean getIsDelete() {
        if("撤销".equals(v_diet_item_delete.getText().toString())){
            return true;
        }
        return false;
    }



}
