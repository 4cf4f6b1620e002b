/*
 * Shows the user-centre page. Once the view exists it builds a MimeUi around this fragment, makes
 * the title bar transparent, registers for user updates and fills the view. Each onUserUpdate call
 * refills the same view through initViewData. A click whose view id equals the toolbar's right
 * icon id opens the settings screen.
 */
package com.raldedex.qianhong.module.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.module.mine.ui.MimeUi;

/**
 * 用户中心
 *
 */

public class MimeFragment extends BaseFragment implements View.OnClickListener {

    private MimeUi mUi;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_mine_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mUi is created only here, after the view exists; onUserUpdate and onClick both use it,
        // so they rely on this step having run first.
        mUi = new MimeUi(this);
        mUi.setTitleBackgroundTransparent();
        registerUserUpdateBroadcastReceiver();
        initView();
    }


    private void  initView(){
        mUi.initViewData();
    }

    @Override
    protected void onUserUpdate() {
        mUi.initViewData();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == mUi.getMyToolbar().getRightIconViewId()) {//点击设置
            SettingActivity.start(v.getContext());
        }
    }
}
