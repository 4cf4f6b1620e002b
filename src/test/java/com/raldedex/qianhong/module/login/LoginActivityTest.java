/*
 * Drives LoginActivity under Robolectric against the TestBackend server. Each test types into
 * fields by resource id and taps buttons, then checks toasts, field visibility, whether the screen
 * finishes, and what QHUser and the jpush preferences hold. The static helpers open the screen,
 * log in and read the jpush store, and the account settings tests reuse them. Each test gets a
 * fresh screen through open(). The @After method clears the third-party identities that some tests
 * set, so a sign-in cannot carry over into the next test.
 */
package com.raldedex.qianhong.module.login;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.mine.AccountSecurityActivity;
import com.raldedex.qianhong.module.mine.UpdatePhoneNubmerActivity;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.widget.SettingItemView;
import com.raldedex.qianhong.widget.TextInputInputView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.sharesdk.framework.TestIdentity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in by password or SMS code, the SMS button, registration and third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestBackend {

    /**
     * Phone number that the backend accepts with password 123456 as member t1, as the
     * password-login tests show; the settings tests import it too.
     */
    public static final String T1 = "13800000001";

    /**
     * Goes through the screen's own start method, so the intent is the one the app builds, and
     * returns the instance that was started.
     */
    static LoginActivity open() {
        LoginActivity.start(host());
        return started(LoginActivity.class);
    }

    /** Logs in on the login screen (settle afterwards). */
    public static void logInOnScreen(String phone, String password) {
        LoginActivity a = open();
        type(a, R.id.v_phone, phone);
        type(a, R.id.v_password, password);
        click(a, R.id.v_login_button);
    }

    /** Taps the send button of an SMS field and returns the code the server made. */
    public String sendSms(Activity a, int smsField) {
        // Reads the phone back from this activity's v_phone field, so the caller must type the
        // phone first; settle lets the send request finish before the code for that number is
        // looked up.
        smsButton(a, smsField).performClick();
        settle();
        return smsCode(((TextInputInputView) a.findViewById(R.id.v_phone)).getValue());
    }

    /**
     * The send button is a child of the SMS field view, so it is found under the field id rather
     * than on the activity.
     */
    static TextView smsButton(Activity a, int smsField) {
        return a.findViewById(smsField).findViewById(R.id.v_right_sms);
    }

    /**
     * Reads a raw value from the private preferences file named jpush; a missing key gives null,
     * which the logout test checks for.
     */
    public static Object jpush(String key) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .getAll().get(key);
    }

    @After
    public void signOutOfPlatforms() {
        // Every platform identity is reset to null, so no test inherits an account set by an
        // earlier one.
        for (String name : new String[]{QQ.NAME, SinaWeibo.NAME, Wechat.NAME}) {
            TestIdentity.set(name, null, null, null);
        }
    }

    @Test
    public void passwordLoginSavesTheUserSetsPushAndCloses() {
        LoginActivity a = open();
        type(a, R.id.v_phone, T1);
        type(a, R.id.v_password, "123456");
        click(a, R.id.v_login_button);
        // The login request must complete before the finished screen and the saved user are
        // checked.
        settle();
        assertTrue(a.isFinishing());
        assertEquals("t1", QHUser.getMemberId());
        assertNotNull(QHUser.getQHUser().userExtendBean);
        // After login, the push alias equals the member id.
        assertEquals("t1", jpush("alias"));
        assertNotNull(jpush("tags"));
    }

    @Test
    public void smsButtonSendsACodeAndCountsDownSixtySeconds() {
        LoginActivity a = open();
        click(a, R.id.v_login_by_sms);
        TextView send = smsButton(a, R.id.v_sms);
        send.performClick();
        // A tap before any phone is typed only shows a toast and starts no countdown.
        assertEquals("请填写正确的手机号", latestToast());
        type(a, R.id.v_phone, T1);
        String code = sendSms(a, R.id.v_sms);
        // The backend issues four-digit codes.
        assertEquals(4, code.length());
        assertTrue(send.getText().toString().startsWith("已发送("));
        // Thirty seconds in, the countdown is still running; another 31 makes 61 seconds, past the
        // sixty-second mark, so the label is back to its idle text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(send.getText().toString().startsWith("已发送("));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("发验证码", send.getText().toString());
    }

    @Test
    public void smsButtonTappedTwiceCountsDownOnceAndIsReadyAgainAfterADetach() {
        LoginActivity a = open();
        click(a, R.id.v_login_by_sms);
        type(a, R.id.v_phone, T1);
        TextView send = smsButton(a, R.id.v_sms);
        // The second tap comes while the first countdown runs, and the test name expects only one
        // countdown.
        send.performClick();
        send.performClick();
        settle();
        View field = a.findViewById(R.id.v_sms);
        ((ViewGroup) field.getParent()).removeView(field);
        // Two seconds is far short of the countdown, so the idle label can only come from removing
        // the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("发验证码", send.getText().toString());
    }

    @Test
    public void smsLoginSendsTheCode() {
        LoginActivity a = open();
        click(a, R.id.v_login_by_sms);
        // SMS mode hides the password field and relabels the toggle as password login.
        assertEquals(View.GONE, a.findViewById(R.id.v_password).getVisibility());
        assertEquals("密码登录", text(a, R.id.v_login_by_sms));
        type(a, R.id.v_phone, T1);
        type(a, R.id.v_sms, sendSms(a, R.id.v_sms));
        click(a, R.id.v_login_button);
        settle();
        assertTrue(a.isFinishing());
        assertEquals(T1, QHUser.getQHUser().mobilePhone);
    }

    @Test
    public void passwordLoginAfterSmsLoginAndRegisterChecksThePassword() {
        LoginActivity a = open();
        click(a, R.id.v_login_by_sms);
        // Pressing register twice from SMS mode leaves the screen in password login, as the hidden
        // SMS field shows; the server must then accept 123456.
        click(a, R.id.v_register);
        click(a, R.id.v_register);
        assertEquals(View.GONE, a.findViewById(R.id.v_sms).getVisibility());
        type(a, R.id.v_phone, T1);
        type(a, R.id.v_password, "123456");
        click(a, R.id.v_login_button);
        settle();
        assertTrue(a.isFinishing());
        assertEquals("t1", QHUser.getMemberId());
    }

    @Test
    public void registerNeedsTheAgreementThenLogsIn() {
        LoginActivity a = open();
        click(a, R.id.v_register);
        assertEquals("注册", text(a, R.id.v_login_button));
        // The privacy agreement link opens WebViewActivity.
        click(a, R.id.v_privacy_agreement);
        assertEquals(WebViewActivity.class.getName(), startedScreenName());
        type(a, R.id.v_phone, "13900000001");
        type(a, R.id.v_sms, sendSms(a, R.id.v_sms));
        type(a, R.id.v_password, "secret1");
        click(a, R.id.v_login_button);
        // Without the agreement box ticked, the screen refuses locally with a toast.
        assertEquals("请阅读并勾选隐私协议", latestToast());
        ((CheckBox) a.findViewById(R.id.v_privacy_agreement_cb)).setChecked(true);
        click(a, R.id.v_login_button);
        settle();
        assertTrue(a.isFinishing());
        assertEquals("13900000001", QHUser.getQHUser().mobilePhone);
    }

    @Test
    public void badInputIsRefusedOnTheScreenOrByTheServer() {
        LoginActivity a = open();
        // Ten digits fail the local phone check before any request is made.
        type(a, R.id.v_phone, "1380000000");
        click(a, R.id.v_login_button);
        assertEquals("请输入正确的手机号", latestToast());
        type(a, R.id.v_phone, T1);
        // Five characters fail the six-character minimum locally; 654321 passes that check but the
        // server rejects it.
        type(a, R.id.v_password, "12345");
        click(a, R.id.v_login_button);
        assertEquals("请输入6位以上的密码", latestToast());
        type(a, R.id.v_password, "654321");
        click(a, R.id.v_login_button);
        settle();
        assertEquals("密码错误", latestToast());
        click(a, R.id.v_login_by_sms);
        // In SMS mode, a three-digit code is refused on the screen.
        type(a, R.id.v_sms, "123");
        click(a, R.id.v_login_button);
        assertEquals("请输入正确的验证码", latestToast());
        click(a, R.id.v_register);
        // T1 already exists, so registering it with a valid code is refused by the server and
        // nobody is logged in.
        type(a, R.id.v_sms, sendSms(a, R.id.v_sms));
        type(a, R.id.v_password, "123456");
        ((CheckBox) a.findViewById(R.id.v_privacy_agreement_cb)).setChecked(true);
        click(a, R.id.v_login_button);
        settle();
        assertEquals("该手机号已注册，请直接登录", latestToast());
        assertFalse(a.isFinishing());
        assertFalse(QHUser.isLogin());
    }

    @Test
    public void thirdPartySignInIsRefusedUntilAnAccountIsGivenThenBindsAPhone() {
        LoginActivity a = open();
        click(a, R.id.v_login_qq);
        settle();
        // With no QQ identity set, the attempt ends with the dialog closed and no login.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.v_login_weibo);
        assertEquals("新浪微博未安装,请先安装新浪微博", latestToast());
        assertFalse(a.isFinishing());
        assertFalse(QHUser.isLogin());

        // Giving WeChat an identity lets the sign-in finish; the new member has the platform name
        // but no phone yet.
        TestIdentity.set(Wechat.NAME, "wx-union-1", "微信用户", "http://img.example/wx.png");
        click(a, R.id.v_login_weixin);
        settle();
        assertTrue(a.isFinishing());
        assertEquals("微信用户", QHUser.getUserName());
        assertNull(QHUser.getQHUser().mobilePhone);
        String memberId = QHUser.getMemberId();

        // With no phone bound, the phone row of account security opens the bind screen under its
        // binding title.
        AccountSecurityActivity.start(host());
        AccountSecurityActivity security = started(AccountSecurityActivity.class);
        SettingItemView phone = security.findViewById(R.id.v_phone);
        phone.performClick();
        UpdatePhoneNubmerActivity bind = started(UpdatePhoneNubmerActivity.class);
        assertEquals("绑定手机号码", text(bind, R.id.toolbar_title));
        type(bind, R.id.v_phone, "13900000002");
        type(bind, R.id.v_sms, sendSms(bind, R.id.v_sms));
        click(bind, R.id.v_submit);
        settle();
        assertEquals("绑定成功", latestToast());
        assertTrue(bind.isFinishing());
        assertEquals("13900000002", QHUser.getQHUser().mobilePhone);
        assertNotNull(QHUser.getQHUser().userExtendBean);

        // A second WeChat sign-in returns the same member, now carrying the bound phone, which
        // shows the bind was saved to the account.
        QHUser.logout();
        LoginActivity again = open();
        click(again, R.id.v_login_weixin);
        settle();
        assertEquals(memberId, QHUser.getMemberId());
        assertEquals("13900000002", QHUser.getQHUser().mobilePhone);
    }
}
