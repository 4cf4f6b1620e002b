/*
 * Shows one page of the calorie pager: the foods of the category passed in the "type" argument,
 * ten per request, appending further pages when the load-more wrapper asks. onViewCreated reads
 * the type, then initView sets up the list and sends the first request. Each successful response
 * advances mPage, so the next request fetches the following page.
 */
package com.raldedex.qianhong.module.calorie;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.calorie.adapter.CalorieRvAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @decription 热量第二个ViewPagerFragment
 */

public class CalorieSecondFragment extends BaseFragment implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {
    private RecyclerView v_calorie_fragment_rv;
    /**
     * The same list instance is given to the adapter and to onDataReady, so appended items appear
     * without a new adapter.
     */
    private List mDatas = new ArrayList<>();
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    /**
     * 1-based page counter, advanced only in onSuccess.
     */
    private int mPage = 1;
    private int mType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calorie_fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set by the parent fragment from the dietary category; it must be read before initView
        // starts the request that uses it.
        mType = getArguments().getInt("type");
        initView();
    }

    private void initView() {
        v_calorie_fragment_rv = (RecyclerView) findViewById(R.id.v_calorie_fragment_rv);
        v_calorie_fragment_rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new CalorieRvAdapter(mDatas), this);
        v_calorie_fragment_rv.setAdapter(mLoadMoreAdapterWrapper);

        requestApi();
    }

    private void requestApi() {
        new BaseAsyncTask<List<ListFoodBean>>() {

            @Override
            protected APIResponse<List<ListFoodBean>> doWorkBackground() throws Exception {
                APIResponse<List<ListFoodBean>> response = null;
                try {
                    // Page size 10; for example, after two successes mPage is 3 and this asks for
                    // items 21 to 30.
                    response = CalorieModel.listFood(mType, mPage, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onSuccess(APIResponse<List<ListFoodBean>> response) {
                mPage++;
                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
            }
        }.loading(1 == mPage).start(getContext());
    }

    @Override
    public void onLoadMoreRequested() {
        requestApi();
    }
}
