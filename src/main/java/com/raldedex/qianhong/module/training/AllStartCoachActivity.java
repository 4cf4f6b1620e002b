/*
 * Shows a paged list of all trainers, with paging that matches the course list. initView loads
 * page 1, and each load-more request increments mPage and fetches the next page, which the wrapper
 * merges into mDatas. Follow broadcasts do not reload anything. They flip isFollow on
 * already-loaded coaches whose memberId matches the broadcast's "id" extra, then redraw the list.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.training.ui.viewholder.AllCoachItemHolder;

import java.util.ArrayList;
import java.util.List;

public class AllStartCoachActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {
    /**
     * Shared with the adapter; the follow handlers change its elements in place instead of
     * replacing the list.
     */
    private List<CoachBean> mDatas = new ArrayList<>();
    private RecyclerView v_all_coach_rv;
    private BaseUi mBaseUi;
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    /**
     * The page number starts at 1 and is read by the background task after onLoadMoreRequested has
     * incremented it.
     */
    private int mPage = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, AllStartCoachActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_all_star_coach_activity);
        registerRemoveFollowBroadcastReceiver();
        registerAddFollowBroadcastReceiver();
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.training_all_coach));

        v_all_coach_rv = findViewById(R.id.v_all_coach_rv);
        v_all_coach_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        v_all_coach_rv.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new AllCoachAdapter(mDatas), this);
        v_all_coach_rv.setAdapter(mLoadMoreAdapterWrapper);

        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        mPage++;
        requestData();
    }

    private void requestData() {
        // Only page 1 shows the loading state on mBaseUi; later pages rely on the load-more
        // wrapper.
        new BaseAsyncTask<List<CoachBean>>(){
            @Override
            protected APIResponse<List<CoachBean>> doWorkBackground() throws Exception {
                // The two empty strings leave both filters unset.
                return TrainModel.getAllTrainer(mPage, "", "");
            }

            @Override
            protected void onSuccess(APIResponse<List<CoachBean>> result) {
                mLoadMoreAdapterWrapper.onDataReady(mDatas, result.data);
            }
        }.loading(1 == mPage ? mBaseUi : null).onLoadMore(mLoadMoreAdapterWrapper).start(this);
    }

    @Override
    protected void onAddFollowUpdate(Intent intent) {
        // The "id" extra is compared with each coach's memberId. "1" marks the coach as followed,
        // and a coach listed twice is updated at each match.
        String memberId = intent.getStringExtra("id");
        for (CoachBean bean : mDatas) {
            if(memberId.equals(bean.memberId)) {
                bean.isFollow = "1";
                // getAdapter returns the load-more wrapper, so this redraws the whole list, footer
                // included.
                v_all_coach_rv.getAdapter().notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onRemoveFollowUpdate(Intent intent) {
        String memberId = intent.getStringExtra("id");
        for (CoachBean bean : mDatas) {
            if(memberId.equals(bean.memberId)) {
                // "0" marks the coach as no longer followed.
                bean.isFollow = "0";
                v_all_coach_rv.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * Every row uses an AllCoachItemHolder; viewType is ignored.
     */
    class AllCoachAdapter extends BaseRecyclerAdapter {

        public AllCoachAdapter(@Nullable List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AllCoachItemHolder(parent, parent.getContext());
        }
    }
}
