/*
 * Shows the signed-in user's course list as a paged, scrolling list. The static start entry opens
 * it, and onCreate builds the views and requests page 1. The load-more wrapper calls back into
 * onLoadMoreRequested, which raises mPage and requests the next page. Each page is handed to the
 * wrapper together with mDatas, which the inner adapter reads row by row. Tapping a row opens a
 * live or regular course detail screen, depending on the course's teach type.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程界面
 */
public class MyCourseActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    private BaseUi mUi;
    private RecyclerView v_recyclerview;
    private ConstraintLayout v_no_data_bg;
    private TextView v_goto_buy;
    /**
     * Shared backing list: it is passed to the wrapper with every loaded page, and MyCourseAdapter
     * reads its size and rows from it.
     */
    private List<CourseBean> mDatas = new ArrayList<>();
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    /**
     * Page number starting at 1. It is changed only in onLoadMoreRequested, so each requestData
     * call fetches whatever page this holds at that moment.
     */
    private int mPage = 1;


    public static void start(Context context) {
        // A logged-out user goes to the login screen instead, and the course screen is not opened.
        if (!QHUser.isLogin()) {
            LoginActivity.start(context);
            return;
        }
        Intent intent = new Intent(context, MyCourseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.training_my_course_activity);
        mUi = new BaseUi(this);

        initView();
    }

    private void initView() {
        mUi.setTitle("我的课程");
        mUi.setBackAction(true);

        v_recyclerview = (RecyclerView) mUi.findViewById(R.id.v_recyclerview);
        v_goto_buy = (TextView) mUi.findViewById(R.id.v_goto_buy);
        v_no_data_bg = (ConstraintLayout) mUi.findViewById(R.id.v_no_data_bg);

        v_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());

        // The wrapper gets this activity as its listener, so it calls onLoadMoreRequested when
        // more rows are wanted.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new MyCourseAdapter(), this);
        v_recyclerview.setAdapter(mLoadMoreAdapterWrapper);

        v_goto_buy.setOnClickListener(v -> AllCourseActivity.start(v.getContext()));

        // The first request runs with mPage still 1, so it shows the loading UI and may show the
        // empty state.
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request. For example, after page 1 has loaded, the next
        // load-more fetches page 2.
        mPage ++;
        requestData();
    }

    private void requestData() {
        // The loading indicator is given mUi only for page 1. Later pages pass null, so appending
        // more rows does not show it.
        new BaseAsyncTask<List<CourseBean>>() {
            @Override
            protected APIResponse<List<CourseBean>> doWorkBackground() throws Exception {
                return TrainModel.getMyCourseList(mPage);
            }

            @Override
            protected void onSuccess(APIResponse<List<CourseBean>> response) {
                // The empty background appears only when the first page comes back empty. An empty
                // later page, for example page 3 after two full pages, hides it and keeps the
                // existing rows visible.
                if (mPage == 1 && response.data.size() == 0) {
                    v_no_data_bg.setVisibility(View.VISIBLE);
                } else {
                    v_no_data_bg.setVisibility(View.GONE);
                }

                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
            }
        }.loading(1 == mPage ? mUi : null).start(this);
    }


    // 我的课程
    class MyCourseAdapter extends RecyclerView.Adapter<MyCourseHolder> {

        @Override
        @NonNull
        public MyCourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MyCourseHolder(parent);
        }

        @Override
        public void onBindViewHolder(@NonNull MyCourseHolder holder, int position) {
            // Position is used directly as an index into mDatas, the same list that getItemCount
            // measures.
            holder.bindData(mDatas.get(position));
        }

        @Override
        public int getItemCount() {
            return mDatas.size();
        }
    }

    /**
     * Binds one CourseBean into a row and sends a tap on the whole row to the matching detail
     * screen.
     */
    public static class MyCourseHolder extends BaseViewHolder<CourseBean> implements View.OnClickListener {
        private CourseBean mData;
        private final ImageView v_my_course_image;
        private final TextView v_my_course_name;
        private final TextView v_my_course_coach_name;
        private final TextView v_my_course_coach_studio;
        private final TextView v_my_course_coach_num;
        private final View v_recommend_course_live;
        private final View v_recommend_course_private;

        public MyCourseHolder(@NonNull View itemView) {
            super(itemView, R.layout.training_my_course_item);
            v_my_course_image = this.itemView.findViewById(R.id.v_my_course_image);
            v_my_course_name = this.itemView.findViewById(R.id.v_my_course_name);
            v_my_course_coach_name = this.itemView.findViewById(R.id.v_my_course_coach_name);
            v_my_course_coach_studio = this.itemView.findViewById(R.id.v_my_course_coach_studio);
            v_my_course_coach_num = this.itemView.findViewById(R.id.v_my_course_coach_num);
            v_recommend_course_live = this.itemView.findViewById(R.id.v_recommend_course_live);
            v_recommend_course_private = this.itemView.findViewById(R.id.v_recommend_course_private);

            this.itemView.setOnClickListener(this);
        }

        @Override
        public void bindData(CourseBean data) {
            // The last bound course is kept so that onClick opens the course this recycled row
            // currently shows.
            mData = data;

            ImageLoaderQH.loadImgToken(data.thumbFile, v_my_course_image);
            // A teachType of "1" shows the live badge, and onClick uses the same test to choose
            // the live detail screen.
            v_recommend_course_live.setVisibility("1".equals(data.teachType)? View.VISIBLE : View.GONE);
            v_recommend_course_private.setVisibility(data.coursePrivate? View.VISIBLE : View.GONE);
            v_my_course_name.setText(data.courseName);
            v_my_course_coach_name.setText(data.nikename);

            // Intensities 1 to 3 map to a level label, and any other value leaves the prefix
            // empty. For example, intensity 2 with videoSize 12 gives "中级12节", while intensity 0
            // gives "12节".
            String strLevel = "";
            switch (data.courseIntensity) {
                case 1: strLevel = "初级"; break;
                case 2: strLevel = "中级"; break;
                case 3: strLevel = "高级"; break;
            }
            v_my_course_coach_num.setText(strLevel + data.videoSize + "节");
        }

        @Override
        public void onClick(View v) {
            // This matches the badge rule in bindData: teachType "1" opens the live detail screen,
            // and every other value opens the regular one, both with the course id.
            if ("1".equals(mData.teachType)) {
                CourseDetailActivityLive.start(v.getContext(), mData.courseId);
            } else {
                CourseDetailActivity.start(v.getContext(), mData.courseId);
            }
        }
    }
}
