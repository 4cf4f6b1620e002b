/*
 * Shows the user's coupons of one kind in a vertical list, or a placeholder image and message when
 * there are none. The kind comes from the "type" argument and drives three things: the query sent
 * to YouhuiquanModel, the placeholder wording and the price colour in every row. onViewCreated
 * starts the background request and then looks up the views. The success callback either installs
 * a YouHuiquanAdapter over the returned beans or reveals the placeholder.
 */
package com.raldedex.qianhong.module.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetSuitTicketBean;
import com.raldedex.qianhong.api.model.YouhuiquanModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.utils.TimeUtils;

import java.util.List;

public class YouHuiQuanFragment extends BaseFragment {
    /**
     * Coupon kind read from the "type" argument. "0" selects the wording and colour for current
     * coupons; any other value, null included, selects those for expired coupons.
     */
    private String mType;
    private RecyclerView v_youhuiquan_rv;
    private ImageView v_no_youhuiquan;
    private TextView v_no_youhuiquan_text;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment_youhuiquan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mType = getArguments().getString("type");
        // The request is started before initView, so onSuccess relies on the view fields being
        // assigned by the time the result is delivered. initView runs right after the task starts,
        // on this same thread.
        requestApi();
        initView();
    }

    private void initView() {
        v_no_youhuiquan_text = (TextView) findViewById(R.id.v_no_youhuiquan_text);
        v_no_youhuiquan = (ImageView) findViewById(R.id.v_no_youhuiquan);
        v_youhuiquan_rv = (RecyclerView) findViewById(R.id.v_youhuiquan_rv);
        v_youhuiquan_rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Only the wording is chosen here. The visibility of the message and of the image is set
        // by onSuccess once the request returns.
        v_no_youhuiquan_text.setText("0".equals(mType) ? "当前暂无优惠券！" : "当前暂无失效优惠券！");
    }

    private void requestApi() {
        new BaseAsyncTask<List<GetSuitTicketBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // mType goes to getTicketsByCondition unchanged, so the server filter and the
                // screen's wording both depend on the same string.
                return YouhuiquanModel.getTicketsByCondition(mType);
            }

            @Override
            protected void onSuccess(APIResponse<List<GetSuitTicketBean>> response) {
                // A null or empty list shows the placeholder.
                if (ValidateUtil.isNotEmpty(response.data)) {
                    // A fresh adapter is set on each successful response, so the list shows only
                    // the latest result rather than appending to an earlier one.
                    v_youhuiquan_rv.setAdapter(new YouHuiquanAdapter(response.data));
                    v_no_youhuiquan.setVisibility(View.GONE);
                    v_no_youhuiquan_text.setVisibility(View.GONE);
                } else {
                    v_no_youhuiquan.setVisibility(View.VISIBLE);
                    v_no_youhuiquan_text.setVisibility(View.VISIBLE);
                }
            }
        }.loading(true).start(getContext());
    }

    /**
     * Raw-typed over the bean list from onSuccess. Every position gets a YouHuiQuanHolder, so
     * viewType plays no part in building rows.
     */
    public class YouHuiquanAdapter extends BaseRecyclerAdapter {

        public YouHuiquanAdapter(List dataList) {
            super(dataList);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // The parent ViewGroup is passed as the holder's view argument. The holder hands its
            // item layout id to BaseViewHolder, which supplies itemView.
            return new YouHuiQuanHolder(parent);
        }


    }

    /**
     * A non-static inner class, so bindData can read the fragment's mType and colour each row by
     * the list's kind.
     */
    public class YouHuiQuanHolder extends BaseViewHolder<GetSuitTicketBean> {
        private final TextView v_youhuiquan_price;
        private final TextView v_youhuiquan_name;
        private final TextView v_youhuiquan_rule;
        private final TextView v_youhuiquan_time;
        private final TextView v_youhuiquan_yuan;
        private final TextView v_youhuiquan_zhe;
        private final TextView v_youhuiquan_rule_text;
        private final ConstraintLayout v_youhuiquan_rule_layout;

        public YouHuiQuanHolder(@NonNull View view) {
            super(view, R.layout.mine_item_youhuiquan);
            // Views are looked up once per holder and kept in final fields, so bindData does no
            // lookups when the holder is reused.
            v_youhuiquan_price = itemView.findViewById(R.id.v_youhuiquan_price);
            v_youhuiquan_name = itemView.findViewById(R.id.v_youhuiquan_name);
            v_youhuiquan_rule = itemView.findViewById(R.id.v_youhuiquan_rule);
            v_youhuiquan_time = itemView.findViewById(R.id.v_youhuiquan_time);
            v_youhuiquan_yuan = itemView.findViewById(R.id.v_youhuiquan_yuan);
            v_youhuiquan_zhe = itemView.findViewById(R.id.v_youhuiquan_zhe);
            v_youhuiquan_rule_text = itemView.findViewById(R.id.v_youhuiquan_rule_text);
            v_youhuiquan_rule_layout = itemView.findViewById(R.id.v_youhuiquan_rule_layout);
        }

        @Override
        public void bindData(GetSuitTicketBean bean) {
            // Price colour is colorAccent when mType is "0" and the grey color_999999 for any
            // other type.
            if ("0".equals(mType)) {
                v_youhuiquan_price.setTextColor(getResources().getColor(R.color.colorAccent));
            } else {
                v_youhuiquan_price.setTextColor(getResources().getColor(R.color.color_999999));
            }
            v_youhuiquan_name.setText(bean.ticketName);
            v_youhuiquan_rule.setText(bean.regulation);
            v_youhuiquan_rule_layout.setVisibility(View.GONE);
            // ticketType 0 shows benefitMoney with the yuan label and an empty 折 suffix. Any other
            // value hides the label and shows discount followed by 折. For example, a bean with
            // ticketType 1 and discount "8" reads 8折 with no yuan label.
            v_youhuiquan_yuan.setVisibility(bean.ticketType == 0 ? View.VISIBLE : View.GONE);
            v_youhuiquan_zhe.setText(bean.ticketType == 0 ? "" : "折");
            v_youhuiquan_price.setText(bean.ticketType == 0 ? bean.benefitMoney : bean.discount);
            // Validity period: the start and end stamps are each formatted as yyyy.MM.dd and
            // joined by a single hyphen.
            v_youhuiquan_time.setText(TimeUtils.stampToDate(bean.startTime, "yyyy.MM.dd") + "-" + TimeUtils.stampToDate(bean.endTime, "yyyy.MM.dd"));
            // A new listener replaces the old one on every bind. The rule layout is collapsed
            // above, so a reused holder does not keep the state of its previous item.
            v_youhuiquan_rule_text.setOnClickListener(v -> {
                // Tapping the rule text toggles the rule layout between GONE and VISIBLE, starting
                // from the collapsed state set earlier in this bind.
                if (v_youhuiquan_rule_layout.getVisibility() == View.GONE) {
                    v_youhuiquan_rule_layout.setVisibility(View.VISIBLE);
                } else {
                    v_youhuiquan_rule_layout.setVisibility(View.GONE);
                }
            });

        }
    }

}
