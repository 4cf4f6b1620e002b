package com.raldedex.qianhong.module.calorie;

import android.support.v7.widget.RecyclerView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.UserBean;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.widget.TextInputInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Recording body data (BodyRecordActivity): the pickers, the habit list and the plan. */
@RunWith(RobolectricTestRunner.class)
public class BodyRecordTest extends CalorieTestBase {

    @Test
    public void pickedBodyDataMakeAPlanWhoseCalorieTargetTheUserSees() {
        signUp("13900000021", "abc123");
        BodyRecordActivity.start(caller());
        BodyRecordActivity screen = started(BodyRecordActivity.class);
        screen.findViewById(R.id.v_body_record_man).performClick();
        screen.findViewById(R.id.v_body_record_add_muscle).performClick();
        screen.findViewById(R.id.v_body_record_birthday).performClick();
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.JANUARY, 1);
        pickDate(birthday);
        screen.findViewById(R.id.v_body_record_height).performClick();
        pick(45);
        screen.findViewById(R.id.v_body_record_weight).performClick();
        pick(25);
        RecyclerView habits = screen.findViewById(R.id.v_body_state_rv);
        habits.getChildAt(2).performClick();
        layout();
        assertEquals("中度活动", text(screen, R.id.v_body_state_tip));

        screen.findViewById(R.id.v_make_plan).performClick();
        settle();
        assertEquals("资料提交成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        double bmr = 10 * 60 + 6.25 * 175 - 5 * age + 5;
        UserBean user = QHUser.getQHUser();
        assertEquals("1990-01-01 175 60 1 每周运动3-5次", user.birthDate + " " + user.memberHeight + " "
                + user.memberWeight + " " + user.memberSex + " " + user.trainHabit);
        assertEquals(Math.round(bmr), user.memberBmr);
        assertEquals(Math.round(Math.max(bmr, bmr * 1.55 - 500)), user.memberCalorie);

        BodyRecordActivity.start(caller());
        screen = started(BodyRecordActivity.class);
        assertEquals("175cm", ((TextInputInputView) screen.findViewById(R.id.v_body_record_height)).getValue());
        assertEquals("中度活动", text(screen, R.id.v_body_state_tip));
    }

    @Test
    public void aPlanNeedsALoginAndEachValuePicked() {
        BodyRecordActivity.start(caller());
        assertEquals(LoginActivity.class.getName(), nextStarted());

        signUp("13900000022", "abc123");
        BodyRecordActivity.start(caller());
        BodyRecordActivity screen = started(BodyRecordActivity.class);
        screen.findViewById(R.id.v_make_plan).performClick();
        assertEquals(screen.getString(R.string.calorie_please_select_birthday), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.v_body_record_birthday).performClick();
        pickDate(daysAgo(9000));
        screen.findViewById(R.id.v_make_plan).performClick();
        assertEquals(screen.getString(R.string.calorie_please_select_height), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.v_body_record_height).performClick();
        pick(30);
        screen.findViewById(R.id.v_body_record_weight).performClick();
        pick(15);
        screen.findViewById(R.id.v_make_plan).performClick();
        settle();
        assertEquals(screen.getString(R.string.calorie_please_select_state), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals(0, QHUser.getQHUser().memberBmr);
    }
}
