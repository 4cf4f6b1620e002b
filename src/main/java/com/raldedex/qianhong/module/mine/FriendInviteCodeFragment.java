/*
 * Lets the user type a friend's invite code and send it to the server. The fragment inflates its
 * layout and fills in a fixed rule text. On the activation tap it trims the input and either
 * prompts for a code when it is empty or starts a background InviteModel.addInviteBook request. A
 * toast is shown only in onSuccess; no other outcome is handled in this class.
 */
package com.raldedex.qianhong.module.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.InviteModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;

/**
 * 好友邀请码
 */

public class FriendInviteCodeFragment extends BaseFragment {

    private EditText v_friend_invite_code;
    private TextView v_friend_invite_code_activation;
    private TextView v_friend_invite_code_rule_content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment_friend_invite_code,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views are looked up only here, after onCreateView has returned the inflated layout.
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        v_friend_invite_code = findViewById(R.id.v_friend_invite_code);
        v_friend_invite_code_activation = findViewById(R.id.v_friend_invite_code_activation);
        v_friend_invite_code_rule_content = findViewById(R.id.v_friend_invite_code_rule_content);

        String ruleContent = "1.把邀请码分享给好友,好友通过你的分享下载芊泓APP并完成消费,你就可以获得好友消费金额的1%的现金收入.";

        v_friend_invite_code_rule_content.setText(ruleContent);
        v_friend_invite_code_activation.setOnClickListener(view -> {
            // Because the text is trimmed, input made only of spaces counts as empty and gets the
            // prompt instead of a request.
            String code = v_friend_invite_code.getText().toString().trim();
            if (ValidateUtil.isNotEmpty(code)) {
                requestApi(code);
            } else {
                ToastUtil.toastShort("请输入邀请码");
            }
        });
    }

    private void requestApi(String code) {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Runs off the main thread and sends the code captured at tap time, so edits to
                // the field after the tap do not change what is submitted.
                return InviteModel.addInviteBook(code);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // Shown only when the task reports success; a failed activation gets no message
                // from this class.
                ToastUtil.toastShort("激活成功！");
            }
        }.loading(true)
                .start(getContext());
    }
}
