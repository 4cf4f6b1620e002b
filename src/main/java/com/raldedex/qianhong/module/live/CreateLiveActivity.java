/*
 * Adds a scheduled live session to an existing course. start() launches the screen for a result
 * with request code 100 and passes the course id and name as extras, which initView reads. The
 * start-time row opens a time picker that writes the chosen time back into that row. The confirm
 * button reads the title and time, stops with a toast if either is empty, and otherwise createLive
 * posts them in a background task and closes the screen on success.
 */
package com.raldedex.qianhong.module.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.widget.InputWithLeftTripView;
import com.raldedex.qianhong.widget.SettingItemView;

public class CreateLiveActivity extends BaseActivity {
    /**
     * Intent extra keys written by start() and read back in initView(), so both sides stay in step
     * through these constants.
     */
    public static final String COURSEID = "courseId";
    public static final String COURSENAME = "courseName";

    private BaseUi mBaseUi;
    private TextView v_create_live_tittle;
    private InputWithLeftTripView v_create_live_name;
    private SettingItemView v_create_live_start_time;
    private TextView v_create_live_confirm;
    private String mCourseName;
    private String mCourseId;
    /**
     * Holds the picker text in "yyyy-MM-dd  HH:mm" form, which has no seconds; createLive adds
     * them before sending.
     */
    private String mDate;
    private String mTitle;

    /**
     * The request code 100 is what the caller can match in its result handling when this screen
     * finishes.
     */
    public static void start(Activity activity, String courseId, String courseName) {
        Intent intent = new Intent(activity, CreateLiveActivity.class);
        intent.putExtra(COURSEID, courseId);
        intent.putExtra(COURSENAME, courseName);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_careate_live);
        initView();
    }

    /**
     * Runs after setContentView in onCreate, since every findViewById here needs the inflated
     * layout.
     */
    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle("创建直播");
        mBaseUi.setBackAction(true);

        Intent intent = getIntent();

        mCourseId = intent.getStringExtra(COURSEID);
        mCourseName = intent.getStringExtra(COURSENAME);

        v_create_live_tittle = findViewById(R.id.v_create_live_tittle);
        v_create_live_name = findViewById(R.id.v_create_live_name);
        v_create_live_start_time = findViewById(R.id.v_create_live_start_time);
        v_create_live_confirm = findViewById(R.id.v_create_live_confirm);
        v_create_live_tittle.setText("为课程“" + mCourseName + "”新增一个直播计划");
        v_create_live_name.setInputHintText("请输入本次课程的名称");
        v_create_live_name.setLeftTriptext("直播名称");
        v_create_live_start_time.setRightIconVisibility(false);

        // The keyboard is hidden before the picker opens so the soft input does not cover it.
        v_create_live_start_time.setOnClickListener(v -> {
            hintKeyboard();
            selectTime();
        });

        //立即发布
        v_create_live_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copied into fields here because the background task in createLive reads them
                // after this handler returns.
                mTitle = v_create_live_name.getInputText().trim();
                mDate = v_create_live_start_time.getContentText();
                if (ValidateUtil.isEmpty(mTitle)) {
                    ToastUtil.toastShort("请输入课程名称");
                    return;
                }
                if (ValidateUtil.isEmpty(mDate)) {
                    ToastUtil.toastShort("请选择时间");
                    return;
                }
                createLive();
            }
        });
    }

    /**
     * 选择时间
     */
    private void selectTime() {
        SelectorUtils selectorUtils = new SelectorUtils();
        // The current row text is passed as the initial selection. Six flags with only the last
        // one off match the pattern, which has no seconds field.
        selectorUtils.initTimePicker(this, "yyyy-MM-dd  HH:mm", new boolean[]{true, true, true, true, true, false}, v_create_live_start_time.getContentText());
        // The confirm button reads the time back from this row through getContentText.
        selectorUtils.setOnTimeConfirmListener(time -> v_create_live_start_time.setContentText(time));
    }

    private void createLive() {
        new BaseAsyncTask() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // ":01" supplies the seconds that the picker pattern lacks, so "yyyy-MM-dd  HH:mm"
                // becomes "yyyy-MM-dd  HH:mm:01".
                return LiveModel.addCourseLive(mCourseId, mTitle, mDate + ":01");
            }

            @Override
            protected void onSuccess(APIResponse result) {
                ToastUtil.toastShort("添加成功");
                finish();
            }
        }.loading().start(this);
    }

    /**
     * Hides the keyboard for the window of each input view. The null check skips hiding when no
     * input service is returned.
     */
    private void hintKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v_create_live_name.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(v_create_live_start_time.getWindowToken(), 0);
        }
    }
}
