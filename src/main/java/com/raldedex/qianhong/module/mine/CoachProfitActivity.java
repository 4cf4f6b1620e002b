/*
 * Shows a coach's income for one month: a year label with previous and next arrows, a horizontal
 * strip of the twelve months, the month total split into whole and decimal parts, and a list of
 * purchase records. The checked month is tracked by object identity in mCheckedData. Clicks never
 * request data directly. Year arrows and month taps call notifyDataSetChanged on the month strip,
 * and binding the checked row then calls requestApi with the current year and that month. Each
 * result replaces mDatas and installs a fresh ProfitAdapter on the record list.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachProfitBean;
import com.raldedex.qianhong.api.bean.DateBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.mine.viewholder.ProfitHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * @Description : 教练收益明细页
 */
public class CoachProfitActivity extends BaseActivity implements View.OnClickListener
{
	private BaseUi                 mBaseUi;
	private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;
	private ImageView              v_coach_profit_before_year;
	private ImageView              v_coach_profit_next_year;
	private TextView               v_coach_profit_year;
	private TextView               v_coach_profit_total_month_price;
	private TextView               v_coach_profit_month_after_point;
	private RecyclerView           v_coach_profit_month_rv;
	/**
	 * Replaced by each successful response and cleared whenever the checked month row binds.
	 */
	private List                   mDatas      = new ArrayList<>();
	private int                    mPage       = 1;
	private RecyclerView           v_coach_profit_list_rv;
	private List<DateBean>         mMonthData;
	private int                    mCurrentYear;
	private int                    mCurrentMonth;
	private String                 mRpyMonth;
	/**
	 * Index of the current month, used only for the strip's initial scroll.
	 */
	private int                    mPosition;
	/**
	 * Compared by reference in MonthHolder, so it must be one of the DateBean objects held in
	 * mMonthData.
	 */
	private DateBean               mCheckedData;

	public static void start(Context context)
	{
		Intent intent = new Intent(context, CoachProfitActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_activity_coach_profit);
		Calendar calendar = Calendar.getInstance();
		mCurrentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
		mCurrentMonth = calendar.get(Calendar.MONTH) + 1;
		mRpyMonth = mCurrentYear + "" + mCurrentMonth;
		initView();
	}

	private void initView()
	{
		mBaseUi = new BaseUi(this);
		mBaseUi.setBackAction(true);
		mBaseUi.setTitle("收益明细");

		v_coach_profit_month_rv = (RecyclerView) findViewById(R.id.v_coach_profit_month_rv);
		v_coach_profit_before_year = (ImageView) findViewById(R.id.v_coach_profit_before_year);
		v_coach_profit_next_year = (ImageView) findViewById(R.id.v_coach_profit_next_year);
		v_coach_profit_year = (TextView) findViewById(R.id.v_coach_profit_year);
		v_coach_profit_total_month_price = (TextView) findViewById(R.id.v_coach_profit_total_month_price);
		v_coach_profit_month_after_point = (TextView) findViewById(R.id.v_coach_profit_month_after_point);
		v_coach_profit_list_rv = (RecyclerView) findViewById(R.id.v_coach_profit_list_rv);
		v_coach_profit_list_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		v_coach_profit_before_year.setOnClickListener(this);
		v_coach_profit_next_year.setOnClickListener(this);
		v_coach_profit_year.setText(String.valueOf(mCurrentYear));

		mMonthData = getAllMonth();

		v_coach_profit_month_rv.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false));
		v_coach_profit_month_rv.setAdapter(new BaseRecyclerAdapter(mMonthData)
		{
			@Override
			@NonNull
			public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
			{
				return new MonthHolder(parent);
			}
		});
		// Defaults in case no entry is flagged; otherwise the loop picks the current month. The
		// strip binds on its later layout pass, so mCheckedData is set by then and the checked row
		// issues the first request.
		mPosition = 0;
		mCheckedData = null;
		//默认选中当前月份
		for(int i = 0; i<mMonthData.size(); i++){
			if(mMonthData.get(i).isCurrentMonth()){
				mPosition = i;
				mCheckedData = mMonthData.get(i);
			}
		}
		// Brings the current month into view, since later months may be off screen.
		v_coach_profit_month_rv.scrollToPosition(mPosition);

	}

	/**
	 * Fetches one month's income; rptMonth is the four-digit year followed by the two-digit
	 * DateBean label, so March of any year ends in 03.
	 */
	private void requestApi(String rptMonth)
	{
		new BaseAsyncTask<CoachProfitBean>()
		{

			@Override
			protected APIResponse<CoachProfitBean> doWorkBackground() throws Exception
			{
				return TrainModel.getIncomeMonth(rptMonth);
			}

			@Override
			protected void onSuccess(APIResponse<CoachProfitBean> response)
			{
				if(ValidateUtil.isNotEmpty(response.data))
				{
					// The record list comes straight from the response, and each call installs a
					// new adapter rather than updating the old one.
					mDatas = response.data.coursePurchaseRecords;
					v_coach_profit_list_rv.setAdapter(new ProfitAdapter(mDatas));
					String incomeMonth = "";
					// A non-zero total is turned into text and split at the decimal point: 1234.5
					// becomes "1234.5" and is shown as "1234" and ".5". The dot is escaped because
					// split takes a regular expression.
					if(response.data.incomeMonth != 0.0)
					{
						incomeMonth = "" + response.data.incomeMonth;
						String[] split = incomeMonth.split("\\.");
						v_coach_profit_total_month_price.setText(split[0]);
						v_coach_profit_month_after_point.setText("." + split[1]);
					}else{
						// Zero is shown as 0.00 without going through the split.
						v_coach_profit_total_month_price.setText("0");
						v_coach_profit_month_after_point.setText(".00");
					}

				}else {
					// A month without data shows an empty list (mDatas was cleared on bind) and no income.
					v_coach_profit_list_rv.setAdapter(new ProfitAdapter(mDatas));
					v_coach_profit_total_month_price.setText("0");
					v_coach_profit_month_after_point.setText(".00");
				}

			}
		}.start(this);
	}

	/**
	 * Builds the twelve month labels "01" to "12" and flags only the entry at the current
	 * zero-based month index.
	 */
	public List<DateBean> getAllMonth()
	{
		List<DateBean> dateBeans = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		int currentMonthIndex = calendar.get(Calendar.MONTH);
		for(int i = 0; i<12; i++)
		{
			if(i == currentMonthIndex)
			{
				// Indices 0 to 8 are months 1 to 9 and get a leading zero, so i = 8 gives "09" and
				// i = 9 gives "10".
				if(i<9)
				{
					DateBean bean = new DateBean("0" + (i + 1), true);
					dateBeans.add(bean);
				}else {
					DateBean bean = new DateBean("" + (i + 1), true);
					dateBeans.add(bean);
				}
			}else
			{
				if(i<9)
				{
					DateBean bean = new DateBean("0" + (i + 1), false);
					dateBeans.add(bean);
				}else {
					DateBean bean = new DateBean("" + (i + 1), false);
					dateBeans.add(bean);
				}
			}

		}
		return dateBeans;
	}


	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			// Each tap moves the year by one and updates its label; the same DateBean stays
			// checked.
			case R.id.v_coach_profit_before_year:
				mCurrentYear--;
				v_coach_profit_year.setText(String.valueOf(mCurrentYear));
				break;
			case R.id.v_coach_profit_next_year:
				mCurrentYear++;
				v_coach_profit_year.setText(String.valueOf(mCurrentYear));
				break;
		}
		// Rebinding the checked month row requests that month of the new year.
		v_coach_profit_month_rv.getAdapter().notifyDataSetChanged();
	}

	/**
	 * Month strip row. Binding is what triggers data loads, so every full rebind of the strip
	 * requests the checked month again.
	 */
	class MonthHolder extends BaseViewHolder<DateBean> implements View.OnClickListener
	{
		private final TextView v_month;
		private final View v_month_checked;
		private DateBean itemData;

		public MonthHolder(@NonNull View parent)
		{
			super(parent, R.layout.mine_item_month);
			v_month = (TextView) itemView.findViewById(R.id.v_month);
			v_month_checked = itemView.findViewById(R.id.v_month_checked);
		}

		@Override
		public void bindData(DateBean data)
		{
			v_month.setText(data.getMonth());
			itemData = data;
			// Reference comparison: only the DateBean held in mCheckedData is drawn as checked.
			if(itemData == mCheckedData)
			{
				v_month.setTextColor(getResources().getColor(R.color.color_ffffff));
				v_month_checked.setVisibility(View.VISIBLE);
				mDatas.clear();
				// Each bind of the checked row resets paging and starts a fresh request built from
				// the current year and this row's label.
				mPage = 1;
				requestApi(mCurrentYear+mCheckedData.getMonth());
			}else {
				v_month.setTextColor(getResources().getColor(R.color.color_999999));
				v_month_checked.setVisibility(View.GONE);
			}


			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{
			// Tapping the month that is already checked still rebinds the strip, and so repeats
			// the request.
			if(mCheckedData != itemData)
			{
				mCheckedData = itemData;
			}
			v_coach_profit_month_rv.getAdapter().notifyDataSetChanged();

		}
	}

	/**
	 * Rows are drawn by ProfitHolder over whatever list the response returned.
	 */
	class ProfitAdapter extends BaseRecyclerAdapter
	{
		public ProfitAdapter(List datas)
		{
			super(datas);
		}

		@Override
		@NonNull
		public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
		{
			return new ProfitHolder(parent);
		}
	}
}
