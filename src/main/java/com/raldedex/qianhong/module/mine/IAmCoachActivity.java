/*
 * Coach home screen. It first loads the user's coach certification status and whether a phone
 * number is bound. Depending on the status it marks the toolbar as pending, asks the user to
 * certify, or, once certified, loads the earnings total and a paged list of the coach's published
 * courses. The status and the bind flag live in auditCode and mIsBindPhone, which the toolbar
 * button and both confirm dialogs read at tap time. Course pages go into mDatas through
 * LoadMoreAdapterWrapper, which calls onLoadMoreRequested for the next page.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.bean.GetCoachBean;
import com.raldedex.qianhong.api.bean.ListAuthenBean;
import com.raldedex.qianhong.api.model.CoachModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.ui.viewholder.RecommendCourseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我是教练
 */

public class IAmCoachActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener, View.OnClickListener {
    private TextView v_coach_total_profit;
    private CircleProgressBar v_coach_progress;
    private TextView v_coach_profit_after_point;
    private TextView v_coach_profit_details;
    private TextView v_coach_create_course;
    private RecyclerView v_coach_rv;
    /**
     * The same list is given to the course adapter and passed to onDataReady for every page.
     */
    private List mDatas = new ArrayList<>();
    /**
     * 1-based page number; page 1 is the only page fetched with the screen-level loading view.
     */
    private int mPage = 1;
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    private Handler handler;
    /**
     * Certification status read from listAuthen; -1 means no status has been read yet, and 1 is
     * the only value that loads earnings and courses.
     */
    private int auditCode = -1;
    /**
     * Set by the phone-binding check: true on success, false on API error code 5000, and left
     * unchanged for any other error.
     */
    private boolean mIsBindPhone = false;
    private BaseUi mBaseUi;
    private ConfirmDialog mConfirmDialog;

    public static void start(Context context) {
        // Without a login the user goes to LoginActivity instead, and this screen is not opened.
        if (!QHUser.isLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return;
        }
        context.startActivity(new Intent(context, IAmCoachActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_i_am_coach);
        registerRenzhengReceiver();
        initInfo();
        initView();
    }

    private void initInfo() {
        // Created on the main thread during onCreate, so handleMessage runs there; any message,
        // whatever its what value, only shows the pending label through audit.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                audit();
            }
        };
        new BaseAsyncTask<ListAuthenBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Both calls run one after the other on the background thread; only the data of
                // the status call is kept, while the phone check's full response is this task's
                // result, so the callbacks below set the phone flag.
                ListAuthenBean listAuthen = CoachModel.listAuthen().data;
                APIResponse thirdLoginCheckPhone = UserModel.thirdLoginCheckPhone();
                // The screen changes below run on the main thread, after onCreate has built the views.
                runOnUiThread(() -> {
                // For example, status 0 shows the pending label, 2 or 3 opens the certify dialog,
                // 1 shows the certified label and loads data, and any other number does nothing; a
                // response with no status data is handled like needing certification.
                if (ValidateUtil.isNotEmpty(listAuthen)) {
                    auditCode = listAuthen.authenStatus;
                    if (auditCode == 0) {
                        handler.sendEmptyMessage(0);
                    } else if (auditCode == 2 || auditCode == 3) {
                        showDialog();
                    } else if (auditCode == 1) {
                        mBaseUi.getMyToolbar().setRightText("已认证", R.color.color_999999);
                        // Earnings and courses are requested only from here, after status 1 is
                        // confirmed.
                        requestData();
                    }
                } else {
                    showDialog();
                }
                });
                return thirdLoginCheckPhone;
            }

            @Override
            protected void onSuccess(APIResponse response) {
                mIsBindPhone = true;
            }

            @Override
            protected void onAPIError(APIResponse response) {
                if (response.code == 5000) {
                    mIsBindPhone = false;
                }
            }
        }.loading()
                .start(this);
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.mine_i_am_a_coach));
        mBaseUi.getMyToolbar().setRightTextButton(getString(R.string.mine_authentication), v -> {
            // Only unknown, rejected or unsubmitted states may start certification
            if (auditCode == -1 || auditCode == 2 || auditCode == 3) {
                if (mIsBindPhone) {
                    CertificationActivity.start(v.getContext());
                } else {
                    showIsBindPhoneDialog();
                }
            }
        });
        v_coach_total_profit = findViewById(R.id.v_coach_total_profit);
        v_coach_progress = findViewById(R.id.v_coach_progress);
        v_coach_profit_after_point = findViewById(R.id.v_coach_profit_after_point);
        v_coach_profit_details = findViewById(R.id.v_coach_profit_details);
        v_coach_create_course = findViewById(R.id.v_coach_create_course);
        v_coach_rv = findViewById(R.id.v_coach_rv);
        v_coach_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        v_coach_rv.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());
        // The wrapper wraps the course adapter and calls this activity back when more pages are
        // wanted.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new IamCoachCourseAdapter(mDatas), this);
        v_coach_rv.setAdapter(mLoadMoreAdapterWrapper);
        // In this class only the progress ring gets a click listener; the details and
        // create-course views get none.
        v_coach_progress.setOnClickListener(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request so requestData reads the next number; the
        // earnings total is fetched again with every page.
        mPage++;
        requestData();
    }

    private void requestData() {
        new BaseAsyncTask<GetCoachBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return TrainModel.getTrainer();
            }

            @Override
            protected void onSuccess(APIResponse<GetCoachBean> response) {
                // A zero total leaves the layout's own text. Otherwise the number's text is split
                // at the dot, so 12.5 puts "12" in the large view and ".5" in the view after the
                // point.
                if (response.data.incomeTotal != 0) {
                    String incomeTotal = response.data.incomeTotal + "";
                    String[] split = incomeTotal.split("\\.");
                    v_coach_total_profit.setText(split[0]);
                    v_coach_profit_after_point.setText("." + split[1]);
                }
            }
        }.start(this);

        new BaseAsyncTask<List<CourseBean>>() {
            @Override
            protected APIResponse<List<CourseBean>> doWorkBackground() throws Exception {
                // Fetches page mPage of the courses published by the current member; the last
                // three arguments are passed as empty strings.
                return TrainModel.getAllPublish(mPage, QHUser.getMemberId(), "", "", "");
            }

            @Override
            protected void onSuccess(APIResponse<List<CourseBean>> response) {
                // Passes the shared mDatas and this page's items to the wrapper; the adapter was
                // built on the same list.
                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
            }
        }.loading(
                (1 == mPage) ? mBaseUi : null
        )
                .onLoadMore(mLoadMoreAdapterWrapper)
                .start(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_coach_progress) {
            CoachProfitActivity.start(v.getContext());
        }
    }

    /**
     * Reached through the handler when the status is 0; shows the pending text in grey in the
     * toolbar's right slot.
     */
    public void audit() {
        mBaseUi.getMyToolbar().setRightText(getString(R.string.mine_audit), R.color.color_999999);
    }

    public void showDialog() {
        // Both cancel callbacks finish the activity; confirming opens certification only when a
        // phone is bound, otherwise the bind-phone prompt.
        DialogUtil.showConfirmDialog("您还没进行教练实名认证是否认证？", "否", "是", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                if (mIsBindPhone) {
                    CertificationActivity.start(IAmCoachActivity.this);
                } else {
                    showIsBindPhoneDialog();
                }
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
    }

    public void showIsBindPhoneDialog() {
        // Confirming passes 3 to UpdatePhoneNubmerActivity.start; onCancel leaves this screen as
        // it is, while onCancelClick closes it.
        DialogUtil.showConfirmDialog("为了确保账户安全以及权益有效 请先绑定手机号？", "不了", "去绑定", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                UpdatePhoneNubmerActivity.start(IAmCoachActivity.this, 3);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });
    }

    @Override
    protected void onRenzhengSuccessUpdate() {
        // Reruns the status and phone checks so the toolbar and flags are refreshed; a status of 1
        // then requests data again with the current mPage.
        initInfo();
    }

    class IamCoachCourseAdapter extends BaseRecyclerAdapter {

        public IamCoachCourseAdapter(List data) {
            super(data);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row, whatever its view type, uses RecommendCourseHolder.
            return new RecommendCourseHolder(parent, parent.getContext());
        }
    }
}
