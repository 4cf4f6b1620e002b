/*
 * Lets the member withdraw part or all of the balance passed in by the caller. The confirm button
 * hides the keyboard, checks the typed amount against a 1-yuan minimum and the balance, and only
 * then calls walletReturn. On success the confirmation layout is shown and a local cash-success
 * broadcast is sent; its OK button closes the screen.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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

/**
 * 钱包提现界面
 */

public class WalletReturnActivity extends BaseActivity {
    private BaseUi mBaseUi;
    private TextView v_all_change;
    private TextView v_confirm,v_confirm_success_ok;
    private EditText v_input_price;
    private TextView v_wallet_can_return;
    /**
     * The balance passed to start(): the limit of the amount and what "all" fills in.
     */
    private String mBalance;
    /**
     * The trimmed text as typed; this string, not mReturnPrice, is what the server receives.
     */
    private String mInputPrice;
    /**
     * Parsed amount, used only for the range checks; it keeps its old value when parsing fails,
     * but the cleared mInputPrice stops that value from being used.
     */
    private double mReturnPrice;
    private ConstraintLayout v_commit_success_layout;

    /**
     * 待提现余额， 启动Activity
     */
    public static void start(Context context, String balance) {
        // The balance travels as a string extra under "balance" and is read back in initView.
        Intent intent = new Intent(context, WalletReturnActivity.class);
        intent.putExtra("balance",balance);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_wallet_return);
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle("提现");
        mBalance = getIntent().getStringExtra("balance");
        v_input_price = (EditText) findViewById(R.id.v_input_price);
        v_all_change = (TextView) findViewById(R.id.v_all_change);
        v_wallet_can_return = (TextView) findViewById(R.id.v_wallet_can_return);
        v_confirm = (TextView) findViewById(R.id.v_confirm);
        v_commit_success_layout = (ConstraintLayout) findViewById(R.id.v_commit_success_layout);
        v_confirm_success_ok = (TextView) findViewById(R.id.v_confirm_success_ok);
        v_wallet_can_return.setText("可提现余额" + mBalance);
        // "All" copies the balance text into the field, so a full withdrawal sends exactly that
        // string.
        v_all_change.setOnClickListener(v -> v_input_price.setText(mBalance));
        v_confirm_success_ok.setOnClickListener(v -> finish());

        v_confirm.setOnClickListener(v -> {
            hintKeyboard();//隐藏键盘
            mInputPrice = v_input_price.getText().toString().trim();
            //判断输入的金额是否合法
            if(ValidateUtil.isNotEmpty(mInputPrice)) {
                // Parsed only when the input is non-empty; an empty input is caught by the next
                // check, and so is text that is no number, such as a lone ".".
                try {
                    mReturnPrice = Double.parseDouble(mInputPrice);
                } catch (NumberFormatException e) {
                    mInputPrice = "";
                }
            }
            // The checks run in order and the first match wins: with balance "50.5", "" or "."
            // asks for an amount, "0.5" is under 1 yuan, "60" exceeds the balance, and "20" goes
            // to walletReturn.
            if (ValidateUtil.isEmpty(mInputPrice)) {
                ToastUtil.toastShort("请输入金额");
            }else if(mReturnPrice < 1){
                ToastUtil.toastShort("不能小于1元");
            }else if(mReturnPrice > Double.parseDouble(mBalance)){
                ToastUtil.toastShort("提现金额大于余额");
            }else{
                walletReturn();
            }
        });
    }

    /**
     * Submits mInputPrice with a loading indicator; nothing is shown here on failure.
     */
    private void walletReturn() {
        new BaseAsyncTask<CashMemberBean>(){

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CashModel.cashMember(mInputPrice);
            }

            @Override
            protected void onSuccess(APIResponse<CashMemberBean> response) {
                // The success layout only offers OK, which finishes the activity.
                v_commit_success_layout.setVisibility(View.VISIBLE);
                // Local broadcast in this process, sent so other screens listening for cash
                // success can refresh.
                LocalBroadcastManager.getInstance(WalletReturnActivity.this).sendBroadcast(new Intent(BroadcastReceiverKey_CashSuccess));
            }
        }.loading(true).start(this);
    }

    /**
     * 隐藏键盘
     */
    private void hintKeyboard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so hiding is skipped in that case.
        if (imm != null) {
            imm.hideSoftInputFromWindow(v_input_price.getWindowToken(), 0);
        }
    }
}
