/*
 * Builds Alipay or WeChat payment flows that share one sequence. payForCalorieCourse creates the
 * order on the server in the background, passes it to an optional listener, then calls gotoPay to
 * hand it to the provider SDK. Outcomes travel as local broadcasts with the action
 * "BroadcastReceiverKey_PayCallBack", and a PayBroadcastReceiver subclass turns their status extra
 * into callbacks. The Alipay flow broadcasts both success and failure itself. The WeChat flow here
 * broadcasts only a failed send.
 */
package com.raldedex.qianhong.module.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.raldedex.qianhong.api.bean.OrderBean;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;

import java.util.List;
import java.util.Map;

public class PayFactory {
    /**
     * Each type code reaches PayModel.addOrder through getPayType and comes back in the success
     * broadcast under KEY_PAY_TYPE.
     */
    public static final int PAY_TYPE_WEIXIN = 1;
    public static final int PAY_TYPE_ALIPAY = 3;
    public static final String KEY_PAY_TYPE = "KEY_PAY_TYPE";

    /**
     * 调用支付宝支付
     */
    public static PayFlow createAlipay(FragmentActivity activity) {
        return new Alipay(activity);
    }

    /**
     * 调用微信方法
     */

    public static PayFlow createWechatPay(FragmentActivity activity) {
        return new WeixinPay(activity);
    }

    /**
     * The same id creates the API, registers the app, and fills the request's appId.
     */
    public static final String PAY_APP_ID_WEIXIN = "YOUR_WECHAT_APP_ID";//微信支付appId

    /**
     * Holds the activity that runs the order task and the SDK calls. Subclasses supply the
     * provider launch and the type code.
     */
    public static abstract class PayFlow {

        private FragmentActivity baseToolBarActivity;

        public PayFlow(FragmentActivity context) {
            this.baseToolBarActivity = context;
        }

        FragmentActivity getContext() {
            return baseToolBarActivity;
        }

        /**
         * Optional. When it is null, the order is still created and payment still starts.
         */
        private OnOrderListen mOnOrderListen;

        public void setOrderListen(OnOrderListen listen) {
            mOnOrderListen = listen;
        }

        public interface OnOrderListen {
            void onOrderList(OrderBean bean);
        }

        public void payForCourse() {//课程支付
        }

        public void payForCalorieCourse( String orderId, String orderName, double amount) {//卡路里课程支付
            // addOrder runs off the main thread in a task started with the activity. gotoPay is
            // reached only through onSuccess, after the listener has seen the order.
            new BaseAsyncTask<OrderBean>() {
                @Override
                protected APIResponse doWorkBackground() throws Exception {
                    return PayModel.addOrder(orderId, orderName, amount, getPayType());
                }

                @Override
                protected void onSuccess(APIResponse<OrderBean> response) {
                    if (mOnOrderListen != null) {
                        mOnOrderListen.onOrderList(response.data);
                    }
                    gotoPay(response.data);
                }
            }.start(getContext());
        }

        abstract void gotoPay(OrderBean data);

        abstract int getPayType();
    }

    private static class Alipay extends PayFlow {
        public Alipay(FragmentActivity context) {
            super(context);
        }

        @Override
        void gotoPay(OrderBean data) {
            // Payment starts only once READ_PHONE_STATE is granted. On denial the empty handler
            // ends the flow without sending any result broadcast.
            AndPermission.with(getContext())
                    .runtime()
                    .permission("android.permission.READ_PHONE_STATE")
                    .onGranted(new Action<List<String>>() {//获取到权限授权
                        @Override
                        public void onAction(List<String> permissions) {
                            final String orderStr = data.orderStr;
                            // payV2 blocks until the Alipay screen returns, so it runs on its own
                            // thread. Each result is posted back to the UI thread before it is
                            // broadcast.
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(getContext());
                                Map<String, String> result = alipay.payV2(orderStr, true);
                                LogUtil.i("===========result============");
                                PayResult payResult = new PayResult(result);
                                payResult.getResult();
                                String resultStatus = payResult.getResultStatus();
                                // Only "9000" counts as success. Every other status, cancellation
                                // included, goes to sendFail, so the receiver's onCancel is never
                                // reached from this flow.
                                if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为9000则代表支付成功
                                    LogUtil.i("===========resultStatus============" + resultStatus);
                                    getContext().runOnUiThread(() -> {
                                        PayBroadcastReceiver.sendSuccess(getContext(), getPayType());
                                    });
                                } else {
                                    getContext().runOnUiThread(() -> {
                                        PayBroadcastReceiver.sendFail(getContext());
                                    });
                                }
                            };
                            Thread payThread = new Thread(payRunnable);//必须异步
                            payThread.start();
                        }
                    }).onDenied(new Action<List<String>>() {//没有获取到权限，或者权限被禁止了
                @Override
                public void onAction(List<String> permissions) {

                }
            }).start();
        }

        @Override
        int getPayType() {
            return PAY_TYPE_ALIPAY;
        }
    }


    private static class WeixinPay extends PayFlow {
        public WeixinPay(FragmentActivity context) {
            super(context);
        }

        @Override
        void gotoPay(OrderBean data) {
            // A new API instance is created and registered on every payment, before the request is
            // sent.
            IWXAPI api = WXAPIFactory.createWXAPI(getContext(), PAY_APP_ID_WEIXIN);
            api.registerApp(PAY_APP_ID_WEIXIN);
            PayReq request = new PayReq();
            request.appId = PAY_APP_ID_WEIXIN;
            request.partnerId = "YOUR_WECHAT_PARTNER_ID";//商户号
            // The payment fields come from the server order: payNo gives prepayId, payInfo gives
            // nonceStr, timeStr gives timeStamp and orderStr gives sign.
            request.prepayId = data.payNo;//预支付交易会话ID,订单号
            request.packageValue = "Sign=WXPay";//取固定值Sign=WXPay
            request.nonceStr = data.payInfo;//随机字符串
            request.timeStamp = data.timeStr;
            request.sign = data.orderStr;
            // false means the request could not be handed to WeChat, so the user sees a toast and
            // a failure is broadcast. When it returns true, nothing is broadcast here.
            if (!api.sendReq(request)) {
                ToastUtil.toastShort("失败，请检查微信是否为最新版本");
                PayBroadcastReceiver.sendFail(getContext());
            }

        }

        @Override
        int getPayType() {
            return PAY_TYPE_WEIXIN;
        }
    }

    /**
     * Subclasses implement the four outcome callbacks. A subclass only hears the senders below if
     * it is registered with LocalBroadcastManager for the action
     * "BroadcastReceiverKey_PayCallBack".
     */
    public static abstract class PayBroadcastReceiver extends BroadcastReceiver {

        public static final String PAY_STATUS_KEY = "PAY_STATUS_KEY";
        public static final String PAY_FAIL_DETAIL = "PAY_FAIL_DETAIL";
        public static final String PAY_OrderNo = "PAY_OrderNo";
        public static final int PAY_STATUS_SUCCESS = 0x01;//成功
        public static final int PAY_STATUS_CANCEL = 0x02;//取消
        public static final int PAY_STATUS_FAIL = 0X03;//失败
        public static final int PAY_STATUS_ORDERNO = 0X04;//订单

        /**
         * Holds the last order number delivered by a PAY_STATUS_ORDERNO broadcast, and is empty
         * until one arrives.
         */
        private String LAST_ORDER_NO = "";

        public abstract void onSuccess(int payType);

        public abstract void onCancel();

        public abstract void onFail(String detail);

        /**
         * 得到支付订单
         *
         * @param payNo
         */
        public abstract void onGetOrderNo(String payNo);

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing status counts as failure. sendFail never adds PAY_FAIL_DETAIL, so onFail
            // gets null in that case as well.
            int status = intent.getIntExtra(PAY_STATUS_KEY, PAY_STATUS_FAIL);
            switch (status) {
                case PAY_STATUS_SUCCESS:
                    // A success intent without KEY_PAY_TYPE reports type 1, the WeChat code.
                    onSuccess(intent.getIntExtra(KEY_PAY_TYPE, 1));
                    break;
                case PAY_STATUS_CANCEL:
                    onCancel();
                    break;
                case PAY_STATUS_FAIL:
                    onFail(intent.getStringExtra(PAY_FAIL_DETAIL));
                    break;
                // None of the senders in this class builds this status, so the order number must
                // be broadcast by other code.
                case PAY_STATUS_ORDERNO:
                    LAST_ORDER_NO = intent.getStringExtra(PAY_OrderNo);
                    onGetOrderNo(LAST_ORDER_NO);
                    break;
            }
        }

        public static void sendSuccess(Context context, int type) {
            // All three senders share one action string, and LocalBroadcastManager delivers only
            // within this app's process.
            Intent intent = new Intent("BroadcastReceiverKey_PayCallBack");
            intent.putExtra(PAY_STATUS_KEY, PAY_STATUS_SUCCESS);
            intent.putExtra(KEY_PAY_TYPE, type);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            LogUtil.dClass("wechat_pay: sendSuccess");
        }

        public static void sendCancel(Context context) {
            Intent intent = new Intent("BroadcastReceiverKey_PayCallBack");
            intent.putExtra(PAY_STATUS_KEY, PAY_STATUS_CANCEL);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            LogUtil.dClass("wechat_pay: sendCancel");
        }

        public static void sendFail(Context context) {
            Intent intent = new Intent("BroadcastReceiverKey_PayCallBack");
            intent.putExtra(PAY_STATUS_KEY, PAY_STATUS_FAIL);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            LogUtil.dClass("wechat_pay: sendFail");
        }
    }

    public static final String ORDERBEAN = "ORDERBEAN";
}
