/*
 * Covers paying from the Mine section under Robolectric with the TestBackend helpers: recharging
 * the wallet, buying a calorie-recognition card with the balance or with Alipay plus a coupon, and
 * listing coupons. The tests complete an online payment by hand in two steps. First markOrderPaid
 * settles the order in the backend; then PayFactory.PayBroadcastReceiver.sendSuccess notifies the
 * screen. Sending the broadcast without marking the order paid makes the purchase fail, so the
 * screen does not credit anything on the broadcast alone. PHONE comes from WalletTest, so both
 * test classes use the same account number.
 */
package com.raldedex.qianhong.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.bean.GetOrderBean;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.api.model.WalletModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.pay.PayFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static com.raldedex.qianhong.module.mine.WalletTest.PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge, buying a calorie card and the coupon list. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest extends TestBackend {

    <T extends Activity> T start(Class<T> cls, Consumer<Context> start) {
        // Runs a screen's static start method on the host context and returns the instance that
        // started reports, so tests can pass method references such as WalletActivity::start.
        start.accept(host());
        return started(cls);
    }

    void signUpWithPayPermission() {
        signUp(PHONE, "secret1");
        // READ_PHONE_STATE is granted to the application after sign-up; the tests that go through
        // online payment use this helper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    static View item(Activity a, int rvId, int position) {
        // Looks the row up through the layout manager, so it finds only positions that are already
        // laid out and returns null for any others.
        return ((RecyclerView) a.findViewById(rvId)).getLayoutManager().findViewByPosition(position);
    }

    /** Waits until the screen has made its order (the pay stand-in answers on a thread of its own). */
    void payAnswered() {
        waitFor(() -> latestOrderId(PHONE) != null);
        settle();
    }

    @Test
    public void rechargeOrdersAPresetAndThePaidOrderRaisesTheBalance() {
        signUpWithPayPermission();
        WalletActivity w = start(WalletActivity.class, WalletActivity::start);
        click(w, R.id.v_wallet_recharge);
        RechargeActivity r = started(RechargeActivity.class);
        // The total sits next to the pay button in the same parent and shares its id with the
        // price label inside each preset row. It is therefore found through the button's parent
        // rather than through the activity.
        View total = ((View) r.findViewById(R.id.v_recharge_confirm_pay).getParent()).findViewById(R.id.v_recharge_price);
        // The first preset is selected when the screen opens, so the total starts at its "¥6.0".
        assertEquals("¥6.0", ((TextView) total).getText().toString());
        assertEquals("6元", text(item(r, R.id.v_recharge_rv, 0), R.id.v_recharge_price));
        assertEquals("9.9元", text(item(r, R.id.v_recharge_rv, 3), R.id.v_recharge_price));

        // Picking preset 2 moves the total to ¥98.0. The order created on confirm carries 98 and
        // Alipay, and the screen stays open with the balance still at 0 until the order is paid.
        item(r, R.id.v_recharge_rv, 2).performClick();
        settle();
        assertEquals("¥98.0", ((TextView) total).getText().toString());
        click(r, R.id.v_recharge_confirm_pay);
        payAnswered();
        GetOrderBean order = PayModel.getOrder(latestOrderId(PHONE)).data;
        assertEquals(98, order.orderAmount, 0.001);
        assertEquals(PayFactory.PAY_TYPE_ALIPAY, order.payType);
        assertFalse(r.isFinishing());
        assertEquals(0, getBalance(PHONE), 0.001);

        // Marking the order paid and then broadcasting success closes the recharge screen. The
        // wallet underneath shows "100.0", and the newest bill is a MEMBER_RECHARGE.
        assertTrue(markOrderPaid(order.orderId));
        PayFactory.PayBroadcastReceiver.sendSuccess(r, PayFactory.PAY_TYPE_ALIPAY);
        settle();
        assertTrue(r.isFinishing());
        assertEquals("100.0", text(w, R.id.v_wallet_balance));
        assertEquals("MEMBER_RECHARGE", WalletModel.getBillWallet(1, 10).data.get(0).billType);
    }

    @Test
    public void rechargeRefusesBadAmountsAndReportsWechatAndAnUnboundPhone() {
        signUpWithPayPermission();
        RechargeActivity r = start(RechargeActivity.class, RechargeActivity::start);
        click(r, R.id.v_other_price);
        assertEquals(View.VISIBLE, r.findViewById(R.id.v_free_view).getVisibility());
        EditText input = r.findViewById(R.id.v_input_price);
        // Each pair is an input and its expected toast: an empty field and a lone dot both count
        // as no amount, and 0.5 is below the 1 yuan minimum. None of them creates an order.
        for (String[] c : new String[][]{{"", "请输入金额"}, {".", "请输入金额"}, {"0.5", "不能小于1元"}}) {
            input.setText(c[0]);
            click(r, R.id.v_recharge_confirm_pay);
            settle();
            assertEquals(c[1], latestToast());
        }
        assertNull(latestOrderId(PHONE));

        // With WeChat chosen, a 50 yuan order is still created (named "50元充值", with the WeChat pay
        // type) before the launch fails with a toast, and the screen stays open.
        click(r, R.id.v_recharge_wechat_layout);
        input.setText("50");
        click(r, R.id.v_recharge_confirm_pay);
        settle();
        assertEquals("失败，请检查微信是否为最新版本", latestToast());
        GetOrderBean order = PayModel.getOrder(latestOrderId(PHONE)).data;
        assertEquals("50元充值", order.rechargeName);
        assertEquals(PayFactory.PAY_TYPE_WEIXIN, order.payType);
        assertFalse(r.isFinishing());

        // The third-party login answers with code 5000 and a user without a phone. Paying then
        // asks to bind a phone, and declining closes the screen.
        APIResponse<UserBean> third = UserModel.thirdLoginLogin("qq-1", "", "Q", "1", "1", "", "");
        assertEquals(5000, third.code);
        QHUser.saveUser(third.data);
        r = start(RechargeActivity.class, RechargeActivity::start);
        click(r, R.id.v_recharge_confirm_pay);
        settle();
        assertEquals("为了确保账户安全以及权益有效 请先绑定手机号？", messageOf(latestDialog()));
        pressOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(r.isFinishing());
    }

    @Test
    public void rechargeWithNoPresetLoadedAsksForOne() {
        signUpWithPayPermission();
        // The base URL points at a missing path only while the screen starts, which makes its
        // preset list fail to load. It is restored straight away so later calls reach the test
        // server.
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl() + "gone/");
        RechargeActivity r = start(RechargeActivity.class, RechargeActivity::start);
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl());
        // With no preset loaded, confirm asks for an amount, switching to a custom amount and back
        // leaves the total at ¥0.0, and no order is made.
        click(r, R.id.v_recharge_confirm_pay);
        settle();
        assertEquals("请选择充值金额", latestToast());
        click(r, R.id.v_other_price);
        click(r, R.id.v_default_price);
        View total = ((View) r.findViewById(R.id.v_recharge_confirm_pay).getParent()).findViewById(R.id.v_recharge_price);
        assertEquals("¥0.0", ((TextView) total).getText().toString());
        assertNull(latestOrderId(PHONE));
    }

    @Test
    public void calorieCardBoughtWithTheBalanceShowsItsDays() {
        signUp(PHONE, "secret1");
        // A balance of 30 covers the 9.9 card. The one available coupon is reported but not
        // applied on this path.
        setBalance(PHONE, 30);
        CalorieWalletActivity c = start(CalorieWalletActivity.class, CalorieWalletActivity::start);
        assertEquals("0", text(c, R.id.v_calorie_wallet_day_remaining));
        View card = item(c, R.id.v_calorie_wallet_rv, 0);
        assertEquals("9.9元", text(card, R.id.v_calorie_wallet_price));
        assertEquals("1个月卡路里识别", text(card, R.id.v_calorie_wallet_time_limit));
        assertEquals("9.9元", text(c, R.id.v_calorie_wallet_recharge_price));
        assertEquals("您有1张优惠券可用", text(c, R.id.v_calorie_usable));
        View cash = item(c, R.id.v_calorie_wallet_pay_way_rv, 0);
        assertEquals("¥30.0", text(cash, R.id.v_pay_way_change));

        // Cash (position 0) is chosen and confirmed in the dialog. 30 - 9.9 leaves 20.1, and a
        // newly opened calorie screen shows 30 days.
        cash.performClick();
        settle();
        click(c, R.id.v_calorie_wallet_confirm_pay);
        settle();
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("购买成功！", latestToast());
        assertTrue(c.isFinishing());
        assertEquals(20.1, getBalance(PHONE), 0.001);
        assertEquals("30", text(start(CalorieWalletActivity.class, CalorieWalletActivity::start), R.id.v_calorie_wallet_day_remaining));
    }

    @Test
    public void calorieCardPaidByAlipayWithACouponAfterTheOrderIsPaid() {
        signUpWithPayPermission();
        CalorieWalletActivity c = start(CalorieWalletActivity.class, CalorieWalletActivity::start);
        // The second card is chosen and the first coupon in the dialog is applied, which shows the
        // coupon's name and sets the price to 20.0. The Alipay order is for 20, and once it is
        // paid the remaining days read 90.
        item(c, R.id.v_calorie_wallet_rv, 1).performClick();
        settle();
        click(c, R.id.v_calorie_usable);
        settle();
        RecyclerView tickets = ShadowDialog.getLatestDialog().findViewById(R.id.v_dialog_youhuiquan);
        tickets.getLayoutManager().findViewByPosition(0).performClick();
        assertEquals("月卡八折券", text(c, R.id.v_calorie_usable));
        assertEquals("20.0", text(c, R.id.v_calorie_wallet_recharge_price));

        click(c, R.id.v_calorie_wallet_confirm_pay);
        payAnswered();
        assertEquals(20, PayModel.getOrder(latestOrderId(PHONE)).data.orderAmount, 0.001);
        assertTrue(markOrderPaid(latestOrderId(PHONE)));
        PayFactory.PayBroadcastReceiver.sendSuccess(c, PayFactory.PAY_TYPE_ALIPAY);
        settle();
        assertEquals("购买成功！", latestToast());
        assertEquals("90", text(start(CalorieWalletActivity.class, CalorieWalletActivity::start), R.id.v_calorie_wallet_day_remaining));
    }

    @Test
    public void calorieCardRefusedUnlessPaidAndThePayButtonStaysAlive() {
        signUpWithPayPermission();
        setBalance(PHONE, 5);
        CalorieWalletActivity c = start(CalorieWalletActivity.class, CalorieWalletActivity::start);
        // With 5 in the balance and cash selected, the first confirm is cancelled and the second
        // accepted. This shows the pay button still opens the dialog after a cancel, and accepting
        // ends in the low-balance toast.
        item(c, R.id.v_calorie_wallet_pay_way_rv, 0).performClick();
        settle();
        for (int i = 0; i < 2; i++) {
            click(c, R.id.v_calorie_wallet_confirm_pay);
            settle();
            assertTrue(latestDialog().isShowing());
            assertEquals("使用帐户余额进行购买？", messageOf(latestDialog()));
            pressOnLatestDialog(i == 0 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE);
        }
        assertTrue(ShadowToast.showedToast("余额不足，请先充值"));

        // An Alipay order (position 1) is created but never marked paid, so the success broadcast
        // yields "订单未支付，购买失败". The screen stays open, and the balance of 5 and the 0 days are
        // unchanged.
        item(c, R.id.v_calorie_wallet_pay_way_rv, 1).performClick();
        settle();
        click(c, R.id.v_calorie_wallet_confirm_pay);
        payAnswered();
        PayFactory.PayBroadcastReceiver.sendSuccess(c, PayFactory.PAY_TYPE_ALIPAY);
        waitFor(() -> ShadowToast.showedToast("订单未支付，购买失败"));
        assertFalse(c.isFinishing());
        assertEquals(5, getBalance(PHONE), 0.001);
        assertEquals("0", text(c, R.id.v_calorie_wallet_day_remaining));
    }

    @Test
    public void couponsListUnusedAndExpiredTabs() {
        signUp(PHONE, "secret1");
        YouHuiQuanActivity y = start(YouHuiQuanActivity.class, YouHuiQuanActivity::start);
        ViewPager pager = y.findViewById(R.id.v_youhuiquan_vp);
        // Expected coupon names per tab in display order: three on tab 0 and one on tab 1.
        String[][] names = {{"新人立减券", "体验券", "月卡八折券"}, {"春季福卡"}};
        for (int tab = 0; tab < 2; tab++) {
            pager.setCurrentItem(tab);
            settle();
            // instantiateItem on the adapter returns the fragment for that page, and its view
            // holds the page's list.
            View page = ((YouHuiQuanFragment) pager.getAdapter().instantiateItem(pager, tab)).getView();
            RecyclerView rv = page.findViewById(R.id.v_youhuiquan_rv);
            assertEquals(names[tab].length, rv.getAdapter().getItemCount());
            for (int i = 0; i < names[tab].length; i++) {
                assertEquals(names[tab][i], text(rv.getLayoutManager().findViewByPosition(i), R.id.v_youhuiquan_name));
            }
            assertEquals(View.GONE, page.findViewById(R.id.v_no_youhuiquan_text).getVisibility());
        }
    }

    @Test
    public void couponsShowThePlaceholderWhenNoneAndScreensNeedALogin() {
        // Coupon codes are built from a prefix and the new member's id. Spending all three in
        // purchases leaves the first tab empty, so it shows the "当前暂无优惠券！" placeholder.
        String id = signUp(PHONE, "secret1").memberId;
        setBalance(PHONE, 100);
        assertTrue(PayModel.purchaseCourse("c2", "TRY10-" + id).isSuccess());
        assertTrue(PayModel.purchaseCourse("c7", "NEW5-" + id).isSuccess());
        assertTrue(PayModel.purchaseCalorie("CAL1", "CARD8-" + id).isSuccess());
        YouHuiQuanActivity y = start(YouHuiQuanActivity.class, YouHuiQuanActivity::start);
        ViewPager pager = y.findViewById(R.id.v_youhuiquan_vp);
        View page = ((YouHuiQuanFragment) pager.getAdapter().instantiateItem(pager, 0)).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.v_no_youhuiquan_text).getVisibility());
        assertEquals("当前暂无优惠券！", text(page, R.id.v_no_youhuiquan_text));

        // After logout, each of the four screens' start methods leads to LoginActivity instead.
        QHUser.logout();
        List<Consumer<Context>> starts = Arrays.asList(WalletActivity::start, RechargeActivity::start,
                CalorieWalletActivity::start, YouHuiQuanActivity::start);
        for (Consumer<Context> start : starts) {
            start.accept(host());
            assertEquals(LoginActivity.class.getName(), startedScreenName());
        }
    }
}
