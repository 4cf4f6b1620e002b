/*
 * Calls UserModel, TrainModel and PayModel directly against the backend, with each test first
 * registering and logging in one phone number. The tests cover a refused wrong password, code 1001
 * for a request made with a replaced token, and a purchase that needs either a paid order or
 * enough balance.
 */
package com.raldedex.qianhong.backend;

import com.raldedex.qianhong.api.bean.OrderBean;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** The app's own models against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BackendModelsTest extends TestBackend {

    /**
     * Every test uses the same number. TestBackend starts a fresh server for each test, so
     * registering it again does not clash.
     */
    private static final String PHONE = "13912345678";

    private UserBean registerAndLogin() {
        return signUp(PHONE, "secret1");
    }

    @Test
    public void registerThenLogInAndAWrongPasswordIsRefused() {
        UserBean user = registerAndLogin();
        assertEquals(PHONE, user.mobilePhone);
        assertTrue(user.userExtendBean != null);

        APIResponse<UserBean> wrong = UserModel.login(PHONE, "secret2", null);
        assertFalse(wrong.isSuccess());
        // 1001 is the expired-login code, so a wrong password must fail with a different code and
        // a non-empty message.
        assertNotEquals(1001, wrong.code);
        assertTrue(wrong.msg != null && !wrong.msg.isEmpty());
    }

    @Test
    public void aStaleTokenIsAnExpiredLogin() {
        registerAndLogin();
        // Logging in a second time replaces the server's token while the cache keeps the first
        // one.
        assertTrue(UserModel.login(PHONE, "secret1", null).isSuccess());
        // the cached user still holds the first token
        assertEquals(1001, TrainModel.getMyCourseList(1).code);
    }

    @Test
    public void aPurchaseNeedsAPaidOrderOrEnoughBalance() {
        registerAndLogin();
        // Creating an order does not pay for it, so purchasing c2 is still refused afterwards.
        APIResponse<OrderBean> order = PayModel.addOrder("", "腹肌撕裂者", 9.9, 3);
        assertTrue(order.isSuccess());
        assertFalse(PayModel.purchaseCourse("c2", "").isSuccess());

        // The purchase takes 9.9 from the balance. A balance of 5 falls short, while 20 succeeds
        // and leaves 20 − 9.9 = 10.1.
        setBalance(PHONE, 5);
        assertFalse(PayModel.purchaseCourse("c2", "").isSuccess());
        setBalance(PHONE, 20);
        assertTrue(PayModel.purchaseCourse("c2", "").isSuccess());
        assertEquals(10.1, getBalance(PHONE), 0.001);
    }
}
