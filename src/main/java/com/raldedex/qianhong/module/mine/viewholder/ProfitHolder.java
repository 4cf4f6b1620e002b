/*
 * Shows one course purchase record as an income row with the course name, the income prefixed by a
 * plus sign, and the time of the last purchase. The holder keeps no state between binds, so each
 * bind overwrites every field it sets.
 */
package com.raldedex.qianhong.module.mine.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachProfitBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.utils.TimeUtils;

public class ProfitHolder extends BaseViewHolder<CoachProfitBean.CoursePurchaseRecordsBean> {

    private final TextView v_item_profit_name;
    private final TextView v_item_profit_grade;
    private final TextView v_item_profit_price;
    private final TextView v_item_profit_date;
    private String grade;


    public ProfitHolder(@NonNull View view) {
        super(view, R.layout.mine_item_coach_profit);
        v_item_profit_name = itemView.findViewById(R.id.v_item_profit_name);
        v_item_profit_grade = itemView.findViewById(R.id.v_item_profit_grade);
        v_item_profit_price = itemView.findViewById(R.id.v_item_profit_price);
        v_item_profit_date = itemView.findViewById(R.id.v_item_profit_date);
    }


    @Override
    public void bindData(CoachProfitBean.CoursePurchaseRecordsBean t) {
        v_item_profit_name.setText(t.courseName);
        // The income is shown as a gain. A totalIncome of 30 becomes "+30".
        v_item_profit_price.setText("+" + t.totalIncome);
        // lastTime is trimmed before TimeUtils.stampToDate formats it, so a null lastTime throws
        // here. The pattern puts two spaces between the date and the time.
        v_item_profit_date.setText(TimeUtils.stampToDate(t.lastTime.trim(), "yyyy-MM-dd  HH:mm"));
    }
}
