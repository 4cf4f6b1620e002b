/*
 * Shows one day's diet records split into four meal groups and lets the user delete records or
 * switch to another day. onCreate sets the selected date to today, binds the views, and calls
 * requestApi. requestApi fetches the records on a background task and sorts them into four lists
 * by meal type. The toolbar's right button switches the meal views between normal and edit mode.
 * Leaving edit mode collects the ids marked in each view and removes them through
 * deleteDietRecord. Picking a new date clears the four lists and loads that date again.
 */
package com.raldedex.qianhong.module.calorie;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.DietaryRecordBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.utils.TimeUtils;
import com.raldedex.qianhong.widget.DietRecordItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/*
 * @FileDescription：摄入记录，影响四顿饭
 **/
public class DietaryRecordActivity extends BaseActivity {


    /**
     * Shows "今天" when the picked date equals mTodayDate, and shows the picked date string
     * otherwise.
     */
    TextView v_diet_record_date;
    private LinearLayout v_diet_record_content;
    private DietRecordItemView v_diet_record_break;
    private DietRecordItemView v_diet_record_lunch;
    private DietRecordItemView v_diet_record_dinner;
    private DietRecordItemView v_diet_record_add_meal;

    /**
     * Both dates use the yyyy-MM-dd pattern, the same pattern the date picker is given, so
     * comparing the strings with equals tells whether a picked day is today.
     */
    String mTodayDate;//今天的日期
    String mSelectedDate;//选中的日期
    private BaseUi mBaseUi;
    /**
     * The four meal lists are filled only by appending in requestApi and emptied only in the date
     * picker's confirm handler, so each request must start from cleared lists or records from two
     * days would mix.
     */
    List<DietaryRecordBean> mBreakFastList = new ArrayList<>();//早餐的列表
    List<DietaryRecordBean> mLunchList = new ArrayList<>();
    List<DietaryRecordBean> mDinnerList = new ArrayList<>();
    List<DietaryRecordBean> mAddMealList = new ArrayList<>();

    /**
     * Starts the screen with request code 1000, which the calling activity can match in
     * onActivityResult.
     */
    public static void start(Activity activity) {
        Intent i = new Intent(activity, DietaryRecordActivity.class);
        activity.startActivityForResult(i, 1000);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_diet_record);
        mTodayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        mSelectedDate = mTodayDate;
        initView();
        requestApi();
    }

    //加载选中日期的饮食记录，并按餐次分组
    final void requestApi() {
        // The request carries the selected date as reformatted by TimeUtils.timeFormat1, so
        // mSelectedDate must be set before each call.
        new BaseAsyncTask<List<DietaryRecordBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {

                String formatTime = TimeUtils.timeFormat1(mSelectedDate);
                return CalorieModel.listDietaryRecord(formatTime);
            }

            @Override
            protected void onSuccess(APIResponse<List<DietaryRecordBean>> apiResponse) {
                Iterator<DietaryRecordBean> iterator = apiResponse.data.iterator();

                while (iterator.hasNext()) {
                    DietaryRecordBean next = iterator.next();
                    String dietaryType = next.dietaryType;
                    // Type "1" goes to breakfast, "2" to lunch, "3" to dinner and "4" to the extra
                    // meal; a record with any other type matches no case and is not shown.
                    switch (dietaryType) {
                        case "1":
                            mBreakFastList.add(next);
                            break;
                        case "2":
                            mLunchList.add(next);
                            break;
                        case "3":
                            mDinnerList.add(next);
                            break;
                        case "4":
                            mAddMealList.add(next);
                            break;
                    }
                }

                // A meal's view is visible only when it has at least one record; a meal empty on
                // the chosen date hides the rows of the date shown before.
                if (mAddMealList.size() > 0) {
                    v_diet_record_add_meal.setVisibility(View.VISIBLE);
                    v_diet_record_add_meal.setData("加餐", mAddMealList);
                } else {
                    v_diet_record_add_meal.setVisibility(View.GONE);
                }
                if (mDinnerList.size() > 0) {
                    v_diet_record_dinner.setVisibility(View.VISIBLE);
                    v_diet_record_dinner.setData("晚餐", mDinnerList);
                } else {
                    v_diet_record_dinner.setVisibility(View.GONE);
                }
                if (mLunchList.size() > 0) {
                    v_diet_record_lunch.setVisibility(View.VISIBLE);
                    v_diet_record_lunch.setData("午餐", mLunchList);
                } else {
                    v_diet_record_lunch.setVisibility(View.GONE);
                }
                if (mBreakFastList.size() > 0) {
                    v_diet_record_break.setVisibility(View.VISIBLE);
                    v_diet_record_break.setData("早餐", mBreakFastList);
                } else {
                    v_diet_record_break.setVisibility(View.GONE);
                }

            }
        }.loading().start(this);
    }

    /**
     * Builds the toolbar and binds the date label, the container and the four meal views, then
     * attaches the edit-toggle and date-picker listeners.
     */
    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle("摄入记录");
        mBaseUi.getMyToolbar().setRightText("编辑");

        v_diet_record_date = findViewById(R.id.v_diet_record_date);
        v_diet_record_content = findViewById(R.id.v_diet_record_content);
        v_diet_record_break = findViewById(R.id.v_diet_record_break);
        v_diet_record_lunch = findViewById(R.id.v_diet_record_lunch);
        v_diet_record_dinner = findViewById(R.id.v_diet_record_dinner);
        v_diet_record_add_meal = findViewById(R.id.v_diet_record_add_meal);

        // The toolbar's right text also records the mode: "确定" means edit mode is on and "编辑"
        // means it is off, so the text must change together with each switch.
        mBaseUi.getMyToolbar().setRightOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("确定".equals(mBaseUi.getMyToolbar().getRightText())) {
                    //编辑模式->普通模式
                    for (int i = 0; i < v_diet_record_content.getChildCount(); i++) {
                        // Every child of v_diet_record_content is cast to DietRecordItemView, so
                        // the layout must hold no other kind of child in that container.
                        DietRecordItemView childView = (DietRecordItemView) v_diet_record_content.getChildAt(i);
                        childView.isShowEdit(false);
                        List<String> deleteItemList = childView.getDeleteItemList();
                        if (deleteItemList.size() > 0) {//找到了要删除的项目
                            mAllDeleteId.addAll(deleteItemList);
                            // deleteDietRecord empties mAllDeleteId on each call, so each call
                            // here sends only the ids of the current child; with two children
                            // holding deletions, two removal tasks start.
                            deleteDietRecord();
                        }
                    }
                    mBaseUi.getMyToolbar().setRightText("编辑");
                } else {
                    //普通模式->编辑模式
                    for (int i = 0; i < v_diet_record_content.getChildCount(); i++) {
                        DietRecordItemView childView = (DietRecordItemView) v_diet_record_content.getChildAt(i);
                        childView.isShowEdit(true);
                    }
                    mBaseUi.getMyToolbar().setRightText("确定");
                }
            }
        });

        v_diet_record_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectorUtils selectorUtils = new SelectorUtils();
                // Only the first three flags are enabled, and the picker opens on mSelectedDate in
                // the yyyy-MM-dd pattern.
                boolean[] type = {true, true, true, false, false, false};
                selectorUtils.initTimePicker(v.getContext(), "yyyy-MM-dd", type, mSelectedDate);

                selectorUtils.setOnTimeConfirmListener(strTime -> {
                    // The picked string replaces mSelectedDate before the reload, so requestApi
                    // fetches the new day.
                    mSelectedDate = strTime;
                    if (mTodayDate.equals(strTime)) {//如果选中的日期是今天
                        v_diet_record_date.setText("今天");
                    } else {
                        v_diet_record_date.setText(strTime);
                    }

                    //清空集合
                    mAddMealList.clear();
                    mDinnerList.clear();
                    mLunchList.clear();
                    mBreakFastList.clear();

                    // The lists have just been emptied, so this request fills them with the new
                    // day's records only.
                    requestApi();
                });
            }
        });
    }

    /**
     * Holds ids waiting to be removed; deleteDietRecord copies it and clears it before starting
     * its task.
     */
    private List<String> mAllDeleteId = new ArrayList<>();

    /**
     * Removes the collected records one request at a time on a background task and then refreshes
     * the four meal views.
     */
    public void deleteDietRecord() {
        // Only the ids collected since the last call: earlier ones are already being deleted.
        List<String> ids = new ArrayList<>(mAllDeleteId);
        mAllDeleteId.clear();
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Removals run one after another. Only the last response is returned, and it is
                // null when ids is empty.
                APIResponse response = null;
                for (String str : ids) {
                    response = CalorieModel.removeDietaryRecord(str);
                }
                return response;
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // The views refresh themselves through upDateUi without fetching the records
                // again, and all four are refreshed whichever meal the deleted ids came from.
                v_diet_record_add_meal.upDateUi();
                v_diet_record_dinner.upDateUi();
                v_diet_record_lunch.upDateUi();
                v_diet_record_break.upDateUi();

            }
        }.loading().start(this);
    }


}
