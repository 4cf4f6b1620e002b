package com.raldedex.qianhong.module.mine;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.Certificates;
import com.raldedex.qianhong.api.bean.ListAuthenBean;
import com.raldedex.qianhong.api.model.CoachModel;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.backend.TestBackend;
import com.raldedex.qianhong.base.view.MyToolbar;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.widget.AddPicView;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.app.album.AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The coach hub, certification and earnings by month. */
@RunWith(RobolectricTestRunner.class)
public class CoachTest extends TestBackend {

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private IAmCoachActivity openHub() {
        Activity host = Robolectric.setupActivity(Activity.class);
        IAmCoachActivity.start(host);
        IAmCoachActivity hub = open(IAmCoachActivity.class, shadowOf(host).getNextStartedActivity());
        settle();
        return hub;
    }

    /** The shown ConfirmDialog: checks its message and presses the positive or negative button. */
    public static void press(FragmentActivity a, String message, boolean yes) {
        AlertDialog d = (AlertDialog) ((DialogFragment) a.getSupportFragmentManager()
                .findFragmentByTag("ConfirmDialog")).getDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    private void confirm(FragmentActivity a, String message, boolean yes) {
        press(a, message, yes);
        settle();
    }

    /** Types into the shown InputDialog and presses 完成. */
    private void input(FragmentActivity a, String value) {
        settle();
        View dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("InputDialog")).getView();
        ((EditText) dialog.findViewById(R.id.v_input_text)).setText(value);
        dialog.findViewById(R.id.toolbar_right_text_button).performClick();
        settle();
    }

    /** A file of its own bytes in the cache folder, as the album hands it. */
    public static AlbumFile image(String name) {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("picture " + name).getBytes());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        AlbumFile albumFile = new AlbumFile();
        albumFile.setPath(file.getPath());
        albumFile.setThumbPath(file.getPath());
        return albumFile;
    }

    /** Taps the AddPicView and hands the album's result action the picked file. */
    public static void pick(AddPicView view, AlbumFile file) {
        view.findViewById(R.id.v_add_pic_layout).performClick();
        ArrayList<AlbumFile> picked = new ArrayList<>();
        picked.add(file);
        AlbumActivity.sResult.onAction(picked);
    }

    @Test
    public void certifiedCoachSeesIncomeAndPagedCoursesAndOpensEarnings() {
        signUp("13900000001", "abc123");
        setBalance("13900000001", 50);
        assertTrue(PayModel.purchaseCourse("c2", "").isSuccess());
        logIn("13800000001", "123456");
        setPageSize(2);
        IAmCoachActivity hub = openHub();
        assertEquals("已认证", ((MyToolbar) hub.findViewById(R.id.toolbar)).getRightText());
        assertEquals("6", text(hub.getWindow().getDecorView(), R.id.v_coach_total_profit));
        assertEquals(".93", text(hub.getWindow().getDecorView(), R.id.v_coach_profit_after_point));
        RecyclerView rv = hub.findViewById(R.id.v_coach_rv);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(4, rv.getAdapter().getItemCount());

        hub.findViewById(R.id.v_coach_progress).performClick();
        assertEquals(CoachProfitActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hubAsksToCertifyAndToBindAPhoneFirst() {
        signUp("13900000002", "abc123");
        IAmCoachActivity hub = openHub();
        confirm(hub, "您还没进行教练实名认证是否认证？", true);
        assertEquals(CertificationActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.findViewById(R.id.toolbar_right_text_button).performClick();
        assertEquals(CertificationActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

        QHUser.saveUser(UserModel.thirdLoginLogin("qq-1", "", "小明", "1", "1", "", "").data);
        hub = openHub();
        hub.findViewById(R.id.toolbar_right_text_button).performClick();
        settle();
        confirm(hub, "为了确保账户安全以及权益有效 请先绑定手机号？", true);
        Intent bind = shadowOf(hub).getNextStartedActivity();
        assertEquals(UpdatePhoneNubmerActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(3, bind.getIntExtra("mType", 1));
        confirm(hub, "您还没进行教练实名认证是否认证？", true);
        confirm(hub, "为了确保账户安全以及权益有效 请先绑定手机号？", false);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void earningsFollowTheChosenMonthAndYear() {
        signUp("13900000003", "abc123");
        setBalance("13900000003", 50);
        assertTrue(PayModel.purchaseCourse("c2", "").isSuccess());
        logIn("13800000001", "123456");
        Activity host = Robolectric.setupActivity(Activity.class);
        CoachProfitActivity.start(host);
        CoachProfitActivity profit = open(CoachProfitActivity.class, shadowOf(host).getNextStartedActivity());
        settle();
        View root = profit.getWindow().getDecorView();
        RecyclerView list = profit.findViewById(R.id.v_coach_profit_list_rv);
        assertEquals("6", text(root, R.id.v_coach_profit_total_month_price));
        assertEquals(".93", text(root, R.id.v_coach_profit_month_after_point));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("腹肌撕裂者", text(row, R.id.v_item_profit_name));
        assertEquals("+6.93", text(row, R.id.v_item_profit_price));

        RecyclerView months = profit.findViewById(R.id.v_coach_profit_month_rv);
        int other = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
        months.scrollToPosition(other);
        settle();
        months.findViewHolderForAdapterPosition(other).itemView.performClick();
        settle();
        assertEquals("0", text(root, R.id.v_coach_profit_total_month_price));
        assertEquals(0, list.getAdapter().getItemCount());

        int month = Calendar.getInstance().get(Calendar.MONTH);
        months.scrollToPosition(month);
        settle();
        months.findViewHolderForAdapterPosition(month).itemView.performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        profit.findViewById(R.id.v_coach_profit_before_year).performClick();
        settle();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1),
                text(root, R.id.v_coach_profit_year));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(".00", text(root, R.id.v_coach_profit_month_after_point));
    }

    /** Fills page one (name, sex, ID, validity, photos) and goes on. */
    private void fillPageOne(CertificationActivity c, String idNo) {
        c.findViewById(R.id.v_coach_info_name).performClick();
        input(c, "王小美");
        c.findViewById(R.id.v_coach_info_sex).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        c.findViewById(R.id.v_coach_info_id_num).performClick();
        input(c, idNo);
        c.findViewById(R.id.v_coach_info_term_of_validity).performClick();
        settle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        pick(c.findViewById(R.id.v_coach_info_id_front_pic), image("front"));
        pick(c.findViewById(R.id.v_coach_info_id_back_pic), image("back"));
        c.findViewById(R.id.v_coach_info_next).performClick();
        settle();
    }

    private static AddPicView certificateAdder(CertificationActivity c) {
        ViewGroup add = c.findViewById(R.id.v_coach_info_add);
        return (AddPicView) add.getChildAt(add.getChildCount() - 1);
    }

    @Test
    public void certificationUploadsThePhotosAndPutsTheHubUnderReview() {
        signUp("13900000004", "abc123");
        IAmCoachActivity hub = openHub();
        confirm(hub, "您还没进行教练实名认证是否认证？", true);
        CertificationActivity c = open(CertificationActivity.class, shadowOf(hub).getNextStartedActivity());
        settle();
        assertEquals("个人信息", ((MyToolbar) c.findViewById(R.id.toolbar)).getTitle().toString());
        fillPageOne(c, "11010519900307123X");
        assertEquals(1, ((ViewPager) c.findViewById(R.id.v_certification_vp)).getCurrentItem());
        c.findViewById(R.id.v_coach_info_education).performClick();
        input(c, "本科");
        pick(certificateAdder(c), image("cert1"));
        pick(certificateAdder(c), image("cert2"));
        c.findViewById(R.id.v_coach_info_finish).performClick();
        assertEquals("请阅读并勾选合作协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) c.findViewById(R.id.v_certification_agreement_cb)).setChecked(true);
        c.findViewById(R.id.v_coach_info_finish).performClick();
        waitFor(() -> c.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        confirm(c, "提交认证成功!", true);
        assertTrue(c.isFinishing());
        settle();
        assertEquals("审核中", ((MyToolbar) hub.findViewById(R.id.toolbar)).getRightText());

        ListAuthenBean authen = CoachModel.listAuthen().data;
        assertEquals(0, authen.authenStatus);
        assertEquals("王小美", authen.realname);
        assertEquals(2, (int) authen.memberSex);
        assertEquals("本科", authen.education);
        assertNotEquals(authen.imageFront, authen.imageBack);
        assertEquals(2, authen.certificates.size());
        assertNotEquals(authen.certificates.get(0).certificateFile, authen.certificates.get(1).certificateFile);
    }

    @Test
    public void certificationRefusesMissingFieldsAndARetrySendsEachCertificateOnce() {
        signUp("13900000005", "abc123");
        Activity host = Robolectric.setupActivity(Activity.class);
        CertificationActivity.start(host);
        CertificationActivity c = open(CertificationActivity.class, shadowOf(host).getNextStartedActivity());
        settle();
        c.findViewById(R.id.v_coach_info_next).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        c.findViewById(R.id.v_coach_info_name).performClick();
        input(c, "王小美");
        c.findViewById(R.id.v_coach_info_next).performClick();
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());

        fillPageOne(c, "12345");
        pick(certificateAdder(c), image("cert1"));
        pick(certificateAdder(c), image("cert2"));
        ((CheckBox) c.findViewById(R.id.v_certification_agreement_cb)).setChecked(true);
        c.findViewById(R.id.v_coach_info_finish).performClick();
        waitFor(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(CoachModel.listAuthen().data);

        c.onBackPressed();
        c.findViewById(R.id.v_coach_info_id_num).performClick();
        input(c, "11010519900307123X");
        c.findViewById(R.id.v_coach_info_next).performClick();
        c.findViewById(R.id.v_coach_info_finish).performClick();
        waitFor(() -> c.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        ArrayList<String> keys = new ArrayList<>();
        for (Certificates cert : CoachModel.listAuthen().data.certificates) {
            keys.add(cert.certificateFile);
        }
        assertEquals(2, keys.size());
        assertNotEquals(keys.get(0), keys.get(1));
    }
}
