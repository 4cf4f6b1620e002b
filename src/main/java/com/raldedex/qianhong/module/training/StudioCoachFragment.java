/*
 * Shows a paged list of coaches fetched from TrainModel.getAllTrainer, filtered by the id passed
 * in the fragment arguments. initView reads the id, sets up the RecyclerView with a
 * StudioCoachAdapter inside a LoadMoreAdapterWrapper and requests page 1. Each load-more request
 * raises mPage and fetches the next page. Results go to the wrapper's onDataReady together with
 * mDatas, the list the adapter was built over.
 */
package com.raldedex.qianhong.module.training;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.training.ui.viewholder.StudioCoachHolder;

import java.util.ArrayList;
import java.util.List;

public class StudioCoachFragment extends BaseFragment implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    /**
     * Argument key that the caller must fill with the id sent in each page request.
     */
    public static final String ID         = "id";
    private RecyclerView                v_star_coach_fragment_rv;
    private BaseUi                      mBaseUi;
    private LoadMoreAdapterWrapper      mLoadMoreAdapterWrapper;
    /**
     * 1-based page number; page 1 is the first request and gets the full loading UI.
     */
    private int                         mPage  = 1;
    private String                      mId;
    /**
     * Handed to the adapter and to onDataReady alike, so each fetched page is given the list the
     * adapter shows.
     */
    private List<CoachBean>             mDatas = new ArrayList<>();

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

    private void initView() {
        // The arguments must be set before the view is created. Without them getArguments()
        // returns null and this line throws.
        mId = getArguments().getString(ID);

        mBaseUi = new BaseUi(this);
        v_star_coach_fragment_rv = (RecyclerView) findViewById(R.id.v_star_coach_fragment_rv);
        v_star_coach_fragment_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Uses the shared vertical divider from ViewUtil rather than a local one.
        v_star_coach_fragment_rv.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());

        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new StudioCoachAdapter(mDatas), this);
        v_star_coach_fragment_rv.setAdapter(mLoadMoreAdapterWrapper);

        // The first request starts only after the wrapper is attached, because onSuccess calls
        // that wrapper.
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The counter goes up before the request, so the first load-more asks for page 2.
        mPage++;

        requestData();
    }

    private void requestData() {
        // Only page 1 shows loading through mBaseUi (null for later pages). Every request links
        // the wrapper through onLoadMore.
        new BaseAsyncTask<List<CoachBean>>() {

            @Override
            protected APIResponse<List<CoachBean>> doWorkBackground() throws Exception {
                return TrainModel.getAllTrainer(mPage, mId, "");
            }

            @Override
            protected void onSuccess(APIResponse<List<CoachBean>> apiResponse) {
                // Passes both the adapter's list and the newly fetched items to the wrapper.
                mLoadMoreAdapterWrapper.onDataReady(mDatas, apiResponse.data);
            }

        }.loading(1 == mPage ? mBaseUi : null).onLoadMore(mLoadMoreAdapterWrapper).start(getContext());
    }

    class StudioCoachAdapter extends BaseRecyclerAdapter {

        public StudioCoachAdapter(List datas) {
            super(datas);
        }

        @Override
        @NonNull
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row is a StudioCoachHolder, whatever viewType is.
            return new StudioCoachHolder(parent, getContext());
        }
    }
}
