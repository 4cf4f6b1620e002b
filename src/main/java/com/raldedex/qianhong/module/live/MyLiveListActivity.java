/*
 * Lists the live sessions of one course for its coach, from one non-paged request keyed by the
 * course id in the Intent. Each row shows the time, status and a switch button. The switch starts
 * or ends the live by room id and then reloads. Tapping a row opens the live room while live,
 * opens the edit screen while not started, and does nothing once ended. isEnded and isLiving
 * decide the state for binding, the switch and the click alike. Any return from the add or edit
 * screens reloads the whole list.
 */
package com.raldedex.qianhong.module.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.LiveCourseListBean;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 一门直播课的直播计划（教练）：添加、修改/删除计划，开始和结束直播
 */
public class MyLiveListActivity extends BaseActivity {
    /**
     * Extra keys that start writes and onCreate reads back; a missing extra comes back as null.
     */
    public static final String COURSEID = "courseId";
    public static final String COURSENAME = "courseName";
    public static final String MEMBERAVATAR = "memberAvatar";
    public static final String NIKENAME = "nikename";

    // CreateLiveActivity 和 UpdateLiveActivity 都用这个请求码
    private static final int REQUEST_EDIT_LIVE = 100;

    private BaseUi mBaseUi;
    private RecyclerView v_recyclerview;
    private TextView v_no_data_text;
    /**
     * Shared with the adapter and replaced as a whole on every load.
     */
    private List<LiveCourseListBean> mDatas = new ArrayList<>();
    private LiveListAdapter mAdapter;
    private String mCourseId;
    private String mCourseName;
    private String mMemberAvatar;
    private String mNikename;

    public static void start(Context context, String courseId, String courseName, String memberAvatar, String nikename) {
        Intent intent = new Intent(context, MyLiveListActivity.class);
        intent.putExtra(COURSEID, courseId);
        intent.putExtra(COURSENAME, courseName);
        intent.putExtra(MEMBERAVATAR, memberAvatar);
        intent.putExtra(NIKENAME, nikename);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_my_live_list);
        // The id keys the list request and the add screen. The name titles this screen and is
        // passed to the add and edit screens. The avatar and nikename are used only when entering
        // a live room.
        mCourseId = getIntent().getStringExtra(COURSEID);
        mCourseName = getIntent().getStringExtra(COURSENAME);
        mMemberAvatar = getIntent().getStringExtra(MEMBERAVATAR);
        mNikename = getIntent().getStringExtra(NIKENAME);

        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle(mCourseName);
        mBaseUi.setBackAction(true);
        mBaseUi.getMyToolbar().setRightTextButton("添加",
                v -> CreateLiveActivity.start(this, mCourseId, mCourseName));

        v_recyclerview = mBaseUi.findViewById(R.id.v_recyclerview);
        v_no_data_text = mBaseUi.findViewById(R.id.v_no_data_text);
        v_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());
        mAdapter = new LiveListAdapter(mDatas);
        v_recyclerview.setAdapter(mAdapter);

        requestData();
    }

    private void requestData() {
        new BaseAsyncTask<List<LiveCourseListBean>>() {
            @Override
            protected APIResponse<List<LiveCourseListBean>> doWorkBackground() throws Exception {
                return LiveModel.getCourseLives(mCourseId);
            }

            @Override
            protected void onSuccess(APIResponse<List<LiveCourseListBean>> response) {
                // Clearing before adding makes a reload replace the rows rather than duplicate
                // them. Null data counts as an empty list and shows the no-data text.
                mDatas.clear();
                if (response.data != null) {
                    mDatas.addAll(response.data);
                }
                v_no_data_text.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.notifyDataSetChanged();
            }
        }.loading(mBaseUi).start(this);
    }

    /**
     * 开始或结束直播（按房间号），成功后刷新列表
     */
    private void switchLive(final LiveCourseListBean live, final boolean start) {
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // One task serves both directions, and start picks the call. Afterwards the row's
                // state is fetched again from the server instead of being changed locally.
                return start ? LiveModel.startLive(live.roomId) : LiveModel.endLive(live.roomId);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                ToastUtil.toastShort(start ? "直播已开始" : "直播已结束");
                requestData();
            }
        }.loading().start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 添加/修改/删除页完成后直接 finish，不设置结果码，所以返回时总是刷新
        if (requestCode == REQUEST_EDIT_LIVE) {
            requestData();
        }
    }

    // 与课程详情页一致：status "3" 为已结束（回放），statusInstruction "直播中" 为正在直播，其余为未开始
    private static boolean isEnded(LiveCourseListBean live) {
        // Only status "3" counts as ended; any other status, null included, does not.
        return "3".equals(live.status);
    }

    private static boolean isLiving(LiveCourseListBean live) {
        // Ended takes priority over the text: a row with status "3" is never living, even if
        // statusInstruction says 直播中.
        return !isEnded(live) && "直播中".equals(live.statusInstruction);
    }

    class LiveListAdapter extends BaseRecyclerAdapter<LiveCourseListBean> {

        LiveListAdapter(List<LiveCourseListBean> datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyLiveHolder(parent);
        }
    }

    class MyLiveHolder extends BaseViewHolder<LiveCourseListBean> implements View.OnClickListener {
        private final TextView v_my_live_title;
        private final TextView v_my_live_time;
        private final TextView v_my_live_state;
        private final TextView v_my_live_switch;
        /**
         * Reset on every bindData, so the click handlers always act on the item the recycled row
         * currently shows.
         */
        private LiveCourseListBean mData;
        private String mTime;

        MyLiveHolder(@NonNull View parent) {
            super(parent, R.layout.live_item_my_live);
            v_my_live_title = findViewById(R.id.v_my_live_title);
            v_my_live_time = findViewById(R.id.v_my_live_time);
            v_my_live_state = findViewById(R.id.v_my_live_state);
            v_my_live_switch = findViewById(R.id.v_my_live_switch);
            itemView.setOnClickListener(this);
            // Passes !isLiving, so a living row ends and any other visible row starts. Ended rows
            // hide this button.
            v_my_live_switch.setOnClickListener(v -> switchLive(mData, !isLiving(mData)));
        }

        @Override
        public void bindData(LiveCourseListBean data) {
            mData = data;
            // 与创建/修改页的时间选择器同一格式，修改页在此基础上补秒
            mTime = TimeUtils.stampToDate(data.plainTime, "yyyy-MM-dd  HH:mm");
            v_my_live_title.setText(data.title);
            // mTime is also handed to UpdateLiveActivity when the row is clicked.
            v_my_live_time.setText(mTime);
            v_my_live_state.setText(data.statusInstruction);
            // Ended rows get the replay background; every other state, living included, gets the
            // waiting background.
            v_my_live_state.setBackgroundResource(isEnded(data) ? R.drawable.bg_replay : R.drawable.bg_wait_start);
            v_my_live_switch.setVisibility(isEnded(data) ? View.GONE : View.VISIBLE);
            v_my_live_switch.setText(isLiving(data) ? "结束直播" : "开始直播");
            // Both branches set the background because holders are recycled. Without the else
            // branch, a row that was once living would keep the red color.
            if (isLiving(data)) {
                v_my_live_switch.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.color_red_point));
            } else {
                v_my_live_switch.setBackgroundResource(R.drawable.bg_rectangle_r3_coloraccent);
            }
        }

        @Override
        public void onClick(View v) {
            if (isLiving(mData)) {
                // 直播中进入直播间
                SingleAnchorPlayActivity.actionStart(MyLiveListActivity.this, mData.roomId,
                        QNToken.getFullImgUrl(mMemberAvatar), mNikename);
            } else if (!isEnded(mData)) {
                // A not-started row opens the edit screen with the formatted time. An ended row
                // matches neither branch, so the click does nothing.
                UpdateLiveActivity.start(MyLiveListActivity.this, mCourseName, mData.liveId, mData.title, mTime);
            }
        }
    }
}
