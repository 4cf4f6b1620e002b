/*
 * Fills in BodyRecordActivity through its pickers and habit list, submits it, and checks the
 * stored user. A complete form saves its values along with a plan whose BMR and calorie target
 * follow from them, and these values show again when the screen reopens. An incomplete form is
 * refused with the toast for the first missing value. Starting the screen while logged out goes to
 * LoginActivity.
 */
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
        BodyRecordActivity.start(host());
        BodyRecordActivity screen = started(BodyRecordActivity.class);
        click(screen, R.id.v_body_record_man);
        click(screen, R.id.v_body_record_add_muscle);
        click(screen, R.id.v_body_record_birthday);
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.JANUARY, 1);
        pickDate(birthday);
        click(screen, R.id.v_body_record_height);
        // Option 45 ends as a height of 175 and option 25 below as a weight of 60, as the stored
        // user shows.
        pickOption(45);
        click(screen, R.id.v_body_record_weight);
        pickOption(25);
        RecyclerView habits = screen.findViewById(R.id.v_body_state_rv);
        // The third habit row sets the 中度活动 tip and is stored as the habit 每周运动3-5次.
        habits.getChildAt(2).performClick();
        layout();
        assertEquals("中度活动", text(screen, R.id.v_body_state_tip));

        click(screen, R.id.v_make_plan);
        settle();
        assertEquals("资料提交成功！", latestToast());
        assertTrue(screen.isFinishing());
        int age = Calendar.getInstance().get(Calendar.YEAR) - 1990;
        // The BMR for a man is 10 per kg plus 6.25 per cm minus 5 per year of age plus 5. For an
        // age of 35: 600 + 1093.75 - 175 + 5 = 1523.75, stored as 1524.
        double bmr = 10 * 60 + 6.25 * 175 - 5 * age + 5;
        UserBean user = QHUser.getQHUser();
        assertEquals("1990-01-01 175 60 1 每周运动3-5次", user.birthDate + " " + user.memberHeight + " "
                + user.memberWeight + " " + user.memberSex + " " + user.trainHabit);
        assertEquals(Math.round(bmr), user.memberBmr);
        // The target is the BMR times 1.55 less 500, but never below the BMR. For 1523.75 that
        // gives 2361.81 - 500 = 1861.81, stored as 1862.
        assertEquals(Math.round(Math.max(bmr, bmr * 1.55 - 500)), user.memberCalorie);

        BodyRecordActivity.start(host());
        screen = started(BodyRecordActivity.class);
        assertEquals("175cm", ((TextInputInputView) screen.findViewById(R.id.v_body_record_height)).getValue());
        assertEquals("中度活动", text(screen, R.id.v_body_state_tip));
    }

    @Test
    public void aPlanNeedsALoginAndEachValuePicked() {
        BodyRecordActivity.start(host());
        assertEquals(LoginActivity.class.getName(), startedScreenName());

        signUp("13900000022", "abc123");
        BodyRecordActivity.start(host());
        BodyRecordActivity screen = started(BodyRecordActivity.class);
        // Each submit shows the toast for the first value still missing: birthday, then height,
        // then habit. The weight is picked before the next submit.
        click(screen, R.id.v_make_plan);
        assertEquals(screen.getString(R.string.calorie_please_select_birthday), latestToast());
        click(screen, R.id.v_body_record_birthday);
        pickDate(daysAgo(9000));
        click(screen, R.id.v_make_plan);
        assertEquals(screen.getString(R.string.calorie_please_select_height), latestToast());
        click(screen, R.id.v_body_record_height);
        pickOption(30);
        click(screen, R.id.v_body_record_weight);
        pickOption(15);
        click(screen, R.id.v_make_plan);
        settle();
        assertEquals(screen.getString(R.string.calorie_please_select_state), latestToast());
        assertFalse(screen.isFinishing());
        // A refused form leaves the stored BMR at 0.
        assertEquals(0, QHUser.getQHUser().memberBmr);
    }
}
