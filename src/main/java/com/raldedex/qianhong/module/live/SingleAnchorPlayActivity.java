/*
 * Plays a single anchor's live stream as an audience member of a ZegoLiveRoom room, building on
 * the shared player screen in BasePlayActivity. doBusiness reads the anchor's name and avatar from
 * the launch Intent, registers the SDK callbacks, logs into the room and replays any stream IDs
 * the base class already holds, so playback can begin before the login result arrives. Stream,
 * user, online-count and message events are routed to the base class's handle* methods, and this
 * class adds the "anchor left" waiting overlay. Outgoing chat text first passes a remote content
 * filter on a background task and is broadcast only after the comment has been saved.
 */
package com.raldedex.qianhong.module.live;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.example.zegolive.widgets.ViewLive;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.FilterMsgBean;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.SharedPrefUtils;
import com.raldedex.qianhong.utils.TimeUtils;
import com.raldedex.qianhong.widget.dialog.ChatRecordDialog;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherExCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoStreamRelayCDNInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.Calendar;

/**
 * Audience-only variant: the publishing hooks inherited from the base class are left empty and the
 * join-request control is kept disabled.
 */
public class SingleAnchorPlayActivity extends BasePlayActivity{

    private String mHeadUrl;
    private String mNikeName;
    private TextView v_live_people_no;
    /**
     * Created once per activity for mRoomID and shown each time the chat-record button is tapped.
     */
    private ChatRecordDialog mChatRecordDialog;
    /**
     * Holds the text captured when sending starts, so the background filter and the later
     * broadcast use the same string even if the input box changes meanwhile.
     */
    private String mSendMsg;

    /**
     * Starts the screen with the room and anchor details as Intent extras, then plays the
     * scale/alpha transition; the extra keys, including the odd "NiKENAME" spelling, must match
     * the reads in doBusiness exactly.
     */
    public static void actionStart(Activity context, String roomId, String headUrl, String nikeName) {
        Intent intent = new Intent(context, SingleAnchorPlayActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("HEAD_URL", headUrl);
        intent.putExtra("NiKENAME", nikeName);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.scale_translate, R.anim.my_alpha_action);
    }

    @Override
    protected void doBusiness(Bundle savedInstanceState) {
        super.doBusiness(savedInstanceState);

        // Extras missing from the Intent come back as null here, so the name label and the avatar
        // loader both receive null in that case.
        mHeadUrl = getIntent().getStringExtra("HEAD_URL");
        mNikeName = getIntent().getStringExtra("NiKENAME");
        v_live_nike_name.setText(mNikeName);
        ImageLoaderQH.loadImgQHHeadImage(mHeadUrl, v_live_head);
        v_camera_icon.setVisibility(View.GONE);
        // The SDK user is set from the cached member ID and name before loginRoom, so the session
        // is tied to the signed-in member.
        ZegoLiveRoom.setUser(QHUser.getMemberId(), QHUser.getUserName());
        v_live_people_no = (TextView) findViewById(R.id.v_live_people_num);
        mZegoLiveRoom.setRoomConfig(false, true);
        // Logs in with the Audience role; an error code of 0 means success and passes the streams
        // already in the room to the base class, and any other code goes to the failure handler.
        mZegoLiveRoom.loginRoom(mRoomID, ZegoConstants.RoomRole.Audience, new IZegoLoginCompletionCallback() {
            @Override
            public void onLoginCompletion(int errorCode, ZegoStreamInfo[] zegoStreamInfos) {
                if (0 == errorCode) {
                    handleAudienceLoginRoomSuccess(zegoStreamInfos);
                } else {
                    handleAudienceLoginRoomFail(errorCode);
                }
            }
        });

        // This callback only logs relay-CDN state changes and does not change any view.
        mZegoLiveRoom.setZegoLivePublisherExCallback(new IZegoLivePublisherExCallback() {
            @Override
            public void onRelayCDNStateUpdate(ZegoStreamRelayCDNInfo[] zegoStreamRelayCDNInfos, String s) {
                LogUtil.e("zegoStreamRelayCDNInfos===================================" + s);
            }
        });

        mZegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            // 视频拉流回调：处理拉流成功和拉流失败的 UI 变更
            @Override
            public void onPlayStateUpdate(int errorCode , java.lang.String streamID){
                if (0 == errorCode) {
                    handlePlaySucc(streamID);
                } else {
                    handlePlayStop(errorCode, streamID);
                }
                // Runs after both the success and failure branches, so every play-state change
                // leaves the join-request button disabled.
                mTvPublishControl.setEnabled(false);
            }

            // 视频拉流质量更新回调：处理拉流质量 UI 显示变更
            @Override
            public void onPlayQualityUpdate(java.lang.String  streamID, ZegoPlayStreamQuality quality){
                handlePlayQualityUpdate(streamID, quality.quality, quality.vnetFps, quality.vkbps, quality.delay);
            }
            // 视频拉流分辨率发生改变回调
            @Override
            public void onVideoSizeChangedTo(java.lang.String streamID, int width, int height){
                handleVideoSizeChanged(streamID, width, height);
            }

            @Override
            public void onInviteJoinLiveRequest(int seq , java.lang.String fromUserId , java.lang.String fromUserName , java.lang.String roomId){

            }

            @Override
            public void onRecvEndJoinLiveCommand(java.lang.String fromUserId , java.lang.String fromUserName , java.lang.String roomId){

            }
        });

        mZegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int reason, String roomID) {
                LogUtil.i("=============================onKickOut");
            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
                handleDisconnect(errorCode, roomID);
                LogUtil.i("=============================onDisconnect");
            }

            @Override
            public void onReconnect(int errorCode, String roomID) {
                LogUtil.i("=============================onReconnect");
            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {
                LogUtil.i("=============================onTempBroken");
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
                // A null or empty list returns early, so neither the overlay nor the waiting text
                // changes for such updates.
                if (streamList == null || streamList.length <= 0) {
                    return;
                }
                LogUtil.i("=============================onStreamUpdated");
                switch (type) {
                    case ZegoConstants.StreamUpdateType.Added:
                        mRlytPlayBackground.setVisibility(View.GONE);
                        handleStreamAdded(streamList, roomID);
                        break;
                    // When the anchor's stream is removed, the base class stops it and the
                    // full-screen background is shown again with the "anchor left" message; a
                    // later Added update hides it once more.
                    case ZegoConstants.StreamUpdateType.Deleted:
                        handleStreamDeleted(streamList, roomID);
                        v_wait_text_view.setText("主播已离开房间");
                        mRlytPlayBackground.setVisibility(View.VISIBLE);
                        LogUtil.i("=============================Deleted主播已下线");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {
                LogUtil.i("=============================onStreamExtraInfoUpdated");
            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
                LogUtil.i("=============================onRecvCustomCommand");
            }

        });

        // Online-count updates are written to the label found in doBusiness, e.g. a count of 12
        // shows "12人在看"; the label must be looked up before this callback can fire.
        mZegoLiveRoom.setZegoIMCallback(new IZegoIMCallback() {
            // 在线用户数更新回调
            @Override
            public void onUpdateOnlineCount(java.lang.String roomId , int count){
                recordLog("Online Count: " + count);
                v_live_people_no.setText(count + "人在看");
            }

            // 用户列表更新回调
            @Override
            public void onUserUpdate(ZegoUserState[] userStates, int updateType){
                handleUserUpdate(userStates, updateType);
            }

            // 房间消息（弹幕）回调
            @Override
            public void onRecvRoomMessage(java.lang.String roomId , ZegoRoomMessage[] zegoRoomMessages){

                handleRecvRoomMsg(roomId, zegoRoomMessages);
            }
            // 大房间消息回调
            @Override
            public void onRecvBigRoomMessage(java.lang.String roomId , ZegoBigRoomMessage[] zegoBigRoomMessages){

            }

            // 会话消息回调
            @Override
            public void onRecvConversationMessage(java.lang.String fromUserId , java.lang.String fromUserName , ZegoConversationMessage message){
                handleRecvConversationMsg(fromUserId, fromUserName, message);
            }
        });

        // 观众登录可快速拉流
        if (mOldSavedStreamList != null && mOldSavedStreamList.size() > 0) {
            // These stream IDs come from the base class and are started right away, without
            // waiting for onLoginCompletion, to cut the delay before video appears.
            for (String streamID : mOldSavedStreamList) {
                Log.w("SingleAnchorPlayA", "Quick play: " + streamID);
                startPlay(streamID);
            }
        }

        //聊天记录
        mChatRecordDialog = ChatRecordDialog.getInstance(mRoomID);
        // Every tap reuses the same dialog instance created just above, using an empty tag with
        // the support fragment manager.
        v_live_chat_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChatRecordDialog.show(getSupportFragmentManager(),"");
            }
        });
    }

    /**
     * Left empty: this screen needs no per-view play setup beyond what the base class does.
     */
    @Override
    protected void initPlayConfigs(ViewLive v_live_view, String roomID) {

    }

    /**
     * Shows the join-request label but disables both the setting and the control buttons, so an
     * audience member cannot publish from this screen.
     */
    @Override
    protected void initPublishControlText() {
        mTvPublishControl.setText(R.string.request_to_join);
        mTvPublishSetting.setEnabled(false);
        mTvPublishControl.setEnabled(false);
    }

    @Override
    protected void initPublishConfigs() {

    }

    /**
     * Null-checked because the base class may call this before the background layout exists.
     */
    @Override
    protected void hidePlayBackground() {
        if (mRlytPlayBackground != null) {
            mRlytPlayBackground.setVisibility(View.GONE);
        }
    }

    @Override
    protected void beforePublish(){

    }
    @Override
    protected void doPublish() {
    }
    @Override
    protected void afterPublish(){

    }
    /**
     * Sending goes through checkMsg, so a message reaches the room only after it has been filtered
     * and saved.
     */
    @Override
    protected void sendRoomMessage() {
        checkMsg();
    }

    /**
     * Reads the input text, then on a background task with a loading indicator makes sure a filter
     * token is valid, filters the text and saves it; doSendRoomMsg runs only from onSuccess.
     */
    private void checkMsg(){
        mSendMsg = mEdtMessage.getText().toString();
        new BaseAsyncTask() {
            private boolean mIsOut;
            private String mBaiduToken;
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse mResponse = null;
                // Token and its fetch time (epoch milliseconds as a string) are cached in shared
                // preferences so a new token is not fetched for every message.
                mBaiduToken = SharedPrefUtils.getInstance(getContext()).getString("baiduToken");
                String tokenTime = SharedPrefUtils.getInstance(getContext()).getString("tokenTime");
                if(ValidateUtil.isNotEmpty(tokenTime)){
                    // Compares the calendar dates of now and the stored fetch time; a token
                    // fetched 30 or more days ago counts as expired, e.g. 29 days keeps it and 30
                    // refreshes it.
                    mIsOut = TimeUtils.daysOfTwo(TimeUtils.stampToDate(String.valueOf(Calendar.getInstance().getTimeInMillis()),"yyyy-MM-dd"),TimeUtils.stampToDate(tokenTime,"yyyy-MM-dd")) >= 30;
                }
                // With no stored time, mIsOut stays false, but the empty check alone triggers a
                // fetch; the new token and the current time are then stored together.
                if(ValidateUtil.isEmpty(tokenTime) || mIsOut){
                    mBaiduToken = LiveModel.baidu_access_token().access_token;
                    SharedPrefUtils.getInstance(getContext()).put("tokenTime",String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    SharedPrefUtils.getInstance(getContext()).put("baiduToken",mBaiduToken);
                }
                // The comment is saved only when the filter returns spam equal to 0. Any other
                // value answers a failure whose message, the sensitive-words toast, onAPIError shows.
                FilterMsgBean mFilterMsgBean = (FilterMsgBean) (LiveModel.filter_msg(mBaiduToken,mSendMsg).result);
                // The filter call uses the token resolved above, so a refresh always happens
                // before the first filter request.
                if(mFilterMsgBean.spam == 0)
                    mResponse = LiveModel.saveCourseLiveComment(mRoomID, mSendMsg, QHUser.getUserName());
                else {
                    mResponse = new APIResponse();
                    mResponse.code = APIResponse.FAIL;
                    mResponse.msg = "该发言包含敏感词汇！";
                }
                return mResponse;
            }

            @Override
            protected void onSuccess(APIResponse data) {
                // Broadcasts mSendMsg, the text captured when checkMsg started, not the current
                // contents of the input box.
                doSendRoomMsg(mSendMsg);
            }
        }.loading().start(this);
    }

    /**
     * The base class handles the layout switch first, then the comment list's top margin is set on
     * the shared mLp: 250dp in portrait, 60dp in landscape.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handleConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            this.mLp.topMargin = ViewUtil.dpToPx(250f,this);
            mLvComments.setLayoutParams(mLp);
        }
        // Any other orientation value matches neither branch and leaves the previous margin in
        // place.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            this.mLp.topMargin = ViewUtil.dpToPx(60f,this);
            mLvComments.setLayoutParams(mLp);
        }
    }
}
