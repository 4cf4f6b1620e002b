/*
 * Exercises the account screens reached from the Mine tab of MainActivity against the TestBackend
 * server: profile editing, password and phone changes, linked third-party accounts, cache clearing
 * and logout. Each test first gets a member, by signUp, by the login-screen helper, or by calling
 * UserModel's third-party login directly. It then drives the screens and checks both what they
 * show and what the server returns when queried afterwards through UserModel. mineTab keeps the
 * main activity and the Mine tab view in fields, so later assertions can see the tab refresh after
 * changes made on other screens. The @After method resets third-party identities the same way the
 * login tests do.
 */
package com.raldedex.qianhong.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Switch;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.home.MainActivity;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.login.LoginActivityTest;
import com.raldedex.qianhong.widget.SettingItemView;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;

import cn.sharesdk.framework.TestIdentity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static com.raldedex.qianhong.module.login.LoginActivityTest.T1;
import static com.raldedex.qianhong.module.login.LoginActivityTest.jpush;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Profile, password, phone, linked accounts and settings, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends TestBackend {

    /**
     * Number registered by most tests; it differs from T1, which the backend already knows as an
     * existing member.
     */
    static final String PHONE = "13900000010";

    /**
     * Both fields are set by mineTab and stay null in tests that never call it.
     */
    private MainActivity main;
    private View mine;

    /** The Mine tab of the main screen. */
    private View mineTab() {
        main = openMain();
        // Tab index 2 is the Mine tab.
        mine = showTab(main, 2);
        return mine;
    }

    /**
     * Presses the given button of the confirm dialog shown on the activity, such as
     * DialogInterface.BUTTON_POSITIVE, then settles so its action completes.
     */
    private void confirm(FragmentActivity a, int button) {
        confirmDialog(a).getButton(button).performClick();
        settle();
    }

    /**
     * Reads the v_name label inside a setting row, which holds the row's title, not its value.
     */
    private static String itemName(Activity a, int id) {
        return text(a.findViewById(id), R.id.v_name);
    }

    private AccountSecurityActivity security() {
        AccountSecurityActivity.start(host());
        return started(AccountSecurityActivity.class);
    }

    /** Signs a member in through the stand-in's third-party login (no phone bound: code 5000). */
    private static void weChatOnlyMember() {
        // Calls the model directly, so no WeChat identity is needed; the returned user is saved as
        // logged in even though the code is 5000.
        APIResponse<UserBean> login = UserModel.thirdLoginLogin("wx-9", "", "微信九", "3", "1", "", "wx-9");
        assertEquals(5000, login.code);
        QHUser.saveUser(login.data);
    }

    @After
    public void signOutOfPlatforms() {
        for (String name : new String[]{QQ.NAME, SinaWeibo.NAME, Wechat.NAME}) {
            TestIdentity.set(name, null, null, null);
        }
    }

    @Test
    public void profileEditsReachTheServerAndTheMineTab() throws Exception {
        signUp(PHONE, "123456");
        click(mineTab(), R.id.v_username);
        UserInfoActivity info = started(UserInfoActivity.class);

        click(info, R.id.v_user_name);
        typeInInputDialog(info, "小明");
        click(info, R.id.v_user_sex);
        // Option 0 shows as 男 on screen and is stored as memberSex 1.
        pickOption(0);
        click(info, R.id.v_user_birthday);
        pickDate(new GregorianCalendar(1995, Calendar.MAY, 6));
        click(info, R.id.v_user_personSign);
        typeInInputDialog(info, "每天练一点");

        AlbumFile picked = albumImage("head");
        click(info, R.id.v_user_head);
        assertEquals(AlbumActivity.class.getName(), startedScreenName());
        albumReturns(picked);
        // The upload completes asynchronously, so the test polls until an avatar key is stored. It
        // then downloads the full URL and compares those bytes with the picked file.
        waitFor(() -> QHUser.getMemberAvatar() != null);
        try (InputStream in = new URL(QNToken.getFullImgUrl(QHUser.getMemberAvatar())).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(picked.getPath()).toPath()), readAll(in));
        }

        assertEquals("小明", ((SettingItemView) info.findViewById(R.id.v_user_name)).getContentText());
        assertEquals("男", ((SettingItemView) info.findViewById(R.id.v_user_sex)).getContentText());
        assertEquals("1995-05-06", ((SettingItemView) info.findViewById(R.id.v_user_birthday)).getContentText());
        assertEquals("每天练一点", text(info, R.id.v_user_personSign));
        assertEquals("小明", text(mine, R.id.v_username));
        assertEquals("每天练一点", text(mine, R.id.v_user_desc));
        // A fresh login fetches the member from the server, which proves the edits were saved
        // there and not only on screen.
        UserBean saved = UserModel.login(PHONE, "123456", null).data;
        assertEquals("小明", saved.nikename);
        assertEquals("1", saved.memberSex);
        assertEquals("1995-05-06", saved.birthDate);
        assertEquals("每天练一点", saved.personSign);
        assertEquals(QHUser.getMemberAvatar(), saved.memberAvatar);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at end of stream, which ends the loop; each chunk of up to 4096 bytes is
        // appended in order.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void emptyInputAndAFailedUploadAreReported() {
        signUp(PHONE, "123456");
        UserInfoActivity.start(host());
        UserInfoActivity info = started(UserInfoActivity.class);
        click(info, R.id.v_user_name);
        // An empty name is refused with a toast.
        typeInInputDialog(info, "");
        assertEquals("内容不能为空", latestToast());
        click(info, R.id.v_user_head);
        // The thumbnail points at a file that does not exist, so the upload fails and no avatar is
        // stored.
        AlbumFile missing = new AlbumFile();
        missing.setThumbPath(new File(info.getCacheDir(), "gone.jpg").getPath());
        albumReturns(missing);
        waitFor(() -> "头像上传失败".equals(latestToast()));
        assertNull(QHUser.getMemberAvatar());
    }

    @Test
    public void anInputDialogOpenAtARotationClosesAndOpensAgainFromTheRow() {
        signUp(PHONE, "123456");
        UserInfoActivity.start(host());
        ActivityController<UserInfoActivity> c =
                Robolectric.buildActivity(UserInfoActivity.class, startedIntent(UserInfoActivity.class)).setup();
        settle();
        click(c.get(), R.id.v_user_name);
        settle();
        // After recreation the input dialog is not restored, but the row can open a new one that
        // still saves.
        c.recreate();
        settle();
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("InputDialog"));
        click(c.get(), R.id.v_user_name);
        typeInInputDialog(c.get(), "小明");
        assertEquals("小明", ((SettingItemView) c.get().findViewById(R.id.v_user_name)).getContentText());
    }

    @Test
    public void passwordChangeBySmsLogsOutAndOnlyTheNewPasswordWorks() {
        signUp(PHONE, "123456");
        AccountSecurityActivity security = security();
        click(security, R.id.v_password);
        UpdatePasswordActivity a = started(UpdatePasswordActivity.class);
        click(a, R.id.v_submit);
        assertEquals("请填写完整信息", latestToast());
        type(a, R.id.v_phone, PHONE);
        // At this point the server refuses 0000 as the code, so all local checks have to pass
        // first to reach it.
        type(a, R.id.v_sms, "0000");
        type(a, R.id.v_new_password, "12345");
        type(a, R.id.v_comfirm_password, "12345");
        click(a, R.id.v_submit);
        assertEquals("密码最少6位", latestToast());
        type(a, R.id.v_new_password, "654321");
        click(a, R.id.v_submit);
        assertEquals("新密码不一致", latestToast());
        type(a, R.id.v_comfirm_password, "654321");
        click(a, R.id.v_submit);
        settle();
        // Both toasts appear: the server's wrong-code message, then the screen's own failure
        // message, which is the latest.
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertEquals("密码修改失败，请重试", latestToast());
        assertTrue(QHUser.isLogin());

        // The send button sits inside the SMS field, so it is clicked through that view.
        click(a.findViewById(R.id.v_sms), R.id.v_right_sms);
        settle();
        type(a, R.id.v_sms, smsCode(PHONE));
        click(a, R.id.v_submit);
        settle();
        assertEquals("密码修改成功", latestToast());
        // A successful change logs out and opens the login screen, and afterwards only the new
        // password works.
        assertFalse(QHUser.isLogin());
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        assertEquals("密码错误", UserModel.login(PHONE, "123456", null).msg);
        assertTrue(UserModel.login(PHONE, "654321", null).isSuccess());
    }

    @Test
    public void phoneChangeLogsOutAndBindingOnTheWayToCertificationOpensIt() {
        signUp(PHONE, "123456");
        // Two accounts now exist, so moving to PHONE collides with the other account.
        signUp("13900000011", "123456");
        AccountSecurityActivity security = security();
        assertEquals("修改手机号码", itemName(security, R.id.v_phone));
        click(security, R.id.v_phone);
        UpdatePhoneNubmerActivity change = started(UpdatePhoneNubmerActivity.class);
        click(change, R.id.v_submit);
        assertEquals("请填写完整信息", latestToast());
        type(change, R.id.v_phone, PHONE);
        type(change, R.id.v_sms, "1234");
        click(change, R.id.v_submit);
        settle();
        // The server reports the collision even though the code 1234 was never sent; with a free
        // number, the same code then fails as wrong.
        assertEquals("该手机号已被其他账号使用", latestToast());
        type(change, R.id.v_phone, "13900000012");
        click(change, R.id.v_submit);
        settle();
        assertEquals("验证码错误", latestToast());
        assertTrue(QHUser.isLogin());
        click(change.findViewById(R.id.v_sms), R.id.v_right_sms);
        settle();
        type(change, R.id.v_sms, smsCode("13900000012"));
        click(change, R.id.v_submit);
        settle();
        assertEquals("修改成功", latestToast());
        assertFalse(QHUser.isLogin());
        assertEquals(LoginActivity.class.getName(), startedScreenName());
        assertTrue(UserModel.login("13900000012", "123456", null).isSuccess());

        weChatOnlyMember();
        // With this start argument, a successful bind opens CertificationActivity and finishes the
        // bind screen.
        UpdatePhoneNubmerActivity.start(host(), 3);
        UpdatePhoneNubmerActivity bind = started(UpdatePhoneNubmerActivity.class);
        type(bind, R.id.v_phone, "13900000013");
        type(bind, R.id.v_sms, "0000");
        click(bind, R.id.v_submit);
        settle();
        assertEquals("验证码错误", latestToast());
        click(bind.findViewById(R.id.v_sms), R.id.v_right_sms);
        settle();
        type(bind, R.id.v_sms, smsCode("13900000013"));
        click(bind, R.id.v_submit);
        settle();
        assertEquals("13900000013", QHUser.getQHUser().mobilePhone);
        assertEquals(CertificationActivity.class.getName(), startedScreenName());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void linkedAccountsFollowTheSwitches() {
        signUp(PHONE, "123456");
        click(mineTab(), R.id.toolbar_right_icon_button);
        SettingActivity settings = started(SettingActivity.class);
        click(settings, R.id.v_account_security);
        AccountSecurityActivity a = started(AccountSecurityActivity.class);
        Switch qq = a.findViewById(R.id.v_bind_qq_switch);
        Switch weibo = a.findViewById(R.id.v_bind_weibo_switch);
        assertFalse(qq.isChecked());

        // With no QQ identity the switch springs back off, and Weibo is refused with a
        // not-installed toast.
        qq.performClick();
        settle();
        assertFalse(qq.isChecked());
        weibo.performClick();
        assertEquals("新浪微博未安装,请先安装新浪微博", latestToast());
        assertFalse(weibo.isChecked());

        // Once QQ has an identity, switching on binds it at the server and switching off unbinds
        // it, as the bind check confirms each time.
        TestIdentity.set(QQ.NAME, "qq-1", "QQ用户", "");
        qq.performClick();
        settle();
        assertTrue(qq.isChecked());
        assertTrue(UserModel.thirdLoginCheckBindAll().data.qq);
        qq.performClick();
        settle();
        assertFalse(qq.isChecked());
        assertFalse(UserModel.thirdLoginCheckBindAll().data.qq);
    }

    @Test
    public void unlinkingTheOnlyLoginIsRefusedWithTheServersMessage() {
        weChatOnlyMember();
        AccountSecurityActivity a = security();
        Switch weixin = a.findViewById(R.id.v_bind_wechat_switch);
        assertTrue(weixin.isChecked());
        assertEquals("绑定手机号码", itemName(a, R.id.v_phone));
        // WeChat is this member's only login, so the server refuses the unlink, the switch stays
        // on and its message appears in a dialog.
        weixin.performClick();
        settle();
        assertTrue(weixin.isChecked());
        assertEquals("请先绑定手机号再解绑", messageOf(confirmDialog(a)));
    }

    @Test
    public void settingsClearTheCacheWhenAskedAndLogOut() throws Exception {
        // Logging in through the screen sets the push alias, which logout must later clear.
        LoginActivityTest.logInOnScreen(T1, "123456");
        settle();
        click(mineTab(), R.id.toolbar_right_icon_button);
        SettingActivity settings = started(SettingActivity.class);
        File img = new File(Environment.getExternalStorageDirectory(), "qhImg/a.jpg");
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "qhVideo/b.mp4");
        // One byte is written into each of the image and video cache folders.
        for (File f : new File[]{img, video}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[1]);
        }
        click(settings, R.id.v_clear);
        // Cancelling leaves the files, while confirming removes both folders.
        confirm(settings, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(img.exists() && video.exists());
        click(settings, R.id.v_clear);
        confirm(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals("缓存已清理！", latestToast());
        assertFalse(img.getParentFile().exists() || video.getParentFile().exists());

        assertEquals("t1", jpush("alias"));
        click(settings, R.id.v_logout);
        settle();
        assertFalse(QHUser.isLogin());
        assertTrue(settings.isFinishing());
        // Logout clears the push alias and tags, and the Mine tab then shows 未登录, so its settings
        // icon leads to the login screen.
        assertNull(jpush("alias"));
        assertNull(jpush("tags"));
        assertEquals("未登录", text(mine, R.id.v_username));
        click(mine, R.id.toolbar_right_icon_button);
        assertEquals(LoginActivity.class.getName(), startedScreenName());
    }
}
