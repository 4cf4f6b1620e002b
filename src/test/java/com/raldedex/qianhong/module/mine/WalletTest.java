package com.raldedex.qianhong.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.BillWalletBean;
import com.raldedex.qianhong.api.model.CashModel;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.module.pay.PayFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallet, its bills, the withdrawal card and withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends TestBackend {

    static final String PHONE = "13912345678";

    /** The screen a static start(...) is called from, as the Mine tab's activity is. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    WalletActivity wallet() {
        Activity host = host();
        WalletActivity.start(host);
        return open(WalletActivity.class, shadowOf(host).getNextStartedActivity());
    }

    static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void walletShowsTheBalanceLinksItsScreensAndReloadsOnPay() {
        signUp(PHONE, "secret1");
        setBalance(PHONE, 12.5);
        WalletActivity w = wallet();
        assertEquals("12.5", text(w, R.id.v_wallet_balance));
        assertEquals("冻结中：0", text(w, R.id.v_wallet_frozen));

        click(w, R.id.toolbar_right_text_button);
        assertEquals(BillDetailsActivity.class.getName(), started(w));
        click(w, R.id.v_wallet_recharge);
        assertEquals(RechargeActivity.class.getName(), started(w));
        click(w, R.id.v_wallet_return);
        assertNull(started(w));
        assertEquals(View.VISIBLE, w.findViewById(R.id.v_wallet_tip_layout).getVisibility());
        click(w, R.id.v_wallet_tip_confirm);
        assertEquals(WalletReturnInfoActivity.class.getName(), started(w));
        click(w, R.id.v_wallet_tip_cancel);
        assertEquals(View.GONE, w.findViewById(R.id.v_wallet_tip_layout).getVisibility());

        setBalance(PHONE, 0);
        PayFactory.PayBroadcastReceiver.sendSuccess(w, PayFactory.PAY_TYPE_ALIPAY);
        settle();
        assertEquals("0.0", text(w, R.id.v_wallet_balance));
    }

    static void type(View field, String value) {
        ((EditText) field.findViewById(R.id.v_input_text)).setText(value);
    }

    @Test
    public void cardScreenSavesTheCardAndShowsItAgain() {
        signUp(PHONE, "secret1");
        WalletActivity w = wallet();
        click(w, R.id.v_wallet_return_info);
        WalletReturnInfoActivity info = open(WalletReturnInfoActivity.class, shadowOf(w).getNextStartedActivity());
        String[] values = {"张三", "6222020000000001", "工商银行", "13912345678"};
        int[] ids = {R.id.v_real_name, R.id.v_card_no, R.id.v_bank_name, R.id.v_phone_no};
        for (int i = 0; i < 4; i++) {
            type(info.findViewById(ids[i]), values[i]);
        }
        click(info, R.id.v_commit);
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());

        Activity host = host();
        WalletReturnInfoActivity.start(host);
        info = open(WalletReturnInfoActivity.class, shadowOf(host).getNextStartedActivity());
        for (int i = 0; i < 4; i++) {
            assertEquals(values[i], ((EditText) info.findViewById(ids[i]).findViewById(R.id.v_input_text)).getText().toString());
        }
    }

    @Test
    public void cardScreenRefusesEachEmptyField() {
        signUp(PHONE, "secret1");
        Activity host = host();
        WalletReturnInfoActivity.start(host);
        WalletReturnInfoActivity info = open(WalletReturnInfoActivity.class, shadowOf(host).getNextStartedActivity());
        int[] ids = {R.id.v_real_name, R.id.v_card_no, R.id.v_bank_name, R.id.v_phone_no};
        String[] messages = {"请输入持卡人姓名", "请输入银行卡卡号", "请输入开户行名称", "请输入手机号"};
        for (int i = 0; i < 4; i++) {
            click(info, R.id.v_commit);
            settle();
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            type(info.findViewById(ids[i]), "1");
        }
        assertTrue(!info.isFinishing());
        assertNull(CashModel.getMembercard().data);
    }

    @Test
    public void withdrawFreezesTheAmountAndTheWalletShowsIt() {
        signUp(PHONE, "secret1");
        assertTrue(CashModel.membercard("张三", "6222020000000001", "工商银行", PHONE).isSuccess());
        setBalance(PHONE, 12.5);
        WalletActivity w = wallet();
        click(w, R.id.v_wallet_return);
        WalletReturnActivity ret = open(WalletReturnActivity.class, shadowOf(w).getNextStartedActivity());
        assertEquals("可提现余额12.5", text(ret, R.id.v_wallet_can_return));
        click(ret, R.id.v_all_change);
        assertEquals("12.5", text(ret, R.id.v_input_price));

        ((EditText) ret.findViewById(R.id.v_input_price)).setText("10");
        click(ret, R.id.v_confirm);
        settle();
        assertEquals(View.VISIBLE, ret.findViewById(R.id.v_commit_success_layout).getVisibility());
        assertEquals(2.5, getBalance(PHONE), 0.001);
        assertEquals("2.5", text(w, R.id.v_wallet_balance));
        assertEquals("冻结中：10.0", text(w, R.id.v_wallet_frozen));
        click(ret, R.id.v_confirm_success_ok);
        assertTrue(ret.isFinishing());

        click(w, R.id.v_wallet_return);
        assertNull(started(w));
        assertEquals(View.GONE, w.findViewById(R.id.v_wallet_tip_layout).getVisibility());
    }

    @Test
    public void withdrawRefusesBadAmountsAndKeepsItsLimitAfterARefusal() {
        signUp(PHONE, "secret1");
        setBalance(PHONE, 10);
        Activity host = host();
        WalletReturnActivity.start(host, "10");
        WalletReturnActivity ret = open(WalletReturnActivity.class, shadowOf(host).getNextStartedActivity());
        EditText input = ret.findViewById(R.id.v_input_price);
        String[][] cases = {{"", "请输入金额"}, {"0.5", "不能小于1元"}, {"10.5", "提现金额大于余额"},
                {"5", "请先填写提现信息"}, {"8", "请先填写提现信息"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            click(ret, R.id.v_confirm);
            settle();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        click(ret, R.id.v_all_change);
        assertEquals("10", input.getText().toString());
        assertEquals(View.GONE, ret.findViewById(R.id.v_commit_success_layout).getVisibility());
        assertEquals(10, getBalance(PHONE), 0.001);
    }

    @Test
    public void billsShowNamedRowsAndLoadTheNextPageOnScroll() {
        signUp(PHONE, "secret1");
        for (int i = 0; i < 11; i++) {
            PayModel.addOrder("r6", "充值6元", 6, PayFactory.PAY_TYPE_ALIPAY);
            assertTrue(markOrderPaid(latestOrderId(PHONE)));
        }
        assertTrue(PayModel.purchaseCalorie("CAL1", "").isSuccess());
        Activity host = host();
        BillDetailsActivity.start(host);
        BillDetailsActivity bills = open(BillDetailsActivity.class, shadowOf(host).getNextStartedActivity());
        RecyclerView rv = bills.findViewById(R.id.v_bill_details_rv);
        assertEquals(11, rv.getAdapter().getItemCount());
        String[][] rows = {{"购买卡路里月卡", "-9.9", "56.1"}, {"余额充值", "6.0", "66.0"}};
        for (int i = 0; i < 2; i++) {
            View row = rv.getLayoutManager().findViewByPosition(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.v_bill_name)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.v_bill_price)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.v_bill_balance)).getText().toString());
        }

        rv.scrollToPosition(10);
        settle();
        assertEquals(13, rv.getAdapter().getItemCount());

        BillDetailsActivity.BillHolder holder = bills.new BillHolder(rv);
        BillWalletBean income = new BillWalletBean(), none = new BillWalletBean();
        income.createTime = none.createTime = "0";
        income.billType = "MEMBER_SIGN";
        income.incomeDeposit = 5;
        none.billType = "MEMBER_SIGN";
        holder.setItemData(income);
        holder.setItemData(none);
        assertEquals("0.0", ((TextView) holder.itemView.findViewById(R.id.v_bill_price)).getText().toString());
    }
}
