/*
 * Pages through published courses for the id given in the fragment arguments and shows them in a
 * vertical list with a load-more footer. mType decides which getAllPublish argument receives that
 * id. onViewCreated reads the id and type, and initView wraps the course adapter in
 * LoadMoreAdapterWrapper. The wrapper calls onLoadMoreRequested, which advances mPage and fetches
 * the next page. Each response is passed to the wrapper's onDataReady together with mDatas, the
 * same list the inner adapter was built on.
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
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.training.ui.viewholder.RecommendCourseHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：星级教练-课程页
 */

public class StarCoachCourseFragment extends BaseFragment implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {
    /**
     * Argument keys: ID is read as a string and TYPE as an int in onViewCreated.
     */
    public static final String ID = "id";
    public static final String TYPE = "type";

    //UI
    private BaseUi mBaseUi;
    private RecyclerView v_star_coach_fragment_rv;


    //数据
    private int mPage = 1;
    /**
     * The inner adapter and onDataReady share this list instance, so it must not be reassigned.
     */
    private List mDatas = new ArrayList();
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
    private String mId;
    private int mType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.training_fragment_star_coach_course, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set before the view is created. A missing TYPE reads as 0, which sends
        // the id as the fourth argument.
        mId=getArguments().getString(ID);
        mType=getArguments().getInt(TYPE);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBaseUi = new BaseUi(this);
        v_star_coach_fragment_rv = findViewById(R.id.v_star_coach_fragment_rv);
        v_star_coach_fragment_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        v_star_coach_fragment_rv.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationVertical());
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new MyCourseAdapter(mDatas), this);
        v_star_coach_fragment_rv.setAdapter(mLoadMoreAdapterWrapper);
        requestData();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request, so the next call fetches the following page.
        mPage++;
        requestData();
    }

    /**
     * 网络请求：type为1时按第二个参数传id，否则按第四个参数传id
     */
    private void requestData() {
        new BaseAsyncTask<List<CourseBean>>() {
            @Override
            protected APIResponse<List<CourseBean>> doWorkBackground() throws Exception {
                // With mType 1 and id "12" the call is getAllPublish(mPage, "12", "", "", "");
                // with any other type it is getAllPublish(mPage, "", "", "12", "").
                return TrainModel.getAllPublish(mPage,mType==1?mId:"","",mType==1?"":mId,"");
            }

            @Override
            protected void onSuccess(APIResponse<List<CourseBean>> response) {
                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);

            }
        }.loading(1 == mPage ? mBaseUi : null)
                .onLoadMore(mLoadMoreAdapterWrapper).
                start(getContext());
    }

    class MyCourseAdapter extends BaseRecyclerAdapter {

        public MyCourseAdapter(List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built with the fragment's context rather than the parent view's.
            return new RecommendCourseHolder(parent, StarCoachCourseFragment.this.getContext());
        }

    }

}
