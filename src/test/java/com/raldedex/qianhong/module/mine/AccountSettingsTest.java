package com.raldedex.qianhong.module.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import cn.sharesdk.framework.TestIdentity;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import static com.raldedex.qianhong.module.login.LoginActivityTest.click;
import static com.raldedex.qianhong.module.login.LoginActivityTest.T1;
import static com.raldedex.qianhong.module.login.LoginActivityTest.host;
import static com.raldedex.qianhong.module.login.LoginActivityTest.jpush;
import static com.raldedex.qianhong.module.login.LoginActivityTest.started;
import static com.raldedex.qianhong.module.login.LoginActivityTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, password, phone, linked accounts and settings, reached from the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends TestBackend {

    static final String PHONE = "13900000010";

    private MainActivity main;
    private View mine;

    /** The Mine tab of the main screen. */
    private View mineTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(2);
        settle();
        mine = main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
        return mine;
    }

    private String mineText(int id) {
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Types into the screen's InputDialog and presses "完成". */
    private void input(FragmentActivity a, String value) {
        shadowOf(Looper.getMainLooper()).idle();
        View d = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("InputDialog")).getView();
        ((EditText) d.findViewById(R.id.v_input_text)).setText(value);
        d.findViewById(R.id.toolbar_right_text_button).performClick();
        settle();
    }

    private android.support.v7.app.AlertDialog confirmDialog(FragmentActivity a) {
        shadowOf(Looper.getMainLooper()).idle();
        return (android.support.v7.app.AlertDialog) ((DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("ConfirmDialog")).getDialog();
    }

    private void confirm(FragmentActivity a, int button) {
        confirmDialog(a).getButton(button).performClick();
        settle();
    }

    private static String itemName(Activity a, int id) {
        return ((TextView) a.findViewById(id).findViewById(R.id.v_name)).getText().toString();
    }

    private static void positive(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private AccountSecurityActivity security() {
        Activity host = host();
        AccountSecurityActivity.start(host);
        AccountSecurityActivity a = started(host, AccountSecurityActivity.class);
        settle();
        return a;
    }

    /** Signs a member in through the stand-in's third-party login (no phone bound: code 5000). */
    private static void weChatOnlyMember() {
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
        mineTab().findViewById(R.id.v_username).performClick();
        UserInfoActivity info = started(main, UserInfoActivity.class);

        click(info, R.id.v_user_name);
        input(info, "小明");
        click(info, R.id.v_user_sex);
        AlertDialog sex = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sex).clickOnItem(0);
        positive(sex);
        settle();
        click(info, R.id.v_user_birthday);
        AlertDialog birthday = ShadowAlertDialog.getLatestAlertDialog();
        ((DatePicker) ((ViewGroup) shadowOf(birthday).getView()).getChildAt(0)).updateDate(1995, 4, 6);
        positive(birthday);
        settle();
        click(info, R.id.v_user_personSign);
        input(info, "每天练一点");

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        Files.write(picked.toPath(), "a picked avatar".getBytes("UTF-8"));
        click(info, R.id.v_user_head);
        assertEquals(AlbumActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        AlbumFile file = new AlbumFile();
        file.setPath(picked.getPath());
        file.setThumbPath(picked.getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(file);
        AlbumActivity.sResult.onAction(result);
        waitFor(() -> QHUser.getMemberAvatar() != null);
        try (InputStream in = new URL(QNToken.getFullImgUrl(QHUser.getMemberAvatar())).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), readAll(in));
        }

        assertEquals("小明", ((SettingItemView) info.findViewById(R.id.v_user_name)).getContentText());
        assertEquals("男", ((SettingItemView) info.findViewById(R.id.v_user_sex)).getContentText());
        assertEquals("1995-05-06", ((SettingItemView) info.findViewById(R.id.v_user_birthday)).getContentText());
        assertEquals("每天练一点", text(info, R.id.v_user_personSign));
        assertEquals("小明", mineText(R.id.v_username));
        assertEquals("每天练一点", mineText(R.id.v_user_desc));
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
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Test
    public void emptyInputAndAFailedUploadAreReported() {
        signUp(PHONE, "123456");
        Activity host = host();
        UserInfoActivity.start(host);
        UserInfoActivity info = started(host, UserInfoActivity.class);
        click(info, R.id.v_user_name);
        input(info, "");
        assertEquals("内容不能为空", toast());
        click(info, R.id.v_user_head);
        AlbumFile missing = new AlbumFile();
        missing.setThumbPath(new File(info.getCacheDir(), "gone.jpg").getPath());
        ArrayList<AlbumFile> result = new ArrayList<>();
        result.add(missing);
        AlbumActivity.sResult.onAction(result);
        waitFor(() -> "头像上传失败".equals(toast()));
        assertNull(QHUser.getMemberAvatar());
    }

    @Test
    public void passwordChangeBySmsLogsOutAndOnlyTheNewPasswordWorks() {
        signUp(PHONE, "123456");
        AccountSecurityActivity security = security();
        click(security, R.id.v_password);
        UpdatePasswordActivity a = started(security, UpdatePasswordActivity.class);
        click(a, R.id.v_submit);
        assertEquals("请填写完整信息", toast());
        type(a, R.id.v_phone, PHONE);
        type(a, R.id.v_sms, "0000");
        type(a, R.id.v_new_password, "12345");
        type(a, R.id.v_comfirm_password, "12345");
        click(a, R.id.v_submit);
        assertEquals("密码最少6位", toast());
        type(a, R.id.v_new_password, "654321");
        click(a, R.id.v_submit);
        assertEquals("新密码不一致", toast());
        type(a, R.id.v_comfirm_password, "654321");
        click(a, R.id.v_submit);
        settle();
        assertTrue(ShadowToast.showedToast("验证码错误"));
        assertEquals("密码修改失败，请重试", toast());
        assertTrue(QHUser.isLogin());

        a.findViewById(R.id.v_sms).findViewById(R.id.v_right_sms).performClick();
        settle();
        type(a, R.id.v_sms, smsCode(PHONE));
        click(a, R.id.v_submit);
        settle();
        assertEquals("密码修改成功", toast());
        assertFalse(QHUser.isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("密码错误", UserModel.login(PHONE, "123456", null).msg);
        assertTrue(UserModel.login(PHONE, "654321", null).isSuccess());
    }

    @Test
    public void phoneChangeLogsOutAndBindingOnTheWayToCertificationOpensIt() {
        signUp(PHONE, "123456");
        signUp("13900000011", "123456");
        AccountSecurityActivity security = security();
        assertEquals("修改手机号码", itemName(security, R.id.v_phone));
        click(security, R.id.v_phone);
        UpdatePhoneNubmerActivity change = started(security, UpdatePhoneNubmerActivity.class);
        click(change, R.id.v_submit);
        assertEquals("请填写完整信息", toast());
        type(change, R.id.v_phone, PHONE);
        type(change, R.id.v_sms, "1234");
        click(change, R.id.v_submit);
        settle();
        assertEquals("该手机号已被其他账号使用", toast());
        type(change, R.id.v_phone, "13900000012");
        click(change, R.id.v_submit);
        settle();
        assertEquals("修改成功", toast());
        assertFalse(QHUser.isLogin());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserModel.login("13900000012", "123456", null).isSuccess());

        weChatOnlyMember();
        Activity host = host();
        UpdatePhoneNubmerActivity.start(host, 3);
        UpdatePhoneNubmerActivity bind = started(host, UpdatePhoneNubmerActivity.class);
        type(bind, R.id.v_phone, "13900000013");
        type(bind, R.id.v_sms, "0000");
        click(bind, R.id.v_submit);
        settle();
        assertEquals("验证码错误", toast());
        bind.findViewById(R.id.v_sms).findViewById(R.id.v_right_sms).performClick();
        settle();
        type(bind, R.id.v_sms, smsCode("13900000013"));
        click(bind, R.id.v_submit);
        settle();
        assertEquals("13900000013", QHUser.getQHUser().mobilePhone);
        assertEquals(CertificationActivity.class.getName(),
                shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void linkedAccountsFollowTheSwitches() {
        signUp(PHONE, "123456");
        mineTab().findViewById(R.id.toolbar_right_icon_button).performClick();
        SettingActivity settings = started(main, SettingActivity.class);
        click(settings, R.id.v_account_security);
        AccountSecurityActivity a = started(settings, AccountSecurityActivity.class);
        settle();
        Switch qq = a.findViewById(R.id.v_bind_qq_switch);
        Switch weibo = a.findViewById(R.id.v_bind_weibo_switch);
        assertFalse(qq.isChecked());

        qq.performClick();
        settle();
        assertFalse(qq.isChecked());
        weibo.performClick();
        assertEquals("新浪微博未安装,请先安装新浪微博", toast());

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
        weixin.performClick();
        settle();
        assertTrue(weixin.isChecked());
        TextView message = confirmDialog(a).findViewById(android.R.id.message);
        assertEquals("请先绑定手机号再解绑", message.getText().toString());
    }

    @Test
    public void settingsClearTheCacheWhenAskedAndLogOut() throws Exception {
        LoginActivityTest.logInOnScreen(T1, "123456");
        settle();
        mineTab().findViewById(R.id.toolbar_right_icon_button).performClick();
        SettingActivity settings = started(main, SettingActivity.class);
        File img = new File(Environment.getExternalStorageDirectory(), "qhImg/a.jpg");
        File video = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "qhVideo/b.mp4");
        for (File f : new File[]{img, video}) {
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), new byte[1]);
        }
        click(settings, R.id.v_clear);
        confirm(settings, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(img.exists() && video.exists());
        click(settings, R.id.v_clear);
        confirm(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals("缓存已清理！", toast());
        assertFalse(img.getParentFile().exists() || video.getParentFile().exists());

        assertEquals("t1", jpush("alias"));
        click(settings, R.id.v_logout);
        settle();
        assertFalse(QHUser.isLogin());
        assertTrue(settings.isFinishing());
        assertNull(jpush("alias"));
        assertNull(jpush("tags"));
        assertEquals("未登录", mineText(R.id.v_username));
        mine.findViewById(R.id.toolbar_right_icon_button).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
