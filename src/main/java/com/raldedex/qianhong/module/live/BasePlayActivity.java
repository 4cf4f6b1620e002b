/*
 * Drives a live-stream viewer with a single video view. onCreate reads the room id, creates the
 * ZegoLiveRoom engine, binds the views, then runs the subclass hooks and doBusiness. The subclass
 * forwards Zego room, player and IM callbacks to the handle* methods. These pull streams into the
 * one ViewLive through startPlay, show the waiting background with a status text when nothing
 * plays, and append chat lines to the comment list. The playing stream id is saved across
 * recreation, and onDestroy stops playback, logs out and clears the four engine callbacks.
 */
package com.raldedex.qianhong.module.live;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zegolive.widgets.ViewLive;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoIM;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播观看页的基类：房间 id 取自 Intent 的 "ROOM_ID"。子类在 doBusiness 中以观众身份登录 Zego 房间并设置
 * 房间、拉流、IM 回调，回调里交给这里的 handle* 方法：拉主播的流、没有主播时显示等待文字、收发房间消息（评论列表）。
 */
public abstract class BasePlayActivity extends BaseActivity {

    /**
     * Bundle key for the list holding the playing stream id. onSaveInstanceState writes it only
     * while the view is busy, so on restore it can be absent.
     */
    private static final String KEY_PLAY_STREAMS = "PLAY_STREAMS";

    protected ZegoLiveRoom mZegoLiveRoom;
    protected String mRoomID;
    /** 页面重建前正在播放的流，登录时可直接再拉 */
    protected ArrayList<String> mOldSavedStreamList;

    protected ViewLive v_live_view;
    protected RelativeLayout mRlytPlayBackground;
    protected TextView v_wait_text_view;
    protected ImageView v_live_head;
    protected TextView v_live_nike_name;
    protected View v_camera_icon;
    protected View v_live_chat_record;
    protected TextView mTvPublishControl;
    protected TextView mTvPublishSetting;
    protected EditText mEdtMessage;
    protected ListView mLvComments;
    /** 评论列表的布局参数，子类按横竖屏改它的 topMargin */
    protected ViewGroup.MarginLayoutParams mLp;

    /**
     * Backing list of the comments adapter, with each entry stored as "name：content". It changes
     * only through addComment, which also notifies the adapter.
     */
    private final List<String> mComments = new ArrayList<>();
    private ArrayAdapter<String> mCommentsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_play);
        // Null if the Intent has no ROOM_ID extra; it is passed unchanged to initPlayConfigs and
        // the logs.
        mRoomID = getIntent().getStringExtra("ROOM_ID");
        mZegoLiveRoom = new ZegoLiveRoom();
        // doBusiness writes to v_wait_text_view and mRlytPlayBackground, so the views must be
        // bound before it runs.
        initViews();
        initPublishControlText();
        initPublishConfigs();
        doBusiness(savedInstanceState);
    }

    private void initViews() {
        v_live_view = (ViewLive) findViewById(R.id.v_live_view);
        mRlytPlayBackground = (RelativeLayout) findViewById(R.id.v_live_play_background);
        v_wait_text_view = (TextView) findViewById(R.id.v_wait_text_view);
        v_live_head = (ImageView) findViewById(R.id.v_live_head);
        v_live_nike_name = (TextView) findViewById(R.id.v_live_nike_name);
        v_camera_icon = findViewById(R.id.v_camera_icon);
        v_live_chat_record = findViewById(R.id.v_live_chat_record);
        mTvPublishControl = (TextView) findViewById(R.id.v_live_publish_control);
        mTvPublishSetting = (TextView) findViewById(R.id.v_live_publish_setting);
        mEdtMessage = (EditText) findViewById(R.id.v_live_message);
        mLvComments = (ListView) findViewById(R.id.v_live_comments);
        // This is the live params object, not a copy, so subclasses change its margins in place.
        mLp = (ViewGroup.MarginLayoutParams) mLvComments.getLayoutParams();
        mCommentsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mComments);
        mLvComments.setAdapter(mCommentsAdapter);

        findViewById(R.id.v_live_send).setOnClickListener(v -> sendRoomMessage());
        mTvPublishControl.setOnClickListener(v -> {
            beforePublish();
            doPublish();
            afterPublish();
        });
    }

    /**
     * 取回重建前在播的流，并在拉到流之前显示等待背景。
     */
    protected void doBusiness(Bundle savedInstanceState) {
        // On a first launch there is no saved state, and mOldSavedStreamList stays null.
        if (savedInstanceState != null) {
            mOldSavedStreamList = savedInstanceState.getStringArrayList(KEY_PLAY_STREAMS);
        }
        v_wait_text_view.setText("正在进入直播间…");
        mRlytPlayBackground.setVisibility(View.VISIBLE);
    }

    protected void handleAudienceLoginRoomSuccess(ZegoStreamInfo[] streamList) {
        recordLog("Login room success: " + mRoomID);
        // With no streams in the room, the background stays up with a waiting text. A later
        // handleStreamAdded can still start playback.
        if (streamList == null || streamList.length == 0) {
            v_wait_text_view.setText("主播还未开播，请稍候");
            mRlytPlayBackground.setVisibility(View.VISIBLE);
            return;
        }
        // Each startPlay replaces the previous stream in the single view, so the last one wins.
        // For streams [a, b], a starts, then b stops a and plays.
        for (ZegoStreamInfo info : streamList) {
            startPlay(info.streamID);
        }
    }

    protected void handleAudienceLoginRoomFail(int errorCode) {
        recordLog("Login room fail, errorCode: " + errorCode);
        v_wait_text_view.setText("进入直播间失败");
        mRlytPlayBackground.setVisibility(View.VISIBLE);
        ToastUtil.toastShort("进入直播间失败");
    }

    /**
     * 在直播画面中拉流；画面只有一个，已在播的流不重复拉。
     */
    protected void startPlay(String streamID) {
        // Empty ids and the id already in the view are ignored, so a repeated added-stream
        // callback does not restart playback.
        if (TextUtils.isEmpty(streamID) || streamID.equals(v_live_view.getStreamID())) {
            return;
        }
        // With only one view, any other stream already playing is stopped before switching.
        if (!v_live_view.isFree()) {
            mZegoLiveRoom.stopPlayingStream(v_live_view.getStreamID());
        }
        // The view is configured on every switch, before the new id is set and playback starts.
        initPlayConfigs(v_live_view, mRoomID);
        v_live_view.setStreamID(streamID);
        mZegoLiveRoom.startPlayingStream(streamID, v_live_view);
    }

    protected void handlePlaySucc(String streamID) {
        recordLog("Play stream success: " + streamID);
        hidePlayBackground();
    }

    protected void handlePlayStop(int errorCode, String streamID) {
        recordLog("Play stream fail: " + streamID + ", errorCode: " + errorCode);
        // The view is freed only if the stopped stream is the one shown, but the waiting
        // background appears in every case.
        if (streamID != null && streamID.equals(v_live_view.getStreamID())) {
            v_live_view.setFree();
        }
        v_wait_text_view.setText("直播暂时无法播放");
        mRlytPlayBackground.setVisibility(View.VISIBLE);
    }

    protected void handlePlayQualityUpdate(String streamID, int quality, double videoFps, double videoBitrate, int delay) {
        recordLog("Play quality " + streamID + ": " + quality + ", fps " + videoFps + ", kbps " + videoBitrate + ", delay " + delay);
    }

    protected void handleVideoSizeChanged(String streamID, int width, int height) {
        recordLog("Video size " + streamID + ": " + width + "x" + height);
    }

    protected void handleDisconnect(int errorCode, String roomID) {
        recordLog("Disconnect " + roomID + ", errorCode: " + errorCode);
        v_wait_text_view.setText("与直播间的连接已断开");
        mRlytPlayBackground.setVisibility(View.VISIBLE);
    }

    protected void handleStreamAdded(ZegoStreamInfo[] streamList, String roomID) {
        for (ZegoStreamInfo info : streamList) {
            startPlay(info.streamID);
        }
    }

    protected void handleStreamDeleted(ZegoStreamInfo[] streamList, String roomID) {
        for (ZegoStreamInfo info : streamList) {
            // Only a deleted stream that is on screen is stopped and freed; deleting any other
            // stream changes nothing here.
            if (info.streamID != null && info.streamID.equals(v_live_view.getStreamID())) {
                mZegoLiveRoom.stopPlayingStream(info.streamID);
                v_live_view.setFree();
            }
        }
    }

    protected void handleUserUpdate(ZegoUserState[] userStates, int updateType) {
        for (ZegoUserState state : userStates) {
            // Any updateFlag other than Added is logged as the user leaving.
            recordLog(state.userName + (state.updateFlag == ZegoIM.UserUpdateFlag.Added ? " 进入直播间" : " 离开直播间"));
        }
    }

    protected void handleRecvRoomMsg(String roomID, ZegoRoomMessage[] messages) {
        for (ZegoRoomMessage message : messages) {
            addComment(message.userName, message.content);
        }
    }

    protected void handleRecvConversationMsg(String fromUserID, String fromUserName, ZegoConversationMessage message) {
        addComment(fromUserName, message.content);
    }

    /**
     * 把消息发到房间；发出后显示在自己的评论列表里并清空输入框。
     */
    protected void doSendRoomMsg(final String msg) {
        // Empty text is dropped before any engine call.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // The callback captures msg, so the local echo shows exactly the sent text. The input box
        // is cleared only when errorCode is 0, so failed text stays there for a retry.
        mZegoLiveRoom.sendRoomMessage(ZegoIM.MessageType.Text, ZegoIM.MessageCategory.Chat, msg, (errorCode, roomID, messageID) -> {
            if (errorCode == 0) {
                addComment(QHUser.getUserName(), msg);
                mEdtMessage.setText("");
            } else {
                ToastUtil.toastShort("发送失败");
            }
        });
    }

    private void addComment(String userName, String content) {
        mComments.add(userName + "：" + content);
        mCommentsAdapter.notifyDataSetChanged();
        // Scrolls to the newest entry. size - 1 is at least 0 here, because an item was just
        // added.
        mLvComments.setSelection(mComments.size() - 1);
    }

    protected void recordLog(String msg) {
        LogUtil.i("BasePlayActivity " + msg);
    }

    protected void handleConfigurationChanged(Configuration newConfig) {
        recordLog("Orientation: " + newConfig.orientation);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a busy view is saved; otherwise the key is absent and the restored list is null.
        if (!v_live_view.isFree()) {
            ArrayList<String> streams = new ArrayList<>();
            streams.add(v_live_view.getStreamID());
            outState.putStringArrayList(KEY_PLAY_STREAMS, streams);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shown stream and frees the view before leaving the room, then drops the four
        // callbacks set on the engine.
        if (!v_live_view.isFree()) {
            mZegoLiveRoom.stopPlayingStream(v_live_view.getStreamID());
            v_live_view.setFree();
        }
        mZegoLiveRoom.logoutRoom();
        mZegoLiveRoom.setZegoLivePublisherExCallback(null);
        mZegoLiveRoom.setZegoLivePlayerCallback(null);
        mZegoLiveRoom.setZegoRoomCallback(null);
        mZegoLiveRoom.setZegoIMCallback(null);
    }

    /** 拉流前配置直播画面 */
    protected abstract void initPlayConfigs(ViewLive viewLive, String roomID);

    /**
     * Called from onCreate after the views are bound, followed by initPublishConfigs and then
     * doBusiness.
     */
    protected abstract void initPublishControlText();

    protected abstract void initPublishConfigs();

    /** 拉流成功后隐藏等待背景 */
    protected abstract void hidePlayBackground();

    /** 点击连麦按钮：beforePublish、doPublish、afterPublish 依次执行 */
    protected abstract void beforePublish();

    /**
     * Middle step of the publish-control click, between beforePublish and afterPublish.
     */
    protected abstract void doPublish();

    protected abstract void afterPublish();

    /** 点击发送按钮 */
    protected abstract void sendRoomMessage();
}
