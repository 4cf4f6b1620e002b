/*
 * Drives the weekly diet analysis screen and the intake records screen it opens, against the
 * backend set up through CalorieTestBase. Each test signs up a fresh number and records body data,
 * then stores meals through eat, which writes straight to CalorieModel, so the screens find the
 * data already there when they start. The analysis totals are checked against sums of those meals,
 * and the week picker against the report the model returns for the current week. The records
 * screen is opened through the analysis, and its request intent is kept in recordsRequest so a
 * result can later be handed back to the analysis.
 */
package com.raldedex.qianhong.module.calorie;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.DietaryRecordBean;
import com.raldedex.qianhong.api.bean.ReportWeekBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.CalorieWalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weekly diet analysis (DietAnalysisActivity) and the intake records it opens. */
@RunWith(RobolectricTestRunner.class)
public class DietAnalysisTest extends CalorieTestBase {

    /**
     * Stores one dietary record dated daysAgo days back; type picks the meal section it lands in,
     * which going by the sections the tests read back is 1 breakfast, 2 lunch and 3 dinner.
     * Numbers are passed as strings built by concatenation, so 8.8 goes as "8.8" and 144 as "144".
     * The assert makes a failed write stop the test here rather than show up later as a wrong
     * total.
     */
    private static void eat(int type, String name, int daysAgo, int calorie, double fat, double carbohydrate,
                            double protein) {
        assertTrue(CalorieModel.addDietaryRecord(type, name, yyyyMMdd(daysAgo(daysAgo)), "", "" + calorie, "" + fat,
                "" + carbohydrate, "" + protein, "0", 100).isSuccess());
    }

    /**
     * Starts the analysis from the host and returns the instance that start launched, so its views
     * can be read.
     */
    private DietAnalysisActivity openAnalysis() {
        DietAnalysisActivity.start(host());
        return started(DietAnalysisActivity.class);
    }

    @Test
    public void weekShowsTargetsIntakeChartSuggestionsAndEarlierWeeks() {
        signUp("13900000031", "abc123");
        recordBody();
        // Two meals today give 144 + 232 = 376 kcal, 13.3 + 5.2 = 18.5 g protein, 8.8 + 0.6 = 9.4
        // g fat and 2.8 + 51.8 = 54.6 g carbohydrate, the figures asserted below.
        eat(1, "煮鸡蛋", 0, 144, 8.8, 2.8, 13.3);
        eat(2, "米饭", 0, 232, 0.6, 51.8, 5.2);
        // The expected targets come from the model's own report for week 0, so the test does not
        // depend on how targets are worked out from the body data.
        ReportWeekBean report = CalorieModel.reportWeek(0).data;
        int calorie = report.member.memberCalorie;
        DietAnalysisActivity screen = openAnalysis();

        assertEquals("(" + calorie + "kcal)", text(screen, R.id.v_today_target_calorie));
        // The minimum line is split over two views, a label and a value, and is checked joined.
        assertEquals("最低(" + report.member.memberBmr + "kcal)",
                text(screen, R.id.v_today_max_min_point) + text(screen, R.id.v_today_max_min_calorie));
        assertEquals("376kcal", text(screen, R.id.v_today_ingestion_calorie));
        assertEquals("18.5 g 9.4 g 54.6 g", text(screen, R.id.v_protein_num) + " " + text(screen, R.id.v_fat_num)
                + " " + text(screen, R.id.v_carbon_water_num));
        // The shares are of the 82.5 g total: 18.5/82.5 is about 22% and 9.4/82.5 about 11%, while
        // the expected 67% for carbohydrate is what brings the three to 100 (54.6/82.5 alone is
        // about 66%).
        assertEquals("22% 11% 67%", text(screen, R.id.v_protein_pg) + " " + text(screen, R.id.v_fat_pg) + " "
                + text(screen, R.id.v_carbon_water_pg));
        // The chart's first data set has one entry per weekday; today's sits at dayOfWeek - 1, so
        // with dayOfWeek 3 it is entry 2.
        List<Entry> days = ((LineDataSet) ((LineChart) screen.findViewById(
                R.id.v_line_chart)).getData().getDataSets().get(0)).getEntries();
        assertEquals(7, days.size());
        assertEquals(376f, days.get(report.dayOfWeek - 1).getY(), 0.01);
        // The week's intake so far is today's 376 kcal, and the week's target beside it is seven
        // days of the daily target.
        assertEquals("376 " + calorie * 7, text(screen, R.id.v_ingestion_num) + " " + text(screen, R.id.v_daixie));
        assertEquals(report.recommend.size(),
                ((RecyclerView) screen.findViewById(R.id.v_ingest_suggest_rv)).getAdapter().getItemCount());

        // The week list holds one entry per week of the year so far and marks the current one by
        // its zero-based position, so in week 10 it has 10 entries with position 9 checked.
        int week = report.weekOfYear;
        assertEquals("第" + week + "周", text(screen, R.id.v_current_week));
        click(screen, R.id.v_current_week);
        AlertDialog weeks = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(week, weeks.getListView().getCount());
        assertEquals(week - 1, weeks.getListView().getCheckedItemPosition());
        // Picks the week before the current one; in week 1 there is none, so max keeps position 0,
        // which is the current week itself.
        int earlier = Math.max(0, week - 2);
        pickOption(earlier);
        assertEquals("第" + (earlier + 1) + "周", text(screen, R.id.v_current_week));
        // An earlier week hides the current-week marker and shows no intake on today's weekday,
        // while in week 1 the pick stays on the current week and both stay as they were. For week
        // 10, earlier is 8, the screen shows week 9, the marker is GONE and entry dayOfWeek - 1
        // reads 0.
        assertEquals(earlier + 1 < week ? View.GONE : View.VISIBLE,
                screen.findViewById(R.id.v_is_current_week_view).getVisibility());
        days = ((LineDataSet) ((LineChart) screen.findViewById(R.id.v_line_chart)).getData().getDataSets().get(0))
                .getEntries();
        assertEquals(earlier + 1 < week ? 0f : 376f, days.get(report.dayOfWeek - 1).getY(), 0.01);
    }

    @Test
    public void chartTopIsADailyIntakeOfWholeThousands() {
        signUp("13900000035", "abc123");
        // a man of 30, 175 cm and 71.8 kg, shaping, who hardly exercises: 2000 kcal a day
        assertTrue(UserModel.updateProperty("", "1", (Calendar.getInstance().get(Calendar.YEAR) - 30) + "-01-01",
                "175", "71.8", "2", "几乎不运动", "1.2").isSuccess());
        // The birth date is 1 January thirty years back, so the age is 30 whatever day the test
        // runs, and the axis top is expected at exactly the 2000 kcal day.
        LineChart chart = openAnalysis().findViewById(R.id.v_line_chart);
        assertEquals(2000f, chart.getAxisLeft().getAxisMaximum(), 0.01);
    }

    @Test
    public void analysisNeedsLoginBodyDataAndFreeUsesOrACard() throws Exception {
        // Each gate is met in turn before the next is tried: no login leads to the login screen, a
        // login without body data leads to body recording, and body data with the free uses spent
        // leads to the wallet.
        DietAnalysisActivity.start(host());
        assertEquals(LoginActivity.class.getName(), startedScreenName());

        signUp("13900000032", "abc123");
        DietAnalysisActivity screen = openAnalysis();
        // The analysis is created and then finishes itself once a gate fails, so the test checks
        // both the finishing and the screen it started.
        assertTrue(screen.isFinishing());
        assertEquals(BodyRecordActivity.class.getName(), startedScreenName());

        recordBody();
        useUpFreeRecognitions();
        screen = openAnalysis();
        assertTrue(screen.isFinishing());
        assertEquals(CalorieWalletActivity.class.getName(), startedScreenName());
    }

    /**
     * Returns the row views of one meal section, meal being that section's view id, in display
     * order; a section with no records gives an empty list.
     */
    private static List<View> rows(Activity screen, int meal) {
        ViewGroup content = screen.findViewById(meal).findViewById(R.id.v_diet_record_item_content);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            rows.add(content.getChildAt(i));
        }
        return rows;
    }

    /**
     * The intent the analysis used to start the records screen, kept so a later result can be
     * delivered to the analysis for that same request.
     */
    private Intent recordsRequest;

    /**
     * Opens the records screen from the very intent the analysis started for a result, so it gets
     * the same extras.
     */
    private DietaryRecordActivity openRecords(DietAnalysisActivity analysis) {
        click(analysis, R.id.v_diet_record);
        recordsRequest = shadowOf(analysis).getNextStartedActivityForResult().intent;
        return open(DietaryRecordActivity.class, recordsRequest);
    }

    @Test
    public void recordsOfAnotherDayReplaceTheShownOnes() {
        signUp("13900000033", "abc123");
        recordBody();
        eat(1, "煮鸡蛋", 0, 144, 8.8, 2.8, 13.3);
        eat(1, "苹果", 0, 53, 0.2, 13.7, 0.4);
        eat(3, "三文鱼", 1, 139, 7.8, 0, 17.2);
        // Today has two breakfasts and yesterday one dinner, so the two dates fill different
        // sections and a replace can be told from an append.
        DietaryRecordActivity records = openRecords(openAnalysis());
        assertEquals(2, rows(records, R.id.v_diet_record_break).size());
        assertEquals("苹果", text(rows(records, R.id.v_diet_record_break).get(1), R.id.v_diet_item_food_name));

        // Switching to yesterday must hide the breakfast section outright rather than keep today's
        // rows, and switching back restores the two rows with dinner hidden again.
        click(records, R.id.v_diet_record_date);
        pickDate(daysAgo(1));
        assertEquals(View.GONE, records.findViewById(R.id.v_diet_record_break).getVisibility());
        assertEquals("三文鱼", text(rows(records, R.id.v_diet_record_dinner).get(0), R.id.v_diet_item_food_name));
        click(records, R.id.v_diet_record_date);
        pickDate(daysAgo(0));
        assertEquals("今天", text(records, R.id.v_diet_record_date));
        assertEquals(2, rows(records, R.id.v_diet_record_break).size());
        assertEquals(View.GONE, records.findViewById(R.id.v_diet_record_dinner).getVisibility());
    }

    @Test
    public void markedRowsOfTwoMealsAreDeletedAndTheAnalysisReloads() {
        signUp("13900000034", "abc123");
        recordBody();
        eat(1, "煮鸡蛋", 0, 144, 8.8, 2.8, 13.3);
        eat(1, "苹果", 0, 53, 0.2, 13.7, 0.4);
        eat(1, "香蕉", 0, 93, 0.2, 22.0, 1.4);
        eat(2, "米饭", 0, 232, 0.6, 51.8, 5.2);
        DietAnalysisActivity analysis = openAnalysis();
        // 144 + 53 + 93 + 232 = 522 kcal before any delete.
        assertEquals("522kcal", text(analysis, R.id.v_today_ingestion_calorie));
        DietaryRecordActivity records = openRecords(analysis);

        View edit = records.findViewById(R.id.toolbar_right_text_button);
        // The toolbar button toggles edit mode; delete clicks only mark rows, and nothing is
        // removed until the second press confirms.
        edit.performClick();
        assertEquals("确定", ((TextView) edit).getText().toString());
        List<View> breakfast = rows(records, R.id.v_diet_record_break);
        click(breakfast.get(0), R.id.v_diet_item_delete);
        click(breakfast.get(1), R.id.v_diet_item_delete);
        click(rows(records, R.id.v_diet_record_lunch).get(0), R.id.v_diet_item_delete);
        // Clearing old toasts first lets the null check show that the confirmed delete raised no
        // message.
        ShadowToast.reset();
        edit.performClick();
        settle();
        assertNull(latestToast());
        assertEquals("编辑", ((TextView) edit).getText().toString());
        assertEquals("香蕉", text(rows(records, R.id.v_diet_record_break).get(0), R.id.v_diet_item_food_name));
        assertEquals(1, rows(records, R.id.v_diet_record_break).size());
        assertEquals(View.GONE, records.findViewById(R.id.v_diet_record_lunch).getVisibility());
        // The backend is read directly to show the deletes reached storage, not just the list on
        // screen.
        List<DietaryRecordBean> left = CalorieModel.listDietaryRecord(yyyyMMdd(daysAgo(0))).data;
        assertEquals(1, left.size());
        assertEquals("香蕉", left.get(0).foodName);

        // Deleting the last row of a meal hides that meal's whole section.
        edit.performClick();
        click(rows(records, R.id.v_diet_record_break).get(0), R.id.v_diet_item_delete);
        edit.performClick();
        settle();
        assertEquals(View.GONE, records.findViewById(R.id.v_diet_record_break).getVisibility());

        // The analysis is handed RESULT_CANCELED and still reloads, so its refresh does not hinge
        // on a success code; with every record gone today's intake reads 0kcal.
        shadowOf(analysis).receiveResult(recordsRequest, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals("0kcal", text(analysis, R.id.v_today_ingestion_calorie));
    }
}
