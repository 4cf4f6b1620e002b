/*
 * The training home tab: a fixed five-row list with today's training report, the user's purchased
 * courses, and featured courses, coaches and studios, plus a search bar and pull-to-refresh.
 * requestData loads the purchases and the training info in one background task and fills the
 * featured lists. Separate handlers refresh just the report after a training is added, or just the
 * purchases after a course is paid. The inflated root and BaseUi are kept when the view is
 * recreated, so setup and receiver registration run once per fragment instance. Every data change
 * ends in notifyDataSetChanged on the one adapter, which binds each row from these fields.
 */
package com.raldedex.qianhong.module.training;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.bean.GetTrainBean;
import com.raldedex.qianhong.api.bean.StudioBean;
import com.raldedex.qianhong.api.bean.TrainingBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.training.ui.viewholder.CoachHolder;
import com.raldedex.qianhong.module.training.ui.viewholder.CourseHolder;
import com.raldedex.qianhong.module.training.ui.viewholder.MyCalorieHolder;
import com.raldedex.qianhong.module.training.ui.viewholder.MyCourseHolder;
import com.raldedex.qianhong.module.training.ui.viewholder.OrganizationHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TrainingFragment extends BaseFragment {

    private List<StudioBean> mStudioBeans;
    private List<CourseBean> mCourseBeans;
    /**
     * First page of the user's purchased courses, set by requestData and onPayCourseSuccessUpdate.
     * It keeps its old value if the purchase request throws.
     */
    private List<CourseBean> mCoursePurchases;
    private List<CoachBean> mTrainerBeans;
    private SwipeRefreshLayout v_training_sfl;
    private View rootView;
    private SearchView v_top_search;
    private BaseUi mUi;
    private RecyclerView v_recyclerview;
    /**
     * Today's training report, set only in onAddTrainUpdate; until that runs, the calorie row is
     * bound with null.
     */
    private GetTrainBean mTrainReportBean;
    private String mToday;
    /**
     * Steers onUserUpdate: initView sets it false when a user is already logged in, and
     * onUserUpdate sets it to true after every call.
     */
    private boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused on later calls, so the views and the data bound to
        // them survive when the fragment's view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_training_fragment, container, false);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent. The reused root is detached from its old container so
        // the framework does not throw an IllegalStateException when it is added to the new one.
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mUi doubles as a first-time flag: since rootView is reused, views, click handlers and
        // broadcast receivers are set up only on the first onViewCreated.
        if (mUi == null) {
            mUi = new BaseUi(this);
            registerUserUpdateBroadcastReceiver();
            registerAddTrainBroadcastReceiver();
            registerRemoveFollowBroadcastReceiver();
            registerAddFollowBroadcastReceiver();
            registerPayCourseBroadcastReceiver();
            initView();
        }
    }

    private void initView() {

        if (QHUser.isLogin()) {
            isFirst = false;
        }

        // Both the overlay view and the SearchView's own search icon open SearchActivity.
        mUi.findViewByIdAndSetClick(R.id.v_top_search_foreground, view -> {
            SearchActivity.start(getContext());
        });
        v_top_search = (SearchView) findViewById(R.id.v_top_search);
        ((ImageView)v_top_search.findViewById(R.id.search_button)).setOnClickListener(v -> SearchActivity.start(getContext()));

        // The eight-digit day key, year then month then day, is taken here and again by each
        // onAddTrainUpdate, so a day change while the app stays open is followed.
        mToday = new SimpleDateFormat("yyyyMMdd").format(new Date());
        v_recyclerview = (RecyclerView) mUi.findViewById(R.id.v_recyclerview);
        v_training_sfl = (SwipeRefreshLayout) mUi.findViewById(R.id.v_training_sfl);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider_h10dp_primarydark));
        v_recyclerview.addItemDecoration(dividerItemDecoration);
        v_recyclerview.setAdapter(new MyAdapter());
        ViewUtil.initSwipeRefreshLayoutColor(v_training_sfl);
        // The adapter is notified right away, before the new data arrives, so rows rebind with the
        // current fields; onSuccess notifies again with the fresh lists.
        v_training_sfl.setOnRefreshListener(() -> {
            requestData();
            v_recyclerview.getAdapter().notifyDataSetChanged();
        });
    }

    private void requestData() {
        new BaseAsyncTask<TrainingBean>() {
            @Override
            protected APIResponse<TrainingBean> doWorkBackground() throws Exception {
                // Each request has its own try block. A failed purchase request leaves
                // mCoursePurchases unchanged and still lets the training info load; a failed
                // training info request leaves trainInfo null as the return value.
                try {
                    mCoursePurchases = TrainModel.getMyCourseList(1).data;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                APIResponse<TrainingBean> trainInfo = null;
                try {
                    trainInfo = TrainModel.getTrainInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return trainInfo;
            }

            @Override
            protected void onSuccess(APIResponse<TrainingBean> ret) {
                mCourseBeans = ret.data.starCourseList;
                mTrainerBeans = ret.data.starTrainerList;
                mStudioBeans = ret.data.starStudioList;
                // Stops the pull-to-refresh spinner; onError below stops it after a failed load.
                v_training_sfl.setRefreshing(false);
                v_recyclerview.getAdapter().notifyDataSetChanged();
            }

            @Override
            protected void onError(@Nullable Exception exception) {
                super.onError(exception);
                v_training_sfl.setRefreshing(false);
            }
        }.loading(true).netError().start(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on the first resume, and again on each later resume until onSuccess has stored a
        // non-null featured course list.
        if (mCourseBeans == null) {
            requestData();
        }
    }

    @Override
    protected void onUserUpdate() {
        // For a user logged in at startup, isFirst is false, so the first user update skips the
        // reload but sets isFirst to true, and every later update reloads. For a guest at startup,
        // isFirst is already true, so each update reloads.
        if (isFirst) {
            requestData();
        }
        isFirst = true;
    }

    @Override
    protected void onAddTrainUpdate() {
        // The day key is taken again here, so a training added after midnight asks for the new
        // day's report.
        mToday = new SimpleDateFormat("yyyyMMdd").format(new Date());
        new BaseAsyncTask<GetTrainBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return TrainModel.getTrain(mToday);
            }

            @Override
            protected void onSuccess(APIResponse<GetTrainBean> ret) {
                mTrainReportBean = ret.data;
                v_recyclerview.getAdapter().notifyDataSetChanged();
            }
        }.start(getContext());
    }

    @Override
    protected void onRemoveFollowUpdate(Intent intent) {
        requestData();
    }

    @Override
    protected void onAddFollowUpdate(Intent intent) {
        requestData();
    }

    @Override
    protected void onPayCourseSuccessUpdate() {
        new BaseAsyncTask<List<CourseBean>>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // Only page 1 of the purchases is fetched again; the featured lists and the report
                // stay as they are.
                return TrainModel.getMyCourseList(1);
            }

            @Override
            protected void onSuccess(APIResponse<List<CourseBean>> ret) {
                mCoursePurchases = ret.data;
                v_recyclerview.getAdapter().notifyDataSetChanged();
            }
        }.start(getContext());
    }

    class MyAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view type equals the position (see getItemViewType), so row 0 is the calorie
            // report, 1 the purchased courses, 2 the featured courses, 3 the featured coaches, and
            // 4 falls through to the studio row.
            switch (viewType) {
                case 0:
                    return new MyCalorieHolder(parent);
                case 1:
                    return new MyCourseHolder(parent);
                case 2:
                    return new CourseHolder(parent);
                case 3:
                    return new CoachHolder(parent);
                default:
                    return new OrganizationHolder(parent);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Data is chosen by holder class rather than by position, so each holder gets the
            // field for its row type. Fields can still be null before the first load.
            if (holder instanceof MyCalorieHolder) {
                ((MyCalorieHolder) holder).bindData(mTrainReportBean);
            } else if (holder instanceof MyCourseHolder) {
                ((MyCourseHolder) holder).bindData(mCoursePurchases);
            } else if (holder instanceof CourseHolder) {
                ((CourseHolder) holder).bindData(mCourseBeans);
            } else if (holder instanceof CoachHolder) {
                ((CoachHolder) holder).bindData(mTrainerBeans);
            } else if (holder instanceof CoachHolder) {
                ((CoachHolder) holder).bindData(mTrainerBeans);
            } else if (holder instanceof OrganizationHolder) {
                ((OrganizationHolder) holder).bindData(mStudioBeans);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at five rows whether or not data has loaded; each holder is bound with
            // whatever its field holds at that moment.
            return 5;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }
    }


}
