/*
 * Shows one food row with image, name and calorie count, and handles two kinds of click. bindData
 * keeps the item in mItemData, which both click paths read. A tap on the share icon opens the
 * share UI from ShareUtils for that food; a tap anywhere else on the row, caught by the listener
 * on itemView, opens the food's detail page in WebViewActivity.
 */
package com.raldedex.qianhong.module.calorie.ui.viewHolder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListFoodBean;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.ShareUtils;

import java.util.HashMap;

/**
 * 热量页的食物ViewHolder
 */
public class FoodHolder extends BaseViewHolder<ListFoodBean> implements View.OnClickListener {

    /**
     * 更新UI的mItemData
     */
    private ListFoodBean mItemData;

    /**
     * 分享
     */
    private final ImageView v_item_food_share;

    /**
     * 图片背景
     */
    private final ImageView v_item_food_img;

    /**
     * 食物名称
     */
    private final TextView v_item_food_name;

    /**
     * 热量
     */
    private final TextView v_item_food_calorie;

    public FoodHolder(@NonNull View itemView) {
        super(LayoutInflater.from(itemView.getContext()).inflate(R.layout.calorie_item_food, (ViewGroup) itemView, false));
        v_item_food_img = this.itemView.findViewById(R.id.v_item_food_img);
        v_item_food_name = this.itemView.findViewById(R.id.v_item_food_name);
        v_item_food_calorie = this.itemView.findViewById(R.id.v_item_food_calorie);
        v_item_food_share = this.itemView.findViewById(R.id.v_item_food_share);
        // Both the row and the share icon report to onClick, which tells them apart by view id.
        this.itemView.setOnClickListener(this);
        v_item_food_share.setOnClickListener(this);
    }

    @Override
    public void bindData(ListFoodBean data) {
        mItemData = data;
        ImageLoaderQH.loadImgToken(data.imageFile, v_item_food_img);
        v_item_food_name.setText(data.foodName);
        // Appends the unit directly, e.g. foodCalorie 120 shows as 120kcal.
        v_item_food_calorie.setText(data.foodCalorie + "kcal");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_item_food_share:
                // 分享下
                shareFood(v);
                break;
            // default sits before the detail cases and falls through to them, so the row's own id
            // and any id not listed open the detail page.
            default:
            case R.id.v_item_food_img:
            case R.id.v_item_food_name:
            case R.id.v_item_food_calorie:
                // 跳转到详情页
                WebViewActivity.actionStart(v.getContext(), mItemData.foodName, mItemData.url, true, mItemData.imageFile, "减脂、增肌、塑形？科学饮食早知道，对准目标最重要！", "", mItemData.url, mItemData.foodName);
                break;
        }
    }

    /**
     * 分享食物图片的方法
     */
    private void shareFood(View v) {
        // The stored image name is turned into a full URL by QNToken before sharing; only a
        // completed share gives feedback, a short toast, while errors and cancels do nothing.
        new ShareUtils(v.getContext()).useDefaultGUI(mItemData.foodName, "减脂、增肌、塑形？科学饮食早知道，对准目标最重要！", QNToken.getFullImgUrl(mItemData.imageFile), mItemData.url, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.toastShort("分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {

            }
        });
    }
}
