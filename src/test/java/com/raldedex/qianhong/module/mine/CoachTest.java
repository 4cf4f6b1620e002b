/*
 * Drives the coach screens under Robolectric using the TestBackend helpers: the hub
 * (IAmCoachActivity), the two-page certification form (CertificationActivity) and the monthly
 * earnings screen (CoachProfitActivity). Each test first seeds the backend, through signUp,
 * setBalance, a course purchase or a third-party login, and then signs in the user whose view is
 * checked, so the order of setup decides whose data a screen loads. Screens are opened through
 * their static start methods on host() and fetched with started. The tests call settle or waitFor
 * after actions whose results arrive later, then read views, toasts, dialogs, started intents and
 * the backend's own records.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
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

    /**
     * Runs the hub's static start method on the host context and returns the instance that started
     * reports, so the hub reflects whoever is logged in at that moment.
     */
    private IAmCoachActivity openHub() {
        IAmCoachActivity.start(host());
        return started(IAmCoachActivity.class);
    }

    @Test
    public void certifiedCoachSeesIncomeAndPagedCoursesAndOpensEarnings() {
        signUp("13900000001", "abc123");
        setBalance("13900000001", 50);
        // The member who has just signed up buys course c2 before the coach logs in, so the
        // coach's income comes from another user's order.
        assertTrue(PayModel.purchaseCourse("c2", "").isSuccess());
        logIn("13800000001", "123456");
        setPageSize(2);
        IAmCoachActivity hub = openHub();
        assertEquals("已认证", ((MyToolbar) hub.findViewById(R.id.toolbar)).getRightText());
        // The total is split across two views: an income of 6.93 shows its whole part "6" in one
        // view and its fraction ".93" in the other, matching the "+6.93" row in the earnings test.
        assertEquals("6", text(hub, R.id.v_coach_total_profit));
        assertEquals(".93", text(hub, R.id.v_coach_profit_after_point));
        RecyclerView rv = hub.findViewById(R.id.v_coach_rv);
        // With the page size set to 2, each scroll to the last item followed by settle lets the
        // list request another page. After two rounds the test expects 4 items, so a change to the
        // paging size or to the load trigger shows up here.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        assertEquals(4, rv.getAdapter().getItemCount());

        // Tapping the progress view is the route into the monthly earnings screen.
        click(hub, R.id.v_coach_progress);
        assertEquals(CoachProfitActivity.class.getName(), startedScreenName());
    }

    @Test
    public void hubAsksToCertifyAndToBindAPhoneFirst() {
        signUp("13900000002", "abc123");
        IAmCoachActivity hub = openHub();
        // A newly signed-up member has no certification, so the hub prompts as soon as it opens.
        // Accepting starts CertificationActivity, and the toolbar's right button leads there as
        // well.
        answerConfirmDialog(hub, "您还没进行教练实名认证是否认证？", true);
        assertEquals(CertificationActivity.class.getName(), startedScreenName());
        click(hub, R.id.toolbar_right_text_button);
        assertEquals(CertificationActivity.class.getName(), startedScreenName());

        // A third-party login with an empty phone field becomes the current user. For this account
        // the hub asks for a phone binding before anything else.
        QHUser.saveUser(UserModel.thirdLoginLogin("qq-1", "", "小明", "1", "1", "", "").data);
        hub = openHub();
        click(hub, R.id.toolbar_right_text_button);
        settle();
        answerConfirmDialog(hub, "为了确保账户安全以及权益有效 请先绑定手机号？", true);
        Intent bind = startedIntent(UpdatePhoneNubmerActivity.class);
        // The bind screen must receive mType 3. The default of 1 passed to getIntExtra makes a
        // missing extra fail the check.
        assertEquals(3, bind.getIntExtra("mType", 1));
        // After the phone-less user accepts the certification prompt and then declines the bind
        // prompt, no activity is waiting to start and the hub is finishing.
        answerConfirmDialog(hub, "您还没进行教练实名认证是否认证？", true);
        answerConfirmDialog(hub, "为了确保账户安全以及权益有效 请先绑定手机号？", false);
        assertNull(shadowOf(hub).getNextStartedActivity());
        assertTrue(hub.isFinishing());
    }

    @Test
    public void earningsFollowTheChosenMonthAndYear() {
        signUp("13900000003", "abc123");
        setBalance("13900000003", 50);
        assertTrue(PayModel.purchaseCourse("c2", "").isSuccess());
        // The coach logs in after the member's purchase, so the current month holds one income row
        // for that course.
        logIn("13800000001", "123456");
        CoachProfitActivity.start(host());
        CoachProfitActivity profit = started(CoachProfitActivity.class);
        View root = profit.getWindow().getDecorView();
        RecyclerView list = profit.findViewById(R.id.v_coach_profit_list_rv);
        assertEquals("6", text(root, R.id.v_coach_profit_total_month_price));
        assertEquals(".93", text(root, R.id.v_coach_profit_month_after_point));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("腹肌撕裂者", text(row, R.id.v_item_profit_name));
        assertEquals("+6.93", text(row, R.id.v_item_profit_price));

        RecyclerView months = profit.findViewById(R.id.v_coach_profit_month_rv);
        // Month rows are indexed by Calendar.MONTH (0 to 11), and the next index modulo 12 always
        // differs from the current one; for example, MONTH 11 gives 0. The purchase was made in
        // the current month, so the chosen month shows a total of "0" and no rows.
        int other = (Calendar.getInstance().get(Calendar.MONTH) + 1) % 12;
        // Scrolling first makes the holder exist, because findViewHolderForAdapterPosition returns
        // null for positions that have not been laid out.
        months.scrollToPosition(other);
        settle();
        months.findViewHolderForAdapterPosition(other).itemView.performClick();
        settle();
        assertEquals("0", text(root, R.id.v_coach_profit_total_month_price));
        assertEquals(0, list.getAdapter().getItemCount());

        // Selecting the current month again restores its single row.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        months.scrollToPosition(month);
        settle();
        months.findViewHolderForAdapterPosition(month).itemView.performClick();
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Stepping back one year sets the year label to the current year minus one, and that
        // period has no income, which shows as an empty list and ".00".
        click(profit, R.id.v_coach_profit_before_year);
        settle();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1),
                text(root, R.id.v_coach_profit_year));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(".00", text(root, R.id.v_coach_profit_month_after_point));
    }

    /** Fills page one (name, sex, ID, validity, photos) and goes on. */
    private void fillPageOne(CertificationActivity c, String idNo) {
        click(c, R.id.v_coach_info_name);
        typeInInputDialog(c, "王小美");
        click(c, R.id.v_coach_info_sex);
        // Option index 1 is the second sex choice, and the submitted record later carries
        // memberSex 2 for it.
        pickOption(1);
        click(c, R.id.v_coach_info_id_num);
        typeInInputDialog(c, idNo);
        // The validity picker is confirmed with whatever value it opens on.
        click(c, R.id.v_coach_info_term_of_validity);
        settle();
        confirmPicker();
        // The front and back of the ID get separate album images, so their uploaded keys can be
        // told apart later.
        pickImage(c.findViewById(R.id.v_coach_info_id_front_pic), albumImage("front"));
        pickImage(c.findViewById(R.id.v_coach_info_id_back_pic), albumImage("back"));
        // Next moves on only when page one passes its checks; callers then find the pager on its
        // second page.
        click(c, R.id.v_coach_info_next);
        settle();
    }

    /**
     * Takes the last child of the certificate container on each call. After one image is picked, a
     * second call reaches whatever view is last at that point, which is how the tests add a second
     * certificate.
     */
    private static AddPicView certificateAdder(CertificationActivity c) {
        ViewGroup add = c.findViewById(R.id.v_coach_info_add);
        return (AddPicView) add.getChildAt(add.getChildCount() - 1);
    }

    @Test
    public void certificationUploadsThePhotosAndPutsTheHubUnderReview() {
        signUp("13900000004", "abc123");
        IAmCoachActivity hub = openHub();
        answerConfirmDialog(hub, "您还没进行教练实名认证是否认证？", true);
        CertificationActivity c = started(CertificationActivity.class);
        assertEquals("个人信息", ((MyToolbar) c.findViewById(R.id.toolbar)).getTitle().toString());
        fillPageOne(c, "11010519900307123X");
        // With page one done the pager is at index 1, the page holding education, certificates and
        // the agreement.
        assertEquals(1, ((ViewPager) c.findViewById(R.id.v_certification_vp)).getCurrentItem());
        click(c, R.id.v_coach_info_education);
        typeInInputDialog(c, "本科");
        pickImage(certificateAdder(c), albumImage("cert1"));
        pickImage(certificateAdder(c), albumImage("cert2"));
        // Pressing finish before ticking the agreement only shows a toast and starts no
        // submission.
        click(c, R.id.v_coach_info_finish);
        assertEquals("请阅读并勾选合作协议", latestToast());
        ((CheckBox) c.findViewById(R.id.v_certification_agreement_cb)).setChecked(true);
        click(c, R.id.v_coach_info_finish);
        // Submission uploads the photos and reports back later, so the test polls until the
        // confirm dialog fragment is attached and only then answers it.
        waitFor(() -> c.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        answerConfirmDialog(c, "提交认证成功!", true);
        assertTrue(c.isFinishing());
        settle();
        // The hub stayed open under the form, and its toolbar badge now reads "审核中" without the
        // hub being reopened.
        assertEquals("审核中", ((MyToolbar) hub.findViewById(R.id.toolbar)).getRightText());

        // The backend record confirms what was sent: status 0, the typed name and education, sex 2
        // for option 1, distinct front and back image keys, and one distinct key per certificate.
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
    public void aFailedUploadUncoversTheForm() {
        signUp("13900000006", "abc123");
        CertificationActivity.start(host());
        CertificationActivity c = started(CertificationActivity.class);
        fillPageOne(c, "11010519900307123X");
        AlbumFile cert = albumImage("cert1");
        pickImage(certificateAdder(c), cert);
        // Deleting the picked file after it has been added makes its upload fail at submit time.
        new File(cert.getPath()).delete();
        ((CheckBox) c.findViewById(R.id.v_certification_agreement_cb)).setChecked(true);
        click(c, R.id.v_coach_info_finish);
        // The failure appears as a toast. The loading_view check then ensures the form is not left
        // covered by the loading overlay.
        waitFor(() -> "上传图片失败，请重试".equals(latestToast()));
        assertEquals(View.GONE, c.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void certificationRefusesMissingFieldsAndARetrySendsEachCertificateOnce() {
        signUp("13900000005", "abc123");
        CertificationActivity.start(host());
        CertificationActivity c = started(CertificationActivity.class);
        // Checks run in field order: an empty form is refused for the missing name first, and once
        // a name is typed, for the missing sex.
        click(c, R.id.v_coach_info_next);
        assertEquals("请输入姓名", latestToast());
        click(c, R.id.v_coach_info_name);
        typeInInputDialog(c, "王小美");
        click(c, R.id.v_coach_info_next);
        assertEquals("请选择性别", latestToast());

        // The malformed ID number "12345" passes page one; it is refused only after submit, and no
        // certification record is stored.
        fillPageOne(c, "12345");
        pickImage(certificateAdder(c), albumImage("cert1"));
        pickImage(certificateAdder(c), albumImage("cert2"));
        ((CheckBox) c.findViewById(R.id.v_certification_agreement_cb)).setChecked(true);
        click(c, R.id.v_coach_info_finish);
        waitFor(() -> "身份证号格式错误".equals(latestToast()));
        assertNull(CoachModel.listAuthen().data);

        // Back returns to page one to correct the ID, while the certificates picked earlier stay
        // in place for the retry.
        c.onBackPressed();
        click(c, R.id.v_coach_info_id_num);
        typeInInputDialog(c, "11010519900307123X");
        click(c, R.id.v_coach_info_next);
        click(c, R.id.v_coach_info_finish);
        waitFor(() -> c.getSupportFragmentManager().findFragmentByTag("ConfirmDialog") != null);
        // Collecting the stored certificate keys shows that the retry stored exactly two distinct
        // ones rather than adding them a second time.
        ArrayList<String> keys = new ArrayList<>();
        for (Certificates cert : CoachModel.listAuthen().data.certificates) {
            keys.add(cert.certificateFile);
        }
        assertEquals(2, keys.size());
        assertNotEquals(keys.get(0), keys.get(1));
    }
}
