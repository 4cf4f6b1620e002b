/*
 * Renders one coach row in the full coach list: avatar, nickname, years of coaching and a follow
 * toggle button. bindData stores the bound CoachBean in mItemData, which both click paths read
 * later, so a click acts on the most recently bound coach. Tapping the avatar opens that coach's
 * home page. Tapping the button runs a background follow or unfollow request and, on success,
 * flips the bean's isFollow flag and restyles the button.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.training.StarCoachHomeActivity;
import com.raldedex.qianhong.widget.HeadImageView;

/**
 * 全部教练的item
 */
public class AllCoachItemHolder extends BaseViewHolder<CoachBean> implements View.OnClickListener {

    private final HeadImageView v_all_coach_head;
    private final TextView v_all_coach_name, v_all_coach_introduction;
    private final Button v_all_coach_follow;
    /**
     * Bean from the last bindData call. The click handlers and the follow task read and change it,
     * so it must be set before any click.
     */
    private CoachBean mItemData;
    private Context mContext;

    public AllCoachItemHolder(@NonNull View view, Context context) {
        super(view, R.layout.training_item_all_coach);
        mContext = context;
        v_all_coach_head = (HeadImageView) itemView.findViewById(R.id.v_all_coach_head);
        v_all_coach_name = (TextView) itemView.findViewById(R.id.v_all_coach_name);
        v_all_coach_introduction = (TextView) itemView.findViewById(R.id.v_all_coach_introduction);
        v_all_coach_follow = (Button) itemView.findViewById(R.id.v_all_coach_follow);

        // Only the avatar and the follow button get this listener; the rest of the row does not
        // react to taps here.
        v_all_coach_head.setOnClickListener(this);
        v_all_coach_follow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_all_coach_head:
                StarCoachHomeActivity.start(v.getContext(), mItemData.memberId);
                break;
            case R.id.v_all_coach_follow:
                addOrRemoveFollow(v);
                break;
        }
    }

    @Override
    public void bindData(CoachBean bean) {
        mItemData = bean;
        v_all_coach_head.setHead(bean.memberAvatar);
        v_all_coach_name.setText(bean.nikename);
        v_all_coach_introduction.setText("执教" + bean.trainerYear + "年");
        // Any value other than "0", null included, gets the followed styling.
        if ("0".equals(bean.isFollow)) { //0未关注
            v_all_coach_follow.setBackgroundResource(R.drawable.bg_btn_follow);
            v_all_coach_follow.setText(mContext.getResources().getString(R.string.training_coach_follow));
        } else {
            v_all_coach_follow.setBackgroundResource(R.drawable.bg_btn_follow_already);
            v_all_coach_follow.setText(mContext.getResources().getString(R.string.training_coach_follow_already));
        }
    }

    /**
     * 添加或删除关注
     */
    private void addOrRemoveFollow(final View v) {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // The request is chosen from the flag at click time. With "0" it sends a follow
                // with the coach's memberId and partMember plus the current user's and the coach's
                // nicknames; with anything else it sends an unfollow with memberId and partMember.
                return "0".equals(mItemData.isFollow)
                        ? TrainModel.followMember(mItemData.memberId, mItemData.partMember, QHUser.getQHUser().nikename, mItemData.nikename)
                        : TrainModel.removeFollow(mItemData.memberId, mItemData.partMember);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // The flag has not changed since the request was chosen, so this branch matches
                // the call just made. Writing the new value into the shared bean keeps the button
                // correct when the row is bound again.
                if ("0".equals(mItemData.isFollow)) {
                    mItemData.isFollow = "1";
                    v_all_coach_follow.setBackgroundResource(R.drawable.bg_btn_follow_already);
                    v_all_coach_follow.setText("已关注");
                } else {
                    mItemData.isFollow = "0";
                    v_all_coach_follow.setBackgroundResource(R.drawable.bg_btn_follow);
                    v_all_coach_follow.setText("关注");
                }
            }
        }.loading(true).start(v.getContext());
    }
}
