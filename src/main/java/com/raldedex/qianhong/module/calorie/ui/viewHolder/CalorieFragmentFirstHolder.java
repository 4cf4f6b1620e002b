/*
 * Renders the top block of the calorie page: three icon buttons for body records, adding food by
 * photo and diet analysis, plus a today's-recommendation image and title. bindData sets the button
 * icons, labels and listeners on every bind, then fills the recommendation only when data is
 * non-empty, storing it in mData. One onClick handles every view that registers this holder,
 * switching on view id to start the matching activity. Adding food is gated twice: the user must
 * be logged in, then camera and storage permissions are requested at runtime.
 */
package com.raldedex.qianhong.module.calorie.ui.viewHolder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CalorieRecommendBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.calorie.BodyRecordActivity;
import com.raldedex.qianhong.module.calorie.CameraActivity;
import com.raldedex.qianhong.module.calorie.DietAnalysisActivity;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.widget.CalorieIconView;

import java.util.List;

/**
 * 热量页的第一个viewHolder
 */
public class CalorieFragmentFirstHolder extends BaseViewHolder<CalorieRecommendBean> implements View.OnClickListener {

    /**
     * 作为按钮
     */
    private final CalorieIconView v_calorie_body_record
            , v_calorie_add_food
            , v_calorie_analysis;

    /**
     * 今日推荐
     */
    private final ImageView v_calorie_recommend_img;
    private final TextView v_calorie_recommend_text;
    /**
     * Holds the last non-empty recommendation; the recommend click case reads its url, image and
     * title, and it is left unchanged when a later bind gets empty data.
     */
    private CalorieRecommendBean mData;

    public CalorieFragmentFirstHolder(@NonNull View itemView) {
        // Inflates the block's own layout using the passed view as parent without attaching it, so
        // the argument must be a ViewGroup; the inflated view becomes itemView.
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.main_calorie_fragment_first_view, (ViewGroup) itemView, false));
        v_calorie_body_record = this.itemView.findViewById(R.id.v_calorie_body_record);
        v_calorie_add_food = this.itemView.findViewById(R.id.v_calorie_add_food);
        v_calorie_analysis = this.itemView.findViewById(R.id.v_calorie_analysis);
        v_calorie_recommend_img = this.itemView.findViewById(R.id.v_calorie_recommend_img);
        v_calorie_recommend_text = this.itemView.findViewById(R.id.v_calorie_recommend_text);
    }

    @Override
    public void bindData(CalorieRecommendBean data) {
        /**
         * 赋值按钮属性
         */
        v_calorie_body_record.setIcon(R.mipmap.calorie_body_record, itemView.getContext().getString(R.string.calorie_body_record));
        v_calorie_add_food.setIcon(R.mipmap.calorie_add_food, itemView.getContext().getString(R.string.calorie_add_food));
        v_calorie_analysis.setIcon(R.mipmap.calorie_food_analysis, itemView.getContext().getString(R.string.calorie_food_analysis));

        /**
         * 设置按钮点击事件
         */
        v_calorie_body_record.setOnClickListener(this);
        v_calorie_add_food.setOnClickListener(this);
        v_calorie_analysis.setOnClickListener(this);

        /**
         * 设置推荐数据
         */
        if (!ValidateUtil.isNotEmpty(data)) {
            return;
        }
        mData = data;
        v_calorie_recommend_img.setOnClickListener(this);
        v_calorie_recommend_text.setOnClickListener(this);

        ImageLoaderQH.loadImgToken(data.image, v_calorie_recommend_img);
        v_calorie_recommend_text.setText(data.title);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_calorie_body_record:
                // 跳转到身体记录界面
                BodyRecordActivity.start(v.getContext());
                break;
            case R.id.v_calorie_add_food:
                // 跳转到拍照界面
                if (QHUser.isLogin()) { // 已登录->检查拍照有无权限
                    // Asks at runtime for camera plus external storage read and write; the granted
                    // callback opens the camera screen, the denied callback shows a short toast
                    // saying authorization is needed.
                    AndPermission.with(v.getContext()).runtime().permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").onGranted(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // 动态权限获取成功
                            CameraActivity.start(v.getContext());
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> data) {
                            // 动态权限获取失败
                            ToastUtil.toastShort("需要授权后才能使用");
                        }
                    }).start();
                } else { // 未登录->进入登录界面
                    // Not logged in: open login instead, with no permission request.
                    LoginActivity.start(v.getContext());
                }
                break;
            case R.id.v_calorie_analysis:
                // 跳转到饮食分析界面
                DietAnalysisActivity.start(v.getContext());
                break;
            // Image and title share one destination, WebViewActivity for mData.url, with share
            // fields built from the recommendation's image, title and url.
            case R.id.v_calorie_recommend_img:
            case R.id.v_calorie_recommend_text:
                // 跳转到详情页
                WebViewActivity.actionStart(v.getContext(), "今日推荐", mData.url, true, mData.image, "减脂、增肌、塑形？科学饮食早知道，对准目标最重要！", "", mData.url, mData.title);
                break;
            default:
                break;
        }
    }
}
