/*
 * Resets the account password using a phone number and an SMS code. When the SMS widget sends a
 * code, it reads the current phone field. Submitting runs three checks in order: every field must
 * be filled, the new password must have at least 6 characters, and both password fields must
 * match. The first check that fails shows a toast and stops. Only input that passes all three is
 * sent through resetPwdBySMS on a BaseAsyncTask. On success the session is cleared, the login
 * screen opens and this screen closes.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.widget.TextInputInputView;

public class UpdatePasswordActivity extends BaseActivity {

    private BaseUi mUi;
    /**
     * Four text-input widgets for phone, code, new password and confirmation, in the order shown
     * on the form.
     */
    private TextInputInputView v_sms, v_phone, v_new_password, v_comfirm_password;
    private TextView v_submit;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UpdatePasswordActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_password);
        mUi = new BaseUi(this);
        initView();
    }

    private void initView() {
        mUi.setBackAction(true);
        mUi.setTitle("修改密码");
        v_phone = (TextInputInputView) mUi.findViewById(R.id.v_phone);
        v_sms = (TextInputInputView) mUi.findViewById(R.id.v_sms);
        v_new_password = (TextInputInputView) mUi.findViewById(R.id.v_new_password);
        v_comfirm_password = (TextInputInputView) mUi.findViewById(R.id.v_comfirm_password);
        v_phone = (TextInputInputView) mUi.findViewById(R.id.v_phone);
        v_submit = (TextView) mUi.findViewById(R.id.v_submit);

        v_phone.setPhoneTextStyle();
        v_sms.setCheckSmsStyle();
        v_new_password.setPasswordTextStyle();
        v_new_password.setName("新密码");
        v_comfirm_password.setPasswordTextStyle();
        v_comfirm_password.setName("确认新密码");
        v_phone.setLineVisibility(View.GONE);
        v_sms.setLineVisibility(View.GONE);
        v_new_password.setLineVisibility(View.GONE);
        v_comfirm_password.setLineVisibility(View.GONE);

        // The code is sent to whatever is in the phone field at tap time, even if it is empty or
        // later edited.
        v_sms.setOnSendSMS(() -> v_phone.getValue());
        v_submit.setOnClickListener(view -> {
            String phone = v_phone.getValue();
            String sms = v_sms.getValue();
            String newPassword = v_new_password.getValue();
            String confirmPassword = v_comfirm_password.getValue();

            // This runs first, so a blank field reports missing information even when the
            // passwords also differ.
            if (ValidateUtil.isEmptyOr(phone, sms, newPassword, confirmPassword)) {
                ToastUtil.toastShort("请填写完整信息");
                return;
            }
            // The length is counted in chars, so "abc12" has length 5 and is rejected, while
            // "abc123" passes.
            if (newPassword.length() < 6) {
                ToastUtil.toastShort("密码最少6位");
                return;
            }
            // The comparison is exact and case-sensitive: "Abc123" and "abc123" count as
            // different.
            if (!newPassword.equals(confirmPassword)) {
                ToastUtil.toastShort("新密码不一致");
                return;
            }
            new BaseAsyncTask() {
                @Override
                protected APIResponse doWorkBackground() throws Exception {
                    // The captured phone, code and new password are sent exactly as read at submit
                    // time.
                    return UserModel.resetPwdBySMS(phone, sms, newPassword);
                }

                @Override
                protected void onSuccess(APIResponse apiResponse) {
                    ToastUtil.toastShort("密码修改成功");
                    // The session is dropped so the user must sign in again with the new password.
                    QHUser.logout();
                    LoginActivity.start(getContext());
                    UpdatePasswordActivity.this.finish();
                }

                @Override
                protected void onError(@Nullable Exception e) {
                    // All failures, whether network or server, show this single message.
                    ToastUtil.toastShort("密码修改失败，请重试");
                }
            }.loading(true).start(UpdatePasswordActivity.this);
        });
    }
}
