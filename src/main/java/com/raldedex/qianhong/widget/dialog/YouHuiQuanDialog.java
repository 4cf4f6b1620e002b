/*
 * Shows a list of coupons in a full-width dialog anchored to the bottom of the screen. The
 * constructor builds the whole UI from the list it is given, a nested adapter creates one
 * YouHuiQuanHolder per coupon, and tapping a row reports its adapter position to the item
 * listener. The cancel icon and the back key both dismiss the dialog. Each row can also expand or
 * collapse its rule panel.
 */
package com.raldedex.qianhong.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.GetSuitTicketBean;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.utils.PriceUtils;
import com.raldedex.qianhong.utils.TimeUtils;

import java.util.List;

public class YouHuiQuanDialog extends Dialog {


    private final RecyclerView v_dialog_youhuiquan;
    private final YouHuiQuanDialogAdapter adapter;
    private final ImageView v_youhuiquan_cancel;
    private IComfirmListenter listenter;
    /**
     * Read by every row's click handler, so it must be set before a row is tapped.
     */
    private IItemListenter mItemListenter;

    public void setOnComfirmListenter(IComfirmListenter listenter) {
        if(listenter==null){
            return;
        }
        this.listenter = listenter;
    }

    /**
     *  Item点击监听
     */
    public void setItemListenter(IItemListenter listenter) {
        // A null listener is ignored and the previous one is kept.
        if(listenter==null){
            return;
        }
        this.mItemListenter = listenter;
    }

    public YouHuiQuanDialog(Context context ,List<GetSuitTicketBean> getSuitTicketBeans) {

        // All setup happens in the constructor, so the dialog is usable as soon as it is
        // constructed.
        super(context,R.style.MyDialog);
        setContentView(R.layout.dialog_youhuiquan);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The window is anchored to the bottom and widened to the screen width; its height is left
        // as the style defines it.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        v_dialog_youhuiquan = findViewById(R.id.v_dialog_youhuiquan);
        v_youhuiquan_cancel = findViewById(R.id.v_youhuiquan_cancel);
        v_youhuiquan_cancel.setOnClickListener(view -> {
            dismiss();
        });

        adapter = new YouHuiQuanDialogAdapter(getSuitTicketBeans);
        v_dialog_youhuiquan.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false));
        v_dialog_youhuiquan.setAdapter(adapter);

    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling calls cancel; calling dismiss here closes the dialog
        // without going through cancel.
        dismiss();
    }

    /**
     * Inner, non-static classes, so each holder can reach the enclosing dialog's mItemListenter.
     */
    public class YouHuiQuanDialogAdapter extends BaseRecyclerAdapter{
        public YouHuiQuanDialogAdapter(List infoData) {
            super(infoData);
        }
        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new YouHuiQuanHolder(parent);
        }
    }
    public class YouHuiQuanHolder extends BaseViewHolder<GetSuitTicketBean>{

        private final TextView v_youhuiquan_price;
        private final TextView v_youhuiquan_name;
        private final TextView v_youhuiquan_rule;
        private final TextView v_youhuiquan_time;
        private final TextView v_youhuiquan_rule_text;
        private final ConstraintLayout v_youhuiquan_rule_layout;
        private final TextView v_youhuiquan_yuan;
        private final TextView v_youhuiquan_zhe;

        public YouHuiQuanHolder(@NonNull View view) {
            super(view, R.layout.dialog_item_youhuiquan);
            v_youhuiquan_price = itemView.findViewById(R.id.v_youhuiquan_price);
            v_youhuiquan_name = itemView.findViewById(R.id.v_youhuiquan_name);
            v_youhuiquan_rule = itemView.findViewById(R.id.v_youhuiquan_rule);
            v_youhuiquan_time = itemView.findViewById(R.id.v_youhuiquan_time);
            v_youhuiquan_rule_text = itemView.findViewById(R.id.v_youhuiquan_rule_text);
            v_youhuiquan_rule_layout = itemView.findViewById(R.id.v_youhuiquan_rule_layout);
            v_youhuiquan_yuan = itemView.findViewById(R.id.v_youhuiquan_yuan);
            v_youhuiquan_zhe = itemView.findViewById(R.id.v_youhuiquan_zhe);
        }

        @Override
        public void bindData(GetSuitTicketBean data) {
            v_youhuiquan_name.setText(data.ticketName);
            v_youhuiquan_rule.setText(data.regulation);
            // The rule panel is collapsed on every bind, so a recycled row never keeps another
            // coupon's expanded rules.
            v_youhuiquan_rule_layout.setVisibility(View.GONE);
            // Type 0 is an amount coupon: the yuan label shows and the price is benefitMoney. Any
            // other type is a discount: the yuan label is hidden, the price is discount and the 折
            // suffix is added.
            v_youhuiquan_yuan.setVisibility(data.ticketType == 0 ? View.VISIBLE : View.GONE);
            v_youhuiquan_zhe.setText(data.ticketType == 0 ? "" : "折");
            v_youhuiquan_price.setText(PriceUtils.subZeroAndDot(data.ticketType == 0 ? data.benefitMoney : data.discount));
            // Start and end are each formatted as yyyy.MM.dd and joined with a hyphen.
            v_youhuiquan_time.setText(TimeUtils.stampToDate(data.startTime, "yyyy.MM.dd") + "-" + TimeUtils.stampToDate(data.endTime, "yyyy.MM.dd"));

            // Listeners are set again on every bind, and the position is read at click time, so a
            // recycled row reports its current position; a row being removed reports
            // RecyclerView.NO_POSITION.
            itemView.setOnClickListener(view -> {
                mItemListenter.onItemListenter(getAdapterPosition());
            });
            v_youhuiquan_rule_text.setOnClickListener(view -> {
                // Each tap on the rule text flips the panel between GONE and VISIBLE.
                if(v_youhuiquan_rule_layout.getVisibility()==View.GONE){
                    v_youhuiquan_rule_layout.setVisibility(View.VISIBLE);
                }else {
                    v_youhuiquan_rule_layout.setVisibility(View.GONE);
                }
            });
        }
    }

    public interface IComfirmListenter{
        public void onComfirmListenter(int index);
    }

    /**
     * Receives the adapter position of the tapped coupon row.
     */
    public interface IItemListenter{
        public void onItemListenter(int index);
    }

}
