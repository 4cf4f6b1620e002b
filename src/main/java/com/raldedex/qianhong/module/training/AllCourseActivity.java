/*
 * Shows a paged, vertically scrolling list of all published courses, with a toolbar button that
 * shares the list page. initView builds the list, then starts two separate tasks: one fetches the
 * share URL and one fetches page 1. After that, the load-more wrapper calls onLoadMoreRequested,
 * which bumps mPage and fetches the next page. Each page is handed to the wrapper together with
 * the mDatas list. A follow add or remove broadcast resets paging to page 1 and reloads the list
 * from scratch.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.model.AllCourseShareModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.training.ui.viewholder.RecommendCourseHolder;
import com.raldedex.qianhong.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AllCourseActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener{
    /**
     * The same list instance is given to the adapter and to onDataReady, so clearing it empties
     * what the list shows.
     */
    private List mDatas = new ArrayList();
    private RecyclerView v_recommend_course_rv;
    private BaseUi mBaseUi;
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    /**
     * The page number starts at 1 and is read inside the background task, so it must be set before
     * requestData is called.
     */
    private int mPage = 1;
    /**
     * Null until getAllCourseShareUrl succeeds; share() passes whatever value it holds when the
     * button is tapped.
     */
    private String shareUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, AllCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_recommend_course);
        // These registrations pair with the onRemoveFollowUpdate and onAddFollowUpdate overrides
        // below.
        registerRemoveFollowBroadcastReceiver();
        registerAddFollowBroadcastReceiver();
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.training_all_course));
        mBaseUi.getMyToolbar().setRightIconButton(R.mipmap.icon_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(v);
            }
        });

        v_recommend_course_rv = findViewById(R.id.v_recommend_course_rv);
        v_recommend_course_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        v_recommend_course_rv.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());
        // The wrapper wraps the course adapter and receives this activity as its load-more
        // listener, so scrolling to the end calls onLoadMoreRequested.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new RecommendCourseAdapter(mDatas), this);
        v_recommend_course_rv.setAdapter(mLoadMoreAdapterWrapper);

        getAllCourseShareUrl();

        requestData();
    }

    private void getAllCourseShareUrl() {
        new BaseAsyncTask<String>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return AllCourseShareModel.getAllCourseShareUrl();
            }

            @Override
            protected void onSuccess(APIResponse<String> result) {
                shareUrl = result.data;
            }
        }.loading().start(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request so the task reads the new page; for example, after page 1
        // loads, the first load-more fetches page 2.
        mPage++;
        requestData();
    }

    private void requestData() {
        // Only page 1 shows the loading state on mBaseUi. Later pages pass null and leave the
        // progress display to the load-more wrapper given to onLoadMore.
        new BaseAsyncTask<List<CourseBean>>(){
            @Override
            protected APIResponse<List<CourseBean>> doWorkBackground() throws Exception {
                // The four empty strings leave every extra filter unset, so all published courses
                // are returned.
                return TrainModel.getAllPublish(mPage, "", "", "", "");
            }

            @Override
            protected void onSuccess(APIResponse<List<CourseBean>> result) {
                // Passes the backing list and the new page; how they are merged and when loading
                // stops is decided by the wrapper.
                mLoadMoreAdapterWrapper.onDataReady(mDatas, result.data);
            }
        }.loading(1 == mPage ? mBaseUi : null).onLoadMore(mLoadMoreAdapterWrapper).start(this);
    }

    @Override
    protected void onRemoveFollowUpdate(Intent intent) {
        // Resetting the page and clearing the rows before the request makes the reload start at
        // page 1 with no stale courses; onAddFollowUpdate does the same.
        mPage = 1;
        mDatas.clear();
        requestData();
    }

    @Override
    protected void onAddFollowUpdate(Intent intent) {
        mPage = 1;
        mDatas.clear();
        requestData();
    }

    /**
     * Every row uses a RecommendCourseHolder; viewType is ignored.
     */
    class RecommendCourseAdapter extends BaseRecyclerAdapter {

        public RecommendCourseAdapter(@Nullable List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecommendCourseHolder(parent, parent.getContext());
        }
    }

    /**
     * Opens the share dialog with a fixed title, text and image plus shareUrl. Only a completed
     * share shows a toast; errors and cancellations are ignored.
     */
    private void share(View view) {
        ShareUtils shareUtils = new ShareUtils(view.getContext());
        shareUtils.useDefaultGUI("健美比赛 健身教程",
                "就从今天开始，成就美好身心",
                "https://image.sports-app.example/images/allCourse.png",
                shareUrl,
                true, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.toastShort("分享成功");

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
    }
}
