/*
 * Shows the wallet bill history as a paged list that loads more as the user scrolls. requestApi
 * fetches page pageno with ten items and passes the shared mDataList and the new rows to the
 * LoadMoreAdapterWrapper. pageno goes up only after a page succeeds. The wrapper calls requestApi
 * again when more is needed. Each row maps the bill type code to a label and shows income as a
 * positive amount and spending as a negative one.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.BillWalletBean;
import com.raldedex.qianhong.api.model.WalletModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单明细
 */
public class BillDetailsActivity extends BaseActivity {
    private RecyclerView v_bill_details_rv;
    /**
     * One list shared by the inner adapter, which reads it for counts and binding, and by
     * onDataReady.
     */
    private List<BillWalletBean> mDataList;
    private BaseUi mBaseUi;
    private LoadMoreAdapterWrapper mAdapter;
    /**
     * Next page to request. It starts at 1 and goes up only after a successful load, so a failed
     * page is asked for again on the next load-more.
     */
    private int pageno = 1;

    {
        // Instance initializer, so the list exists before any adapter callback or response.
        mDataList = new ArrayList<>();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, BillDetailsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_bill_details);

        // The first request starts before initView, but its success handler uses mAdapter, which
        // initView creates.
        requestApi();

        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setBackAction(true);
        mBaseUi.setTitle(getString(R.string.mine_wallet_bill_details));
        v_bill_details_rv = findViewById(R.id.v_bill_details_rv);
        v_bill_details_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Wraps the bill adapter and calls requestApi when the wrapper asks for more rows.
        mAdapter = new LoadMoreAdapterWrapper(new BillWalletAdapter(), new LoadMoreAdapterWrapper.RequestToLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                requestApi();
            }
        });
        v_bill_details_rv.setAdapter(mAdapter);
    }

    private void requestApi() {
        new BaseAsyncTask<List<BillWalletBean>>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return WalletModel.getBillWallet(pageno, 10);
            }

            @Override
            protected void onSuccess(APIResponse<List<BillWalletBean>> response) {
                mAdapter.onDataReady(mDataList, response.data);
                // Incremented after handing over the data, so the next request fetches the
                // following page.
                pageno++;
            }

        }.loading(pageno == 1).start(this);
    }

    /**
     * Maps a server bill type code to its display label. Any code not listed gives null, which
     * setText shows as empty text.
     */
    public String getBillName(String billtype) {
        String name = null;

        switch (billtype) {
            case "CONSUME_DEMAND":
                name = "购买课程";
                break;

            case "CONSUME_CALORIE":
                name = "购买卡路里月卡";
                break;

            case "INCOME_DEMAND":
                name = "会员收益-点播教学";
                break;

            case "REWARD_FORUM":
                name = "打赏动态";
                break;

            case "MEMBER_PURCHASE":
                name = "课程直购";
                break;

            case "INCOME_RECOMMEND":
                name = "会员收益-邀请码奖励";
                break;

            case "MEMBER_CALORIE":
                name = "卡路里月卡";
                break;

            case "AWARDED_FORUM":
                name = "受赏动态";
                break;

            case "MEMBER_SIGN":
                name = "会员签到";
                break;
            case "MEMBER_RECHARGE":
                name = "余额充值";
                break;
            case "MEMBER_RECHARG":
                name = "会员充值";
                break;
            case "CONSUME_INTERACT":
                name = "会员消费-互播教学";
                break;
            case "CONSUME_DIRECT":
                name = "会员消费-直播教学";
                break;
            case "INCOME_DIRECT":
                name = "会员收益-直播教学";
                break;
            case "INCOME_DIRECTLIST":
                name = "会员收益-互播教学";
                break;
            case "RECEIVE_FLOWER":
                name = "会员收币";
                break;
            case "SEND_FLOWER":
                name = "会员送币";
                break;
            default:
                name = null;
        }

        return name;
    }

    public class BillWalletAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Passes the parent so BillHolder can inflate its row with the parent's layout params
            // without attaching it.
            return new BillHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            BillHolder billHolder = (BillHolder) viewHolder;
            billHolder.setItemData(mDataList.get(i));
        }

        @Override
        public int getItemCount() {
            // The row count comes from the shared list, which grows as pages arrive.
            return mDataList.size();
        }
    }

    public class BillHolder extends RecyclerView.ViewHolder {


        private final TextView v_bill_name;

        private final TextView v_bill_balance;

        private final TextView v_bill_date;
        private final TextView v_bill_price;
        private double price;

        public BillHolder(@NonNull View parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_item_biil_details, (ViewGroup) parent, false));
            v_bill_name = itemView.findViewById(R.id.v_bill_name);
            v_bill_balance = itemView.findViewById(R.id.v_bill_balance);
            v_bill_date = itemView.findViewById(R.id.v_bill_date);
            v_bill_price = itemView.findViewById(R.id.v_bill_price);
        }

        public void setItemData(BillWalletBean billWalletBean) {
            v_bill_name.setText(getBillName(billWalletBean.billType));
            v_bill_date.setText(TimeUtils.stampToDate(billWalletBean.createTime, "yyyy-MM-dd"));
            v_bill_balance.setText(String.valueOf(billWalletBean.balanceDeposit));
            // Reset on every bind, because recycled holders would keep the last row's amount.
            price = 0;
            // Income shows as positive; otherwise spending is negated. For example, incomeDeposit
            // 0 and consumeDeposit 30 shows "-30.0", and when both are 0 it shows "0.0".
            if (billWalletBean.incomeDeposit != 0) {
                price = billWalletBean.incomeDeposit;
            } else if (billWalletBean.consumeDeposit != 0) {
                price = -billWalletBean.consumeDeposit;
            }
            v_bill_price.setText(String.valueOf(price));
        }
    }
}
