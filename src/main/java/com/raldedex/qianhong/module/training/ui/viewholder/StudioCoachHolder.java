/*
 * Binds one coach of a studio to a row with a name, an avatar, years of coaching and a follow
 * button. Tapping the avatar opens the coach's home screen. Tapping follow requires login, then
 * runs a background request that follows or unfollows depending on isFollow. On success the holder
 * flips isFollow on the bound bean, sends a local broadcast so other screens can react, and
 * redraws the button without a rebind.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.StarCoachHomeActivity;
import com.raldedex.qianhong.widget.HeadImageView;

public class StudioCoachHolder extends BaseViewHolder<CoachBean> implements View.OnClickListener {

    private final TextView v_studio_details_coach_name;
    private final HeadImageView v_studio_details_coach_head;
    private final TextView v_studio_details_coach_introduction;
    private final Button v_studio_details_follow;
    /**
     * Context passed in by the caller; used for strings, for the local broadcast manager and for
     * starting the background task.
     */
    private Context mContext;
    /**
     * The bound bean. The follow task reads and updates it, so it also carries the new follow
     * state to later binds of the same object.
     */
    private CoachBean mData;

    public StudioCoachHolder(@NonNull View view, Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.training_item_studio_coach, (ViewGroup) view, false));
        mContext = context;
        v_studio_details_coach_name = (TextView) itemView.findViewById(R.id.v_studio_details_coach_name);
        v_studio_details_coach_head = (HeadImageView) itemView.findViewById(R.id.v_studio_details_coach_head);
        v_studio_details_coach_introduction = (TextView) itemView.findViewById(R.id.v_studio_details_coach_introduction);
        v_studio_details_follow = (Button) itemView.findViewById(R.id.v_studio_details_follow);
        v_studio_details_follow.setOnClickListener(this);
        v_studio_details_coach_head.setOnClickListener(this);
    }

    @Override
    public void bindData(CoachBean data) {
        mData = data;
        v_studio_details_coach_name.setText(data.nikename);
        v_studio_details_coach_head.setHead(data.memberAvatar);
        // Shows the years with a coaching prefix and a year suffix, e.g. trainerYear 5 gives
        // "执教5年".
        v_studio_details_coach_introduction.setText("执教" + data.trainerYear + "年");
        // isFollow "0" means not followed; any other value, including null, is drawn as already
        // followed.
        v_studio_details_follow.setBackgroundResource("0".equals(mData.isFollow) ? R.drawable.bg_btn_follow : R.drawable.bg_btn_follow_already);
        v_studio_details_follow.setText("0".equals(mData.isFollow) ? mContext.getString(R.string.training_coach_follow) : mContext.getString(R.string.training_coach_follow_already));
    }

    @Override
    public void onClick(View v) {
        // Only the avatar and the follow button are registered with this listener, so these two
        // cases cover every click.
        switch (v.getId()) {
            case R.id.v_studio_details_coach_head:
                StarCoachHomeActivity.start(v.getContext(), mData.memberId);
                break;
            case R.id.v_studio_details_follow:
                // If the user is not logged in, open the login screen and send no request.
                if (!QHUser.isLogin()) {
                    LoginActivity.start(v.getContext());
                    return;
                }
                addOrRemoveFollow();
                break;
        }
    }

    /**
     * Runs the follow or unfollow call in doWorkBackground through BaseAsyncTask, started with the
     * holder's context after loading(true). The button and isFollow change only in onSuccess.
     */
    private void addOrRemoveFollow() {
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Uses the same "0" test as onSuccess; isFollow is not changed until onSuccess, so
                // both pick the same branch. The follow call also sends the current user's
                // nickname and the coach's nickname.
                return "0".equals(mData.isFollow) ?
                        TrainModel.followMember(mData.memberId, mData.partMember, QHUser.getQHUser().nikename, mData.nikename) :
                        TrainModel.removeFollow(mData.memberId, mData.partMember);
            }

            @Override
            protected void onSuccess(APIResponse result) {
                // The broadcast goes out first, with the coach's memberId under the "id" extra;
                // then isFollow and the button switch to the other state.
                if ("0".equals(mData.isFollow)) {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BaseActivity.BroadcastReceiverKey_AddFollow).putExtra("id", mData.memberId));
                    mData.isFollow = "1";
                    v_studio_details_follow.setBackgroundResource(R.drawable.bg_btn_follow_already);
                    v_studio_details_follow.setText(mContext.getString(R.string.training_coach_follow_already));
                } else {
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(BaseActivity.BroadcastReceiverKey_RemoveFollow).putExtra("id", mData.memberId));
                    mData.isFollow = "0";
                    v_studio_details_follow.setBackgroundResource(R.drawable.bg_btn_follow);
                    v_studio_details_follow.setText(mContext.getString(R.string.training_coach_follow));
                }
            }
        }.loading(true).start(mContext);
    }
}
