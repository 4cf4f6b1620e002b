/*
 * Covers adding a food record from the recognition result and manual-addition screens against the
 * test backend. Records are made and read back through CalorieModel, and each row is clicked open
 * to reach its weight rule, meal type, date and add button. The tests check the calories shown for
 * the chosen day and weight, and the fields stored under the picked date. They also check that a
 * photo given to a screen ends up as the record's image, and which screen follows the add.
 */
package com.raldedex.qianhong.module.calorie;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.DietaryRecordBean;
import com.raldedex.qianhong.api.bean.QueryFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.cache.QHUser;
import com.yanzhenjie.album.AlbumFile;
import com.zjun.widget.RuleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a food: a recognised one (RecognitionResultActivity) or one found by name (ManualAdditionActivity). */
@RunWith(RobolectricTestRunner.class)
public class AddFoodTest extends CalorieTestBase {

    /**
     * Reads the stored records of the day that many days back, in the yyyyMMdd form the model
     * takes.
     */
    private static List<DietaryRecordBean> recordsOf(int daysAgo) {
        return CalorieModel.listDietaryRecord(yyyyMMdd(daysAgo(daysAgo))).data;
    }

    /**
     * Lays out first so the children reflect the latest clicks; child i matches adapter position i
     * only while the list is not scrolled.
     */
    private static View row(RecyclerView list, int i) {
        layout();
        return list.getChildAt(i);
    }

    @Test
    public void aRecognisedFoodIsWeighedDatedAndAddedWithItsPhoto() throws Exception {
        signUp("13900000051", "abc123");
        recordBody();
        logIn("13900000051", "abc123");
        // A 223 kcal record for today, which the opened row later shows as today's total.
        assertTrue(CalorieModel.addDietaryRecord(1, "馒头", yyyyMMdd(daysAgo(0)), "", "223", "1.1", "47", "7", "0", 100)
                .isSuccess());
        File photo = photo(0x3f8f3a);
        // Type 1 with a photo path and no album file; the foods come from two names, so the list
        // holds two rows.
        RecognitionResultActivity.start(host(), 1, photo.getPath(), null,
                CalorieModel.queryFoodByNames("西兰花,米饭", null).data,
                CalorieModel.listDietaryDate(yyyyMMdd(daysAgo(0)), yyyyMMdd(daysAgo(0))).data);
        RecognitionResultActivity screen = started(RecognitionResultActivity.class);
        RecyclerView list = screen.findViewById(R.id.v_recognition_result);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.v_recognition_result_more).getVisibility());
        click(row(list, 0), R.id.v_onclick_item);
        View first = row(list, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.v_recognition_result_more).getVisibility());
        assertEquals("223kcal", text(first, R.id.v_more_current_day_kal_num));
        // The remaining figure is the user's daily target minus the 223 kcal already recorded
        // today.
        assertEquals((QHUser.getQHUser().memberCalorie - 223) + "kcal", text(first, R.id.v_more_still_need_kal_num));
        ((RuleView) first.findViewById(R.id.v_recognition_result_more_rule)).setProgress(150);
        // A rule value of 150 shows 54 kcal, and the same 150 and 54.0 come back in the stored
        // record.
        assertEquals("54", text(first, R.id.v_recognition_result_more_num));
        // a closed and reopened row shows again the weight it adds
        click(first, R.id.v_onclick_item);
        click(row(list, 0), R.id.v_onclick_item);
        first = row(list, 0);
        // After reopening, the rule reads 100 rather than 150, so the weight is set again before
        // adding.
        assertEquals("100", text(first, R.id.v_recognition_result_more_rule_num));
        ((RuleView) first.findViewById(R.id.v_recognition_result_more_rule)).setProgress(150);
        click(first, R.id.v_more_lunch_text);
        // Option 1 shows the 午餐 label and is stored as dietaryType 2.
        pickOption(1);
        assertEquals("午餐", text(first, R.id.v_more_lunch_text));
        click(first, R.id.v_more_date);
        // Yesterday, so the record is read back from recordsOf(1) rather than from today's list.
        pickDate(daysAgo(1));

        click(first, R.id.v_recognition_result_add_food);
        // The assertions below hold only once the add has gone through and the screen has
        // finished.
        waitFor(screen::isFinishing);
        assertEquals("添加成功！", latestToast());
        DietaryRecordBean added = recordsOf(1).get(0);
        assertEquals("西兰花 2 150 54.0 6.15", added.foodName + " " + added.dietaryType + " " + added.foodWeight + " "
                + added.foodCalorie + " " + added.foodProtein);
        // The photo path passed to start ends up as a non-empty image field on the record.
        assertFalse(added.imageFile.isEmpty());
    }

    @Test
    public void resultsOfAnAlbumPhotoLeadToManualAdditionAndNoneHideTheList() throws Exception {
        signUp("13900000052", "abc123");
        AlbumFile picked = new AlbumFile();
        picked.setPath(photo(0xf6c445).getPath());
        RecognitionResultActivity.start(host(), 2, "", picked, CalorieModel.queryFoodByNames("玉米", null).data,
                new ArrayList<>());
        RecognitionResultActivity screen = started(RecognitionResultActivity.class);
        click(screen, R.id.v_manual_addition);
        assertTrue(screen.isFinishing());
        assertEquals(ManualAdditionActivity.class.getName(), startedScreenName());

        // With no foods, both the list and the manual-addition button are hidden.
        RecognitionResultActivity.start(host(), 2, "", picked, new ArrayList<QueryFoodBean>(), new ArrayList<>());
        screen = started(RecognitionResultActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.v_recognition_result).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.v_manual_addition).getVisibility());
    }

    /**
     * Gives the name field focus through the shadow, types the keyword, clicks search, and settles
     * so the results or the toast are in place before the caller checks them.
     */
    private ManualAdditionActivity search(ManualAdditionActivity screen, String keyword) {
        EditText name = screen.findViewById(R.id.v_food_name_et);
        shadowOf(screen).setCurrentFocus(name);
        name.setText(keyword);
        click(screen, R.id.v_food_search);
        settle();
        return screen;
    }

    @Test
    public void aFoodFoundByNameIsAddedAndTheCameraOpensAgain() {
        signUp("13900000053", "abc123");
        CameraActivity.start(host());
        CameraActivity camera = started(CameraActivity.class);
        // The camera's edit button finishes the camera and opens ManualAdditionActivity.
        click(camera, R.id.v_camera_edit);
        assertTrue(camera.isFinishing());
        ManualAdditionActivity screen = started(ManualAdditionActivity.class);
        // With one result per page, row 1 appears only after the end row asks for the next page
        // and gets it. The layout, settle and second layout below allow that to happen.
        setPageSize(1);
        search(screen, "鸡");
        RecyclerView list = screen.findViewById(R.id.v_manual_addition_rv);
        layout();
        settle();
        layout();
        assertEquals(View.GONE, screen.findViewById(R.id.v_food_no_data_layout).getVisibility());
        assertEquals("鸡胸肉", text(row(list, 1), R.id.v_food_name));

        click(row(list, 1), R.id.v_add_onclick_item);
        View chicken = row(list, 1);
        assertEquals(View.VISIBLE, chicken.findViewById(R.id.v_manual_add_more).getVisibility());
        ((RuleView) chicken.findViewById(R.id.v_manual_add_more_rule)).setProgress(200);
        // A rule value of 200 shows 266 kcal, the same figures the stored record carries.
        assertEquals("266", text(chicken, R.id.v_manual_add_more_num));
        click(chicken, R.id.v_add_onclick_item);
        click(row(list, 1), R.id.v_add_onclick_item);
        chicken = row(list, 1);
        // Reopened, the rule reads 100 again, so 200 is set anew before adding.
        assertEquals("100", text(chicken, R.id.v_manual_add_more_rule_num));
        ((RuleView) chicken.findViewById(R.id.v_manual_add_more_rule)).setProgress(200);
        click(chicken, R.id.v_manual_add_add_food);
        settle();
        assertEquals("添加成功！", latestToast());
        assertTrue(screen.isFinishing());
        // After the add, the screen finishes and CameraActivity starts again. With no date picked,
        // the record is filed under today.
        assertEquals(CameraActivity.class.getName(), startedScreenName());
        DietaryRecordBean added = recordsOf(0).get(0);
        assertEquals("鸡胸肉 200 266.0", added.foodName + " " + added.foodWeight + " " + added.foodCalorie);
    }

    @Test
    public void searchNeedsAKeywordAndAPickedDateAndPhotoGoWithTheFood() throws Exception {
        signUp("13900000054", "abc123");
        assertTrue(CalorieModel.addDietaryRecord(1, "馒头", yyyyMMdd(daysAgo(0)), "", "223", "1.1", "47", "7", "0", 100)
                .isSuccess());
        ManualAdditionActivity.start(host(), photo(0x2040e0).getPath());
        ManualAdditionActivity screen = started(ManualAdditionActivity.class);
        search(screen, "  ");
        assertEquals("请输入食物名称", latestToast());
        search(screen, "牛排");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.v_food_no_data_layout).getVisibility());

        search(screen, "玉米");
        RecyclerView list = screen.findViewById(R.id.v_manual_addition_rv);
        click(row(list, 0), R.id.v_add_onclick_item);
        View corn = row(list, 0);
        // Counting the shown dialogs proves the date field opens exactly one new dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(corn, R.id.v_more_date);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        pickDate(daysAgo(2));
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(daysAgo(2).getTime()),
                text(corn, R.id.v_more_date));
        // the next search totals the picked day, which has no records
        search(screen, "玉米");
        click(row(list, 0), R.id.v_add_onclick_item);
        corn = row(list, 0);
        // Today's 223 kcal record is not counted, since the total covers the picked day.
        assertEquals("0kcal", text(corn, R.id.v_more_current_day_kal_num));
        // a record refused after its photo went up is added with the photo on the next tap
        RuleView weight = corn.findViewById(R.id.v_manual_add_more_rule);
        weight.setProgress(0);
        click(corn, R.id.v_manual_add_add_food);
        waitFor(() -> "请选择食物重量".equals(latestToast()));
        weight.setProgress(100);
        click(corn, R.id.v_manual_add_add_food);
        waitFor(screen::isFinishing);
        // The record lands under the day picked two days back, with a weight of 100 and 112.0
        // kcal.
        DietaryRecordBean added = recordsOf(2).get(0);
        assertEquals("玉米 100 112.0", added.foodName + " " + added.foodWeight + " " + added.foodCalorie);
        assertFalse(added.imageFile.isEmpty());
    }
}
