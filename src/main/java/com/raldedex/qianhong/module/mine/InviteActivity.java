/*
 * Invitation screen. On open it fetches the member's invite link, shortens it, and keeps the short
 * link in mShareUrl, which stays empty until that succeeds. The invite button sends the link
 * through the share sheet. The QR button opens an overlay card with a QR code of the link and the
 * user's avatar and name; the overlay's share button captures that card as a bitmap and sends it
 * to WeChat. Both share actions do nothing while mShareUrl is empty.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetInviteInfoBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.api.model.ShortConnectionModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.QRCodeUtil;
import com.raldedex.qianhong.utils.ScreenShotUtil;
import com.raldedex.qianhong.utils.ShareUtils;
import com.raldedex.qianhong.widget.HeadImageView;

import java.util.HashMap;

/**
 * 邀请有礼
 */

public class InviteActivity extends BaseActivity implements View.OnClickListener {
    private BaseUi mBaseUi;
    private TextView v_invite_now;
    private TextView v_invite_qr_code;
    /**
     * Short link written on the background thread in requestApi and copied into mShareUrl on
     * success.
     */
    private String mUrl;
    private NestedScrollView v_invite_share_layout;
    private ImageView v_invite_share_cancel;
    private TextView v_invite_share;
    private ConstraintLayout v_invite_share_view;
    private HeadImageView v_invite_head;
    private ImageView v_invite_qr_code_img;
    private TextView v_invite_nike_name;
    /**
     * Starts empty so both share buttons do nothing until requestApi yields a non-empty short
     * link.
     */
    private String mShareUrl = "";
    public static void start(Context context) {
        // Logged-out users are sent to LoginActivity instead of this screen.
        if(!QHUser.isLogin()){
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        Intent intent = new Intent(context, InviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_invite);
        // The request starts before the views are looked up; its results go only into fields, so
        // no view is touched when it completes.
        requestApi();
        initView();
    }

    private void requestApi() {
        new BaseAsyncTask<GetInviteInfoBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse<GetInviteInfoBean> inviteInfoResponse = InviteModel.getInviteInfo();
                // The shortening call runs only for response code 0; otherwise mUrl keeps its
                // previous value, which is null on the first load.
                if(inviteInfoResponse.code == 0) {
                    mUrl = ShortConnectionModel.shortConnection(inviteInfoResponse.data.inviteUrl).ShortUrl;
                }
                return inviteInfoResponse;
            }

            @Override
            protected void onSuccess(APIResponse<GetInviteInfoBean> response) {
                // Only a non-empty short link replaces mShareUrl; otherwise the earlier value, at
                // first the empty string, stays.
                if(ValidateUtil.isNotEmpty(mUrl)) {
                    mShareUrl = mUrl;
                }
            }
        }.loading()
                .start(this);
    }


    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle("邀请有礼");
        v_invite_now = findViewById(R.id.v_invite_now);
        v_invite_qr_code = findViewById(R.id.v_invite_qr_code);
        v_invite_share_layout = findViewById(R.id.v_invite_share_layout);
        v_invite_share_cancel = findViewById(R.id.v_invite_share_cancel);
        v_invite_share_view = findViewById(R.id.v_invite_share_view);
        v_invite_head = findViewById(R.id.v_invite_head);
        v_invite_qr_code_img = findViewById(R.id.v_invite_qr_code_img);
        v_invite_nike_name = findViewById(R.id.v_invite_nike_name);
        v_invite_share = findViewById(R.id.v_invite_share);

        v_invite_now.setOnClickListener(this);
        v_invite_qr_code.setOnClickListener(this);
        v_invite_share_cancel.setOnClickListener(this);
        v_invite_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.v_invite_now:
                if(ValidateUtil.isNotEmpty(mShareUrl)) {
                    share();
                }
                break;
            case R.id.v_invite_qr_code:
                v_invite_share_layout.setVisibility(View.VISIBLE);
                // The QR bitmap encodes whatever mShareUrl holds at tap time and is sized 109 by
                // 108 dp, converted to pixels for this device.
                v_invite_qr_code_img.setImageBitmap(QRCodeUtil.createQRCodeBitmap(mShareUrl, ViewUtil.dpToPx(109,v.getContext()), ViewUtil.dpToPx(108,v.getContext())));
                v_invite_head.setHead(QHUser.getMemberAvatar());
                v_invite_nike_name.setText(QHUser.getUserName());
                break;
            case R.id.v_invite_share_cancel:
                v_invite_share_layout.setVisibility(View.GONE);
                break;
            case R.id.v_invite_share:
                if(ValidateUtil.isNotEmpty(mShareUrl)){
                    shareQR();
                }
                break;
        }
    }

    private void share() {
        ShareUtils shareUtils = new ShareUtils(this);
        // Title, text, the avatar's full image URL and the short link go to the share UI; only
        // completion gives feedback, while cancel and error are ignored.
        shareUtils.useDefaultGUI("送你超值大礼包，让运动不再被束缚",
                "教练在线直播教学，数十种在线运动课程任你选！",
                QNToken.getFullImgUrl(QHUser.getQHUser().memberAvatar),
                mShareUrl,
                true, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.toastShort("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }
        });
    }

    private void shareQR() {
        ScreenShotUtil screenShotUtil = new ScreenShotUtil(this);
        // The card is first passed to saveConstraintLayoutView with a null second argument; the
        // bitmap from getConstraintLayoutBitmap is then what goes to WeChat.
        screenShotUtil.saveConstraintLayoutView(v_invite_share_view, null);
        ShareUtils shareUtils = new ShareUtils(this);
        // As in share, only a completed share shows a toast; cancel and error are silent.
        shareUtils.shareToWechat(screenShotUtil.getConstraintLayoutBitmap(v_invite_share_view), new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtil.toastShort("分享成功");
            }

            @Override
            public void onCancel(Platform platform, int i) {

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }
        });

    }
}
