/*
 * Shows the calorie card offers, their coupons and three pay ways, then buys the chosen card.
 * onCreate calls requestApi, which loads the card list and the wallet in the background. Its
 * onSuccess fills the card grid and the pay-way list, then fetches coupons for the first card. The
 * pay button runs checkIsBindPhone, then gotoPay, which either asks to pay from the balance or
 * starts an Alipay or WeChat flow. A status of 1 in payCallBack, or a direct purchase, ends in
 * PurchaseCalorie. The selected card, coupon code, coupon price, pay way, amount and order id are
 * fields that these steps read and write in turn.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetCalorieBean;
import com.raldedex.qianhong.api.bean.GetOrderBean;
import com.raldedex.qianhong.api.bean.GetSuitTicketBean;
import com.raldedex.qianhong.api.bean.GetWalletBean;
import com.raldedex.qianhong.api.bean.PayWayBean;
import com.raldedex.qianhong.api.bean.PurchaseCalorieBean;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.api.model.WalletModel;
import com.raldedex.qianhong.api.model.YouhuiquanModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.pay.PayFactory;
import com.raldedex.qianhong.utils.TimeUtils;
import com.raldedex.qianhong.widget.dialog.YouHuiQuanDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalorieWalletActivity extends BaseActivity implements View.OnClickListener {
    private BaseUi mBaseUi;
    /**
     * 热量钱包
     */
    private TextView v_calorie_wallet_day_remaining;
    private RecyclerView v_calorie_wallet_rv;
    private TextView v_calorie_wallet_interest_text;
    private TextView v_calorie_wallet_interest_details;
    private ImageView v_calorie_wallet_interest_arrow;
    private TextView v_calorie_wallet_recharge_price;
    private RecyclerView v_calorie_wallet_pay_way_rv;
    private View v_calorie_wallet_confirm_pay;
    private TextView v_calorie_usable;
    /**
     * Filled by the order listener of the Alipay or WeChat flow in gotoPay. PurchaseCalorie polls
     * the order status with this id; it stays empty for balance or zero-amount purchases.
     */
    private String mOrderId = "";
    /**
     * The last status read in payCallBack from the PAY_STATUS_KEY extra.
     */
    private int mPayStatus;
    /**
     * Assigned on the background thread in requestApi. PayWayHolder shows its walletDeposit on the
     * balance row only when it is not null.
     */
    private GetWalletBean mWalletBean;
    /**
     * Guards the pay button against repeat taps while a check or payment is in flight. It is
     * cleared in checkIsBindPhone and set back on API errors, on pay statuses 2 and 3 and when the
     * balance dialog is closed without confirming.
     */
    private boolean isFirstClick = true;
    /**
     * The selected card. It is set to the first loaded item and replaced when a card is tapped.
     * CalorieHolder compares it by reference to decide the highlight, and gotoPay and
     * PurchaseCalorie read its price, cardCode and cardName.
     */
    private GetCalorieBean mCalorieCkecked;
    /**
     * Coupons for the currently selected card, replaced on each getYouhuiquan success. The coupon
     * dialog's item positions index into this list.
     */
    private List<GetSuitTicketBean> mSuitTicketBeans = new ArrayList<>();
    /**
     * An empty value means no coupon is chosen. gotoPay then charges the card price instead of
     * mResultAmount. It is reset to empty whenever another card is tapped.
     */
    private String mTicketCode = "";
    /**
     * 优惠券后的金额
     */
    private String mResultAmount;
    /**
     * 0 is balance, 1 is Alipay and 2 is WeChat. This matches the row order built in initPayWayRv
     * and the cases in gotoPay; initPayWayRv starts it at 1.
     */
    private int mPayWayPosition;
    /**
     * 实际支付金额
     */
    private double mPayAmount = 0;
    /**
     * The pay-way row whose check mark is shown. PayWayHolder compares it by reference, so it must
     * be one of the beans in the adapter's list.
     */
    private PayWayBean checkedData;

    /**
     * Users who are not logged in are sent to LoginActivity instead, so this screen only opens
     * with a logged-in QHUser, whose extend info initView reads.
     */
    public static void start(Context context) {
        if (!QHUser.isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            context.startActivity(new Intent(context, CalorieWalletActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_calorie_wallet);
        registerPayCallBackBroadcastReceiver();

        // The results of this request are bound in its onSuccess, which uses the views that
        // initView looks up.
        requestApi();
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.mine_calorie_wallet_tittle));

        v_calorie_wallet_day_remaining = (TextView) findViewById(R.id.v_calorie_wallet_day_remaining);
        v_calorie_wallet_rv = (RecyclerView) findViewById(R.id.v_calorie_wallet_rv);
        v_calorie_wallet_interest_text = (TextView) findViewById(R.id.v_calorie_wallet_interest_text);
        v_calorie_wallet_interest_details = (TextView) findViewById(R.id.v_calorie_wallet_interest_details);
        v_calorie_wallet_interest_arrow = (ImageView) findViewById(R.id.v_calorie_wallet_interest_arrow);
        v_calorie_wallet_recharge_price = (TextView) findViewById(R.id.v_calorie_wallet_recharge_price);
        v_calorie_wallet_pay_way_rv = (RecyclerView) findViewById(R.id.v_calorie_wallet_pay_way_rv);
        v_calorie_wallet_confirm_pay = findViewById(R.id.v_calorie_wallet_confirm_pay);
        v_calorie_usable = (TextView) findViewById(R.id.v_calorie_usable);


        //热量剩余时间
        long calorieEtime = QHUser.getQHUser().userExtendBean.calorieEtime;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        long mDeadLine = TimeUtils.daysOfTwo(TimeUtils.stampToDate(calorieEtime + ""), today);
        if (mDeadLine > 0) {
            v_calorie_wallet_day_remaining.setText(mDeadLine + "");
        } else {
            v_calorie_wallet_day_remaining.setText(0+"");
        }


        // Two columns of card offers, with bottom spacing from the shared grid decoration.
        v_calorie_wallet_rv.setLayoutManager(new GridLayoutManager(this, 2));
        v_calorie_wallet_rv.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationGrid2Bottom());

        // All three clicks are routed through onClick's switch on the view id.
        v_calorie_wallet_interest_text.setOnClickListener(this);
        v_calorie_wallet_confirm_pay.setOnClickListener(this);
        v_calorie_usable.setOnClickListener(this);
    }


    /**
     * Two calls run in one background task. Only the card list is returned to onSuccess; the
     * wallet result is stored straight into mWalletBean before the task finishes.
     */
    private void requestApi() {
        // 热量钱包
        new BaseAsyncTask<List<GetCalorieBean>>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse<List<GetCalorieBean>> result = WalletModel.getCalorie();
                mWalletBean = (GetWalletBean) WalletModel.getWallet().data;
                return result;
            }

            @Override
            protected void onSuccess(APIResponse<List<GetCalorieBean>> result) {
                // 热量钱包
                calorieRvSetAdapter(result.data);
                // Built only after the wallet has loaded, so the balance row can show the deposit
                // when it binds.
                initPayWayRv();
                //获取优惠券
                if (ValidateUtil.isNotEmpty(result.data)) {
                    getYouhuiquan(result.data.get(0));
                }
            }
        }.loading(true).start(this);
    }

    /**
     * Preselects the first card when the list is not empty. The adapter keeps the list it was
     * given, and each bind compares its item with mCalorieCkecked.
     */
    private void calorieRvSetAdapter(List<GetCalorieBean> data) {
        if (ValidateUtil.isNotEmpty(data)) {
            mCalorieCkecked = data.get(0);
        }

        v_calorie_wallet_rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new CalorieHolder(viewGroup);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
                ((CalorieHolder) viewHolder).setItemData(data.get(position));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_calorie_wallet_interest_text:
                // Expands or collapses the interest details and flips the arrow to match, starting
                // from the GONE state.
                if (v_calorie_wallet_interest_details.getVisibility() == View.GONE) {
                    v_calorie_wallet_interest_details.setVisibility(View.VISIBLE);
                    v_calorie_wallet_interest_arrow.setImageResource(R.mipmap.arrow_up);
                } else {
                    v_calorie_wallet_interest_details.setVisibility(View.GONE);
                    v_calorie_wallet_interest_arrow.setImageResource(R.mipmap.arrow_down);
                }
                break;
            case R.id.v_calorie_wallet_confirm_pay:
                // Taps while a check or payment is running are ignored until isFirstClick is set
                // back to true.
                if (isFirstClick) {
                    checkIsBindPhone();
                }
                break;
            case R.id.v_calorie_usable:
                // A new dialog is built on each tap but shown only when coupons exist. Picking one
                // shows its name and its discounted resultAmount, and stores its ticketCode for
                // gotoPay and PurchaseCalorie.
                YouHuiQuanDialog dialog = new YouHuiQuanDialog(this, mSuitTicketBeans);
                dialog.setItemListenter(position -> {
                    dialog.dismiss();
                    v_calorie_usable.setText(mSuitTicketBeans.get(position).ticketName);
                    v_calorie_usable.setTextColor(getResources().getColor(R.color.colorAccent));
                    mResultAmount = mSuitTicketBeans.get(position).resultAmount;
                    v_calorie_wallet_recharge_price.setText(mResultAmount);
                    mTicketCode = mSuitTicketBeans.get(position).ticketCode;
                });
                if(ValidateUtil.isNotEmpty(mSuitTicketBeans)){
                    dialog.show();
                }
                break;
        }
    }

    /**
     * Disables the pay button, then asks the server whether a phone is bound. On success it goes
     * on to gotoPay. Any API error re-enables the button, and code 5000 also opens the bind-phone
     * prompt.
     */
    private void checkIsBindPhone() {
        isFirstClick = false;

        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.thirdLoginCheckPhone();
            }

            @Override
            protected void onSuccess(APIResponse result) {
                // 用户已经绑定手机号,直接准备跳转支付;
                gotoPay();
            }

            @Override
            protected void onAPIError(APIResponse response) {
                isFirstClick = true;
                //前往绑定手机
                if (response.code == 5000) {
                    showIsBindPhoneDialog();
                }

            }
        }.loading(true).start(this);
    }

    /**
     * Confirms paying from the account balance. Confirming goes to PurchaseCalorie with the button
     * still disabled; both cancel paths re-enable it.
     */
    public void showDialog() {
        DialogUtil.showConfirmDialog("使用帐户余额进行购买？",
                "取消", "确定", getSupportFragmentManager(),
                new ConfirmDialog.OnDialogCallback() {
                    @Override
                    public void onCancel() {
                        isFirstClick = true;
                    }

                    @Override
                    public void onConfirm() {
                        PurchaseCalorie();
                    }

                    @Override
                    public void onCancelClick() {
                        isFirstClick = true;
                    }
                }
        );
    }

    /**
     * The confirm button opens UpdatePhoneNubmerActivity with mode 2. The "不了" button closes this
     * screen, and plain cancelling does nothing.
     */
    public void showIsBindPhoneDialog() {
        DialogUtil.showConfirmDialog("为了确保账户安全以及权益有效 请先绑定手机号？",
                "不了", "去绑定", getSupportFragmentManager(),
                new ConfirmDialog.OnDialogCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onConfirm() {
                        //第三方绑定手机号
                        UpdatePhoneNubmerActivity.start(CalorieWalletActivity.this,2);

                    }

                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                }
        );
    }

    /**
     * 去支付
     */
    private void gotoPay() {
        //实际支付的金额
        mPayAmount = ValidateUtil.isNotEmpty(mTicketCode) ? Double.parseDouble(mResultAmount) : mCalorieCkecked.moneyAmount;
        // Balance purchases always go through the confirm dialog. For Alipay and WeChat, an amount
        // of zero or less skips the third-party payment and buys the card directly.
        switch (mPayWayPosition) {
            //零钱支付
            case 0:
                showDialog();
                break;
            case 1:
                if(mPayAmount<=0){
                    PurchaseCalorie();
                    return;
                }


                PayFactory.PayFlow payFlow = PayFactory.createAlipay(this);
                // The order id is kept so that PurchaseCalorie can poll this order after the pay
                // callback.
                payFlow.setOrderListen(data -> mOrderId = data.orderId);
                payFlow.payForCalorieCourse(mCalorieCkecked.cardCode, mCalorieCkecked.cardName, mPayAmount);
                break;
            case 2:
                if(mPayAmount<=0){
                    PurchaseCalorie();
                    return;
                }

                PayFactory.PayFlow payFlowWx = PayFactory.createWechatPay(this);
                payFlowWx.setOrderListen(data -> mOrderId = data.orderId);
                payFlowWx.payForCalorieCourse(mCalorieCkecked.cardCode, mCalorieCkecked.cardName, mPayAmount);
                break;
            default:
                break;
        }
    }

    /**
     * A missing extra reads as 0 and falls to the default case, leaving the button disabled.
     * Status 1 starts the purchase; statuses 2 and 3 only re-enable the button.
     */
    @Override
    protected void payCallBack(Intent intent) {
        mPayStatus = intent.getIntExtra("PAY_STATUS_KEY", 0);
        switch (mPayStatus) {
            //支付成功
            case 1:
                PurchaseCalorie();

                break;
            case 2:
                isFirstClick = true;
                break;
            case 3:
                isFirstClick = true;
                break;
            default:
                break;

        }
    }

    /**
     * 购买热量卡
     */

    private void PurchaseCalorie() {
        // Balance payments and zero amounts buy at once. Otherwise the order is polled up to 5
        // times, one second apart, until orderStatus is 4. If it never reaches 4, the purchase is
        // still called after about 5 seconds.
        new BaseAsyncTask<PurchaseCalorieBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                if(mPayWayPosition==0||mPayAmount<= 0){
                    return PayModel.purchaseCalorie(mCalorieCkecked.cardCode, mTicketCode);
                }


                //判断回调是否成功，成功了再调用立即购买接口
                for (int i = 0; i < 5; i++) {
                    LogUtil.i("====i==================" + i);
                    GetOrderBean orderBean = (GetOrderBean) PayModel.getOrder(mOrderId).data;
                    if (orderBean.orderStatus == 4) {
                        // 支付成功才能调用立即购买接口
                        return PayModel.purchaseCalorie(mCalorieCkecked.cardCode, mTicketCode);
                    }
                    Thread.sleep(1000);
                }

                return PayModel.purchaseCalorie(mCalorieCkecked.cardCode, mTicketCode);
            }

            @Override
            protected void onSuccess(APIResponse<PurchaseCalorieBean> result) {
                // 支付成功后更新用户信息
                QHUser.updateUserExtendInfo();
                ToastUtil.toastShort("购买成功！");
                finish();
            }

            @Override
            protected void onAPIError(APIResponse response) {
                // Re-enables the pay button before the base class handles the error. onError below
                // only shows a toast and leaves the button disabled.
                isFirstClick = true;
                super.onAPIError(response);
            }

            @Override
            protected void onError(@Nullable Exception e) {
                ToastUtil.toastShort("购买失败，请联系客服");
            }
        }.loading(true).start(this);

    }

    /**
     * 获取优惠券
     */

    public void getYouhuiquan(GetCalorieBean bean) {
        // Asks for coupons that fit the card's price, passed as a string with "1" and "" as the
        // other arguments. No loading dialog is used. The label shows the coupon count or "暂无可用"
        // in grey.
        new BaseAsyncTask<List<GetSuitTicketBean>>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return YouhuiquanModel.getSuitTicket(bean.moneyAmount + "", "1", "");
            }

            @Override
            protected void onSuccess(APIResponse<List<GetSuitTicketBean>> result) {
                mSuitTicketBeans = (List<GetSuitTicketBean>) result.data;
                if(ValidateUtil.isNotEmpty(mSuitTicketBeans)){
                    v_calorie_usable.setTextColor(getResources().getColor(R.color.colorAccent));
                    v_calorie_usable.setText("您有"+mSuitTicketBeans.size()+"张优惠券可用");
                }else {
                    v_calorie_usable.setTextColor(getResources().getColor(R.color.color_999999));
                    v_calorie_usable.setText("暂无可用");
                }
            }
        }.start(this);
    }

    /**
     * The three rows are added in the same order as the cases in gotoPay. Alipay is preselected
     * both by reference in checkedData and by index 1 in mPayWayPosition.
     */
    private void initPayWayRv() {
        // 准备支付方式的数据
        List<PayWayBean> payWayData = new ArrayList<>();
        //零钱支付
        PayWayBean cashBean = new PayWayBean();
        cashBean.setPayWayIcon(R.mipmap.icon_loose_change);
        cashBean.setPayWayName("零钱支付");

        //支付宝支付
        PayWayBean alipayBean = new PayWayBean();
        alipayBean.setPayWayIcon(R.mipmap.icon_alipay);
        alipayBean.setPayWayName(getString(R.string.mine_alipay));

        //微信支付
        PayWayBean wechatBean = new PayWayBean();
        wechatBean.setPayWayIcon(R.mipmap.icon_wechat);
        wechatBean.setPayWayName(getString(R.string.mine_wechat));

        payWayData.add(cashBean);
        payWayData.add(alipayBean);
        payWayData.add(wechatBean);

        checkedData = alipayBean;
        mPayWayPosition = 1;
        v_calorie_wallet_pay_way_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        v_calorie_wallet_pay_way_rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                return new PayWayHolder(viewGroup);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder recyclerViewHolder, int i) {
                ((PayWayHolder) recyclerViewHolder).setItemData(payWayData.get(i), i);
            }

            @Override
            public int getItemCount() {
                return payWayData.size();
            }
        });
    }

    /**
     * Inflates the card item into the grid. Binding the selected card also writes its price into
     * the shared recharge-price label, so that label follows the selection on every rebind.
     */
    public class CalorieHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView v_calorie_wallet_price;
        private final TextView v_calorie_wallet_time_limit;
        private GetCalorieBean mData;

        public CalorieHolder(@NonNull View view) {
            super(LayoutInflater.from(view.getContext()).inflate(R.layout.mine_item_calorie_wallet,
                    (ViewGroup) view, false));
            v_calorie_wallet_price = itemView.findViewById(R.id.v_calorie_wallet_price);
            v_calorie_wallet_time_limit = itemView.findViewById(R.id.v_calorie_wallet_time_limit);

            itemView.setOnClickListener(this);
        }

        public void setItemData(GetCalorieBean data) {
            mData = data;
            // A reference comparison, so only the exact bean stored in mCalorieCkecked is
            // highlighted.
            if (mCalorieCkecked == mData) {
                v_calorie_wallet_recharge_price.setText(data.moneyAmount + "元");
                itemView.setBackgroundResource(R.drawable.bg_calorie_wallet_checked);
                v_calorie_wallet_price.setTextColor(getResources().getColor(R.color.color_ffffff));
                v_calorie_wallet_time_limit.setTextColor(getResources().getColor(R.color.color_ffffff));
            } else {
                itemView.setBackgroundResource(R.drawable.bg_calorie_wallet);
                v_calorie_wallet_price.setTextColor(getResources().getColor(R.color.colorAccent));
                v_calorie_wallet_time_limit.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            v_calorie_wallet_price.setText(data.moneyAmount + "元");
            v_calorie_wallet_time_limit.setText(data.cardMonth + "个月卡路里识别");
        }

        /**
         * Changing the card drops any chosen coupon and fetches coupons for the new price.
         * Rebinding all items moves the highlight and updates the recharge price.
         */
        @Override
        public void onClick(View view) {
            mTicketCode = "";
            mCalorieCkecked = mData;
            getYouhuiquan(mCalorieCkecked);
            v_calorie_wallet_rv.getAdapter().notifyDataSetChanged();
        }
    }


    /**
     * Binds one pay-way row. The check mark follows checkedData, and the balance amount appears
     * only on row 0 once the wallet has loaded.
     */
    public class PayWayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView v_pay_way_icon;
        private final TextView v_pay_way_name;
        private final ImageView v_pay_way_checked;
        private final TextView v_pay_way_change;
        private PayWayBean mData;

        public PayWayHolder(@NonNull View view) {
            super(LayoutInflater.from(view.getContext()).inflate(R.layout.mine_item_pay_way,
                    (ViewGroup) view, false));
            v_pay_way_icon = itemView.findViewById(R.id.v_pay_way_icon);
            v_pay_way_name = itemView.findViewById(R.id.v_pay_way_name);
            v_pay_way_checked = itemView.findViewById(R.id.v_pay_way_checked);
            v_pay_way_change = itemView.findViewById(R.id.v_pay_way_change);

            itemView.setOnClickListener(this);
        }

        public void setItemData(PayWayBean data, int position) {
            mData = data;
            if (checkedData == mData) {
                mData.setChecked(true);
            } else mData.setChecked(false);

            v_pay_way_icon.setImageResource(data.getPayWayIcon());
            v_pay_way_name.setText(data.getPayWayName());
            v_pay_way_checked.setVisibility(data.isChecked() ? View.VISIBLE : View.GONE);
            v_pay_way_change.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

            if (mWalletBean != null)
                v_pay_way_change.setText(getString(R.string.mine_rmb) + mWalletBean.walletDeposit);
        }

        /**
         * The adapter position becomes mPayWayPosition, so rows 0, 1 and 2 map directly to the
         * cases in gotoPay; the full rebind moves the check mark.
         */
        @Override
        public void onClick(View view) {
            checkedData = mData;
            mPayWayPosition = getAdapterPosition();
            v_calorie_wallet_pay_way_rv.getAdapter().notifyDataSetChanged();
        }
    }
}
