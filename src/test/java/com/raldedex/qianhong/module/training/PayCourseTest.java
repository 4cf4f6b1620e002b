/*
 * Runs the course purchase flow against the test backend. Each test opens a course's details and
 * presses its buy button to reach the payment screen. It then picks a payment row or a coupon and
 * confirms. Finally it checks the balance, the purchase state and the toasts through the backend
 * models. The details screen is kept in a field so a test can read it after the payment screen has
 * finished.
 */
package com.raldedex.qianhong.module.training;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.mine.RechargeActivity;
import com.raldedex.qianhong.module.mine.UpdatePhoneNubmerActivity;
import com.raldedex.qianhong.module.pay.PayFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Buying a course on PayCourseActivity, opened from the course details' buy button. */
@RunWith(RobolectricTestRunner.class)
public class PayCourseTest extends CourseTestBase {

    private CourseDetailActivity details;

    private PayCourseActivity payScreen(String courseId) {
        CourseDetailActivity.start(host(), courseId);
        details = started(CourseDetailActivity.class);
        // openedBy clicks the details screen's start-sport button and expects that click to start
        // PayCourseActivity.
        return openedBy(details.findViewById(R.id.v_course_detail_start_sport), PayCourseActivity.class);
    }

    private View payWay(PayCourseActivity pay, int position) {
        // In these tests row 1 is the WeChat choice and row 2 the wallet, which shows the balance
        // and has a recharge link.
        return row(pay.findViewById(R.id.v_buy_details_pay_way_rv), position).itemView;
    }

    private void confirm(PayCourseActivity pay) {
        click(pay, R.id.v_buy_details_confirm_pay);
        settle();
    }

    private static boolean bought(String courseId) throws Exception {
        // A course counts as bought only when the backend reports isPurchase as the string "1".
        return "1".equals(TrainModel.getCourse(courseId).data.isPurchase);
    }

    @Test
    public void walletPaysAfterConfirmingAndTheDetailsShowTheCourseBought() throws Exception {
        signUp(PHONE, "abc123");
        // 20 covers the 9.9 price and leaves 10.1 once the wallet pays.
        setBalance(PHONE, 20);
        PayCourseActivity pay = payScreen("c2");
        assertEquals("腹肌撕裂者", text(pay, R.id.v_buy_details_course_name));
        assertEquals("9.9", text(pay, R.id.v_buy_details_price));
        assertEquals("您有2张优惠福卡可用", text(pay, R.id.v_buy_details_usable));
        View wallet = payWay(pay, 2);
        assertEquals("¥20.0", text(wallet, R.id.v_pay_way_change));

        wallet.performClick();
        confirm(pay);
        // Cancelling the confirm dialog charges nothing.
        pressOnLatestDialog(DialogInterface.BUTTON_NEGATIVE);
        // A top-up made from here must not buy the course on its way back.
        click(payWay(pay, 2), R.id.v_pay_way_recharge);
        assertEquals(RechargeActivity.class.getName(), startedScreenName());
        // A reported WeChat top-up must leave the balance at 20 and the screen open, because only
        // a confirm buys the course.
        PayFactory.PayBroadcastReceiver.sendSuccess(pay, PayFactory.PAY_TYPE_WEIXIN);
        settle();
        assertEquals(20, getBalance(PHONE), 0.001);
        assertFalse(pay.isFinishing());

        confirm(pay);
        // Accepting pays from the wallet (20 - 9.9 = 10.1) and finishes the screen, and the
        // details button then reads 开始运动.
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
        assertEquals(10.1, getBalance(PHONE), 0.001);
        assertTrue(bought("c2"));
        assertEquals("开始运动", text(details, R.id.v_course_detail_start_sport));
    }

    @Test
    public void aCouponBringingThePriceToZeroBuysWithoutPaying() throws Exception {
        signUp(PHONE, "abc123");
        PayCourseActivity pay = payScreen("c2");
        click(pay, R.id.v_buy_details_usable);
        Dialog coupons = ShadowDialog.getLatestDialog();
        // Row 1 of the coupon dialog brings the price from 9.9 to 0.0, so confirming buys at once
        // with no dialog and the balance stays 0.
        row(coupons.findViewById(R.id.v_dialog_youhuiquan), 1).itemView.performClick();
        assertEquals("体验券", text(pay, R.id.v_buy_details_usable));
        assertEquals("0.0", text(pay, R.id.v_buy_details_price));

        confirm(pay);
        assertTrue(pay.isFinishing());
        assertTrue(bought("c2"));
        assertEquals(0, getBalance(PHONE), 0.001);
    }

    @Test
    public void unpaidWechatOrderShortBalanceAndWrongPrivateCodeBuyNothing() throws Exception {
        signUp(PHONE, "abc123");
        PayCourseActivity pay = payScreen("c2");
        payWay(pay, 1).performClick();
        confirm(pay);
        // The WeChat order is still created on the backend even though the payment cannot start.
        assertEquals("失败，请检查微信是否为最新版本", latestToast());
        assertNotNull(latestOrderId(PHONE));

        setBalance(PHONE, 5);
        payWay(pay, 2).performClick();
        confirm(pay);
        // With 5 in the wallet against 9.9, the wallet refuses and the screen stays open.
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("余额不足，请先充值", latestToast());
        assertFalse(pay.isFinishing());
        assertFalse(bought("c2"));

        PayCourseActivity priv = payScreen("c3");
        // Course c3 needs a private coach code, and both an empty code and the wrong code 1111 are
        // refused with a toast.
        assertEquals(View.VISIBLE, priv.findViewById(R.id.v_buy_details_private_layout).getVisibility());
        confirm(priv);
        assertEquals("请输入私教码", latestToast());
        type(priv, R.id.v_buy_details_private_code, "1111");
        confirm(priv);
        assertEquals("私教码错误", latestToast());
        assertFalse(bought("c3"));
    }

    @Test
    public void anAccountWithoutPhoneIsAskedToBindOne() {
        APIResponse<UserBean> third = UserModel.thirdLoginLogin("wx-openid-8", "", "微信用户", "3", "1", "", "");
        // A third-party sign-up with an empty phone answers with code 5000, and it is saved as the
        // current user anyway.
        assertEquals(5000, third.code);
        QHUser.saveUser(third.data);
        PayCourseActivity pay = payScreen("c2");
        payWay(pay, 1).performClick();
        confirm(pay);
        // For a user without a phone, the confirm dialog's positive button leads to the
        // phone-binding screen.
        pressOnLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(UpdatePhoneNubmerActivity.class.getName(), startedScreenName());
    }
}
