/*
 * Shows a titled screen with a back action whose one clickable view, v_logout, logs the current
 * user out through QHUser and then closes the screen; start opens it from any context with no
 * extras.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.cache.QHUser;

/**
 * 意见反馈
 */

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    private BaseUi mUi;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_feedback);
        // Created after setContentView, because initView then looks up v_logout in this inflated
        // layout.
        mUi = new BaseUi(this);
        initView();
    }

    private void initView() {
        mUi.setTitle("意见反馈");
        mUi.setBackAction(true);
        mUi.findViewByIdAndSetClick(R.id.v_logout);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.v_logout) {
            // Logout runs before finish, so the user state is already cleared when the screen goes
            // away.
            QHUser.logout();
            finish();
        }
    }
}
