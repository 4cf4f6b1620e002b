/*
 * Shows the user's invite code in an edit field and lets the user copy it with a long press,
 * request it again, or share it through the OnekeyShare sheet. The code comes from
 * InviteModel.addInviteCode run in a BaseAsyncTask, and on success its inviteCode fills the field.
 * onViewCreated starts the request before initView looks the views up; the success handler writes
 * to the field, so it relies on initView having run by then.
 */
package com.raldedex.qianhong.module.mine;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.AddInviteCodeBean;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.cache.QHUser;

public class MyInviteCodeFragment extends BaseFragment {

    /**
     * Filled by the request's success handler; its current text is read when copying and when
     * sharing.
     */
    private EditText v_my_invite_code;
    private TextView v_my_invite_code_re;
    private TextView v_my_invite_code_rule_content;
    private TextView v_my_invite_code_share;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment_my_invite_code,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestApi();
        initView();
    }

    private void initView(){
        v_my_invite_code = (EditText) findViewById(R.id.v_my_invite_code);
        v_my_invite_code_re = (TextView) findViewById(R.id.v_my_invite_code_re);
        v_my_invite_code_rule_content = (TextView) findViewById(R.id.v_my_invite_code_rule_content);
        v_my_invite_code_share = (TextView) findViewById(R.id.v_my_invite_code_share);

        v_my_invite_code_rule_content.setText("1.把邀请码分享给好友,好友通过你的分享下载芊泓APP并完成消费,你就可以获得好友消费金额的1%的现金收入.");

        //长按邀请码复制
        v_my_invite_code.setOnLongClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(v_my_invite_code.getText().toString());
            ToastUtil.toastShort("已复制");
            // Returning false leaves the long press unconsumed, so the view's own long-press
            // handling still runs after the copy.
            return false;
        });

        //注册邀请码
        v_my_invite_code_re.setOnClickListener(v -> requestApi());

        //分享邀请码
        v_my_invite_code_share.setOnClickListener(v -> {
            OnekeyShare oks = new OnekeyShare();
            // Shares whatever text the field holds at click time, so an edited or still empty
            // field is shared as it is.
            oks.setText("芊泓运动注册邀请码:" +  v_my_invite_code.getText().toString());
            // 启动分享GUI
            oks.show(v.getContext());
        });
    }




    private void requestApi() {
        new BaseAsyncTask<AddInviteCodeBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Passes 1 when the user's authenFlag equals "0" and 2 for any other value,
                // including null, since "0".equals(null) is false.
                return InviteModel.addInviteCode("0".equals(QHUser.getQHUser().authenFlag) ? 1 : 2);
            }

            @Override
            protected void onSuccess(APIResponse<AddInviteCodeBean> response) {
                v_my_invite_code.setText(response.data.inviteCode);
            }
        }.loading(true).start(getContext());
    }


}
