/*
 * Edits the bank details used for withdrawals: holder name, card number, bank name and phone.
 * onCreate starts a request for the saved card and then sets up the four labelled inputs that its
 * success callback fills. Submit runs checkData, which requires every field and only then calls
 * updateInfo to save them; success closes the screen and shows a toast.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CashMemberBean;
import com.raldedex.qianhong.api.model.CashModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.widget.InputWithLeftTripView;

/**
 * 提现信息界面
 */

public class WalletReturnInfoActivity extends BaseActivity {
    private BaseUi mBaseUi;
    private InputWithLeftTripView v_real_name;
    private InputWithLeftTripView v_card_no;
    private InputWithLeftTripView v_bank_name;
    private InputWithLeftTripView v_phone_no;
    private TextView v_commit;
    /**
     * Saved card returned by getMembercard; it stays null when the response has no data and is
     * used only to prefill the fields.
     */
    private CashMemberBean mCashMemberBean;

    /**
     * 启动 Activity
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, WalletReturnInfoActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_wallet_return_info);
        // As with the wallet screen, the prefill writes to views that initView assigns, so they
        // must exist before the response is delivered.
        getWalletReturnInfo();
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle("提现信息");
        mBaseUi.setBackAction(true);
        v_real_name = (InputWithLeftTripView) findViewById(R.id.v_real_name);
        v_card_no = (InputWithLeftTripView) findViewById(R.id.v_card_no);
        v_bank_name = (InputWithLeftTripView) findViewById(R.id.v_bank_name);
        v_phone_no = (InputWithLeftTripView) findViewById(R.id.v_phone_no);
        v_commit = (TextView) findViewById(R.id.v_commit);

        v_real_name.setLeftTriptext("姓名");
        v_real_name.setInputHintText("请输入持卡人姓名");

        v_card_no.setLeftTriptext("卡号");
        // Card number and phone use the phone input type, which opens a dial-pad keyboard for
        // digits.
        v_card_no.setInputHintText("请输入银行卡卡号" , InputType.TYPE_CLASS_PHONE);

        v_bank_name.setLeftTriptext("开户行");
        v_bank_name.setInputHintText("请输入开户行名称");

        v_phone_no.setLeftTriptext("手机号");
        v_phone_no.setInputHintText("请输入手机号" , InputType.TYPE_CLASS_PHONE);

        v_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkData();
            }
        });
    }

    private void getWalletReturnInfo(){
        new BaseAsyncTask<CashMemberBean>(){
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CashModel.getMembercard();
            }

            @Override
            protected void onSuccess(APIResponse<CashMemberBean> response) {
                // A response without data leaves the fields empty for first-time entry.
                if(ValidateUtil.isNotEmpty(response.data)){
                    mCashMemberBean = response.data;
                    v_real_name.setInputText(mCashMemberBean.realname);
                    v_card_no.setInputText(mCashMemberBean.payAccount);
                    v_bank_name.setInputText(mCashMemberBean.bankName);
                    v_phone_no.setInputText(mCashMemberBean.mobilePhone);
                }
            }

            @Override
            protected void onAPIError(APIResponse response) {
            }
        }.loading(true).start(this);
    }

    /**
     * Fields are checked top to bottom and only the first empty one is reported, so a blank name
     * and a blank phone show just the name prompt.
     */
    public void checkData() {
        if (ValidateUtil.isEmpty(v_real_name.getInputText())) {
            ToastUtil.toastShort("请输入持卡人姓名");
            return;
        }

        if (ValidateUtil.isEmpty(v_card_no.getInputText())) {
            ToastUtil.toastShort("请输入银行卡卡号");
            return;
        }
        if (ValidateUtil.isEmpty(v_bank_name.getInputText())) {
            ToastUtil.toastShort("请输入开户行名称");
            return;
        }
        if(ValidateUtil.isEmpty(v_phone_no.getInputText())){
            ToastUtil.toastShort("请输入手机号");
            return;
        }
        updateInfo();

    }

    /**
     * 更新
     */
    private void updateInfo(){
        new BaseAsyncTask<CashMemberBean>(){

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // The fields are read again on the worker thread, so edits made after tapping
                // submit can still be sent.
                return CashModel.membercard(v_real_name.getInputText(),v_card_no.getInputText(),v_bank_name.getInputText(),v_phone_no.getInputText());
            }

            @Override
            protected void onSuccess(APIResponse<CashMemberBean> response) {
                // Finishing before the toast is fine because the toast does not depend on this
                // activity staying open.
                finish();
                ToastUtil.toastShort("提交成功");
            }
        }.loading(true).start(this);

    }
}
