/*
 * Robolectric tests drive the wallet screens against the test backend from TestBackend. Each test
 * signs up PHONE, sets server state through helpers or the API models, starts a screen through its
 * own start method, and then checks text, visibility, toasts and which screen was started.
 * Withdrawing depends on state built in order: the wallet must have loaded, a card must be saved,
 * and the amount must fit the balance. Once a withdrawal succeeds, the amount moves from the
 * balance into the frozen line on the wallet that is still open. The bills test adds paid orders
 * so the list needs a second page load.
 */
package com.raldedex.qianhong.module.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.bean.BillWalletBean;
import com.raldedex.qianhong.api.model.CashModel;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.module.pay.PayFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The wallet, its bills, the withdrawal card and withdrawing. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest extends TestBackend {

    /**
     * Every test signs up with this number, and setBalance, getBalance and latestOrderId look the
     * account up by it.
     */
    static final String PHONE = "13912345678";

    /**
     * Starts the wallet through its production start method, so started() builds the activity from
     * the intent that method puts on the host.
     */
    WalletActivity wallet() {
        WalletActivity.start(host());
        return started(WalletActivity.class);
    }

    @Test
    public void walletShowsTheBalanceLinksItsScreensAndReloadsOnPay() {
        signUp(PHONE, "secret1");
        setBalance(PHONE, 12.5);
        WalletActivity w = wallet();
        // A balance of 12.5 is shown as the plain double text "12.5". Nothing is frozen yet, so
        // the frozen line shows 0.0.
        assertEquals("12.5", text(w, R.id.v_wallet_balance));
        assertEquals("冻结中：0.0", text(w, R.id.v_wallet_frozen));

        click(w, R.id.toolbar_right_text_button);
        assertEquals(BillDetailsActivity.class.getName(), startedScreenName());
        click(w, R.id.v_wallet_recharge);
        assertEquals(RechargeActivity.class.getName(), startedScreenName());
        // With no card saved, withdrawing opens no screen and shows the tip layout instead. The
        // tip's confirm button leads to the card screen, and its cancel button hides the tip.
        click(w, R.id.v_wallet_return);
        assertNull(startedScreenName());
        assertEquals(View.VISIBLE, w.findViewById(R.id.v_wallet_tip_layout).getVisibility());
        click(w, R.id.v_wallet_tip_confirm);
        assertEquals(WalletReturnInfoActivity.class.getName(), startedScreenName());
        click(w, R.id.v_wallet_tip_cancel);
        assertEquals(View.GONE, w.findViewById(R.id.v_wallet_tip_layout).getVisibility());

        // The balance is zeroed on the server before the pay-success broadcast. A change on screen
        // from 12.5 to 0.0 can then only come from the reload the broadcast triggers, which
        // settle() lets finish.
        setBalance(PHONE, 0);
        PayFactory.PayBroadcastReceiver.sendSuccess(w, PayFactory.PAY_TYPE_ALIPAY);
        settle();
        assertEquals("0.0", text(w, R.id.v_wallet_balance));
    }

    @Test
    public void withdrawDoesNothingWhenTheWalletFailedToLoad() {
        signUp(PHONE, "secret1");
        // The base URL points at a path the server does not serve while the wallet loads, so that
        // load fails. It is restored right away so later requests reach the server again. The
        // click must then neither open a screen nor show the tip.
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl() + "gone/");
        WalletActivity w = wallet();
        System.setProperty(ConstantsApiUrl.BASE_URL_KEY, server.getBaseUrl());
        click(w, R.id.v_wallet_return);
        assertNull(startedScreenName());
        assertEquals(View.GONE, w.findViewById(R.id.v_wallet_tip_layout).getVisibility());
    }

    @Test
    public void cardScreenSavesTheCardAndShowsItAgain() {
        signUp(PHONE, "secret1");
        WalletActivity w = wallet();
        click(w, R.id.v_wallet_return_info);
        WalletReturnInfoActivity info = started(WalletReturnInfoActivity.class);
        // These two arrays are parallel: values[i] is typed into the field ids[i] and is expected
        // back from it later.
        String[] values = {"张三", "6222020000000001", "工商银行", "13912345678"};
        int[] ids = {R.id.v_real_name, R.id.v_card_no, R.id.v_bank_name, R.id.v_phone_no};
        for (int i = 0; i < 4; i++) {
            type(info, ids[i], values[i]);
        }
        click(info, R.id.v_commit);
        settle();
        assertEquals("提交成功", latestToast());
        assertTrue(info.isFinishing());

        // A fresh card screen loads the saved card. Each field is a compound view, so its value is
        // read from the inner v_input_text.
        WalletReturnInfoActivity.start(host());
        info = started(WalletReturnInfoActivity.class);
        for (int i = 0; i < 4; i++) {
            assertEquals(values[i], text(info.findViewById(ids[i]), R.id.v_input_text));
        }
    }

    @Test
    public void cardScreenRefusesEachEmptyField() {
        signUp(PHONE, "secret1");
        WalletReturnInfoActivity.start(host());
        WalletReturnInfoActivity info = started(WalletReturnInfoActivity.class);
        int[] ids = {R.id.v_real_name, R.id.v_card_no, R.id.v_bank_name, R.id.v_phone_no};
        String[] messages = {"请输入持卡人姓名", "请输入银行卡卡号", "请输入开户行名称", "请输入手机号"};
        // The loop shows the order of validation. Each commit is refused for the first field still
        // empty, and typing "1" into that field moves the refusal to the next field. The fourth
        // field is typed after the last click, so nothing is ever submitted. The screen stays open
        // and no card is stored.
        for (int i = 0; i < 4; i++) {
            click(info, R.id.v_commit);
            settle();
            assertEquals(messages[i], latestToast());
            type(info, ids[i], "1");
        }
        assertTrue(!info.isFinishing());
        assertNull(CashModel.getMembercard().data);
    }

    @Test
    public void withdrawFreezesTheAmountAndTheWalletShowsIt() {
        signUp(PHONE, "secret1");
        // The card is saved through the model instead of the card screen, so the withdraw button
        // goes straight to WalletReturnActivity.
        assertTrue(CashModel.membercard("张三", "6222020000000001", "工商银行", PHONE).isSuccess());
        setBalance(PHONE, 12.5);
        WalletActivity w = wallet();
        click(w, R.id.v_wallet_return);
        WalletReturnActivity ret = started(WalletReturnActivity.class);
        assertEquals("可提现余额12.5", text(ret, R.id.v_wallet_can_return));
        // The "all" button copies the whole withdrawable balance into the amount field.
        click(ret, R.id.v_all_change);
        assertEquals("12.5", text(ret, R.id.v_input_price));

        // Withdrawing 10 from 12.5 leaves 2.5 on the server. The wallet activity, which was never
        // restarted, shows 2.5 and 10.0 frozen, so the success path refreshes it.
        type(ret, R.id.v_input_price, "10");
        click(ret, R.id.v_confirm);
        settle();
        assertEquals(View.VISIBLE, ret.findViewById(R.id.v_commit_success_layout).getVisibility());
        assertEquals(2.5, getBalance(PHONE), 0.001);
        assertEquals("2.5", text(w, R.id.v_wallet_balance));
        assertEquals("冻结中：10.0", text(w, R.id.v_wallet_frozen));
        click(ret, R.id.v_confirm_success_ok);
        assertTrue(ret.isFinishing());

        // With an amount frozen, the withdraw button again starts no screen and leaves the tip
        // hidden.
        click(w, R.id.v_wallet_return);
        assertNull(startedScreenName());
        assertEquals(View.GONE, w.findViewById(R.id.v_wallet_tip_layout).getVisibility());
    }

    @Test
    public void withdrawRefusesBadAmountsAndKeepsItsLimitAfterARefusal() {
        signUp(PHONE, "secret1");
        setBalance(PHONE, 10);
        // Starts the withdraw screen directly with "10" as its limit and no card saved.
        WalletReturnActivity.start(host(), "10");
        WalletReturnActivity ret = started(WalletReturnActivity.class);
        EditText input = ret.findViewById(R.id.v_input_price);
        // Each pair holds the input and the expected toast. Empty input and "." both count as no
        // amount, 0.5 is below the 1 minimum, and 10.5 is over the limit of 10. 5 and 8 are valid
        // amounts refused only for the missing card, and 8 checks that the earlier refusal left
        // the limit unchanged.
        String[][] cases = {{"", "请输入金额"}, {"0.5", "不能小于1元"}, {"10.5", "提现金额大于余额"},
                {".", "请输入金额"}, {"5", "请先填写提现信息"}, {"8", "请先填写提现信息"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            click(ret, R.id.v_confirm);
            settle();
            assertEquals(c[1], latestToast());
        }
        // After all the refusals, "all" still fills in "10". The success layout stays hidden and
        // the balance is untouched, so no withdrawal went through.
        click(ret, R.id.v_all_change);
        assertEquals("10", input.getText().toString());
        assertEquals(View.GONE, ret.findViewById(R.id.v_commit_success_layout).getVisibility());
        assertEquals(10, getBalance(PHONE), 0.001);
    }

    @Test
    public void billsShowNamedRowsAndLoadTheNextPageOnScroll() {
        signUp(PHONE, "secret1");
        // Eleven paid recharges of 6 give a balance of 66. The calorie purchase that follows costs
        // 9.9, leaving 56.1, for twelve bills in all.
        for (int i = 0; i < 11; i++) {
            PayModel.addOrder("r6", "充值6元", 6, PayFactory.PAY_TYPE_ALIPAY);
            assertTrue(markOrderPaid(latestOrderId(PHONE)));
        }
        assertTrue(PayModel.purchaseCalorie("CAL1", "").isSuccess());
        BillDetailsActivity.start(host());
        BillDetailsActivity bills = started(BillDetailsActivity.class);
        RecyclerView rv = bills.findViewById(R.id.v_bill_details_rv);
        assertEquals(11, rv.getAdapter().getItemCount());
        // Rows come newest first. The purchase shows -9.9 with a balance of 56.1 after it, then
        // the last recharge shows 6.0 with 66.0, since 66 - 9.9 = 56.1.
        String[][] rows = {{"购买卡路里月卡", "-9.9", "56.1"}, {"余额充值", "6.0", "66.0"}};
        for (int i = 0; i < 2; i++) {
            View row = rv.getLayoutManager().findViewByPosition(i);
            assertEquals(rows[i][0], text(row, R.id.v_bill_name));
            assertEquals(rows[i][1], text(row, R.id.v_bill_price));
            assertEquals(rows[i][2], text(row, R.id.v_bill_balance));
        }

        // Scrolling to the end of the first load fetches the next page, which raises the adapter
        // count from 11 to 13.
        rv.scrollToPosition(10);
        settle();
        assertEquals(13, rv.getAdapter().getItemCount());

        // One holder binds two hand-built beans in turn. After the second bean, which has no
        // income set, the price reads "0.0", so each bind redraws the price instead of keeping the
        // one from the previous bean.
        BillDetailsActivity.BillHolder holder = bills.new BillHolder(rv);
        BillWalletBean income = new BillWalletBean(), none = new BillWalletBean();
        income.createTime = none.createTime = "0";
        income.billType = "MEMBER_SIGN";
        income.incomeDeposit = 5;
        none.billType = "MEMBER_SIGN";
        holder.setItemData(income);
        holder.setItemData(none);
        assertEquals("0.0", text(holder.itemView, R.id.v_bill_price));
    }
}
