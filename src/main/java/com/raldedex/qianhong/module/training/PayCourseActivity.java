/*
 * Runs the course purchase screen: it shows the course passed in through start, loads the wallet
 * balance and the coupons that fit this course, and lets the user pick a pay way and submit. A
 * confirm tap goes through an optional private-code check, then a phone-binding check, then either
 * buys directly when nothing is payable or hands off to Alipay, WeChat or a wallet-balance dialog.
 * A pay result sent to payCallBack, or the wallet dialog's confirm, leads to payCourse. payCourse
 * polls the order and then buys, sends a local success broadcast and closes. The isFirstClick flag
 * guards this chain against running twice, and the chosen pay way, coupon, private code, amount
 * and order id are shared across the steps.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.api.bean.GetOrderBean;
import com.raldedex.qianhong.api.bean.GetSuitTicketBean;
import com.raldedex.qianhong.api.bean.GetWalletBean;
import com.raldedex.qianhong.api.bean.PayWayBean;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.api.model.WalletModel;
import com.raldedex.qianhong.api.model.YouhuiquanModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.RechargeActivity;
import com.raldedex.qianhong.module.mine.UpdatePhoneNubmerActivity;
import com.raldedex.qianhong.module.pay.PayFactory;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.widget.dialog.YouHuiQuanDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * onClick only handles the confirm button. The coupon text uses a lambda and the pay-way rows use
 * their own holders.
 */
public class PayCourseActivity extends BaseActivity implements View.OnClickListener {

    private TextView v_buy_details_course_name;
    private TextView v_buy_details_coach_name;
    private TextView v_buy_details_time;
    private TextView v_buy_details_price;
    private TextView v_buy_details_usable;
    private RecyclerView v_buy_details_pay_way_rv;
    private TextView v_buy_details_confirm_pay;
    private ConstraintLayout v_buy_details_private_layout;
    private TextView v_buy_details_private_code_name;
    private EditText v_buy_details_private_code;
    private TextView v_buy_details_pay_way;
    private ImageView v_buy_details_order_image;

    /**
     * A user who is not logged in is sent to login and nothing else is opened. Otherwise the
     * course goes in as a Serializable under "data", the key onCreate reads back.
     */
    public static void start(Context context, CourseDetailsBean data) {
        if (!QHUser.isLogin()) {
            LoginActivity.start(context);
            return;
        }
        Intent intent = new Intent(context, PayCourseActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private BaseUi mBaseUi;
    private CourseDetailsBean mData;
    /**
     * Index into the three pay-way rows built in initPayWayRv: 0 Alipay, 1 WeChat, 2 wallet
     * balance. gotoPay, payCourse and the holder's check mark all rely on this order.
     */
    private int mPayWayPosition;
    /**
     * Holds the selected row's bean. setItemData compares by reference, so it must be one of the
     * beans in the adapter's list.
     */
    private PayWayBean mCheckedData;
    private GetWalletBean mWalletBean;
    private ConstraintLayout v_order_details_layout;
    private ConstraintLayout v_buy_details_discount_layout;
    /**
     * Coupon-adjusted amount as a string, copied from the chosen coupon. checkIsBindPhone parses
     * it only when mTicketCode is non-empty.
     */
    private String mResultAmount;
    /**
     * Read with mPayAmount in checkIsBindPhone to choose between buying directly and going to
     * payment. checkPrivate sets it to 0 after a successful code check.
     */
    private int mCode;
    /**
     * Filled by the order listener of the Alipay or WeChat PayFlow; payCourse polls the order with
     * this id.
     */
    private String mOrderId = "";
    /**
     * True means no purchase chain is running. checkIsBindPhone sets it false. Cancels, API errors
     * and pay results set it back to true. payCallBack ignores results while it is true.
     */
    private boolean isFirstClick = true;
    /**
     * Replaced from the background thread in requestApi. The coupon dialog and the "usable" text
     * read it.
     */
    private List<GetSuitTicketBean> mSuitTicketBeans = new ArrayList<>();
    /**
     * An empty value means no coupon was picked. It is sent as-is to purchaseCourse.
     */
    private String mTicketCode = "";
    private String mPrivateCode = "";
    /**
     * Boxed amount set in checkIsBindPhone before gotoPay or payCourse reads it. payCourse unboxes
     * it, so it must be set before then.
     */
    private Double mPayAmount;
    private int mPayStatus;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_buy_details);
        // Expects the extras written by start. A launch without them has no bundle to read.
        mData = (CourseDetailsBean) getIntent().getExtras().getSerializable("data");
        registerPayCallBackBroadcastReceiver();
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.training_buy_details));
        v_buy_details_order_image = (ImageView) findViewById(R.id.v_buy_details_order_image);
        v_buy_details_course_name = (TextView) findViewById(R.id.v_buy_details_course_name);
        v_buy_details_coach_name = (TextView) findViewById(R.id.v_buy_details_coach_name);
        v_buy_details_time = (TextView) findViewById(R.id.v_buy_details_time);
        v_buy_details_price = (TextView) findViewById(R.id.v_buy_details_price);
        v_buy_details_usable = (TextView) findViewById(R.id.v_buy_details_usable);
        v_buy_details_pay_way_rv = (RecyclerView) findViewById(R.id.v_buy_details_pay_way_rv);
        v_buy_details_confirm_pay = (TextView) findViewById(R.id.v_buy_details_confirm_pay);
        v_buy_details_private_layout = (ConstraintLayout) findViewById(R.id.v_buy_details_private_layout);
        v_buy_details_private_code_name = (TextView) findViewById(R.id.v_buy_details_private_code_name);
        v_buy_details_private_code = (EditText) findViewById(R.id.v_buy_details_private_code);
        v_order_details_layout  = (ConstraintLayout) findViewById(R.id.v_order_details_layout);
        v_buy_details_discount_layout = (ConstraintLayout) findViewById(R.id.v_buy_details_discount_layout);
        v_buy_details_pay_way = (TextView) findViewById(R.id.v_buy_details_pay_way);

        //数据绑定
        ImageLoaderQH.loadImgToken(mData.course.thumbFile, v_buy_details_order_image);
        v_buy_details_course_name.setText(mData.course.courseName);
        v_buy_details_coach_name.setText(mData.course.nikename);
        // Shows the list price at first. Picking a coupon overwrites it with that coupon's
        // resultAmount.
        v_buy_details_price.setText(mData.course.coursePrice + "");
        v_buy_details_time.setText(mData.videoSize + "节");
        // Only private courses show the code field, whose label comes from privateCodeName.
        v_buy_details_private_layout.setVisibility(mData.course.coursePrivate ? View.VISIBLE : View.GONE);
        v_buy_details_private_code_name.setText(mData.course.privateCodeName);
        // Runs asynchronously. The pay-way list and the coupon text fill in only when the wallet
        // call succeeds.
        requestApi();
        v_buy_details_confirm_pay.setOnClickListener(this);

        PayCourseActivity activity = this;

        // A new dialog is built on each tap, but it is shown only when coupons exist. Choosing one
        // changes the label, price text, mResultAmount and mTicketCode. For example, a coupon with
        // resultAmount "0" later makes mPayAmount 0.
        v_buy_details_usable.setOnClickListener(v -> {
            YouHuiQuanDialog youhuiquanDialog = new YouHuiQuanDialog(activity, mSuitTicketBeans);
            youhuiquanDialog.setItemListenter(position -> {
                youhuiquanDialog.dismiss();
                v_buy_details_usable.setText(mSuitTicketBeans.get(position).ticketName);
                v_buy_details_usable.setTextColor(getResources().getColor(R.color.colorAccent));
                mResultAmount = mSuitTicketBeans.get(position).resultAmount;
                v_buy_details_price.setText(mResultAmount);
                mTicketCode = mSuitTicketBeans.get(position).ticketCode;
            });
            // With a null or empty coupon list the tap does nothing visible.
            if (ValidateUtil.isNotEmpty(mSuitTicketBeans))
                youhuiquanDialog.show();
        });

        // For incomeType 2 the pay-way list is always hidden and the button reads "确认". The
        // order-details and discount sections and the pay-way label also hide when the course is
        // private. onClick sends this case to payCourseNoPay.
        if (mData.course.incomeType == 2) {
            v_order_details_layout.setVisibility(!mData.course.coursePrivate ? View.VISIBLE : View.GONE);
            v_buy_details_discount_layout.setVisibility(!mData.course.coursePrivate ? View.VISIBLE : View.GONE);
            v_buy_details_pay_way.setVisibility(mData.course.coursePrivate ? View.GONE : View.VISIBLE);
            v_buy_details_pay_way_rv.setVisibility(View.GONE);
            v_buy_details_confirm_pay.setText("确认");
        }
    }

    @Override
    protected void payCallBack(Intent intent) {
        // Drops results when no purchase chain is in progress, for example a second delivery after
        // the flag was re-armed.
        if (isFirstClick) return;
        // A missing key gives 0, which matches no case and leaves the flag false.
        mPayStatus = intent.getIntExtra("PAY_STATUS_KEY", 0);
        switch (mPayStatus) {
            // Only status 1 continues to payCourse. Statuses 2 and 3 just re-arm the guard.
            case 1:
                payCourse();
                isFirstClick = true;
                break;
            case 2:
                isFirstClick = true;
                break;
            case 3:
                isFirstClick = true;
                break;
        }
    }

    /**
     * Sends the course id and typed code to the server. Only a response code of 0 moves on to the
     * phone check. Other outcomes stop the chain here.
     */
    private void checkPrivate() {
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return UserModel.checkPrivateCode(mData.course.courseId, mPrivateCode);
            }

            @Override
            protected void onSuccess(APIResponse result) {
                if (result.code == 0) {
                    mCode = 0;
                    checkIsBindPhone();
                }
            }

        }.loading(true).start(this);
    }

    /**
     * The guard is cleared before the request, so repeated taps are ignored until a later step
     * re-arms it.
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
                // Uses the coupon amount when a coupon is chosen, else the list price. For
                // example, price 30 with no coupon gives 30 and goes to gotoPay. A coupon with
                // resultAmount "0" gives 0 and, with mCode 0, buys directly. parseDouble throws on
                // a non-numeric string.
                mPayAmount = ValidateUtil.isNotEmpty(mTicketCode) ? Double.parseDouble(mResultAmount) : mData.course.coursePrice;
                if (mCode == 0 && mPayAmount <= 0) {
                    payCourse();
                } else {
                    gotoPay();
                }
            }
            @Override
            protected void onAPIError(APIResponse response) {
                isFirstClick = true;
                // Error 5000 opens the bind-phone prompt. Any other error only re-arms the guard.
                if (response.code == 5000) {
                    showIsBindPhoneDialog();
                }
            }
        }.loading(true).start(this);
    }

    /**
     * Dispatches on mPayWayPosition. Alipay and WeChat create a PayFlow whose order listener
     * stores the order id, then start payment for the course name and mPayAmount. The purchase
     * waits for payCallBack status 1. The wallet goes through a confirm dialog instead.
     */
    private void gotoPay(){

        switch (mPayWayPosition) {
            case 0:
                PayFactory.PayFlow payFlowAlipay = PayFactory.createAlipay(this);
                payFlowAlipay.setOrderListen(bean -> mOrderId = bean.orderId);
                payFlowAlipay.payForCalorieCourse("", mData.course.courseName , mPayAmount);
                break;

            case 1:
                PayFactory.PayFlow payFlowWeChat = PayFactory.createWechatPay(this);
                payFlowWeChat.setOrderListen(bean -> mOrderId = bean.orderId);
                payFlowWeChat.payForCalorieCourse("", mData.course.courseName, mPayAmount);
                break;

            case 2:
                showDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Buys with the coupon and private code and no payment step. There is no guard or phone check
     * here. On success it sends the same local broadcast as payCourse and closes.
     */
    public void payCourseNoPay() {
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return PayModel.purchaseCourse(mData.course.courseId,mTicketCode,mPrivateCode);
            }

            @Override
            protected void onSuccess(APIResponse result) {
                LocalBroadcastManager
                        .getInstance(PayCourseActivity.this)
                        .sendBroadcast(new Intent("BroadcastReceiverKey_PayCourseSuccess"));
                finish();
            }

        }.loading(true).start(this);
    }

    /**
     * For Alipay or WeChat with a positive amount on a non-private course, it checks the order up
     * to five times, one second apart. It buys as soon as orderStatus is 4. After five misses,
     * about five seconds, it buys anyway. Wallet, zero-amount and private purchases buy at once.
     */
    public void payCourse() {
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                //非零钱支付、需实付金额且非私密课程时，先等待订单支付完成
                if (mPayWayPosition != 2 && mPayAmount > 0 && !mData.course.coursePrivate) {
                    //循环获取订单状态
                    for (int i = 0 ; i < 5 ; i++) {
                        // Runs on the task's background thread. apiResponse.data is dereferenced
                        // without a null check.
                        APIResponse<GetOrderBean> apiResponse = PayModel.getOrder(mOrderId);
                        if (apiResponse.data.orderStatus == 4) {
                            return PayModel.purchaseCourse(mData.course.courseId, mTicketCode, mPrivateCode);
                        }
                        Thread.sleep(1000);
                    }
                }
                return PayModel.purchaseCourse(mData.course.courseId, mTicketCode, mPrivateCode);
            }

            @Override
            protected void onSuccess(APIResponse result) {
                LocalBroadcastManager
                        .getInstance(PayCourseActivity.this)
                        .sendBroadcast(new Intent("BroadcastReceiverKey_PayCourseSuccess"));
                finish();
            }

            @Override
            protected void onAPIError(APIResponse response) {
                // Re-arms the guard so another confirm tap can retry, then falls back to the base
                // error handling.
                isFirstClick = true;
                super.onAPIError(response);
            }
        }.loading(true).start(this);
    }
    /**
     * Makes two calls in turn on the background thread: the wallet, then coupons for the price
     * string, type "2" and course id. Only the wallet response decides onSuccess. The coupon list
     * is assigned before the UI reads it, and this call shows no loading indicator.
     */
    private void requestApi() {
        new BaseAsyncTask<GetWalletBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse<GetWalletBean> result = WalletModel.getWallet();
                APIResponse<List<GetSuitTicketBean>> suitTicket = YouhuiquanModel.getSuitTicket(mData.course.coursePrice + "", "2", mData.course.courseId);
                mSuitTicketBeans = suitTicket.data;
                return result;
            }

            @Override
            protected void onSuccess(APIResponse<GetWalletBean> result) {
                mWalletBean = result.data;
                // The rows are built after the wallet arrives so row 2 can show the balance. This
                // also resets the selection to Alipay.
                initPayWayRv();

                if (ValidateUtil.isNotEmpty(mSuitTicketBeans)) {
                    v_buy_details_usable.setTextColor(getResources().getColor(R.color.colorAccent));
                    // Three coupons, for example, give "您有3张优惠福卡可用".
                    v_buy_details_usable.setText("您有" + mSuitTicketBeans.size() + "张优惠福卡可用");
                } else {
                    v_buy_details_usable.setTextColor(getResources().getColor(R.color.color_999999));
                    v_buy_details_usable.setText("暂无可用");
                }
            }

        }.start(this);
    }

    /**
     * Wallet confirmation. Confirm calls payCourse, which skips order polling because the position
     * is 2. Either cancel path re-arms the guard.
     */
    public void showDialog() {
        DialogUtil.showConfirmDialog("使用帐户余额进行购买？", "取消",
                "确定", getSupportFragmentManager(),
                new ConfirmDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm() {
                        payCourse();
                    }

                    @Override
                    public void onCancel() {
                        isFirstClick = true;
                    }

                    @Override
                    public void onCancelClick() {
                        isFirstClick = true;
                    }
                });
    }
    /**
     * Confirm opens phone binding with argument 2. The cancel button closes this screen. onCancel
     * does nothing, because onAPIError has already re-armed the guard.
     */
    public void showIsBindPhoneDialog() {
        DialogUtil.showConfirmDialog("为了确保账户安全以及权益有效 请先绑定手机号？", "不了",
                "去绑定", getSupportFragmentManager(),
                new ConfirmDialog.OnDialogCallback() {
                    @Override
                    public void onConfirm() {
                        UpdatePhoneNubmerActivity.start(PayCourseActivity.this, 2);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                });
    }

    /**
     * Row order fixes what each index means in mPayWayPosition. Any later call to this method
     * rebuilds the list and returns to Alipay.
     */
    private void initPayWayRv() {
        List<PayWayBean> payWayData = new ArrayList<>();
        PayWayBean bean;
        bean = new PayWayBean();
        bean.setPayWayIcon(R.mipmap.icon_alipay);
        bean.setPayWayName(getString(R.string.mine_alipay));
        PayWayBean bean1 = new PayWayBean();
        bean1.setPayWayIcon(R.mipmap.icon_wechat);
        bean1.setPayWayName(getString(R.string.mine_wechat));
        PayWayBean bean2 = new PayWayBean();
        bean2.setPayWayIcon(R.mipmap.icon_loose_change);
        bean2.setPayWayName("零钱支付");
        payWayData.add(bean);
        payWayData.add(bean1);
        payWayData.add(bean2);
        mCheckedData = bean;
        mPayWayPosition = 0;

        v_buy_details_pay_way_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Has a single view type. Every row is a PayWayHolder bound by position.
        v_buy_details_pay_way_rv.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PayWayHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((PayWayHolder) holder).setItemData(payWayData.get(position), position);
            }

            @Override
            public int getItemCount() {
                return payWayData.size();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_buy_details_confirm_pay:
                // Captured on every tap, so purchaseCourse always gets the latest trimmed code.
                mPrivateCode = v_buy_details_private_code.getText().toString().trim();
                // incomeType 1 is the paid path. A private course needs a non-empty code and then
                // runs checkPrivate. A public course goes straight to the phone check. Both steps
                // start only while the guard is open.
                if (mData.course.incomeType == 1) {
                    if (mData.course.coursePrivate) {
                        if (ValidateUtil.isNotEmpty(mPrivateCode)) {
                            if (isFirstClick) {
                                checkPrivate();
                            }
                        } else {
                            ToastUtil.toastShort("请输入" + mData.course.privateCodeName);
                        }
                    } else {
                        if (isFirstClick) {
                            checkIsBindPhone();
                        }
                    }
                } else {
                    // Any other incomeType buys directly, but only for private courses with a code
                    // entered. Public courses of these types do nothing on this tap.
                    if (mData.course.coursePrivate) {
                        if (ValidateUtil.isNotEmpty(mPrivateCode)) {
                            payCourseNoPay();
                        } else {
                            ToastUtil.toastShort("请输入" + mData.course.privateCodeName);
                        }
                    }

                }
                break;
        }
    }

    /**
     * An inner class, so it reads and writes the activity's mCheckedData, mPayWayPosition and
     * mWalletBean. Its own mData is the row's PayWayBean and hides the activity's course field of
     * the same name.
     */
    public class PayWayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PayWayBean mData;
        private final ImageView v_pay_way_icon;
        private final TextView v_pay_way_name;
        private final ImageView v_pay_way_checked;
        private final TextView v_pay_way_change;
        private final TextView v_pay_way_recharge;

        public PayWayHolder(@NonNull View view) {
            // The passed view is the parent: the row layout is inflated against it for layout
            // params and is not attached.
            super(LayoutInflater.from(view.getContext()).inflate(R.layout.mine_item_pay_way, (ViewGroup) view, false));

            v_pay_way_icon = itemView.findViewById(R.id.v_pay_way_icon);
            v_pay_way_name = itemView.findViewById(R.id.v_pay_way_name);
            v_pay_way_checked = itemView.findViewById(R.id.v_pay_way_checked);
            v_pay_way_change = itemView.findViewById(R.id.v_pay_way_change);
            v_pay_way_recharge = itemView.findViewById(R.id.v_pay_way_recharge);
            itemView.setOnClickListener(this);
            v_pay_way_recharge.setOnClickListener(this);
        }

        /**
         * The checked flag is recomputed on every bind from the shared selection, so reused
         * holders never keep a stale check mark.
         */
        public void setItemData(PayWayBean bean, int position) {

            this.mData = bean;
            if (mCheckedData == mData) {
                bean.setChecked(true);
            } else {
                bean.setChecked(false);
            }

            v_pay_way_icon.setImageResource(mData.getPayWayIcon());
            v_pay_way_name.setText(mData.getPayWayName());
            v_pay_way_checked.setVisibility(mData.isChecked() ? View.VISIBLE : View.GONE);
            // The balance is filled only once the wallet has loaded, and only the wallet row at
            // position 2 shows it.
            if (mWalletBean != null) {
                v_pay_way_change.setText(getString(R.string.mine_rmb) + mWalletBean.walletDeposit);
            }
            v_pay_way_change.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            v_pay_way_recharge.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // The recharge button opens recharge without changing the selection. Any other click
            // selects this row.
            switch (v.getId()) {
                case R.id.v_pay_way_recharge:
                    RechargeActivity.start(v.getContext());
                    break;
                default:
                    mCheckedData = mData;
                    // The adapter position equals the row's index in the pay-way list.
                    // notifyDataSetChanged rebinds every row so the old check mark hides.
                    mPayWayPosition = getAdapterPosition();
                    v_buy_details_pay_way_rv.getAdapter().notifyDataSetChanged();
                    break;
            }
        }
    }
}
