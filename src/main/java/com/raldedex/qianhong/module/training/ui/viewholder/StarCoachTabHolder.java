/*
 * Holds one tab of the star coach tab row, showing a number, a name and a selection bar colored by
 * whether the tab is selected.
 */
package com.raldedex.qianhong.module.training.ui.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.TabBean;

public class StarCoachTabHolder extends RecyclerView.ViewHolder {

    private final TextView v_item_star_coach_num;
    private final TextView v_item_star_coach_name;
    private final View v_is_select;

    public StarCoachTabHolder(@NonNull View view) {
        // The given view is used only as the inflation parent and must be a ViewGroup. The
        // inflated tab layout, not attached to it, becomes itemView.
        super(LayoutInflater.from(view.getContext()).inflate(R.layout.training_item_star_coach_tab, (ViewGroup) view, false));
        v_item_star_coach_num = (TextView) itemView.findViewById(R.id.v_item_star_coach_num);
        v_item_star_coach_name = (TextView) itemView.findViewById(R.id.v_item_star_coach_name);
        v_is_select = itemView.findViewById(R.id.v_is_select);
    }

    public void setItemData(TabBean tab, boolean isSelect) {
        v_item_star_coach_num.setText(tab.getItemNum());
        v_item_star_coach_name.setText(tab.getItemName());
        // Selected tabs get colorAccent and the rest get colorPrimaryDark, so callers must pass
        // isSelect on every bind to clear an old highlight.
        v_is_select.setBackgroundResource(isSelect ? R.color.colorAccent : R.color.colorPrimaryDark);
    }
}
