/*
 * Renders one person in a follow or fans list, with avatar, nickname and a follow toggle. The
 * constructor inflates the row into the given parent and keeps a type code: type 1 hides the
 * button, and only type 2 makes the avatar open the person's home page. A successful follow or
 * unfollow flips the bean's isFollow and reports the adapter position to the registered
 * FollowListener.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.FollowFansBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.training.StarCoachHomeActivity;
import com.raldedex.qianhong.widget.HeadImageView;

/**
 * 关注和粉丝的item
 */
public class FollowFansHolder extends BaseViewHolder<FollowFansBean> {

    private final HeadImageView v_follow_fans_head;
    private final TextView v_follow_fans_name;
    private final Button v_follow_fans_follow;
    private FollowFansBean mData;
    private final Context mContext;
    private FollowListener mListener;
    /**
     * List mode fixed at construction; only the values 1 and 2 change behaviour in this class.
     */
    private int mType;

    /**
     * A null listener is ignored, so this call never clears a listener that is already set.
     */
    public void setRemoveFollowListener(FollowListener listener) {
        if (listener == null) {
            return;
        }
        mListener = listener;
    }

    public FollowFansHolder(@NonNull View parent, Context context, int type) {
        // The cast requires the passed view to be the ViewGroup that will host the row; any other
        // View throws a ClassCastException.
        super(LayoutInflater.from(context).inflate(R.layout.training_item_follow_fans, (ViewGroup) parent, false));
        mContext = context;
        mType = type;
        v_follow_fans_head = (HeadImageView) itemView.findViewById(R.id.v_follow_fans_head);
        v_follow_fans_name = (TextView) itemView.findViewById(R.id.v_follow_fans_name);
        v_follow_fans_follow = (Button) itemView.findViewById(R.id.v_follow_fans_follow);
    }

    @Override
    public void bindData(FollowFansBean bean) {
        mData = bean;
        v_follow_fans_head.setHead(bean.memberAvatar);
        v_follow_fans_name.setText(bean.nikename);
        v_follow_fans_follow.setVisibility(mType == 1 ? View.GONE : View.VISIBLE);
        v_follow_fans_follow.setBackgroundResource("0".equals(bean.isFollow) ? R.drawable.bg_btn_follow : R.drawable.bg_btn_follow_already);
        v_follow_fans_follow.setText(mContext.getString("0".equals(bean.isFollow) ? R.string.training_coach_follow : R.string.training_coach_follow_already));
        // Both listeners are set in bindData. The button handler reads mData; the avatar handler
        // uses the bean captured in this bind.
        v_follow_fans_follow.setOnClickListener(view -> addOrRemoveFollow());
        v_follow_fans_head.setOnClickListener(view -> {
            if (mType == 2) {
                StarCoachHomeActivity.start(view.getContext(), bean.memberId);
            }
        });
    }

    /**
     * 添加或删除关注
     */
    private void addOrRemoveFollow() {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return "0".equals(mData.isFollow)
                        ? TrainModel.followMember(mData.memberId, mData.partMember, QHUser.getQHUser().nikename, mData.nikename)
                        : TrainModel.removeFollow(mData.memberId, mData.partMember);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // Following restyles the button here and also notifies the listener. Unfollowing
                // only notifies the listener and leaves any change to the row or list to it.
                if ("0".equals(mData.isFollow)) {
                    mData.isFollow = "1";
                    mListener.addFollow(getAdapterPosition());
                    v_follow_fans_follow.setBackgroundResource(R.drawable.bg_btn_follow_already);
                    v_follow_fans_follow.setText(mContext.getString(R.string.training_coach_follow_already));
                } else {
                    mData.isFollow = "0";
                    mListener.removeFollow(getAdapterPosition());
                }
            }
        }.loading(true).start(mContext);
    }

    public interface FollowListener {
        void addFollow(int position);

        void removeFollow(int position);
    }
}
