/*
 * Either changes the account's phone number or binds a phone number, depending on the integer
 * "mType" extra passed to start(). Type 1 means change; any other value means bind. The same value
 * picks the title. Both flows read a phone number and an SMS code, require both to be filled, and
 * send them through a BaseAsyncTask. A change logs the user out and opens login. A bind saves the
 * returned user, syncs the upload token, and for type 3 also sends a local broadcast and opens
 * certification before closing.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.widget.TextInputInputView;

public class UpdatePhoneNubmerActivity extends BaseActivity {

    private BaseUi mUi;
    private TextInputInputView v_sms, v_phone;
    private TextView v_submit;
    private int mType;//类型 1 修改手机号，其他 绑定手机号

    public static void start(Context context,int type) {
        Intent intent = new Intent(context, UpdatePhoneNubmerActivity.class);
        intent.putExtra("mType",type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_account_phone_number);
        mUi = new BaseUi(this);
        // A missing extra defaults to 1, so a plain launch is treated as a phone-number change.
        mType=getIntent().getIntExtra("mType",1);
        initView();
    }

    private void initView() {
        mUi.setBackAction(true);
        mUi.setTitle(mType==1?"修改手机号码":"绑定手机号码");
        v_phone = (TextInputInputView) mUi.findViewById(R.id.v_phone);
        v_sms = (TextInputInputView) mUi.findViewById(R.id.v_sms);
        v_phone = (TextInputInputView) mUi.findViewById(R.id.v_phone);
        v_submit = (TextView) mUi.findViewById(R.id.v_submit);

        v_phone.setPhoneTextStyle();
        v_sms.setCheckSmsStyle();
        v_phone.setLineVisibility(View.GONE);
        v_sms.setLineVisibility(View.GONE);

        // The SMS widget reads the phone field when it sends a code.
        v_sms.setOnSendSMS(() -> v_phone.getValue());
        v_submit.setOnClickListener(view -> {
            String phone = v_phone.getValue();
            String sms = v_sms.getValue();

            // Both fields must be non-empty; otherwise the request is not sent.
            if (ValidateUtil.isEmptyOr(phone, sms)) {
                ToastUtil.toastShort("请填写完整信息");
                return;
            }
            // Type 1 goes to updatePhone and every other type to bindPhone, both with phone and
            // code.
            if(mType==1){
                updatePhone(phone,sms);
            }else{
                bindPhone(phone,sms);
            }

        });
    }

    /**
     * Binds the number through the third-party-login bind call, which returns a user that replaces
     * the cached one.
     */
    private void bindPhone(String mobile,String code) {
        new BaseAsyncTask<UserBean>() {
            @Override
            protected APIResponse<UserBean> doWorkBackground() throws Exception {
                return UserModel.thirdLoginBindLogin(mobile,code);
            }

            @Override
            protected void onSuccess(APIResponse<UserBean> apiResponse) {
                ToastUtil.toastShort("绑定成功");
                // The user is saved before the token sync, so the sync runs with the new session
                // in place.
                QHUser.saveUser(apiResponse.data);
                QNToken.syncToken();

                // Types other than 1 and 3 only save, sync and close. Type 3 also broadcasts
                // locally with the RenZhengSuccess action and opens CertificationActivity.
                if(mType==3){
                    LocalBroadcastManager.getInstance(UpdatePhoneNubmerActivity.this).sendBroadcast(new Intent(BroadcastReceiverKey_RenZhengSuccess));
                    CertificationActivity.start(getContext());
                }

                UpdatePhoneNubmerActivity.this.finish();
            }
        }.loading(true).start(this);
    }

    /**
     * After a successful change the session is cleared, so the user must log in again with the new
     * number.
     */
    private void updatePhone(String mobile,String code) {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.updateMobile(mobile,code);
            }

            @Override
            protected void onSuccess(APIResponse apiResponse) {
                ToastUtil.toastShort("修改成功");
                QHUser.logout();
                LoginActivity.start(getContext());
                UpdatePhoneNubmerActivity.this.finish();
            }
        }.loading(true).start(this);
    }
}
