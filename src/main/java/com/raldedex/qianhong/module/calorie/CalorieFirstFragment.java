/*
 * Shows one food category, picked by the "type" fragment argument, as a list that grows as it is
 * scrolled, fetched ten items per page through CalorieModel.listFood. mDatas is the list
 * CalorieRvAdapter renders inside a LoadMoreAdapterWrapper, which calls onLoadMoreRequested to
 * fetch the next page.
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

public class CalorieFirstFragment extends BaseFragment implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    private int mType;
    private RecyclerView v_calorie_fragment_rv;
    /**
     * The same list object is given to CalorieRvAdapter and to onDataReady, so the wrapper's
     * updates show up in the inner adapter.
     */
    private List mDatas = new ArrayList();
    /**
     * Next page to request; it starts at 1 and is raised only after a successful load, so a failed
     * page is asked for again.
     */
    private int mPage = 1;
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.calorie_fragment_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must carry the "type" int before the view is created.
        mType = getArguments().getInt("type");
        initView();
    }

    private void initView() {
        v_calorie_fragment_rv = (RecyclerView) findViewById(R.id.v_calorie_fragment_rv);
        v_calorie_fragment_rv.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new CalorieRvAdapter(mDatas), this);
        v_calorie_fragment_rv.setAdapter(mLoadMoreAdapterWrapper);

        requestApi();
    }

    private void requestApi() {

        new BaseAsyncTask<List<ListFoodBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                APIResponse<List<ListFoodBean>> apiResponse = null;
                // Exceptions are caught here and printed, so null is returned to BaseAsyncTask
                // instead of the exception.
                try {
                    apiResponse = CalorieModel.listFood(mType, mPage, 10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return apiResponse;
            }

            @Override
            protected void onSuccess(APIResponse<List<ListFoodBean>> response) {
                mPage += 1;
                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);

            }
        }.loading(1 == mPage).start(getContext());
    }

    @Override
    public void onLoadMoreRequested() {
        requestApi();
    }
}
