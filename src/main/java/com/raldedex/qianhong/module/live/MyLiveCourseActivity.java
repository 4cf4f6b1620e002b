/*
 * Shows the signed-in coach's live courses in a paged list. start sends signed-out users to login
 * instead. onCreate loads page 1, and the load-more wrapper asks for later pages through
 * onLoadMoreRequested. Each request runs in a BaseAsyncTask. On success it records the page,
 * resets the list and the no-data text for page 1, then hands the host list and the new page to
 * the wrapper's onDataReady. Coming back from the create screen reloads from page 1.
 */
package com.raldedex.qianhong.module.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.viewholder.LiveCourseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的直播课程（教练）：分页列出自己的直播课，右上角创建新的直播课
 */
public class MyLiveCourseActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    // CreateLiveCourseActivity.start 使用的请求码
    private static final int REQUEST_CREATE_COURSE = 1000;

    private BaseUi mBaseUi;
    private RecyclerView v_recyclerview;
    private TextView v_no_data_text;
    private List<CourseBean> mDatas = new ArrayList<>();
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    // 已加载到的页码，0 表示还没有加载成功过
    private int mPage = 0;

    public static void start(Context context) {
        // A signed-out caller goes to login, and this screen is not opened.
        if (!QHUser.isLogin()) {
            LoginActivity.start(context);
            return;
        }
        context.startActivity(new Intent(context, MyLiveCourseActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_my_live_course);
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle("我的直播");
        mBaseUi.setBackAction(true);
        mBaseUi.getMyToolbar().setRightTextButton("添加", v -> CreateLiveCourseActivity.start(this));

        v_recyclerview = mBaseUi.findViewById(R.id.v_recyclerview);
        v_no_data_text = mBaseUi.findViewById(R.id.v_no_data_text);
        v_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());
        // The course adapter and the wrapper share mDatas, so the rows the wrapper adds are the
        // ones the adapter shows.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new LiveCourseAdapter(mDatas), this);
        v_recyclerview.setAdapter(mLoadMoreAdapterWrapper);

        requestData(1);
    }

    @Override
    public void onLoadMoreRequested() {
        // 失败后重试时页码没有前进，重新请求同一页
        requestData(mPage + 1);
    }

    private void requestData(final int page) {
        // Only page 1 shows the full-screen loading state. Later pages report progress and failure
        // to the wrapper through onLoadMore.
        new BaseAsyncTask<List<CourseBean>>() {
            @Override
            protected APIResponse<List<CourseBean>> doWorkBackground() throws Exception {
                return LiveModel.getTrainerCourseLiveList(page);
            }

            @Override
            protected void onSuccess(APIResponse<List<CourseBean>> response) {
                // mPage advances only here, on success. For example, with mPage at 2, a failed
                // request for page 3 leaves it at 2.
                mPage = page;
                // A page-1 result, whether the first load or a refresh, replaces the list instead
                // of appending. Only page 1 decides whether the no-data text shows.
                if (page == 1) {
                    mDatas.clear();
                    boolean empty = response.data == null || response.data.isEmpty();
                    v_no_data_text.setVisibility(empty ? View.VISIBLE : View.GONE);
                }
                // response.data can be null here, as the check above allows; it is passed to the
                // wrapper as is.
                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
            }
        }.loading(1 == page ? mBaseUi : null)
                .onLoadMore(mLoadMoreAdapterWrapper)
                .start(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 创建页保存后直接 finish，不设置结果码，所以返回时总是刷新
        if (requestCode == REQUEST_CREATE_COURSE) {
            requestData(1);
        }
    }

    class LiveCourseAdapter extends BaseRecyclerAdapter<CourseBean> {

        LiveCourseAdapter(List<CourseBean> datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses LiveCourseHolder built with the parent's context; there is a single
            // view type.
            return new LiveCourseHolder(parent, parent.getContext());
        }
    }
}
