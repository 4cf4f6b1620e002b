/*
 * Shows the signed-in user's courses in a two-column grid with paged loading, and redirects to
 * login if no one is signed in. mDatas is shared by MyCourseAdapter and the
 * LoadMoreAdapterWrapper, and onDataReady adds each fetched page into it. onLoadMoreRequested
 * moves to the next page before fetching it. When a follow is added or removed, the list is
 * cleared and reloaded from page 1.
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
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.ui.viewholder.CourseItemHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部课程 列表
 */
public class CourseListActivity extends BaseActivity implements
    LoadMoreAdapterWrapper.RequestToLoadMoreListener {

  /**
   * A raw list shared by reference with the adapter, so clearing it here empties the grid as well.
   */
  private List mDatas = new ArrayList<>();
  private RecyclerView v_recyclerview;
  private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
  private BaseUi mUi;
  /**
   * One-based page index: requestData always fetches the page it holds, so callers change it
   * before calling.
   */
  private int mPage = 1;

  public static void start(Context context) {
    // A signed-out user is sent to login and this activity never opens.
    if (!QHUser.isLogin()) {
      LoginActivity.start(context);
      return;
    }

    context.startActivity(new Intent(context, CourseListActivity.class));
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.training_course_list_activity);

    mUi = new BaseUi(this);
    // These two registrations pair with the onRemoveFollowUpdate and onAddFollowUpdate overrides
    // below, which reload the list.
    registerRemoveFollowBroadcastReceiver();
    registerAddFollowBroadcastReceiver();

    initView();
  }

  private void initView() {

    mUi.setTitle("全部课程");
    mUi.setBackAction(true);

    v_recyclerview = mUi.findViewById(R.id.v_recyclerview);
    v_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
    v_recyclerview.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationGrid2TopBottom());
    mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new MyCourseAdapter(mDatas),
        CourseListActivity.this);
    v_recyclerview.setAdapter(mLoadMoreAdapterWrapper);

    requestData();
  }

  @Override public void onLoadMoreRequested() {
    // Increments before fetching. Example: after page 1 has loaded, the wrapper's request fetches
    // page 2.
    mPage++;
    requestData();
  }

  private void requestData() {

    new BaseAsyncTask<List<CourseBean>>() {

      @Override protected APIResponse<List<CourseBean>> doWorkBackground() throws Exception {
        return TrainModel.getMyCourseList(mPage);
      }

      @Override protected void onSuccess(APIResponse<List<CourseBean>> response) {
        // Hands both the shared list and the new page to the wrapper, which manages adding the
        // rows and the load-more footer.
        mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
      }
    }.loading(1 == mPage)
        .onLoadMore(mLoadMoreAdapterWrapper)
        .start(this);
  }

  @Override protected void onRemoveFollowUpdate(Intent intent) {
    // Resetting page, data and adapter before refetching makes the grid restart empty from page 1,
    // so no stale rows sit beside the fresh ones.
    mPage = 1;
    mDatas.clear();
    mLoadMoreAdapterWrapper.notifyDataSetChanged();
    requestData();
  }

  @Override protected void onAddFollowUpdate(Intent intent) {
    mPage = 1;
    mDatas.clear();
    mLoadMoreAdapterWrapper.notifyDataSetChanged();
    requestData();
  }

  static class MyCourseAdapter extends BaseRecyclerAdapter {

    public MyCourseAdapter(List datas) {
      super(datas);
    }

    @NonNull @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new CourseItemHolder(parent);
    }
  }
}
