/*
 * Shows the about screen and checks whether the server has a newer app build than the one coded
 * here. onCreate starts the version request and then wires the views. The request's success
 * handler fills mApkUrl, mUpdateMsg and mIsNewVersion and writes the latest-version label. onClick
 * reads that state and opens the update dialog only when a higher version was reported; the
 * dialog's confirm button starts the download from mApkUrl. The feedback row sends a logged-out
 * user to login and a logged-in user to a web page.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CheckAppBean;
import com.raldedex.qianhong.api.model.CheckAppVersionModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.utils.DownUtils;
import com.raldedex.qianhong.widget.SettingItemView;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 关于我们：
     */
    private TextView v_about_us_text;
    /**
     * 当前version：
     */
    private SettingItemView v_version_current;
    /**
     * 最新版本：
     */
    private TextView v_version_new;
    /**
     * 意见建议
     */
    private SettingItemView v_about_suggest;
    /**
     * Helper bound to this activity; it sets up the back action and registers the download row for
     * clicks.
     */
    private BaseUi mUi;
    /**
     * True until the check reports a higher server version, so no update is offered before it
     * answers or when it fails.
     */
    private boolean mIsNewVersion = true;
    /**
     * Both stay null until the version check succeeds, so they are read only behind the
     * mIsNewVersion check in onClick.
     */
    private String mUpdateMsg;
    private String mApkUrl;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_about);
        mUi = new BaseUi(this);
        // The request starts before initView, but its success handler writes v_version_new, which
        // initView assigns.
        requestApi();
        initView();
    }

    private void initView() {
        mUi.setBackAction(true);
        v_about_us_text = findViewById(R.id.v_about_us_text);
        v_version_current = findViewById(R.id.v_version_current);
        v_version_new = findViewById(R.id.v_version_new);
        v_about_suggest = findViewById(R.id.v_about_suggest);
        // Clicks on this row arrive in onClick under R.id.v_new_version_download.
        mUi.findViewByIdAndSetClick(R.id.v_new_version_download);
        v_about_suggest.setOnClickListener(this);
        v_version_current.setRightIconVisibility(false);
        // The same version string is parsed in requestApi, so both places must change together.
        v_version_current.setContentText("2.7.1");
    }

    private void requestApi() {
        new BaseAsyncTask<CheckAppBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CheckAppVersionModel.checkApp();
            }

            @Override
            protected void onSuccess(APIResponse<CheckAppBean> response) {
                mApkUrl = response.data.apk;
                mUpdateMsg = response.data.updateMsg;
                // Dots are stripped and the digits read as one integer, e.g. server "2.8.0"
                // becomes 280 and the local "2.7.1" becomes 271.
                int appversion = Integer.parseInt(response.data.version.replaceAll("\\.", ""));
                int localversion = Integer.parseInt("2.7.1".replaceAll("\\.", ""));
                // Equal or lower means no update. With 280 against 271 this is false, so the label
                // shows "2.8.0" and the download row becomes active.
                mIsNewVersion = appversion <= localversion;
                v_version_new.setText(mIsNewVersion ? "当前已是最新版" : response.data.version);
            }
        }.start(this);

    }

    public void showVersionNewestDialog() {
        // Confirm downloads from the URL saved by the version check. Cancel and dismiss do
        // nothing, so the user can ask again later.
        DialogUtil.showConfirmDialog("版本更新", mUpdateMsg, "下次再说", "马上更新", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                DownUtils.downLoadApp(AboutActivity.this, mApkUrl);
            }

            @Override
            public void onCancel() {

            }


            @Override
            public void onCancelClick() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_new_version_download:
                // Clicks are ignored until the check reports a higher server version.
                if (!mIsNewVersion) {
                    showVersionNewestDialog();
                }
                break;
            case R.id.v_about_suggest:
                // A logged-out user is sent to login, and the return skips the feedback page.
                if (!QHUser.isLogin()) {
                    v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
                    return;
                }
                WebViewActivity.actionStart(v.getContext(), "意见反馈", "https://feedback.example/appShare/advice.html");
                break;
        }
    }
}
