/*
 * Shows a vertical list of ten follow/fans rows that are built in memory. There is no network
 * request. onViewCreated calls initData to fill mDatas, then initView to find the RecyclerView,
 * add a custom divider and set a FollowFansAdapter over mDatas, wrapped in a
 * LoadMoreAdapterWrapper that reports load-more requests back to this fragment.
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
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.training.ui.viewholder.FollowFansHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows follow/fans rows through a load-more wrapper. The rows are ten fixed entries, named by
 * fixed strings, that initData adds locally.
 */
public class StarCoachFollowFragment extends BaseFragment implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    /**
     * Found in the inflated layout by initView; it is null before onViewCreated runs.
     */
    private RecyclerView                v_star_coach_fragment_rv;
    private BaseUi                      mBaseUi;
    private LoadMoreAdapterWrapper      mLoadMoreAdapterWrapper;
    /**
     * Page counter that starts at 1; each load-more request adds one.
     */
    private int                         mPage  = 1;
    /**
     * Raw list given to FollowFansAdapter as its data, so the beans initData adds here are the
     * rows the list shows.
     */
    private List                        mDatas = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the course layout, which is the one that holds v_star_coach_fragment_rv looked up
        // in initView.
        return inflater.inflate(R.layout.training_fragment_star_coach_course, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initData has to run before initView so mDatas already holds its ten beans when the
        // adapter is built over it.
        initData();
        initView();
    }

    private void initData() {
        // The fragment keeps mDatas when its view is made again, so the rows start over.
        mDatas.clear();
        // Each index from 0 to 9 is appended to the nickname, so the fourth row (i = 3) reads "哈哈
        // 3".
        for (int i = 0; i < 10; i++) {
            FollowFansBean bean = new FollowFansBean();
            bean.nikename = "哈哈  " + i;
            mDatas.add(bean);
        }
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        v_star_coach_fragment_rv = (RecyclerView) findViewById(R.id.v_star_coach_fragment_rv);
        v_star_coach_fragment_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        // Replaces the default divider look with the app's custom_divider drawable.
        divider.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.custom_divider));
        v_star_coach_fragment_rv.addItemDecoration(divider);

        // The wrapper gets this fragment as its listener, which is how onLoadMoreRequested gets
        // called.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new FollowFansAdapter(mDatas), this);
        v_star_coach_fragment_rv.setAdapter(mLoadMoreAdapterWrapper);
    }

    @Override
    public void onLoadMoreRequested() {
        mPage++;
    }

    private void requestData() {

    }

    class FollowFansAdapter extends BaseRecyclerAdapter {

        public FollowFansAdapter(List datas) {
            super(datas);
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is a FollowFansHolder built with the fixed third argument 1, whatever
            // viewType is.
            return new FollowFansHolder(parent, getContext(), 1);
        }
    }
}
