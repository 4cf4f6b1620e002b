/*
 * Shows the user's training summary: a circular calorie progress bar, total and today's calories,
 * total training time and check-in days. Logged-out users see zeros. Logged-in users see values
 * from the bound GetTrainBean, and the progress maximum comes from the cached user's training
 * target.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetTrainBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;

public class MyCalorieHolder extends BaseViewHolder<GetTrainBean> {

    private final TextView v_total_calorie, v_today_calorie, v_total_minute,v_total_day;
    private CircleProgressBar mCircleProgressBar;

    public MyCalorieHolder(@NonNull View view) {
        super(view, R.layout.main_training_mycalorie_item);

        mCircleProgressBar = (CircleProgressBar) findViewById(R.id.v_ciricle_progress);
        // Default maximum. It stays in force for logged-out binds and until a logged-in bind sets
        // another.
        mCircleProgressBar.setMax(1000);
        itemView.getLayoutParams().height=0;

        v_total_calorie = (TextView) findViewById(R.id.v_total_calorie);
        v_today_calorie = (TextView) findViewById(R.id.v_today_calorie);
        v_total_minute = (TextView) findViewById(R.id.v_total_minute);
        v_total_day = (TextView) findViewById(R.id.v_total_day);
    }

    @Override
    public void bindData(GetTrainBean bean) {
        if (!QHUser.isLogin()) {
            mCircleProgressBar.setProgress(0);
            v_total_calorie.setText("" + 0);
            v_today_calorie.setText(getHighLightText("今天你已经燃脂了 ", "0", " 千卡"));

            v_total_minute.setText(getHighLightText("累计训练 ", "0", " 分钟"));
            v_total_day.setText(getHighLightText("累计打卡 ", "0", " 天"));
        } else {
            // When the user is logged in, a null bean returns early and leaves whatever the views
            // showed before.
            if (bean == null) {
                return;
            }
            // An empty target gives a maximum of 1500. Target "1" uses memberCalorie, and any
            // other target uses memberBmr.
            if (ValidateUtil.isEmpty(QHUser.getQHUser().trainTarget)) {
                mCircleProgressBar.setMax(1500);
            } else {
                mCircleProgressBar.setMax("1".equals(QHUser.getQHUser().trainTarget) ? QHUser.getQHUser().memberCalorie : QHUser.getQHUser().memberBmr);
            }
            mCircleProgressBar.setProgress(bean.trainDate.trainCalorie);
            v_total_calorie.setText("" + bean.trainDate.trainCalorie);
            v_today_calorie.setText(getHighLightText("今天你已经燃脂了 ", String.valueOf(bean.trainDate.trainCalorie), " 千卡"));
            // The duration is divided by 1000 to get seconds, then shown as seconds below 60 or as
            // whole minutes, truncated. For example, 45000 gives 45 seconds, and 150000 gives 150
            // seconds, shown as 2 minutes.
            int time = bean.trainDate.trainDuration / 1000;
            if (time < 60) {
                v_total_minute.setText(getHighLightText("累计训练 ", String.valueOf(time), " 秒"));
            } else {
                v_total_minute.setText(getHighLightText("累计训练 ", String.valueOf(time / 60), " 分钟"));
            }
            v_total_day.setText(getHighLightText("累计打卡 ", bean.trainSize, " 天"));
        }
    }

    /**
     * Wraps the middle part in a font color tag so that only the number is highlighted between the
     * plain prefix and suffix.
     */
    private Spanned getHighLightText(String sta, String mid, String end) {
        return Html.fromHtml(sta + "<font color='#0FC583' >" + mid + "</font>" + end);
    }

}
