/*
 * Lets the user edit or delete one scheduled live session, reusing the create-live layout. The
 * static start() method packs the session id, course name, session name and date into the Intent.
 * initView() reads those extras back into fields and fills the form from them. The toolbar's right
 * button checks the name and time, then calls updateLive(). The red bottom button opens a confirm
 * dialog that leads to deleteLive(). Both calls run in a BaseAsyncTask with a loading state and
 * close the screen when they succeed.
 */
package com.raldedex.qianhong.module.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.widget.InputWithLeftTripView;
import com.raldedex.qianhong.widget.SettingItemView;

public class UpdateLiveActivity extends BaseActivity {
    public static final String COURSEID = "courseId";
    public static final String LIVEID = "liveId";
    public static final String COURSENAME = "courseName";
    public static final String LIVENAME = "liveName";
    public static final String LIVEDATE = "liveDate";


    private BaseUi mBaseUi;
    private TextView v_create_live_tittle;
    private InputWithLeftTripView v_create_live_name;
    private SettingItemView v_create_live_start_time;
    private TextView v_create_live_confirm;

    private String mCourseName;
    private String mLiveId;
    /**
     * mTitle and mDate are set only by the toolbar click handler, just before updateLive() runs.
     * The background task reads them, so they must be filled before that call.
     */
    private String mTitle;
    private String mDate;
    private String mLiveName;
    private String mLiveDate;

    /**
     * 跳转到修改计划页面
     */

    public static void start(Activity activity, String courseName, String liveId, String liveName, String liveDate) {
        Intent it = new Intent(activity, UpdateLiveActivity.class);
        it.putExtra(LIVEID, liveId);
        it.putExtra(COURSENAME, courseName);
        it.putExtra(LIVENAME, liveName);
        it.putExtra(LIVEDATE, liveDate);
        // The session is opened for a result with request code 100, so the calling Activity sees
        // 100 in onActivityResult.
        activity.startActivityForResult(it, 100);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_careate_live);
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle("修改计划");
        mBaseUi.setBackAction(true);

        // Extras that were not passed come back null. A null course name would show as the text
        // "null" inside the title on the next lines.
        mCourseName = getIntent().getStringExtra(COURSENAME);
        mLiveId = getIntent().getStringExtra(LIVEID);
        mLiveName = getIntent().getStringExtra(LIVENAME);
        mLiveDate = getIntent().getStringExtra(LIVEDATE);

        v_create_live_tittle = findViewById(R.id.v_create_live_tittle);
        v_create_live_name = findViewById(R.id.v_create_live_name);
        v_create_live_start_time = findViewById(R.id.v_create_live_start_time);
        v_create_live_confirm = findViewById(R.id.v_create_live_confirm);
        // The shared create-live layout's confirm button becomes a red delete button here; saving
        // moves to the toolbar.
        v_create_live_confirm.setText("删除");
        v_create_live_confirm.setBackgroundColor(getResources().getColor(R.color.color_red_point));

        v_create_live_tittle.setText("修改课程“" + mCourseName + "”");
        // An existing name fills the field; otherwise only a hint is shown, so an empty name fails
        // the toolbar check.
        if (ValidateUtil.isNotEmpty(mLiveName)) {
            v_create_live_name.setInputText(mLiveName);
        } else {
            v_create_live_name.setInputHintText("请输入本次课程的名称");
        }
        v_create_live_name.setLeftTriptext("直播名称");
        // The date is only prefilled when one was passed in; otherwise the time starts empty and
        // must be picked.
        v_create_live_start_time.setContentText(ValidateUtil.isNotEmpty(mLiveDate) ? mLiveDate : "");
        v_create_live_start_time.setRightIconVisibility(false);

        /**
         * 点击开始的时间，弹出时间选择器
         */
        v_create_live_start_time.setOnClickListener(v -> {
            selectTime();
        });

        v_create_live_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });


        mBaseUi.getMyToolbar().setRightTextButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty. The time text is
                // used as it stands.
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
                updateLive();
            }
        });
    }

    /**
     * 选择开始时间
     */
    private void selectTime() {
        SelectorUtils selectorUtils = new SelectorUtils();
        // The pattern has two spaces between date and time. The boolean array turns on year
        // through minute and leaves seconds off. The current text is passed in as the starting
        // value.
        selectorUtils.initTimePicker(this,
                "yyyy-MM-dd  HH:mm",
                new boolean[]{true, true, true, true, true, false},
                v_create_live_start_time.getContentText());
        // The chosen time is written back into the item, which is where the toolbar handler reads
        // mDate.
        selectorUtils.setOnTimeConfirmListener(time -> v_create_live_start_time.setContentText(time));
    }

    public void showDialog() {
        // Only onConfirm does anything. Cancelling the dialog leaves the screen unchanged.
        DialogUtil.showConfirmDialog("是否删除该直播", "否", "是", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                deleteLive();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    /**
     * 修改直播计划
     */
    private void updateLive() {
        new BaseAsyncTask<APIResponse>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // The picker has no seconds field, so ":01" is appended: a time ending in 14:30 is
                // sent ending in 14:30:01.
                return LiveModel.updateCourseLive(mLiveId, mTitle, mDate + ":01");
            }

            @Override
            protected void onSuccess(APIResponse apiResponse) {
                ToastUtil.toastShort("修改成功");
                finish();
            }
        }.loading().start(this);


    }

    /**
     * 删除直播计划
     */
    private void deleteLive() {

        new BaseAsyncTask<APIResponse>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Deletion needs only the session id taken from the Intent; the form contents are
                // ignored.
                return LiveModel.deleteCourseLive(mLiveId);
            }

            @Override
            protected void onSuccess(APIResponse apiResponse) {
                ToastUtil.toastShort("删除成功");
                finish();
            }
        }.loading().start(this);
    }


}
