/*
 * Shows the logged-in member's wallet: balance, frozen amount, and a withdraw button whose look
 * and action depend on the member's bill info. onCreate starts the bill-info request and then
 * looks up the views that its success callback fills in, so that result lands in mBillInfoBean and
 * the views. onClick reads mBillInfoBean to decide whether to open the withdrawal screen or show
 * the tip layout that leads to the bank-info form. The pay and cash-success hooks both rerun the
 * same request, so the screen reloads after a payment or a withdrawal elsewhere.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.MemberBillInfoBean;
import com.raldedex.qianhong.api.model.CashModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;

/**
 * 钱包界面
 */

public class WalletActivity extends BaseActivity implements View.OnClickListener{
    private BaseUi mBaseUi;
    private TextView v_wallet_return;
    private TextView v_wallet_tip_cancel;
    private TextView v_wallet_tip_confirm;
    private ConstraintLayout v_wallet_tip_layout;
    /**
     * Latest bill info from memberBillInfo; null until the first request succeeds, and replaced on
     * each later reload.
     */
    private MemberBillInfoBean mBillInfoBean;
    private TextView v_wallet_balance;
    private TextView v_wallet_frozen;

    /**
     * 启动Activity，未登录时跳转登录界面
     */
    public static void start(Context context) {
        // The check is made when start is called, so a logged-out caller lands on login instead of
        // a wallet that cannot load.
        if(QHUser.isLogin()){
            context.startActivity(new Intent(context, WalletActivity.class));
        }else{
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_wallet);
        // The request only writes to views through onSuccess, so initView must have set those
        // fields by the time the result arrives.
        requestApi();
        registerPayCallBackBroadcastReceiver();
        registerCashBroadcastReceiver();
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.mine_wallet_tittle));
        // The toolbar's right-hand text button opens the bill details list.
        mBaseUi.getMyToolbar().setRightTextButton(getString(R.string.mine_wallet_details), view -> {
                BillDetailsActivity.start(view.getContext());
        });

        findViewById(R.id.v_wallet_recharge).setOnClickListener(this);
        findViewById(R.id.v_wallet_return_info).setOnClickListener(this);
        v_wallet_return = (TextView) findViewById(R.id.v_wallet_return);
        v_wallet_balance = (TextView) findViewById(R.id.v_wallet_balance);
        v_wallet_tip_layout = (ConstraintLayout) findViewById(R.id.v_wallet_tip_layout);
        v_wallet_tip_confirm = (TextView) findViewById(R.id.v_wallet_tip_confirm);
        v_wallet_tip_cancel = (TextView) findViewById(R.id.v_wallet_tip_cancel);
        v_wallet_frozen = (TextView) findViewById(R.id.v_wallet_frozen);
        // setFlags replaces all the paint's flags with the underline flag alone, rather than
        // adding it to them.
        v_wallet_frozen.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//添加下划线
        v_wallet_return.setOnClickListener(this);
        v_wallet_tip_confirm.setOnClickListener(this);
        v_wallet_tip_cancel.setOnClickListener(this);
    }

    /**
     * Loads bill info with a loading indicator and refreshes the balance, frozen text and withdraw
     * button background; called on create and again after each payment or cash event.
     */
    private void requestApi() {
        new BaseAsyncTask<MemberBillInfoBean>(){
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CashModel.memberBillInfo();
            }

            @Override
            protected void onSuccess(APIResponse<MemberBillInfoBean> response) {
                mBillInfoBean = response.data;
                //余额
                v_wallet_balance.setText(response.data.memebrWallet.walletDeposit + "");
                //冻结中
                v_wallet_frozen.setText("冻结中："+ response.data.memebrWallet.walletFrozen);

                // isCash of "0" gives the accent ripple background; any other value, including
                // null, gives the grey one.
                if("0".equals(mBillInfoBean.isCash)){//没有提现中的
                    v_wallet_return.setBackgroundResource(R.drawable.ripple_r3_coloraccent);
                }else{//有提现中的
                    v_wallet_return.setBackgroundResource(R.drawable.bg_rectangle_r3_999999);
                }
            }

        }.loading(true).start(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            //充值，点击进入充值Activity
            case R.id.v_wallet_recharge:
                RechargeActivity.start(v.getContext());
                break;

            //提现按钮
            case R.id.v_wallet_return:
                // Until the bill info has loaded (or when its request failed) there is nothing to
                // decide on.
                if (mBillInfoBean == null) {
                    break;
                }
                // isCard of "0" shows the tip; any other value hides a tip that may still be open
                // from an earlier tap.
                v_wallet_tip_layout.setVisibility("0".equals(mBillInfoBean.isCard)?View.VISIBLE:View.GONE);

                // Three outcomes: isCard "1" with isCash "0" opens withdrawal with the deposit as
                // the balance, for example deposit 50.5 passes "50.5"; isCard "0" shows the tip;
                // isCard "1" with any other isCash does nothing beyond hiding the tip.
                if("1".equals(mBillInfoBean.isCard) && "0".equals(mBillInfoBean.isCash)){//可以提现
                    WalletReturnActivity.start(v.getContext(),mBillInfoBean.memebrWallet.walletDeposit + "");
                }else if ("0".equals(mBillInfoBean.isCard)){//需要填写信息
                    v_wallet_tip_layout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.v_wallet_return_info:
                WalletReturnInfoActivity.start(v.getContext());
                break;

            //取消，放弃操作
            case R.id.v_wallet_tip_cancel:
                v_wallet_tip_layout.setVisibility(View.GONE);
                break;

            // Confirming the tip leads to the same bank-info form as the info entry; the tip
            // itself stays visible.
            case R.id.v_wallet_tip_confirm:
                WalletReturnInfoActivity.start(v.getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Reload after a payment so that the balance shown matches the server.
     */
    @Override
    protected void payCallBack(Intent intent) {
        requestApi();
    }

    /**
     * Reload after a withdrawal so that the balance, frozen amount and withdraw button state
     * update.
     */
    @Override
    protected void onCashSuccessUpdate() {
        requestApi();
    }
}
