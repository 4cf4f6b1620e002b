/*
 * Lets a logged-in user top up a balance, either with a preset amount from a grid loaded by
 * WalletModel.getRecharge or with a custom amount typed into a field, paid by Alipay or WeChat.
 * The grid holders and the pay path share mChecked, the selected preset, and the active mode is
 * read from the visibility of v_free_view, where GONE means preset mode. Pressing pay first runs
 * UserModel.thirdLoginCheckPhone; on success gotoPay validates and calls the chosen PayFactory
 * payer, and on error code 5000 a dialog offers to bind a phone. A pay result with status 1 closes
 * the screen.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetRechargeBean;
import com.raldedex.qianhong.api.bean.PayWayBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.api.model.WalletModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.pay.PayFactory;
import com.raldedex.qianhong.utils.PriceUtils;

import java.util.List;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView v_recharge_rv;
    private TextView v_recharge_price;
    private ImageView v_alipay_checked;
    private ImageView v_wechat_checked;
    private TextView v_default_price;
    private TextView v_other_price;
    private EditText v_input_price;
    private TextView v_recharge_confirm_pay;
    private BaseUi mBaseUi;
    /**
     * The selected preset: set to the first item when a non-empty list loads and replaced when a
     * grid item is tapped; it stays null until a non-empty list arrives.
     */
    private GetRechargeBean mChecked;
    private ConstraintLayout v_default_view;
    private ConstraintLayout v_free_view;
    private ConstraintLayout v_recharge_alipay_layout;
    private ConstraintLayout v_recharge_wechat_layout;
    /**
     * Last custom amount that parsed; it is kept between calls and only refreshed when the field
     * holds text that parses as a number.
     */
    private double mRechargePrice;
    private PayWayBean checkedData;
    /**
     * 0 selects Alipay and 1 selects WeChat; it starts at 0, so Alipay is used until the WeChat
     * row is tapped.
     */
    private int mPayWayPosition = 0;
    private int mPayStatus;
    /**
     * Guards the pay button while the phone check runs; it is cleared on entering checkIsBindPhone
     * and set back in both the success and the error handler.
     */
    private boolean isFirstClick = true;

    public static void start(Context context) {
        if (!QHUser.isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            context.startActivity(new Intent(context, RechargeActivity.class));
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_recharge);
        registerPayCallBackBroadcastReceiver();
        // The request starts before initView looks up v_recharge_rv; its success handler sets the
        // adapter on that view, so it relies on initView having run by then.
        requestApi();
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.mine_recharge));

        v_recharge_rv = (RecyclerView) findViewById(R.id.v_recharge_rv);
        v_recharge_price = (TextView) findViewById(R.id.v_recharge_price);//支付金额
        v_recharge_alipay_layout = (ConstraintLayout) findViewById(R.id.v_recharge_alipay_layout);//支付宝布局
        v_recharge_wechat_layout = (ConstraintLayout) findViewById(R.id.v_recharge_wechat_layout);//微信布局
        v_alipay_checked = (ImageView) findViewById(R.id.v_alipay_checked);//支付宝选中
        v_wechat_checked = (ImageView) findViewById(R.id.v_wechat_checked);//微信选中
        v_default_view = (ConstraintLayout)findViewById(R.id.v_default_view);
        v_other_price = (TextView) findViewById(R.id.v_other_price);
        v_free_view = (ConstraintLayout) findViewById(R.id.v_free_view);
        v_input_price = (EditText) findViewById(R.id.v_input_price);
        v_default_price = (TextView) findViewById(R.id.v_default_price);

        v_default_price.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        v_other_price.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线

        v_recharge_confirm_pay = (TextView) findViewById(R.id.v_recharge_confirm_pay);//确认充值

        v_recharge_rv.setLayoutManager(new GridLayoutManager(this, 3));
        v_input_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the raw typed text into the amount label with the currency prefix, e.g.
                // typing "12.5" shows the prefix then "12.5"; nothing is parsed or validated here.
                v_recharge_price.setText(getString(R.string.mine_rmb) + s.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {


            }
        });

        v_recharge_alipay_layout.setOnClickListener(this);
        v_recharge_wechat_layout.setOnClickListener(this);
        v_recharge_confirm_pay.setOnClickListener(this);
        v_default_price.setOnClickListener(this);
        v_other_price.setOnClickListener(this);

    }

    private void requestApi() {
        new BaseAsyncTask<List<GetRechargeBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return WalletModel.getRecharge();
            }

            @Override
            protected void onSuccess(APIResponse<List<GetRechargeBean>> response) {
                rechargeRvSetAdapter(response.data);
            }
        }.loading(true).start(this);
    }

    /**
     * 设置适配器
     */
    private void rechargeRvSetAdapter(final List<GetRechargeBean> data) {
        // Preselects the first preset only for a non-empty list; on an empty list mChecked keeps
        // its earlier value and the grid shows no items.
        if (ValidateUtil.isNotEmpty(data)) {
            mChecked = data.get(0);
        }
        v_recharge_rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RechargeHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((RechargeHolder) holder).setItemData(data.get(position));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only moves the choice and the checkmark; no payment starts until the confirm button
            // is pressed.
            case R.id.v_recharge_alipay_layout://支付宝选中
                mPayWayPosition = 0;
                v_alipay_checked.setVisibility(View.VISIBLE);
                v_wechat_checked.setVisibility(View.GONE);

                break;
            case R.id.v_recharge_wechat_layout://微信选中
                v_alipay_checked.setVisibility(View.GONE);
                v_wechat_checked.setVisibility(View.VISIBLE);
                mPayWayPosition = 1;
                break;
            // Returns to preset mode and shows the selected preset's amount, or 0 when no preset
            // has loaded.
            case R.id.v_default_price:
                v_default_view.setVisibility(View.VISIBLE);
                v_free_view.setVisibility(View.GONE);
                v_recharge_price.setText(getString(R.string.mine_rmb) + (mChecked == null ? 0 : mChecked.moneyAmount));
                break;
            case R.id.v_other_price:
                // INVISIBLE hides the preset grid but keeps its space; the label resets to 0 and
                // the field's text is kept, so the label shows 0 until the text changes again.
                v_default_view.setVisibility(View.INVISIBLE);
                v_free_view.setVisibility(View.VISIBLE);
                v_recharge_price.setText(getString(R.string.mine_rmb) + 0);
                break;
            case R.id.v_recharge_confirm_pay:
                // Ignores further taps while a phone check is still running.
                if (!isFirstClick) {
                    return;
                }
                checkIsBindPhone();
                break;
        }
    }

    /**
     * Clears isFirstClick first, so the guard in onClick holds until one of the handlers below
     * sets it back to true.
     */
    private void checkIsBindPhone() {
        isFirstClick = false;
        new BaseAsyncTask<Object>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.thirdLoginCheckPhone();
            }

            @Override
            protected void onSuccess(APIResponse<Object> APIResponse) {
                isFirstClick = true;
                gotoPay();
            }

            @Override
            protected void onAPIError(APIResponse response) {
                isFirstClick = true;
                // Only code 5000 opens the bind dialog; this override does not call its parent, so
                // any other error code here just re-enables the button.
                if (response.code == 5000) {
                    showIsBindPhoneDialog();
                }
            }
        }.loading(true).start(this);
    }

    /**
     * Confirm opens the phone-number screen with argument 2, the cancel button closes this
     * recharge screen, and onCancel does nothing.
     */
    public void showIsBindPhoneDialog() {
        DialogUtil.showConfirmDialog("为了确保账户安全以及权益有效 请先绑定手机号？", "不了", "去绑定", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                UpdatePhoneNubmerActivity.start(RechargeActivity.this, 2);
            }

            @Override
            public void onCancelClick() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Runs only after the phone check succeeds and picks preset or custom mode by v_free_view's
     * visibility. Example in custom mode: field "0.5" parses to 0.5 and is rejected as below 1;
     * field "20" pays 20.0 under the name "20元充值" with id "0".
     */
    private void gotoPay() {
        // The field is parsed whenever it has text, even in preset mode, but the value is only
        // used in custom mode. When the field is empty, mRechargePrice keeps its old value, but
        // the custom branch rejects empty text before that value could be paid. Text that is no
        // number, such as a lone ".", counts as empty.
        String otherRechargePrice = v_input_price.getText().toString().trim();
        if (ValidateUtil.isNotEmpty(otherRechargePrice)) {
            try {
                mRechargePrice = Double.parseDouble(otherRechargePrice);
            } catch (NumberFormatException e) {
                otherRechargePrice = "";
            }
        }
        // With no preset loaded (an empty list or a failed request) preset mode has nothing to pay.
        if (v_free_view.getVisibility() == View.GONE && mChecked == null) {
            ToastUtil.toastShort("请选择充值金额");
            return;
        }
        // Values other than 0 and 1 pay nothing; onClick only ever sets those two.
        switch (mPayWayPosition){
            case 0:
                if (v_free_view.getVisibility() == View.GONE) {//默认金额
                    // mChecked is non-null here because the check above returns early when preset
                    // mode has no preset.
                    PayFactory.createAlipay(this).payForCalorieCourse(mChecked.rechargeId,mChecked.rechargeName,mChecked.moneyAmount);
                } else{//其余金额
                    if (ValidateUtil.isEmpty(otherRechargePrice)) {
                        ToastUtil.toastShort("请输入金额");
                        break;
                    } else if (mRechargePrice < 1) {
                        ToastUtil.toastShort("不能小于1元");
                        break;
                    }
                    // The name is built from the trimmed raw text, not the parsed number, so "020"
                    // yields the name "020元充值" while the amount paid is 20.0.
                    PayFactory.createAlipay(this).payForCalorieCourse("0",otherRechargePrice + "元充值",mRechargePrice);
                }
                break;
            case 1:
                // Same rules and order of checks as the Alipay case, using the WeChat payer.
                if (v_free_view.getVisibility() == View.GONE) {//默认金额
                    PayFactory.createWechatPay(this).payForCalorieCourse(mChecked.rechargeId,mChecked.rechargeName,mChecked.moneyAmount);
                } else {//其余金额
                    if (ValidateUtil.isEmpty(otherRechargePrice)) {
                        ToastUtil.toastShort("请输入金额");
                        break;
                    } else if (mRechargePrice < 1) {
                        ToastUtil.toastShort("不能小于1元");
                        break;
                    }
                    //mRechargePrice >= 1 充值
                    PayFactory.createWechatPay(this).payForCalorieCourse("0",otherRechargePrice + "元充值",mRechargePrice);
                }
                break;
        }
    }

    @Override
    protected void payCallBack(Intent intent) {
        // Reads the status with 0 as the default when the extra is absent; only status 1 closes
        // the screen, and every other status leaves it open.
        mPayStatus = intent.getIntExtra("PAY_STATUS_KEY", 0);
        LogUtil.i("=========mPayStatus===========" + mPayStatus);
        switch (mPayStatus){
            case 1:
                finish();
                LogUtil.i("=========PAY_STATUS_SUCCESS===========");
                break;
        }
    }

    /**
     * An inner class, so it reads and writes the activity's mChecked and v_recharge_rv; its own
     * v_recharge_price field hides the activity's, which is why the label is reached through
     * RechargeActivity.this below.
     */
    public class RechargeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private GetRechargeBean mData;
        private final TextView v_recharge_price;

        public RechargeHolder(@NonNull View parent) {
            // Passes the parent only for layout params; attachToRoot is false because the
            // RecyclerView attaches the item itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item_recharge, (ViewGroup) parent, false));
            v_recharge_price = (TextView) itemView.findViewById(R.id.v_recharge_price);
            itemView.setOnClickListener(this);
        }

        public void setItemData(GetRechargeBean data) {
            mData = data;
            //设置选中状态
            if (mChecked == mData) {
                v_recharge_price.setBackgroundResource(R.drawable.bg_calorie_wallet_checked);
                v_recharge_price.setTextColor(getResources().getColor(R.color.color_ffffff));
                v_recharge_price.setText(getString(R.string.mine_rmb) + data.moneyAmount);
            } else {
                v_recharge_price.setBackgroundResource(R.drawable.bg_calorie_wallet);
                v_recharge_price.setTextColor(getResources().getColor(R.color.colorAccent));
            }

            // This overwrites the text set in the checked branch above.
            v_recharge_price.setText(PriceUtils.subZeroAndDot(data.moneyAmount + "") + "元");
            // Each bind also writes the selected preset's amount into the activity's amount label,
            // which needs mChecked to be non-null; that holds because holders are bound only for a
            // non-empty list.
            RechargeActivity.this.v_recharge_price.setText(getString(R.string.mine_rmb) + mChecked.moneyAmount);
        }

        @Override
        public void onClick(View v) {
            //记录选中的实体位置
            mChecked = mData;
            // Rebinds every item so both the old and the new selection redraw, and each rebind
            // also refreshes the activity's amount label.
            v_recharge_rv.getAdapter().notifyDataSetChanged();
        }
    }
}
