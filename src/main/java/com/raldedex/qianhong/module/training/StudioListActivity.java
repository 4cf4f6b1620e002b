/*
 * Lists all studios in a two-column grid that loads page by page. The grid adapter and the
 * load-more wrapper share the mDatas list. requestData fetches page mPage and hands the new rows
 * to the wrapper, and each load-more callback advances the page before requesting. Follow or
 * unfollow updates reset to page 1, empty the list and load again.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.StudioBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.training.ui.viewholder.AllStudioItemHolder;

import java.util.ArrayList;
import java.util.List;

public class StudioListActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    private RecyclerView v_recyclerview;
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    private BaseUi mUi;
    /**
     * A raw list shared by AllStudioAdapter and the wrapper's onDataReady; clearing it empties the
     * grid.
     */
    private List mDatas = new ArrayList<>();
    /**
     * A 1-based page number. onLoadMoreRequested raises it before each request, and the follow
     * handlers set it back to 1.
     */
    private int mPage = 1;


    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, StudioListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_studio_list_activity);
        mUi = new BaseUi(this);
        registerRemoveFollowBroadcastReceiver();
        registerAddFollowBroadcastReceiver();
        initView();
    }

    private void initView() {
        mUi.setTitle("全部机构");
        mUi.setBackAction(true);
        v_recyclerview = (RecyclerView) mUi.findViewById(R.id.v_recyclerview);
        v_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationGrid2TopBottom());
        // The wrapper, not AllStudioAdapter, is set on the RecyclerView; this activity is passed
        // in as its listener, so the wrapper calls back into onLoadMoreRequested.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new AllStudioAdapter(mDatas), this);
        v_recyclerview.setAdapter(mLoadMoreAdapterWrapper);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        mPage++;
        requestData();
    }

    private void requestData() {
        new BaseAsyncTask<List<StudioBean>>() {
            @Override
            protected APIResponse<List<StudioBean>> doWorkBackground() throws Exception {
                // The second argument is always the empty string, whatever the page.
                return TrainModel.listStudio(mPage, "");
            }

            @Override
            protected void onSuccess(APIResponse<List<StudioBean>> ret) {
                mLoadMoreAdapterWrapper.onDataReady(mDatas, ret.data);
            }
        }.loading(1 == mPage ? mUi : null).netError().onLoadMore(mLoadMoreAdapterWrapper).start(this);
    }

    @Override
    protected void onRemoveFollowUpdate(Intent intent) {
        // Page and list are reset before the request, so the reloaded first page starts from
        // empty. notifyDataSetChanged removes the old rows from the screen right away instead of
        // waiting for the data to return.
        mPage = 1;
        mDatas.clear();
        mLoadMoreAdapterWrapper.notifyDataSetChanged();
        requestData();
    }

    @Override
    protected void onAddFollowUpdate(Intent intent) {
        // Same reset and reload as onRemoveFollowUpdate, for a follow being added.
        mPage = 1;
        mDatas.clear();
        mLoadMoreAdapterWrapper.notifyDataSetChanged();
        requestData();
    }

    class AllStudioAdapter extends BaseRecyclerAdapter {

        public AllStudioAdapter(List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new AllStudioItemHolder(parent);
        }
    }

}
