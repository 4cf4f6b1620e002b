/*
 * Shows a paged list of either a member's fans or the signed-in user's follows, chosen by the type
 * extra, where 1 means fans. start() opens the login screen instead when no user is logged in. A
 * LoadMoreAdapterWrapper around FansAdapter calls onLoadMoreRequested, which advances mPage and
 * requests the next page. Each result is handed to the wrapper together with the shared mDatas
 * list. Removing a follow from a row deletes it from mDatas and shows the empty view once the list
 * is empty.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.FollowFansBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.view.LoadingView;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.ui.viewholder.FollowFansHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description :粉丝列表页
 */
public class FansActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener
{
	private RecyclerView           v_fans_rv;
	private BaseUi mBaseUi;
	private FollowFansHolder       mFollowFansHolder;
	private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
	/**
	 * 1 for fans, anything else for follows; defaults to 1 when the extra is missing.
	 */
	private int                    mType;
	/**
	 * Starts at 1; only page 1 gets the loading view and can show the empty view.
	 */
	private int                    mPage         = 1;
	private List                   mDatas        = new ArrayList<>();
	private LoadingView            v_loadingView;
	private TextView               v_no_data_text;
	private ConstraintLayout       v_no_data_bg;
	private String                 mTitle;
	/**
	 * Sent only with the fans request; the follow list call takes no member id.
	 */
	private String mMemberId;

	/**
	 *
	 * @param context
	 * @param type 1.为粉丝页 其他为关注页
	 */
	public static void start(Context context, int type, String id)
	{
		// Without a login the list screen is not opened, and type and id are dropped.
		if(!QHUser.isLogin()){
			LoginActivity.start(context);
		}else {
			Intent intent = new Intent(context, FansActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("id", id);
			context.startActivity(intent);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity_fans);
		mType = getIntent().getIntExtra("type", 1);
		mMemberId = getIntent().getStringExtra("id");
		mTitle = getString(mType == 1 ? R.string.star_coach_fans : R.string
			.training_coach_follow);

		initView();

	}

	private void initView()
	{
		mBaseUi = new BaseUi(this);
		mBaseUi.setTitle(mTitle);
		mBaseUi.setBackAction(true);

		v_no_data_bg = (ConstraintLayout) findViewById(R.id.v_no_data_bg);
		v_no_data_text = (TextView) findViewById(R.id.v_no_data_text);
		v_fans_rv = (RecyclerView) findViewById(R.id.v_fans_rv);
		v_fans_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		v_loadingView = (LoadingView) findViewById(R.id.v_loadingView);
		// FansAdapter is built on mDatas, the same list passed to onDataReady with each page.
		mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new FansAdapter(mDatas), this);
		v_fans_rv.setAdapter(mLoadMoreAdapterWrapper);
		requestApi();
		v_no_data_text.setText(mType == 1 ? "暂无粉丝～" : "暂无关注～");
	}

	@Override
	public void onLoadMoreRequested()
	{
		// Incremented before the request, so the call asks for the following page.
		mPage++;
		requestApi();
	}

	private void requestApi()
	{
		// A loading indicator is attached only for page 1; every page also passes the wrapper
		// through onLoadMore.
		new BaseAsyncTask<List<FollowFansBean>>()
		{

			@Override
			protected APIResponse<List<FollowFansBean>> doWorkBackground() throws Exception
			{
				return mType == 1 ? TrainModel.getMemberFansList(mPage, mMemberId)
						: UserModel.getMemberFollowList(mPage);
			}

			@Override
			protected void onSuccess(APIResponse<List<FollowFansBean>> response)
			{
				// Only an empty first page shows the empty view; any other result hides it.
				if(mPage == 1 && response.data.size() == 0)
				{
					v_no_data_bg.setVisibility(View.VISIBLE);
				}else {
					v_no_data_bg.setVisibility(View.GONE);
				}
				// The wrapper receives both the shared list and the new page.
				mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
			}
		}.loading(1 == mPage ? mBaseUi : null)
			.onLoadMore(mLoadMoreAdapterWrapper)
			.start(this);
	}

	class FansAdapter extends BaseRecyclerAdapter
	{
		public FansAdapter(List datas)
		{
			super(datas);
		}

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			// A new holder is made for each created view; mFollowFansHolder keeps only the latest
			// one.
			mFollowFansHolder = new FollowFansHolder(parent, parent.getContext(), mType);
			mFollowFansHolder.setRemoveFollowListener(new FollowFansHolder.FollowListener()
			{
				@Override
				public void removeFollow(int position)
				{
					// Removes the row by its position, then refreshes the whole list through the
					// wrapper set on the RecyclerView.
					mDatas.remove(position);
					v_fans_rv.getAdapter().notifyDataSetChanged();
					// Checks the adapter's own list, so the empty view comes back once the last
					// row is removed.
					if(FansAdapter.this.datas.size() == 0)
					{
						v_no_data_bg.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void addFollow(int position)
				{

				}
			});
			return mFollowFansHolder;
		}
	}
}
