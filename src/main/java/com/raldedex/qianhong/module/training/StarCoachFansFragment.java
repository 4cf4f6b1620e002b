/*
 * Lists one trainer's fans page by page under a custom divider, using the same load-more pattern
 * as the course tab. The wrapper asks for more, mPage advances, and requestData fetches that page
 * of getMemberFansList for the trainer id taken from the arguments. refreshData starts over from
 * page 1 by clearing the shared list before requesting again. Rows are FollowFansHolder instances
 * created with a third argument of 1.
 */
package com.raldedex.qianhong.module.training;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.FollowFansBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.training.ui.viewholder.FollowFansHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：星级教练-粉丝页
 */

public class StarCoachFansFragment extends BaseFragment implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {
    private static final String ID = "id";

    //UI
    private BaseUi mBaseUi;
    private RecyclerView v_star_coach_fragment_rv;
    private FollowFansHolder mFollowFansHolder;


    //数据
    private int mPage = 1;
    /**
     * The adapter, onDataReady and refreshData all work on this one list instance.
     */
    private List<FollowFansBean> mDatas = new ArrayList<>();
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    private String mTrainerId;

    /**
     * 从第一页重新加载数据
     */
    public void refreshData() {
        // Must be called only after onViewCreated, because initView sets the list view used below.
        // The reset page and cleared list let the next response fill the list from empty.
        mPage = 1;
        mDatas.clear();
        requestData();
        // Notifies right away, so the cleared rows disappear while the first page is still
        // loading.
        v_star_coach_fragment_rv.getAdapter().notifyDataSetChanged();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.training_fragment_star_coach_course, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The trainer id is read before requestData, which uses it on every page.
        mTrainerId = getArguments().getString(ID);
        mBaseUi = new BaseUi(this);
        v_star_coach_fragment_rv = findViewById(R.id.v_star_coach_fragment_rv);
        v_star_coach_fragment_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // A vertical divider drawn with the app's custom drawable separates the rows.
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        v_star_coach_fragment_rv.addItemDecoration(divider);
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new FollowFansAdapter(mDatas), this);
        v_star_coach_fragment_rv.setAdapter(mLoadMoreAdapterWrapper);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page before fetching, the same way as the course tab.
        mPage++;
        requestData();
    }

    /**
     * 网络请求：粉丝列表
     */
    private void requestData() {
        new BaseAsyncTask<List<FollowFansBean>>() {
            @Override
            protected APIResponse<List<FollowFansBean>> doWorkBackground() throws Exception {
                // mPage and mTrainerId are read when the background work runs.
                return TrainModel.getMemberFansList(mPage, mTrainerId);
            }

            @Override
            protected void onSuccess(APIResponse<List<FollowFansBean>> response) {
                // The wrapper merges the page into mDatas and updates its footer state.
                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
            }
        }.loading(1 == mPage ? mBaseUi : null)
                .onLoadMore(mLoadMoreAdapterWrapper)
                .start(getContext());
    }

    class FollowFansAdapter extends BaseRecyclerAdapter {

        public FollowFansAdapter(List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FollowFansHolder(parent, parent.getContext(), 1);
        }

    }

}
